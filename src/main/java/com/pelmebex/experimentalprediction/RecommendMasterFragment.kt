/*
 * Shows the prediction home screen for one lottery key: a header with a scrolling marquee, a
 * summary of how many experts hit last period and shortcut buttons, above a list of recommended
 * experts, refund-if-miss experts and PK games. Loading is lazy: onCreateView sets isFirstLoad, so
 * onResume stops early until LazyLoadingFragment calls loadData with visibility true, which then
 * fetches the list, marquee and hit counts once. After that, onResume refetches the list or
 * marquee only when they are empty. homeItems survives view recreation, while onDestroyView
 * cancels the list and hit-count requests and drops the marquee and hit-count caches. HomeAdapter
 * renders each (type, payload) pair with a layout picked by its type.
 */
package com.pelmebex.experimentalprediction

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelmebex.common.adapter.base.BaseRecyclerAdapter
import com.pelmebex.common.adapter.base.BaseViewHolder
import common.helper.view.extension.visibility.setGone
import common.helper.view.extension.visibility.setVisible
import com.pelmebex.common.trend.TrendUtil
import com.pelmebex.common.widget.CommonViewStatusLayout
import com.pelmebex.common.widget.XRecyclerViewWithTips
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.domain.User
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.ResponseParser
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.view.HeadPortraitView
import com.pelmebex.doubleball.LazyLoadingFragment
import com.pelmebex.experimentalprediction.game.Game
import com.pelmebex.experimentalprediction.game.PredictData2
import com.pelmebex.experimentalprediction.game.PredictHitCount
import com.pelmebex.experimentalprediction.module.Master
import com.pelmebex.experimentalprediction.net.ApiClient
import com.pelmebex.experimentalprediction.net.PredictionApi
import com.pelmebex.experimentalprediction.net.RequestListener
import com.pelmebex.experimentalprediction.net.RequestManager
import com.pelmebex.experimentalprediction.net.RequestType
import com.pelmebex.experimentalprediction.screen.GameListActivity
import com.pelmebex.experimentalprediction.screen.PredictionHitListActivity
import com.pelmebex.experimentalprediction.screen.RecommendMasterListActivity
import com.pelmebex.experimentalprediction.ext.clolor
import com.pelmebex.login.LoginActivity
import com.pelmebex.login.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import mango.common.navigation.FragmentSpec
import mango.common.navigation.MultiTabActivity

/**
 * 专家推荐界面
 */
class RecommendMasterFragment : LazyLoadingFragment(), View.OnClickListener, RequestListener {
    /**
     * Carries the hit-count request. It is replaced in onDestroyView, so it is a var.
     */
    private var requestHelper = RequestManager()

    /**
     * 根布局视图
     */
    private var rootView: View? = null
    /**
     * Rebuilt in every onCreateView, but always around the same homeItems list, so a recreated
     * view shows the old rows at once.
     */
    private var adapter: HomeAdapter? = null
    private var recyclerView: XRecyclerView? = null
    /**
     * 彩种key标志
     */
    private var lotteryKey: String? = null
    /**
     * 刷新次数
     */
    private var refreshCount: Int = 0
    /**
     * Loading and error overlay: animated while homeItems is empty, hidden by showHomeItems, shown
     * with a flag by showError.
     */
    private var statusLayout: CommonViewStatusLayout? = null
    private var headerView: View? = null
    private var recyclerWithTips: XRecyclerViewWithTips? = null
    private var marqueeView: MarqueeView? = null
    private var marqueeTexts: ArrayList<String>? = null
    /**
     * Set in onCreateView and cleared by the first visible loadData call. While set, onResume does
     * no loading, so the first fetch waits until the tab is really shown.
     */
    private var isFirstLoad: Boolean = false

    /**
     * Cached result of loadHitCounts; loadData refetches only when this is null or empty.
     */
    private var hitCounts: List<PredictHitCount>? = null
    private var hitCountContainer: LinearLayout? = null
    private var hitCountGroup: LinearLayout? = null
    private var hitCountTitleView: View? = null
    /**
     * Hidden and shown together with the hit-count group and title, so the whole summary block
     * disappears as one unit.
     */
    private var fourthView: View? = null

    /**
     * Holds only the loadMasters subscription; onDestroy and onDestroyView dispose it.
     */
    private var disposable: Disposable? = null
    /**
     * Flat, ordered rows for the adapter. Each pair's first element selects the layout and the
     * second is the Master or Game shown in that row.
     */
    private val homeItems: MutableList<Pair<PredictionHomeType, Any>> = ArrayList()

    override fun onDestroy() {
        super.onDestroy()
        // Stops a list request that is still running after the fragment itself is gone.
        disposable?.dispose()
    }

    companion object {
        /**
         * @param lotteryKey   彩种key
         */
        fun newInstance(lotteryKey: String): RecommendMasterFragment {
            // The lottery key is passed through arguments, which onCreateView reads back under the
            // same "lotteryKey" name.
            val fragment = RecommendMasterFragment()
            val args = Bundle()
            args.putString("lotteryKey", lotteryKey)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        lotteryKey = arguments!!.getString("lotteryKey")
        // The rows and the header below are all built on this root. Views are looked up through
        // rootView before initViews runs.
        rootView = inflater!!.inflate(R.layout.prediction_child_layout, container, false)
        recyclerWithTips = rootView!!.findViewById(R.id.list) as XRecyclerViewWithTips
        statusLayout = rootView!!.findViewById(R.id.empty_view) as CommonViewStatusLayout
        recyclerView = recyclerWithTips!!.recyclerView
        lotteryKey = arguments!!.getString("lotteryKey")
        initViews(inflater, recyclerView)
        // On the first creation the list is empty, so the loading state shows. On recreation with
        // cached rows it stays as the layout left it.
        if (homeItems.size <= 0) {
            statusLayout!!.visibility = View.VISIBLE
            statusLayout!!.showStatusAnimated("", true)
        }
        isFirstLoad = true
        contentView = rootView
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Runs even while isFirstLoad is set, so the marquee starts as soon as the view resumes.
        // loadData also starts and stops it by visibility.
        marqueeView?.startFlipping()

        if (isFirstLoad) {
            return
        }
        // Retries after an earlier failure, which leaves homeItems empty. Hit counts are not
        // retried here; only loadData fetches them.
        if (homeItems.size == 0) {
            loadMasters()
        }
        if (marqueeTexts == null || marqueeTexts!!.size == 0) {
            loadMarqueeTexts()
        }
    }

    override fun onPause() {
        super.onPause()
        marqueeView?.stopFlipping()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This cancels requests made through requestHelper, which includes the hit-count request.
        // loadMasters and loadMarqueeTexts do not go through it. A disposed helper refuses new
        // requests, so a fresh one serves the recreated view.
        requestHelper.dispose()
        requestHelper = RequestManager()
        disposable?.dispose()
        // Clearing both caches makes the next first visible loadData fetch the marquee and hit
        // counts again for the new header views. homeItems is kept, so the list is not refetched.
        marqueeTexts = null
        hitCounts = null
    }

    override fun loadData(isVisibleToUser: Boolean) {
        // Flipping follows visibility, so a hidden tab does not keep animating its marquee.
        if (isVisibleToUser) {
            marqueeView?.startFlipping()
        } else {
            marqueeView?.stopFlipping()
        }
        if (!isVisibleToUser) {
            return
        }
        // The one-time load runs only on the first visible call after onCreateView. Later
        // visibility changes only toggle the marquee.
        if (isFirstLoad) {
            isFirstLoad = false
            if (homeItems.size == 0) {
                loadMasters()
            }
            if (marqueeTexts == null || marqueeTexts!!.size == 0) {
                loadMarqueeTexts()
            }
            if (hitCounts == null || hitCounts!!.size == 0) {
                loadHitCounts()
            }
        }
    }

    fun showHomeItems(list: List<Pair<PredictionHomeType, Any>>) {
        // The overlay hides for both outcomes. An empty result still removes the loading state but
        // leaves any earlier rows in place.
        statusLayout?.visibility = View.GONE
        if (!list.isEmpty()) {
            // The whole list is replaced rather than appended, because each fetch returns every
            // section at once.
            homeItems.clear()
            homeItems.addAll(list)
            adapter?.notifyDataSetChanged()
            refreshCount++
            recyclerView?.refreshComplete()
        } else {
            // Only completes the loading footer; the list itself is unchanged.
            recyclerView?.loadMoreComplete()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(inflater: LayoutInflater, recyclerView: XRecyclerView?) {
        // The adapter gets the live homeItems list, so showHomeItems only needs
        // notifyDataSetChanged after changing it.
        adapter = HomeAdapter(activity!!, homeItems)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        // Pull-to-refresh and paging are both off; data arrives only through loadMasters.
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(false)
        recyclerView?.setAdapter(adapter)
        // The header is inflated with the list as parent for layout params, but added through
        // addHeaderView rather than attached directly.
        headerView = inflater.inflate(R.layout.predication_child_layout_prediction_dl, recyclerView, false).apply {
            marqueeView = findViewById(R.id.marqueeView) as MarqueeView
            (findViewById(R.id.pridicthitcount_title) as TextView).text = "${TrendUtil.getLotteryName(lotteryKey)}上期结果汇总"

            // hitCountContainer and hitCountGroup are found by the same id, so they are the same
            // view: the click target that also holds the summary rows.
            hitCountContainer = findViewById(R.id.pridicthitcount_group) as LinearLayout

            hitCountGroup = findViewById(R.id.pridicthitcount_group) as LinearLayout
            hitCountTitleView = findViewById(R.id.pridicthitcount_title)
            fourthView = findViewById(R.id.fourth)
            hitCountGroup?.setOnClickListener {
                // With no lottery key, this falls back to a fixed key for the hit list screen.
                startActivity(PredictionHitListActivity.newIntent(activity!!, lotteryKey ?: "shuangseqiu"))
            }
            // Routes the header buttons, the marquee and the collection entry to onClick.
            CommonUtils.setClickListenerForIds(this, this@RecommendMasterFragment,
                    R.id.tv_prechild_rankinglist,
                    R.id.tv_prechild_serial,
                    R.id.tv_prechild_publish,
                    R.id.tv_prechild_notice,
                    R.id.marqueeView,
                    R.id.collection)
        }
        recyclerView?.addHeaderView(headerView)
    }

    private fun loadMasters() {
        // Fetches the index and flattens it into rows on the io thread. Only the result is handed
        // to the main thread, so the adapter list is never touched off that thread.
        disposable = ApiClient.createPredictService().getPredictIndex(lotteryKey)
                .subscribeOn(Schedulers.io())
                .map { data: PredictData2 ->
                    val list: MutableList<Pair<PredictionHomeType, Any>> = ArrayList()
                    // Order is fixed as recommended, then refund, then PK. bindItem needs each
                    // type to form one contiguous run.
                    for (master in data.recommendData) {
                        list.add(Pair(PredictionHomeType.RECOMMENDMASTER, master as Any))
                    }
                    for (master in data.unwinData) {
                        list.add(Pair(PredictionHomeType.UNWIN, master as Any))
                    }
                    // For "qilecai", the PK section is left out even when the server sends games.
                    if (lotteryKey != "qilecai") {
                        for (game in data.pkData) {
                            list.add(Pair(PredictionHomeType.PKDATA, game as Any))
                        }
                    }
                    list
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list -> showHomeItems(list) }, { showError("") })
    }

    @SuppressLint("SetTextI18n")
    private fun loadHitCounts() {
        // Uses the retrofit2 client, unlike loadMasters, so the request goes through requestHelper
        // and is cancelled with the view.
        val service = ApiClient.retrofit2.create(PredictionApi::class.java)
        requestHelper.subscribeSingle(service.getPredictHitCount(lotteryKey),
                RequestType.TYPE_PREDICT_HIT_COUNT,
                object : RequestListener {
                    override fun onRequestError(requestType: RequestType, errorMessage: String) {
                        super.onRequestError(requestType, errorMessage)
                        // On error the title, group and fourth view are hidden, so no empty
                        // summary block is left.
                        hitCountGroup?.setGone()
                        hitCountTitleView?.setGone()
                        fourthView?.setGone()
                    }
                }) { counts ->
            hitCounts = counts
            if (counts!!.isNotEmpty()) {
                hitCountGroup?.setVisible()
                hitCountTitleView?.setVisible()
                fourthView?.setVisible()
                // Old rows are removed first, so a reload does not stack a second set of summary
                // lines.
                hitCountContainer?.removeAllViews()
                for (hitCount in counts) {
                    hitCountContainer?.let { container ->
                        val view = TextView(activity).apply {
                            gravity = Gravity.CENTER
                            setTextSize(13f)
                            setTextColor(Color.parseColor("#444444"))
                        }
                        // Example: masterNums "12" and awards "3注" give "12名专家命中3注". The red span
                        // starts at index 7, where the awards text begins, and runs to the end.
                        // The bold span covers 0 to 2.
                        val content = hitCount.masterNums + "名专家命中" + hitCount.awards
                        val str = SpannableString(content)
                        // The index search ignores case. A null awards value searches for the
                        // empty string, which matches at 0, so the whole line turns red.
                        str.setSpan(ForegroundColorSpan(Color.parseColor("#d91d36")), content.indexOf(hitCount.awards ?: "", 0, true), str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // The bold span ends at masterNums' length, so it lines up only because
                        // masterNums opens the string and is found at index 0.
                        str.setSpan(StyleSpan(Typeface.BOLD), content.indexOf(hitCount.masterNums ?: "", 0, true), hitCount.masterNums?.length
                                ?: str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        view.text = str
                        container.addView(view)
                    }
                }
            } else {
            // An empty list is treated like an error: the whole summary block is hidden.
            hitCountGroup?.setGone()
            hitCountTitleView?.setGone()
            fourthView?.setGone()
                }
        }
    }

    private fun loadMarqueeTexts() {
        // The marquee view is updated straight from the result, and the list is cached so onResume
        // and loadData skip refetching.
        MasterRankApi.getInstance().loadMarqueeTexts(lotteryKey).subscribeOn(AndroidSchedulers.mainThread())
                .map(StringToListMapper)
                .subscribe(Consumer<ArrayList<String>> { list ->
                    marqueeView!!.show(list)
                    marqueeTexts = list
                }, StackTracePrinter)
    }

    private object StringToListMapper : Function<String, ArrayList<String>> {
        /**
         * Turns the raw response text into the marquee lines using the shared ResponseParser.
         */
        override fun apply(t: String): ArrayList<String> {
            return ResponseParser.parseStringList(t)
        }
    }

    private object StackTracePrinter : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // Marquee errors are only printed, so a failed fetch leaves the marquee as it was, and
            // marqueeTexts stays unset for the next retry.
            t.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both rank buttons open the same grid fragment. The type argument, 0 here and 1 for
            // the serial button, decides which ranking it shows.
            R.id.tv_prechild_rankinglist -> MultiTabActivity.startFragmentSpec(activity,
                    FragmentSpec(PredictionRankGridFragment::class.java).putStringArg("lotterykey", lotteryKey).putIntArg("type", 0))
            R.id.tv_prechild_serial -> MultiTabActivity.startFragmentSpec(activity,
                    FragmentSpec(PredictionRankGridFragment::class.java).putStringArg("lotterykey", lotteryKey).putIntArg("type", 1)
            )
            R.id.tv_prechild_publish -> MultiTabActivity.startFragmentSpec(activity,
                    FragmentSpec(PredictionNewPublishFragment::class.java).putStringArg("lotterykey", lotteryKey))
            R.id.tv_prechild_notice -> MultiTabActivity.startFragmentSpec(activity,
                    FragmentSpec(PredictionNoticeGridFragment::class.java).putStringArg("lotterykey", lotteryKey))
            R.id.marqueeView -> MultiTabActivity.startFragmentSpec(activity,
                    FragmentSpec(RealtimeInfoFragment::class.java).putStringArg("lotterykey", lotteryKey))
            // The collection screen goes through ensureLogin with its target spec. Note this one
            // passes the key as "lottery_key", not "lotterykey".
            R.id.collection -> UserManager.getInstance().ensureLogin(activity,
                    FragmentSpec(MyCollectionFragment::class.java).putStringArg("lottery_key", lotteryKey))
            else -> {
            }
        }
    }

    /**
     * Both request callbacks only delegate to the RequestListener defaults.
     */
    override fun onRequestError(requestType: RequestType, errorMessage: String) {
        super.onRequestError(requestType, errorMessage)
    }

    override fun onRequestStart(requestType: RequestType) {
        super.onRequestStart(requestType)
    }

    fun showError(message: String) {
        statusLayout?.visibility = View.VISIBLE
        // The false flag marks this as an error state, unlike the animated loading state set in
        // onCreateView.
        statusLayout?.showStatusWithFlag(message, false)
    }

    /**
     * 推荐专家，不中退款，pk
     */
    inner class HomeAdapter(context: Context, list: List<Pair<PredictionHomeType, Any>>) : BaseRecyclerAdapter<Pair<PredictionHomeType, Any>>(context, list) {
        /**
         * Row types map to view types 0, 1 and 2. Any other type gets -1, which getLayoutRes
         * renders with the master layout.
         */
        override fun resolveViewType(position: Int, item: Pair<PredictionHomeType, Any>): Int {
            return when (item.first) {
                PredictionHomeType.RECOMMENDMASTER -> 0
                PredictionHomeType.UNWIN -> 1
                PredictionHomeType.PKDATA -> 2
                else -> -1
            }
        }

        override fun getLayoutRes(viewType: Int): Int {
            return when (viewType) {
                0 -> R.layout.prediction_tab_master
                1 -> R.layout.prediction_tab_unwin
                2 -> R.layout.prediction_tab_pk
                else -> R.layout.prediction_tab_master
            }
        }

        /**
         * A row shows its title when it is first in the list or its type differs from the previous
         * row. It shows its "more" link when it is last in the list or its type differs from the
         * next row. The title and "more" checks are made independently of each other.
         * Example: types [R, R, U, U] give titles at 0 and 2 and "more" at 1 and 3. This relies on
         * loadMasters adding each type as one contiguous run.
         */
        override fun bindItem(holder: BaseViewHolder, position: Int, item: Pair<PredictionHomeType, Any>) {
            var showTitle = position == 0
            var showMore = position == items.size - 1
            if (position > 0 && item.first != items.get(position - 1).first) {
                showTitle = true
            }
            if (position < items.size - 1 && item.first != items.get(position + 1).first) {
                showMore = true
            }
            holder.setVisibleOrGone(R.id.title, showTitle)
            holder.setVisibleOrGone(R.id.more, showMore)
            if (showMore) {
                // The "more" link opens the full list for its section. Only PK games require
                // login: without it, the game list intent is handed to LoginActivity to open
                // afterwards.
                holder.setOnClickListener(R.id.more) { _: View? ->
                    when (item.first) {
                        PredictionHomeType.RECOMMENDMASTER -> {
                            activity!!.startActivity(RecommendMasterListActivity.createIntent(activity!!, lotteryKey
                                    ?: ""))
                        }
                        PredictionHomeType.UNWIN -> {
                            val intent = Intent(activity, UnwinRefundActivity::class.java)
                            intent.putExtra("lottery_key", lotteryKey)
                            activity!!.startActivity(intent)
                        }
                        PredictionHomeType.PKDATA -> {
                            if (!User.isCurrentUserLogin()){
                                LoginActivity.startWithIntent(activity, GameListActivity.newIntent(activity!!, lotteryKey
                                        ?: ""))
                           }else{
                                startActivity(GameListActivity.newIntent(activity!!, lotteryKey
                                        ?: ""))
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            val obj = item.second
            // The type check and the payload's class must agree. A row whose payload is of the
            // wrong class skips every branch and keeps whatever the recycled view last showed.
            if (item.first == PredictionHomeType.RECOMMENDMASTER && obj is Master) {
                val master = obj
                holder.setText(R.id.tv_prechild_dedc, master.recRea)
                val head = holder.findView<View>(R.id.hiv_prechild_header) as HeadPortraitView
                head.loadImage(master.icon, false)
                holder.setText(R.id.tv_prechild_title, master.name)
                holder.setVisibleOrGone(R.id.iv_prechild_paidfalg, master.isMaster == 1)
                // Opens the predict detail with a fixed source label. defPreIds is taken from
                // extra, or left empty when extra is null.
                holder.setOnClickListener(R.id.group) {
                    PredictionNavigator.openMasterDetailForPredict(this@RecommendMasterFragment.context, lotteryKey,
                            master.masterId,
                            master.recRea,
                            "",
                            "旺彩推荐",
                            if (master.extra == null) "" else master.extra.defPreIds) }
                val extra = master.extra
                // The view and purchase line is shown when either count is non-empty. A missing
                // count is then left blank.
                val hasUserStatist = extra != null && (!TextUtils.isEmpty(extra.adminRevNum) || !TextUtils.isEmpty(extra.adminOrdNum))
                holder.setVisibleOrGone(R.id.master_info, hasUserStatist)
                if (hasUserStatist) {
                    holder.setText(R.id.master_info, "查看：${extra!!.adminRevNum ?: ""} 购买：${extra.adminOrdNum ?: ""}")
                }
                // The achievement line hides for a null or empty betAch, so no blank gap is left.
                holder.setVisibleOrGone(R.id.tv_prechild_masterachievement, !TextUtils.isEmpty(master.betAch))
                holder.setText(R.id.tv_prechild_masterachievement, master.betAch)
            } else if (item.first == PredictionHomeType.UNWIN && obj is Master) {
                val master = obj
                val recRea = master.recRea
                holder.setText(R.id.tv_prechild_dedc, recRea)
                val head = holder.findView<View>(R.id.hiv_prechild_header) as HeadPortraitView
                head.loadImage(master.icon, false)
                holder.setText(R.id.tv_prechild_title, master.name)
                holder.setVisibleOrGone(R.id.iv_prechild_paidfalg, master.isMaster == 1)
                holder.setOnClickListener(R.id.group) {
                    // This variant takes masterId as a string and a different source label than
                    // the recommend row.
                    PredictionNavigator.openMasterDetail(activity,
                            lotteryKey,
                            "${master.masterId}",
                            recRea,
                            if (master.extra != null) master.extra.defPreIds else "",
                            "不中退款")
                }
                val extra = master.extra
                val hasUserStatist = extra != null && (!TextUtils.isEmpty(extra.adminRevNum) || !TextUtils.isEmpty(extra.adminOrdNum))
                holder.setVisibleOrGone(R.id.master_info, hasUserStatist)
                if (hasUserStatist) {
                    holder.setText(R.id.master_info, "查看：${extra!!.adminRevNum ?: ""} 购买：${extra.adminOrdNum ?: ""}")
                }
                // recAch is read without a null check, so refund rows depend on the server always
                // sending it.
                holder.setText(R.id.tv_refund_item_righttop, master.recAch.record)
                holder.setText(R.id.tv_refund_item_rightbottom, "上期第${master.recAch.rank}名")
            } else if (item.first == PredictionHomeType.PKDATA && obj is Game) {
                val head = holder.findView<HeadPortraitView>(R.id.hiv_prechild_header)
                val game = obj
                val profile = game.user
                // A missing user leaves the avatar and nickname null rather than skipping the row.
                head.loadImage(profile?.avatar, false)
                holder.setText(R.id.username, profile?.nickname)
                holder.setText(R.id.pkname, game.pkName)
                val content = "PK胜利返${game.cent}倍"
                val txt: TextView = holder.findView<TextView>(R.id.cent)
                val str = SpannableString(content)
                // "PK胜利返" is five characters, so the range starts at 5 and spans the cent text.
                // Example: cent "2" gives "PK胜利返2倍" and range 5 to 6. A null cent gives the empty
                // range 5 to 5.
                str.clolor(5, if (game.cent == null) 5 else game.cent!!.length + 5,
                        Color.parseColor("#d91d36"))
                txt.text = str
                val groupView = holder.findView<RelativeLayout>(R.id.group)
                // The whole card leads to the game list, with the same login gate as the PK "more"
                // link.
                groupView.setOnClickListener{
                    if (!User.isCurrentUserLogin()){
                        LoginActivity.startWithIntent(activity, GameListActivity.newIntent(activity!!, lotteryKey
                                ?: ""))
                    }else{
                        startActivity(GameListActivity.newIntent(activity!!, lotteryKey
                                ?: ""))
                    }
                }
            }
        }
    }
}
