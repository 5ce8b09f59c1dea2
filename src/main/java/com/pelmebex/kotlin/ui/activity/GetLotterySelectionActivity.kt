/*
 * An Android screen where the user picks one red and one blue number and submits them as a free
 * lottery entry. onCreate attaches a LotteryPresenter, reads the selection rule and activity id
 * from the Intent extras, and builds red and blue NumsView grids from ranges that the presenter
 * derives from the rule. The next button checks the picks and hands them to the presenter. Results
 * come back through the ObjectViewCallback methods, which show or hide a progress dialog, turn
 * ApiError statuses into dialogs, or open the order detail or login screen.
 */
package com.pelmebex.kotlin.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import com.pelmebex.common.model.SelectionNums
import com.pelmebex.common.trend.TrendUtil
import com.pelmebex.common.widget.SSQTitleAlphaLinearLayout
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.domain.User
import com.pelmebex.core.net.ApiError
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.view.NumsView
import com.pelmebex.kotlin.view.callback.ObjectViewCallback
import com.pelmebex.login.LoginActivity
import app.community.LotteryPresenter
import org.json.JSONObject

class GetLotterySelectionActivity : ActivityBase(), ObjectViewCallback<Any> {

    private var helper: LotteryPresenter? = null
    /**
     * Null when the extra is missing; then no grids are built, validateSelection returns false
     * without a toast, and the button does nothing.
     */
    private var selectionRule: SelectionNums.SelectionType? = null
    private var lotteryKey: String? = null
    private var activityId: Int? = null
    private var redBallsView: NumsView? = null
    private var blueBallsView: NumsView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_lottery_selection)
        // Must run before parseIntentPayload, because bindBallCollections skips building the grids
        // while helper is null.
        initializeHelper()
        configureHeader()
        parseIntentPayload()
        registerActions()
    }

    private fun initializeHelper() {
        helper = LotteryPresenter()
        helper?.attachView(this)
    }

    private fun configureHeader() {
        setTitleVisible()
        setTitleText(getString(R.string.get_lottery_free))
    }

    private fun parseIntentPayload() {
        selectionRule = intent?.extras?.getSerializable(SELECTION_RULE_KEY) as SelectionNums.SelectionType?
        lotteryKey = intent?.extras?.getString(LOTTERY_KEY_KEY)
        // Bundle.getInt yields 0 when the key is absent. The value is null only when there are no
        // extras at all, and then selectionRule is null too, so validation fails before
        // activityId!! is reached.
        activityId = intent?.extras?.getInt(ACTIVITY_ID_KEY)
        
        // The passed lottery key is replaced by the ssq key
        lotteryKey = getString(R.string.ssq_key)
        // Runs after the rule is read, since every range below is derived from selectionRule.
        bindBallCollections()
    }

    private fun bindBallCollections() {
        // These checks back the !! uses below. An exception from the range parsing is only
        // printed, leaving whichever grids were already added.
        if (selectionRule != null && helper != null) {
            try {
                redBallsView = NumsView.createDefault(this)
                redBallsView?.setmChangeSelectedBallMode(true)
                redBallsView?.let {
                    // Index 0 of the first-column range is the start and index 1 is the end. The
                    // third argument is true here and false for the blue grid.
                    it.addNumberRangeWithFlag(
                        helper!!.parseFirstColumnRange(selectionRule!!)!![0],
                        helper!!.parseFirstColumnRange(selectionRule!!)!![1],
                        true,
                        helper!!.hasLargeUpperBound(selectionRule!!)!!
                    )
                }
                findViewById<LinearLayout>(R.id.redBallBlock).addView(redBallsView)

                blueBallsView = NumsView.createDefault(this)
                blueBallsView?.setmChangeSelectedBallMode(true)
                
                val lotteryName = TrendUtil.getLotteryName(lotteryKey)
                // When the name lookup matches this lottery, the blue grid gets zodiac items
                // instead of a numeric range.
                if (lotteryName == "东方6+1") {
                    blueBallsView?.addZodiacItems()
                    findViewById<LinearLayout>(R.id.blueBallBlock).addView(blueBallsView)
                } else {
                    if (blueBallsView == null) {
                        findViewById<LinearLayout>(R.id.blueBallBlock).addView(blueBallsView)
                        return
                    }
                    // Because lotteryKey was overwritten with ssq_key, this comparison and the
                    // name lookup depend on that resource value, not on the passed extra.
                    val blueRangeStart = helper!!.parseColumnRange(selectionRule!!, true)!![0]
                    // This lottery uses a single-value blue range
                    val blueRangeEnd = if (lotteryKey == "heilongjiang_fucaip62") 1 else helper!!.parseColumnRange(selectionRule!!, true)!![1]
                    
                    blueBallsView?.addNumberRangeWithFlag(
                        blueRangeStart,
                        blueRangeEnd,
                        false,
                        helper!!.hasLargeUpperBound(selectionRule!!)!!
                    )
                    findViewById<LinearLayout>(R.id.blueBallBlock).addView(blueBallsView)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun registerActions() {
        // The entry is sent with the fixed type, the activity id as text, and the comma-joined red
        // and blue picks.
        findViewById<SSQTitleAlphaLinearLayout>(R.id.nextView).setOnClickListener {
            if (validateSelection()) {
                helper?.submitLotteryTask(
                    SSQ_LOTTERY_TYPE,
                    activityId!!.toString(),
                    getRedSelection(""),
                    getBlueSelection("")
                )
            }
        }
    }

    /**
     * The toasts depend on which grid has zero picks, but the result is true only when each grid
     * has exactly one. For example, 2 red and 1 blue shows no toast and returns false.
     */
    private fun validateSelection(): Boolean {
        val red = redBallsView
        val blue = blueBallsView
        
        if (red != null && red.selectCount == 0 && blue != null && blue.selectCount == 0) {
            CommonUtils.showToast("0红0蓝 请先选择号码", this)
        } else if (red != null && red.selectCount == 0) {
            CommonUtils.showToast("0红1蓝 请选择一个红球", this)
        } else if (blue != null && blue.selectCount == 0) {
            CommonUtils.showToast("1红0蓝 请选择一个蓝球", this)
        }
        
        return red?.selectCount == 1 && blue?.selectCount == 1
    }

    /**
     * Walks every sub item, appends the text of each selected one plus a comma, then drops the
     * last comma. Selected "03" and "15" give "03,15", and no selection gives an empty string.
     */
    private fun getRedSelection(result: String): String {
        var redSelection = result
        (0 until redBallsView?.getSubItems()!!.size).map { redBallsView!!.getNumberItem(it) }.filter { it!!.isSelected }.forEach { redSelection += it.text.toString() + ',' }
        if (!TextUtils.isEmpty(redSelection)) {
            redSelection = redSelection.substring(0, redSelection.length - 1)
        }
        return redSelection
    }

    /**
     * Same joining as for red. After validation this is a single value such as "07".
     */
    private fun getBlueSelection(result: String): String {
        var blueSelection = result
        (0 until blueBallsView!!.getSubItems().size).map { blueBallsView!!.getNumberItem(it) }.filter { it!!.isSelected }.forEach { blueSelection += it.text.toString() + ',' }
        if (!TextUtils.isEmpty(blueSelection)) {
            blueSelection = blueSelection.substring(0, blueSelection.length - 1)
        }
        return blueSelection
    }

    /**
     * Progress dialog hooks for the presenter's callback interface.
     */
    override fun refresh() {
        showProgressDialog()
    }

    override fun dismiss() {
        hideProgressDialog()
    }

    /**
     * Only ApiError is handled, and an empty msg ignores every status, including the order status.
     * 150001 shows the task center dialog, 150005 needs a non-empty order_id for the order dialog,
     * and anything else shows the finish dialog.
     */
    override fun handleMessage(what: Int, obj: Any?, preObj: Any?) {
        if (obj is ApiError) {
            val errData = obj.errorData
            val status = errData.optInt("status")
            val msg = errData.optString("msg")
            
            if (TextUtils.isEmpty(msg)) return

            if (status == STATUS_NOTICE_CODE) {
                helper?.showTaskCenterDialog(this, msg, true)
            } else if (status == STATUS_ORDER_CODE) {
                val orderId = errData.optString("order_id")
                if (TextUtils.isEmpty(orderId)) return
                helper?.showOrderDialog(this, orderId, true)
            } else {
                helper?.showFinishDialog(this, msg, true)
            }
        }
    }

    override fun handleError(what: Int, obj: Any?, preObj: Any?) {
        if (obj == null) return
        if (obj is JSONObject) {
            val orderId = obj.optJSONObject("data")?.optString("order_id")
            // TextUtils.isEmpty treats null as empty, so a missing data object also ends here.
            if (TextUtils.isEmpty(orderId)) return
            
            // A guest gets the login dialog. A logged-in user goes to the detail screen for this
            // order, and finish removes this screen from the back stack.
            if (!User.isCurrentUserLogin()) {
                LoginActivity.startWithDialog(this, null)
            } else {
                val intent = Intent(this, GetLotteryDetailActivity::class.java)
                intent.putExtra("type", 0)
                intent.putExtra("orderId", orderId)
                startActivity(intent)
                finish()
            }
        }
    }

    override fun getContext2(): Context = this

    /**
     * The extra keys must match what the launching code puts into the Intent. The status codes are
     * the ones compared in handleMessage.
     */
    companion object {
        private val SELECTION_RULE_KEY = "selection_rule"
        private val SSQ_LOTTERY_TYPE = "shuangseqiu"
        private val LOTTERY_KEY_KEY = "lottery_key"
        private val ACTIVITY_ID_KEY = "activity_id"
        private val STATUS_NOTICE_CODE = 150001
        private val STATUS_ORDER_CODE = 150005
    }
}
