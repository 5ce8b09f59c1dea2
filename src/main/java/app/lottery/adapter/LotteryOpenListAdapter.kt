/*
 * Shows a prize announcement list capped at six visible rows and advances it one step each time
 * rotate is called. The awards field starts as the list given to the constructor, and rotate
 * changes that list in place. Each row shows the issue with a suffix, the owner name and the award
 * message.
 */
package app.lottery.adapter

import android.content.Context
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.common.util.CollectionUtil
import com.pelmebex.core.R
import com.pelmebex.kotlin.model.entity.ActivityAward
import java.util.ArrayList

/**
 *  领取彩票开奖公告列表适配器
 */
class LotteryOpenListAdapter(context: Context, items: ArrayList<ActivityAward>?)
    : ItemRecyclerAdapter<ActivityAward>(context, items) {

    private var awards: ArrayList<ActivityAward>? = items

    override fun getItemCount(): Int {
        // At most six rows show. A list of 20 gives 6, a list of 4 gives 4, and no list gives 0.
        return if (awards != null && awards!!.size >= 6) 6 else awards?.size ?: 0
    }

    //每次将第一条数据移到列表末尾，并通知移除列表前部的一条
    fun rotate() {
        if (!CollectionUtil.isNullOrEmpty(awards)) {
            // The head is appended before it is removed, so the size stays the same. For example,
            // [A,B,C] becomes [A,B,C,A] and then [B,C,A], and the view is told that one row left
            // position 0.
            awards?.add(awards!![0])
            awards?.removeAt(0)
            notifyItemRangeRemoved(0, 1)
        } else
            awards = ArrayList()
    }

    override fun getLayoutRes(position: Int): Int {
        return R.layout.get_lottery_open_list
    }

    override fun bindItem(holder: BaseViewHolder?, position: Int, item: ActivityAward?) {
        holder?.setText(R.id.issue, item?.activityIssue + "期")
        holder?.setText(R.id.name, item?.ownerName)
        holder?.setText(R.id.message, item?.awardMessage)
    }
}
