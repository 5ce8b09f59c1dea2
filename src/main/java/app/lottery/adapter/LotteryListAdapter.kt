/*
 * Shows each LotteryNumberEntity with its HTML-rendered numbers, an issue label, and a state whose
 * color and short text come from GetLotteryDetailActivity helpers. Tapping a row opens that
 * activity for the row. The constructor context is kept in a field so the click handler can build
 * and start the intent.
 */
package app.lottery.adapter

import android.content.Context
import android.content.Intent
import android.text.Html
import android.widget.TextView
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.core.R
import com.pelmebex.kotlin.model.entity.LotteryNumberEntity
import com.pelmebex.kotlin.ui.activity.GetLotteryDetailActivity
import java.util.ArrayList

class LotteryListAdapter(context: Context, list: ArrayList<LotteryNumberEntity>) : ItemRecyclerAdapter<LotteryNumberEntity>(context, list) {
    var context: Context?

    init {
        this.context = context
    }

    override fun getLayoutRes(position: Int): Int {
        return R.layout.adapter_get_lottery_list
    }

    override fun bindItem(holder: BaseViewHolder?, position: Int, item: LotteryNumberEntity?) {

        holder?.findView<TextView>(R.id.numView)?.text = Html.fromHtml(item?.numbersHtml)

        // The issue sits between the two Chinese characters, so issue 123 reads as 第123期.
        holder?.setText(R.id.issueView, "第" + item?.issue + "期")

        val stateView = holder?.findView<TextView>(R.id.stateView)
        // A null item or a null state falls back to 0, so both the color lookup and the text
        // lookup always receive an Int.
        val state = item?.state ?: 0
        stateView?.setTextColor(ResourceUtil.getColorById(GetLotteryDetailActivity.getColorForState(state)))
        stateView?.text = GetLotteryDetailActivity.getShortStatusText(state)

        holder?.rootView?.setOnClickListener {
            val intent = Intent(context, GetLotteryDetailActivity::class.java)
            // A missing key or id is sent as an empty string, so the detail screen never receives
            // these two extras as null.
            intent.putExtra("lotteryKey", item?.lotteryKey ?: "")
            intent.putExtra("orderId", item?.id ?: "")
            context?.startActivity(intent)
        }
    }
}
