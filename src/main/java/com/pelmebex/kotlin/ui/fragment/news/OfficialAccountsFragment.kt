/*
 * Lets the user submit a red-packet command, either typed through an EditView or picked up from
 * the clipboard, and turns a successful submission into a reward toast. onCreateView wires the
 * views, fetches the clipboard service, registers the clip listener and checks the current clip
 * once. Any clip wrapped in '#' on both ends opens a dialog whose confirm button submits it.
 * validateAndSubmit strips the '#' characters, sends the value through TaskRepositoryImpl.doTask
 * and, on success, posts the Reward to the handler 1.5 seconds later. The shared toast field lets
 * the handler cancel the success toast before the reward appears, and onDestroyView and onDestroy
 * unregister the listener and drop pending messages.
 */
package com.pelmebex.kotlin.ui.fragment.news

import android.content.Context
import android.content.ClipboardManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.data.contract.TaskRepository
import app.data.repository.TaskRepositoryImpl
import com.pelmebex.common.widget.CustomDialog
import com.pelmebex.core.R
import com.pelmebex.core.base.FragmentBase
import com.pelmebex.core.net.ApiError
import com.pelmebex.core.view.EditView
import com.pelmebex.kotlin.model.entity.Reward
import com.pelmebex.kotlin.ui.activity.TaskCenterActivity
import com.pelmebex.kotlin.widget.dialog.RewardToast
import mango.common.navigation.MultiTabActivity

class OfficialAccountsFragment : FragmentBase(), View.OnClickListener {

    private var contentView: View? = null
    var inputTextView: TextView? = null
    /**
     * Set in onCreateView and cleared in onDestroy; every use goes through a safe call or a null
     * check, so clipboard work after onDestroy does nothing.
     */
    private var clipboardManager: ClipboardManager? = null
    var editView: EditView? = null
    /**
     * Holds the most recent toast, so the handler can cancel it before the reward is shown.
     */
    var toast: android.widget.Toast? = null
    /**
     * Kept in a field so that onDestroyView can remove the same listener instance it registered.
     */
    private val clipChangedListener = ClipboardManager.OnPrimaryClipChangedListener { checkClipboardCommand() }

    /**
     * Message what = 0 carries a Reward in obj. Other codes are ignored.
     */
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                toast?.cancel()
                // obj must be a Reward, or the cast throws; the amount is converted with toInt
                // before it is displayed.
                val reward = msg.obj as Reward
                RewardToast.showReward(activity!!, reward.amount.toInt())
            }
        }
    }

    /**
     * Reads only the first item of the primary clip. For example, "#abc#" opens the dialog and
     * "abc#" returns early; a lone "#" also qualifies, because its first and last characters are
     * the same.
     */
    private fun checkClipboardCommand() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return
        }

        if (clipboardManager == null
                || clipboardManager?.primaryClip == null
                || !clipboardManager!!.hasPrimaryClip()) {
            return
        }

        val count = clipboardManager?.primaryClip?.itemCount!!
        // A clip with no items returns before getItemAt(0) is called.
        if (count <= 0) {
            return
        }
        val text = clipboardManager?.primaryClip?.getItemAt(0)?.text
        if (!(text != null && text.length > 0)) {
            return
        }

        val first = text[0]
        val last = text[text.length - 1]

        // A red packet command is wrapped in '#' on both ends
        if (!(first == '#' && last == '#')) {
            return
        }

        var dialog = CustomDialog.showCustomDialog(activity
                , "您的红包口令已获取"
                , "领取奖励", true,
                View.OnClickListener {
                    // Passes the text with its '#' marks still in place; validateAndSubmit removes
                    // them.
                    validateAndSubmit(text.toString())
                })

        dialog?.setStandbyContent(text.toString())
        dialog?.setConfirmTextColor(resources.getColor(R.color.color_108ee9))
    }

    private fun registerClipboardListener() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

        } else {
            clipboardManager?.addPrimaryClipChangedListener(clipChangedListener)
        }

    }

    private fun initViews() {
        val btnCommit = contentView?.findViewById<Button>(R.id.btn_commit)
        val btnOpenOfficial = contentView?.findViewById<Button>(R.id.btn_open_official)
        inputTextView = contentView?.findViewById<TextView>(R.id.tv_input_command)
        editView = contentView?.findViewById<EditView>(R.id.edit)

        btnCommit?.setOnClickListener(this)
        btnOpenOfficial?.setOnClickListener(this)
        inputTextView?.setOnClickListener(this)

        editView?.setOnSoftKeyScrollListener(object : EditView.OnSoftKeyScrollListener {
            override fun onSoftKeyShow() {

            }

            // When the keyboard hides, copies the typed text into inputTextView, or restores the
            // placeholder if nothing was typed. onClick relies on that placeholder to detect empty
            // input.
            override fun onSoftKeyHide() {
                val text = editView?.getEditViewText();
                if (TextUtils.isEmpty(text)) {
                    inputTextView?.text = "输入红包口令"
                } else {
                    inputTextView?.text = text
                }
            }

        })
    }

    /**
     * Rejects empty input with a toast and strips every '#', so "#ab#c#" becomes "abc". It then
     * calls doTask with TaskCenterActivity.redPackageKey and the stripped value, keeping the
     * progress dialog up until either callback runs.
     */
    private fun validateAndSubmit(command: String) {
        if (TextUtils.isEmpty(command)) {
            com.pelmebex.core.util.CommonUtils.showToast("口令不能为空", activity)
            return;
        }
        var sendValue = command
        if (command.contains("#")) {
            sendValue = sendValue.replace("#", "");
        }

        showProgressDialog2()
        TaskRepositoryImpl().doTask(object : TaskRepository.TaskDoCallback {

            override fun onLoaded(reward: Reward) {
                hideProgressDialog2()
                toast = android.widget.Toast.makeText(activity, "验证成功", android.widget.Toast.LENGTH_SHORT);
                toast?.setGravity(Gravity.CENTER, 0, 0);
                toast?.show();
                val msg = Message()
                msg.obj = reward
                msg.what = 0
                // The 1500 ms delay lets the success toast show before the handler cancels it and
                // shows the reward.
                handler.sendMessageDelayed(msg, 1500)
            }

            override fun onError(code: Int, message: Any?, param: Any?) {
                hideProgressDialog2()
                // Only an ApiError whose "msg" equals the already-done text gets its own message.
                // Any other failure, ApiError or not, shows the generic wrong-command toast.
                if (message is ApiError) {
                    val errorMsg = message.errorData.optString("msg")
                    if (errorMsg == "今天您已经做过此任务了") {
                        toast = android.widget.Toast.makeText(activity, "今天您已经做过此任务了", android.widget.Toast.LENGTH_SHORT);
                    } else {
                        toast = android.widget.Toast.makeText(activity, "输入的红包口令有误,请重试", android.widget.Toast.LENGTH_SHORT);
                    }
                } else {
                    toast = android.widget.Toast.makeText(activity, "输入的红包口令有误,请重试", android.widget.Toast.LENGTH_SHORT);
                }
                toast?.setGravity(Gravity.CENTER, 0, 0);
                toast?.show();
            }
        }, TaskCenterActivity.redPackageKey, sendValue);
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_commit -> {
                // The text view holds either the placeholder or the text copied in onSoftKeyHide,
                // so a match with the placeholder means nothing was entered.
                var value = inputTextView?.text.toString()
                if (value == "输入红包口令") {
                    com.pelmebex.core.util.CommonUtils.showToast("口令不能为空", activity)
                } else {
                    validateAndSubmit(value)
                }
            }
            R.id.btn_open_official -> openOfficialAccount(view.context)

            R.id.tv_input_command -> {
                editView?.setEnterText("提交")
                // Pressing enter submits the typed content directly, without going through
                // inputTextView.
                editView?.showInput("输入红包口令", object : EditView.OnEnterClickListener {
                    override fun onEnterClick(view: View?, content: String) {
                        validateAndSubmit(content)
                    }
                })
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_official_accounts, container, false);
        (activity as MultiTabActivity).setTitleVisible()
        (activity as MultiTabActivity).setTitleText(R.string.wangcai_prediction)
        initViews();
        // Must be set before the two calls below, which do nothing while it is null.
        clipboardManager = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?;
        registerClipboardListener()
        // Checks a clip that is already present when the view opens, since the listener only fires
        // on later changes.
        checkClipboardCommand()
        return contentView;
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            clipboardManager?.removePrimaryClipChangedListener(clipChangedListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending reward message so that it cannot run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
        clipboardManager = null
    }

    /**
     * Returns early when checkWechatAccount rejects the configured account. Otherwise it scans
     * every installed package for one fixed name and shows either a toast with the account or the
     * follow dialog.
     */
    fun openOfficialAccount(c: Context) {
        var configs = com.pelmebex.core.net.AppConfig.getInstance();
        if (!com.pelmebex.core.util.CommonUtils.checkWechatAccount(configs.wechatAccount, c)) {
            return;
        }
        var packageManager = c.packageManager;
        var packages = packageManager.getInstalledPackages(0);
        // Stays true only if no installed package name matches in the loop below.
        var needInstall = true;
        for (i in 0 until packages.size) {
            var packageName = packages.get(i).packageName;
            if ("com.tencent.mm".equals(packageName)) {
                needInstall = false;
            }
        }
        if (needInstall) {
            com.pelmebex.core.util.CommonUtils.showToast("已复制微信号 " + configs.wechatAccount + " 到剪贴板。", c);
        } else {
            com.pelmebex.common.util.CommonDialogs.showFollowWeixinDialog(c, configs.wechatAccount);
        }
    }

}
