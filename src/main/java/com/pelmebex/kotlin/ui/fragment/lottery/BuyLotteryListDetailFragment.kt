/*
 * Shows the detail screen for one co-purchase lottery order: a header with ticket images, order
 * state and buy or withdraw actions, and a three-column grid of buyer profiles below it. onCreate
 * reads the arguments and creates the presenter and adapter, onViewCreated builds the list and its
 * headers and then requests both the order detail and the buyer list, and pull-to-refresh repeats
 * both requests. Results come back through the ViewController callbacks handleError and
 * handleMessage, which branch on the what code: 64 feeds the order header and 80 feeds the buyer
 * list. The header, pager and current-user row are created once and then rebound in place, so
 * initView must run before any response is bound.
 */
package com.pelmebex.kotlin.ui.fragment.lottery

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.pelmebex.common.DoubleBallApplication
import com.pelmebex.common.fragment.ImageBrowseFragment
import com.pelmebex.common.util.CollectionUtil
import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.common.widget.XRecyclerListWithLoadingView
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView.LoadingListener
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.base.FragmentBase
import com.pelmebex.core.base.glidemodule.GlideLegacyUrlModel
import com.pelmebex.core.base.glidemodule.GlideUrlModel
import com.pelmebex.core.domain.User
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.PrefsHelper
import com.pelmebex.core.view.HeadPortraitView
import com.pelmebex.kotlin.adapter.main.BuyLotteryAdapter
import com.pelmebex.kotlin.adapter.main.BuyLotteryFragmentAdapter
import com.pelmebex.kotlin.adapter.main.BuyerProfile
import com.pelmebex.kotlin.adapter.main.LotteryOrder
import com.pelmebex.login.LoginActivity
import com.pelmebex.view.ViewController
import app.community.BuyLotteryPresenter
import mango.common.navigation.FragmentSpec
import mango.common.navigation.MultiTabActivity
import org.json.JSONObject
import java.util.Locale

/**
 * Holds the screen state across callbacks. detail and title are set only once a code-64 response
 * is parsed, and items is cleared and refilled on each non-empty code-80 response.
 */
class BuyLotteryListDetailFragment : FragmentBase(), ViewController<Any> {
    private var viewPager: ViewPager? = null
    private var pageIndicator: TextView? = null
    private var headerView: View? = null
    private var userItemView: View? = null
    private var footerView: View? = null
    /**
     * The order id read from the "id" argument; it is sent with both presenter requests and passed
     * on to the buy screen.
     */
    private var lotteryId: String? = null
    private var orderId: String? = null
    private var title: String? = null
    private var presenter: BuyLotteryPresenter? = null
    private var adapter: BuyLotteryAdapter? = null
    private var items: ArrayList<BuyerProfile>? = null
    private var headerItem: BuyerProfile? = null
    private var recyclerView: XRecyclerView? = null
    private var detail: LotteryOrder? = null
    /**
     * Index of the selected ticket image, updated by the pager listener.
     */
    private var pagePosition: Int = 0
    /**
     * isLoadingMore and isRefreshing record which list gesture is in progress, so the callbacks
     * know whether to end the refresh or the load-more spinner.
     */
    private var isLoadingMore: Boolean = false
    private var isRefreshing: Boolean = false
    /**
     * From the "isNeedPersonId" argument; it is sent with the buyer-list request and switches
     * bindHeader to the per-order status layout.
     */
    private var needPersonId: Boolean = false

    /**
     * Sets up the title bar, the customer-service action, the grid and its header and footer
     * views. It dereferences view with !!, so it is only valid after onCreateView has returned a
     * view, as it is when called from onViewCreated.
     */
    private fun initView() {
        (activity as ActivityBase).apply {
            setTitleVisible()
            setTitleText("合买详情")
            setRightVisible()
            setRightTitle("联系客服")
        }
        // The service id comes from preferences and falls back to a fixed id when the stored value
        // is missing or empty, so the dialog always has something to show and copy.
        var wechat = PrefsHelper.getInstance().getString("wechat");
        if (TextUtils.isEmpty(wechat)) {
            wechat = "example_service_id";
        }
        (activity as ActivityBase).setRightIconClickListener {
            // Only the dialog's btn_ok click copies the id and shows a toast; any other button in
            // the dialog does nothing here.
            presenter?.showBuyDialog("客服微信：" + wechat,
                    "复制微信号",
                    View.OnClickListener { view ->
                        if (view.id == R.id.btn_ok) {
                            CommonUtils.copyToClipboard(wechat, context)
                            var str = "微信号已经复制到剪切板"
                            CommonUtils.showToast(str, context)
                        }
                    })
        }
        var recyclerViewWithLoading = view!!.findViewById<XRecyclerListWithLoadingView>(R.id.recyclerViewWithLoading)
        var view = recyclerViewWithLoading?.getRecyclerViewWithTips();
        recyclerView = view?.getRecyclerView();
        recyclerView?.apply {
            // Three columns per row, so for example seven buyer profiles fill two full rows plus
            // one cell.
            setLayoutManager(GridLayoutManager(this@BuyLotteryListDetailFragment.context, 3))
            setPullRefreshEnabled(true)
            // Loading more is turned off, so list reloads normally come from pull-to-refresh.
            setLoadingMoreEnabled(false)
            setLoadingMoreProgressStyle(-1)
            setHomeStyle(false)
            // The adapter was created in onCreate, so it already exists when the list is set up
            // here.
            setAdapter(this@BuyLotteryListDetailFragment.adapter)
        }

        //第一个参数是layout，第二个参数是root，第三个参数若为true则会立即添加到root中
        headerView = LayoutInflater.from(context).inflate(R.layout.buy_lottery_adapter_item, null, false)
        // The header is inflated without a parent, so its layout params must be set by hand for it
        // to span the list width.
        headerView?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // This first header holds the ticket pager, the order info and the buy button, which
        // bindHeader fills later. The order of addHeaderView calls sets the order of the headers
        // on screen.
        recyclerView?.addHeaderView(headerView)

        // A blank footer with a fixed height from dimens_64_dp, added before any empty-state
        // footer.
        var footEmptyView = View(context)
        footEmptyView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimenById(R.dimen.dimens_64_dp).toInt())
        recyclerView?.addFootView(footEmptyView)
        // The pager and the page indicator are looked up inside the header view, not the root
        // view, because they are part of the inflated header layout.
        viewPager = headerView?.findViewById(R.id.viewPager)
        pageIndicator = headerView?.findViewById(R.id.pageIndicator)
        // A second, static header added below the order header. The current-user row from
        // bindUserItem is added after it.
        var header =  LayoutInflater.from(context).inflate(R.layout.buy_lottery_header_item, null, false)
        header.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView?.addHeaderView(header)

        // The listener is attached last, once the list has its adapter and headers.
        setLoadingListener()

    }

    /**
     * Requests the order detail. The result is bound when handleError receives what code 64.
     */
    private fun requestDetail() {
        presenter?.loadOrderListByCoPurchase(lotteryId);
    }

    /**
     * onRefresh clears the load-more flag and sets the refresh flag, then reissues both requests,
     * so each callback ends the refresh spinner rather than the load-more one.
     */
    private fun setLoadingListener() {
        recyclerView?.setLoadingListener(object : LoadingListener {
            // Only the flags change here; no request is issued for another page.
            override fun onLoadMore() {
                isRefreshing = false;
                isLoadingMore = true;
            }

            override fun onRefresh() {
                isRefreshing = true;
                isLoadingMore = false;
                requestDetail();
                loadOrders(lotteryId);

            }
        });
    }

    /**
     * Opens the code-purchase screen for this order when a user is logged in, otherwise shows the
     * login dialog. title is null until a code-64 response has been parsed, so an early tap passes
     * a null title.
     */
    private fun startBuy() {
        if (User.isCurrentUserLogin()) {
            MultiTabActivity.startFragmentSpec(context,
                    FragmentSpec(GetBuyLotteryCodeFragment::class.java)
                            .putStringArg("id", lotteryId)
                            .putStringArg("title", title))
        }else {
            LoginActivity.startWithDialog(context,null)
        }
    }

    /**
     * Clears existing listeners first because bindHeader calls this on every detail response;
     * without the clear, each refresh would add another listener.
     */
    private fun setPageChangeListener() {
        viewPager?.clearOnPageChangeListeners()
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Example: with three tickets, selecting position 0 shows "1/3" and position 2
                // shows "3/3".
                pagePosition = position
                pageIndicator?.let {
                    pageIndicator!!.setText(String.format("%d/%d", position + 1, detail?.lotteryTickets!!.size))
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }


    /**
     * requireContext throws if the fragment is not attached, so callers must only use this while
     * the fragment is attached.
     */
    override fun getContext2(): Context {
        return requireContext()
    }

    /**
     * Shows a progress dialog; dismiss hides it.
     */
    override fun refresh() {
        showProgressDialog2()
    }

    /**
     * getArguments()!! throws when the fragment is started without arguments, so every caller must
     * supply a bundle. "id", "order_id" and "isNeedPersonId" are read from it, and a missing key
     * gives null or false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is attached before any request is made, since the later requests go
        // through it.
        presenter = BuyLotteryPresenter()
        presenter?.attachView(this)
        var dataList = ArrayList<BuyerProfile>()
        items = ArrayList()
        lotteryId = getArguments()!!.getString("id")
        orderId = getArguments()!!.getString("order_id")
        needPersonId = getArguments()!!.getBoolean("isNeedPersonId")
        // The adapter is built from items, which handleError clears and refills before calling
        // notifyDataSetChanged.
        adapter = BuyLotteryAdapter(requireContext(), items)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_buy_lottery_detail, container, false)
    }

    /**
     * Runs initView before the two requests, so the header and list views already exist when
     * responses arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadOrders(lotteryId)
        requestDetail();
    }

    /**
     * Requests the buyer list for the given order id, together with needPersonId and orderId. The
     * result is handled under what code 80.
     */
    private fun loadOrders(s1: String?) {
        presenter?.loadCoPurchaseDetail(s1, needPersonId, orderId)

    }

    override fun dismiss() {
        hideProgressDialog2()
    }

    /**
     * Despite its name, this method binds the data responses. Code 64 parses the "data" object
     * into detail and rebinds the header. Code 80 ends any pending spinner and then shows the
     * empty footer or refreshes the list.
     */
    override fun handleError(what: Int, data: Any?, extra: Any?) {
        if (64 == what) {
            if (data != null) {
                // A response with no "data" object leaves detail and the header unchanged.
                var jsonData = (data as JSONObject).optJSONObject("data")
                if (jsonData != null) {
                    detail = LotteryOrder.fromJson( jsonData ?: return)
                    // title is kept so startBuy can pass it to the purchase screen.
                    title = detail?.description
                    bindHeader(detail, headerView)
                }
            }
        } else if (80 == what) {
            // Switches the wrapper from its loading state to the list, whether or not the response
            // contains data.
            view?.findViewById<XRecyclerListWithLoadingView>(R.id.recyclerViewWithLoading)?.showRecyclerView()
            if (isRefreshing) {
                recyclerView?.refreshComplete()
            }
            if (isLoadingMore) {
                recyclerView?.loadMoreComplete()
            }
            if (data != null) {
                // parseProducts turns the response into buyer profiles. Null and empty results
                // both take the empty branch below.
                var profiles : ArrayList<BuyerProfile>? = presenter?.parseProducts(data as JSONObject);
                if (CollectionUtil.isNullOrEmpty(profiles)) {
                    if (profiles == null || profiles.size == 0) {
                        // The empty-state footer is added only when no items are shown yet and it
                        // has not been created before, so repeated empty responses never add it
                        // twice.
                        if (CollectionUtil.isNullOrEmpty(items) && footerView == null) {
                            footerView = LayoutInflater.from(context).inflate(R.layout.buy_lottery_footer_item, null, false)
                            footerView?.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                            recyclerView?.addFootView(footerView)

                        }
                    } else {
                        if (isLoadingMore) {
                            recyclerView?.setNoMore(true);
                        }
                    }
                } else {
                    // Non-empty data: the empty-state footer is removed if it was ever created,
                    // the current-user row is rebuilt from the new profiles, and items is replaced
                    // as a whole, not appended to.
                    footerView?.let { recyclerView?.removeFootView(it) }
                    // sumCurrentUserItems is given the full new profile list, and its result is
                    // shown in the user row.
                    headerItem = presenter?.sumCurrentUserItems(profiles!!);
                    bindUserItem(headerItem);
                    items?.clear();
                    items?.addAll(profiles!!);
                }
            }
            // Runs for every code-80 response, including empty ones, so the grid always reflects
            // the current items.
            adapter?.notifyDataSetChanged();
        }
    }

    /**
     * Handles the other outcome of the same two requests. It always ends a pending refresh or
     * load-more first. Code 64 then hides the whole order header, and code 80 is passed to the
     * base class's onError.
     */
    override fun handleMessage(what: Int, data: Any?, extra: Any?) {
        if (isRefreshing) {
            recyclerView?.refreshComplete();
        }
        if (isLoadingMore) {
            recyclerView?.loadMoreComplete();
        }
        if (64 == what) {
            headerView?.visibility = View.GONE;
        } else if (80 == what) {
            super.onError(what, data, extra);
        }
    }

    /**
     * A null profile leaves any existing user row unchanged.
     */
    private fun bindUserItem(profile: BuyerProfile?) {
        if (profile == null) {
            return;
        }
        // After the first call the row already exists and is rebound in place, so the list never
        // gets more than one user-row header.
        val h1 = userItemView;
        if (h1 != null) {
            h1.findViewById<HeadPortraitView>(R.id.icon)?.setImageUrl(profile.icon);
            h1.findViewById<TextView>(R.id.title)?.setText(profile.name);
            // Example: a lotteryCount of 5 gives "5股".
            h1.findViewById<TextView>(R.id.count)?.setText(String.format(Locale.CHINA, "%d股", profile.lotteryCount))

        } else {
            // First call: the row is inflated, filled and added as the last header, after the two
            // added in initView.
            var view = LayoutInflater.from(context).inflate(R.layout.user_buy_lottery_list_item, null, false);
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.findViewById<HeadPortraitView>(R.id.icon).setImageUrl(profile.icon);
            view.findViewById<TextView>(R.id.title).setText(profile.name);
            view.findViewById<TextView>(R.id.count)?.text = String.format(Locale.CHINA, "%d股", profile.lotteryCount);
            userItemView = view;
            recyclerView?.addHeaderView(view);
        }
    }

    /**
     * Binds a parsed order into the header and the root buy button. Both arguments must be
     * non-null, otherwise nothing changes. Visibility is decided by state: 0 shows buy actions, 1
     * shows the sold-out image, and 2 shows award results. When needPersonId is set, orderState
     * then decides the per-order status text.
     */
    private fun bindHeader(order: LotteryOrder?, view: View?) {
        if (order == null || view == null) {
            return
        }
        // A new pager adapter is built for each bind, so a refreshed ticket list replaces the old
        // pages.
        var imagePagerAdapter = ImagePagerAdapter(requireContext(), order.lotteryTickets)
        view.findViewById<TextView>(R.id.title).text = order.description
        view.findViewById<TextView>(R.id.name).text = order.shopName
        view.findViewById<HeadPortraitView>(R.id.icon).setImageUrl(order.shopIcon)

        BuyLotteryFragmentAdapter.bindTime(order.createTime, view.findViewById<TextView>(R.id.time))
        // Example: a unitPrice of 2 shows "2" followed by the unit string resource.
        view.findViewById<TextView>(R.id.preCharge).text = order.unitPrice.toString() + (getString(R.string.unit_string))
        view.findViewById<TextView>(R.id.remain).text = "还剩" + order.remainCount.toString() + "股"
        var awardPrice = order?.awardPrice;
        // buyTextView lives in the fragment's root layout, not in the header, so it is looked up
        // through the fragment's root view. The withdraw button shows only when state is non-zero,
        // orderState is 3 and awardPrice is above 0.
        val rootView = this@BuyLotteryListDetailFragment.view
        // Example: state 2, orderState 3 and awardPrice 50 show the withdraw button. The same
        // order with awardPrice 0, or with orderState 2, hides it.
        if (order.state != 0) {
            if (order.orderState == 3 && awardPrice != null) {
                if (awardPrice > 0) {
                    val buyView = rootView?.findViewById<TextView>(R.id.buyTextView)
                    buyView?.visibility = View.VISIBLE
                    buyView?.setText("立即提现")
                    rootView?.findViewById<TextView>(R.id.buyTextView)?.setOnClickListener {
                        // The dialog shows the shop's WeChat id. On btn_ok it copies that id, or
                        // an empty string when the id is empty.
                        presenter?.showBuyDialog("店主微信：" + order.shopWeixin, "复制微信号",
                                View.OnClickListener { view ->
                                    if (view.id == R.id.btn_ok) {
                                        var wxCode: String? = "";
                                        if (!TextUtils.isEmpty(order.shopWeixin)) {
                                            wxCode = order.shopWeixin;
                                        }
                                        CommonUtils.copyToClipboard(wxCode, context);
                                        CommonUtils.showToast("微信号已经复制到剪切板", context);
                                    }
                                })
                    }
                } else {
                    rootView?.findViewById<TextView>(R.id.buyTextView)?.visibility = View.GONE
                }
            } else {
                rootView?.findViewById<TextView>(R.id.buyTextView)?.visibility = View.GONE
            }
        } else {
            // State 0 means the order is still open: the root button says buy and opens startBuy.
            val buyView = rootView?.findViewById<TextView>(R.id.buyTextView)
            buyView?.visibility = View.VISIBLE
            buyView?.text = "立即抢购"
            rootView?.findViewById<TextView>(R.id.buyTextView)?.setOnClickListener {
                startBuy()
            }
        }
        // The header's own buy button follows the same rule: it is shown and wired to startBuy
        // only for state 0.
        if (order.state != 0) {
            view.findViewById<TextView>(R.id.buy).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.buy).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.buy).setOnClickListener { startBuy() }
        }

        // The sold-out image shows only for state 1.
        if (order.state != 1) {
            view.findViewById<ImageView>(R.id.sellOutImage).visibility = View.GONE
        } else {
            view.findViewById<ImageView>(R.id.sellOutImage).visibility = View.VISIBLE
        }
        // The award amount shows only for state 2 with awardPrice above 0. A null or zero award
        // hides it.
        if (order.state != 2) {
            view.findViewById<RelativeLayout>(R.id.money_container)?.visibility = View.GONE
        } else {
            if (awardPrice != null) {
                if (awardPrice > 0) {
                    view.findViewById<RelativeLayout>(R.id.money_container)?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.money).setText("喜中" + order.awardPrice.toString() + "元")
                } else {
                    view.findViewById<RelativeLayout>(R.id.money_container)?.visibility = View.GONE
                }
            } else {
                view.findViewById<RelativeLayout>(R.id.money_container)?.visibility = View.GONE
            }
        }
        // Example: one ticket hides the indicator and clears its text, three tickets show "1/3",
        // and null or empty tickets hide it. The pager listener then updates the text on each
        // swipe.
        if (order.lotteryTickets != null && order.lotteryTickets!!.size > 0) {
            if (order.lotteryTickets!!.size == 1) {
                view.findViewById<TextView>(R.id.pageIndicator).visibility = View.GONE
                view.findViewById<TextView>(R.id.pageIndicator).setText("")
            } else if (order.lotteryTickets!!.size > 1) {
                view.findViewById<TextView>(R.id.pageIndicator).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.pageIndicator).setText(String.format("1/%d", order.lotteryTickets!!.size))
            }
        } else {
            view.findViewById<TextView>(R.id.pageIndicator).visibility = View.GONE
        }
        // The underwriting note shows only when the sell total and the co-purchase total differ,
        // and it names both amounts.
        if (order.totalSellPrice != order.totalCoPurPrice) {
            view.findViewById<TextView>(R.id.sellMoneyNum).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.sellMoneyNum).setText("总价" + order.totalCoPurPrice + "元，示例平台承销" + order.totalSellPrice + "元")
        }
        // For state 2 the remaining-shares text is cleared. preCharge then shows either the award
        // result or the buyer's own outcome, depending on needPersonId.
        if (order.state == 2) {
            if (needPersonId) {
                view.findViewById<TextView>(R.id.remain).text = ""

                // The verification code block appears only when there is an award above 0 and a
                // non-empty withdraw code. Otherwise the text reports the bought count with no
                // prize, for example "购3股，未中奖".
                if (awardPrice != null && awardPrice > 0 && !TextUtils.isEmpty(order.withdrawCashCode)) {
                    view.findViewById<TextView>(R.id.preCharge).setText("购" + order.buyCount + "股，税后可得" + order.withdrawCashPrice + "元")
                    view.findViewById<LinearLayout>(R.id.verifyCodeContainer).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.code).text = String.format(Locale.CHINA, "提现验证码:%s", order.withdrawCashCode)
                    view.findViewById<TextView>(R.id.copy).setOnClickListener {
                        // Copy failures are caught and only printed, so a clipboard error cannot
                        // crash the click.
                        try {
                            if (!TextUtils.isEmpty(order.withdrawCashCode)) {
                                CommonUtils.copyToClipboard(order.withdrawCashCode, context)
                                CommonUtils.showToast("复制成功", context)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                } else {
                    view.findViewById<TextView>(R.id.preCharge).setText(String.format(Locale.CHINA, "购%d股，未中奖", order.buyCount))
                }
            } else {
                view.findViewById<TextView>(R.id.remain).setText("")
                if (awardPrice != null) {
                    if (awardPrice > 0) {
                        // 中奖
                        view.findViewById<TextView>(R.id.preCharge).setText("中奖，共" + order.awardPrice.toString() + "元")
                    } else {
                        // 未中
                        view.findViewById<TextView>(R.id.preCharge).setText("未中奖")
                    }
                } else {
                    // 未中
                    view.findViewById<TextView>(R.id.preCharge).setText("未中奖")
                }
            }
        } else if (order.state == 1) {
            // Sold-out orders replace the remaining-shares count with a fixed label.
            view.findViewById<TextView>(R.id.remain).text = (("已售罄"))
        }

        // The adapter is set before the page listener is reattached, so the listener reads the
        // freshly bound detail.
        viewPager?.adapter = imagePagerAdapter
        setPageChangeListener()
        // The per-order view hides the buy button and shows orderStatus. Each orderState branch
        // also sets whether the verification code block is visible.
        if (needPersonId) {
            view.findViewById<TextView>(R.id.buy)?.visibility = View.GONE
            view.findViewById<TextView>(R.id.orderStatus)?.visibility = View.VISIBLE
            when (order.orderState) {
                2 -> {
                    // 成功购买
                    view.findViewById<TextView>(R.id.orderStatus)?.text = String.format(Locale.CHINA, "已购%d股", order.buyCount)
                    view.findViewById<LinearLayout>(R.id.verifyCodeContainer)?.visibility = View.GONE
                }
                3 -> {
                    // 中奖后未提现
                    view.findViewById<TextView>(R.id.orderStatus)?.text = String.format(Locale.CHINA, "已购%d股", order.buyCount)
                    // withdrawCashPrice is dereferenced with !!, so orderState 3 requires a
                    // non-null withdraw price. Above 0 shows the code with a contact-shop label,
                    // and 0 or less clears the status.
                    if (order.withdrawCashPrice!! > 0) {
                        view.findViewById<TextView>(R.id.remain)?.text = "未提现"
                        // 展示提现码
                        view.findViewById<LinearLayout>(R.id.verifyCodeContainer)?.visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.code)?.text = String.format(Locale.CHINA, "提现码：%s", order.withdrawCashCode)
                        view.findViewById<TextView>(R.id.copy)?.text = "联系店主提现"
                    } else {
                        view.findViewById<TextView>(R.id.orderStatus)?.text = ""
                        view.findViewById<LinearLayout>(R.id.verifyCodeContainer)?.visibility = View.GONE
                    }
                }
                4 -> {
                    // 已提现
                    view.findViewById<LinearLayout>(R.id.verifyCodeContainer)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.orderStatus)?.text = String.format(Locale.CHINA, "已购%d股", order.buyCount)
                    view.findViewById<TextView>(R.id.remain)?.text = "已提现"
                }
                // A failed confirmation shows the refund code in the same code block and relabels
                // the copy button.
                5 -> {
                    // 提现验证失败
                    view.findViewById<LinearLayout>(R.id.verifyCodeContainer)?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.orderStatus)?.text = String.format(Locale.CHINA, "%d股 确认失败", order.buyCount)
                    view.findViewById<TextView>(R.id.code)?.text = String.format(Locale.CHINA, "退款码：%s", order.withdrawCashCode)
                    view.findViewById<TextView>(R.id.copy)?.text = "联系店主退款"
                }
                6 -> {
                    // 订单退款完成
                    view.findViewById<LinearLayout>(R.id.verifyCodeContainer)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.orderStatus)?.text = String.format(Locale.CHINA, "%d股 退款完成", order.buyCount)
                }
                else -> {
                    // 订单其他状态
                    view.findViewById<LinearLayout>(R.id.verifyCodeContainer)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.orderStatus)?.text = String.format(Locale.CHINA, "已购%d股", order.buyCount)
                }
            }
        }
        // The copy button opens the shop-WeChat dialog. On btn_ok it copies the shop id, or an
        // empty string when the id is empty.
        view.findViewById<TextView>(R.id.copy)?.setOnClickListener {
            presenter?.showBuyDialog("店主微信：" + order.shopWeixin,
                    "复制微信号",
                    View.OnClickListener { view ->
                        if (view.id == R.id.btn_ok) {
                            var wxCode: String? = "";
                            if (!TextUtils.isEmpty(order.shopWeixin)) {
                                wxCode = order.shopWeixin;
                            }
                            CommonUtils.copyToClipboard(wxCode, context)
                            CommonUtils.showToast("微信号已经复制到剪切板", context)
                        }
                    })
        }
        // copy_code copies the withdraw code as it stands, with no empty check.
        view.findViewById<TextView>(R.id.copy_code)?.setOnClickListener {
            CommonUtils.copyToClipboard(order.withdrawCashCode, context)
            CommonUtils.showToast("复制成功", context)
        }
    }

    /**
     * Shows one ImageView per ticket image URL. A null list counts as zero pages.
     */
    private class ImagePagerAdapter(val context: Context, val items: ArrayList<String>?) : PagerAdapter() {

        override fun getCount(): Int {
            return items?.size ?: 0;
        }

        /**
         * Each page is a full-size ImageView that is added to the container and also returned as
         * the page key. isViewFromObject and destroyItem rely on that identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var view = ImageView(context)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            var model: Any?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                model = GlideUrlModel(items?.get(position))
            } else {
                model = GlideLegacyUrlModel(items?.get(position))
            }
            // Glide is given the application instance, so these loads follow the application's
            // lifecycle rather than the fragment's.
            val requestBuilder = Glide.with(DoubleBallApplication.getInstance()).load(model)
            requestBuilder.dontAnimate()
            requestBuilder.placeholder(R.drawable.information_placeholder)
            requestBuilder.error(R.drawable.information_placeholder)
            requestBuilder.centerCrop()
            requestBuilder.into(view)
            container.addView(view)

            // A tap opens the image browser with this page's position and the whole URL list, so
            // the browser opens on the tapped image.
            view.setOnClickListener {
                MultiTabActivity.startFragmentSpec(context,
                        FragmentSpec(ImageBrowseFragment::class.java)
                                .putIntArg("item_type", 201)
                                .putIntArg("item_position", position)
                                .putSerializableArg("item_list", items))
            }
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView(item as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }
}
