/*
 * Binds each LotteryIssue to a card that shows its name, issue text and opening date (two-digit
 * month and day), then rebuilds a grid of channel buttons inside containerLayout. Channels are
 * placed row by row, three to a horizontal row. Each button passes the channel's value and key,
 * with the issue name, to CommonUtils.openTrendDetail. The top view calls moveToTop on the owning
 * LotteryStationTrendActivity with the row position, which is why the constructor takes that
 * activity type.
 */
package app.station

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.core.R
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.kotlin.model.entity.LotteryIssue
import com.pelmebex.kotlin.ui.activity.LotteryStationTrendActivity
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.ceil

class TrendAdapter(context: LotteryStationTrendActivity, list: ArrayList<LotteryIssue>) :
    ItemRecyclerAdapter<LotteryIssue>(context, list) {

    /**
     * A single formatter per adapter, used only while binding.
     */
    private val dateFormat = SimpleDateFormat("MM月dd日", Locale.CHINA)

    /**
     * Drives both the row count and the cell width.
     */
    private val columnCount = 3

    var activity: LotteryStationTrendActivity? = context
        private set

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.adapter_station_trend
    }

    override fun bindItem(holder: BaseViewHolder?, position: Int, item: LotteryIssue?) {
        holder?.getTextView(R.id.nameView)?.text = item?.name

        holder?.getTextView(R.id.issueView)?.text = item?.issueText

        // The item and its openTime must be non-null; the !! throws otherwise.
        holder?.getTextView(R.id.openView)?.text =
            String.format(Locale.CHINA, "%s开奖", dateFormat.format(item!!.openTime))

        val findView = holder!!.findView<View>(R.id.containerLayout)
        val linearLayout = findView as LinearLayout

        // A recycled holder still holds the previous item's rows, so the container is emptied
        // before rebuilding.
        linearLayout.removeAllViews()

        // Channels must be non-null.
        val channels = item!!.channels!!

        // With 7 channels, ceil(7 / 3) gives 3 rows, and the last row holds one cell.
        val rowCount = ceil(channels.size.toDouble() / columnCount).toInt()

        for (row in 0 until rowCount) {
            val rowLayout = LinearLayout(activity)
            rowLayout.orientation = LinearLayout.HORIZONTAL
            // Each row is the screen width minus 20dp wide and 40dp tall.
            rowLayout.layoutParams = LinearLayout.LayoutParams(
                CommonUtils.getScreenWidth(activity) - CommonUtils.dpToPx(activity, 20f), CommonUtils.dpToPx(
                    activity, 40f
                )
            )
            for (column in 0 until columnCount) {
                // Indexing is row-major, so row 1, column 2 gives index 5; the bound check skips
                // the empty slots in the last row.
                val index = (row * columnCount + column)
                if (index < channels.size) {
                    val itemView = createItemView(channels[index], column)
                    rowLayout.addView(itemView)
                    // The listener rebuilds the same index from the captured row and column.
                    itemView.setOnClickListener {
                        CommonUtils.openTrendDetail(
                            activity,
                            channels[row * columnCount + column].value,
                            channels[row * columnCount + column].key,
                            item.name,
                            true
                        )
                    }
                }
            }
            linearLayout.addView(rowLayout)
        }

        holder?.setOnClickListener(R.id.topView, View.OnClickListener{
            activity!!.moveToTop(position)
        })

    }

    /**
     * Here position is the column within the row, not the adapter position.
     */
    private fun createItemView(channel: LotteryIssue.Channel?, position: Int): TextView {
        val textView = TextView(activity)
        textView.setTextColor(activity!!.resources.getColor(R.color.color_222222))
        textView.setBackgroundResource(R.drawable.share_trend_html_selector)
        textView.textSize = 15f
        textView.gravity = Gravity.CENTER


        textView.maxWidth = 7
        textView.setSingleLine(true)
        textView.ellipsize = TextUtils.TruncateAt.END

        val margin = ResourceUtil.getDimenById(R.dimen.dimens_5_dp)

        // Three cells share the screen width minus 55dp minus two gaps; at density 3 on a 1080 px
        // screen with a 15 px margin, that is (1080 − 165 − 30) / 3 = 295 px.
        val itemWidth = ((CommonUtils.getScreenWidth(activity) - CommonUtils.dpToPx(activity, 55f)).toFloat() - (columnCount - 1) * margin) / columnCount

        val params = LinearLayout.LayoutParams(itemWidth.toInt(), CommonUtils.dpToPx(activity, 35f))
        params.gravity = Gravity.CENTER

        // The first column gets no left margin, so gaps appear only between cells.
        if (position == 0) {
            params.leftMargin = 0
        } else {
            params.leftMargin = margin.toInt()
        }
        textView.layoutParams = params
        // The label is the channel key, and the channel must be non-null.
        textView.text = channel!!.key
        return textView
    }

}
