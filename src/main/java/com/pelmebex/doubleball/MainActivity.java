/*
 * Hosts the app's three bottom tabs, whose fragments come from fragmentSpecs. Each tab's fragment
 * is built on its first selection inside its own container, and switching tabs toggles container
 * visibility. onCreate wires the layout, tab bar and listeners, then picks a tab: index 0 first,
 * then the intent extra, then a deep link; onNewIntent repeats the intent steps. onResume
 * refreshes server-backed state: the unread message dot, social tags, user info and a clipboard
 * code lookup. Event bus messages and the back key drive a floating window for an update download,
 * and a double back press exits.
 */
package com.pelmebex.doubleball;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.fragment.CommunityFragment;
import com.pelmebex.common.fragment.LotteryHomeFragment;
import com.pelmebex.common.fragment.MyZoneFragment;
import com.pelmebex.common.util.AppUpdateHelper;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.ImageCacheManager;
import com.pelmebex.common.widget.imagewatcher.ImageWatcher;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.base.JobManager;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.domain.GeocodeResult;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.UpdateDialog;
import com.pelmebex.core.view.UpdateFinishDialog;
import com.pelmebex.kotlin.broadcast.HomeKeyBroadcastReceiver;
import com.pelmebex.kotlin.update.DownloadManager;
import com.pelmebex.login.UserManager;
import com.pelmebex.push.PushManager;
import com.pelmebex.rank.RankLandingFragment;
import com.pelmebex.view.WaveProgressBar;

import app.lottery.stats.ImageWatcherHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mango.common.navigation.FragmentSpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements HomeKeyListener so the receiver registered in onCreate can call onHomeKeyPressed.
 */
public class MainActivity extends ActivityBase implements HomeKeyBroadcastReceiver.HomeKeyListener {
    private Context context;

    private FrameLayout fragmentsLayout;

    private LinearLayout tabLayout;

    /**
     * Hidden for good once clicked, because the click stores has_show_social_introduce in
     * preferences.
     */
    private ImageView socialIntroduceView = null;

    private FragmentManager fragmentManager;

    private View rootView;

    /**
     * Three parallel per-tab slots indexed by tab number: the lazily created fragment, its spec,
     * and the container id it is added to. The lists start empty and receive their three null
     * slots in initFragmentContainers.
     */
    private ArrayList<FragmentBase> fragments = new ArrayList<FragmentBase>(3);
    private ArrayList<FragmentSpec> fragmentSpecs = new ArrayList<FragmentSpec>(3);
    private int[] fragmentLayoutIds = new int[3];

    /**
     * Back presses counted inside a 1500 ms window; reaching two takes the exit path in onKeyDown.
     */
    private int backPressCount = 0;

    /**
     * -1 until the first selectTab, then the selected tab index; onActivityResult and onKeyDown
     * index fragments with it.
     */
    private int currentTab = -1;

    private Handler handler = new Handler();

    private EventCallback userActionListener;

    /**
     * Tab positions used by initFragmentSpecs, by the intent and deep link mappings, and by
     * refreshMessageTip.
     */
    private int homeTab = 0;
    private int predictionTab = 1;
    private int myZoneTab = 2;

    private Disposable eventSubscription;

    private HomeKeyBroadcastReceiver homeKeyReceiver;
    /**
     * Limits showDownloadFloatWindow to one attempt per activity instance. pendingDownloadUrl
     * holds the APK URL taken from the latest download event and is used when installing.
     */
    private boolean downloadFloatShown = false;
    private String pendingDownloadUrl = null;

    public MainActivity() {
    }

    /**
     * Must run before initFragmentSpecs. It adds the three null slots that fragmentSpecs.set and
     * fragments.set later replace, and without them those calls would go out of bounds. It also
     * adds one full-size FrameLayout per tab, so child i of fragmentsLayout is the view that
     * selectTab shows or hides for tab i.
     */
    private void initFragmentContainers() {
        fragmentManager = getSupportFragmentManager();
        fragmentsLayout = (FrameLayout) rootView.findViewById(R.id.fragments_layout);
        for (int i = 0; i < 3; i++) {
            // init to null
            fragments.add(i, null);
            fragmentSpecs.add(i, null);

            // add container layout
            FrameLayout layout = new FrameLayout(context);
            layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            fragmentsLayout.addView(layout);
        }
    }

    /**
     * redTips holds one server timestamp per tab. A tab's dot shows when that value is newer than
     * the one stored under redTip<i> and has not yet passed. Example: server 2000, stored 1000,
     * now 1500 gives visible; a click then stores 2000, so the dot stays hidden until the server
     * sends a larger value. Entries of 0 or beyond the tab count are skipped.
     */
    private void updateRedTips() {
        if (SettingManager.getInstance().redTips != null && SettingManager.getInstance().redTips.length() > 0) {
            for (int i = 0; i < SettingManager.getInstance().redTips.length() && i < tabLayout.getChildCount(); i++) {
                long sysVal = SettingManager.getInstance().redTips.optLong(i, 0);
                if (sysVal > 0) {
                    long localVal = PrefsHelper.getInstance().getLongOrDefault("redTip" + i, 0);
                    View mainTabView = tabLayout.getChildAt(i);
                    ImageView newsTipImageView = (ImageView) mainTabView.findViewById(R.id.news_tip);
                    newsTipImageView.setVisibility(sysVal > localVal && System.currentTimeMillis() <= sysVal ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    public Resources getResources() {
        // Applies a default Configuration on every lookup, so values such as the system font scale
        // are reset before any resource is read.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public View getTabLayout() {
        return tabLayout;
    }

    public ImageView getSocialIntroduceView() {
        return socialIntroduceView;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 转发给当前选中的fragment
        if (fragments != null && currentTab >= 0) {
            FragmentBase fragment = fragments.get(currentTab);
            if (fragment != null) {
                fragment.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the bundle before super.onCreate leaves the fragment manager no saved state to
        // restore, so tab fragments are always built through selectTab.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        if ("com.pelmebex.wangcai".equals(SysInfo.packageName)) {
            needCheck = false;
        }
        pageName = "主页页面";
        super.onCreate(savedInstanceState);
        context = this;

        // 禁用滑动返回
        setEnableGesture(false);

        // Kept as rootView because initFragmentContainers and the later lookups search it rather
        // than the activity.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_home, null);
        setContentView(rootView);
        socialIntroduceView = (ImageView) rootView.findViewById(R.id.social_introduce);
        // The click hides the intro overlay now, and the stored flag records that it has been
        // shown.
        socialIntroduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance().putBoolean("has_show_social_introduce", true);
                socialIntroduceView.setVisibility(View.GONE);
            }
        });
        // Order matters: layout ids and containers come first, then specs fill the slots the
        // containers step created, and the tab bar comes last because it is built from
        // fragmentSpecs.
        initFragmentLayoutIds();

        initFragmentContainers();
        initFragmentSpecs();
        registerHomeKeyReceiver();

        tabLayout = (LinearLayout) rootView.findViewById(R.id.tab_layout);
        CommonUtils.setupTabBar(context, tabLayout, true, 0xffff0000, 0xffffffff, fragmentSpecs, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab view carries its index as its tag. The click also stores the tab's
                // current redTips value, so updateRedTips keeps that tab's dot hidden afterwards.
                Integer tabIndex = (Integer) v.getTag();
                selectTab(tabIndex);

                View tipNumberView = v.findViewById(R.id.tip_number);
                CommonUtils.setViewVisibility(tipNumberView, View.GONE);

                //更新tab红点
                View newsTipView = v.findViewById(R.id.news_tip);
                CommonUtils.setViewVisibility(newsTipView, View.GONE);

                //更新本地存储
                if (SettingManager.getInstance().redTips != null && SettingManager.getInstance().redTips.length() > 0) {
                    if (tabIndex < SettingManager.getInstance().redTips.length()) {
                        long sysVal = SettingManager.getInstance().redTips.optLong(tabIndex, 0);
                        if (sysVal > 0) {
                            PrefsHelper.getInstance().putLong("redTip" + tabIndex, sysVal);
                        }
                    }
                }
            }
        });

        // Tab 0 is shown first; an intent extra may then switch tabs, and a deep link in
        // handleIntent may switch again after that.
        selectTab(0);

        selectTabFromIntent(getIntent());

        //每次版本升级之后
        checkVersionUpdate();

        // Any user action event refreshes the message dot; the listener is removed in onDestroy.
        userActionListener = new EventCallback() {
            @Override
            public void dispatchEvent(int eventType, Object... args) {
                // 更新个人中心消息tip
                refreshMessageTip();
            }
        };
        UserManager.getInstance().registerActionListener(userActionListener);

        handleIntent(getIntent());


        subscribeDownloadEvents();

        // Both maps are filled from preferences on background threads and written back on finish
        // under the same keys.
        loadThumbsupConfig(LotteryConfigManager.ballNumbersMap, "save_comment_thumbsup_config");
        loadThumbsupConfig(LotteryConfigManager.ballSelectMap, "save_article_thumbsup_config");

        // 获取省份信息
        updateProvinceFromGps();

        updateRedTips();
    }

    private void disposeSubscription() {
        // The field is nulled after disposal, so a second call does nothing.
        if (eventSubscription != null && !eventSubscription.isDisposed()) {
            eventSubscription.dispose();
            eventSubscription = null;
        }
    }

    @Override
    protected void onDestroy() {
        disposeSubscription();
        super.onDestroy();
        unregisterReceiver(homeKeyReceiver);
        // Undoes the receiver and listener registrations made in onCreate, on every destroy.
        UserManager.getInstance().removeActionListener(userActionListener);
        // The remaining cleanup and persistence run only on a real finish, not when the activity
        // is destroyed for a configuration change.
        if (isFinishing()) {
            // 保存到文件
            saveThumbsupConfig(LotteryConfigManager.ballNumbersMap, "save_comment_thumbsup_config");
            saveThumbsupConfig(LotteryConfigManager.ballSelectMap, "save_article_thumbsup_config");

            handler.removeCallbacksAndMessages(null);
            ImageCacheManager.getInstance().clearGlideMemory();
            // 做清空操作
            JobManager.getInstance().onMainActivityDestroy(this);
        }
    }

    private void initFragmentLayoutIds() {
        fragmentLayoutIds[0] = R.id.fragment_layout_0;
        fragmentLayoutIds[1] = R.id.fragment_layout_1;
        fragmentLayoutIds[2] = R.id.fragment_layout_2;
    }

    /**
     * Fills the three slots by the tab position fields; CommonUtils.createFragment later builds
     * each fragment from these specs.
     */
    private void initFragmentSpecs() {
        FragmentSpec spec = new FragmentSpec()
                .setVisible(true)
                .setClassName(LotteryHomeFragment.class)
                .setTitle("开奖")
                .setIconRes(R.drawable.ic_tab_home_new)
                .setSelected(false);
        fragmentSpecs.set(homeTab, spec);

        spec = new FragmentSpec()
                .setVisible(true)
                .setClassName(RankLandingFragment.class)
                .setTitle("预测")
                .setIconRes(R.drawable.ic_tab_prediction_new)
                .setSelected(false);
        fragmentSpecs.set(predictionTab, spec);

        spec = new FragmentSpec()
                .setVisible(true)
                .setClassName(MyZoneFragment.class)
                .setTitle("我的")
                .setIconRes(R.drawable.ic_tab_myzone_new)
                .setSelected(false);
        fragmentSpecs.set(myZoneTab, spec);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // The float window check runs only on API 17 and up, the same versions on which
                // showDownloadFloatWindow can show it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && EasyFloat.Companion.isShow(this, "download_float_window")) {
                    // A finished download offers to install. A running one shows the downloading
                    // dialog until its cancel button sets downloadCancelled, after which back
                    // presses fall through to the normal exit logic.
                    if (DownloadManager.Companion.getInstance().getProgress() == 100) {
                        CommonDialogs.showGotoDownloadCompleteDialog(MainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (pendingDownloadUrl != null && !TextUtils.isEmpty(pendingDownloadUrl)) {
                                    CommonUtils.installApk(UpdateDialog.getApkFile(MainActivity.this, pendingDownloadUrl), MainActivity.this);
                                }
                            }
                        });
                        return true;
                    } else if (DownloadManager.Companion.getInstance().getProgress() > 0
                            && !downloadCancelled) {
                        CommonDialogs.showGotoDownloadingDialog(MainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.btn_cancel) {
                                    downloadCancelled = true;
                                }
                            }
                        });
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An open image viewer consumes the back press before the exit counting.
            ImageWatcher watcher = ImageWatcherHelper.INSTANCE.getWatcher();
            if (watcher != null && watcher.handleBackPressed()) {
                return true;
            }

            // Each press schedules its own reset after 1500 ms. Example: presses at 0 ms and 1000
            // ms give a count of 2 and exit. Presses at 0 ms and 1600 ms do not, because the first
            // reset at 1500 ms set the count back to 0.
            backPressCount++;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressCount = 0;
                }
            }, 1500);

            if (backPressCount >= 2) {
                CacheUtil.putCacheLong(this, "exit", System.currentTimeMillis());
                onBackPressed();
            } else {
                // Fragments with a custom title bar get no toast on the first press.
                if (fragments.get(currentTab) != null && fragments.get(currentTab).isCustomTitleBar()) {
                } else {
                    CommonUtils.showToast("再按一次退出", context);
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sends the stored GPS address to the server and keeps the resolved province in preferences.
     * An empty province or an error leaves the previous value in place.
     */
    private void updateProvinceFromGps() {
        String gpsAddress = PrefsHelper.getInstance().getString("gpsAddress");
        MasterRankApi.getInstance().loadProvinceByGps(0, gpsAddress, new ResponseListener() {
            @Override
            public void onSuccess(int transactionId, Object result, Object extra) throws Exception {

                JSONObject jsonObject = (JSONObject) result;
                GeocodeResult geocodeResult = GeocodeResult.parse(jsonObject);
                String province = geocodeResult.address.province;
                if (!TextUtils.isEmpty(province)) {
                    PrefsHelper.getInstance().putString("province", province);
                }
            }

            @Override
            public boolean onError(int transactionId, Object result, Object extra) {
                return false;
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs the same tab extra and intent handling as onCreate, for an activity that is already
        // running.
        selectTabFromIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshMessageTip();

        checkClipboardCode();

        // 更新社群标签
        MasterRankApi.getInstance().loadSocialTags(0, new ResponseListener() {
            @Override
            public void onSuccess(int transactionId, Object result, Object extra) throws Exception {
                // Stored as a comma-joined list that always starts with 最新. Example: data
                // ["a","b"] gives "最新,a,b", and a missing or empty array gives just "最新".
                JSONArray tags = ((JSONObject) result).optJSONArray("data");
                List<String> items = new ArrayList<String>();
                items.add("最新");
                if (tags != null && tags.length() > 0) {
                    for (int i = 0; i < tags.length(); i++) {
                        items.add(tags.optString(i));
                    }
                }
                String str = TextUtils.join(",", items);
                PrefsHelper.getInstance().putString("social_tags", str);
            }

            @Override
            public boolean onError(int transactionId, Object result, Object extra) {
                return false;
            }
        });

        // User info is refreshed only when the network is available and a user is logged in.
        if (CommonUtils.isNetworkAvailable(this)) {
            if (User.isCurrentUserLogin()) {
                UserManager.getInstance().updateUserInfo(this);
            }
        }

        // Exceptions from the bind-phone dialog are caught and printed, so the rest of onResume is
        // not interrupted.
        try {
            AppUpdateHelper.showBindPhoneDialog(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Maps the tab_name_to_select extra to a tab. rank and my go to their tabs, while social,
     * news, default and any other name select tab 0. A missing or empty extra leaves the current
     * tab unchanged.
     */
    private void selectTabFromIntent(Intent intent) {
        String tabToSelect = getTabNameExtra(intent);
        if (TextUtils.isEmpty(tabToSelect)) {
        } else {
            int tabIndex = 0;
            if ("social".equals(tabToSelect)) {
                tabIndex = 0;
            } else if ("rank".equals(tabToSelect)) {
                tabIndex = predictionTab;
            } else if ("my".equals(tabToSelect)) {
                tabIndex = myZoneTab;
            } else if ("news".equals(tabToSelect)) {
            } else if ("default".equals(tabToSelect)) {
                tabIndex = 0;
            }
            selectTab(tabIndex);
        }
    }

    @Override
    public void onHomeKeyPressed() {
        // Posts on_home_click on the event bus for any subscriber to react to the home key.
        EventBus.getInstance().post("on_home_click");
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    private void handleIntent(Intent intent) {
        // Push handling runs before the deep link is examined.
        PushManager.handleIntent(this, intent);

        handleDeepLink(intent);
    }

    /**
     * Accepts only links whose host equals the package name and whose last path segment is
     * main_page. A missing or non-numeric tab query value ends handling here.
     */
    private void handleDeepLink(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri deepLinkUri = intent.getData();
        if (deepLinkUri != null) {
            String host = deepLinkUri.getHost();
            if (!TextUtils.isEmpty(host) && host.equals(SysInfo.packageName)) {
                String path = deepLinkUri.getLastPathSegment();
                if ("main_page".equals(path)) {
                    // 主页面
                    String tab = deepLinkUri.getQueryParameter("tab");
                    int i;
                    try {
                        i = Integer.parseInt(tab);
                    } catch (NumberFormatException e) {
                        // 缺少或无效的tab参数
                        return;
                    }
                    // Query values 1 and 2 open home, 3 prediction and 4 my zone, and 0 stays 0.
                    // Mapped results are 0..2, so no later check fires again: 3 becomes 1 and
                    // stays 1. Other numbers reach selectTab unchanged, and it ignores those
                    // outside 0..3.
                    if (i == 1) {
                        i = homeTab;
                    }
                    if (i == 2) {
                        i = homeTab;
                    }
                    if (i == 3) {
                        i = predictionTab;
                    }
                    if (i == 4) {
                        i = myZoneTab;
                    }
                    selectTab(i);
                }
            }
        }
    }

    /**
     * Runs off the main thread. The JSON is read as a LinkedHashMap so entries keep their stored
     * order, which is the order saveThumbsupConfig trims from. An empty or unparsable value leaves
     * config untouched; a non-empty one replaces its whole content.
     */
    private void loadThumbsupConfig(final Map<String, ArrayList<String>> config, final String keyName) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Gson gson = new Gson();
                    Context context = DoubleBallApplication.getInstance();
                    String json = PrefsHelper.getInstance().getStringWithContext(context, keyName);
                    Map<String, ArrayList<String>> map = gson.fromJson(json, new TypeToken<LinkedHashMap<String, ArrayList<String>>>() {
                    }.getType());
                    if (map == null || map.size() == 0) {
                        return;
                    }
                    config.clear();
                    for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
                        config.put(entry.getKey(), entry.getValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * tab切换统计
     */
    private void trackTabChange(int tab) {
        // Tab 0 sends no event; selectTab passes the raw requested index.
        if (tab == 1) {
            AnalyticsManager.getInstance().trackEvent("Tab_News_Change");
        } else if (tab == 2) {
            AnalyticsManager.getInstance().trackEvent("Tab_SheQu_Change");
        } else if (tab == 3) {
            AnalyticsManager.getInstance().trackEvent("Tab_YuCe_Change");
        }
    }

    /**
     * Keeps the saved data bounded: above 500 entries, the first 300 in iteration order are
     * removed, so 520 entries become 220. The map is then written as JSON under keyName. The
     * trimming applies to the live map passed in, not only to the saved copy.
     */
    private void saveThumbsupConfig(HashMap<String, ArrayList<String>> config, final String keyName) {
        Gson gson = new Gson();
        // 只存储最多500个，每次删除300个
        if (config.size() > 500) {
            Iterator<Map.Entry<String, ArrayList<String>>> iterator = config.entrySet().iterator();
            int i = 0;
            while (iterator.hasNext()) {
                if (i >= 300) break;
                i++;
                iterator.next();
                iterator.remove();
            }
        }
        String json = gson.toJson(config);

        PrefsHelper.getInstance().putString(keyName, json);
    }

    /**
     * 切换到指定的tab
     */
    private void selectTab(int tabToSelect) {
        int tab = tabToSelect;
        if (tab < 0 || tab > 3) {
            return;
        }
        // currentTab still holds the previous index here, so this posts whenever the home tab was
        // the one showing, including on reselecting it.
        if (currentTab == 0) {
            EventBus.getInstance().post("tabselected");
        }
        // Receives the requested index before the range-checked tab is stored.
        trackTabChange(tabToSelect);
        // The previous fragment gets onFirstVisible only on a switch to a different tab.
        if (currentTab != -1) {
            FragmentBase fragment = fragments.get(currentTab); // 老的
            if (tabToSelect != currentTab) {
                fragment.onFirstVisible();
            }
        }

        currentTab = tab;
        try {
            for (int i = 0; i < 3; i++) {
                if (i == tab) { // 新的
                    tabLayout.getChildAt(i).setSelected(true);
                    // 有内容了就不再替换
                    if (((FrameLayout) fragmentsLayout.getChildAt(i)).getChildCount() <= 0
                            && fragments.get(i) == null) {
                        FragmentBase targetFragment = CommonUtils.createFragment(fragmentSpecs, i);

                        fragments.set(i, targetFragment);

                        // 添加或者显示碎片
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(fragmentLayoutIds[i], targetFragment);
                        transaction.commitAllowingStateLoss();
                    }
                } else {
                    // Unselected containers are hidden, not removed, so their fragments stay
                    // attached.
                    tabLayout.getChildAt(i).setSelected(false);
                    fragmentsLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        fragmentsLayout.getChildAt(tab).setVisibility(View.VISIBLE);
        FragmentBase targetFragment = fragments.get(tab);
        // Tab 0 asks for a data load through the event bus on every selection.
        if (tab == 0) {
            EventBus.getInstance().post("loaddata");
        }
        // The new fragment resumes if it set needResume, and it is always told onPrepare,
        // reselection included.
        if (targetFragment != null) {
            if (targetFragment.needResume) {
                targetFragment.resumeIfNeeded();
            }
            targetFragment.onPrepare();
        }
    }


    /**
     * Any failure while reading the extra yields null, which selectTabFromIntent treats as no
     * request.
     */
    private String getTabNameExtra(Intent intent) {
        String tabToSelect = null;
        try {
            tabToSelect = intent.getStringExtra("tab_name_to_select");
        } catch (Throwable e) {
        }
        return tabToSelect;
    }

    /**
     * Logged-out users trigger no request. The unread count is saved in preferences and the dot on
     * the my zone tab follows it. Login is checked again in the callback, since it may have
     * changed while the request ran.
     */
    private void refreshMessageTip() {
        if (!User.isCurrentUserLogin()) return;
        MasterRankApi.getInstance().loadMessageCount(0, new ResponseListener() {
            @Override
            public void onSuccess(int transactionId, Object result, Object extra) throws Exception {
                int unreadCount = ((JSONObject) result).optInt("data", 0);
                PrefsHelper.getInstance().putInt("key_msg_tip", unreadCount);
                View mainTabView = tabLayout.getChildAt(myZoneTab);
                ImageView newsTipImageView = (ImageView) mainTabView.findViewById(R.id.news_tip);
                if (!User.isCurrentUserLogin()) {
                    newsTipImageView.setVisibility(View.GONE);
                    return;
                }
                try {
                    int msgCountTip = PrefsHelper.getInstance().getInt("key_msg_tip");
                    newsTipImageView.setVisibility(msgCountTip > 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public boolean onError(int transactionId, Object result, Object extra) {
                return false;
            }
        }, "all");
    }

    public CommunityFragment getCommunityFragment() {
        return null;
    }

    /**
     * A stored code of 0 means no earlier run: the current code is saved without a dialog. A
     * different stored code means an upgrade: the new code is saved and the update finished dialog
     * is shown. Equal codes do nothing.
     */
    private void checkVersionUpdate() {
        SharedPreferences prefs = PrefsHelper.getInstance().getPrefs();
        int prePackageVersionCode = prefs.getInt("current_version_code", 0);
        if (prePackageVersionCode == 0) {
            //首次安装时
            PrefsHelper.getInstance().getEditor()
                    .putInt("current_version_code", SysInfo.clientVersionCode).commit();
        } else if (SysInfo.clientVersionCode != prePackageVersionCode) {
            PrefsHelper.getInstance().getEditor()
                    .putInt("current_version_code", SysInfo.clientVersionCode).commit();

            // 版本更新之后的显示弹框
            UpdateFinishDialog finishDialog = new UpdateFinishDialog(MainActivity.this);
            finishDialog.show();
        }
    }

    private void checkClipboardCode() {
        try {
            String clipboardText = CommonUtils.getClipboardText(MainActivity.this);
            if (TextUtils.isEmpty(clipboardText)) {
                return;
            }
            // Matches WC followed by 11 word characters anywhere in the text, e.g. WCabc12345678
            // inside a longer message; only the first match is sent.
            Pattern wangcaiPattern = Pattern.compile("WC[\\w\\d]{11}");
            Matcher matcher1 = wangcaiPattern.matcher(clipboardText);
            if (matcher1.find()) {
                MasterRankApi.getInstance().loadWangcaiKouling(matcher1.group(), 0, new ResponseListener() {
                    @Override
                    public void onSuccess(int transactionId, Object result, Object extra) throws Exception {
                        JSONObject jsonObject = (JSONObject) result;
                        JSONObject data = jsonObject.optJSONObject("data");
                        CommonDialogs.showWangcaiKoulingDialog(MainActivity.this, data);
                        // Emptying the clipboard after a successful lookup keeps the same code
                        // from being handled again on the next onResume.
                        CommonUtils.copyToClipboard("", MainActivity.this);
                    }

                    @Override
                    public boolean onError(int transactionId, Object result, Object extra) {
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the cancel button of the downloading dialog in onKeyDown; once true, back presses no
     * longer show that dialog.
     */
    private boolean downloadCancelled = false;

    /**
     * Events of the form show_download_float_window:<url> store the URL and open the float window,
     * and other strings are ignored. They are observed on the main thread because the handler
     * creates views. The subscription is disposed in onDestroy.
     */
    private void subscribeDownloadEvents() {
        //订阅消息
        eventSubscription = EventBus.getInstance().observeType(String.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String value) throws Exception {
                        if (!TextUtils.isEmpty(value) && value.startsWith("show_download_float_window:")) {
                            pendingDownloadUrl = value.replace("show_download_float_window:", "");
                            showDownloadFloatWindow();
                        }
                    }
                });
    }

    private void registerHomeKeyReceiver() {
        // The activity is the listener, so home key broadcasts end in onHomeKeyPressed.
        homeKeyReceiver = new HomeKeyBroadcastReceiver();
        homeKeyReceiver.setListener(this);
        // The home key is detected through the close-system-dialogs broadcast. The receiver is
        // unregistered in onDestroy.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, homeFilter);
    }

    private void showDownloadFloatWindow() {
        // Shown only on API 17 and up.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        if (downloadFloatShown) {
            return;
        }
        // The flag is set before the progress check, so an event arriving at progress 0 also uses
        // up the single attempt for this activity.
        downloadFloatShown = true;
        if (DownloadManager.Companion.getInstance().getProgress() == 0) {
            return;
        }
        // The tag must match the one onKeyDown checks with EasyFloat isShow.
        EasyFloat.Companion.with(this)
                .setTag("download_float_window")
                .setLayout(R.layout.float_download_window)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean b, String s, View view) {
                        // Seeds the wave bar with the current progress. Tapping the window
                        // installs the APK for pendingDownloadUrl, but only once progress has
                        // reached 100.
                        if (view != null) {
                            WaveProgressBar waveProgressBar = (WaveProgressBar) view.findViewById(R.id.wave);
                            if (waveProgressBar != null) {
                                waveProgressBar.setProgress(DownloadManager.Companion.getInstance().getProgress());
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (DownloadManager.Companion.getInstance().getProgress() == 100) {
                                        CommonUtils.installApk(UpdateDialog.getApkFile(MainActivity.this, pendingDownloadUrl), MainActivity.this);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void show(View view) {
                        // Progress is read again each time the window is shown.
                        WaveProgressBar waveProgressBar = (WaveProgressBar) view.findViewById(R.id.wave);
                        if (waveProgressBar != null) {
                            waveProgressBar.setProgress(DownloadManager.Companion.getInstance().getProgress());
                        }
                    }

                    @Override
                    public void hide(View view) {
                    }

                    @Override
                    public void dismiss() {
                    }

                    @Override
                    public void touchEvent(View view, MotionEvent motionEvent) {
                    }

                    @Override
                    public void drag(View view, MotionEvent motionEvent) {
                    }

                    @Override
                    public void dragEnd(View view) {
                    }
                })
                .setLocation(0, CommonUtils.dpToPx(this, 100.0F))
                .show();
    }
}
