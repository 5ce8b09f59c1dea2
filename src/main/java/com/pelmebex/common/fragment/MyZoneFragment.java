/*
 * Builds the user's personal zone screen: login or profile header, balance counters, a daily
 * check-in button with an optional rewarded-video step, a paged toolbox of configured icons, and
 * several ad slots. onCreateView wires the views and registers the fragment with UserManager,
 * which then reports login changes through dispatchEvent. Network replies all come back through
 * onSuccess/onError and are told apart by integer request ids. Check-in replies become the Balance
 * held in signData, and the UI is redrawn from it through applySignData →
 * updateAttendButton/refreshSignState → refreshSignDays. onResume re-requests the account and
 * check-in status on every visit, so the counters and the check-in button refresh each time.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.AndroidUtil;
import com.pelmebex.common.adapter.BottomAdAdapter;
import com.pelmebex.common.adapter.ToolboxAdapter;
import com.pelmebex.common.model.Balance;
import com.pelmebex.common.util.CollectionUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiError;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.AppInstallUtil;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.ItemConfig;
import com.pelmebex.core.util.ItemConfigPair;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.kotlin.widget.dialog.RewardToast;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;
import com.pelmebex.scoremall.CreditActivity;

import java.util.ArrayList;
import java.util.Locale;

import main.com.advertisement.uniad.core.AdListenerAdapter;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.IFullScreenAdListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.AdPositionItem;
import main.com.advertisement.uniad.core.config.AppPosition;
import main.com.advertisement.uniad.core.config.MultiItemAppPosition;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the UserManager event callback and as the ResponseListener
 * for every request it starts, so all replies share the id-based onSuccess/onError below.
 */
public class MyZoneFragment extends FragmentBase implements View.OnClickListener, EventCallback, ResponseListener {

    private View rootView;
    private UserManager userManager;
    private User currentUser;

    /**
     * True when the last check-in status had state 0, that is, today's check-in is already done;
     * set only in applySignData.
     */
    private boolean signPending;
    private TextView huTextView, tenTextView, munTextView, attendText;
    /**
     * Latest check-in Balance from request 1003 or 1006; null until the first reply arrives, and
     * onAttendClick does nothing while it is null.
     */
    private Balance signData;
    private LinearLayout attendButton;
    private ImageView videoIcon;
    private ToolboxAdapter toolboxAdapter;

    private AdvertisementFrameLayout adHoverView;
    private View adHoverCloseView;

    /**
     * Amount copied from the last status reply (1003); after a successful check-in it is reported
     * as the coins gained in analytics.
     */
    private int pendingReward = 0;
    /**
     * Day count copied from the last status reply (1003); passed to checkVideoReward after a
     * check-in, instead of the day count in the new reply.
     */
    private int signDays;
    /**
     * Set once the video check-in request succeeds. Together with doubleRewardPending it makes
     * refreshSignDays show today's amount doubled. showLoginState(true) clears it.
     */
    private boolean videoRewardPending = false;
    /**
     * Set by the user-info reply (1004) only while videoRewardPending is set. Both flags are
     * cleared as soon as the doubled amount has been drawn.
     */
    private boolean doubleRewardPending = false;

    /**
     * Reward-video settings read from SettingManager. When it is null, every video branch is
     * skipped and the check-in button only toggles between its red and gray states.
     */
    private JSONObject config;

    private ArrayList<ItemConfig> toolboxIcons = new ArrayList<>();
    private ArrayList<ItemConfigPair> toolboxItems = new ArrayList<>();
    private ArrayList<ItemConfig> bottomIcons = new ArrayList<>();
    /**
     * Mirrors whether refreshUserState found a user. It only decides whether the video icon stays
     * hidden when the video option is shown.
     */
    private boolean loggedIn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before refreshUserState, because showLoginState touches attendButton.
        // userManager must be assigned before refreshUserState, which reads it.
        rootView = inflater.inflate(R.layout.fragment_myzone, container, false);
        initBackButton(rootView);
        initViews();
        userManager = UserManager.getInstance();
        // Paired with removeActionListener in onDestroy; until that call, login and logout events
        // arrive in dispatchEvent.
        userManager.registerActionListener(this);
        refreshUserState();
        initVisibility();
        initToolbox();
        initBottomAds();
        // Read after the views are built. The first check-in status is only requested in onResume,
        // so the video checks already see this config.
        config = SettingManager.getInstance().rewardVideoConfig;
        return rootView;
    }

    private void initBottomAds() {
        RecyclerView rvAds = (RecyclerView) rootView.findViewById(R.id.rv_bottom_ad);
        bottomIcons.clear();
        loadAdItems(bottomIcons, "myzone-home-bottom-icon");
        // Column count is the item count clamped to the range 1 to 3: 0 items → 1 column, 2 items
        // → 2 columns, 5 items → 3 columns.
        int size = bottomIcons.size() <= 3 ? Math.max(1, bottomIcons.size()) : Math.min(bottomIcons.size(), 3);
        rvAds.setLayoutManager(new GridLayoutManager(getActivity(), size));
        rvAds.setNestedScrollingEnabled(false);
        BottomAdAdapter adapter = new BottomAdAdapter(getContext(), bottomIcons, size);
        rvAds.setAdapter(adapter);
    }

    private void requestAttendStatus() {
        // Reply id 1003 is handled by onSuccess, which applies the result with recording on.
        // onError swallows failures for this id.
        userManager.asyncRequestUserAttendStatusNew(1003, this);
    }

    private void initViews() {
        attendButton = (LinearLayout) rootView.findViewById(R.id.btn_attend);
        attendText = (TextView) rootView.findViewById(R.id.attendText);
        huTextView = (TextView) rootView.findViewById(R.id.huTextView);
        tenTextView = (TextView) rootView.findViewById(R.id.tenTextView);
        munTextView = (TextView) rootView.findViewById(R.id.munTextView);
        videoIcon = (ImageView) rootView.findViewById(R.id.iv_Show_Video);
        // Every listed id is handled by this fragment's onClick.
        CommonUtils.setClickListenerForIds(rootView, this,
                new int[]{R.id.btn_attend,
                R.id.touch_area, R.id.item_caibi, R.id.item_jifen,
                R.id.item_rmb, R.id.numbers, R.id.rl_setting});
        // The floating hover ad starts with its close button hidden. A load error hides both
        // views, and a successful show reveals the close button.
        adHoverView = (AdvertisementFrameLayout) rootView.findViewById(R.id.ad_hover);
        adHoverCloseView = rootView.findViewById(R.id.ad_hover_close);
        adHoverCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adHoverView.setVisibility(View.GONE);
                adHoverCloseView.setVisibility(View.GONE);
            }
        });
        AdManager.getInstance().showAd("me-popup-hover", new AdListenerAdapter() {
            @Override
            public void onAdError(String pKey, String eCode, String eMsg, AdPosition adPosition) {
                adHoverView.setVisibility(View.GONE);
                adHoverCloseView.setVisibility(View.GONE);
            }

            @Override
            public void onAdShow(String pKey, AdPosition adPosition, View adView) {
                adHoverCloseView.setVisibility(View.VISIBLE);
            }
        }, new AdContext(getActivity(), adHoverView));
    }

    /**
     * 当特殊包名时隐藏特定UI
     */
    private void initVisibility() {
        // Feature flags from SysInfo decide whether the numbers entry and the tab list appear. The
        // cash item is always made visible.
        CommonUtils.setChildVisibility(rootView, R.id.numbers, SysInfo.FEATURE_MY_NUMS ? View.VISIBLE : View.GONE);
        CommonUtils.setChildVisibility(rootView, R.id.tab_list, SysInfo.IS_NEED_SHOW_INTEGRAL ? View.VISIBLE : View.GONE);
        CommonUtils.setChildVisibility(rootView, R.id.item_rmb, View.VISIBLE);

        // For two specific package names the tab list is hidden even when the integral flag would
        // show it.
        if (SysInfo.packageName.equals("com.pelmebex.kaijiangqixingcai") || SysInfo.packageName.equals("pailiefive.main")) {
            CommonUtils.setChildVisibility(rootView, R.id.tab_list, View.GONE);
        }
    }

    /**
     * Picks the header from the cached user. With a user it also starts the account (1002) and
     * user-info (1004) requests through loadUserData.
     */
    private void refreshUserState() {
        if (userManager.getUser() == null) {
            showLoginState(true);
            loggedIn = false;
        } else {
            loadUserData(userManager.getUser());
            showLoginState(false);
            loggedIn = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing the toolbox lets adapters that read stored values, such as the message-tip
        // count saved in dispatchEvent, show fresh badges.
        if (toolboxAdapter != null) {
            toolboxAdapter.notifyDataSetChanged();
        }
        // The account balances are reloaded only when a network is available and a user is logged
        // in. The check-in status request below is sent in every case.
        if (CommonUtils.isNetworkAvailable(getActivity()) && User.isCurrentUserLogin()) {
            UserManager.getInstance().asyncLoadUserAccount(1002, this);
        }
        requestAttendStatus();
    }

    private void initToolbox() {
        RecyclerView rvToolBox = (RecyclerView) rootView.findViewById(R.id.rcToolbox);
        // The two dot groups act as a two-page indicator. Scrolling right shows the second group;
        // any other scroll event, including dx of 0, shows the first.
        rvToolBox.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx > 0) {
                    rootView.findViewById(R.id.ll_dot_group1).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_dot_group2).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.ll_dot_group1).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_dot_group2).setVisibility(View.GONE);
                }
            }
        });
        toolboxIcons.clear();
        toolboxItems.clear();
        loadAdItems(toolboxIcons, "myzone-home-icon");
        buildToolboxGroups();
        // Page dots appear only with more than 10 icons, which is when the grouped columns no
        // longer fit one screen width.
        if (toolboxIcons.size() > 10) {
            rootView.findViewById(R.id.rl_dot_group).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_dot_group).setVisibility(View.GONE);
        }
        rvToolBox.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvToolBox.setNestedScrollingEnabled(false);
        // Item width is (screen width − 14dp) / 5, so five columns fill the screen. For example,
        // 1080px at density 3 gives (1080 − 42) / 5 = 207px.
        toolboxAdapter = new ToolboxAdapter(getContext(), toolboxItems,
                (int) ((CommonUtils.getScreenWidth(getActivity()) - CommonUtils.dpToPx(getActivity(), 14.0F)) / 5.0F),
                "我的页面");
        rvToolBox.setAdapter(toolboxAdapter);
        AdManager.getInstance().showAd("myzone-bottom-banner", new AdListenerAdapter(), new AdContext(getActivity(), (AdvertisementFrameLayout) rootView.findViewById(R.id.ad_container_bottom)));
        AdManager.getInstance().showAd("myzone-among-banner", new AdListenerAdapter(), new AdContext(getActivity(), (AdvertisementFrameLayout) rootView.findViewById(R.id.ad_container_among)));
    }

    /**
     * Folds the flat icon list into columns of at most two icons each. With fewer than 5 icons
     * every icon gets its own single column. Otherwise the column count is max(ceil(n/2), 5) and
     * the rest fill the second slots. For 7 icons: 5 columns, and icons 5 and 6 go under columns 0
     * and 1. For 12 icons: 6 columns, each holding a pair. An empty list produces no columns and
     * never takes a modulo.
     */
    private void buildToolboxGroups() {
        int size = toolboxIcons.size();
        int middleSize = toolboxIcons.size() / 2;
        if (toolboxIcons.size() % 2 != 0) {
            middleSize += 1;
        }
        if (size >= 5) {
            size = Math.max(middleSize, 5);
        }

        for (int i = 0; i < size; i++) {
            ItemConfigPair pair = new ItemConfigPair();
            pair.first = toolboxIcons.get(i);
            // checked stays true only for columns that never receive a second icon; the loop below
            // sets it to false for paired columns.
            pair.checked = true;
            toolboxItems.add(pair);
        }

        for (int i = size; i < toolboxIcons.size(); i++) {
            toolboxItems.get(i % size).second = toolboxIcons.get(i);
            toolboxItems.get(i % size).second = toolboxIcons.get(i);
            toolboxItems.get(i % size).checked = false;
        }
    }

    // 提现 跳转到双色球 下载
    private boolean baseUtil() {
        // Returns false, so the caller continues to the cash page, only for the three listed
        // package names. Every other build sends the user to the listed external app instead and
        // returns true, so onClick stops.
        if (SysInfo.packageName.equals("com.pelmebex.doubleball") ||
                SysInfo.packageName.equals("com.s2.spendingtracker") ||
                SysInfo.packageName.equals("com.pelmebex.wangcai")
                ) {
            return false;
        }

        // launchIfInstalled returns false when the app can't be launched. In that case a confirm
        // dialog is shown, and only its OK button opens the store page.
        if (!AppInstallUtil.launchIfInstalled(getActivity(), "com.pelmebex.doubleball")) { // 未安装，跳到商店进行下载
            CommonDialogs.showDownloadConfirmDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.btn_ok) {
                        AppInstallUtil.openMarket(getActivity(), "com.pelmebex.doubleball");
                    }
                }
            }, "提示", "提现需要你下载《双色球》");
        }
        return true;
    }

    /**
     * Blanks the three cached message lists. onPause calls this after a logout so a later user
     * doesn't see them.
     */
    private void clearMessageCache() {
        CacheUtil.putCacheString(getActivity().getApplicationContext(), "comment", "");
        CacheUtil.putCacheString(getActivity().getApplicationContext(), "thumb_up", "");
        CacheUtil.putCacheString(getActivity().getApplicationContext(), "notice", "");
    }

    @Override
    public void onClick(View v) {
        UserManager userManager = UserManager.getInstance();
        Context context = v.getContext();
        final int id = v.getId();
        // The profile page gets the cached user as a Parcelable. Without a user, the login screen
        // opens instead.
        if (id == R.id.touch_area) {
            if (userManager.getUser() != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("user", UserManager.getInstance().getUser());
                MultiTabActivity.startFragmentSpec(getContext(), new FragmentSpec(UserInfoFragment.class, bundle));
            } else {
                LoginActivity.start(context, (FragmentSpec) null);
            }
        } else if (id == R.id.numbers) {
            MultiTabActivity.startFragment(getContext(), MyNums2Fragment.class, null);
        } else if (id == R.id.rl_setting) {
            // Implicit action restricted to this app's own package, so only a component inside the
            // app can answer it.
            Intent intent = new Intent("com.pelmebex.flag.MORE");
            intent.setPackage(SysInfo.packageName);
            getActivity().startActivity(intent);
        } else if (id == R.id.item_caibi) {
            AnalyticsManager.getInstance().trackEvent("JiFenTiXi_AllPage_Open", "value", "我的旺彩币页面");
            if (userManager.getUser() == null) {
                LoginActivity.startWithDialog(context, null);
            } else {
                // The balance pages get the number currently shown on screen as a string, not a
                // freshly fetched value.
                MultiTabActivity.startFragmentSpec(getContext(),
                        new FragmentSpec(AccountCaibiFragment.class)
                                .putStringArg("caibi_amount", ((TextView) rootView.findViewById(R.id.text_caibi)).getText().toString()));
            }
        } else if (id == R.id.item_jifen) {
            AnalyticsManager.getInstance().trackEvent("JiFenTiXi_AllPage_Open", "value", "我的金币页面");
            if (userManager.getUser() == null) {
                LoginActivity.startWithDialog(context, null);
            } else {
                MultiTabActivity.startFragmentSpec(getContext(),
                        new FragmentSpec(AccountJifenFragment.class)
                                .putBooleanArg("attend", currentUser != null && currentUser.hasAttend)
                                .putStringArg("jifen_amount", ((TextView) rootView.findViewById(R.id.text_jifen)).getText().toString()));
            }
        } else if (id == R.id.item_rmb) {
            AnalyticsManager.getInstance().trackEvent("JiFenTiXi_AllPage_Open", "value", "我的现金页面");
            // When baseUtil handles the tap by launching or offering the external app, the in-app
            // cash page is not opened.
            if (baseUtil()) {
                return;
            }
            if (userManager.getUser() == null) {
                LoginActivity.startWithDialog(context, null);
            } else {
                MultiTabActivity.startFragmentSpec(getContext(),
                        new FragmentSpec(WithdrawDepositFragment.class)
                                .putStringArg("rmb_amount", ((TextView) rootView.findViewById(R.id.text_rmb)).getText().toString()));
            }
        } else if (id == R.id.btn_attend) {
            if (userManager.getUser() == null) {
                LoginActivity.startWithDialog(context, null);
            } else {
                // The status request runs asynchronously, so onAttendClick acts on the signData
                // from the previous reply, not on this new request.
                requestAttendStatus();
                onAttendClick();
            }
        }
    }

    /**
     * Chooses the action from the cached status. State 1 sends a plain check-in (reply id 1006). A
     * video state of "1" with config present plays the rewarded ad. Anything else only switches
     * the button to its gray "tomorrow" look.
     */
    private void onAttendClick() {
        if (signData != null) {
            if (signData.info.state == 1) {
                AnalyticsManager.getInstance().trackEvent("JiFenTiXi_QianDaoPop_Click",
                        "value", "签到按钮");
                // Reply id 1006 is handled in onSuccess, which shows the reward toast, applies the
                // new status and reloads the page data.
                userManager.requestSign(1006, this);
            } else if (config != null && "1".equals(signData.info.videoState)) { // 激励视频
                AnalyticsManager.getInstance().trackEvent("JiFenTiXi_QianDaoPop_Click",
                        "value", "观看视频按钮");
                AdContext adContext = new AdContext((Activity) getContext(), null);
                AdManager.getInstance().showAd("sign-reward-rotating-new",
                        new IFullScreenAdListener() {
                            @Override
                            public void onAdShow(String pkey, AdPosition adPosition, View adView) {
                            }

                            @Override
                            public void onAdError(String pkey, String code, String eMsg, AdPosition adPosition) {
                                AnalyticsManager.getInstance().trackEvent("JiFenTiXi_QianDaoPop_Click",
                                        "value", "观看失败");
                                AndroidUtil.toast("播放失败", getContext());
                            }

                            @Override
                            public void onAdClose(String pkey) {
                                AnalyticsManager.getInstance().trackEvent("JiFenTiXi_QianDaoPop_Click",
                                        "value", "观看成功");
                                // The video check-in uses its own listener and request id 0, so
                                // the reply doesn't go through onSuccess. The "attend_video"
                                // argument is passed to requestSign with the request.
                                userManager.requestSign(0, new ResponseListener() {
                                    @Override
                                    public void onSuccess(int requestId, Object data, Object passThrough) throws Exception {
                                        // The toast amount is amountBefore parsed as an int.
                                        // Setting videoRewardPending afterward lets the next
                                        // user-info reply (1004) arm the doubled display.
                                        RewardToast.Companion.showReward(getActivity(), Integer.parseInt(signData.info.amountBefore));
                                        videoRewardPending = true;
                                    }

                                    @Override
                                    public boolean onError(int requestId, Object data, Object passThrough) {
                                        return false;
                                    }
                                }, "attend_video");
                                // The button turns gray as soon as the ad closes, without waiting
                                // for the check-in reply.
                                attendText.setText("明日签到+" + signData.info.amount);
                                attendButton.setBackgroundResource(R.drawable.round_gray_btn);
                                videoIcon.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClick(String pkey, AdPosition adPosition, View adView) {
                            }
                        }, adContext);
            } else {
                attendText.setText("明日签到+" + signData.info.amount);
                videoIcon.setVisibility(View.GONE);
                attendButton.setBackgroundResource(R.drawable.round_gray_btn);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onFirstVisible();
        // Undoes the registration made in onCreateView, so UserManager stops calling dispatchEvent
        // on this fragment.
        userManager.removeActionListener(this);
    }

    @Override
    public boolean onError(int requestId, Object data, Object passThrough) {
        // Failures for the account, status and id-1001 requests are swallowed by returning true.
        // Every other id falls through to the base class.
        if (requestId == 1001 || requestId == 1002 || requestId == 1003) {
            if (requestId == 1003) {
                if (data instanceof ApiError) {
                    ApiError apiError = (ApiError) data;
                    String eMsg = apiError.getMessage();
                    eMsg.contains("60000");
                }
            }
            return true;
        } else {
            return super.onError(requestId, data, passThrough);
        }
    }

    @Override
    public void onSuccess(int requestId, Object data, Object passThrough) throws Exception {

        switch (requestId) {
            case 1003:
                // The status reply is applied with recording on, which captures pendingReward and
                // signDays for the next check-in.
                Balance balance = (Balance) data;
                applySignData(balance, true);
                break;
            case 1005:
                JSONObject joResult = (JSONObject) data;
                // The credit page URL is the "data" string of the reply. When the key is missing,
                // an empty URL is passed.
                openCredit(joResult.optString("data", ""));
                break;
            case 1002:
                JSONObject jo = (JSONObject) data;
                // Each balance falls back to "0" when its key is missing from the "data" object.
                JSONObject account = jo.optJSONObject("data");
                String rmbScore = account.optString("rmb", "0");
                String caibiScore = account.optString("caibi", "0");
                String jifenScore = account.optString("jifen", "0");
                setTextById(rootView, R.id.text_rmb, rmbScore);
                setTextById(rootView, R.id.text_jifen, jifenScore);
                setTextById(rootView, R.id.text_caibi, caibiScore);
                break;
            case 1004:
                // Stores the fresh user info. Name and icon are also copied onto the globally
                // cached current user, so other screens see them.
                currentUser = (User) data;
                if (videoRewardPending) {
                    doubleRewardPending = true;
                }
                // The status is re-requested here, so the doubled amount armed above gets drawn by
                // refreshSignDays.
                requestAttendStatus();
                if (User.getCurrentUser() != null) {
                    User.getCurrentUser().name = currentUser.name;
                    User.getCurrentUser().icon = currentUser.icon;
                }
                CommonUtils.setTextById(rootView, R.id.username, currentUser.name);
                CommonUtils.setTextById(rootView, R.id.edit_info, String.format(Locale.CHINA, "LV %d", currentUser.getUserInfo().getUserLevel()));
                ((HeadPortraitView) rootView.findViewById(R.id.icon)).loadImage(currentUser.icon, false);
                break;
            case 1006:
                // The toast must run before applySignData, because getSignReward reads the amount
                // from the previous status before it is replaced.
                RewardToast.Companion.showReward(getActivity(), getSignReward());
                applySignData((Balance) data, false);
                int jifen = 0;
                try {
                    // Parses the balance shown on screen. Non-numeric text leaves it at 0. The
                    // analytics total adds pendingReward to it: 120 shown + 10 gained reports 130.
                    jifen = Integer.parseInt(((TextView) rootView.findViewById(R.id.text_jifen)).getText().toString());
                } catch (Exception ignore) {
                }
                int jinbiGot = pendingReward;
                int jinbi_total = jifen + jinbiGot;
                int days = signData.info.days;
                if (config != null) {
                    // Uses signDays recorded by the last 1003 reply, not the day count in this new
                    // reply.
                    checkVideoReward(signDays);
                } else {
                    videoIcon.setVisibility(View.GONE);
                    attendButton.setEnabled(false);
                    attendButton.setBackgroundResource(R.drawable.round_gray_btn);
                }

                // Calling onResume directly reloads the account balances and re-requests the
                // check-in status after a successful check-in.
                onResume();
                AnalyticsManager.getInstance().trackEvent("QianDao",
                        "days", days,
                        "jinbi_got", jinbiGot,
                        "jinbi_total", jinbi_total);

                break;
            default:
                break;
        }

    }

    /**
     * Returns the amount of the current status, or 0 when there is none.
     */
    private int getSignReward() {
        if (signData != null && signData.info != null) {
            return signData.info.amount;
        }
        return 0;
    }

    /**
     * Un-highlights one day cell: shows the plain dot, hides the selected dot and grays the coin
     * text.
     */
    private void resetSignDot(LinearLayout signLayout) {
        signLayout.setSelected(false);
        signLayout.findViewById(R.id.sign_dot).setVisibility(View.VISIBLE);
        signLayout.findViewById(R.id.sign_dot_selected).setVisibility(View.GONE);
        TextView countView = (TextView) signLayout.findViewById(R.id.coin_count);
        countView.setTextColor(getResources().getColor(R.color.color_BBBBBB));
    }

    /**
     * Highlights one day cell: shows the selected dot and colors the coin text red.
     */
    private void selectSignDot(LinearLayout signLayout) {
        signLayout.setSelected(true);
        signLayout.findViewById(R.id.sign_dot).setVisibility(View.GONE);
        signLayout.findViewById(R.id.sign_dot_selected).setVisibility(View.VISIBLE);
        TextView countView = (TextView) signLayout.findViewById(R.id.coin_count);
        countView.setTextColor(getResources().getColor(R.color.color_D0021B));
    }

    /**
     * The back button finishes the whole host activity.
     */
    private void initBackButton(View view) {
        view.findViewById(R.id.page_header_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Opens the credit page with the given URL plus fixed navigation and title colors passed as
     * extras.
     */
    private void openCredit(String url) {
        Intent i = new Intent();
        i.setClass(getActivity(), CreditActivity.class);
        i.putExtra("navColor", "#d91d36");
        i.putExtra("titleColor", "#ffffff");
        i.putExtra("url", url);
        startActivity(i);
    }

    /**
     * When pending is true (already checked in), the button stays red only if checkVideoReward
     * offers a video for day days − 1. Otherwise it is disabled and gray. When pending is false,
     * the button is simply enabled and red so the user can check in.
     */
    private void updateAttendButton(boolean pending) {
        if (pending) {
            if (config != null && checkVideoReward(signData.info.days - 1)) {
                attendButton.setEnabled(true);
                attendButton.setBackgroundResource(R.drawable.round_red_btn);
                if (loggedIn) {
                    videoIcon.setVisibility(View.GONE);
                } else {
                    videoIcon.setVisibility(View.VISIBLE);
                }
                attendText.setText("观看视频+" + signData.info.amountBefore);
            } else {
                attendButton.setEnabled(false);
                videoIcon.setVisibility(View.GONE);
                attendText.setText("明日签到+" + signData.info.amount);
                attendButton.setBackgroundResource(R.drawable.round_gray_btn);
            }
        } else {
            attendButton.setEnabled(true);
            attendButton.setBackgroundResource(R.drawable.round_red_btn);
            videoIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the account (1002) and user-info (1004) requests, then immediately shows the name,
     * avatar and level already held. The 1004 reply overwrites them later.
     */
    private void loadUserData(User currentUser) {
        userManager.asyncLoadUserAccount(1002, this);
        userManager.asyncLoadUserInfo(1004, this);

        CommonUtils.setTextById(rootView, R.id.username, currentUser.name);
        ((HeadPortraitView) rootView.findViewById(R.id.icon)).loadImage(currentUser.icon, false);
        CommonUtils.setTextById(rootView, R.id.edit_info, String.format(Locale.CHINA, "LV %d", currentUser.getUserInfo().getUserLevel()));
    }

    /**
     * Splits the day count across the hundreds, tens and units views: "127" fills all three, and
     * "27" sets tens to 2 and units to 7 while leaving hundreds untouched. Any other length shows
     * only the first character in units.
     */
    private void showSignDigits(String digitWords) {
        if (TextUtils.isEmpty(digitWords)) {
            return;
        }
        if (digitWords.length() == 3) {
            huTextView.setText(String.valueOf(digitWords.charAt(0)));
            tenTextView.setText(String.valueOf(digitWords.charAt(1)));
            munTextView.setText(String.valueOf(digitWords.charAt(2)));
        } else if (digitWords.length() == 2) {
            tenTextView.setText(String.valueOf(digitWords.charAt(0)));
            munTextView.setText(String.valueOf(digitWords.charAt(1)));
        } else {
            munTextView.setText(String.valueOf(digitWords.charAt(0)));
        }
    }

    /**
     * Fills list from the ad config for posKey and leaves it unchanged when there is none. The
     * config is cast to a multi-item position, and only Wangcai entries are kept.
     */
    private void loadAdItems(ArrayList<ItemConfig> list, String posKey) {
        AppPosition appPositionInfo = AdManager.getInstance().getAdConfig().getDisplayConfig(posKey);
        if (appPositionInfo == null) {
            return;
        }
        MultiItemAppPosition appPosition = (MultiItemAppPosition) appPositionInfo;
        for (AdPositionItem positionItem : appPosition.displayConfigItemList) {
            int position = positionItem.displayPosition;
            AdPosition adPosition = positionItem.adPositionConfig;
            if (adPosition instanceof WangcaiAdPosition) {
                WangcaiAdPosition item = (WangcaiAdPosition) adPosition;
                ItemConfig itemConfig = new ItemConfig(item.text, "", item.imageUrl, item.targetUrl, item.openWith);
                if (!TextUtils.isEmpty(item.positionId)) {
                    try {
                        // A numeric positionId sets both type and id. description is copied only
                        // when that parse succeeds; a non-numeric id is logged and skipped.
                        itemConfig.type = itemConfig.id = Integer.parseInt(item.positionId);
                        itemConfig.description = item.description;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                itemConfig.adPosition = positionItem.adPositionConfig;

                // Inserts at displayPosition when it falls inside the current list, otherwise
                // appends. With 2 items, position 1 goes between them, and position 5 goes to the
                // end.
                if (position < list.size()) {
                    list.add(position, itemConfig);
                } else {
                    list.add(itemConfig);
                }
            }
        }
    }

    /**
     * A true argument means show the logged-out panel. It also enables the check-in button, clears
     * the video flag, collapses the progress bar to zero width and resets the avatar.
     */
    private void showLoginState(boolean login) {
        if (login) {
            rootView.findViewById(R.id.userzone).setVisibility(View.GONE);
            rootView.findViewById(R.id.login).setVisibility(View.VISIBLE);
            attendButton.setEnabled(true);
            videoRewardPending = false;
            rootView.findViewById(R.id.sign_progress).getLayoutParams().width = 0;
            attendButton.setBackgroundResource(R.drawable.round_red_btn);
            ((HeadPortraitView) rootView.findViewById(R.id.icon)).reset();
        } else {
            rootView.findViewById(R.id.userzone).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.login).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // After a logout found at pause time, the fragment tells UserManager, shows the login
        // panel and clears the message caches, so the next visit starts clean.
        if (!User.isCurrentUserLogin()) {
            UserManager.getInstance().onUserLogout(getActivity());
            showLoginState(true);
            clearMessageCache();
        }
    }

    @Override
    public void dispatchEvent(int eventCode, Object... params) {
        // Events 100 and 102 expect a User in params[0]. Event 100 also fetches the message count
        // and shows the profile header. Event 101 shows the login panel and zeroes the three
        // balances.
        switch (eventCode) {
            case 100:
                MasterRankApi.getInstance().loadMessageCount(0, new ResponseListener() {
                    @Override
                    public void onSuccess(int requestId, Object data, Object passThrough) {
                        JSONObject jsonData = (JSONObject) data;
                        // The unread count is stored under "key_msg_tip", and the toolbox is
                        // redrawn so it can read the new value.
                        PrefsHelper.getInstance().putInt("key_msg_tip", jsonData.optInt("data", 0));
                        if (toolboxAdapter != null) {
                            toolboxAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public boolean onError(int requestId, Object data, Object passThrough) {
                        return false;
                    }
                }, "all");
                loadUserData((User) params[0]);
                showLoginState(false);

                break;
            case 102:
                loadUserData((User) params[0]);
                break;
            case 101:
                showLoginState(true);
                setTextById(rootView, R.id.text_rmb, "0");
                setTextById(rootView, R.id.text_jifen, "0");
                setTextById(rootView, R.id.text_caibi, "0");
                break;
            default:
                break;
        }
    }

    /**
     * Applies only when the status says videoState "1" and the "sign" config has enable set, the
     * ad manager is ready and the reward ad position is configured. It reads entry min(days, 7) of
     * the "controll" array and that entry's boolean keyed by rewardDay + 1. For days = 2 this is
     * array[2] key "3"; for days = 9 it is array[7] key "8". A true flag shows the red video
     * button; a false flag shows the gray tomorrow state. A negative days matches no index and
     * returns false without touching the UI.
     */
    private boolean checkVideoReward(int days) {
        if ("1".equals(signData.info.videoState)) {
            JSONObject object = config.optJSONObject("sign");
            if (object == null) {
                return false;
            }
            JSONArray array = object.optJSONArray("controll");
            if (object.optBoolean("enable")) {
                boolean enable = AdManager.getInstance().isReady() && AdManager.getInstance().getAdConfig().getAppPositionMap().containsKey("sign-reward-rotating-new");
                if (enable && array != null) {
                    for (int i = 0; i <= array.length(); i++) {
                        if (days == i || days >= 7) {
                            int rewardDay = Math.min(days, 7);
                            JSONObject show = array.optJSONObject(rewardDay);
                            boolean showReward = show.optBoolean(String.valueOf(rewardDay + 1));
                            if (showReward) {
                                attendButton.setEnabled(true);
                                attendButton.setBackgroundResource(R.drawable.round_red_btn);
                                if (loggedIn) {
                                    videoIcon.setVisibility(View.GONE);
                                } else {
                                    videoIcon.setVisibility(View.VISIBLE);
                                }
                                attendText.setText("观看视频+" + signData.info.amountBefore);
                                return true;
                            } else {
                                attendButton.setEnabled(false);
                                videoIcon.setVisibility(View.GONE);
                                attendText.setText("明日签到+" + signData.info.amount);
                                attendButton.setBackgroundResource(R.drawable.round_gray_btn);
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * State 0 marks the check-in as done for today. The label shows the plain check-in text when
     * the reward is 0, the tomorrow amount when already done, or the coins on offer otherwise. The
     * refresh calls that follow may overwrite this label. Only status replies (1003) record the
     * amount and day count.
     */
    private void applySignData(Balance balance, boolean shouldRecord) {
        signData = balance;
        signPending = signData.info.state == 0;
        attendText.setText(getSignReward() == 0 ? "签到" : (signPending ? "明日签到+" + signData.info.amount : "签到送" + getSignReward() + "金币"));
        updateAttendButton(signPending);
        refreshSignButton();
        if (shouldRecord) {
            try {
                pendingReward = signData.info.amount;
                signDays = signData.info.days;
            } catch (Exception e) {
                e.printStackTrace();
                pendingReward = 0;
            }
        }
    }

    private void refreshSignButton() {
        // Calls updateAttendButton again before refreshSignState, which can override its text and
        // icon.
        updateAttendButton(signPending);
        refreshSignState();
    }

    /**
     * When not yet checked in (state 1), the label shows the check-in amount. Otherwise it shows
     * the video offer or the gray tomorrow state, using the same day − 1 check as
     * updateAttendButton.
     */
    private void refreshSignState() {
        if (signData != null && signData.info != null) {
            showSignDigits(String.valueOf(signData.info.days));
            refreshSignDays();
            if (signData.info.state == 1) {//未签到
                attendText.setText("签到" + "+" + signData.info.amount);
            } else {
                if (config != null && checkVideoReward(signData.info.days - 1)) {
                    if (loggedIn) {
                        videoIcon.setVisibility(View.GONE);
                    } else {
                        videoIcon.setVisibility(View.VISIBLE);
                    }
                    attendText.setText("观看视频+" + signData.info.amountBefore);
                } else {
                    attendText.setText("明日签到+" + signData.info.amount);
                    videoIcon.setVisibility(View.GONE);
                    attendButton.setBackgroundResource(R.drawable.round_gray_btn);
                }
            }
        }
    }

    /**
     * Redraws the 7-day strip. Each child i shows weeklyAmounts[i], so the list needs at least as
     * many entries as the container has children. For days = 10: signDays 3, weeks 1, labels 8–14,
     * the first 3 cells selected, and progress width = measured width / 14 × 5.
     */
    private void refreshSignDays() {
        LinearLayout signDayContainer1 = (LinearLayout) rootView.findViewById(R.id.signDayContainer1);
        if (signData == null || signData.info == null) {
            return;
        }
        int containerChildCount = signDayContainer1.getChildCount();
        int signDays = signData.info.days % 7;
        int signWeeks = signData.info.days / 7;

        if (CollectionUtil.isNullOrEmpty(signData.info.weeklyAmounts)) {
            return;
        }

        for (int i = 0; i < containerChildCount; i++) {
            LinearLayout signLayout = (LinearLayout) signDayContainer1.getChildAt(i);
            TextView daysTextView = (TextView) signLayout.findViewById(R.id.sign_days);
            TextView coinCount = (TextView) signLayout.findViewById(R.id.coin_count);
            coinCount.setText(String.format(Locale.CHINA, "+%d", signData.info.weeklyAmounts.get(i)));

            // Java keeps the sign of %, so days = 0 gives −1 and the doubling check is skipped.
            int todayIndex = (signData.info.days - 1) % 7;
            //双倍奖励
            if (todayIndex >= 0 && todayIndex == i && todayIndex < signData.info.weeklyAmounts.size()) {
                // Today's amount is doubled only when both flags are set, and both are then
                // cleared, so the doubled value is drawn once.
                if (videoRewardPending) {
                    if (doubleRewardPending) {
                        coinCount.setText(String.format(Locale.CHINA, "+%d", signData.info.weeklyAmounts.get(todayIndex) * 2));
                        videoRewardPending = false;
                        doubleRewardPending = false;
                    }
                }
            }

            // A finished week (for example days = 7 and already checked in) keeps the labels on
            // that week, 1–7, instead of moving to 8–14, and every cell is selected.
            if (signPending && signDays == 0) {
                daysTextView.setText(String.format(Locale.CHINA, "%s天", String.valueOf(i + 1 + ((signWeeks == 0 ? 0 : signWeeks - 1) * 7))));
            } else {
                daysTextView.setText(String.format(Locale.CHINA, "%s天", String.valueOf(i + 1 + (signWeeks * 7))));
            }

            if ((i < signDays || (signDays == 0 && signPending)) && (signData.info.days != 0)) {
                int days = signDays == 0 ? 7 : signDays;
                // Each selected day covers two fourteenths of the strip, less one: days × 2 − 1. 7
                // days fills 13/14. Before the strip has been measured the width is 0.
                rootView.findViewById(R.id.sign_progress).getLayoutParams().width = (int) (rootView.findViewById(R.id.rl_sign_view).getMeasuredWidth() / 14f * (days * 2 - 1));
                selectSignDot(signLayout);
            } else {
                resetSignDot(signLayout);
            }
        }
    }

    /**
     * Thin wrapper over CommonUtils.setTextById with the same arguments.
     */
    private void setTextById(View root, int resId, String text) {
        CommonUtils.setTextById(root, resId, text);
    }
}
