/*
 * Presenter for a lottery screen that sends four network requests and passes every reply, tagged
 * with its request code, to the attached view. It also holds yes/no checks on LotteryActivity
 * fields and parsers for "min-max" ranges from SelectionNums columns. It builds dialogs in layers:
 * showFinishDialog calls showSingleFunctionDialog, and showTaskCenterDialog and showOrderDialog
 * call showDoubleFunctionDialog. In each dialog the button listener dismisses it before the
 * caller's logic runs. attachView must come before any dialog method, since those read the view
 * with a non-null assertion.
 */
package app.community

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.base.Presenter
import com.google.gson.Gson
import com.pelmebex.common.model.SelectionNums
import com.pelmebex.core.R
import com.pelmebex.core.domain.User
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.RequestSpec
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.kotlin.model.entity.LotteryActivity
import com.pelmebex.kotlin.ui.activity.GetLotteryDetailActivity
import com.pelmebex.kotlin.ui.activity.TaskCenterActivity
import com.pelmebex.kotlin.view.callback.ObjectViewCallback
import com.pelmebex.login.LoginActivity

class LotteryPresenter : Presenter<ObjectViewCallback<Any>>, ResponseListener {
    /**
     * The four codes are distinct, so the shared onSuccess/onError callbacks let the view tell
     * which request answered; the setters are private, so only this class can change them.
     */
    companion object {
        var requestId = 1
            private set
        var requestId_award = 2
            private set
        var requestId_sponsor = 3
            private set
        var requestId_task = 4
            private set
    }
    /**
     * Set by attachView and read by the callbacks and dialog builders; null until a view is
     * attached.
     */
    private var view: ObjectViewCallback<Any>? = null

    /**
     * 到了目标  赠码端
     *
     */
    fun reachedTarget(lotteryActivity: LotteryActivity?): Boolean {
        // Both fields must be non-null: joinTimes 5 with sponsorMax 5 gives true, 4 with 5 gives
        // false, and a null in either gives false.
        return lotteryActivity?.joinTimes != null && lotteryActivity.sponsorMax != null && lotteryActivity.joinTimes!! >= lotteryActivity.sponsorMax!!
    }

    /**
     *  数量小于等于0
     *
     */
    fun isNonPositiveCount(lotteryActivity: LotteryActivity?): Boolean {
        // A null stock gives false; a stock of 0 or a negative stock gives true.
        return lotteryActivity?.nowStock != null && lotteryActivity.nowStock!! <= 0
    }

    /**
     *  是否有用户下注(一注号码都没下注)
     *
     */
    fun hasNonZeroState(lotteryActivity: LotteryActivity?): Boolean {
        // Null gives false and 0 gives false; any other value, such as 1 or -1, gives true.
        return lotteryActivity?.notBeingOrder != null && lotteryActivity.notBeingOrder != 0
    }

    /*
    * 赠码端
    * */
    fun requestSponsorList() {
        // Each request method follows the same pattern: build the URL, tag it with its code,
        // register this presenter as listener and hand it to MasterRankApi; the reply comes back
        // through onSuccess or onError.
        val url = ApiUrlBuilder.getInstance().buildUrl("v6/sendlottery/sponsorandjoinlist?play_method=sponsor")
        val request = RequestSpec()
        request.requestCode = requestId_sponsor
        request.url = url
        request.responseListener = this
        MasterRankApi.getInstance().makeRequest(request)
    }

    /*
   * 活动端
   * */
    fun requestActivityInfo() {
        // The lottery_key is fixed in the query string, as it is in requestAwardList.
        val url = ApiUrlBuilder.getInstance().buildUrl("v6/sendlottery/sendlotteryactivity?lottery_key=shuangseqiu")
        val request = RequestSpec()
        request.requestCode = requestId
        request.url = url
        request.responseListener = this
        MasterRankApi.getInstance().makeRequest(request)
    }

    /*
    * 奖品端
    * */
    fun requestAwardList() {
        val url = ApiUrlBuilder.getInstance().buildUrl("v6/sendlottery/sendlotteryawardlist?lottery_key=shuangseqiu")
        val request = RequestSpec()
        request.requestCode = requestId_award
        request.url = url
        request.responseListener = this
        MasterRankApi.getInstance().makeRequest(request)
    }

    /**
     * The view reference is not cleared here, so replies that arrive after detach still reach the
     * last attached view.
     */
    override fun detachView() {}

    override fun attachView(v: ObjectViewCallback<Any>?) {
        view = v
    }

    /**
     * With no view attached, the response is dropped. Like the other presenters here, a reply goes
     * to handleError and a failure to handleMessage (the views read them that way round).
     */
    override fun onSuccess(requestCode: Int, response: Any?, extra: Any?) {
        if (view != null) {
            view!!.handleError(requestCode, response, extra)
        }
    }

    override fun onError(requestCode: Int, response: Any?, extra: Any?): Boolean {
        if (view != null) {
            view!!.handleMessage(requestCode, response, extra)
        }
        return false
    }

    fun showDescDialog(lotteryDescription: String?): Dialog? {
        // A null or empty description builds no dialog and returns null.
        if (TextUtils.isEmpty(lotteryDescription)) {
            return null
        }
        // Needs an attached view; with none, the non-null assertion throws.
        val dialog = Dialog(view!!.getContext2(), R.style.common_dialog)
        dialog.setContentView(R.layout.get_lottery_des_dialog)
        val dialogListener: DismissClickListener = DismissClickListener(dialog)
        dialog.findViewById<View>(R.id.btn_ok)?.setOnClickListener(dialogListener)
        dialog.findViewById<TextView>(R.id.content)?.setText(lotteryDescription)
        // The view's context must be an Activity or the cast fails. A newly built dialog is not
        // yet showing, so the else branch runs only when the activity is finishing; the dialog is
        // then dismissed but still returned.
        if (!dialog.isShowing && !(view?.getContext2() as Activity).isFinishing) {
            dialog.show()
        } else {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * 提交领码任务
     *
     * @url    v6/sendlottery/dosendlotterytask
     */
    fun submitLotteryTask(key: String, activityId: String, redCode: String?, blueCode: String?) {
        val url = ApiUrlBuilder.getInstance().buildUrl("v6/sendlottery/dosendlotterytask")
        val request = RequestSpec()
        request.requestCode = requestId_task
        request.url = url
        request.requestMethod = 1
        // CommonUtils.buildParams gets alternating key and value arguments, and the result is
        // turned into a JSON string that becomes the request body.
        val innerMapJson: String = Gson().toJson(CommonUtils.buildParams("lottery_key", key, "activity_id", activityId, "red_code", redCode, "blue_code", blueCode))
        // Kotlin's toByteArray with no argument encodes as UTF-8.
        request.postBody = innerMapJson.toByteArray()
        request.responseListener = this
        MasterRankApi.getInstance().makeRequest(request)
    }

    /**
     * 是否满足条件 码
     *
     * @param userCodeNum
     * @param lotteryActivity
     * @return bool值
     */
    fun meetsThreshold(userCodeNum: Int, lotteryActivity: LotteryActivity?): Boolean {
        // costJifen must be non-null: a costJifen of 20 with userCodeNum 30 or 20 gives true, and
        // with 19 gives false.
        return lotteryActivity?.costJifen != null && userCodeNum >= lotteryActivity.costJifen!!.toInt()
    }

    fun showFinishDialog(context: Context, content: String?, isfinish: Boolean) {
        // A null content shows nothing; otherwise the OK button finishes the context only when
        // isfinish is true.
        if (content == null) return
        showSingleFunctionDialog(content, FinishClickListener(isfinish, context))
    }

    fun showTaskCenterDialog(context: Context, content: String?, isfinish: Boolean) {
        if (content == null) return
        // The shared listener has already dismissed the dialog, so this code only picks its action
        // by the id of the clicked button.
        showDoubleFunctionDialog(content, "赚金币", View.OnClickListener { v ->
            if (v.id == R.id.btn_ok) {
                if (!User.isCurrentUserLogin()) {
                    LoginActivity.startWithDialog(view?.getContext2(), null)
                } else {
                    view?.getContext2()?.startActivity(Intent(view?.getContext2()
                            ?: null, TaskCenterActivity::class.java))
                }
            } else if (v.id == R.id.btn_cancel) {
                // The cast runs before isfinish is checked, so the cancel button needs an Activity
                // context even when nothing is finished.
                val activity = context as Activity
                if (isfinish) {
                    activity.finish()
                }
            }
        })
    }

    /**
     * 单按钮弹窗
     *
     * @param title 内容
     * @param listener 按钮监听事件
     */
    fun showSingleFunctionDialog(title: String, listener: View.OnClickListener?): Dialog? {
        // Unlike the other two builders, this one does not check whether the activity is
        // finishing; a new dialog is not showing, so show is the branch taken.
        val dialog = Dialog(view!!.getContext2(), R.style.common_dialog)
        dialog.setContentView(R.layout.get_lottery_single_function_dialog)
        val dialogListener: SingleButtonListener = SingleButtonListener(dialog, listener)
        dialog.findViewById<TextView>(R.id.content)?.setText(title)
        dialog.findViewById<View>(R.id.btn_ok)?.setOnClickListener(dialogListener)
        if (!dialog.isShowing) {
            dialog.show()
        } else {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * 双按钮弹窗
     *
     * @param title 内容
     * @param rightBtnText 右侧按钮文字
     * @param listener 按钮监听事件
     */
    fun showDoubleFunctionDialog(title: String, rightBtnText: String, listener: View.OnClickListener?): Dialog {
        val dialog = Dialog(view!!.getContext2(), R.style.common_dialog)
        dialog.setContentView(R.layout.get_lottery_double_function_dialog)
        // One listener serves both buttons: it dismisses the dialog, then forwards the click with
        // its view, so callers tell the buttons apart by view id.
        val dialogListener: DoubleButtonListener = DoubleButtonListener(dialog, listener)
        dialog.findViewById<View>(R.id.btn_ok)?.setOnClickListener(dialogListener)
        dialog.findViewById<Button>(R.id.btn_ok)?.setText(rightBtnText)
        dialog.findViewById<View>(R.id.btn_cancel)?.setOnClickListener(dialogListener)
        dialog.findViewById<TextView>(R.id.content)?.setText(title)
        // The view's context must be an Activity; as in showDescDialog, the dismiss branch runs
        // only while the activity is finishing.
        if (!dialog.isShowing && !(view?.getContext2() as Activity).isFinishing) {
            dialog.show()
        } else {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * 跳转到订单详情
     *
     * @param context 上下文
     * @param orderId 订单id
     */
    fun showOrderDialog(context: Context, orderId: String?, isFinish: Boolean) {
        // Only the OK button has an action here; cancel just dismisses the dialog through the
        // shared listener.
        showDoubleFunctionDialog("您还有一注号码未成单，快去邀请好友为你选号", "查看详情", View.OnClickListener { v ->
            if (v.id == R.id.btn_ok) {
                if (!User.isCurrentUserLogin()) {
                    LoginActivity.startWithDialog(view?.getContext2(), null)
                } else {
                    if (!User.isCurrentUserLogin()) {
                        LoginActivity.startWithDialog(view?.getContext2(), null)
                    } else {
                        // The detail screen gets the order id under the extra key "orderId", and a
                        // null id is passed as null.
                        val intent: Intent = Intent(context, GetLotteryDetailActivity::class.java)
                        intent.putExtra("orderId", orderId)
                        context.startActivity(intent)
                        // Finishing happens after startActivity and only when the context really
                        // is an Activity, so any other context is left open.
                        if (isFinish) {
                            if (context is Activity) {
                                context.finish()
                            }

                        }
                    }
                }
            }
        })

    }

    /**
     * 是否是否是单人状态
     *
     * @param lotteryActivity
     * @return bool值
     */
    fun isEligibleStatus(lotteryActivity: LotteryActivity?): Boolean {
        val endTime = lotteryActivity?.endTime
        val status = lotteryActivity?.state
        // 赠码任务已经开奖
        if (status != null && endTime != null) {
            // true needs a non-null endTime and a state of 1, 3, 4 or 5; any other state, or a
            // null in either field, gives false.
            if (1 == status || 3 == status || 4 == status || 5 == status) {
                return true
            }
        }
        return false
    }

    /**
     * Red balls read column 1 and others column 2; a null isRedBall throws at the non-null
     * assertion.
     */
    fun parseColumnRange(typeBean: SelectionNums.SelectionType, isRedBall: Boolean?): IntArray {
        var minMax: Array<String>
        if (isRedBall!!) {
            minMax = typeBean.columns.get(1).value.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        } else {
            minMax = typeBean.columns.get(2).value.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        }
        // A value "1-33" gives [1, 33]; dropLastWhile only removes trailing empty parts, so
        // "1-33-" also gives [1, 33].
        return intArrayOf(minMax[0].toInt(), minMax[1].toInt())
    }

    /**
     * 机选情况下验证红线是否大于等于10
     *
     * @param typeBean
     * @return bool值
     */
    fun hasLargeUpperBound(typeBean: SelectionNums.SelectionType): Boolean {
        val minMax = typeBean.columns.get(0).value.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Only the upper bound counts: "6-10" gives true and "6-9" gives false.
        return minMax[1].toInt() >= 10
    }

    fun parseFirstColumnRange(typeBean: SelectionNums.SelectionType): IntArray {
        // Same parse as parseColumnRange but on column 0: "5-16" gives [5, 16].
        val minMax = typeBean.columns.get(0).value.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return intArrayOf(minMax[0].toInt(), minMax[1].toInt())
    }
}
