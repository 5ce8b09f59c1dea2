/*
 * Lets the user search experts by keyword, keeps a per-user history of past keywords, and shows a
 * grid of hot users loaded when the view is created. onCreateView builds the three lists, restores
 * the history from the cache and requests the hot users. doSearch, a tapped history entry and
 * load-more all send request code 1, and onSuccess fills the paged result list. pageIndex and
 * currentKeyword are shared state: every new search resets pageIndex to 0, each load-more raises
 * it by one, and a failed page request lowers it again. setSectionVisibility switches between the
 * hot/history area, the empty view and the results.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.adapter.PredictionRecordAdapter;
import com.pelmebex.common.adapter.SearchAdapter;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.callback.ClickListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.view.GridSpacingDecoration;
import com.pelmebex.core.view.ListDividerDecoration;
import com.pelmebex.login.UserManager;
import com.pelmebex.login.community.FavItem;
import com.pelmebex.rank.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * < 搜索页面>
 */
public class SearchFragment extends FragmentBase implements View.OnClickListener, ResponseListener {
    private View rootView, headerLayout;
    private EditText searchInput;
    private NestedScrollView hotScrollView;

    /**
     * 初始化搜索数据
     **/
    private List<User> hotUsers;
    /**
     * Past keywords in insertion order, oldest at index 0. The same list object backs
     * historyAdapter, so it is changed in place and never reassigned.
     */
    private List<String> historyKeywords;
    private SearchAdapter hotAdapter,historyAdapter;
    /**
     * 搜索内容列表
     */
    private XRecyclerView searchResultsList;

    /**
     * Zero-based page of the current keyword, sent with each request code 1. It must match the
     * page the last response belongs to, because onSuccess clears the results only when it is 0.
     */
    private int pageIndex = 0;

    /**
     * 列表
     */
    private XRecyclerView historyList, hotList;
    /**
     * Adapter over searchResults, the same list that onSuccess clears and appends to.
     */
    private PredictionRecordAdapter searchAdapter;
    private List<FavItem> searchResults;

    /**
     * 当前查询关键字
     */
    private String currentKeyword;

    /**
     * 空布局
     */
    private LinearLayout emptyLayout;
    /**
     * 清空历史记录
     */
    private TextView clearHistoryTextView;
    /**
     * Comma-joined form of historyKeywords as written to the cache, with each keyword followed by
     * a comma.
     */
    private String historyString;

    // region Public Methods

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search) {
            doSearch();
        } else if (id == R.id.history_tv) {
            // Removes the cached history for the current user id and empties the in-memory list.
            // The views are hidden directly here because setSectionVisibility only ever shows
            // them.
            CacheUtil.removeCache(getActivity(), UserManager.getInstance().getUser().id + "searchHistory");
            historyKeywords.clear();
            historyList.setVisibility(View.GONE);
            clearHistoryTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        CommonUtils.setClickListenerForIds(rootView, this , new int[]{ R.id.search});
        // The lists are created before initViews because the adapters built there keep references
        // to them.
        hotUsers = new ArrayList<>();
        historyKeywords = new ArrayList<>();
        searchResults = new ArrayList<>();
        initViews(rootView);
        // The cache key joins the current user's id with "searchHistory", so each user id keeps
        // its own history.
        historyString = CacheUtil.getCacheString(getActivity(), UserManager.getInstance().getUser().id + "searchHistory");
        restoreHistory(historyString);
        loadHotMasters();
        return rootView;
    }

    @Override
    public boolean onError(int requestCode, Object data, Object load) {
        hideProgressDialog2();
        // A failed next-page request undoes the increment made in onLoadMore, so the next
        // load-more asks for the same page again and the footer leaves its loading state. A failed
        // first page (pageIndex 0) leaves the index alone.
        if (requestCode == 1 && pageIndex > 0) {
            pageIndex--;
            searchResultsList.loadMoreComplete();
        }
        return super.onError(requestCode, data, load);
    }

    @Override
    public void onSuccess(int requestCode, Object data, Object load) throws Exception {
        hideProgressDialog2();
        // Request code 1 is a search or next-page result; request code 2 is the hot-user list
        // loaded in loadHotMasters.
        switch (requestCode) {
            case 1:
                /**
                 * 搜索结果
                 */
                List<FavItem> searchResultsTemp = ResponseParser.parseMasterStats((JSONObject) data);
                // A first page replaces the earlier results; later pages are appended.
                if (pageIndex == 0) {
                    searchResults.clear();
                }
                searchResults.addAll(searchResultsTemp);
                // An empty list after merging can only occur on a first page with no hits, and
                // that case shows the empty layout instead.
                if (searchResults.size()>0) {
                    searchAdapter.notifyDataSetChanged();

                    // A full page of 20 keeps load-more on; a short page ends paging unless fewer
                    // than 8 results exist in total. For example, a first page of 5 gives 5 < 8
                    // and keeps load-more on, while a second page of 12 after 20 gives 32 and
                    // calls setNoMore.
                    if (searchResultsTemp.size() < 20) {
                        if (searchResults.size() < 8) {
                            setHasMore(true);
                        } else {
                            setHasMore(false);
                        }
                    } else {
                        setHasMore(true);
                    }
                    setSectionVisibility(false, false, true);
                } else {
                    setSectionVisibility(false, true, false);
                }
                break;
            case 2:
                /**
                 * 初始化热门用户
                 */
                hotUsers.clear();
                hotUsers.addAll(ResponseParser.parseMasterUsers((JSONObject) data));
                hotAdapter.notifyDataSetChanged();
                break;

        }

    }

    public void loadHotMasters() {
        // The progress dialog is hidden by onSuccess or onError, whichever answers request code 2.
        showProgressDialog2();
        MasterRankApi.getInstance().loadMasterHot(2, this);
    }

    /**
     * Sends request code 1 for the current pageIndex without a progress dialog, so callers must
     * set pageIndex first.
     */
    public void loadNextPage() {
        MasterRankApi.getInstance().searchMasters(1, currentKeyword, pageIndex, this);
    }

    // endregion

    // region Private Methods

    /**
     * 历史记录的点击事件
     */
    private ClickListener historyItemListener = new ClickListener() {
        @Override
        public void onViewClicked(View view, int position) {
            // Positions past the end of historyKeywords are ignored. Unlike doSearch, this search
            // leaves the history order unchanged and shows no progress dialog.
            if (position < historyKeywords.size()) {
                searchInput.setText(historyKeywords.get(position));
                currentKeyword = historyKeywords.get(position);
                pageIndex = 0;
                MasterRankApi.getInstance().searchMasters(1, currentKeyword, pageIndex, SearchFragment.this);
            }
        }

        @Override
        public void onItemSelected(int fromPosition, int toPosition) {
            // Removes the keyword at toPosition, hides the history views once none is left, and
            // writes the shortened list back to the per-user cache.
            historyKeywords.remove(historyKeywords.get(toPosition));
            historyAdapter.notifyDataSetChanged();
            if (historyKeywords.size() <= 0) {
                historyList.setVisibility(View.GONE);
                clearHistoryTextView.setVisibility(View.GONE);
            }
            CacheUtil.putCacheString(getActivity(), UserManager.getInstance().getUser().id + "searchHistory", serializeHistory(historyKeywords));
        }
    };

    private void initViews(View view) {
        headerLayout = view.findViewById(R.id.header_layout);

        searchResultsList = (XRecyclerView) view.findViewById(R.id.search_results_list);
        searchResultsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        //下拉刷新控制
        searchResultsList.setPullRefreshEnabled(false);
        searchResultsList.setLoadingMoreEnabled(true);
        searchResultsList.setLoadingMoreProgressStyle(-1);
        searchResultsList.setHomeStyle(true);
        searchAdapter = new PredictionRecordAdapter(getActivity(), searchResults);
        searchResultsList.setAdapter(searchAdapter);
        searchResultsList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The index is raised before the request is sent; onError lowers it again if the
                // request fails.
                pageIndex++;
                loadNextPage();
            }
        });

        hotScrollView = (NestedScrollView) view.findViewById(R.id.scroll_hot);

        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        clearHistoryTextView = (TextView) view.findViewById(R.id.history_tv);
        clearHistoryTextView.setOnClickListener(this);

        historyList = (XRecyclerView) view.findViewById(R.id.history_list);
        historyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        historyList.addItemDecoration(new ListDividerDecoration(getActivity(), OrientationHelper.VERTICAL, R.drawable.recycler_divider));
        //下拉刷新控制
        historyList.setLoadingMoreEnabled(false);
        historyList.setPullRefreshEnabled(false);
        historyList.setHomeStyle(true);
        historyList.setNestedScrollingEnabled(false);
        historyAdapter = new SearchAdapter(getActivity(), historyKeywords, historyItemListener);
        historyList.setAdapter(historyAdapter);

        hotList = (XRecyclerView) view.findViewById(R.id.hot_list);
        // Hot users are laid out two per row.
        hotList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        hotList.addItemDecoration(new GridSpacingDecoration(2, 2, hotList.getHeaderViews().size()));
        //下拉刷新控制
        hotList.setLoadingMoreEnabled(false);
        hotList.setPullRefreshEnabled(false);
        hotList.setHomeStyle(true);
        hotList.setNestedScrollingEnabled(false);
        hotAdapter = new SearchAdapter(getActivity(), hotUsers);
        hotList.setAdapter(hotAdapter);
        searchInput = (EditText) view.findViewById(R.id.content_input);
        TextView searchBtn = (TextView) view.findViewById(R.id.search);
        searchInput.requestFocus();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the input returns from the results or the empty view to the hot and
                // history area.
                if (s.length() <= 0) {
                    setSectionVisibility(true, false, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs after doSearch.
                return false;
            }
        });

    }

    /**
     * Each flag controls one area: the hot/history scroll view, the empty layout and the search
     * result list. The history list and its clear button are only ever made visible here, and only
     * when keywords exist; they are never hidden here.
     */
    private void setSectionVisibility(boolean historyVisible, boolean emptyVisible, boolean recordsVisible) {
        if (historyVisible) {
            hotScrollView.setVisibility(View.VISIBLE);
            if (historyKeywords.size() > 0) {
                clearHistoryTextView.setVisibility(View.VISIBLE);
                historyList.setVisibility(View.VISIBLE);
                historyAdapter.notifyDataSetChanged();
            }
        } else {
            hotScrollView.setVisibility(View.GONE);
        }
        if (emptyVisible) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else emptyLayout.setVisibility(View.GONE);
        if (recordsVisible) {
            searchResultsList.setVisibility(View.VISIBLE);
        } else searchResultsList.setVisibility(View.GONE);
    }

    private void doSearch() {
        headerLayout.setFocusable(true);
        headerLayout.setFocusableInTouchMode(true);
        // Leading and trailing spaces are dropped, so a blank input counts as empty and gets the
        // toast.
        String searchKeyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(searchKeyword)) {
            CommonUtils.showToast("请输入您要搜索的专家关键字！", getContext());
        } else {
            // A keyword already in the history is not added again and keeps its place. Otherwise,
            // once 20 keywords are stored the oldest at index 0 is dropped, so the list never
            // grows past 20, and the result is rewritten to the cache right away.
            if (!isInHistory(searchKeyword)) {
                historyString += searchKeyword + ",";
                if (historyKeywords.size() >= 20) {
                    historyKeywords.remove(0);
                }
                historyKeywords.add(searchKeyword);
                historyString = serializeHistory(historyKeywords);
                CacheUtil.putCacheString(getActivity(), UserManager.getInstance().getUser().id + "searchHistory", historyString);
                historyAdapter.notifyDataSetChanged();
            }
            // A new search always starts from page 0, which makes onSuccess replace the old
            // results.
            pageIndex = 0;
            currentKeyword = searchKeyword;
            MasterRankApi.getInstance().searchMasters(1, currentKeyword, pageIndex, this);
            showProgressDialog2();
        }

    }

    /**
     * Matching is exact and case-sensitive, comparing the trimmed keyword with each stored one.
     */
    private boolean isInHistory(String key) {
        for (int i = 0; i < historyKeywords.size(); i++) {
            if (key.equals(historyKeywords.get(i))) {
                return true;
            }
        }
        return false;
    }

    private void restoreHistory(String historyString) {
        if (!TextUtils.isEmpty(historyString)) {
            // String.split drops the trailing empty string left by the final comma, so "a,b,"
            // restores two keywords. An empty or null cache value restores none.
            String[] historyTemp = historyString.split(",");
            for (int i = 0; i < historyTemp.length; i++)
                historyKeywords.add(historyTemp[i]);
        }
        if (historyKeywords.size() > 0) {
            historyList.setVisibility(View.VISIBLE);
            clearHistoryTextView.setVisibility(View.VISIBLE);
        } else {
            historyList.setVisibility(View.GONE);
            clearHistoryTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Inverse of the parsing in restoreHistory: each keyword is followed by a comma, so ["a","b"]
     * becomes "a,b,", and an empty list gives an empty string.
     */
    private String serializeHistory(List<String> keywords) {
        String stringTemp = "";
        for (int i = 0; i < keywords.size(); i++) {
            stringTemp += keywords.get(i) + ",";
        }
        return stringTemp;
    }

    /**
     * 设置是否还有更多
     */
    public void setHasMore(boolean hasMore) {
        // loadMoreComplete keeps further loading possible; setNoMore(true) ends paging for this
        // keyword until a new search starts.
        if (hasMore) {
            searchResultsList.loadMoreComplete();
        } else {
            searchResultsList.setNoMore(true);
        }
    }

    // endregion
}
