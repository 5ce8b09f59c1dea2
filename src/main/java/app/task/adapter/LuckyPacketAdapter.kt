/*
 * Shows lucky red packets as cover-flow cards. Only the card at the current index shows a hint and
 * a countdown, and tapping that card after its countdown ends opens a LuckyPacketDialog.
 * advanceCountdown moves the index forward, gives the next entry its time, scrolls to it and
 * rebinds all cards. countDownFinished is one flag shared by every card.
 */
package app.task.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.common.widget.CountTimeView
import com.pelmebex.common.widget.RecyclerCoverFlow
import com.pelmebex.core.R
import com.pelmebex.core.base.AnalyticsManager
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.kotlin.model.entity.TaskDetail
import com.pelmebex.kotlin.ui.activity.TaskCenterActivity
import com.pelmebex.kotlin.widget.dialog.LuckyPacketDialog

/**
 * 幸运红包列表适配器
 */
class LuckyPacketAdapter(val context: Context, private val list: ArrayList<TaskDetail>, private val recyclerCoverFlow: RecyclerCoverFlow) : ItemRecyclerAdapter<TaskDetail>(context,list) {

    /**
     * Cards are a third of the screen wide and 1.1 times that high, e.g. a 1080 px screen gives
     * 360 by 396; context must be an Activity or the cast throws.
     */
    private val itemWidth: Int = CommonUtils.getScreenWidth(context as Activity)/3
    private val itemHeight: Int = (itemWidth*1.1f).toInt()
    /**
     * Index of the live packet, read by bindItem and by the click check.
     */
    var position = 1
        private set
    var countDownFinished = false

    override fun bindItem(holder: BaseViewHolder, position: Int, item: TaskDetail) {
        val countTimeView: CountTimeView = holder.findView(R.id.tv_count_time)
        countTimeView.setFinishText("開")
        countTimeView.setTimeColor(R.color.color_333333)
        if (position == this.position) {
            holder.setVisibleOrGone(R.id.tv_hint, true)
            holder.setVisibleOrGone(R.id.tv_count_time, true)
          // A zero or negative time shows the claim hint at once with a zero-length countdown;
          // countDownFinished is not changed in this branch.
          if(item.timeNeed <= 0){
              holder.setText(R.id.tv_hint, "领取红包")
              countTimeView.setTotalTime(0)
              countTimeView.setCountTimeSize(17)
              countTimeView.restart()
            } else {
                holder.setText(R.id.tv_hint, "距发红包还有")
                countDownFinished = false
                countTimeView.setTotalTime(item.timeNeed)
                countTimeView.setCountTimeSize(13)
                countTimeView.restart()
            }
        } else {
            holder.setVisibleOrGone(R.id.tv_hint,false)
            holder.setVisibleOrGone(R.id.tv_count_time,false)
        }
        // Replaces any listener left on a recycled view; onFinish sets the shared flag and
        // switches the hint to the claim text.
        countTimeView.setCountdownListener(object : CountTimeView.CountdownListener{
            override fun onFinish() {
                //领取
                countDownFinished = true
                holder.setText(R.id.tv_hint,"领取红包")
                countTimeView.setCountTimeSize(17)
            }
            override fun onTick() {
            }
        })
        val mContent = holder.findView<RelativeLayout>(R.id.rl_content)
        //设置宽高
        mContent.layoutParams = ViewGroup.LayoutParams(itemWidth,itemHeight)
        mContent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // All three must hold: this is the live card, some countdown has finished, and
                // this card's own timer has run out.
                if (position == this@LuckyPacketAdapter.position && countDownFinished && countTimeView.remainingTime <= 0) {
                    //红包弹框
                    AnalyticsManager.getInstance().trackEvent("JiFenTiXi_HuoDongCenterPage_Click","value","红包弹框")
                    AnalyticsManager.getInstance().trackEvent("JiFenTiXi_HuoDongCenterPage_Click", "value", "领取红包")

                    val dialog = LuckyPacketDialog(context as Activity,TaskCenterActivity.randomGoldKey)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                }
            }
        })
    }

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.item_receiver_lucky_packet
    }

    /**
     * 提前倒计时
     */
    fun advanceCountdown(timeLeft: Long) {
        // The index grows even past the end: with 3 entries and index 1, one call moves to 2 and
        // applies, the next moves to 3 and does nothing.
        position += 1
        if (position < list.size) {
            // Mutates the entry in the list also passed to the base adapter, so the rebind below
            // can start this card's countdown from timeLeft.
            list[position].timeNeed = timeLeft
            recyclerCoverFlow.smoothScrollToPosition(position)
            notifyDataSetChanged()
        }
    }

}
