/*
 * Binds each LotteryOrder in a recycler list to a card row: text and the shop icon, a per-row
 * ViewPager of tickets with a "current/total" page indicator, and a buy button whose look and
 * click target come from BuyLotteryPresenter by the order's state. The constructor flags
 * needPersonId and needOrderId are shared by every row. They go into each row's
 * BuyLotteryPagerAdapter and into the detail page's arguments. When needPersonId is true, the buy
 * button is replaced by an order-status line chosen by orderState. Button clicks lead either to
 * the login-gated code page or to the detail page.
 */
package com.pelmebex.kotlin.adapter.main

import android.content.Context
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.community.BuyLotteryPresenter
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.core.R
import com.pelmebex.core.domain.User
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.DateUtils
import com.pelmebex.core.view.HeadPortraitView
import com.pelmebex.kotlin.ui.fragment.lottery.BuyLotteryListDetailFragment
import com.pelmebex.kotlin.ui.fragment.lottery.GetBuyLotteryCodeFragment
import com.pelmebex.login.LoginActivity
import mango.common.navigation.FragmentSpec
import mango.common.navigation.MultiTabActivity
import java.util.Locale

/**
 * needPersonId is dereferenced with !! on every bind, so in practice it must be non-null despite
 * its type. needOrderId is only forwarded, to the pager adapter and to the detail page.
 */
class BuyLotteryFragmentAdapter(val context: Context, list: ArrayList<LotteryOrder>?, private val needPersonId: Boolean?, private val needOrderId: Boolean?) : ItemRecyclerAdapter<LotteryOrder>(context, list) {

    override fun getLayoutRes(type: Int): Int {
        return R.layout.buy_lottery_adapter_item
    }

    override fun bindItem(holder: BaseViewHolder?, position: Int, item: LotteryOrder?) {
        // A new pager adapter is built on every bind, so a recycled row shows only the current
        // item's tickets.
        val adapter = BuyLotteryPagerAdapter(context, item, needPersonId, needOrderId)
        holder?.setText(R.id.title, item?.description)
        holder?.setText(R.id.name, item?.shopName)
        (holder?.findView(R.id.icon) as HeadPortraitView?)?.setImageUrl(item?.shopIcon)
        (holder?.findView(R.id.viewPager) as ViewPager?)?.adapter = adapter

        bindTime(item?.createTime, holder?.findView(R.id.time) as TextView?)
        holder?.setText(R.id.preCharge, (item?.unitPrice.toString() + ResourceUtil.getStringById(R.string.unit_string)))
        updateRemainText(holder, item)
        val state = item?.state
        // The sold-out image shows only when state is exactly 1. A null state hides it like any
        // other value.
        if (state == null || state != 1) {
            holder?.setVisibleOrGone(R.id.sellOutImage, false)
        } else {
            holder?.setVisibleOrGone(R.id.sellOutImage, true)
        }
        // The prize container needs state 2 and an awardPrice above zero. For example, state 2
        // with awardPrice 0 keeps it hidden.
        if (state == null || state != 2) {
            (holder?.findView(R.id.money_container) as RelativeLayout?)?.visibility = View.GONE
        } else {
            if (item?.awardPrice != null && item.awardPrice!! > 0) {
                (holder?.findView(R.id.money_container) as RelativeLayout?)?.visibility = View.VISIBLE
                holder?.setText(R.id.money, "喜中" + item.awardPrice + "元")
            } else {
                (holder?.findView(R.id.money_container) as RelativeLayout?)?.visibility = View.GONE
            }
        }

        // The button's text, background and text colour are all looked up from the same state
        // value, so they change together.
        holder?.setText(R.id.buy, BuyLotteryPresenter.getButtonText(state))
        (holder?.findView(R.id.buy) as TextView?)?.setBackgroundResource(BuyLotteryPresenter.getButtonBackground(state))
        (holder?.findView(R.id.buy) as TextView?)?.setTextColor(BuyLotteryPresenter.getButtonTextColor(state))

        // When buying is available, the button opens the code page, which first checks login.
        // Otherwise it opens the same detail page as tapping the row.
        if (BuyLotteryPresenter.isBuyAvailable(state)) {
            holder?.setOnClickListener(R.id.buy, View.OnClickListener { openLotteryCodePage(item?.id?.toString(), item?.description) })
        } else {
            holder?.setOnClickListener(R.id.buy, View.OnClickListener { openLotteryDetailPage(item?.id?.toString(), item?.orderId?.toString()) })
        }
        // Tapping the row always opens the detail page. A null id or orderId reaches the page as a
        // null string argument.
        holder?.rootView?.setOnClickListener { openLotteryDetailPage(item?.id?.toString(), item?.orderId?.toString()) }

        val tickets = item?.lotteryTickets
        // Null or empty tickets hide the indicator, and one ticket hides it and clears its text.
        // With more tickets it starts at "1/n", so three tickets show "1/3" until the pager moves.
        if (tickets != null && tickets.size > 0) {
            if (tickets.size == 1) {
                (holder?.findView(R.id.pageIndicator) as TextView?)?.visibility = View.GONE
                (holder?.findView(R.id.pageIndicator) as TextView?)?.text = ""
            } else if (tickets.size > 1) {
                (holder?.findView(R.id.pageIndicator) as TextView?)?.visibility = View.VISIBLE
                (holder?.findView(R.id.pageIndicator) as TextView?)?.text = String.format("1/%d", tickets.size, Locale.CHINA)
                // A page listener is attached only when there is more than one page to count.
                addPageChangeListener(holder, item)
            }
        } else {
            (holder?.findView(R.id.pageIndicator) as TextView?)?.visibility = View.GONE
        }

        // This per-person view swaps the buy button for the status line. For orderStates 3 and 4
        // it also overwrites the remain text already set by updateRemainText.
        if (needPersonId!!) {
            (holder?.findView(R.id.buy) as TextView?)?.visibility = View.GONE
            (holder?.findView(R.id.orderStatus) as TextView?)?.visibility = View.VISIBLE
            if (item != null) {
                when (item.orderState) {
                    2 -> {
                        (holder?.findView(R.id.orderStatus) as TextView?)?.text = String.format(Locale.CHINA, "已购%d股", item.buyCount)
                        (holder?.findView(R.id.verifyCodeContainer) as LinearLayout?)?.visibility = View.GONE
                    }
                    3 -> {
                        (holder?.findView(R.id.orderStatus) as TextView?)?.text = String.format(Locale.CHINA, "已购%d股", item.buyCount)
                        // withdrawCashPrice is dereferenced with !!, so orderState 3 expects it to
                        // be present. A positive value shows the withdrawal code; zero or below
                        // hides the code and shows the no-prize text.
                        if (item.withdrawCashPrice!! > 0) {
                            (holder?.findView(R.id.remain) as TextView?)?.text = "未提现"
                            (holder?.findView(R.id.verifyCodeContainer) as LinearLayout?)?.visibility = View.VISIBLE
                            (holder?.findView(R.id.code) as TextView?)?.text = String.format(Locale.CHINA, "提现码：%s", item.withdrawCashCode)
                            (holder?.findView(R.id.copy) as TextView?)?.text = "联系店主提现"
                        } else {
                            (holder?.findView(R.id.verifyCodeContainer) as LinearLayout?)?.visibility = View.GONE
                            (holder?.findView(R.id.remain) as TextView?)?.text = "未中奖"
                        }
                    }
                    4 -> {
                        (holder?.findView(R.id.verifyCodeContainer) as LinearLayout?)?.visibility = View.GONE
                        (holder?.findView(R.id.orderStatus) as TextView?)?.text = String.format(Locale.CHINA, "已购%d股", item.buyCount)
                        (holder?.findView(R.id.remain) as TextView?)?.text = "已提现"
                    }
                    // orderState 5 reuses the code container and the withdrawCashCode field, this
                    // time labelled as a refund code.
                    5 -> {
                        (holder?.findView(R.id.verifyCodeContainer) as LinearLayout?)?.visibility = View.VISIBLE
                        (holder?.findView(R.id.orderStatus) as TextView?)?.text = String.format(Locale.CHINA, "%d股 确认失败", item.buyCount)
                        (holder?.findView(R.id.code) as TextView?)?.text = String.format(Locale.CHINA, "退款码：%s", item.withdrawCashCode)
                        (holder?.findView(R.id.copy) as TextView?)?.text = "联系店主退款"
                    }
                    6 -> {
                        (holder?.findView(R.id.verifyCodeContainer) as LinearLayout?)?.visibility = View.GONE
                        (holder?.findView(R.id.orderStatus) as TextView?)?.text = String.format(Locale.CHINA, "%d股 退款完成", item.buyCount)
                    }
                    else -> {
                        (holder?.findView(R.id.verifyCodeContainer) as LinearLayout?)?.visibility = View.GONE
                        (holder?.findView(R.id.orderStatus) as TextView?)?.text = String.format(Locale.CHINA, "已购%d股", item.buyCount)
                    }
                }
            }
        }
        (holder?.findView(R.id.copy) as TextView?)?.setOnClickListener({ _ ->
            BuyLotteryPresenter.showDialog("店主微信：" + item?.shopWeixin, "复制微信号",
                    context,
                    View.OnClickListener { v ->
                        if (v.id == R.id.btn_ok) {
                            // A null or empty WeChat id is copied as an empty string rather than
                            // null.
                            CommonUtils.copyToClipboard(if (TextUtils.isEmpty(item?.shopWeixin)) "" else item?.shopWeixin, context)
                            CommonUtils.showToast("微信号已经复制到剪切板", context)
                        }
                    })
        })

        (holder?.findView(R.id.copy_code) as TextView?)?.setOnClickListener { _ ->
            CommonUtils.copyToClipboard(item?.withdrawCashCode, context)
            // The copy_code button copies withdrawCashCode as it is, with no empty check.
            CommonUtils.showToast("复制成功", context)
        }
    }

    /**
     * The remain text follows state. State 0 gives the remaining count, so remainCount 5 yields
     * "还剩5股". State 1 gives the sold-out text, and state 2 gives the prize amount or the no-prize
     * text. Null or any other state leaves the view untouched, so a recycled row keeps its earlier
     * text.
     */
    private fun updateRemainText(holder: BaseViewHolder?, item: LotteryOrder?) {
        if (item == null) {
            return
        }
        val state = item.state
        if (state == null || state != 0) {
            if (state == null || state != 1) {
                if (state != null && state == 2) {
                    // As in bindItem, a null awardPrice is treated the same as no award.
                    if (item.awardPrice != null && item.awardPrice!! > 0) {
                        holder?.setText(R.id.remain, "中" + item.awardPrice + "元")
                    } else {
                        holder?.setText(R.id.remain, "未中奖")
                    }
                }
            } else {
                holder?.setText(R.id.remain, "已售罄")
            }
        } else {
            holder?.setText(R.id.remain, "还剩" + item.remainCount + "股")
        }
    }

    private fun addPageChangeListener(holder: BaseViewHolder?, item: LotteryOrder?) {
        if (holder == null) {
            return
        }
        val pager = holder.findView(R.id.viewPager) as ViewPager?
        pager?.clearOnPageChangeListeners()
        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The holder is looked up again on each selection, so the indicator is found from
                // the row's current views.
                val view = holder.findView(R.id.pageIndicator) as TextView? ?: return
                // position is zero-based, so selecting page index 2 of 3 shows "3/3". This depends
                // on the item captured at bind time, which only binds with more than one ticket
                // reach.
                view.text = String.format("%d/%d", position + 1, item!!.lotteryTickets!!.size, Locale.CHINA)
            }
        })
    }

    private fun openLotteryCodePage(id: String?, title: String?) {
        // Only a logged-in user reaches the code page. Otherwise the login screen is started with
        // its dialog and no page is opened.
        if (User.isCurrentUserLogin()) {
            MultiTabActivity.startFragmentSpec(context, FragmentSpec(GetBuyLotteryCodeFragment::class.java)
                    .putStringArg("id", id)
                    .putStringArg("title", title))
        } else {
            LoginActivity.startWithDialog(context, null);
        }
    }

    private fun openLotteryDetailPage(id: String?, orderId: String?) {
        // Both constructor flags are passed as serializable arguments, so a null flag reaches the
        // detail fragment unchanged.
        MultiTabActivity.startFragmentSpec(context, FragmentSpec(BuyLotteryListDetailFragment::class.java)
                .putStringArg("id", id)
                .putSerializableArg("isNeedPersonId", needPersonId)
                .putSerializableArg("needOrderId", needOrderId)
                .putStringArg("order_id", orderId))
    }

    companion object {

        /**
         * Either argument being null makes this a no-op. Otherwise the creation time is formatted
         * as relative time with days before being set on the view.
         */
        fun bindTime(time: Long?, view: TextView?) {
            if (time == null || view == null) {
                return
            }
            CommonUtils.setTextIfNotEmpty(view, DateUtils.formatRelativeTimeWithDays(time))
        }
    }
}
