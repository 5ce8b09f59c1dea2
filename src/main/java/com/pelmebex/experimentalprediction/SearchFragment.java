/*
 * Implements a search screen for experts. The screen combines a per-user search history, a
 * two-column grid of hot experts and a paged result list. A keyword comes from the input box, the
 * search key or a tap on a history row. It is sent to MasterRankApi.searchMasters under request
 * tag 1, and the hot list is requested under tag 2. Both answers return through onSuccess or
 * onError, which fill the shared lists behind the adapters. The history lives in memory as
 * historyKeywords and is cached as one comma-terminated string under the current user's id plus
 * "searchHistory". showResultState switches between the history/hot panel, the empty view and the
 * result list.
 */
package com.pelmebex.experimentalprediction;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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

import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.callback.ClickListener;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.GridSpacingDecoration;
import com.pelmebex.core.view.ListDividerDecoration;
import com.pelmebex.login.UserManager;
import com.pelmebex.login.community.FavItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends FragmentBase implements View.OnClickListener, ResponseListener {
    private View rootView;
    private EditText searchInput;
    private String historyText;
    private String keyword;
    private TextView historyTitle;
    private SearchHistoryAdapter historyAdapter, hotAdapter;
    private MultiTypeAdapter resultAdapter;
    private List<String> historyKeywords;
    private List<FavItem> resultItems;
    private NestedScrollView scrollView;
    private XRecyclerView historyList, resultsList, hotList;
    private View headerLayout;
    private LinearLayout emptyLayout;
    /**
     * Zero-based page of the current keyword; reset to 0 for each new search and bumped by
     * load-more.
     */
    private int pageIndex = 0;
    /**
     * Set to a non-empty marker by submitSearch and cleared again when a result page arrives.
     */
    private String inputHint;
    /**
     * Shared with hotAdapter, so it is refilled in place rather than replaced.
     */
    private List<User> hotUsers;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search) {
            submitSearch();
        } else if (id == R.id.history_tv) {
            // The history title doubles as a clear button: it wipes the cached string and the
            // in-memory list, then hides both history views.
            CacheUtil.removeCache(getActivity(), UserManager.getInstance().getUser().id + "searchHistory");
            historyKeywords.clear();
            historyList.setVisibility(View.GONE);
            historyTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_dl, container, false);
        CommonUtils.setClickListenerForIds(rootView, this, new int[]{R.id.search});
        // The three lists must exist before initViews, because the adapters created there hold
        // these same instances.
        hotUsers = new ArrayList<>();
        historyKeywords = new ArrayList<>();
        resultItems = new ArrayList<>();
        initViews(rootView);
        // History is cached per user, so this needs a logged-in user from UserManager.
        historyText = CacheUtil.getCacheString(getActivity(), UserManager.getInstance().getUser().id + "searchHistory");
        loadHistory(historyText);
        loadHotMasters();
        return rootView;
    }

    @Override
    public boolean onError(int type, Object response, Object extra) {
        hideProgressDialog2();
        // Rolls back the page that load-more already counted, so the next scroll asks for the same
        // page again, and releases the load-more footer.
        if (type == 1 && pageIndex > 0) {
            pageIndex--;
            resultsList.loadMoreComplete();
        }
        return super.onError(type, response, extra);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int type, Object response, Object extra) throws Exception {
        hideProgressDialog2();
        // Request tag 1 is a result page from searchMasters and tag 2 is the hot-expert list.
        // These match the first argument passed in loadHotMasters, loadResults, submitSearch and the
        // history click.
        if (type == 1) {
            List<FavItem> items = ResponseParser.parseMasterStats((JSONObject) response);
            // The marker is cleared once results arrive; nothing in this class reads it
            // afterwards.
            if (!TextUtils.isEmpty(inputHint)) {
                inputHint = "";
            }
            // Page 0 replaces the old results and later pages append to them.
            if (pageIndex == 0) {
                resultItems.clear();
            }
            resultItems.addAll(items);
            if (resultItems.size() > 0) {
                resultAdapter.notifyDataSetChanged();
                // A full page of 20 only completes the load-more. For a short page, the list is
                // marked as having no more only when it already holds at least 8 items. Example: a
                // first page of 5 gives 5 < 8, so load-more merely completes. A second page of 12
                // after 20 gives 32, so setNoMore(true) is called.
                if (items.size() < 20) {
                    if (resultItems.size() < 8) {
                        finishLoading(true);
                    } else {
                        finishLoading(false);
                    }
                } else {
                    finishLoading(true);
                }
                // Results replace both the history panel and the empty view, and an empty total
                // shows only the empty view.
                showResultState(false, false, true);
            } else {
                showResultState(false, true, false);
            }
        } else if (type == 2) {
            hotUsers.clear();
            hotUsers.addAll(parseHotUsers((JSONObject) response));
            hotAdapter.notifyDataSetChanged();
        }
    }

    public void loadHotMasters() {
        showProgressDialog2();
        // Tag 2 routes the answer to the hot-expert branch of onSuccess.
        MasterRankApi.getInstance().loadMasterHot(2, this);
    }

    public void loadResults() {
        // Reads pageIndex as already advanced by onLoadMore.
        MasterRankApi.getInstance().searchMasters(1, keyword, pageIndex, this);
    }

    private void submitSearch() {
        inputHint = "手动输入";
        // Making the header focusable lets it take focus from the input.
        headerLayout.setFocusable(true);
        headerLayout.setFocusableInTouchMode(true);
        String text = searchInput.getText().toString();
        // An empty input only shows a toast and sends no request.
        if (TextUtils.isEmpty(text)) {
            CommonUtils.showToast("请输入您要搜索的专家关键字！", getContext());
        } else {
            // Duplicates are not stored again. A new keyword is added last, and when 20 are
            // already held the oldest at index 0 is dropped first, so the list stays at most 20
            // long. The cached string is rebuilt from the whole list.
            if (!containsKeyword(text)) {
                historyText = historyText + text + ",";
                if (historyKeywords.size() >= 20) {
                    historyKeywords.remove(0);
                }
                historyKeywords.add(text);
                historyText = joinHistory(historyKeywords);
                CacheUtil.putCacheString(getActivity(), UserManager.getInstance().getUser().id + "searchHistory", historyText);
                historyAdapter.notifyDataSetChanged();
            }
            // A new search always starts again from the first page.
            pageIndex = 0;
            keyword = text;
            MasterRankApi.getInstance().searchMasters(1, keyword, pageIndex, this);
            showProgressDialog2();
        }
    }

    private boolean containsKeyword(String text) {
        for (int i = 0; i < historyKeywords.size(); i++) {
            if (text.equals(historyKeywords.get(i))) {
                return true;
            }
        }
        return false;
    }

    private void loadHistory(String cacheString) {
        if (!TextUtils.isEmpty(cacheString)) {
            // String.split drops trailing empty strings, so the cached "a,b," yields just "a" and
            // "b".
            String[] strings = cacheString.split(",");
            for (int i = 0; i < strings.length; i++) {
                historyKeywords.add(strings[i]);
            }
        }
        // The history title and list are shown only when at least one keyword was loaded.
        if (historyKeywords.size() > 0) {
            historyList.setVisibility(View.VISIBLE);
            historyTitle.setVisibility(View.VISIBLE);
        } else {
            historyList.setVisibility(View.GONE);
            historyTitle.setVisibility(View.GONE);
        }
    }

    private void initViews(View rootView) {
        headerLayout = rootView.findViewById(R.id.header_layout);
        resultsList = (XRecyclerView) rootView.findViewById(R.id.search_results_list);
        resultsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Results only page forward via load-more; pull-to-refresh is off and onRefresh is left
        // empty.
        resultsList.setPullRefreshEnabled(false);
        resultsList.setLoadingMoreEnabled(true);
        resultsList.setLoadingMoreProgressStyle(-1);
        resultsList.setHomeStyle(true);
        resultAdapter = new MultiTypeAdapter<>(getActivity(), resultItems);
        resultsList.setAdapter(resultAdapter);
        resultsList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onError undoes this if the request
                // fails.
                pageIndex++;
                loadResults();
            }
        });

        scrollView = (NestedScrollView) rootView.findViewById(R.id.scroll_hot);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        historyTitle = (TextView) rootView.findViewById(R.id.history_tv);
        historyTitle.setOnClickListener(this);
        historyList = (XRecyclerView) rootView.findViewById(R.id.history_list);
        historyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        historyList.addItemDecoration(new ListDividerDecoration(getActivity(), 1, R.drawable.recycler_divider));
        historyList.setLoadingMoreEnabled(false);
        historyList.setPullRefreshEnabled(false);
        historyList.setHomeStyle(true);
        // Nested scrolling is disabled so the history and hot lists scroll with the surrounding
        // NestedScrollView.
        historyList.setNestedScrollingEnabled(false);
        historyAdapter = new SearchHistoryAdapter<>(getActivity(), historyKeywords, historyClickListener);
        historyList.setAdapter(historyAdapter);

        hotList = (XRecyclerView) rootView.findViewById(R.id.hot_list);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        hotList.setLayoutManager(manager);
        hotList.addItemDecoration(new GridSpacingDecoration(2, 2, hotList.getHeaderViews().size()));
        hotList.setLoadingMoreEnabled(false);
        hotList.setPullRefreshEnabled(false);
        hotList.setHomeStyle(true);
        hotList.setNestedScrollingEnabled(false);

        hotAdapter = new SearchHistoryAdapter<>(getActivity(), hotUsers);
        hotList.setAdapter(hotAdapter);
        searchInput = (EditText) rootView.findViewById(R.id.content_input);
        TextView searchBtn = (TextView) rootView.findViewById(R.id.search);
        searchInput.requestFocus();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the input brings back the history/hot panel and hides results and the
                // empty view.
                if (s.length() <= 0) {
                    showResultState(true, false, false);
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
                    submitSearch();
                }
                // Returning false leaves the editor action to the default handling after the
                // search starts.
                return false;
            }
        });
    }

    private void showResultState(boolean showHistory, boolean showEmpty, boolean showResults) {
        if (showHistory) {
            scrollView.setVisibility(View.VISIBLE);
            // The scroll panel is shown regardless, but history views are shown again only when
            // keywords exist; they are never hidden here.
            if (historyKeywords.size() > 0) {
                historyTitle.setVisibility(View.VISIBLE);
                historyList.setVisibility(View.VISIBLE);
                historyAdapter.notifyDataSetChanged();
            }
        } else {
            scrollView.setVisibility(View.GONE);
        }
        if (showEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        if (showResults) {
            resultsList.setVisibility(View.VISIBLE);
        } else {
            resultsList.setVisibility(View.GONE);
        }
    }

    /**
     * Every entry is followed by a comma, so ["a","b"] gives "a,b," and an empty list gives "".
     * loadHistory can split this back.
     */
    private String joinHistory(List<String> historyList) {
        String historyText = "";
        for (int i = 0; i < historyList.size(); i++) {
            historyText += historyList.get(i) + ",";
        }
        return historyText;
    }

    /**
     * true completes the current load-more, and false marks the list as having no more pages.
     */
    public void finishLoading(boolean isLoadMore) {
        if (isLoadMore) {
            resultsList.loadMoreComplete();
        } else {
            resultsList.setNoMore(true);
        }
    }

    private ClickListener historyClickListener = new ClickListener() {
        @Override
        public void onViewClicked(View view, int pos) {
            // Guards against a position past the list, for example after removals. The search runs
            // without the progress dialog and without touching history order.
            if (pos < historyKeywords.size()) {
                searchInput.setText(historyKeywords.get(pos));
                keyword = historyKeywords.get(pos);
                pageIndex = 0;
                MasterRankApi.getInstance().searchMasters(1, keyword, pageIndex, SearchFragment.this);
            }
        }

        @Override
        public void onItemSelected(int menuId, int pos) {
            // Removes by value and then writes the shortened list back to the per-user cache; the
            // views are hidden once it becomes empty.
            historyKeywords.remove(historyKeywords.get(pos));
            historyAdapter.notifyDataSetChanged();
            if (historyKeywords.size() <= 0) {
                historyList.setVisibility(View.GONE);
                historyTitle.setVisibility(View.GONE);
            }
            CacheUtil.putCacheString(getActivity(), UserManager.getInstance().getUser().id + "searchHistory", joinHistory(historyKeywords));
        }
    };

    private List<User> parseHotUsers(JSONObject response) {
        List<User> hotList = new ArrayList<>();
        try {
            // Each element of "data" becomes one User. Missing fields become empty strings through
            // optString. On a JSONException, the users parsed so far are returned.
            JSONArray jsonArray = response.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                User user = new User();
                JSONObject object = jsonArray.getJSONObject(i);
                user.icon = object.optString("master_icon");
                user.name = object.optString("master_name");
                user.id = object.optString("master_id");
                hotList.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hotList;
    }
}
