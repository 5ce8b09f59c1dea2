/*
 * Builds an expandable task list where each TaskInfo is a group row with a name and reward, and
 * each of its TaskStep entries is a child row with a description and an action button. The group's
 * key picks both the button label and what a click does. The phone-binding task looks at the
 * step's state, while other keys use fixed labels and open a screen, a dialog or the social tab.
 * Most clicks send an analytics event before acting, and the phone-binding claim goes to the
 * optional TaskCenterView listener as a request.
 */
package app.task.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.pelmebex.common.fragment.SelectedLotteryFragment
import com.pelmebex.common.fragment.ShowLotteryAttentionFragment
import com.pelmebex.common.fragment.UserInfoFragment
import mango.common.navigation.FragmentSpec
import mango.common.navigation.MultiTabActivity
import com.pelmebex.common.widget.CustomDialog
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.base.AnalyticsManager
import com.pelmebex.core.util.CacheUtil
import com.pelmebex.doubleball.MainActivity
import com.pelmebex.kotlin.model.entity.TaskInfo
import com.pelmebex.kotlin.model.entity.TaskStep
import com.pelmebex.kotlin.ui.activity.TaskCenterActivity
import com.pelmebex.kotlin.ui.fragment.news.OfficialAccountsFragment
import com.pelmebex.kotlin.widget.dialog.LuckyPacketDialog
import com.pelmebex.login.PasswordRecoverFragment
import com.pelmebex.login.UserManager
import app.lottery.contract.TaskCenterView
import java.util.LinkedHashMap

class TaskGroupAdapter(
        val context: Context,
        private val groups: ArrayList<TaskInfo>,
        private val listener: TaskCenterView?
) : BaseExpandableListAdapter() {

    /**
     * Maps a task key to its button text; the phone-binding key is absent because its label
     * depends on the step state, and any other missing key yields a null label.
     */
    private val buttonLabels = LinkedHashMap<String, String>()

    /**
     * 每个child对应的ViewHolder，持有正文和按钮
     */
    inner class ChildViewHolder {
        var taskDetail: TextView? = null
        var statusButton: Button? = null
    }

    inner class GroupViewHolder {
        var taskName: TextView? = null
        var goldAmount: TextView? = null
        var expandIcon: ImageView? = null
    }

    init {
        buttonLabels[TaskCenterActivity.shareArticleKey] = "阅读资讯"
        buttonLabels[TaskCenterActivity.sunAwardKey] = "晒奖票"
        buttonLabels[TaskCenterActivity.redPackageKey] = "去阅读"
        buttonLabels[TaskCenterActivity.redCodeKey] = "领取"
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // Throws when steps is null; getChildrenCount reports 0 in that case, so the list does not
        // normally ask for such children.
        return groups[groupPosition].steps!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * Inflates a new view on every call without reusing convertView, so the holder stored in the
     * tag is not read back.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val childView = LayoutInflater.from(context).inflate(R.layout.item_task_child, parent, false)

        val holder = ChildViewHolder()
        holder.taskDetail = childView.findViewById(R.id.tv_task_detail)
        holder.statusButton = childView.findViewById(R.id.btn_task_status)
        childView.tag = holder

        val task = groups[groupPosition]
        val child = task.steps?.get(childPosition)
        holder.taskDetail?.text = child?.description
        if (task.key == TaskCenterActivity.bindPhoneKey) {
            // State 1 shows the claim label and -1 the bind label; any other state keeps the
            // button text from the layout.
            if (child?.state == 1) {
                holder.statusButton?.text = "领取"
            } else if (child?.state == -1) {
                holder.statusButton?.text = "去绑定"
            }
        } else {
            holder.statusButton?.text = buttonLabels[task.key]
        }

        holder.statusButton?.setOnClickListener(View.OnClickListener {
            // Keys without a branch do nothing; the redPackageKey branch is the only one that
            // sends no analytics event.
            when (task.key) {
                TaskCenterActivity.redCodeKey -> {
                    //弹框
                    AnalyticsManager.getInstance().trackEvent("JiFenTiXi_HuoDongCenterPage_Click", "value", "新手欢迎红包领取")
                    // Together with the event above, this records two events for one click, since
                    // showRedPacketDialog tracks its own.
                    showRedPacketDialog()
                }
                TaskCenterActivity.bindPhoneKey -> {
                    //去绑定手机号
                    AnalyticsManager.getInstance().trackEvent("JiFenTiXi_HuoDongCenterPage_Click", "value", "绑定手机号")
                    handleChildAction(child, task)
                }
                TaskCenterActivity.shareArticleKey -> {
                    //跳转到social标签
                    AnalyticsManager.getInstance().trackEvent("JiFenTiXi_HuoDongCenterPage_Click", "value", "分享阅读")
                    openSocialTab()
                }
                TaskCenterActivity.redPackageKey -> {
                    //公众号，跳转
                    MultiTabActivity.startFragment(context, OfficialAccountsFragment::class.java, null)
                }
                TaskCenterActivity.sunAwardKey -> {
                    //晒奖票
                    AnalyticsManager.getInstance().trackEvent("JiFenTiXi_HuoDongCenterPage_Click", "value", "晒奖票")
                    openLotteryAttention()
                }
            }
        })

        return childView
    }

    private fun openSocialTab(){
        val intent = Intent(context, MainActivity::class.java)
        // Starts MainActivity with an extra naming the social tab to select.
        intent.putExtra("tab_name_to_select", "social")
        context.startActivity(intent)
    }

    private fun openLotteryAttention(){
        val userProfile = UserManager.getInstance().user?.userProfile
        // Without a phone on the profile, including when there is no user, the bind-phone dialog
        // is shown instead of any lottery screen.
        if (userProfile?.phone.isNullOrEmpty()) {
            showBindPhoneDialog()
        } else {
            // The cached flag is read under the attention key plus the share-ticket type; false
            // opens the attention screen with an empty lottery name, and true goes straight to
            // lottery selection.
            if (!CacheUtil.getCacheBoolean(context,ShowLotteryAttentionFragment.KEY_NEED_SHOW_ATTENTION + ShowLotteryAttentionFragment.TYPE_SHAIJIANG)) {
                val args = Bundle()
                args.putString("type", ShowLotteryAttentionFragment.TYPE_SHAIJIANG)
                args.putString(ShowLotteryAttentionFragment.KEY_LOTTERY_NAME, "")
                MultiTabActivity.startFragment(context, ShowLotteryAttentionFragment::class.java, args)
            } else {
                val bundle = Bundle()
                bundle.putInt("is_remove_special_lottery", 0)
                MultiTabActivity.startFragment(context, SelectedLotteryFragment::class.java, bundle)
            }
        }
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A null steps list counts as no children.
        return groups[groupPosition].steps?.size ?: 0
    }

    override fun getGroup(groupPosition: Int): Any {
        return groups[groupPosition]
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    /**
     * Ids are just positions, which hasStableIds below declares stable.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var view: View
        val holder: GroupViewHolder?
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_task_group, parent, false)

            holder = GroupViewHolder()
            holder.taskName = view.findViewById(R.id.tv_task_name)
            holder.goldAmount = view.findViewById(R.id.tv_gold_amount)
            holder.expandIcon = view.findViewById(R.id.iv_expand)

            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as GroupViewHolder
        }
        //按展开状态设置ImageView的选中状态
        holder.expandIcon?.isSelected = isExpanded
        val task = groups[groupPosition]
        holder.taskName?.text = task.name
        // Prefixes the reward, e.g. amount 50 shows "+50".
        holder.goldAmount?.text = "+" + task.amount

        return view
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    private fun showRedPacketDialog(){
        //红包弹框
        AnalyticsManager.getInstance().trackEvent("JiFenTiXi_HuoDongCenterPage_Click","value","红包弹框")
        // Uses redCodeKey, while the lucky packet cards pass randomGoldKey; touching outside does
        // not close the dialog.
        val dialog = LuckyPacketDialog(context as Activity,TaskCenterActivity.redCodeKey)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    fun showBindPhoneDialog() {
        // On confirm, opens the user info screen with the current user passed as a parcelable; it
        // is public and is also used here when sharing a ticket finds no phone.
        CustomDialog.showCustomDialog(context, "发送图片需绑定手机号", "立即绑定", true, View.OnClickListener {
            val bundle = Bundle()
            bundle.putParcelable("user", UserManager.getInstance().user)
            MultiTabActivity.startFragment(context, UserInfoFragment::class.java, bundle)
        })
    }

    private fun handleChildAction(child: TaskStep?, task: TaskInfo) {
        // State 1 shows a progress dialog, which needs an ActivityBase context, and asks the
        // listener to request the phone-binding task.
        if (child != null && child.state == 1) {
            (context as ActivityBase).showProgressDialog()
            listener?.requestTask(TaskCenterActivity.bindPhoneKey, "")
        } else if (child != null && child.state == -1) {
            MultiTabActivity.startFragmentSpec(context as Activity, FragmentSpec(PasswordRecoverFragment::class.java).putIntArg("binding_phone", 1).putStringArg("from_task_center", task.amount.toString()))
        }
    }

}
