/*
 * Runs an article search screen that shows a panel of saved keywords until a search starts, then a
 * paged result list. Searches go to SearchPresenter along with the edit text, the history
 * container, the history list and the page index. The outcome comes back through the SearchView
 * overrides showResult, onRequestError, setHistoryVisible and onKeywordClicked. pageIndex is
 * shared state: a fresh search resets it to 1, each result advances it, and load-more sends it.
 * The keyword history is read from PrefsHelper as JSON in onCreate and written back in onDestroy.
 */
package com.pelmebex.kotlin.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.google.gson.Gson
import com.pelmebex.common.DoubleBallApplication
import com.pelmebex.common.adapter.InformationAdapter
import com.pelmebex.common.util.CollectionUtil
import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.PrefsHelper
import com.pelmebex.core.view.ListDividerDecoration
import com.pelmebex.core.view.StateViewController
import kotlinx.android.synthetic.main.search_article_activity_layout.*
import java.util.LinkedList

class SearchArticleActivity : ActivityBase(), SearchView<Any?> {
    private var searchHelper: SearchPresenter? = null
    private var recyclerView: XRecyclerView? = null
    /**
     * Keywords shown in historyViewContainer. The same list is passed to performSearch and is
     * cleared together with the container views by the delete icon.
     */
    private var historyList: LinkedList<String>?=null

    private var adapter: InformationAdapter? = null
    /**
     * Accumulates articles across pages. initAdapter hands its articles list to the adapter, so
     * later pages are appended to that list rather than replacing it.
     */
    private var dataHolder: SearchResult? = null
    private val historyDataKey = "_search_history_data_"

    override val context: Context?
        get() = this

    /**
     * Next page to request. It starts at 1.
     */
    private var pageIndex = 1

    /**
     * Subclassing TypeToken captures the generic type LinkedList<String>, so Gson builds that type
     * instead of a raw list.
     */
    class HistoryTypeToken : com.google.gson.reflect.TypeToken<LinkedList<String>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_article_activity_layout)
        /**
         * Must run before loadHistory, which uses searchHelper to build keyword views, and before
         * setupRecyclerView, whose adapter reads dataHolder.
         */
        initHelper()
        //add history
        loadHistory(PrefsHelper.getInstance().getString(historyDataKey))

        /**
         * Must precede initListeners: recyclerView stays null until here, and the loading listener
         * attached through ?. would otherwise be silently skipped.
         */
        setupRecyclerView()
        initListeners()
        searchEditText.requestFocus()
        CommonUtils.toggleSoftInput(searchEditText, false)
    }

    private fun initAdapter() {
        adapter = InformationAdapter(this, dataHolder?.articles, "旺彩百家", 0)
    }

    private fun initListeners() {
        backImage.setOnClickListener {
            CommonUtils.toggleSoftInput(searchEditText, true)
            finish()
        }

        searchView.setOnClickListener { v ->
            resetPaging()
            searchHelper?.performSearch(searchEditText, historyViewContainer, historyList, pageIndex, false)
        }

        clearIcon.setOnClickListener { v ->
            searchEditText.setText("")
            clearIcon?.setVisibility(View.GONE)
            CommonUtils.toggleSoftInput(searchEditText, false)
        }

        deleteHistoryIcon.setOnClickListener {
            historyList?.clear()
            historyViewContainer?.removeAllViews()
        }

        searchEditText.addTextChangedListener(object : TextWatcher {

            // Any edit shows the history panel, including the setText calls made by the clear icon
            // and by onKeywordClicked.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                showHistory()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 0) {
                    clearIcon.visibility = View.VISIBLE
                } else {
                    clearIcon.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        searchEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {

            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    resetPaging()
                    searchHelper?.performSearch(searchEditText, historyViewContainer, historyList, pageIndex, false)
                }
                // Returning false leaves the editor's default action handling in place.
                return false
            }
        })

        recyclerView?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {}
            override fun onLoadMore() {
                // Sends the current pageIndex, which showResult has already advanced past the last
                // loaded page.
                searchHelper?.performSearch(searchEditText, historyViewContainer, historyList, pageIndex, true)
            }
        });
    }

    private fun initHelper() {
        searchHelper = SearchPresenter()
        searchHelper?.attachView(this)
        dataHolder = SearchResult()
    }

    override fun onDestroy() {
        PrefsHelper.getInstance().putString(historyDataKey, Gson().toJson(historyList))
        super.onDestroy()
    }

    private fun setupRecyclerView() {
        recyclerView = recyclerViewWithTips?.recyclerViewWithTips?.recyclerView
        recyclerView?.setLayoutManager(LinearLayoutManager(this))
        recyclerView?.addItemDecoration(ListDividerDecoration(this, LinearLayoutManager.VERTICAL))
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(true)
        recyclerView?.setHomeStyle(true)
        recyclerView?.setFootTextColor(ResourceUtil.getColorById(R.color.color_222222))

        initAdapter()

        // 设置adapter
        recyclerView?.setAdapter(adapter)
    }

    /**
     * Clears the no-more flag so load-more works again for a new query.
     */
    private fun resetPaging() {
        recyclerView?.setNoMore(false)
        pageIndex = 1
    }

    private fun showHistoryPanel() {
        history?.visibility = View.VISIBLE
        historyViewContainer?.visibility = View.VISIBLE
        recyclerViewWithTips?.visibility = View.GONE
    }

    private fun showResultPanel() {
        history?.visibility = View.GONE
        historyViewContainer?.visibility = View.GONE
        recyclerViewWithTips?.visibility = View.VISIBLE
        recyclerViewWithTips.showScrollView();
        recyclerViewWithTips?.statusLayout?.showStatusAnimated("", true);
    }

    override fun onRequestError(errorCode: Int, message: Any?, requestId: Any?) {
        recyclerViewWithTips.updateState(dataHolder?.articles!!, false, "未找到匹配文章", message, object : StateViewController.RetryListener {
            override fun onRetry() {
                // Retries with the current pageIndex as a non-load-more request.
                searchHelper?.performSearch(searchEditText, historyViewContainer, historyList, pageIndex, false)
            }
        })
    }

    override fun showResult(data: Any?, errorCode: Int?) {
        // Incremented before the data is inspected, so an empty result also advances the page.
        pageIndex = pageIndex + 1

        recyclerViewWithTips.showRecyclerView();
        val searchResult = data as SearchResult?
        if (!CollectionUtil.isNullOrEmpty(searchResult?.keywords)) {
            dataHolder?.keywords?.clear()
            dataHolder?.keywords?.addAll(searchResult?.keywords!!)
            adapter?.setKeywords(dataHolder?.keywords)
        }

        var articles = searchResult?.articles
        // A page of 10 or more is treated as full, so more may follow. For example, 10 articles
        // end the loading footer, get appended, and the next load-more asks for the following
        // page.
        if (articles != null && articles.size >= 10) {
            //第一页或者第n页 >= 10
            recyclerView?.loadMoreComplete()
            dataHolder?.articles?.addAll(articles)
        } else if (articles != null && articles.size != 0) {
            //共返回不到10条
            val size = dataHolder?.articles?.size
            if (size!! > 10) {
                recyclerView?.setNoMore(true)
            } else {
                recyclerView?.loadMoreComplete()
                recyclerView?.setNoMore(true)
            }
            dataHolder?.articles?.addAll(articles)
        } else {
            // A null or empty page switches the tips view to its empty state; the accumulated
            // articles are left as they are.
            recyclerViewWithTips.updateState(dataHolder?.articles!!, true, "未找到匹配文章", null, null);
        }
        adapter?.notifyDataSetChanged();
    }

    override fun setHistoryVisible(historyVisible: Boolean) {
        // Hiding history starts a new result set: accumulated articles are cleared and paging
        // returns to page 1.
        if (!historyVisible) {
            showResultPanel()
            dataHolder?.articles?.clear()
            pageIndex = 1
        }
    }

    /**
     * A null or empty string leaves an empty list, and a null Gson result falls back to an empty
     * list as well. Keyword views are added in stored order.
     */
    private fun loadHistory(ids: String?) {
        historyList = LinkedList<String>()
        if (ids == null || ids.length == 0) {
            return;
        }

        historyList = Gson().fromJson<LinkedList<String>>(ids, HistoryTypeToken().getType()) ?: LinkedList<String>()

        historyList?.forEach {
            historyViewContainer?.let { historyViewContainer -> historyViewContainer.addView(searchHelper?.createKeywordView(this, it)) }
        }
    }

    override fun onKeywordClicked(keyword: String) {
        // This setText fires the text watcher, which shows the history panel. The old results are
        // then cleared and a fresh first-page search runs.
        searchEditText.setText(keyword)
        searchEditText?.setSelection(keyword.length)
        dataHolder?.articles?.clear()
        adapter?.notifyDataSetChanged()
        recyclerView?.scrollToPosition(0)
        resetPaging()
        searchHelper?.performSearch(searchEditText, historyViewContainer, historyList, pageIndex, false);
    }

    override fun onPause() {
        super.onPause()
        if (searchEditText != null) {
            // Hides the keyboard through the application's InputMethodManager using the edit
            // text's window token.
            val imm = DoubleBallApplication.getInstance().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager;
            imm.hideSoftInputFromWindow(searchEditText.windowToken, 0);
        }
    }

    override fun onBackPressed() {
        CommonUtils.toggleSoftInput(searchEditText, true)
        super.onBackPressed()
    }

    fun showHistory() {
        showHistoryPanel()
    }
}
