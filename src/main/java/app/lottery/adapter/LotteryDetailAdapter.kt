/*
 * Binds each ChannelSection row to the adapter_get_lottery_detail layout. The title loads the head
 * portrait, the subtitle fills the name, and updateTime goes through one shared formatter. The
 * first two entries of items become the red and blue ball labels.
 */
package app.lottery.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.core.R
import com.pelmebex.core.view.HeadPortraitView
import com.pelmebex.kotlin.model.entity.ChannelSection
import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * 彩票详情列表：头像、昵称、时间及红蓝球
 */
class LotteryDetailAdapter(context: Context, list: ArrayList<ChannelSection>) : ItemRecyclerAdapter<ChannelSection>(context, list) {
    override fun getLayoutRes(position: Int): Int {
        return R.layout.adapter_get_lottery_detail
    }

    override fun bindItem(holder: BaseViewHolder?, position: Int, item: ChannelSection?) {

        holder?.findView<HeadPortraitView>(R.id.iconView)?.loadImage(item?.title, true)
        holder?.setText(R.id.nameView, item?.subtitle)
        // The formatter lives in the companion, so every row uses the same instance. Its pattern
        // prints year-month-day followed by 24-hour hour and minute, with no seconds.
        holder?.setText(R.id.timeView, dateFormat.format(item?.updateTime))

        val redView = holder?.findView<TextView>(R.id.redView)
        val blueView = holder?.findView<TextView>(R.id.blueView)
        // The blue label needs a second entry, so a one-item list shows only red and an empty or
        // null list hides both. Visibility is set in both branches because recycled holders keep
        // the previous row's state.
        if (item?.items == null || item.items!!.size < 2) {
            blueView?.visibility = View.GONE
        } else {
            blueView?.visibility = View.VISIBLE
            blueView?.text = item.items?.get(1)?.name
        }
        if (item?.items == null || item.items!!.size < 1) {
            redView?.visibility = View.GONE
        } else {
            redView?.visibility = View.VISIBLE
            redView?.text = item.items?.get(0)?.name
        }
    }

    companion object {
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    }


}
