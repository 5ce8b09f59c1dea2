/*
 * Runs the main community lobby list, a "hot" feed that loads its first page only when the
 * fragment is visible and the list is still empty, posting "start" on the event bus alongside that
 * request. On each resume it fetches the notice text, caches it and compares it with a cached
 * string to decide whether the notice child view is shown. A scroll listener shows the host
 * MainActivity's social introduction once, after the user scrolls back up past the fifth item, and
 * records that in preferences. A hover ad is requested into a frame, with a close button that
 * hides both the frame and itself.
 */
package com.pelmebex.common.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelmebex.common.adapter.LiveMessageListAdapter;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.imagewatcher.ImageWatcher;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.doubleball.MainActivity;

import app.lottery.stats.ImageWatcherHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;

import main.com.advertisement.uniad.core.AdListenerAdapter;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityMainFragment extends FragmentBase {
    private XRecyclerView recyclerView;
    private LiveMessageListAdapter adapter;
    /**
     * Most recent last-visible position recorded while scrolling; 0 means nothing has been
     * recorded yet.
     */
    private int lastVisiblePosition;
    /**
     * The notice request; loadNotice skips a new fetch while this is not disposed, and onDestroy
     * disposes it.
     */
    private Disposable noticeDisposable;
    private LinearLayout noticeLayout;
    /**
     * Set through setContentFragment before the view exists; when set, initViews gives it to the
     * adapter in place of the CommunityFragment one.
     */
    private FragmentBase contentFragment;
    /**
     * Latest value from setUserVisibleHint, kept because the hint can arrive before the adapter
     * exists and onCreateView checks it again.
     */
    private boolean visibleToUser;
    private View adCloseButton;
    private AdvertisementFrameLayout adFrame;

    public CommunityMainFragment() {
        new ArrayList();
        new ArrayList();
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs only until the introduction flag is stored, and only with a
                // LinearLayoutManager.
                if (!PrefsHelper.getInstance().getBooleanOrDefault(
                        "has_show_social_introduce", false) && recyclerView.getLayoutManager() != null
                        && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int visibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Show the introduction once the user scrolls back up after passing the fifth item
                    if (lastVisiblePosition != 0 && visibleItemPosition < lastVisiblePosition && lastVisiblePosition > 5) {
                        // The flag is stored only when the host is MainActivity, so with another
                        // host the check keeps running.
                        if (getActivity() != null && getActivity() instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) getActivity();
                            mainActivity.getSocialIntroduceView().setVisibility(View.VISIBLE);
                            PrefsHelper.getInstance().putBoolean("has_show_social_introduce", true);
                        }
                    } else {
                        // Otherwise the newest position is recorded. Scrolling down through 3, 6
                        // and 8 stores 8, so a later 7 shows the view. Going from 4 back to 3 only
                        // stores 3, since 4 is not above 5.
                        lastVisiblePosition = visibleItemPosition;
                    }
                }
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                adapter.requestData();
                // Here load-more passes true to setLoading.
                adapter.setLoading(true);
                AnalyticsManager.getInstance().trackEvent("Community_LobbyPage_Click", "value", "加载更多");
            }

            @Override
            public void onRefresh() {
                adapter.reload();
                adapter.setLoading(true);
                AnalyticsManager.getInstance().trackEvent("Community_LobbyPage_Click", "value", "刷新");
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.community_main_list_layout, container, false);
        this.initViews(inflater, view);
        // The first page is requested here only if the visible hint already arrived true and the
        // list is empty; otherwise setUserVisibleHint makes the request later.
        if (this.visibleToUser && this.adapter != null && !this.adapter.hasItems() && this.visibleToUser) {
            this.adapter.requestData();
            EventBus.getInstance().post("start");
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops a late notice result from touching noticeLayout after destruction.
        if (this.noticeDisposable != null && !this.noticeDisposable.isDisposed()) {
            this.noticeDisposable.dispose();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.refreshClickedItem();
        }
        // Runs on every resume; loadNotice returns early while an earlier fetch is still
        // undisposed.
        loadNotice();
    }

    @Override
    public boolean isCustomTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ImageWatcher watcher = ImageWatcherHelper.INSTANCE.getWatcher();
            // This variant returns true while the image watcher is showing, rather than asking it
            // to handle the back press.
            if (ImageWatcherHelper.INSTANCE.getWatcher() != null && watcher.isShowing()) {
                return true;
            }
            return super.isCustomTitleBar();
        } else {
            return super.isCustomTitleBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.visibleToUser = isVisibleToUser;
        // Before onCreateView the adapter is null, so a hint that arrives early only updates
        // visibleToUser.
        if (this.adapter != null && !this.adapter.hasItems() && this.visibleToUser) {
            this.adapter.requestData();
            EventBus.getInstance().post("start");
        }

    }

    /**
     * Turns off item animations so updates apply in place. It assumes a SimpleItemAnimator and
     * must run after recyclerView is set.
     */
    public void baseUtil() {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Does nothing before the view, and therefore the adapter, exists.
     */
    public void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.reload();
        }

    }

    /**
     * The fetched notice is parsed, cached and zipped with the string cached under the key emitted
     * by Observable.just. Equal strings hide the notice child, and different ones show it. A parse
     * or cache failure maps to "" instead of an error, while a stream error hides the notice. The
     * outer try only catches exceptions thrown while building the chain.
     */
    private void loadNotice() {
        try {
            if (this.noticeDisposable != null && !this.noticeDisposable.isDisposed()) {
                return;
            }

            // zipWith pairs the first emissions of each side, and just emits one key, so only one
            // notice result is compared.
            this.noticeDisposable = MasterRankApi.getInstance().fetchNotice().map(new Function<String, String>() {
                public String apply(String s) throws Exception {
                    try {
                        String result = CommunityMainFragment.this.parseNoticeText(s);
                        CacheUtil.putCacheString(CommunityMainFragment.this.getActivity(), "ULTRAMODERN_NOTICE_KEY", result);
                        return result;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "";
                    }
                }
            }).zipWith(Observable.just("NOTICE_KEY").map(new Function<String, String>() {
                public String apply(String key) throws Exception {
                    try {
                        return CacheUtil.getCacheString(CommunityMainFragment.this.getActivity(), key);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "";
                    }
                }
            }), new BiFunction<String, String, Boolean>() {
                @Override
                public Boolean apply(String s, String s2) throws Exception {
                    try {
                        // A null cached string makes equals return false, so the notice is shown.
                        return s.equals(s2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (noticeLayout != null) {
                        CommonUtils.setChildVisibility(noticeLayout, R.id.notice, aBoolean ? View.GONE : View.VISIBLE);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (noticeLayout != null) {
                        CommonUtils.setChildVisibility(noticeLayout, R.id.notice, View.GONE);
                    }
                }
            });
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Concatenates the integers in data.top_notice into one string; for example,
     * {"data":{"top_notice":[3,12]}} gives "312". Non-numeric entries become 0, and a missing data
     * object gives "".
     */
    private String parseNoticeText(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        StringBuilder noticeBuilder = new StringBuilder();
        if (dataObject != null) {
            JSONArray notifyArray = dataObject.optJSONArray("top_notice");
            for (int i = 0; i < notifyArray.length(); i++) {
                noticeBuilder.append(notifyArray.optInt(i));
            }
        }
        return noticeBuilder.toString();
    }

    private void initViews(LayoutInflater inflater, View view) {
        XRecyclerViewWithTips xRecyclerViewWithTips = (XRecyclerViewWithTips) view.findViewById(R.id.list);
        recyclerView = xRecyclerViewWithTips.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setHomeStyle(true);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);

        baseUtil();

        // The lobby always uses the "hot" list, with load-more enabled.
        adapter = new LiveMessageListAdapter(getActivity(), "hot", true);
        adapter.bindViewsNoRefresh(recyclerView, null, null, null, null);
        recyclerView.setAdapter(adapter);

        setupScrollListener();

        // The fragment from MainActivity's CommunityFragment is set first; a non-null
        // contentFragment set below replaces it.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            CommunityFragment communityFragment = ((MainActivity) getActivity()).getCommunityFragment();
            if (communityFragment != null) {
                adapter.setFragment(communityFragment.baseUtil());
            }
        }
        if (contentFragment != null) {
            adapter.setFragment(contentFragment);

        }
        adapter.setStatusLayout((CommonViewStatusLayout) view.findViewById(R.id.view_status));
        adapter.setTipsList(xRecyclerViewWithTips);
        noticeLayout = (LinearLayout) view.findViewById(R.id.notice);
        adFrame = (AdvertisementFrameLayout) view.findViewById(R.id.ad_hover);
        adCloseButton = view.findViewById(R.id.ad_hover_close);
        adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides both the frame and the button itself.
                adFrame.setVisibility(View.GONE);
                adCloseButton.setVisibility(View.GONE);
            }
        });
        // An ad error hides the frame and close button. A shown ad only reveals the close button
        // and leaves the frame's visibility as it is.
        AdManager.getInstance().showAd("she-qu-popup-hover", new AdListenerAdapter() {
            @Override
            public void onAdError(String providerName, String rspId, String detail, AdPosition adPosition) {
                adFrame.setVisibility(View.GONE);
                adCloseButton.setVisibility(View.GONE);
            }

            @Override
            public void onAdShow(String providerName, AdPosition adPosition, View view) {
                adCloseButton.setVisibility(View.VISIBLE);
            }
        }, new AdContext(getActivity(), adFrame));
    }

    /**
     * Must be called before onCreateView, because initViews reads it only once.
     */
    public void setContentFragment(FragmentBase fragment) {
        this.contentFragment = fragment;
    }
}
