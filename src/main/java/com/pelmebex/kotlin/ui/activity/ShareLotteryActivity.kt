/*
 * Loads the latest lottery results, groups them into four keyed sections and shows only the
 * lottery types the user has picked, in the user's order, so some can be chosen and passed on to
 * the poster screen. Results come either from the network request started by loadLotteryData
 * (delivered to onSuccess) or from the cached response text read by fetchLotteryData. Both paths
 * clear and refill the shared LotteryConfigManager.lotteryItems and listCache maps before the list
 * is rebuilt. The selection is a comma-joined string under the "_station_helper_pf_" preference;
 * onResume compares it with lastSelection to decide whether to reload.
 */
package com.pelmebex.kotlin.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import app.lottery.adapter.LotteryListAdapter2
import com.pelmebex.common.cache.ConfigCacheUtil
import com.pelmebex.common.fragment.AddAttentionFragment
import com.pelmebex.common.lotteryopen.LotteryItem
import com.pelmebex.common.lotteryopen.LotteryResultSection
import com.pelmebex.common.lotteryopen.SectionItem
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult
import com.pelmebex.common.lotteryopen.lotteryresult.RedOnlyLotteryResult
import com.pelmebex.common.menu.LotteryMenuProvider
import com.pelmebex.common.menu.MenuProxy
import com.pelmebex.common.util.CollectionUtil
import com.pelmebex.common.widget.XRecyclerListWithLoadingView
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.core.net.ResponseParser
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.ItemConfig
import com.pelmebex.core.util.LotteryConfigManager
import com.pelmebex.core.util.PrefsHelper
import com.pelmebex.core.view.StateViewController
import java.util.Arrays
import kotlinx.android.synthetic.main.share_lottery_activity.*
import mango.common.navigation.MultiTabActivity
import org.json.JSONObject

/**
 * Lets the user choose lottery types and goes on to make a result poster from them.
 */
class LotteryStationHelperActivity : ActivityBase(), ResponseListener {
    private var recyclerView: XRecyclerView? = null
    var adapter: LotteryListAdapter2? = null
        private set

    /**
     * Section slots persist across loads; a load whose data lacks a key leaves that section's
     * earlier items in place.
     */
    private val sections = SectionList()
    /**
     * Lottery keys in the order read from the stored selection string; this order drives the
     * display order.
     */
    private val selectedTypes = ArrayList<String>()
    /**
     * The same list instance is handed to the adapter, so clearing and refilling it changes what
     * the adapter shows.
     */
    private val displayItems = ArrayList<Any>()
    /**
     * True only between onCreate and the first onResume, so the resume right after creation does
     * not reload what onCreate already requested.
     */
    private var skipResumeRefresh = false
    /**
     * Raw stored selection as last read by loadSelection; stays empty when nothing was stored,
     * even after the default is written.
     */
    private var lastSelection = ""

    private class LotteryTypeSection(val key: String) {
        var items: ArrayList<*>? = null
    }

    /**
     * Fixed order of the four section keys; "shoucang" is filled but never copied into listCache.
     */
    private class SectionList : ArrayList<LotteryTypeSection>(4) {
        init {
            add(LotteryTypeSection("shoucang"))
            add(LotteryTypeSection("quanguo"))
            add(LotteryTypeSection("difang"))
            add(LotteryTypeSection("gaopin"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base class sees the page name during its own setup.
        pageName = "开奖海报制作页面"
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_lottery_activity)
        setupUi()
        loadLotteryData()
        skipResumeRefresh = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The selection is persisted after super.onDestroy(), from the in-memory selectedTypes,
        // only once it has been loaded.
        if (selectedTypes.isNotEmpty()) {
            saveSelection()
        }
    }

    override fun onError(type: Int, data: Any?, context: Any?): Boolean {
        val loadingView = findViewById<XRecyclerListWithLoadingView>(R.id.xLoadingView)
        // Retry re-sends the same network request, whose result arrives in onSuccess or onError
        // again.
        loadingView.statusLayout.viewStatusManager.showRequestError(data, object : StateViewController.RetryListener {
            override fun onRetry() {
                loadLotteryData()
            }
        })
        return false
    }

    override fun onPause() {
        super.onPause()
        adapter?.saveSelectedItems()
    }

    override fun onResume() {
        super.onResume()
        // Reload when the stored selection changed since the last read or either side is empty;
        // for example lastSelection "daletou" and stored "daletou,pailie3" triggers
        // fetchLotteryData.
        val selection = PrefsHelper.getInstance().getStringOrDefault("_station_helper_pf_", "")
        if ((lastSelection != selection || TextUtils.isEmpty(selection) || TextUtils.isEmpty(lastSelection)) && !skipResumeRefresh) {
            fetchLotteryData()
            adapter?.saveSelectedItems()
        }
        skipResumeRefresh = false
    }

    override fun onSuccess(type: Int, data: Any?, context: Any?) {
        hideProgressDialog()
        // The shared caches are wiped before rebuilding, so any other reader of
        // LotteryConfigManager briefly sees them empty.
        LotteryConfigManager.lotteryItems.clear()
        LotteryConfigManager.listCache.clear()
        val map = LotteryConfigManager.openListCache
        for (section in sections) {
            val items = map[section.key]
            if (items != null) {
                section.items = buildItems(items)
            }
            if (section.key != "shoucang") {
                LotteryConfigManager.listCache[section.key] = section.items
            }
        }
        val cache = LotteryConfigManager.listCache
        // Whether the national group exists decides between showing the list and the empty state.
        if (cache?.get("quanguo") != null) {
            displayItems.clear()
            displayItems.addAll(collectDisplayItems())
            adapter?.loadSelectedItems()
            findViewById<XRecyclerListWithLoadingView>(R.id.xLoadingView).showRecyclerView()
        } else {
            findViewById<XRecyclerListWithLoadingView>(R.id.xLoadingView).statusLayout.viewStatusManager.showEmpty("")
        }
    }

    private fun createItemConfigs(key: String): ArrayList<ItemConfig> {
        // A new MenuProxy with a LotteryMenuProvider is created for every lottery item built.
        val proxy = MenuProxy()
        proxy.setProvider(LotteryMenuProvider())
        return proxy.getBaseItems(key)
    }

    /**
     * Flattens result sections into a heading followed by its lottery entries; a section titled
     * "X" with two results yields three entries, and an untitled one yields just the two. Each
     * entry is also registered in lotteryItems by key, so a repeated key keeps the last one.
     */
    private fun buildItems(results: ArrayList<LotteryResultSection>?): ArrayList<Any> {
        val items = ArrayList<Any>()
        if (results != null) {
            for (i in 0 until results.size) {
                val section = results[i]
                if (!TextUtils.isEmpty(section.title)) {
                    val sectionItem = SectionItem()
                    sectionItem.title = section.title
                    sectionItem.position = R.drawable.icon_locate
                    items.add(sectionItem)
                }
                for (result in section.results) {
                    val item = LotteryItem()
                    item.previousResult = createRedOnlyResult(result)
                    val key = result.config.key
                    item.configs = createItemConfigs(key)
                    item.latestResult = result
                    items.add(item)
                    val map = LotteryConfigManager.lotteryItems
                    map?.put(key, item)
                }
            }
        }
        return items
    }

    // Keeps only the selected lottery types, ordered as the user arranged them.
    private fun collectDisplayItems(): ArrayList<Any> {
        // Re-reads the stored selection so filtering always uses the current preference, and
        // updates lastSelection as a side effect.
        loadSelection()
        val national = LotteryConfigManager.listCache[nationalKey]
        val provincial = LotteryConfigManager.listCache[localKey]
        val highFreq = LotteryConfigManager.listCache[highFreqKey]
        val matched = ArrayList<Any>()
        // Absent groups are skipped; favorites are never consulted here.
        for (source in listOfNotNull(national, provincial, highFreq)) {
            val group = ArrayList<Any>()
            for (entry in source) {
                if (entry is LotteryItem) {
                    val key = entry.latestResult?.config?.key
                    if (key != null && selectedTypes.contains(key)) {
                        group.add(entry)
                    }
                }
            }
            matched.addAll(group)
        }
        val ordered = ArrayList<Any>()
        // Second pass reorders matches by selection order, e.g. selection "daletou,shuangseqiu"
        // puts daletou first; selected keys with no loaded entry are dropped, and a key found in
        // two groups appears twice.
        for (type in selectedTypes) {
            for (j in matched.indices) {
                val entry = matched[j]
                if (entry is LotteryItem) {
                    val key = entry.latestResult?.config?.key
                    if (type == key) {
                        ordered.add(matched[j])
                    }
                }
            }
        }
        return ordered
    }

    private fun loadLotteryData() {
        // This activity is passed as the listener, so the response is handled by onSuccess or
        // onError.
        MasterRankApi.getInstance().loadLatestResults(REQUEST_CODE, this, LotteryConfigManager.lotteryConfigs)
    }

    private fun setupUi() {
        setTitleVisible()
        setTitleText(getString(R.string.choose_lottery_type))
        setRightTitle(getString(R.string.add_more))
        setupRecyclerView()
        setupListeners()
    }

    private fun setupRecyclerView() {
        adapter = LotteryListAdapter2(this, true, displayItems)
        val loadingView = xLoadingView
        recyclerView = loadingView.recyclerViewWithTips.recyclerView
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // Pull-to-refresh and load-more are off; reloads happen only through onResume or the error
        // retry.
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(false)
        recyclerView?.setNoMore(true)
        recyclerView?.setHomeStyle(false)
        recyclerView?.setRefreshProgressStyle(-1)
        recyclerView?.adapter = adapter
    }

    private fun setupListeners() {
        goNext.setOnClickListener {
            // At least one entry must be selected before moving on; the selection is sent as the
            // "list" extra with "type" 2.
            if (CollectionUtil.isNullOrEmpty(adapter?.getSelectedItems())) {
                CommonUtils.showToast(getString(R.string.at_less_select_one), this@LotteryStationHelperActivity)
            } else {
                val intent = Intent(this@LotteryStationHelperActivity, LotteryStationPosterActivity::class.java)
                intent.putExtra("type", 2)
                intent.putExtra("list", adapter?.getSelectedItems())
                startActivity(intent)
            }
        }
        setRightIconClickListener(object : ActivityBase.RightIconClickListener {
            override fun onClick() {
                val bundle = Bundle()
                // The fragment gets the preference key as a flag; any change it stores is picked
                // up by the string comparison in onResume.
                bundle.putBoolean("_station_helper_pf_", true)
                MultiTabActivity.startFragmentForResult(
                        this@LotteryStationHelperActivity, 0, AddAttentionFragment::class.java, bundle)
            }
        })
    }

    /**
     * Same display step as the end of onSuccess, run after fetchLotteryData rebuilds the caches.
     */
    private fun updateView() {
        val cache = LotteryConfigManager.listCache
        if (cache?.get(nationalKey) != null) {
            displayItems.clear()
            displayItems.addAll(collectDisplayItems())
            adapter?.loadSelectedItems()
            xLoadingView.showRecyclerView()
        } else {
            xLoadingView.statusLayout.viewStatusManager.showEmpty("")
        }
    }

    /**
     * Joins the keys with commas and strips the trailing one, e.g. ["a","b"] gives "a,b," then
     * "a,b".
     */
    private fun saveSelection() {
        var buffer: StringBuilder = StringBuilder()
        for (type in selectedTypes) {
            val builder = buffer
            builder.append(type).append(",")
            buffer = builder
        }
        if (buffer.contains(",") && buffer.isNotEmpty()) {
            buffer = StringBuilder(buffer.substring(0, buffer.length - 1))
        }
        PrefsHelper.getInstance().putString("_station_helper_pf_", buffer.toString())
    }

    fun fetchLotteryData() {
        val url = ApiUrlBuilder.getInstance().buildUrl(latestNumsPath)
        // Uses the cached response text for the latest-numbers URL instead of a network call; when
        // it is empty the caches are left as they are and updateView still runs on them.
        val content = ConfigCacheUtil.readConfig(url, this)
        if (!TextUtils.isEmpty(content)) {
            LotteryConfigManager.lotteryItems.clear()
            LotteryConfigManager.listCache.clear()
            val root = JSONObject(content)
            // JSONObject throws JSONException when the cached text is not valid JSON.
            val parsed = ResponseParser.parseLotteryRegions(root, LotteryConfigManager.lotteryConfigs)
            for (section in sections) {
                val items = parsed[section.key]
                if (items != null) {
                    section.items = buildItems(items)
                }
                if (section.key != favoritesKey) {
                    LotteryConfigManager.listCache[section.key] = section.items
                }
            }
        }
        updateView()
    }

    fun loadSelection() {
        selectedTypes.clear()
        var line = PrefsHelper.getInstance().getStringOrDefault("_station_helper_pf_", "")
        lastSelection = line
        if (TextUtils.isEmpty(line)) {
            // nothing saved yet: fall back to the default lottery types
            line = "shuangseqiu,daletou,fucai3d,fucai3dshijihao,qilecai,pailie3,pailie5,n7xingcai"
            PrefsHelper.getInstance().putString("_station_helper_pf_", line)
        }
        val parts = line.split(",".toRegex())
        // Only trailing empty pieces are removed, e.g. "a,b," gives [a,b]; an empty piece in the
        // middle is kept as a key.
        val keys = parts.dropLastWhile { it.isEmpty() }.toTypedArray()
        selectedTypes.addAll(Arrays.asList(*keys))
    }

    private fun createRedOnlyResult(item: LotteryResult): LotteryResult? {
        // Only fucai3d results with a non-empty remark get a previous-result object, built from
        // the comma-separated remark as red balls; all others get null.
        if ("fucai3d" == item.config.key && !TextUtils.isEmpty(item.remark)) {
            val result = RedOnlyLotteryResult()
            val digits = item.remark.split(",".toRegex())
            result.redBalls = digits.dropLastWhile { it.isEmpty() }.toTypedArray()
            return result
        }
        return null
    }

    companion object {
        private val latestNumsPath = "v6/lotterynums/latest/all"
        private val REQUEST_CODE = 0
        /**
         * These keys must match the ones in SectionList for listCache lookups to find the groups.
         */
        private val nationalKey = "quanguo"
        private val localKey = "difang"
        private val highFreqKey = "gaopin"
        private val favoritesKey = "shoucang"
    }
}
