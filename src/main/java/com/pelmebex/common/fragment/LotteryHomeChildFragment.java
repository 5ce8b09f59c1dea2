/*
 * Shows one tab of the lottery results home screen, chosen by the "type" argument as an index into
 * four categories: attention, national, local and high-frequency. Data is requested through the
 * presenter. onSuccess rebuilds every category from the shared LotteryConfigManager.openListCache,
 * onFail from a cached response, and both also run on the EventBus strings
 * "load_home_data_success" and "failed". Built rows go into the shared lotteryItems and listCache,
 * and the selected category's list goes to the adapter. The attention tab looks up stored
 * attention and recently viewed keys in lotteryItems, so the other categories must be built first.
 * onCreateView does all setup and must run before any callback.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.adapter.LotteryItemByCategoryRecyclerAdapter;
import com.pelmebex.common.adapter.ToolboxAdapter;
import com.pelmebex.common.cache.ConfigCacheUtil;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.forecast.callback.ResultCallback;
import com.pelmebex.common.contract.LotteryConfigPresenter;
import com.pelmebex.common.forecast.contract.lottery.LotteryConfigPresenterImpl;
import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.lotteryopen.HistoryList;
import com.pelmebex.common.lotteryopen.LotteryItem;
import com.pelmebex.common.lotteryopen.LotteryResultSection;
import com.pelmebex.common.lotteryopen.SectionItem;
import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedOnlyLotteryResult;
import com.pelmebex.common.menu.EmptyMenuProvider;
import com.pelmebex.common.menu.LotteryMenuProvider;
import com.pelmebex.common.menu.MenuProxy;
import com.pelmebex.common.menu.PrimaryMenuProvider;
import com.pelmebex.common.menu.QuaternaryMenuProvider;
import com.pelmebex.common.menu.SecondaryMenuProvider;
import com.pelmebex.common.menu.TertiaryMenuProvider;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.callback.ListenerMarker;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.ItemConfig;
import com.pelmebex.core.util.ItemConfigPair;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.doubleball.LazyLoadingFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;

import main.com.advertisement.uniad.core.AdListenerAdapter;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.AdPositionItem;
import main.com.advertisement.uniad.core.config.AppPosition;
import main.com.advertisement.uniad.core.config.MultiItemAppPosition;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

/**
 * 开奖首页-全国，地方，高频
 */

public class LotteryHomeChildFragment extends LazyLoadingFragment implements ResultCallback,
        LotteryItemByCategoryRecyclerAdapter.ItemClickListener, ListenerMarker {

    /**
     * These values double as indices into categories, so type 0 selects the attention tab, 1 the
     * second tab and 2 the third through categories.get(type).
     */
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public static int ATTENTION_TYPE = 0;
    private LotteryConfigPresenter presenter;
    /**
     * refreshing is set only by pull-to-refresh and is cleared by onSuccess or onFail, so only a
     * user refresh ends the refresh animation and shows a tip. resumeRefresh triggers one request
     * in onResume. pendingRefresh remembers a success event that arrived while the tab was hidden,
     * so that loadData can replay it.
     */
    private boolean refreshing, resumeRefresh, pendingRefresh;
    private boolean needLogo;
    /**
     * Lottery key that onSuccess moves to the front of each national section; an empty value skips
     * the reordering.
     */
    private String order = "";
    private int type;
    private XRecyclerViewWithTips tipsRecyclerView;
    private XRecyclerView recyclerView;
    private CommonViewStatusLayout statusLayout;
    /**
     * Raw list mixing SectionItem rows, LotteryItem rows and the adapter's marker objects; it is
     * replaced by reference with the selected category's list rather than copied into.
     */
    private ArrayList currentItems;
    private LotteryItemByCategoryRecyclerAdapter adapter;
    private Disposable subscription;

    /**
     * Game entries whose names onItemClick compares with a lottery key to decide which detail
     * screen to open.
     */
    private ArrayList<SelectionNums> attentionItems;

    /**
     * Toolbox items in display order, rebuilt from the ad display config each time initToolbox
     * runs.
     */
    private ArrayList<ItemConfig> configItems = new ArrayList<>();
    /**
     * Fixed order matters: each index equals a type value, and each key matches a key of the
     * region map the parser or openListCache returns. The "shoucang" tab holds the locally built
     * attention list and is never written to listCache.
     */
    private ArrayList<LotteryTab> categories = new ArrayList<LotteryTab>(4) {
        {
            add(new LotteryTab("关注", "shoucang"));
            add(new LotteryTab("全国", "quanguo"));
            add(new LotteryTab("地方", "difang"));
            add(new LotteryTab("高频", "gaopin"));
        }
    };

    /**
     * Persisted lists of lottery keys set up in initCaches: recently viewed keys are capped at 6
     * entries and attention keys have no cap (-1). onItemClick inserts at the front of the viewed
     * list.
     */
    private HistoryList latestViewed = new HistoryList();
    private HistoryList attentionKeys = new HistoryList();

    /**
     * Toolbox columns, each holding a top item and an optional second item; filled by
     * buildToolboxEntries.
     */
    private ArrayList<ItemConfigPair> toolboxEntries = new ArrayList<ItemConfigPair>();

    /**
     * Builds the menu items for a key with LotteryMenuProvider regardless of the key.
     * buildLotteryItems uses it for fragments whose type is neither attention nor TYPE_ONE.
     */
    private ArrayList<ItemConfig> parseItemConfigs(String key) {
        MenuProxy menuProxy = new MenuProxy();
        LotteryMenuProvider provider = new LotteryMenuProvider();
        menuProxy.setProvider(provider);
        return menuProxy.getBaseItems(key);
    }

    /**
     * Turns the "lottery-home-icon" ad display config into toolbox items and returns unchanged
     * when that config is absent. Positions of any other AdPosition subtype are skipped. Each item
     * is inserted at its displayPosition, or appended when that index is past the end. For
     * example, with three items, position 1 lands second and position 7 lands at index 3. Inserts
     * happen in list order, so an earlier insert shifts the items that later positions refer to.
     */
    private void addAdConfigItems(ArrayList<ItemConfig> items) {
        String displayPos = "lottery-home-icon";
        AppPosition appPosition = AdManager.getInstance().getAdConfig().getDisplayConfig(displayPos);
        if (appPosition == null) return;
        MultiItemAppPosition multiItemAppPosition = (MultiItemAppPosition) appPosition;
        for (AdPositionItem positionItem : multiItemAppPosition.displayConfigItemList) {
            int displayPosition = positionItem.displayPosition;
            AdPosition adPosition = positionItem.adPositionConfig;
            if (adPosition instanceof WangcaiAdPosition) {
                WangcaiAdPosition wangcaiAdPosition = (WangcaiAdPosition) adPosition;
                ItemConfig itemConfig = new ItemConfig(
                        wangcaiAdPosition.text,
                        "",
                        wangcaiAdPosition.imageUrl,
                        wangcaiAdPosition.targetUrl,
                        wangcaiAdPosition.openWith);

                // For this one ad text, the ad's own text, image and target are not used; a
                // built-in item with id 18 and a local drawable replaces them, and only the ad
                // description is kept.
                if ("双色号码库".equals(wangcaiAdPosition.text)) {
                    itemConfig = new ItemConfig(18, "购彩随记", R.drawable.gcsj);
                    itemConfig.description = wangcaiAdPosition.description;
                }

                // A numeric positionId overrides the id, including the 18 set above. A non-numeric
                // one is only logged, the item keeps its earlier id, and positionDescription stays
                // unset because the assignment comes after the failed parse.
                if (!TextUtils.isEmpty(wangcaiAdPosition.positionId)){
                    try{
                        itemConfig.id = Integer.parseInt(wangcaiAdPosition.positionId);
                        itemConfig.positionDescription = wangcaiAdPosition.description;
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                }
                // The ad position is attached whichever branch built the item.
                itemConfig.adPosition = positionItem.adPositionConfig;

                if (displayPosition < items.size()) {
                    items.add(displayPosition, itemConfig);
                } else {
                    items.add(itemConfig);
                }
            }
        }

    }

    /**
     * Flattens sections into adapter rows: a SectionItem header for each titled section, then one
     * LotteryItem per result. Untitled sections contribute only their results. Every item is also
     * stored in the shared lotteryItems map by key. Callers build the categories in list order, so
     * a key present in several categories ends up mapped to the item from the last one built.
     */
    private ArrayList buildLotteryItems(ArrayList<LotteryResultSection> regions) {
        //每个section区域都有区域名称和区域开奖结果列表
        ArrayList items = new ArrayList();
        for (int i = 0, sectionSize = regions.size(); i < sectionSize; i++) {
            LotteryResultSection section = regions.get(i);
            if (!TextUtils.isEmpty(section.title)) {
                SectionItem sectionItem = new SectionItem();
                sectionItem.title = section.title;
                // The field named position carries the locate icon drawable for the section
                // header.
                sectionItem.position = R.drawable.icon_locate;
                items.add(sectionItem);
            }

            for (LotteryResult result : section.results) {
                LotteryItem value = new LotteryItem();
                // previousResult is non-null only for fucai3d results with a remark; see
                // buildRedOnlyResult.
                value.previousResult = buildRedOnlyResult(result);

                String key = result.config.key;
                // Attention and TYPE_ONE fragments choose a menu provider per key; every other
                // type uses LotteryMenuProvider for all keys.
                if (type != ATTENTION_TYPE && TYPE_ONE != type) {
                    value.configs = parseItemConfigs(key);
                } else {
                    value.configs = parseItemConfigsByKey(key);
                }

                value.latestResult = result;
                items.add(value);
                // Registration in the shared map is skipped when that map is null.
                if (LotteryConfigManager.lotteryItems != null) {
                    LotteryConfigManager.lotteryItems.put(key, value);
                }

            }
        }
        return items;
    }

    /**
     * Builds the attention tab: a header marker and the attention items, then, if any recently
     * viewed keys remain, a divider (only when attention items exist), a "recent" section header
     * and those items. For example, attentions [a, b] and viewed [b, c] leave viewed as [c] and
     * produce header, a, b, divider, section, c. Keys missing from lotteryItems are skipped, and
     * with no keys in either list the result is empty.
     */
    private ArrayList buildDisplayList() {
        ArrayList items = new ArrayList();
        ArrayList<String> attentions = attentionKeys.getItems();
        ArrayList<String> latestViews = latestViewed.getItems();

        //latestViews删除attentions中已有的项目
        latestViews.removeAll(attentions);
        boolean hasAttentions = attentions != null && attentions.size() > 0,
                hasViewed = latestViews != null && latestViews.size() > 0;

        if (hasAttentions) {
            items.add(LotteryItemByCategoryRecyclerAdapter.headerMarker);
            for (String key : attentions) {
                LotteryItem value = LotteryConfigManager.lotteryItems.get(key);
                if (value != null) items.add(value);
            }
        } else if (hasViewed) items.add(LotteryItemByCategoryRecyclerAdapter.headerMarker);

        if (hasViewed) {
            if (hasAttentions) items.add(LotteryItemByCategoryRecyclerAdapter.dividerMarker);
            items.add(new SectionItem("最近查看", R.drawable.icon_eyes));
            for (String key : latestViews) {
                LotteryItem value = LotteryConfigManager.lotteryItems.get(key);
                if (value != null) items.add(value);
            }
        }

        return items;
    }

    /**
     * Loads both key histories from storage under their own keys. refreshDisplay reloads them
     * later so changes made elsewhere are picked up.
     */
    private void initCaches() {
        latestViewed.setStorageKey("_vct_latest_view");
        latestViewed.setMaxSize(6);
        latestViewed.load();
        attentionKeys.setStorageKey("_vct_attention");
        attentionKeys.setMaxSize(-1);
        attentionKeys.load();

        attentionItems = LotteryGameConfig.getInstance().getItems();
    }

    /**
     * Requests the lottery list with the shared config list. The fragment is attached to the
     * presenter as its view in onCreateView.
     */
    private void requestData() {
        //获取开奖列表
        presenter.loadLotteryConfig(0, LotteryConfigManager.lotteryConfigs);
    }

    /**
     * Any earlier subscription is disposed first, so a repeated onCreateView does not leave two
     * handlers. All bus objects are observed, but only the two strings act. Either string is
     * dropped, not queued, while the list is scrolling. A success while the tab is not visible
     * sets pendingRefresh instead. Exceptions are caught here so a failing handler never reaches
     * the subscription.
     */
    private void subscribeEvents() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        subscription = EventBus.getInstance().observeType(Object.class)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        try {
                            if (event instanceof String) {
                                String msg = (String) event;
                                if ("failed".equals(msg)) {
                                    if (recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                        onFail();
                                    }
                                } else if ("load_home_data_success".equals(msg)) {
                                    if (recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                        if (getUserVisibleHint()) {
                                            onSuccess();
                                        } else {
                                            pendingRefresh = true;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                });
    }

    /**
     * Called from the status layout's retry button. The loading status is shown only for a
     * non-attention tab with an empty list; statusLayout is assigned only for non-attention tabs.
     */
    private void retryLoad() {
        if (currentItems.size() <= 0 && type != ATTENTION_TYPE) {
            statusLayout.showStatusAnimated("", true);
        }

        presenter.loadLotteryConfig(0, LotteryConfigManager.lotteryConfigs);
    }

    /**
     * Arranges configItems into two-row columns. Width starts at the item count; with 5 or more
     * items it becomes max(ceil(n/2), 5). The first width items fill the top slots with checked
     * true, and each later item i goes under column i % width, setting checked false. With 7
     * items, width is 5 and items 5 and 6 go under columns 0 and 1. With 12 items, width is 6.
     * Fewer than 5 items give one column each, and none gives no columns.
     */
    private void buildToolboxEntries() {
        int width = configItems.size(), baseLineNum = configItems.size() / 2;
        if (configItems.size() % 2 != 0) baseLineNum += 1;
        if (width >= 5) width = Math.max(baseLineNum, 5);
        for (int i = 0; i < width; i++) {
            ItemConfigPair itemConfigPair = new ItemConfigPair();
            itemConfigPair.first = configItems.get(i);
            itemConfigPair.checked = true;
            toolboxEntries.add(itemConfigPair);
        }

        for (int i = width; i < configItems.size(); i++) {
            toolboxEntries.get(i % width).second = configItems.get(i);
            toolboxEntries.get(i % width).second = configItems.get(i);
            toolboxEntries.get(i % width).checked = false;
        }
    }

    /**
     * Replays a success event that arrived while the tab was hidden, once the base class reports
     * prefetched data, then clears the flag so it runs only once.
     */
    @Override
    protected void loadData(boolean hasPrefetchData) {
        super.loadData(hasPrefetchData);
        if (hasPrefetchData && pendingRefresh) {
            onSuccess();
            pendingRefresh = false;
        }
    }

    /**
     * Ends a user-started refresh with a network or server tip, then rebuilds every category from
     * the stored response of the latest-all endpoint if one exists; otherwise the current list is
     * kept. The whole body is guarded so parse or view errors are only logged.
     */
    @Override
    public void onFail() {
        try {
            if (refreshing) {
                refreshing = false;
                recyclerView.refreshComplete();
                if (!CommonUtils.isNetworkAvailable(getContext())) {
                    tipsRecyclerView.showTip(ErrorPageEnum.WIFI_ERROR, "");
                } else {
                    tipsRecyclerView.showTip(ErrorPageEnum.SERVER_ERROR, "");
                }
            }


            //加载缓存的开奖数据
            String url = ApiUrlBuilder.getInstance().buildUrl("v6/lotterynums/latest/all");
            String config = ConfigCacheUtil.readConfig(url, getActivity());

            // The shared maps are cleared before rebuilding so entries from an older response
            // cannot linger.
            if (!TextUtils.isEmpty(config)) {
                LotteryConfigManager.lotteryItems.clear();
                LotteryConfigManager.listCache.clear();
                HashMap<String, ArrayList<LotteryResultSection>> trends = ResponseParser.parseLotteryRegions(new JSONObject(config),
                        LotteryConfigManager.lotteryConfigs);

                for (LotteryTab tab : categories) {
                    ArrayList<LotteryResultSection> section = trends.get(tab.key);
                    // A category missing from the response keeps its previous items, which are
                    // stored in listCache again.
                    if (section != null) tab.items = buildLotteryItems(trends.get(tab.key));
                    if (!tab.key.equals("shoucang")) {
                        LotteryConfigManager.listCache.put(tab.key, tab.items);
                    }
                }

                // The attention tab is built after the other tabs because it looks up keys in the
                // lotteryItems map filled above.
                if (needLogo || isDaletouApp()) {
                    categories.get(0).items = buildDisplayList();
                }

                // If the selected category has no items, currentItems stays as the emptied list.
                currentItems.clear();
                if (categories.get(type).items != null) {
                    currentItems = categories.get(type).items;
                }
            }


            // The empty-list status applies only where statusLayout exists, that is, non-attention
            // tabs. Offline it is reset; online it shows a failure message with retry.
            if (currentItems != null && currentItems.size() <= 0) {
                if (statusLayout != null) {
                    if (!CommonUtils.isNetworkAvailable(getActivity())) {
                        statusLayout.resetStatus();
                    } else {
                        statusLayout.showStatusWithFlag("数据加载失败", true);
                    }
                }
            }
            adapter.setData(currentItems);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * getArguments must supply "needLogo", "order" and "type". Both needLogo branches pick the
     * same layout by type. Setup order: presenter, arguments, views with adapter and toolbox,
     * stored histories, then bus subscription.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        presenter = new LotteryConfigPresenterImpl();
        presenter.attachView(this);
        needLogo = getArguments().getBoolean("needLogo");
        order = getArguments().getString("order");
        type = getArguments().getInt("type");
        currentItems = new ArrayList();
        View view = null;
        if (needLogo) {
            if (type == ATTENTION_TYPE) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_attention_layout, container, false);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.xrecyclertips_list_layout, container, false);
            }

        } else {
            if (type == ATTENTION_TYPE) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_attention_layout, container, false);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.xrecyclertips_list_layout, container, false);
            }
        }
        contentView = view;
        initRecyclerView(view);
        initCaches();
        subscribeEvents();

        return this.contentView;
    }

    /**
     * Releases view references and the adapter and disposes the bus subscription, so later events
     * no longer reach this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        tipsRecyclerView = null;
        statusLayout = null;
        adapter.clear();
        adapter = null;
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * Issues a single request when resumeRefresh is set, clearing the flag first.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (resumeRefresh) {
            resumeRefresh = false;
            requestData();
        }
    }

    /**
     * Same rebuild as onFail but from the in-memory openListCache; when that cache is null, only
     * the refresh state is finished.
     */
    @Override
    public void onSuccess() {
        if (refreshing) {
            refreshing = false;
            recyclerView.refreshComplete();
            tipsRecyclerView.showTip(ErrorPageEnum.NONE, "");
        }

        if (LotteryConfigManager.openListCache != null) {
            LotteryConfigManager.lotteryItems.clear();
            LotteryConfigManager.listCache.clear();
            HashMap<String, ArrayList<LotteryResultSection>> openListCache = LotteryConfigManager.openListCache;
            // In each national section, the first result whose key equals order is moved to index
            // 0, so [a, b, c] with order "c" becomes [c, a, b]. The lists belong to the shared
            // cache, so the new order stays for other readers.
            if (!TextUtils.isEmpty(order)) {
                ArrayList<LotteryResultSection> quanguo1 = openListCache.get("quanguo");
                for (int i = 0; i < quanguo1.size(); i++) {
                    ArrayList<LotteryResult> results = quanguo1.get(i).results;
                    for (int j = 0; j < results.size(); j++) {
                        LotteryResult result = results.get(j);
                        if (result.config.key.equals(order)) {
                            results.remove(j);
                            results.add(0, result);
                            break;
                        }
                    }
                }
            }

            for (LotteryTab tab : categories) {
                ArrayList<LotteryResultSection> section = openListCache.get(tab.key);
                if (section != null) tab.items = buildLotteryItems(openListCache.get(tab.key));

                if (!tab.key.equals("shoucang")) {
                    LotteryConfigManager.listCache.put(tab.key, tab.items);
                }
            }

            if (needLogo || isDaletouApp()) {
                categories.get(0).items = buildDisplayList();
            }

            currentItems.clear();
            if (categories.get(type).items != null) {
                currentItems = categories.get(type).items;
            }
            // The adapter always gets the new list, but notifyDataSetChanged is called only when
            // the list is idle.
            adapter.setData(currentItems);
            try {
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * True only for that exact package name; together with needLogo it decides whether the
     * attention tab is built.
     */
    public boolean isDaletouApp() {
        if (SysInfo.packageName.equals("com.pelmebex.daletou")) {
            return true;
        }
        return false;
    }

    /**
     * Reloads both histories from storage and rebuilds the attention list. Only an attention-type
     * fragment with needLogo, or in that package, hands the list to the adapter.
     */
    public void refreshDisplay() {
        attentionKeys.load();
        latestViewed.load();
        categories.get(0).items = buildDisplayList();
        if (type == ATTENTION_TYPE && adapter != null) {
            if (needLogo || isDaletouApp()) {
                adapter.setData(categories.get(0).items);
            }
        }
    }


    /**
     * Both lists are cleared first so a rebuild does not duplicate entries. Toolbox items come
     * only from the ad config, and the page dots appear only with more than 10 items.
     */
    private void initToolbox(View view) {
        configItems.clear();
        toolboxEntries.clear();
        addAdConfigItems(configItems);
        if (configItems.size() > 10) {
            view.findViewById(R.id.rl_dot_group).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.rl_dot_group).setVisibility(View.GONE);
        }
        buildToolboxEntries();
        RecyclerView rcToolbox = (RecyclerView) view.findViewById(R.id.rcToolbox);
        rcToolbox.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any rightward scroll shows the second dot group; a leftward or zero dx shows the
                // first.
                if (dx > 0) {
                    view.findViewById(R.id.ll_dot_group1).setVisibility(View.GONE);
                    view.findViewById(R.id.ll_dot_group2).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ll_dot_group1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ll_dot_group2).setVisibility(View.GONE);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rcToolbox.setLayoutManager(layoutManager);
        rcToolbox.setNestedScrollingEnabled(false);
        // This local adapter is separate from the list adapter field. Each column is the screen
        // width divided by 5 when there are more than 4 columns, else by 4; a 1080 px screen with
        // 6 columns gives 216 px.
        ToolboxAdapter adapter = new ToolboxAdapter(getContext(), toolboxEntries, (int) ((float) CommonUtils.getScreenWidth(getActivity()) / (toolboxEntries.size() > 4 ? 5 : 4)), "首页开奖页面");
        rcToolbox.setAdapter(adapter);
    }


    /**
     * Sets up the pull-to-refresh list with load-more off, a header holding the banner ad
     * container and the toolbox, and an empty view. The attention tab's empty view offers a button
     * to add attentions; other tabs get a status layout with retry.
     */
    private void initRecyclerView(View view) {

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tipsRecyclerView = (XRecyclerViewWithTips) view.findViewById(R.id.xrecycle_list);
        recyclerView = tipsRecyclerView.getRecyclerView();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setHomeStyle(true);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the request so the callback knows to end the refresh
                // animation and show a tip.
                refreshing = true;
                requestData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        View header = LayoutInflater.from(getContext()).inflate(R.layout.fragment_lottery_home_header, null);
        recyclerView.addHeaderView(header);

        AdManager.getInstance().showAd(
                "kaijiang-among-banner",
                new AdListenerAdapter(),
                new AdContext(getActivity(), ((AdvertisementFrameLayout) header.findViewById(R.id.ad_container_among)))
        );


        adapter = new LotteryItemByCategoryRecyclerAdapter(getActivity());
        if (type == ATTENTION_TYPE) {
            View emptyView = view.findViewById(R.id.list_empty_des);
            adapter.attach(recyclerView, emptyView);
            emptyView.findViewById(R.id.add_attention).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MultiTabActivity.startFragmentForResult(getActivity(), 0,
                            AddAttentionFragment.class,
                            null);
                }
            });
        } else {
            statusLayout = (CommonViewStatusLayout) view.findViewById(R.id.list_empty_des);
            statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                @Override
                public void onRetry() {
                    retryLoad();
                }
            });
            adapter.attach(recyclerView, statusLayout);
        }
        // categories belongs to this instance, so items exist here only if an earlier view of the
        // same fragment already built them; otherwise the empty currentItems is shown.
        if (categories.get(type).items != null) {
            currentItems = categories.get(type).items;
        }
        adapter.setData(currentItems);
        adapter.setItemClickListener(this);

        adapter.notifyDataSetChanged();

        initToolbox(header);
    }

    /**
     * A null key switches as the empty string and gets the default provider, but getBaseItems
     * still receives the original key.
     */
    private ArrayList<ItemConfig> parseItemConfigsByKey(String key) {
        MenuProxy menuProxy = new MenuProxy();
        switch (key == null ? "" : key) {
            case "shuangseqiu":
                menuProxy.setProvider(new QuaternaryMenuProvider());
                break;
            case "daletou":
                menuProxy.setProvider(new PrimaryMenuProvider());
                break;
            case "fucai3d":
                menuProxy.setProvider(new SecondaryMenuProvider());
                break;
            case "pailie3":
                menuProxy.setProvider(new EmptyMenuProvider());
                //不break，继续设置下一项
            case "pailie5":
                menuProxy.setProvider(new TertiaryMenuProvider());
                break;
            default:
                menuProxy.setProvider(new LotteryMenuProvider());
        }
        return menuProxy.getBaseItems(key);
    }


    /**
     * Only fucai3d results with a non-empty remark get a copy; the remark is split on commas, so
     * "1,2,3" gives three red-ball strings. Every other case returns null.
     */
    private LotteryResult buildRedOnlyResult(LotteryResult result) {
        if (!"fucai3d".equals(result.config.key)) return null;
        if (!TextUtils.isEmpty(result.remark)) {
            RedOnlyLotteryResult redOnly = new RedOnlyLotteryResult();
            //fucai3d的remark字段可以是逗号分隔的格式化好的球号
            String keywords = result.remark;
            redOnly.redBalls = keywords.split(",");
            return redOnly;
        }
        return null;
    }


    /**
     * One home tab: key matches the region map key, and items holds the built rows, null until a
     * rebuild fills them.
     */
    private static class LotteryTab {
        String key;
        ArrayList items;

        LotteryTab(String id, String key) {
            this.key = key;
        }
    }


    /**
     * Records the key at the front of the recently viewed history. A key matching an attention
     * game name, or one TrendUtil recognizes, opens the detail fragment with key, name, issue and
     * the item, and logs an analytics event. Other keys open the per-key result list, tagged with
     * the lottery name and passing the key under "klk11c".
     */
    @Override
    public void onItemClick(final LotteryItem item, int pos) {
        LotteryResult lotteryResult = item.latestResult;
        Bundle bundle = new Bundle();
        LotteryConfig config = lotteryResult.config;
        String key = config.key;
        String name = config.name;
        String issue = lotteryResult.issue;
        latestViewed.add(key, 0);

        boolean isAttention = false;
        if (attentionItems != null && attentionItems.size() > 0) {
            for (int i = 0; i < attentionItems.size(); i++) {
                if (attentionItems.get(i).getName().equals(key)) {
                    isAttention = true;
                    break;
                }
            }
        }
        if (isAttention || TrendUtil.isBeijingKuai3(key)) {
            bundle.putString("lottery_key", key);
            bundle.putString("lottery_name", name);
            bundle.putString("lottery_issue", issue);
            bundle.putParcelable("lottery_item", item);
            AnalyticsManager.getInstance().trackEvent("KaiJiang_All_Page_Open","value",
                    "彩种详情页面");
            MultiTabActivity.startFragmentForResult(
                    getActivity(),
                    0,
                    SpecialLotteryResultDetailFragment.class,
                    bundle);
        } else {
            MultiTabActivity.startSpecForResult(
                    getActivity(),
                    0,
                    new FragmentSpec(LotteryResultListByKeyFragment.class)
                            .setTag(name + "开奖列表")
                            .putStringArg("klk11c", key));
        }
    }
}
