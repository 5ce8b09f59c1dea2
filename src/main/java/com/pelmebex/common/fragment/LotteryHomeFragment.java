/*
 * Builds the lottery home screen: a tabbed pager of LotteryHomeChildFragment pages, a hover ad
 * with a close button, and one slot where a banner ad and an open-lottery panel take turns in
 * front. onCreateView sets up the views, restores the saved tab and the view trackers, then
 * attaches a LotteryConfigPresenter whose results are rebroadcast on the EventBus. onResume and a
 * "loaddata" event reload the config, and a "tabselected" event reloads both ad slots. The panel
 * is filled from MasterRankApi.loadLotteryToday, and a main-thread handler loop swaps which view
 * is in front, with timings the response may override.
 */
package com.pelmebex.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.pelmebex.common.forecast.callback.ResultCallback;
import com.pelmebex.common.contract.LotteryConfigPresenter;
import com.pelmebex.common.forecast.contract.lottery.LotteryConfigPresenterImpl;
import com.pelmebex.common.lotteryopen.HistoryList;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.view.LotteryHomeBannerBgView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import main.com.advertisement.uniad.core.AdListenerAdapter;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.AdPositionItem;
import main.com.advertisement.uniad.core.config.MultiItemAppPosition;
import main.com.advertisement.uniad.core.config.Size;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

import mango.common.navigation.MultiTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryHomeFragment extends FragmentBase implements ResultCallback {

    private View rootView;

    private XTabLayout tabLayout;

    private ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private boolean showLogo;
    private Disposable disposable;
    /**
     * Tab titles and keys. The pager reads its titles from this list by index, so tabs and
     * fragments must stay index-aligned; initViews removes the first entry when the attention tab
     * is dropped.
     */
    private ArrayList<TabItem> tabs = new ArrayList<TabItem>(4) {
        {
            add(new TabItem("关注", "shoucang"));
            add(new TabItem("全国", "quanguo"));
            add(new TabItem("地方", "difang"));
        }
    };
    /**
     * Selected tab restored from preferences; reset to 0 when it points past the last tab.
     */
    private int currentIndex;
    /**
     * Preference key that onPageSelected writes and restoreTabState reads for the selected tab.
     */
    private String lastIndexKey = "_last_index_lottery_home";
    private LotteryConfigPresenter presenter;
    /**
     * Both trackers are configured and loaded in restoreTabState: the latest-view one keeps up to
     * 6 entries, the attention one is given max size -1.
     */
    private HistoryList latestViewTracker = new HistoryList();
    private HistoryList attentionViewTracker = new HistoryList();

    private ArrayList<Fragment> fragments;
    /**
     * Read from this fragment's "order" argument and copied into every child fragment's arguments.
     */
    private String order = "";

    AdvertisementFrameLayout hoverAd;
    AdvertisementFrameLayout containerAd;
    FrameLayout openLotteryContainer;
    ImageView hoverCloseButton;

    private LotteryHomeBannerBgView bannerBgView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lottery_home, container, false);
        // initViews must run first, because it assigns viewPager and bannerBgView, which
        // restoreTabState then uses.
        initViews(rootView);
        restoreTabState();
        // The presenter reports back through onSuccess and onFail on this fragment; loadData in
        // onResume relies on it being set here.
        presenter = new LotteryConfigPresenterImpl();
        presenter.attachView(this);
        subscribeEvents();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        onFirstVisible();
        // Ends the EventBus subscription so events stop reaching this fragment, then clears
        // pending switchAdRunnable posts from the shared handler.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        postFavStats();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the lottery config through the presenter.
        loadData();
    }

    /**
     * True only for the "com.pelmebex.daletou" package. It decides the default tab and whether the
     * attention tab is kept when no logo is shown.
     */
    public boolean isDaletouApp() {
        if (SysInfo.packageName.equals("com.pelmebex.daletou")) {
            return true;
        }
        return false;
    }

    private void loadData() {
        presenter.loadLotteryConfig(0, LotteryConfigManager.lotteryConfigs);
    }

    private void subscribeEvents() {
        // Only String events are observed: "loaddata" reloads the config, "tabselected" rebuilds
        // both ad slots, and other strings are ignored.
        disposable = EventBus.getInstance()
                .observeType(String.class)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String content) throws Exception {
                        if ("loaddata".equals(content)) {
                            loadData();
                        } else if ("tabselected".equals(content)) {
                            loadAds();
                        }
                    }
                });
    }

    /**
     * Presenter callback, turned into a "load_home_data_success" event for other EventBus
     * listeners.
     */
    @Override
    public void onSuccess() {
        EventBus.getInstance().post("load_home_data_success");
    }

    @Override
    public void onFail() {
        EventBus.getInstance().post("failed");
    }

    private void initTabLayout(View rootView) {
        tabLayout = (XTabLayout) rootView.findViewById(R.id.tab_strip);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void postFavStats() {
        long currentTime = System.currentTimeMillis();
        long lastPostTime = PrefsHelper.getInstance().getLongOrDefault("__last_post_fav", 0);
        // Runs its body at most once per 24 h (86,400,000 ms) after the stored "__last_post_fav"
        // time. The stored default of 0 lets the first call pass, and Math.abs also treats a clock
        // set back by less than a day as not passed.
        if (Math.abs(currentTime - lastPostTime) < (24 * 3600 * 1000)) {
            Logger.logDebug("test", "Not posting fav info to umeng, time not passed yet");
        } else {
            Logger.logDebug("test", "Posting fav info to umeng, time already passed");

            // Only the timestamp is recorded, so the next pass becomes possible one day later.
            PrefsHelper.getInstance().getEditor().putLong("__last_post_fav", currentTime)
                    .commit();
        }
    }

    private void restoreTabState() {
        latestViewTracker.setStorageKey("_vct_latest_view");
        latestViewTracker.setMaxSize(6);
        latestViewTracker.load();
        attentionViewTracker.setStorageKey("_vct_attention");
        attentionViewTracker.setMaxSize(-1);
        attentionViewTracker.load();
        // The cached date is refreshed when it differs from today; saveFavDate writes it only when
        // the attention tracker returns a non-null item list.
        String today = DateUtils.formatDate(System.currentTimeMillis());
        String temp = CacheUtil.getCacheString(getActivity(), "umeng_fav_date");
        if (!today.equals(temp)) {
            saveFavDate(today);
        }
        // Default tab is 1 when the logo is shown or on the daletou package, otherwise 0. Without
        // the logo on other packages only two tabs remain, and 0 is then the first of them.
        if (showLogo) {
            currentIndex = PrefsHelper.getInstance().getIntOrDefault(lastIndexKey, 1);
        } else if (isDaletouApp()) {
            currentIndex = PrefsHelper.getInstance().getIntOrDefault(lastIndexKey, 1);
        } else {
            currentIndex = PrefsHelper.getInstance().getIntOrDefault(lastIndexKey, 0);
        }

        // Clears a stale index: for example, 2 saved while three tabs existed becomes 0 when only
        // two tabs remain.
        if (currentIndex >= tabs.size()) {
            currentIndex = 0;
        }
        viewPager.setCurrentItem(currentIndex);
        // The banner background is shown only when the "kaijiang-new" ad position has configured
        // items.
        if (hasAdItems("kaijiang-new")) {
            bannerBgView.setVisibility(View.VISIBLE);
        } else {
            bannerBgView.setVisibility(View.GONE);
        }
    }

    private void saveFavDate(String today) {
        if (attentionViewTracker.getItems() != null) {
            CacheUtil.putCacheString(getActivity(), "umeng_fav_date", today);
        }
    }

    private void initViews(View rootView) {
        // getArguments() is dereferenced directly, so arguments must be set; "logo" defaults to
        // true.
        showLogo = getArguments().getBoolean("logo", true);
        order = getArguments().getString("order");
        fragments = new ArrayList<>();
        // Child pages in tab order: attention, TYPE_ONE, TYPE_TWO. Each index must match the same
        // index in tabs.
        fragments.add(createChildFragment(LotteryHomeChildFragment.ATTENTION_TYPE));
        fragments.add(createChildFragment(LotteryHomeChildFragment.TYPE_ONE));
        fragments.add(createChildFragment(LotteryHomeChildFragment.TYPE_TWO));
        // Without a logo the logo view is hidden, and except on the daletou package the first tab
        // and the first fragment are removed together so both lists stay aligned.
        if (!showLogo) {
            rootView.findViewById(R.id.logo_home).setVisibility(View.GONE);
            if (!isDaletouApp()) {
                tabs.remove(0);
                fragments.remove(0);
            }
        }
        try {
            // On the "huawei" channel, tabs whose key is "gaopin" are dropped from tabs;
            // exceptions are only printed.
            if ("huawei".equals(SysInfo.channel)) {
                for (int idx = 0; idx < tabs.size(); idx++) {
                    TabItem obj = tabs.get(idx);
                    if ("gaopin".equals(obj.key)) {
                        tabs.remove(idx);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AppBarLayout appbarLayout = (AppBarLayout) rootView.findViewById(R.id.smooth_app_bar_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        bannerBgView = (LotteryHomeBannerBgView) rootView.findViewById(R.id.lhbBannerBgView);
        // The offscreen limit equals the tab count, so every page stays alive and switching tabs
        // does not rebuild child views.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The adapter uses this fragments list directly and copies the titles from tabs now, so
        // both lists must be in their final state before this call.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Runs after the adapter is set, so the tab strip takes its titles from getPageTitle.
        initTabLayout(rootView);
        containerAd = (AdvertisementFrameLayout) rootView.findViewById(R.id.ad_container);
        openLotteryContainer = (FrameLayout) rootView.findViewById(R.id.open_lottery_container);
        // loadAds needs containerAd and openLotteryContainer, which are assigned just above.
        loadAds();
        hoverAd = (AdvertisementFrameLayout) rootView.findViewById(R.id.ad_hover);
        hoverCloseButton = (ImageView) rootView.findViewById(R.id.ad_hover_close);
        hoverCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hoverAd.setVisibility(View.GONE);
                hoverCloseButton.setVisibility(View.GONE);
            }
        });
        // The close button appears only after the hover ad is shown. On an ad error, and when
        // close is tapped, both the ad and the button are hidden.
        AdManager.getInstance().showAd("home-popup-hover", new AdListenerAdapter() {
            @Override
            public void onAdError(String positionName, String positionId, String msg, AdPosition adItem) {
                hoverAd.setVisibility(View.GONE);
                hoverCloseButton.setVisibility(View.GONE);
            }

            @Override
            public void onAdShow(String positionName, AdPosition adItem, View view) {
                hoverCloseButton.setVisibility(View.VISIBLE);
            }
        }, new AdContext(getActivity(), hoverAd));
    }

    /**
     * Pager adapter over the given fragment list, titled from tabs by index; getCount returns 0
     * when the list is null.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        HomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            for (int idx = 0; idx < tabs.size(); ++idx) {
                titles.add(tabs.get(idx).title);
            }
        }

        @Override // android.support.v4.view.PagerAdapter
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override // android.support.v4.app.FragmentPagerAdapter
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override // android.support.v4.view.PagerAdapter
        public int getCount() {
            if (fragments != null) {
                return fragments.size();
            }
            return 0;
        }

        @Override // android.support.v4.view.PagerAdapter
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override // android.support.v4.view.ViewPager.OnPageChangeListener
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override // android.support.v4.view.ViewPager.OnPageChangeListener
        public void onPageScrollStateChanged(int state) {
        }

        @Override // android.support.v4.view.ViewPager.OnPageChangeListener
        public void onPageSelected(int position) {
            // Saves the selected page so restoreTabState reopens the same tab next time; commit
            // writes synchronously.
            PrefsHelper.getInstance().getEditor().putInt(lastIndexKey, viewPager.getCurrentItem()).commit();
        }
    };

    /**
     * Tab title plus a key that initViews uses to filter tabs.
     */
    private static class TabItem {
        String title;
        String key;

        TabItem(String title, String key) {
            this.title = title;
            this.key = key;
        }
    }

    /**
     * Each child receives needLogo, order and its type. showLogo and order must already be read
     * from the arguments when this is called, as initViews does.
     */
    private Fragment createChildFragment(int type) {
        Bundle args = new Bundle();
        args.putBoolean("needLogo", showLogo);
        args.putString("order", order);
        args.putInt("type", type);
        LotteryHomeChildFragment frag = new LotteryHomeChildFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Request code 0 refreshes the child at index 0 of fragments.
        if (requestCode == 0) {
            ((LotteryHomeChildFragment) fragments.get(0)).refreshDisplay();
        }
    }

    /**
     * True when the position's display config is a MultiItemAppPosition with at least one item; a
     * missing config or an empty or null list gives false.
     */
    private boolean hasAdItems(String position) {
        MultiItemAppPosition hoverPos = (MultiItemAppPosition) AdManager.getInstance()
                .getAdConfig().getDisplayConfig(position);
        if (hoverPos != null) {
            ArrayList<AdPositionItem> list = hoverPos.displayConfigItemList;
            if (list != null && list.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Main-looper handler shared by the ad rotation. Clearing it in loadAds and onDestroy removes
     * every pending switch.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean showOpenLotteryFront = false;

    /**
     * Front times in ms. loadAds may overwrite them from the server's on_off_time pair.
     */
    private long showDurationMs = 7000;
    private long hideDurationMs = 15000;
    // Alternates the open-lottery panel and the banner ad in front of each other.
    private Runnable switchAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run flips the flag and reschedules itself. With the defaults, the panel stays
            // in front for 7 s and then the banner for 15 s, repeating until the handler is
            // cleared.
            showOpenLotteryFront = !showOpenLotteryFront;
            if (showOpenLotteryFront) {
                openLotteryContainer.bringToFront();
                handler.postDelayed(switchAdRunnable, showDurationMs);
            } else {
                containerAd.bringToFront();
                handler.postDelayed(switchAdRunnable, hideDurationMs);
            }
        }
    };

    /**
     * Empties both slots and stops the rotation before reloading, so repeated calls, one per
     * "tabselected" event, do not stack runnables. Resetting the flag makes the first run put the
     * panel in front.
     */
    private void loadAds() {
        containerAd.removeAllViews();
        openLotteryContainer.removeAllViews();

        handler.removeCallbacksAndMessages(null);
        showOpenLotteryFront = false;

        // Banner ad for the "kaijiang-new" position, loaded into containerAd.
        AdManager.getInstance().showAd("kaijiang-new",
                new AdListenerAdapter(),
                new AdContext(getActivity(), containerAd));

        MasterRankApi.getInstance().loadLotteryToday(0, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object result, Object extraData) throws Exception {
                try {
                    JSONObject resultObject = (JSONObject) result;
                    JSONObject data = resultObject.optJSONObject("data");
                    if (data == null) return;

                    // on_off_time must have exactly two entries, in seconds: [5, 10] gives 5000 ms
                    // in front for the panel and 10000 ms for the banner. A missing array or
                    // another length keeps the current values.
                    JSONArray onOffTime = data.optJSONArray("on_off_time");
                    if (onOffTime != null && onOffTime.length() == 2) {
                        showDurationMs = onOffTime.optInt(0) * 1000;
                        hideDurationMs = onOffTime.optInt(1) * 1000;
                    }

                    JSONObject lottery = data.optJSONObject("lottery");
                    if (lottery == null) return;

                    final JSONArray quanguoArray = lottery.optJSONArray("quanguo");
                    final JSONArray difangArray = lottery.optJSONArray("difang");
                    // Both lists are required. If either is missing, the panel is not built and
                    // the rotation is not started.
                    if (quanguoArray == null || difangArray == null) return;

                    // Panel width is the screen width minus 26 dp.
                    int containerWidth = CommonUtils.getScreenWidth(getActivity()) - CommonUtils.dpToPx(getContext(), 26);

                    ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.open_lottery_layout, null);
                    MultiItemAppPosition position = (MultiItemAppPosition) AdManager.getInstance().getAdConfig().getDisplayConfig("kaijiang-new");
                    Size size = null;
                    if (position != null) {
                        size = position.aspectRatio;
                    }
                    // Height follows the ad position's aspect ratio, or 100:56 when there is none,
                    // so panel and banner match. For example, a width of 1002 px gives 1002 / 100
                    // * 56 = 561 px.
                    if (size == null) {
                        size = new Size(100, 56);
                    }

                    openLotteryContainer.getLayoutParams().height = (int) ((float) containerWidth / size.width * size.height);
                    openLotteryContainer.addView(view);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // jumpDiFang is true when the tab at index 2 is selected.
                            bundle.putBoolean("jumpDiFang", viewPager.getCurrentItem() == 2);
                            MultiTabActivity.startFragment(getContext(), LotteryLiveFragment.class, bundle);
                        }
                    });
                    // The rotation starts only after the panel is added, and its first run brings
                    // the panel in front.
                    handler.post(switchAdRunnable);

                    view.findViewById(R.id.tvMoreQuango).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("jumpDiFang", false);
                            MultiTabActivity.startFragment(getContext(), LotteryLiveFragment.class, bundle);
                        }
                    });
                    view.findViewById(R.id.tvMoreDiFang).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("jumpDiFang", true);
                            MultiTabActivity.startFragment(getContext(), LotteryLiveFragment.class, bundle);
                        }
                    });

                    RecyclerView quanguoContainer = (RecyclerView) view.findViewById(R.id.rvQuanGuoContainer);
                    quanguoContainer.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    quanguoContainer.setAdapter(new RecyclerView.Adapter<ItemHolder>() {
                        @NonNull
                        @Override
                        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lottery_live_quanguo, parent, false));
                        }

                        @Override
                        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
                            // Five equal square icons: (width − 56 dp) / 5. For example, at
                            // density 3, (1002 − 168) / 5 = 166 px.
                            int itemSize = (containerWidth - CommonUtils.dpToPx(getContext(), 56)) / 5;
                            holder.iconView.getLayoutParams().width = itemSize;
                            holder.iconView.getLayoutParams().height = itemSize;

                            final JSONObject object = quanguoArray.optJSONObject(position);

                            // National rows show an icon loaded from the entry's "icon" URL; a tap
                            // opens the live page focused on the entry's "key".
                            Glide.with(getContext()).load(object.optString("icon")).into(holder.iconView);
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("jumpDiFang", viewPager.getCurrentItem() == 2);
                                    bundle.putString("lotteryKey", object.optString("key"));
                                    MultiTabActivity.startFragment(getContext(), LotteryLiveFragment.class, bundle);
                                }
                            });
                        }

                        @Override
                        public int getItemCount() {
                            // Shows at most 5 national entries.
                            return Math.min(5, quanguoArray.length());
                        }
                    });

                    RecyclerView difangContainer = (RecyclerView) view.findViewById(R.id.rvDiFangContainer);
                    difangContainer.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    difangContainer.setAdapter(new RecyclerView.Adapter<ItemHolder>() {
                        @NonNull
                        @Override
                        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lottery_live_difang, parent, false));
                        }

                        @Override
                        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
                            final JSONObject object = difangArray.optJSONObject(position);
                            // Local rows show the name that TrendUtil returns for the entry's key.
                            holder.nameView.setText(TrendUtil.getLotteryName(object.optString("key")));
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("jumpDiFang", viewPager.getCurrentItem() == 2);
                                    bundle.putString("lotteryKey", object.optString("key"));
                                    MultiTabActivity.startFragment(getContext(), LotteryLiveFragment.class, bundle);
                                }
                            });
                        }

                        @Override
                        public int getItemCount() {
                            // Shows at most 3 local entries.
                            return Math.min(3, difangArray.length());
                        }
                    });
                } catch (Exception ex) {
                    // Any exception while parsing or building the panel is printed and otherwise
                    // ignored.
                    ex.printStackTrace();
                }
            }

            @Override
            public boolean onError(int requestCode, Object errorCode, Object errorContent) {
                // Returns false with no other handling; the panel stays empty and the rotation is
                // not started.
                return false;
            }
        });
    }

    /**
     * Holds one row's views: national rows use iconView, local rows use nameView.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;


        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ivLottery);
            nameView = itemView.findViewById(R.id.tvLottery);
        }
    }
}
