/*
 * Lists ActivityDetailListEntity draw results. Each row is a LotteryResultView2 configured with
 * fixed sizes, plus a share button and a row tap. Sharing opens a lottery share dialog with fixed
 * texts and the item's share link. A row tap starts login for a guest and opens
 * GetLotteryDetailActivity with the row's id for a logged-in user. Every row uses the normal view
 * type, and the layout is chosen by comparing against LotteryListAdapter2's type constants.
 */
package app.lottery.adapter

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import com.pelmebex.common.adapter.base.BaseRecyclerAdapter
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.util.CommonDialogs
import com.pelmebex.core.R
import com.pelmebex.core.domain.User
import com.pelmebex.core.view.LotteryResultView2
import com.pelmebex.kotlin.model.entity.ActivityDetailListEntity
import com.pelmebex.kotlin.ui.activity.GetLotteryDetailActivity
import com.pelmebex.login.LoginActivity
import app.share.ShareContent
import java.util.ArrayList

/**
 * 开奖结果列表适配器
 */
class LotteryResultAdapter(context: Context, list: ArrayList<ActivityDetailListEntity>?) : BaseRecyclerAdapter<ActivityDetailListEntity>(context, list) {
    private var context: Context? = context

    override fun bindItem(holder: BaseViewHolder?, position: Int, item: ActivityDetailListEntity?) {
        // The view is looked up again for each call. Ball text size 15, cell size 30, horizontal
        // spacing 5 and red-ball recoloring are all set before setLotteryResult receives the item.
        holder?.findView<LotteryResultView2>(R.id.lottery_view)?.setDEFAULT_BALL_TEXT_SIZE(15)
        holder?.findView<LotteryResultView2>(R.id.lottery_view)?.setDefaultCellSize(30)
        holder?.findView<LotteryResultView2>(R.id.lottery_view)?.setDEFAULT_HORIZONTAL_CELL_SPACING(5)
        holder?.findView<LotteryResultView2>(R.id.lottery_view)?.setNeedChangeRedBallColor(true)
        holder?.findView<LotteryResultView2>(R.id.lottery_view)?.setLotteryResult(item)

        holder?.findView<LinearLayout>(R.id.share)?.setOnClickListener { v ->
            var shareContent = ShareContent("", "免费领彩票", "凑齐一注双色球旺彩买单，更有机会赢50万！", item?.shareLink, "走势图分享")
            CommonDialogs.showShareForLotteryDialog(context, shareContent, "", "")
        }

        holder?.rootView?.setOnClickListener {
            // A guest gets the login dialog with a null second argument, and the detail screen is
            // not opened for that tap.
            if (!User.isCurrentUserLogin())
                LoginActivity.startWithDialog(context, null)
            else
                startDetailActivity(item)
        }
    }

    private fun startDetailActivity(entity: ActivityDetailListEntity?) {
        var intent = Intent(context, GetLotteryDetailActivity::class.java)
        // Only orderId is sent. A null id is put as a null String extra rather than replaced with
        // an empty string.
        intent.putExtra("orderId", entity?.id)
        context?.startActivity(intent)
    }

    override fun resolveViewType(position: Int, item: ActivityDetailListEntity?): Int {
        // Every row reports NORMAL_TYPE, whatever its position or content.
        return LotteryListAdapter2.NORMAL_TYPE
    }

    override fun getLayoutRes(position: Int): Int {
        // An argument equal to LotteryListAdapter2.F3D_TYPE selects the F3D layout. Any other
        // value, NORMAL_TYPE included, selects the normal layout.
        return if (position == LotteryListAdapter2.F3D_TYPE) R.layout.lottery_open_f3d_item else R.layout.lottery_open_normal_item
    }
}
