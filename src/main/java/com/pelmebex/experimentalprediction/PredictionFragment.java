/*
 * Shows a lottery-prediction screen with one RecommendMasterFragment page per lottery in a
 * ViewPager linked to a TabLayout. The tab list is fixed by SysInfo.packageName when the instance
 * is built. onCreateView builds the header, popup menu and pager, then listens on two event buses:
 * the shared one jumps to a tab on a "prediction_position" string, and the local one selects a tab
 * once from an IntValue. The selected index is tracked by a page listener, restored from cache
 * when the pager is built and saved in onDestroy. The plan button asks the server about the
 * current tab's lottery and opens either a pay web page or the filter screen.
 */
package com.pelmebex.experimentalprediction;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.pelmebex.activity.WebViewForPayActivity;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.PopupMenu;
import com.pelmebex.core.view.PredictionLeadPageDialog;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.experimentalprediction.module.PredictRanking;
import com.pelmebex.experimentalprediction.net.ApiClient;
import com.pelmebex.experimentalprediction.screen.FilterPredictionActivity;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mango.common.navigation.FragmentSpec;

/**
 * 彩票预测-包含各彩种页面的父级Fragment
 */
public class PredictionFragment extends FragmentBase implements View.OnClickListener {
    /**
     * Stays null until onCreateView runs; setUserVisibleHint checks it so guides never load before
     * the view exists.
     */
    private View rootView;
    private ViewPager viewPager;
    private PopupMenu popupMenu;
    private TabPagerAdapter tabAdapter;
    /**
     * Guide image map from GuideImageLoader, passed to PredictionLeadPageDialog; it stays null
     * until the load callback runs.
     */
    private HashMap<Integer, String> skillMap;
    /**
     * Index into lotteryTabs of the selected page: onPageSelected writes it, openPrediction reads
     * it and onDestroy saves it.
     */
    private int currentPosition;
    private boolean needsReload;
    /**
     * Both subscriptions are disposed in onDestroy; busSubscription is also replaced each time
     * subscribeBus runs.
     */
    private Disposable busSubscription, dataSubscription;

    /**
     * Pager position i always matches lotteryTabs.get(i), because getPageTitle and openPrediction
     * index this list by position. Each of the three package branches adds five tabs in its own
     * order.
     */
    private ArrayList<LotteryTab> lotteryTabs = new ArrayList<LotteryTab>() {
        {
            switch (SysInfo.packageName) {
                case "pailiefive.main":
                    add(new LotteryTab("排列五", "pailie5", ""));
                    add(new LotteryTab("七星彩", "n7xingcai", ""));
                    add(new LotteryTab("双色球", "shuangseqiu", "shuangseqiu_price"));
                    add(new LotteryTab("大乐透","daletou","daletou_price"));
                    add(new LotteryTab("福彩3D","fucai3d","fucai3d_price"));
                    break;
                case "com.pelmebex.kaijiangqixingcai":
                    add(new LotteryTab("七星彩","n7xingcai",""));
                    add(new LotteryTab("排列五","pailie5",""));
                    add(new LotteryTab("双色球","shuangseqiu","shuangseqiu_price"));
                    add(new LotteryTab("大乐透","daletou","daletou_price"));
                    add(new LotteryTab("福彩3D","fucai3d","fucai3d_price"));
                    break;

                default:
                    add(new LotteryTab("双色球", "shuangseqiu", "shuangseqiu_price"));
                    add(new LotteryTab("大乐透", "daletou", "daletou_price"));
                    add(new LotteryTab("福彩3D", "fucai3d", "fucai3d_price"));
                    add(new LotteryTab("排列三", "pailie3", "pailie3_price"));
                    add(new LotteryTab("七乐彩", "qilecai", "qilecai_price"));
                    break;
            }
        }
    };


    /**
     * key names the lottery; it is passed to RecommendMasterFragment and sent to the
     * integral-analysis request. title is the tab label.
     */
    class LotteryTab {
        LotteryTab(String title, String key, String priceKey) {
            this.title = title;
            this.key = key;
            this.priceKey = priceKey;
        }
        String title;
        String key;
        String priceKey;
    }


    /**
     * Builds every page up front in addTab and takes titles from the outer lotteryTabs by the same
     * index, so addTab calls must follow lotteryTabs order.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        public List<RecommendMasterFragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void addTab(String key, String priceKey) {
            fragments.add(RecommendMasterFragment.Companion.newInstance(key));
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return lotteryTabs.get(position).title;
        }
    }

    /**
     * initialized makes loadGuides run at most once per instance. pendingPosition stays -1 until
     * selectTab stores a valid index.
     */
    private boolean initialized = false;
    private int pendingPosition = -1;

    /**
     * Shows the first-use dialog once, guarded by a cached flag. If the storage permission check
     * passes, it starts an async guide load whose callback stores the map and refreshes the
     * popup's skill item.
     */
    public void loadGuides() {
        if (initialized) {
            return;
        }
        initialized = true;

        if (getActivity() != null) {
            // The flag is written right after the dialog is shown, so later calls, including from
            // a new instance, skip the dialog.
            boolean firstDialogShown = CacheUtil.getCacheBoolean(getActivity(), "isnewPredictionPressed");
            if (!firstDialogShown) {
                CommonDialogs.showPredictionFirstDialog(getActivity());
                CacheUtil.putCacheBoolean(getActivity(), "isnewPredictionPressed", true);
            }

            boolean canWriteStorage = getActivity().getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.wangcai.prediction") ==
                    PackageManager.PERMISSION_GRANTED;
            if (canWriteStorage) {
                GuideImageLoader.getInstance().load(new ResultCallback<HashMap<Integer, String>>() {
                    @Override
                    public void onResult(int code, HashMap<Integer, String>... args) {
                        // Takes the first vararg as the map, so the callback needs at least one
                        // argument.
                        skillMap = args[0];
                        updateSkillVisibility();
                    }
                });
            }
        }
    }

    /**
     * Sets up the header, popup and pager. subscribeBus is called last because its handler uses
     * viewPager, which is only assigned here.
     */
    private void initViews(View mParentView) {
        CommonUtils.setTextById(mParentView, R.id.page_header_title, "旺彩预测");
        CommonUtils.setClickListenerForIds(mParentView, this, new int[]{R.id.back_btn, R.id.introduction});

        CommonUtils.setChildVisibility(mParentView, R.id.introduction, View.VISIBLE);

        popupMenu = PopupMenu.inflateMenu(getActivity(), R.layout.popup_predictionfragment_dl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Reflects the guide cache only as it stands now; updateSkillVisibility refreshes the same
        // item after the async load ends.
        CommonUtils.setChildVisibility(popupMenu.getContentView(), R.id.pp_prediction_skill,
                GuideImageLoader.getInstance().isCached() ? View.VISIBLE : View.GONE);
        popupMenu.bindClickListeners(this, R.id.pp_prediction_skill, R.id.pp_prediction_search,
                R.id.pp_prediction_desc, R.id.pp_prediction_order, R.id.pp_prediction_content);

        // viewPager must be assigned before setupViewPager, and the adapter set before
        // setupWithViewPager so the tabs take their titles from getPageTitle.
        viewPager = (ViewPager) mParentView.findViewById(R.id.pager);
        setupViewPager();

        TabLayout tabLayout = (TabLayout) mParentView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        subscribeBus();
    }

    private void setupViewPager() {
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        for (int i = 0; i < lotteryTabs.size(); i++) {
            tabAdapter.addTab(lotteryTabs.get(i).key, lotteryTabs.get(i).priceKey);
        }
        viewPager.setAdapter(tabAdapter);
        // A limit equal to the tab count keeps every page alive. With five tabs, none is destroyed
        // when the user swipes to a far tab.
        viewPager.setOffscreenPageLimit(lotteryTabs.size());
        // In the "com.pelmebex.daletou" package the default tab is 1. The saved per-package index
        // replaces it only when a non-empty "position_prediction" string is cached.
        if(SysInfo.packageName.equals("com.pelmebex.daletou")){
            currentPosition = 1;
            String open_type =  CacheUtil.getCacheString(getActivity(),"position_prediction");
            if(open_type.length()>0){
                currentPosition = CacheUtil.getCacheInt(getActivity(), "position_prediction" + SysInfo.packageName);
            }
        }else {
            currentPosition = CacheUtil.getCacheInt(getActivity(), "position_prediction" + SysInfo.packageName);
        }

        // Only a restored index inside 0..size-1 is applied. For example, a cached 7 with five
        // tabs leaves the pager on its first page.
        if (currentPosition >= 0 && currentPosition < lotteryTabs.size()) {
            viewPager.setCurrentItem(currentPosition, false);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPosition in step with swipes and tab taps, which is the value
                // onDestroy persists.
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the restore above, so this position takes precedence. pendingPosition is -1
        // unless selectTab ran earlier, and is applied only then.
        if (pendingPosition >= 0) viewPager.setCurrentItem(pendingPosition, false);
    }

    /**
     * Captures the current tab's key and calls getIntegralAnalysis on the io scheduler, handling
     * the result on the main thread. A result with isTaocan 0 opens the pay web page with
     * lottery_key and sid; any other value opens FilterPredictionActivity. On error, only the
     * message "60000" opens login; other errors are ignored.
     */
    private void openPrediction() {
        final String key = lotteryTabs.get(currentPosition).key;
        ApiClient.INSTANCE.createFilterService().getIntegralAnalysis(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PredictRanking>() {
                    @Override
                    public void accept(PredictRanking predictRanking) throws Exception {
                        // The response can arrive after the fragment has been detached, so nothing
                        // is started without an activity.
                        if (getActivity() == null) return;
                        // 非套餐用户打开网页,并加上lottery_key的参数
                        if (predictRanking.getIsTaocan() == 0) {
                            Intent intent = new Intent(getActivity(), WebViewForPayActivity.class);
                            // A relative path with query parameters; ApiUrlBuilder.buildUrl turns
                            // it into the full address.
                            String url = "v7/predict/predictcountindex?lottery_key=" + key+ "&sid=" + User.getCurrentUser().sessionId;
                            intent.putExtra("url", ApiUrlBuilder.getInstance().buildUrl(new String[]{url}));
                            intent.putExtra("lottery_key",key);
                            startActivity(intent);
                        }else {
                            // 套餐用户打开方案
                            Intent intent = FilterPredictionActivity.Companion.createIntent(getActivity(),key);
                            startActivity(intent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 60000: 需要登录
                        if ("60000".equals(throwable.getMessage()) && getActivity() != null) {
                            LoginActivity.startWithIntent(getActivity(), null);
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_prediction, container, false);
        initViews(rootView);

        rootView.findViewById(R.id.go_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps until the pager adapter exists, since openPrediction reads the tab
                // list by currentPosition.
                if(tabAdapter == null) return;
                openPrediction();
            }
        });

        // observe can return null, and the subscription is made only when it returns an
        // Observable.
        Observable ob = com.pelmebex.experimentalprediction.EventBus.INSTANCE.observe(PredictionFragment.class, IntValue.class);
        if (ob != null) {
            dataSubscription = ob.subscribe(new Consumer<IntValue>() {
                @Override
                public void accept(IntValue intValue) throws Exception {
                    // Selects the tab, then unregisters this fragment's key, so each registration
                    // delivers at most one tab change.
                    selectTab(intValue.value);
                    com.pelmebex.experimentalprediction.EventBus.INSTANCE.unregister(PredictionFragment.class);
                }
            });
        }

        // Only the "com.wangcai.prediction" package shows and wires the feedback button; others
        // hide it.
        boolean isPredictionApp = SysInfo.packageName.equals("com.wangcai.prediction");
        CommonUtils.setChildVisibility(rootView, R.id.page_header_feedback, isPredictionApp ? View.VISIBLE : View.GONE);
        if (isPredictionApp) {
            CommonUtils.setClickListenerById(rootView, R.id.page_header_feedback, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedbackAPI.openFeedbackActivity();
                }
            });
        }

        return rootView;
    }

    /**
     * Handles the header buttons and popup items from one listener. Search and order records go
     * through ensureLogin with a FragmentSpec, so login comes before those screens.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            getActivity().finish();
        } else if (id == R.id.introduction) {
            popupMenu.showAsDropDown(v);
        } else if (id == R.id.pp_prediction_skill) {
            // The guide dialog opens only while the guide cache is filled, matching the item's
            // visibility.
            if (GuideImageLoader.getInstance().isCached()) {
                new PredictionLeadPageDialog(getActivity(), skillMap).show();
            }
        } else if (id == R.id.pp_prediction_desc) {
            // 使用说明
            CommonUtils.openWebPage(getActivity(), SettingManager.getInstance().h5Domain + "/html/rank_plain");
        } else if (id == R.id.pp_prediction_search) {
            // 专家查询
            UserManager.getInstance().ensureLogin(getActivity(), new FragmentSpec(SearchFragment.class));
        } else if (id == R.id.pp_prediction_content) {
            // Tapping the popup's content area closes the popup.
            popupMenu.dismiss();
        } else if (id == R.id.pp_prediction_order) {
            UserManager.getInstance().ensureLogin(getActivity(), new FragmentSpec(ExBuyRecordsFragment.class, null));
        }
    }


    private void updateSkillVisibility() {
        // The guide callback can arrive before initViews creates the popup or after the fragment
        // is detached, so both are checked.
        if (getActivity() == null || popupMenu == null) return;
        CommonUtils.setChildVisibility(popupMenu.getContentView(), R.id.pp_prediction_skill,
                GuideImageLoader.getInstance().isCached() ? View.VISIBLE : View.GONE);
    }

    private void subscribeBus() {
        // Disposes any earlier subscription first, so repeated calls never stack handlers on the
        // shared bus.
        unsubscribeBus();
        busSubscription = EventBus.getInstance().observeType(
                String.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // A "prediction_position" event jumps to tab 1 without animation; other strings
                // are ignored.
                if(s.equals("prediction_position")) viewPager.setCurrentItem(1,false);
            }
        });
    }

    private void unsubscribeBus() {
        if (busSubscription != null && !busSubscription.isDisposed()) {
            busSubscription.dispose();
            // Cleared after disposal, so the next check sees no subscription.
            busSubscription = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentPosition >= 0 && currentPosition < lotteryTabs.size()) {
            // Saves under "position_prediction" plus the package name, the key setupViewPager
            // reads, and only for an in-range index.
            CacheUtil.putCacheInt(getActivity(), "position_prediction" +  SysInfo.packageName, currentPosition);
        }
        unsubscribeBus();
        if (dataSubscription != null && !dataSubscription.isDisposed()) {
            dataSubscription.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsReload) {
            needsReload = false;
        }
    }

    /**
     * Out-of-range indexes are ignored. A valid one is applied now if the pager exists and is kept
     * in pendingPosition, which setupViewPager applies after its cache restore. For example,
     * selectTab(3) before onCreateView leaves viewPager null, and the later setup opens tab 3.
     */
    public void selectTab(int index) {
        if (index >= 0 && index < lotteryTabs.size()) {
            if(viewPager != null) viewPager.setCurrentItem(index, false);
            pendingPosition = index;
        }
    }

    /**
     * Set once guides have been requested from a visible state.
     */
    private boolean visibleLoaded = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints before the view exists are ignored without setting visibleLoaded, so a later
        // visible hint can still load the guides.
        if (visibleLoaded||rootView == null){
            return;
        }
        if (isVisibleToUser){
            loadGuides();
            visibleLoaded = true;
        }
    }
}
