/*
 * Shows the latest draw for one lottery, chosen by the "lottery_key" argument, above a grid of
 * shortcut entries and an optional row of topic tabs. For "shuangseqiu", a
 * LotteryOpenStatusManager moves the page through waiting, drawing and drawn states via
 * onStatusChanged, and a dim-screen wake lock is held from loadData until onPause. Every other key
 * fetches once through MasterRankApi, and the response lands in onSuccess or onError. Drawn
 * results from either path reach bindResult, which swaps one layout into resultContainer inside
 * the header view detailView. A pull-to-refresh sets refreshing, and showLoadState clears it
 * again. onCreateView must run initData before setupViews, and must create the status manager
 * before onResume calls loadData.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.fragment.video.VideoActivity;
import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.lottery.LotteryWebUtil;
import com.pelmebex.common.lotteryopen.HistoryList;
import com.pelmebex.common.lotteryopen.LotteryItem;
import com.pelmebex.common.lotteryopen.LotteryOpenStatusManager;
import com.pelmebex.common.lotteryopen.LotteryResultSection;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedBlueLotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedOnlyLotteryResult;
import com.pelmebex.common.menu.EmptyMenuProvider;
import com.pelmebex.common.menu.FilteredMenuProvider;
import com.pelmebex.common.menu.LotteryMenuProvider;
import com.pelmebex.common.menu.MenuProxy;
import com.pelmebex.common.menu.PrimaryMenuProvider;
import com.pelmebex.common.menu.QuaternaryMenuProvider;
import com.pelmebex.common.menu.SecondaryMenuProvider;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.trendv2.TrendFeatureFragment;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.util.ItemConfig;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.ListDividerDecoration;
import com.pelmebex.core.view.LotteryResultView2;
import com.pelmebex.core.view.ToolboxGridView;
import com.pelmebex.core.view.webview.WebviewFragment;
import com.pelmebex.kotlin.model.entity.FeedItem;
import com.pelmebex.kotlin.ui.fragment.lottery.LotteryHistoryListFragment;
import com.pelmebex.kotlin.view.callback.TaskCallback;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;
import com.pelmebex.lotteryinfo.LotteryBase;

import app.lottery.contract.LotteryView;
import app.lottery.presenter.LotteryListPresenter;
import app.share.ShareContent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import main.com.advertisement.uniad.core.AdListenerAdapter;
import main.com.advertisement.uniad.core.AdLogger;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.IAdListener;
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
 * Serves as the network listener for MasterRankApi, the status listener for the shuangseqiu draw
 * manager, the click listener for the header back button, and the task callback that receives
 * topic feed items.
 */
public class SpecialLotteryResultDetailFragment extends FragmentBase implements ResponseListener, View.OnClickListener, LotteryOpenStatusManager.StatusListener, TaskCallback {
    private ToolboxAdapter toolboxAdapter;
    private ToolboxGridView toolboxGrid;
    /**
     * Grid width. setItems pads the item list with nulls up to a multiple of this value so the
     * last row is full, and setupViews passes the same value to setNumColumns.
     */
    private int columnCount = 3;
    /**
     * Titles of the built menu items, handed to ToolboxFragment by entry type 4. Stays null when
     * the menu list is null or empty.
     */
    private String[] itemKeys;
    /**
     * Created only for "shuangseqiu" in onCreateView. Each use sits behind the same key check, so
     * it stays null for all other lotteries.
     */
    private LotteryOpenStatusManager lotteryRequester;
    /**
     * Created in initData when an activity is attached. loadData acquires it and onPause releases
     * it, both only for "shuangseqiu".
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * True from a pull-to-refresh until showLoadState or onPause runs. Responses complete the
     * refresh header and change the tip only while it is set.
     */
    private boolean refreshing;
    private XRecyclerViewWithTips listContainer;
    private XRecyclerView recyclerView;
    private View detailView;
    /**
     * Set from the "lottery_key" argument in onCreateView. It is compared against string constants
     * throughout to pick the loading path, the menu provider and the result layout.
     */
    private String lotteryKey = "";
    /**
     * Kept from onCreateView because bindResult and onStatusChanged inflate result layouts into
     * resultContainer with it.
     */
    private LayoutInflater inflater;
    /**
     * Groups thousands for the sales and pool amounts, with no decimals. For example, 1234567
     * becomes "1,234,567".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("#,###");
    private View rootView;
    /**
     * Holder in the header view that each bindResult call or status change empties and refills
     * with exactly one result layout.
     */
    private RelativeLayout resultContainer;
    private ImageView attentionIcon;
    /**
     * Persisted list of followed lottery keys, loaded in setupViews and reloaded in
     * handleActivityResult. Whether lotteryKey is present decides the attention icon's selected
     * state.
     */
    private HistoryList attentionStore = new HistoryList();
    /**
     * Read once in initData. buildMenuItems matches each entry's getName() against lotteryKey to
     * decide whether the key counts as subscribed.
     */
    private ArrayList<SelectionNums> subscribedLotteries;
    private TextView subscribeText;
    private LotteryView presenter;
    private TabLayout tabLayout;
    private  View tabLayoutView;
    /**
     * Shared by every topic view. createTopicView creates it on first use, with a fixed width and
     * the parent's full height.
     */
    ViewGroup.LayoutParams itemLayoutParams;

    //开奖前显示的占位号码
    private LotteryResult placeholderResult() {
        // Six red "?" balls and one blue "?" ball fill the ball view while a draw is pending or in
        // progress. A fresh object is built on every call.
        RedBlueLotteryResult result = new RedBlueLotteryResult();
        result.redBalls = new String[]{"?", "?", "?", "?", "?", "?"};
        result.blueBalls = new String[]{"?"};
        return result;
    }


    private void loadData() {
        // Two loading paths. The shuangseqiu status manager reports through onStatusChanged and
        // onStatusError. Every other key sends one request, and its response arrives in onSuccess
        // or onError through this ResponseListener.
        if ("shuangseqiu".equals(lotteryKey)) {
            //获取开奖结果
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            // Needs lotteryRequester, which onCreateView creates for this key before onResume
            // first calls here.
            lotteryRequester.reload();
        } else {
            //获取开奖结果
            MasterRankApi.getInstance().loadLotteryDetail(0, this, lotteryKey);
        }
    }

    private void initData() {
        //获取用户订阅的彩种列表
        subscribedLotteries = LotteryGameConfig.getInstance().getItems();

        // With no attached activity, wakeLock stays null, and loadData and onPause both check for
        // that.
        Activity activity = getActivity();
        if (activity != null) {
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while the lock is held.
            // The tag only labels the lock.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ssq:lottery");
        }
    }

    /**
     * Looks for lotteryKey among the results cached under "quanguo" in
     * LotteryConfigManager.openListCache. Returns false when that cache entry is absent, or as
     * soon as a section with a null results list is reached, even if an earlier section matched.
     * Otherwise returns true if any result's config key equals lotteryKey. openHistory uses the
     * answer to choose between two history screens.
     */
    private boolean hasHistoryList() {
        ArrayList<LotteryResultSection> openList = LotteryConfigManager.openListCache.get("quanguo");
        if (openList == null) {
            return false;
        }
        boolean containsCurrentItem = false;
        for (int i = 0; i < openList.size(); i++) {
            ArrayList<LotteryResult> data = openList.get(i).results;
            if (data == null) {
                return false;
            }
            for (int j = 0; j < data.size(); j++) {
                if (lotteryKey.equals(data.get(j).config.key)) {
                    containsCurrentItem = true;
                }
            }
        }
        return containsCurrentItem;
    }

    @Override
    public void onStatusError(int id, Object error, Object request) {
        // Handled like a failed request: a pending pull-to-refresh is finished and an error tip is
        // shown.
        showLoadState(false);
    }

    @Override
    public void onClick(View v) {
        // Only the header back button is registered with this listener (in setupViews), and it
        // closes the host activity.
        if (v.getId() == R.id.page_header_back_btn) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Builds the list with detailView as its header, then fills that header in a fixed order:
     * initData, setupViews, the optional "lottery_item" argument, the status manager and the
     * header ad. When a "lottery_item" is passed, its latestResult is shown at once; loadData from
     * onResume later replaces it with fetched data. The page content is drawn inside the header
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //创建presenter并绑定view
        this.lotteryKey = getArguments().getString("lottery_key");
        String msgId=getArguments().getString("msg_id");
        String fSource=getArguments().getString("fromNotificationIntent");
        presenter=new LotteryListPresenter();
        presenter.attachView(this);

        final ArrayList<Object> items = new ArrayList<Object>();
        rootView = inflater.inflate(R.layout.fragment_special_lottery_result, container, false);

        listContainer = (XRecyclerViewWithTips) rootView.findViewById(R.id.list);
        recyclerView = listContainer.getRecyclerView();
        detailView = inflater.inflate(R.layout.fragment_specia_lottery_result_detail, null);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(),
                LinearLayoutManager.VERTICAL));
        ResultDetailAdapter resultDetailAdapter = new ResultDetailAdapter(getActivity(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull-to-refresh is the only reload gesture. Load-more is off, so onLoadMore stays empty.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setHomeStyle(true);

        // The header is attached before the adapter is set. The issue, the balls, the toolbox grid
        // and the tabs all live in this view.
        recyclerView.addHeaderView(detailView);
        recyclerView.setAdapter(resultDetailAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Set before loadData so the response handlers know to finish the refresh header
                // and update the tip.
                refreshing = true;
                loadData();
            }

            @Override
            public void onLoadMore() {
            }
        });

        this.inflater = inflater;
        // initData must come before setupViews, since buildMenuItems reads subscribedLotteries. inflater
        // is set just above because bindResult uses it.
        initData();
        setupViews();
        presenter.loadLotteries(lotteryKey);

        LotteryItem lotteryItem = getArguments().getParcelable("lottery_item");
        if (lotteryItem != null) {
            TextView v = (TextView) detailView.findViewById(R.id.issue);
            // Html.fromHtml renders the issue number followed by a grey suffix. onSuccess,
            // onStatusChanged and bindResult build the same markup.
            v.setText(Html.fromHtml(lotteryItem.latestResult.issue + "<font color='#222222'> 期开奖结果</font>"));
            // startTime is used as epoch milliseconds for Date. The text is the month and day,
            // then the weekday from DateUtils in parentheses.
            CommonUtils.setTextById(detailView, R.id.open_time, new SimpleDateFormat("MM月dd日").format(new Date(lotteryItem.latestResult.startTime)) + "(" + DateUtils.formatWeekdayChinese(lotteryItem.latestResult.startTime) + ")" + "开奖");
            bindResult(lotteryItem.latestResult);
        }

        // Created after setupViews and before onResume, which is where loadData first calls reload
        // on it.
        if ("shuangseqiu".equals(lotteryKey)) {
            lotteryRequester = new LotteryOpenStatusManager(this, lotteryKey);
            lotteryRequester.setListener(this);
        }

        // The header ad slot sits in detailView, outside resultContainer, so the removeAllViews
        // calls in bindResult leave it alone.
        AdManager.getInstance().showAd("caizhong-xiangqing", new AdListenerAdapter(), new AdContext(getActivity(), (AdvertisementFrameLayout) detailView.findViewById(R.id.ad_container)));
        return rootView;
    }

    @Override
    public boolean onError(int id, Object error, Object request) {
        // Same handling as onStatusError: only a pending refresh is finished and reported.
        showLoadState(false);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending refresh header is completed here, and clearing the flag means a response
        // arriving after pause leaves the refresh header and tip alone.
        if (refreshing) {
            recyclerView.refreshComplete();
        }
        refreshing = false;
        // Releasing here pairs with the acquire in loadData, so the screen is kept on only while
        // the page is in the foreground. stopTimers halts the status manager's timers, and
        // onResume calls reload again.
        if ("shuangseqiu".equals(lotteryKey)) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            lotteryRequester.stopTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onSuccess(int id, Object data, Object request) throws Exception {
        // Finishes any pending refresh before parsing, so if parsing throws below, the refresh
        // header is already complete.
        showLoadState(true);
        JSONObject json = (JSONObject) data;
        // The payload sits under the "data" key. The LotteryConfigManager entry for lotteryKey
        // parses it into a LotteryResult.
        json = json.optJSONObject("data");
        final LotteryResult result = LotteryConfigManager.lotteryConfigs.get(lotteryKey).parseResult(json, null);
        TextView v = (TextView) detailView.findViewById(R.id.issue);
        // For fucai3d these lines are the only place the issue and date texts are set, because the
        // fucai3d branch of bindResult does not write them. For other keys, bindResult rewrites
        // the same texts.
        v.setText(Html.fromHtml(result.issue + "<font color='#222222'> 期开奖结果</font>"));
        CommonUtils.setTextById(detailView, R.id.open_time, new SimpleDateFormat("MM月dd日").format(new Date(result.startTime)) + "(" + DateUtils.formatWeekdayChinese(result.startTime) + ")" + "开奖");

        bindResult(result);
    }



    /**
     * Picks one menu provider through MenuProxy, asks it for lotteryKey's entries, then splices in
     * configured ad cells with insertAds. A subscribed key outside every listed category gets
     * LotteryMenuProvider. Keys matching isKuai3Lottery, isElevenFiveLottery, isShiShiCaiLottery,
     * isPk10Lottery or isHappyTenLottery get FilteredMenuProvider whether subscribed or not. Any
     * other key is chosen by exact name; for example, an unsubscribed "daletou" gets
     * PrimaryMenuProvider. Depends on initData having set subscribedLotteries.
     */
    public ArrayList<ItemConfig> buildMenuItems(){
        ArrayList<ItemConfig> bases=new ArrayList<ItemConfig>();
        MenuProxy proxy=new MenuProxy();// 策略模式
        boolean isSubscript = false;
        // A null or empty subscription list leaves isSubscript false, so only the later branches
        // apply.
        if (subscribedLotteries != null && subscribedLotteries.size() > 0) {
            for (int i = 0; i < subscribedLotteries.size(); i++) {
                if (subscribedLotteries.get(i).getName().equals(lotteryKey)) {
                    isSubscript = true;
                    break;
                }
            }
        }

        if(isSubscript && !TrendUtil.isSportsLottery(lotteryKey) && !TrendUtil.isLocalLottery(lotteryKey) && !TrendUtil.isKenoLottery(lotteryKey) && !TrendUtil.isKuai3Lottery(lotteryKey) && !TrendUtil.isQuickLottery(lotteryKey) && !TrendUtil.isElevenFiveLottery(lotteryKey)&& !TrendUtil.isShiShiCaiLottery(lotteryKey)&& !TrendUtil.isPk10Lottery(lotteryKey)&& !TrendUtil.isHappyTenLottery(lotteryKey)){
            proxy.setProvider(new LotteryMenuProvider());
        }else if(TrendUtil.isKuai3Lottery(lotteryKey)||TrendUtil.isElevenFiveLottery(lotteryKey)||TrendUtil.isShiShiCaiLottery(lotteryKey)|| TrendUtil.isPk10Lottery(lotteryKey) || TrendUtil.isHappyTenLottery(lotteryKey)){
            proxy.setProvider(new FilteredMenuProvider());
        }else {
            // A key that reaches this switch without a matching case leaves the proxy with no
            // provider set.
            switch (lotteryKey){
                case "shuangseqiu":
                    proxy.setProvider(new QuaternaryMenuProvider());
                    break;
                case "daletou":
                    proxy.setProvider(new PrimaryMenuProvider());
                    break;
                case "fucai3d":
                    proxy.setProvider(new SecondaryMenuProvider());
                    break;
                case "pailie3":
                    proxy.setProvider(new EmptyMenuProvider());
                    break;
            }

        }
        bases=proxy.getLotteryItems(lotteryKey);
        insertAds(bases);
        return bases;
    }

    /**
     * Finds the header widgets, loads the attention list, fills the shortcut grid and wires the
     * subscribe, attention and back controls. Must run after onCreateView has set detailView,
     * rootView, lotteryKey and subscribedLotteries.
     */
    public void setupViews() {
        tabLayout= (TabLayout) detailView.findViewById(R.id.tabLayout);
        tabLayoutView=detailView.findViewById(R.id.tabLayout_view);
        resultContainer = (RelativeLayout) detailView.findViewById(R.id.lottery_item_container);

        final String lotteryName = getArguments().getString("lottery_name");

        // handleActivityResult reads the same stored list again through load().
        attentionStore.setStorageKey("_vct_attention");
        attentionStore.setMaxSize(-1);
        attentionStore.load();//获取彩种是否被关注，用于“收藏按钮”状态判定

        CommonUtils.setTextById(rootView, R.id.page_header_title, lotteryName);
        toolboxGrid = (ToolboxGridView) detailView.findViewById(R.id.list);
        toolboxAdapter = new ToolboxAdapter();
        //填充快速入口
        ArrayList<ItemConfig> bases=buildMenuItems();
        // itemKeys is taken before setItems pads bases, because setItems keeps and extends this
        // same list instance. Reading titles afterwards would reach the null padding cells and
        // throw.
        itemKeys = toNameArray(bases);
        toolboxAdapter.setItems(bases, columnCount);
        toolboxGrid.setAdapter(toolboxAdapter);
        toolboxGrid.setNumColumns(columnCount);
        attentionIcon = (ImageView) rootView.findViewById(R.id.attention);
        subscribeText = (TextView) rootView.findViewById(R.id.subscribe);
        //设置订阅按钮状态监听
        if (isSupportedLottery(lotteryKey)) {
            CommonUtils.setVisibilityAll(View.VISIBLE, subscribeText);
            subscribeText.setSelected(PrefsHelper.getInstance().isSubscribed(lotteryKey));
            subscribeText.setText(subscribeText.isSelected() ? "已订阅" : "订阅");
            subscribeText.setTextColor(ResourceUtil.getColorById(subscribeText.isSelected() ? R.color.color_7fffffff : R.color.white));
            subscribeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's selected state drives everything: it is flipped first, then the
                    // text, colour, stored subscription and toast all follow the new value.
                    v.setSelected(!v.isSelected());
                    subscribeText.setText(v.isSelected() ? "已订阅" : "订阅");
                    subscribeText.setTextColor(ResourceUtil.getColorById(v.isSelected() ? R.color.color_7fffffff : R.color.white));
                    PrefsHelper.getInstance().updateSubscription(lotteryKey, v.isSelected());
                    CommonUtils.showToast(v.getResources().getString(v.isSelected() ? R.string.push_toast_on : R.string.push_toast_off, TrendUtil.getLotteryName(lotteryKey)), v.getContext());
                }
            });
        }

        CommonUtils.setVisibilityAll(View.VISIBLE, attentionIcon);
        // Selected means lotteryKey is currently in the attention list.
        attentionIcon.setSelected(attentionStore.indexOf(lotteryKey) != -1 ? true : false);
        attentionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored list is changed first, looked up by the key's index at click time,
                // and then the icon is flipped to match.
                if (v.isSelected()) {
                    attentionStore.removeAt(attentionStore.indexOf(lotteryKey));
                    CommonUtils.showToast("取消关注" + TrendUtil.getLotteryName(lotteryKey), getActivity());
                } else {
                    attentionStore.add(lotteryKey, 1);
                    CommonUtils.showToast("添加关注" + TrendUtil.getLotteryName(lotteryKey), getActivity());
                }
                v.setSelected(!v.isSelected());
            }
        });

        CommonUtils.setClickListenerById(rootView, R.id.page_header_back_btn, this);
    }

    /**
     * Copies the titles in list order. Returns null rather than an empty array for a null or empty
     * list, so ToolboxFragment can receive null under "data".
     */
    private String[] toNameArray(ArrayList<ItemConfig> list) {
        String[] itemKeys = null;

        if (list != null && list.size() > 0) {
            itemKeys = new String[list.size()];
            for (int i = 0, count = list.size(); i < count; i++) {
                itemKeys[i] = list.get(i).title;
            }
        }
        return itemKeys;
    }

    /**
     * Grid adapter over ItemConfig cells. Null cells are padding: they render blank and isEnabled
     * disables them.
     */
    class ToolboxAdapter extends BaseAdapter {
        private ArrayList<ItemConfig> items = new ArrayList<ItemConfig>();

        /**
         * Keeps the given list object itself and appends nulls until its size is a multiple of
         * columnCount. With 7 items and 3 columns, 7 % 3 = 1, so 3 - 1 = 2 nulls are added for 9
         * cells; 9 items are left alone. A null list keeps the previous items. columnCount must be
         * non-zero.
         */
        public void setItems(ArrayList<ItemConfig> items, int columnCount) {
            if (items == null) {
                return;
            }
            this.items = items;

            if (this.items.size() % columnCount != 0) {
                int redundanceSize = columnCount - this.items.size() % columnCount;
                for (int i = 0; i < redundanceSize; i++) {
                    this.items.add(null);
                }
            }
        }


        @Override
        public boolean isEnabled(int position) {
            // Stops clicks and selection on padding cells.
            return getItem(position) != null;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given and inflates the toolbox cell otherwise.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.list_enty_toolbox, parent, false);
            }
            final ItemConfig item = items.get(position);

            TextView itemTextView = (TextView) convertView.findViewById(R.id.title);
            ImageView itemImageView = (ImageView) convertView.findViewById(R.id.icon);
            ImageView iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
            if (item != null) {
                itemTextView.setText(item.title);
                // count_query is raised each time entry type 13 opens, up to 4. The hot badge on
                // the "立即购彩" cell is made visible while the counter is below 3, so it stops
                // appearing once three queries have been opened.
                final int count_filter = CacheUtil.getCacheInt(getActivity(), lotteryKey + "count_filter");
                final int count_query = CacheUtil.getCacheInt(getActivity(), lotteryKey + "count_query");
                if (item.title.equals("立即购彩") && count_query < 3) {
                    iv_hot.setVisibility(View.VISIBLE);
                }
                // A non-zero icon resource is set first. A non-null imageUrl is then loaded by
                // Glide into the same ImageView, with img_default as both placeholder and error
                // image.
                if (item.iconRes != 0) {
                    itemImageView.setImageResource(item.iconRes);
                }
                if (item.imageUrl != null) {
                    com.bumptech.glide.DrawableTypeRequest<String> request = Glide.with(getContext()).load(item.imageUrl);
                    request.dontAnimate();
                    request.placeholder(R.drawable.img_default);
                    request.error(R.drawable.img_default);
                    request.centerCrop();
                    request.into(itemImageView);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (item == null) {
                            return;
                        }
                        // Disables the cell for 1000 ms so a quick second tap cannot open the same
                        // screen twice. The Handler is created on the click (main) thread, so
                        // re-enabling runs there too.
                        v.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 1000);
                        // Non-zero types open built-in screens through openEntry. A zero type acts
                        // only when the item carries a WangcaiAdPosition, as the cells added by
                        // insertAds do; such a click is handled by the ad click manager and
                        // logged.
                        if (item.type != 0) {
                            openEntry(v.getContext(), item);
                        } else {
                            if (item.adPosition instanceof WangcaiAdPosition) {
                                WangcaiAdPosition adPosition = (WangcaiAdPosition) item.adPosition;
                                // The cast requires the cell's context to be an Activity.
                                AdManager.getInstance().getClickHandlerManager().handleWangcaiAdItemClick(adPosition, (Activity) v.getContext());
                                AdManager.getInstance().getAdLogger().onAdClick("caizhong-xiangqing-gongge-new", adPosition, null);
                            }
                        }

                        //统计工具箱中各条目的点击量
                        AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingDianJi", "lottery"
                                , getArguments().getString("lottery_name"), "name"
                                , item.title);
                    }
                });
            } else {
                // Padding cells clear the title and icon so a recycled view does not keep an
                // earlier item's content.
                itemTextView.setText(null);
                itemImageView.setImageDrawable(null);
            }

            return convertView;
        }

        /**
         * Maps item.type to a destination and logs a "KaiJiang_XiangQing_AllPage_Open" event named
         * after it. Types without a case do nothing and log nothing.
         */
        private void openEntry(final Context context, ItemConfig item) {
            // The cases that use this bundle use different key spellings: "lotterykey" for type 1,
            // "lotteryKey" for type 3 and "lottery_key" for types 11 to 13. Keep each spelling as
            // it is when editing.
            Bundle bundle = new Bundle();
            switch (item.type) {
                case 1: // 号码推荐
                    bundle.putString("lotterykey", lotteryKey);
                    MultiTabActivity.startFragment(getActivity(), RecommendationFragment.class, bundle);
                    AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "号码推荐");
                    break;
                case 2: // 选号
                    MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(NumberSelectionMainFragment.class).putStringArg("lottery_key", lotteryKey));
                    AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "选号");
                    break;
                case 3: //资讯技巧
                    bundle.putString("lotteryKey", lotteryKey);
                    MultiTabActivity.startFragment(context, WangCaiInformationFragment.class, bundle);
                    AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "资讯技巧");
                    break;
                case 4: // 工具箱
                    // Passes the titles collected in setupViews, which may be null.
                    bundle.putStringArray("data", itemKeys);
                    MultiTabActivity.startFragment(context, ToolboxFragment.class, bundle);
                    AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "工具箱");
                    break;
                case 5: // 走势图
                    MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(TrendFeatureFragment.class).putStringArg("lottery_key", lotteryKey));
                    AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "走势图");
                    break;
                case 6: //号码DNA
                    MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(NumberCreateDNAFragment.class).putStringArg("lottery_key", lotteryKey));
                    AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "号码DNA");
                    break;
                case 7: // 号码热度
                    // The web entry is built with WebviewFragment.createAdSpec. The boolean flags
                    // and the "ksenfp_c0032_" argument are the same as for type 10.
                    MultiTabActivity.startFragmentSpec(context,
                            WebviewFragment.createAdSpec(LotteryWebUtil.getBetHeatUrl(lotteryKey), item.title, true, true, false, false, true, "heat_num")
                                    .putBooleanArg("ksenfp_c0032_", true));
                    AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "号码热度");
                    break;
                case 8: // 九转连环图
                    MultiTabActivity.startFragment(getActivity(), NineRingFragment.class, null);
                    AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "九转连环图");
                    break;
                case 10: // 奖金计算器
                    MultiTabActivity.startFragmentSpec(context, WebviewFragment.createAdSpec(LotteryWebUtil.getBonusCalculatorUrl(lotteryKey), item.title, true, true, false, false, true, "jiangjinjisuanqi")
                            .putBooleanArg("ksenfp_c0032_", true));
                    AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "奖金计算器");
                    break;
                case 11: // 号码库
                    bundle.putString("lottery_key", lotteryKey);
                    MultiTabActivity.startFragment(SpecialLotteryResultDetailFragment.this.getContext(), MyNums2Fragment.class, bundle);
                    AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "号码库");
                    break;
                case 12: // 缩水过滤
                    // Counts up only while the stored value is at most 3, so it stops at 4.
                    // count_query in type 13 follows the same rule and drives the hot badge in
                    // getView.
                    if (CacheUtil.getCacheInt(getActivity(), lotteryKey + "count_filter") <= 3) {
                        CacheUtil.putCacheInt(getActivity(), lotteryKey + "count_filter", CacheUtil.getCacheInt(getActivity(), lotteryKey + "count_filter") + 1);
                    }
                    bundle.putString("lottery_key", lotteryKey);
                    MultiTabActivity.startFragment(SpecialLotteryResultDetailFragment.this.getContext(), FilterFragment.class, bundle);
                    AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "缩水过滤");
                    break;
                case 13: // 号码查询
                    if (CacheUtil.getCacheInt(getActivity(), lotteryKey + "count_query") <= 3) {
                        CacheUtil.putCacheInt(getActivity(), lotteryKey + "count_query", CacheUtil.getCacheInt(getActivity(), lotteryKey + "count_query") + 1);
                    }
                    bundle.putString("lottery_key", lotteryKey);
                    MultiTabActivity.startFragment(SpecialLotteryResultDetailFragment.this.getContext(), QueryFragment.class, bundle);
                    AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "号码查询");
                    break;
                case 20: // 视频直播
                    // Logged-out users are sent to login instead of the video screen. The event is
                    // logged either way.
                    if (!User.isCurrentUserLogin()) {
                        LoginActivity.start(getActivity(), null);
                    } else {
                        Intent intent = new Intent(getContext(), VideoActivity.class);
                        intent.putExtra("lottery", lotteryKey);
                        startActivity(intent);
                    }
                    AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "视频直播");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Driven by the shuangseqiu status manager. "opened" binds the drawn result. "preopen" and
     * "opening" swap in the live or drawing layout with placeholder balls, reading items[0] as the
     * issue and items[1] as a time in milliseconds. "time_count_down" only updates the countdown
     * text. "2" and "1" update the current layout's balls or next-open text. Any other status does
     * nothing beyond showLoadState.
     */
    @Override
    public void onStatusChanged(String status, Object rawData, long countDownTime, String... items) {
        showLoadState(true);
        if ("opened".equals(status)) {
            //开奖完毕
            LotteryResult result = (LotteryResult) rawData;
            bindResult(result);
        } else if ("preopen".equals(status)) {
            //等待开奖
            resultContainer.removeAllViews();

            TextView v = (TextView) detailView.findViewById(R.id.issue);
            v.setText(Html.fromHtml(items[0] + "<font color='#222222'> 期开奖结果</font>"));
            // items[1] must parse as a long; a non-numeric value throws NumberFormatException
            // here.
            CommonUtils.setTextById(detailView, R.id.open_time, DateUtils.formatMonthDay(Long.parseLong(items[1])) + "(" + DateUtils.formatWeekdayChinese(Long.parseLong(items[1])) + ")" + "开奖");

            // The inflated layout is attached to resultContainer, so the lookups below find its
            // views through detailView.
            inflater.inflate(R.layout.special_lottery_result_ssq_live, resultContainer, true);
            // The history link is wired again after every inflation because removeAllViews dropped
            // the previous one.
            CommonUtils.setClickListenerById(detailView, R.id.tv_look_old, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHistory(lotteryKey);
                }
            });

            final LotteryResultView2 lotteryResultView = (LotteryResultView2) detailView.findViewById(R.id.lottery_result);
            LotteryResult iresult = placeholderResult();
            lotteryResultView.setLotteryResult(iresult);
            lotteryResultView.setCellMetrics(40, 3, 10);
            TextView count_time_down = (TextView) detailView.findViewById(R.id.count_time_down);
            // countDownTime is in seconds, and formatCountdown turns it into a clock-style string.
            count_time_down.setText(formatCountdown(countDownTime));
        } else if ("opening".equals(status)) {
            //正在开奖
            resultContainer.removeAllViews();
            TextView v = (TextView) detailView.findViewById(R.id.issue);
            v.setText(Html.fromHtml(items[0] + "<font color='#222222'> 期开奖结果</font>"));
            CommonUtils.setTextById(detailView, R.id.open_time, new SimpleDateFormat("MM月dd日").format(new Date(Long.parseLong(items[1]))) + "(" + DateUtils.formatWeekdayChinese(Long.parseLong(items[1])) + ")" + "开奖");
            inflater.inflate(R.layout.special_lottery_result_ssq_opening, resultContainer, true);
            LotteryResultView2 lotteryResultView = (LotteryResultView2) detailView.findViewById(R.id.lottery_result);
            lotteryResultView.setLotteryResult(placeholderResult());
            lotteryResultView.setCellMetrics(40, 3, 10);
            CommonUtils.setClickListenerById(detailView, R.id.tv_look_old, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHistory(lotteryKey);
                }
            });
        } else if ("time_count_down".equals(status)) {
            //更新倒计时
            TextView count_time_down = (TextView) detailView.findViewById(R.id.count_time_down);
            // Expects the "preopen" layout to be showing, since count_time_down is looked up
            // inside it.
            count_time_down.setText(formatCountdown(countDownTime));
        } else if ("2".equals(status)) {
            //待开奖，刷新
            LotteryResult result = (LotteryResult) rawData;
            // Reuses the layout already in resultContainer. rawData must be a LotteryResult, and
            // items[0] holds the text for next_open_time2.
            LotteryResultView2 lotteryResultView = (LotteryResultView2) detailView.findViewById(R.id.lottery_result);
            lotteryResultView.setLotteryResult(result);
            lotteryResultView.setCellMetrics(40, 3, 10);
            TextView next_open_time2 = (TextView) detailView.findViewById(R.id.next_open_time2);
            next_open_time2.setText(items[0]);
        } else if ("1".equals(status)) {
            //更新信息的接口
            TextView next_open_time2 = (TextView) detailView.findViewById(R.id.next_open_time2);
            next_open_time2.setText(items[0]);
        }
    }

    /**
     * Splits seconds into days, hours, minutes and seconds using the DateUtils millisecond
     * constants, then prints only the two largest units. 3725 s splits into 0 days, 1 hour, 2
     * minutes and 5 seconds and prints "1:2". 65 s prints "01:05", 9 s prints "00:09", and 90000 s
     * (1 day, 1 hour) prints "1:1". Minutes and seconds are zero-padded only in the last two
     * branches.
     */
    private String formatCountdown(long seconds) {
        String countDown = "";
        long mills = seconds * 1000;
        int day = (int) (mills / DateUtils.DAY_MILLIS);
        int hour = (int) ((mills - day * DateUtils.DAY_MILLIS) / DateUtils.HOUR_MILLIS);
        int minuit = (int) ((mills - day * DateUtils.DAY_MILLIS - hour * DateUtils.HOUR_MILLIS) / DateUtils.MINUTE_MILLIS);
        int sec = (int) ((mills - day * DateUtils.DAY_MILLIS - hour * DateUtils.HOUR_MILLIS - minuit * DateUtils.MINUTE_MILLIS) / DateUtils.SECOND_MILLIS);
        if (day > 0) {
            countDown = "" + day + ":" + (hour != 0 ? String.valueOf(hour) : "00");
        } else if (hour > 0) {
            countDown = "" + hour + ":" + (minuit != 0 ? String.valueOf(minuit) : "00");
        } else if (minuit > 0) {
            if (minuit < 10) {
                countDown += "0" + minuit + ":";
            } else {
                countDown += minuit + ":";
            }

            if (sec == 0) {
                countDown += "00";
            } else if (sec < 10) {
                countDown += "0" + sec;
            } else {
                countDown += sec;
            }

        } else {
            countDown = "" +"00:";
            if (sec == 0) {
                countDown += "00";
            } else if (sec < 10) {
                countDown += "0" + sec;
            } else {
                countDown += sec;
            }
        }

        return countDown;
    }

    /**
     * Uses request code 0, which handleActivityResult answers by reloading the attention state.
     * LotteryHistoryListFragment is opened when hasHistoryList finds the key in the cached open
     * list, and LotteryResultListByKeyFragment otherwise. Both receive the key under "klk11c" and
     * the lottery name as the tag.
     */
    private void openHistory(String lotteryId) {
        if (hasHistoryList()) {
            MultiTabActivity.startSpecForResult(getActivity(), 0, new FragmentSpec(LotteryHistoryListFragment.class).setTag(TrendUtil.getLotteryName(lotteryId)).putStringArg("klk11c", lotteryId));
        } else {
            MultiTabActivity.startSpecForResult(getActivity(), 0, new FragmentSpec(LotteryResultListByKeyFragment.class).setTag(TrendUtil.getLotteryName(lotteryId)).putStringArg("klk11c", lotteryId));
        }
        AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "历史开奖");
    }

    /**
     * Compares against the codes TrendUtil gives for three LotteryBase types. A null lotteryId
     * yields false.
     */
    private boolean isSupportedLottery(String lotteryId) {
        return TrendUtil.getLotteryCode(LotteryBase.LotteryType.SHUANGSEQIU).equals(lotteryId) || TrendUtil.getLotteryCode(LotteryBase.LotteryType.DALETOU).equals(lotteryId) || TrendUtil.getLotteryCode(LotteryBase.LotteryType.FUCAI3D).equals(lotteryId);
    }

    /**
     * Same split as formatCountdown, but with Chinese unit labels, and a zero smaller unit is left
     * out. 90000 s gives "1天1小时", 86400 s gives "1天", 3600 s gives "1小时", 125 s gives "2分5秒" and
     * 45 s gives "0分45秒". Seconds appear only below one hour.
     */
    private String formatRemainingTime(long seconds) {
        String countDown = "";
        long mills = seconds * 1000;
        int day = (int) (mills / DateUtils.DAY_MILLIS);
        int hour = (int) ((mills - day * DateUtils.DAY_MILLIS) / DateUtils.HOUR_MILLIS);
        int minuit = (int) ((mills - day * DateUtils.DAY_MILLIS - hour * DateUtils.HOUR_MILLIS) / DateUtils.MINUTE_MILLIS);
        int sec = (int) ((mills - day * DateUtils.DAY_MILLIS - hour * DateUtils.HOUR_MILLIS - minuit * DateUtils.MINUTE_MILLIS) / DateUtils.SECOND_MILLIS);
        if (day > 0) {
            if (hour != 0) {
                countDown = "" + hour + "小时";
            }
            countDown = day + "天" + countDown;
        } else if (hour > 0) {
            if (minuit != 0) {
                countDown = "" + minuit + "分";
            }
            countDown = hour + "小时" + countDown;
        } else if (minuit > 0) {
            if (sec != 0) {
                countDown = "" + sec + "秒";
            }
            countDown = minuit + "分" + countDown;
        } else {
            countDown = "0分" + sec + "秒";
        }

        return countDown;
    }

    /**
     * Acts only during a pull-to-refresh. On success it completes the header and clears the tip.
     * On failure it completes the header and shows a server-error tip when the network is
     * available or no activity is attached, and a wifi-error tip otherwise. refreshing is cleared
     * in every case, so a later response cannot repeat this.
     */
    private void showLoadState(boolean success) {
        if (success) {
            if (refreshing) {
                recyclerView.refreshComplete();
                listContainer.showTip(ErrorPageEnum.NONE, "");
            }
        } else {
            if (refreshing) {
                recyclerView.refreshComplete();
                if (getActivity() == null || CommonUtils.isNetworkAvailable(getActivity())) {
                    listContainer.showTip(ErrorPageEnum.SERVER_ERROR, "");
                } else {
                    listContainer.showTip(ErrorPageEnum.WIFI_ERROR, "");
                }
            }
        }
        refreshing = false;
    }

    /**
     * The item list comes from onCreateView. getItemCount reports its size, and bindItem leaves
     * each row's list_item_result_detail layout as inflated.
     */
    class ResultDetailAdapter extends ItemRecyclerAdapter<Object> {

        private ArrayList<Object> items;

        public ResultDetailAdapter(Context context, ArrayList<Object> items) {
            super(context, items);
            this.items = items;
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.list_item_result_detail;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position, Object data) {
        }
    }

    /**
     * Passes the whole result as a parcelable, plus its config key under "klk11c" and its issue
     * under "kli11d", and tags the screen with the config name.
     */
    private void openDetail(LotteryResult result) {
        Bundle extras = new Bundle();
        extras.putParcelable("lottery_result", result);
        AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "开奖详情");
        MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(LotteryResultDetailFragment.class).setTag(result.config.name).putStringArg("klk11c", result.config.key).putStringArg("kli11d", result.issue).putAllArgs(extras));
    }

    /**
     * Clears resultContainer and inflates one of four layouts: fucai3d or another key, each in a
     * full version when winnerDetails is non-empty and a short version otherwise. The full
     * versions also load the middle and bottom banner ads, sales figures, prize rows, the detail
     * link and share buttons. drawCode and drawDate go through Long.valueOf, so a non-numeric
     * value throws NumberFormatException.
     */
    private void bindResult(final LotteryResult result) {
        resultContainer.removeAllViews();
        if ("fucai3d".equals(lotteryKey)) {
            final ArrayList<LotteryResult.WinnerDetail> winnerDetails = result.winnerDetails;
            if (winnerDetails != null && winnerDetails.size() > 0) {
                final View winnerView = inflater.inflate(R.layout.special_lottery_result_f3d, resultContainer, true);
                final LotteryResultView2 detailLotteryResultView = (LotteryResultView2) detailView.findViewById(R.id.lottery_view);
                // The middle banner container is shown once an ad is displayed and hidden on
                // error. The bottom banner uses the default listener.
                AdManager.getInstance().showAd("caizhong-info-among-banner", new IAdListener() {
                    @Override
                    public void onAdClick(String positionId, AdPosition adConfig, View view) {
                    }

                    @Override
                    public void onAdShow(String positionId, AdPosition adConfig, View view) {
                        ((AdvertisementFrameLayout) winnerView.findViewById(R.id.ad_container_among)).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdError(String positionId, String msgId, String msg, AdPosition adConfig) {
                        ((AdvertisementFrameLayout) winnerView.findViewById(R.id.ad_container_among)).setVisibility(View.GONE);
                    }
                }, new AdContext(getActivity(), (AdvertisementFrameLayout) winnerView.findViewById(R.id.ad_container_among)));
                AdManager.getInstance().showAd("caizhong-info-bottom-banner", new AdListenerAdapter(), new AdContext(getActivity(), (AdvertisementFrameLayout) winnerView.findViewById(R.id.ad_container_bottom)));
                scaleResultView(detailLotteryResultView);
                detailLotteryResultView.setLotteryResult(result);

                // A non-empty remark is shown as a second red-only ball row, split on commas, so
                // "1,2,3" becomes three balls. An empty remark hides shiji_container.
                if (TextUtils.isEmpty(result.remark)) {
                    CommonUtils.setChildVisibility(detailView, R.id.shiji_container, View.GONE);
                } else {
                    RedOnlyLotteryResult shijiLotteryResult = new RedOnlyLotteryResult();
                    shijiLotteryResult.redBalls = result.remark.split(",");

                    LotteryResultView2 shijiLotteryResultView = (LotteryResultView2) detailView.findViewById(R.id.extra_lottery_view);
                    scaleResultView(shijiLotteryResultView);
                    shijiLotteryResultView.setLotteryResult(shijiLotteryResult);
                }

                TextView xiaoliang = (TextView) detailView.findViewById(R.id.f3d_xiaoliang);
                xiaoliang.setText(Html.fromHtml("销售额" + " &nbsp;&nbsp;" + "<font color='#d91d36'>" + moneyFormat.format(Long.valueOf(result.drawCode)) + "</font>"));

                // endTime is formatted by formatRemainingTime as seconds left. Zero or less hides
                // the text while keeping its space (INVISIBLE).
                if (result.endTime > 0) {
                    TextView next_open_time = (TextView) detailView.findViewById(R.id.f3d_next_open_time);
                    next_open_time.setText(Html.fromHtml("距下期开奖" + " &nbsp;&nbsp;" + "<font color='#999999'>" + formatRemainingTime(result.endTime) + "</font>"));
                } else {
                    CommonUtils.setVisibilityAll(View.INVISIBLE, detailView.findViewById(R.id.f3d_next_open_time));
                }
                TextView item1 = (TextView) detailView.findViewById(R.id.f3d_item1);
                // Only the first winner tier is shown for fucai3d.
                item1.setText(Html.fromHtml(result.winnerDetails.size() >= 1 ? (winnerDetails.get(0).name + "&nbsp;&nbsp;" + "<font color='#CC1B14'>" + winnerDetails.get(0).count + "注</font>") : "本详情统计中"));

                CommonUtils.setClickListenerById(detailView, R.id.goto_detail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(result);
                    }
                });
                // Sharing is hidden for keys that TrendUtil does not mark as shareable. The share
                // buttons are bound in both cases.
                configureDetailButton((TextView) detailView.findViewById(R.id.goto_detail), detailView.findViewById(R.id.shareLayout));
                setupShareButtons(detailView, result);
            } else {
                inflater.inflate(R.layout.special_lottery_result_f3d_no_detail, resultContainer, true);
                final LotteryResultView2 lotteryResultView = (LotteryResultView2) detailView.findViewById(R.id.lottery_view);
                scaleResultView(lotteryResultView);
                lotteryResultView.setLotteryResult(result);
                if (TextUtils.isEmpty(result.remark)) {
                    CommonUtils.setChildVisibility(detailView, R.id.shiji_container, View.GONE);
                } else {
                    CommonUtils.setChildVisibility(detailView, R.id.shiji_container, View.VISIBLE);
                    RedOnlyLotteryResult shijiLotteryResult = new RedOnlyLotteryResult();
                    shijiLotteryResult.redBalls = result.remark.split(",");

                    LotteryResultView2 shijiLotteryResultView = (LotteryResultView2) detailView.findViewById(R.id.extra_lottery_view);
                    scaleResultView(shijiLotteryResultView);
                    shijiLotteryResultView.setLotteryResult(shijiLotteryResult);
                }
                if (result.endTime > 0) {
                    final TextView next_open_time2 = (TextView) detailView.findViewById(R.id.next_open_time2);
                    next_open_time2.setText(Html.fromHtml("距下期开奖" + " &nbsp;&nbsp;" + "<font color='#d91d36'>" + formatRemainingTime(result.endTime) + "</font>"));
                } else {
                    CommonUtils.setVisibilityAll(View.INVISIBLE, detailView.findViewById(R.id.next_open_time2));
                }
            }
            CommonUtils.setClickListenerById(detailView, R.id.tv_look_old, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHistory(lotteryKey);
                }
            });

        } else {
            // For keys other than fucai3d, the issue and date texts are rewritten here from
            // result.
            TextView v = (TextView) detailView.findViewById(R.id.issue);
            v.setText(Html.fromHtml(result.issue + "<font color='#222222'> 期开奖结果</font>"));
            CommonUtils.setTextById(detailView, R.id.open_time, new SimpleDateFormat("MM月dd日").format(new Date(result.startTime)) + "(" + DateUtils.formatWeekdayChinese(result.startTime) + ")" + "开奖");
            final ArrayList<LotteryResult.WinnerDetail> winnerDetails = result.winnerDetails;
            if (winnerDetails != null && winnerDetails.size() > 0) {
                final View winnerView = inflater.inflate(R.layout.special_lottery_result_ssq_dlt, resultContainer, true);
                AdManager.getInstance().showAd("caizhong-info-among-banner", new IAdListener() {
                    @Override
                    public void onAdClick(String positionId, AdPosition adConfig, View view) {
                    }

                    @Override
                    public void onAdShow(String positionId, AdPosition adConfig, View view) {
                        ((AdvertisementFrameLayout) winnerView.findViewById(R.id.ad_container_among)).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdError(String positionId, String msgId, String msg, AdPosition adConfig) {
                        ((AdvertisementFrameLayout) winnerView.findViewById(R.id.ad_container_among)).setVisibility(View.GONE);
                    }
                }, new AdContext(getActivity(), (AdvertisementFrameLayout) winnerView.findViewById(R.id.ad_container_among)));
                AdManager.getInstance().showAd("caizhong-info-bottom-banner", new AdListenerAdapter(), new AdContext(getActivity(), (AdvertisementFrameLayout) winnerView.findViewById(R.id.ad_container_bottom)));
                final LotteryResultView2 detailLotteryResultView = (LotteryResultView2) detailView.findViewById(R.id.lottery_result);
                detailLotteryResultView.setLotteryResult(result);
                TextView xiaoliang = (TextView) detailView.findViewById(R.id.xiaoliang);
                xiaoliang.setText(Html.fromHtml("销售额" + " &nbsp;&nbsp;" + "<font color='#CC1B14'>" + moneyFormat.format(Long.valueOf(result.drawCode)) + "</font>"));
                TextView jiangchi = (TextView) detailView.findViewById(R.id.jiangchi);
                // drawDate is parsed and formatted as the pool amount, so it must contain only
                // digits.
                jiangchi.setText(Html.fromHtml("奖 &nbsp;&nbsp;&nbsp;&nbsp;池" + " &nbsp;&nbsp;" + "<font color='#CC1B14'>" + moneyFormat.format(Long.valueOf(result.drawDate)) + "</font>"));
                if (result.endTime > 0) {
                    TextView next_open_time = (TextView) detailView.findViewById(R.id.next_open_time);
                    next_open_time.setText(Html.fromHtml("距下期开奖" + " &nbsp;&nbsp;" + "<font color='#CC1B14'>" + formatRemainingTime(result.endTime) + "</font>"));
                } else {
                    CommonUtils.setVisibilityAll(View.INVISIBLE, detailView.findViewById(R.id.next_open_time));
                }
                TextView item1 = (TextView) detailView.findViewById(R.id.item1);
                item1.setText(Html.fromHtml(result.winnerDetails.size() >= 1 ? (winnerDetails.get(0).name + "&nbsp;&nbsp;" + "<font color='#d91d36'>" + winnerDetails.get(0).count + "注</font>") : "本详情统计中"));
                TextView item2 = (TextView) detailView.findViewById(R.id.item2);
                // A missing second tier prints the placeholder text instead of a name and count.
                item2.setText(Html.fromHtml(result.winnerDetails.size() >= 2 ? (winnerDetails.get(1).name + "&nbsp;&nbsp;" + "<font color='#d91d36'>" + winnerDetails.get(1).count + "注</font>") : "本详情统计中"));
                configureDetailButton((TextView) detailView.findViewById(R.id.goto_detail), detailView.findViewById(R.id.shareLayout));
                CommonUtils.setClickListenerById(detailView, R.id.goto_detail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(result);
                    }
                });
                setupShareButtons(detailView, result);
            } else {
                inflater.inflate(R.layout.special_lottery_result_ssq_dlt_no_detail, resultContainer, true);
                LotteryResultView2 detailLotteryResultView = (LotteryResultView2) detailView.findViewById(R.id.lottery_result);
                detailLotteryResultView.setLotteryResult(result);
                if (result.endTime > 0) {
                    final TextView next_open_time2 = (TextView) detailView.findViewById(R.id.next_open_time2);
                    next_open_time2.setText(Html.fromHtml("距下期开奖" + " &nbsp;&nbsp;" + "<font color=\"red\">" + formatRemainingTime(result.endTime) + "</font>"));
                } else {
                    CommonUtils.setVisibilityAll(View.INVISIBLE, detailView.findViewById(R.id.next_open_time2));
                }
            }
            CommonUtils.setClickListenerById(detailView, R.id.tv_look_old, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHistory(lotteryKey);
                }
            });
        }

    }

    /**
     * Request code 0 is the one openHistory uses. On return, the stored attention list is read
     * again so the icon matches any change saved in the meantime. The null check skips this if
     * setupViews has not run.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (attentionIcon != null) {
                attentionStore.load();
                attentionIcon.setSelected(attentionStore.indexOf(lotteryKey) != -1);
            }
        }
    }

    /**
     * Centres the detail button and hides the share row when lotteryKey is empty or TrendUtil does
     * not support sharing it. Otherwise the layout is left as inflated. Both views must be found
     * for the change to apply.
     */
    private void configureDetailButton(TextView detailButton, View shareLayout) {
        if (TextUtils.isEmpty(lotteryKey) || !TrendUtil.isShareSupported(lotteryKey)) {
            if (detailButton != null && shareLayout != null) {
                detailButton.setGravity(Gravity.CENTER);
                shareLayout.setVisibility(View.GONE);
            }
            return;
        }
    }

    /**
     * Wires each of the three share icons in the given container to its own target name.
     */
    private void setupShareButtons(View container, LotteryResult result) {
        bindShareButton(container, R.id.iv_wechat, "wechat", result);
        bindShareButton(container, R.id.iv_circle_friend, "circle_friend", result);
        bindShareButton(container, R.id.iv_qq, "qq", result);
    }

    /**
     * Builds the share content at click time. The title comes from the lottery name and
     * result.issue, the description is fixed, and ApiUrlBuilder builds a link whose path carries
     * lotteryKey and the app package name. CommonDialogs then shares it to the given target.
     * Nothing happens if lotteryKey is empty.
     */
    private void bindShareButton(View container, int buttonId, final String target, final LotteryResult result) {
        CommonUtils.setClickListenerById(container, buttonId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(lotteryKey)) {
                    return;
                }
                String name = TrendUtil.getLotteryName(lotteryKey);
                final String tip = "期号开奖快讯";
                String title = name + "第" + result.issue + tip;
                String description = "快来和我一起看看这期号码的规律";
                String link = ApiUrlBuilder.getInstance().buildUrl(String.format(Locale.CHINA, "/v8/share/lotterynumberslist/%s?packageName=" + SysInfo.packageName, lotteryKey));
                ShareContent shareContent = new ShareContent("", title, description, link, "开奖结果分享");
                CommonDialogs.shareByPlatform(getActivity(), shareContent, target);
            }
        });
    }

    /**
     * Shrinks a ball view's spacing, cell size and text size in proportion on screens narrower
     * than 1080; screens 1080 or wider keep the defaults. On a 720-wide screen the scale is 1080 /
     * 720 = 1.5, so a cell size of 60 becomes 40. The int values are truncated by the compound
     * division. A null view is ignored.
     */
    private void scaleResultView(LotteryResultView2 lotteryResultView2) {
        Activity activity = getActivity();
        if (lotteryResultView2 == null) {
            return;
        }
        int screenWidth = CommonUtils.getScreenWidth(activity);
        int horizontalCellSpacing = lotteryResultView2.getCHARACTER_HORIZONTAL_CELL_SPACING();
        int defaultCellSize = lotteryResultView2.getDefaultCellSize();
        int defaultNoballTextSize = lotteryResultView2.getDEFAULT_NOBALL_TEXT_SIZE();

        float scale = 1080.0f / screenWidth;
        if (scale > 1.0f) {
            horizontalCellSpacing /= scale;
            defaultCellSize /= scale;
            defaultNoballTextSize /= scale;
            lotteryResultView2.setCHARACTER_HORIZONTAL_CELL_SPACING(horizontalCellSpacing);
            lotteryResultView2.setDefaultCellSize(defaultCellSize);
            lotteryResultView2.setDEFAULT_NOBALL_TEXT_SIZE(defaultNoballTextSize);
        }
    }



    /**
     * Adds one toolbox cell for each WangcaiAdPosition in the "caizhong-xiangqing-gongge-new"
     * display config and logs a show for each; other ad types are skipped. Each cell goes to its
     * displayPosition when that index is inside the list, and to the end otherwise. Inserts run in
     * config order, so later positions count earlier ad cells. With 5 items, position 2 lands at
     * index 2 and position 9 is appended. No config means no change.
     */
    private void insertAds(ArrayList<ItemConfig> items) {
        AdManager mgr = AdManager.getInstance();
        //没有配置，返回
        AppPosition adPositionConfig = mgr.getAdConfig().getDisplayConfig("caizhong-xiangqing-gongge-new");
        if (adPositionConfig == null) {
            return;
        }
        // The config must be a MultiItemAppPosition, or this cast throws.
        MultiItemAppPosition appPosition = (MultiItemAppPosition) adPositionConfig;
        AdLogger adLogger = mgr.getAdLogger();
        for (AdPositionItem positionItem : appPosition.displayConfigItemList) {
            int pos = positionItem.displayPosition;
            AdPosition adConfig = positionItem.adPositionConfig;
            if (adConfig instanceof WangcaiAdPosition) {
                WangcaiAdPosition wangcaiAdPosition = (WangcaiAdPosition) adConfig;
                ItemConfig itemConfig = new ItemConfig(wangcaiAdPosition.text, "", wangcaiAdPosition.imageUrl, wangcaiAdPosition.targetUrl, wangcaiAdPosition.openWith);
                itemConfig.adPosition = positionItem.adPositionConfig;
                if (pos < items.size()) {
                    items.add(pos, itemConfig);
                } else {
                    items.add(itemConfig);
                }
                adLogger.logShow("caizhong-xiangqing-gongge-new", positionItem.adPositionConfig);
            }
        }
        return;
    }

    /**
     * Builds one rounded, coloured text tab for a feed item; the inflated root must be a TextView.
     * Colours cycle through the four entries of colorArr by position, so position 5 uses
     * colorArr[1]. A click opens a community detail, a community room or an article page,
     * depending on the item type. Other types do nothing.
     */
    public View createTopicView(final FeedItem item, final int position, final int[] colorArr) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.user_topic_view, null, false);
        if (itemLayoutParams == null) {
            itemLayoutParams = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(
                    R.dimen.dimens_130_dp),
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        itemView.setLayoutParams(itemLayoutParams);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(10);
        drawable.setColor(colorArr[position % 4]);
        itemView.setBackgroundDrawable(drawable);
        TextView title = (TextView) itemView;
        title.setText(item.getTitle());
        title.setTag(position);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                switch (item.getType()){
                    case "social":
                        bundle.putString("lotteryKey", lotteryKey);
                        bundle.putString("ik_msgid", item.getIdModel());
                        MultiTabActivity.startFragment(getActivity(), CommunityParticularsFragment.class, bundle);
                        break;
                    case "socialmodel":
                        MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(CommunityRoomFragment.class).putStringArg("title", TrendUtil.getLotteryName(lotteryKey)).putStringArg("key", lotteryKey));
                        break;
                    case "news":
                        //跳转至web网页，显示item标题
                        User user = UserManager.getInstance().getUser();
                        // A logged-out user passes an empty session id.
                        bundle.putString("sid", user == null ? "" : user.sessionId);
                        bundle.putString("title", TrendUtil.getLotteryName(lotteryKey));
                        bundle.putString("article_title", item.getTitle());
                        bundle.putString("video",item.getVideo());
                        // getIdModel must parse as an int after trimming, or the click throws
                        // NumberFormatException.
                        bundle.putInt("id", Integer.parseInt(item.getIdModel().trim()));
                        // For one specific package name, "&hide=true" is added to the article
                        // query. Other builds add nothing.
                        boolean isWangcai= SysInfo.packageName.equals("com.pelmebex.wangcai");
                        String hidNeed= isWangcai?"&hide=true":"";
                        String articleUrl = ApiUrlBuilder.getInstance().buildUrl("v7/information/articledetail?id=" + item.getIdModel()+ hidNeed + "&showLike=false");
                        CommonUtils.openInformation(getActivity(), articleUrl, bundle);
                        break;
                    default:
                        break;
                }
            }
        });

        return itemView;
    }

    /**
     * Shows the topic tab row only when at least one item arrives, and appends one custom tab per
     * item, coloured by its index. An empty list leaves the row's visibility as it was.
     */
    @Override
    public void onTasksLoaded(List<FeedItem> items) {
          int topicSize=items.size();
          if(topicSize!=0){
              tabLayout.setVisibility(View.VISIBLE);
              tabLayoutView.setVisibility(View.VISIBLE);
              int[] colorArr=new int[4];
              colorArr[0]=getResources().getColor(R.color.orange);
              colorArr[1]=getResources().getColor(R.color.color_69b5f4);
              colorArr[2]=getResources().getColor(R.color.color_9c87e0);
              colorArr[3]=getResources().getColor(R.color.color_78d4c3);
              for(int i=0;i<topicSize;i++){
                  FeedItem topic=items.get(i);
                  TabLayout.Tab tab=tabLayout.newTab();
                  View topicView=createTopicView(topic,i,colorArr);
                  tab.setCustomView(topicView);
                  tabLayout.addTab(tab);
              }
          }
    }

    @Override
    public void onTaskAction(int action, Object data, Object info) {

    }
}
