/*
 * Shows the draw details for one issue of one lottery and lets the user page to neighbouring
 * issues, watch a draw video and open prize-location screens. The lottery code and issue come from
 * the fragmentSpec arguments. Each issue load fires three requests: query 17 through the presenter
 * (analysis table), query 0 through MasterRankApi (the draw result, rendered by showResult) and
 * query 101 (province prize info, cached under requestUrl and read back on error). Video playback
 * uses presenter query 18, and its URL drives the UniversalVideoView. The view hooks from
 * LotteryPresenter and the video callbacks all write to the same fields: lotteryResult, issue,
 * requestUrl and fullscreen.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.LotteryConstants;
import com.pelmebex.common.cache.ConfigCacheUtil;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedOnlyLotteryResult;
import com.pelmebex.common.model.NameValuePair;
import com.pelmebex.common.model.WinWhere;
import com.pelmebex.common.model.WinWhereDetail2;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.trendv2.TrendFeatureFragment;
import com.pelmebex.common.util.DebouncedClickListener;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.common.util.StringUtil;
import com.pelmebex.common.widget.UniversalMediaController;
import com.pelmebex.common.widget.UniversalVideoView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.LotteryResultView2;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.view.ViewController;
import app.base.LotteryPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the network listener for MasterRankApi queries 0 and 101, as the presenter's view for
 * queries 17 and 18, and as the video view's callback; the host activity must be a
 * MultiTabActivity, because onCreate casts to it.
 */
public class LotteryResultDetailFragment extends FragmentBase implements ResponseListener, ViewController, UniversalVideoView.VideoCallback {
    private View rootView;
    /**
     * Last successfully loaded draw; its prizeText drives the previous/next buttons and its config
     * key and issue drive video requests.
     */
    private LotteryResult lotteryResult;
    private TextView openPoolText;
    private TextView sellMoneyText;
    private TextView trendToSeeMoreView;
    private TextView lookVideoText;
    private LinearLayout numberContainer;
    private LinearLayout dataContainer;
    /**
     * Issue currently shown; it is updated from each query-0 success and passed on when a
     * prize-location screen is opened.
     */
    private String issue;
    private String lotteryCode;
    /**
     * Cache key for the province prize response; requestWinWhere rebuilds it for every issue
     * requested, so onError(101) reads back the cache of the most recently requested issue.
     */
    private String requestUrl;
    /**
     * Prize-level rows filled by the presenter for shuangseqiu only and handed to ResponseParser
     * when the province list is parsed.
     */
    private ArrayList<NameValuePair> detailItems = new ArrayList<NameValuePair>();
    private LotteryPresenter presenter;
    private UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    private FrameLayout videoLayout;
    private ImageView closeButton;
    private ImageView preButton;
    private ImageView nextButton;
    /**
     * Built lazily on the first non-wifi video request and reused afterwards, together with
     * okButton and cancelButton.
     */
    private Dialog wifiDialog;
    private Button okButton;
    private Button cancelButton;
    /**
     * Mirrors the video view's fullscreen state as reported by onFullscreenChanged;
     * isCustomTitleBar reads it.
     */
    private boolean fullscreen;

    /**
     * Must run before initArguments, which already calls the presenter.
     */
    private void initPresenter() {
        presenter = new LotteryPresenter();
        presenter.attachView(this);
    }

    /**
     * Forces portrait, binds the controller, recomputes the video frame size and registers this
     * fragment for video callbacks; it is rerun on resume, on leaving fullscreen and before each
     * new video starts. Completion is only logged.
     */
    private void setupVideoPlayer() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        videoView.setMediaController(mediaController);
        adjustVideoLayout();
        videoView.setVideoViewCallback(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
             Log.d("dev", "onCompletion ");
            }
        });
    }

    /**
     * Reads the second space-separated token of prizeText as the target issue, for example "X Y"
     * gives Y. It returns silently when there is no result, no text or fewer than two tokens. It
     * is wired to preButton, whose enabled state updateNavButtons also ties to that second token.
     */
    private void loadNextIssue() {
        if (lotteryResult == null) {
            return;
        }
        if (TextUtils.isEmpty(lotteryResult.prizeText)) {
            return;
        }
        String[] array = lotteryResult.prizeText.split(" ");
        if (array.length < 2) {
            return;
        }
        String lotteryPrizeIssue = array[1];
        if (TextUtils.isEmpty(lotteryPrizeIssue)) {
            return;
        }
        // Starts the same three loads as the initial screen (table 17, result 0, prize info 101)
        // for the new issue; query-0 success later replaces lotteryResult and hides the progress
        // dialog.
        showProgressDialog2();
        presenter.loadLotteryData(17, lotteryCode, lotteryPrizeIssue);
        requestLotteryResult(lotteryPrizeIssue);
        requestWinWhere(lotteryPrizeIssue);

    }

    /**
     * Reads the first token of prizeText as the target issue, for example "X Y" gives X, and loads
     * it the same way. It is wired to nextButton.
     */
    private void loadPrevIssue() {
        if (lotteryResult == null) {
            return;
        }
        if (TextUtils.isEmpty(lotteryResult.prizeText)) {
            return;
        }
        String[] array = lotteryResult.prizeText.split(" ");
        String lotteryPrizeIssue = array[0];
        if (TextUtils.isEmpty(lotteryPrizeIssue)) {
            return;
        }
        showProgressDialog2();
        presenter.loadLotteryData(17, lotteryCode, lotteryPrizeIssue);
        requestLotteryResult(lotteryPrizeIssue);
        requestWinWhere(lotteryPrizeIssue);

    }

    /**
     * Stops playback, hides the whole video container and returns the activity to portrait; it is
     * called on close and on every pause.
     */
    private void releaseVideo() {
        mediaController.reset();
        videoView.closePlayer();
        View videoContainer = rootView.findViewById(R.id.video_container);
        videoContainer.setVisibility(View.GONE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Keeps the buttons in step with the tokens their click handlers read: preButton is enabled
     * only when a non-empty second token exists, nextButton only when the first token is
     * non-empty. For "X Y" both are on; for "X" only nextButton is on; empty text disables both.
     * With no result loaded the buttons are left unchanged.
     */
    private void updateNavButtons() {
        if (lotteryResult != null) {
            if (TextUtils.isEmpty(lotteryResult.prizeText)) {
                preButton.setEnabled(false);
                nextButton.setEnabled(false);
                return;
            }
        String[] array = lotteryResult.prizeText.split(" ");
        if (array.length < 2) {
            preButton.setEnabled(false);
            if (array.length > 0 && !TextUtils.isEmpty(array[0])) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
            return;
        }
        if (!TextUtils.isEmpty(array[1])) {
            preButton.setEnabled(true);
        } else {
            preButton.setEnabled(false);
        }
            if (!TextUtils.isEmpty(array[0])) {
         nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
    }
    }

    /**
     * Hidden while the video is fullscreen so that the player covers the page.
     */
    private void hideHeader() {
        View topBar = rootView.findViewById(R.id.page_header_root);
        topBar.setVisibility(View.GONE);
    }
    private void showHeader() {
        View topBar = rootView.findViewById(R.id.page_header_root);
        topBar.setVisibility(View.VISIBLE);
    }

    /**
     * Posted to run after layout. It sets the frame height to screen width times width/height. On
     * a 1080x1920 portrait screen the ratio is 0.5625, so the height is (int)(1080 * 0.5625) = 607
     * px. It does nothing if the fragment has lost its activity by then.
     */
    private void adjustVideoLayout() {
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                float aspectRatio = (float)displayMetrics.widthPixels / (float)displayMetrics.heightPixels;
                RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(displayMetrics.widthPixels * aspectRatio));
                videoLayout.setLayoutParams(videoLayoutParams);
                videoView.requestFocus();
            }
        });
    }

    /**
     * Binds views, wires listeners and starts the loads for the argument issue. It needs rootView
     * and non-null fragmentSpec.args, and it runs after initArguments, so the presenter already
     * exists.
     */
    private void initViews() {
        openPoolText = (TextView) rootView.findViewById(R.id.open_pool_text);
        sellMoneyText = (TextView) rootView.findViewById(R.id.sell_money_text);
        trendToSeeMoreView = (TextView) rootView.findViewById(R.id.trend_to_see_more);
        numberContainer = (LinearLayout) rootView.findViewById(R.id.number_container);
        dataContainer = (LinearLayout) rootView.findViewById(R.id.data_container);
        lookVideoText = (TextView) rootView.findViewById(R.id.tv_look_video);
        videoView = (UniversalVideoView) rootView.findViewById(R.id.video_container).findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) rootView.findViewById(R.id.video_container).findViewById(R.id.media_controller);
        videoLayout = (FrameLayout) rootView.findViewById(R.id.video_container).findViewById(R.id.video_layout);
        closeButton = (ImageView) rootView.findViewById(R.id.video_container).findViewById(R.id.close_btn);
        preButton = (ImageView) rootView.findViewById(R.id.pre);
        nextButton = (ImageView) rootView.findViewById(R.id.next);
        updateNavButtons();
        LotteryResultView2 lotteryResultView = (LotteryResultView2) rootView.findViewById(R.id.lottery_result);
        setupClickListeners();
        showProgressDialog2();
        // Replays an already known result through the normal success path. The listeners from
        // setupClickListeners are attached first so that the rendered views are interactive.
        if (lotteryResult != null) {
            onSuccess(0, lotteryResult, null);
        }
        // These argument keys are the same ones initArguments reads; lotteryCode is set here again
        // before it is used for trend checks and requests.
        String argIssue = fragmentSpec.args.getString("kli11d");
        lotteryCode = fragmentSpec.args.getString("klk11c");
        // The trend link and its divider are hidden when there is no trend config for the lottery
        // type, or when the type is not in LotteryConstants.lotteryTypes.
        if (TrendUtil.getTrendConfig(TrendUtil.getLotteryType(lotteryCode)) == null) {
            trendToSeeMoreView.setVisibility(View.GONE);
            rootView.findViewById(R.id.to_see_trend_view_line).setVisibility(View.GONE);
        }
        if (!Arrays.asList(LotteryConstants.lotteryTypes).contains(TrendUtil.getLotteryType(lotteryCode))) {
            trendToSeeMoreView.setVisibility(View.GONE);
            rootView.findViewById(R.id.to_see_trend_view_line).setVisibility(View.GONE);
        }
        // Only shuangseqiu gets prize levels, which later feed the province list parser.
        if ("shuangseqiu".equals(lotteryCode)) {
            presenter.addPrizeLevels(detailItems, lotteryCode);
        }
        // The cache key is built from the issue the fragment opened with, and rebuilt in
        // requestWinWhere for each issue paged to. For code shuangseqiu and issue N, it is
        // "api/v7/provinces/lotteryinfoshuangseqiuN".
        requestUrl = "api/v7/provinces/lotteryinfo" + lotteryCode + argIssue;
        requestLotteryResult(argIssue);
        requestWinWhere(argIssue);
        // Fills the page's ad slot under a fixed placement name.
        AdManager.getInstance().simpleSetup("kaijiang-xiangqing", (AdvertisementFrameLayout)rootView.findViewById(R.id.ad_container), getActivity());

    }

    /**
     * Asks before streaming over a non-wifi connection. The dialog and its buttons are created
     * once, but the listeners are attached again on every show. Confirming requests query 18 for
     * the current result's key and issue, and that handler then starts the video.
     */
    private void showWifiDialog() {
        if (wifiDialog == null) {
        wifiDialog = new Dialog(getActivity(), R.style.common_dialog);
        wifiDialog.setContentView(R.layout.dialog_goto_login);
        TextView wifiContent = (TextView) wifiDialog.findViewById(R.id.content);
        okButton = (Button) wifiDialog.findViewById(R.id.btn_ok);
        cancelButton = (Button) wifiDialog.findViewById(R.id.btn_cancel);
        okButton.setText("观看");
        cancelButton.setText("不看");
        wifiContent.setText("当前非wifi连接,\r\n观看视频将会消耗流量,\r\n是否观看?");
        }
        wifiDialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog2();
                presenter.refreshLotteryData(18, lotteryResult.config.key, lotteryResult.issue);
                wifiDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiDialog.dismiss();
            }
        });
    }

    /**
     * Must run after every view field is bound, because it dereferences each of them.
     */
    private void setupClickListeners() {
        trendToSeeMoreView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (TrendUtil.getTrendConfig(TrendUtil.getLotteryType(lotteryCode)) == null) {
                    return;
                }
                if (lotteryResult == null || lotteryResult.config == null) {
                    return;
                }
                // Opens the trend screen for this lottery, keyed by the loaded result's config
                // key, so nothing happens until a result has arrived.
                FragmentSpec fragmentSpec = new FragmentSpec(TrendFeatureFragment.class).putStringArg("lottery_key", lotteryResult.config.key);
                MultiTabActivity.startFragmentSpec(getActivity(), fragmentSpec);
            }
        });
        lookVideoText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Logged-out users are sent to login instead. Logged-in users on wifi request the
                // video URL (query 18) at once; other users get the data-usage dialog first.
                if (!User.isCurrentUserLogin()) {
                LoginActivity.start((Context) getActivity(), (FragmentSpec) null);
                } else {
                    if (lotteryResult == null || lotteryResult.config == null) {
                        return;
                    }
                    boolean connected = CommonUtils.isWifiConnected(DoubleBallApplication.getInstance());
                    if (connected) {
                        showProgressDialog2();
                        if (lotteryResult != null && !TextUtils.isEmpty(lotteryResult.issue)) {
                            presenter.refreshLotteryData(18, lotteryResult.config.key, lotteryResult.issue);
                        }
                    } else {
                        showWifiDialog();
                    }
                }
            }
        });
        // The close button tears down playback in the same way as onPause.
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (mediaController != null) {
                    releaseVideo();
                }
            }
        });
        // preButton pages via the second prizeText token and nextButton via the first, matching
        // how updateNavButtons enables them.
        preButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                loadNextIssue();
            }
        });
        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                loadPrevIssue();
            }
        });
    }

    /**
     * Sets the title from the plain arguments bundle, then starts the query-17 table load. When
     * fragmentSpec.args is present, both code and issue must be non-empty. Without fragmentSpec it
     * falls back to an already set lotteryResult.
     */
    private void initArguments() {
        String title = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title");
        }
        if (!TextUtils.isEmpty(title)) {
            setupTitleBarWithText(rootView, title);
        }
        if (fragmentSpec != null && fragmentSpec.args != null) {
            issue = fragmentSpec.args.getString("kli11d");
            lotteryCode = fragmentSpec.args.getString("klk11c");
            if (!TextUtils.isEmpty(lotteryCode) && !TextUtils.isEmpty(issue)) {
                presenter.loadLotteryData(17, lotteryCode, issue);
            }
        } else {
            if (lotteryResult != null && lotteryResult.config != null) {
                presenter.loadLotteryData(17, lotteryResult.config.key, lotteryResult.issue);
            }
        }
    }

    /**
     * Disables the host's gesture handling for this screen; the cast fails with ClassCastException
     * if the host is not a MultiTabActivity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiTabActivity activity = (MultiTabActivity) getActivity();
        activity.setEnableGesture(false);
    }
    /**
     * The order matters: the presenter must exist before initArguments calls it, and initArguments
     * sets the title before initViews starts the requests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lottery_result_detail, container, false);
        initPresenter();
        initArguments();
        initViews();
        return rootView;
    }

    /**
     * Detaching the presenter here stops it from calling back into a destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * When the province request (101) fails, the last cached response for requestUrl is parsed and
     * rendered just like a live one, and returning true marks the error as handled. A failed
     * result request (0) is also treated as handled while an earlier result is still on screen.
     * All other cases, and an empty or unparsable cache, fall through to the superclass.
     */
    @Override
    public boolean onError(int queryId, Object param, Object error) {
        if (queryId == 101) {
            try {
                String result = ConfigCacheUtil.readConfig(requestUrl, getActivity());
                if (!TextUtils.isEmpty(result)) {
                    if ("fucai3d".equals(lotteryCode)) {
                        JSONObject jsonObject = new JSONObject(result);
                        showWinWhereFucai3d(jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            ArrayList<WinWhere> lotteryResults = ResponseParser.parseWinWhereList(jsonObject, lotteryCode, detailItems);
                            showWinWhereList(lotteryResults);
                        }
                    }
                    return true;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if (queryId == 0) {
            if (lotteryResult != null) {
                return true;
            }
        }
        return super.onError(queryId, param, error);
    }

    /**
     * Any playing video is always released when the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mediaController != null) {
        releaseVideo();
        }
    }

    /**
     * Rebinds the player after a pause and restores the controller title and the header, which
     * fullscreen may have hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupVideoPlayer();
        if (lotteryResult != null) {
            mediaController.setTitle(StringUtil.concat(lotteryResult.issue, getString(R.string.open_result)));
        }
        showHeader();
    }

    /**
     * Query 0 delivers a LotteryResult. A non-null one replaces the current result and issue
     * before the buttons are refreshed. A null result or one without an issue shows an error
     * dialog instead of rendering. Query 101 delivers the province JSON.
     */
    @Override
    public void onSuccess(int queryId, Object param, Object extra) {
        if (queryId == 0) {
            LotteryResult param1 = (LotteryResult) param;
            if (param1 != null) {
                lotteryResult = param1;
                issue = lotteryResult.issue;
                updateNavButtons();
            }
            hideProgressDialog2();
            if (param1 == null || TextUtils.isEmpty(param1.issue)) {
                CommonDialog.displayDialog(getActivity(), "出错了", "对不起，暂无数据，请稍后再试。", "确定", true);
                return;
            }
            if (rootView == null) {
                return;
            }
            showResult(param1);
        } else if (queryId == 101) {
            try {
                // For fucai3d a non-empty response is always rendered and then cached under
                // requestUrl.
                if ("fucai3d".equals(lotteryCode)) {
                    if (TextUtils.isEmpty(param.toString())) {
                        return;
                    }
                    showWinWhereFucai3d((JSONObject) param);
                    ConfigCacheUtil.writeConfig(param.toString(), requestUrl);
                } else {
                    // For the other codes, a non-empty "data" array is parsed into WinWhere items
                    // and cached only when at least one item comes out. Otherwise the
                    // "extra.detail" array is mapped into WinWhereDetail2 rows (province, count,
                    // address, money), and that fallback is not cached. Missing arrays hide the
                    // prize-location link.
                    JSONObject jsonObject = (JSONObject) param;
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        ArrayList<WinWhere> lotteryResults = ResponseParser.parseWinWhereList(jsonObject, lotteryCode, detailItems);
                        showWinWhereList(lotteryResults);
                        if (lotteryResults != null && lotteryResults.size() > 0) {
                            ConfigCacheUtil.writeConfig(param.toString(), requestUrl);
                        }
                    } else {
                        JSONObject param2 = ((JSONObject) param).optJSONObject("extra");
                        if (param2 != null) {
                            JSONArray jsonArray1 = param2.optJSONArray("detail");
                            if (jsonArray1 != null && jsonArray1.length() > 0) {
                                ArrayList<WinWhereDetail2> arrayList = new ArrayList<WinWhereDetail2>();
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject item = jsonArray1.optJSONObject(i);
                                    WinWhereDetail2 whereDetail = new WinWhereDetail2();
                                    whereDetail.province = item.optString("province");
                                    whereDetail.noteNumber = item.optString("count");
                                    whereDetail.hitAddress = item.optString("address");
                                    whereDetail.sale = item.optString("money");
                                    arrayList.add(whereDetail);
                                }
                                showWinWhereDetailList(arrayList);
                            } else {
                                rootView.findViewById(R.id.win_where_lly).setVisibility(View.INVISIBLE);
                            }
                        } else {
                            rootView.findViewById(R.id.win_where_lly).setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * While the video is fullscreen this leaves fullscreen and returns true instead of using the
     * superclass result; otherwise it defers to the superclass.
     */
    @Override
    public boolean isCustomTitleBar() {
        if (fullscreen) {
            videoView.setFullscreen(false);
            return true;
        }
        return super.isCustomTitleBar();
    }

    /**
     * Shows the fucai3d prize-location link only when "data" is non-empty and parses into at least
     * one province entry. The click opens the fucai3d distribution screen with the parsed list and
     * the current issue.
     */
    private void showWinWhereFucai3d(JSONObject param) {
        JSONArray jsonArray = param.optJSONArray("data");
        if (jsonArray != null && jsonArray.length() > 0) {
            final ArrayList list = ResponseParser.parseProvinceSales(param);
            if (list == null || list.size() <= 0) {
                rootView.findViewById(R.id.win_where_lly).setVisibility(View.INVISIBLE);
                return;
            }
            CommonUtils.setVisibilityAll(0, rootView.findViewById(R.id.win_where_lly));
            rootView.findViewById(R.id.win_where_lly).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentSpec distribution = new FragmentSpec(WinWhereDistributionFucai3DFragment.class).putStringArg("win_lottery_key", fragmentSpec.args.getString("klk11c")).putStringArg("win_lottery_issue", issue).putSerializableArg("win_lottery_result", list);
                    MultiTabActivity.startFragmentSpec(getActivity(), distribution);
                }
            });

        }
    }

    /**
     * Query 0: the config comes from LotteryConfigManager by lotteryCode, and any exception thrown
     * while starting the request is only printed.
     */
    private void requestLotteryResult(String lotteryPrizeIssue) {
        try {
            MasterRankApi.getInstance().loadLotteryDetailForIssue(0, this, LotteryConfigManager.lotteryConfigs.get(lotteryCode), lotteryPrizeIssue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cache key is updated for every code, but the province request (101) is only sent for
     * shuangseqiu and fucai3d; other lotteries never get province data.
     */
    private void requestWinWhere(String lotteryPrizeIssue) {
        requestUrl = "api/v7/provinces/lotteryinfo" + lotteryCode + lotteryPrizeIssue;
        if (("shuangseqiu".equals(lotteryCode) || "fucai3d".equals(lotteryCode))) {
            MasterRankApi.getInstance().loadProvinceLotteryInfo(101, this, lotteryPrizeIssue, lotteryCode);
        }
    }

    /**
     * The link is only shown when the code passed in the arguments is shuangseqiu and the list is
     * non-empty; otherwise it is hidden. Clicks are ignored while no issue is known.
     */
    private void showWinWhereList(final ArrayList<WinWhere> list) {
        final String winLotteryKey = fragmentSpec.args.getString("klk11c");
        if (!("shuangseqiu".equals(winLotteryKey)) || list == null || list.size() <= 0) {
            rootView.findViewById(R.id.win_where_lly).setVisibility(View.INVISIBLE);
            return;
        }
        CommonUtils.setVisibilityAll(0, rootView.findViewById(R.id.win_where_lly));
        rootView.findViewById(R.id.win_where_lly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(issue)) {
                    return;
                }
                FragmentSpec distribution = new FragmentSpec(WinWhereDistributionFragment.class).putStringArg("win_lottery_key", fragmentSpec.args.getString("klk11c")).putStringArg("win_lottery_issue", issue).putSerializableArg("win_lottery_result", list);
                MultiTabActivity.startFragmentSpec(getActivity(), distribution);
            }
        });

    }
   /**
    * Same gating as showWinWhereList, but it also replaces the link text with a fixed label and
    * opens the list-style detail screen with the WinWhereDetail2 rows.
    */
   private void showWinWhereDetailList(final ArrayList<WinWhereDetail2> list) {
       final String winLotteryKey = fragmentSpec.args.getString("klk11c");
       if (!("shuangseqiu".equals(winLotteryKey)) || list == null || list.size() <= 0) {
           rootView.findViewById(R.id.win_where_lly).setVisibility(View.INVISIBLE);
           return;
       }
       CommonUtils.setVisibilityAll(0, rootView.findViewById(R.id.win_where_lly));
       ((TextView) rootView.findViewById(R.id.win_where_lly)).setText("头奖明细");
       rootView.findViewById(R.id.win_where_lly).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (TextUtils.isEmpty(issue)) {
                       return;
                   }
                    FragmentSpec distribution = new FragmentSpec(WinWhereDistributionListFragment2.class).putStringArg("win_lottery_key", fragmentSpec.args.getString("klk11c")).putStringArg("win_lottery_issue", issue).putSerializableArg("win_lottery_result", list);
                    MultiTabActivity.startFragmentSpec(getActivity(), distribution);
                }
       });

    }

    /**
     * Receives presenter responses. Query 17 rows become the analysis table. For query 18, a
     * "data" object that is missing or unreadable leaves root as an empty object, so the URL is ""
     * and a no-video toast is shown instead of playback.
     */
    @Override
    public void handleError(int queryId, Object param, Object error) {
        if (17 == queryId) {
            List<List<String>> lotteryPrizeInfo = presenter.parseRows(param);
            showAnalyseTable(lotteryPrizeInfo);
        }
        if (18 == queryId) {
            hideProgressDialog2();
            JSONObject response = (JSONObject) param;
            JSONObject root = new JSONObject();
            try {
                root = response.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String videoUrl = root.optString("url", "");
            // With a URL, the container is made visible before setupVideoPlayer measures it, and
            // then the path, the title and start are applied in that order.
            if (!TextUtils.isEmpty(videoUrl)) {
                View videoContainer = rootView.findViewById(R.id.video_container);
                videoContainer.setVisibility(View.VISIBLE);
                setupVideoPlayer();
                videoView.setVideoPath(videoUrl);
                mediaController.setTitle(StringUtil.concat(lotteryResult == null ? "" : lotteryResult.issue, getString(R.string.open_result)));
                videoView.start();
            } else {
                Toast.makeText(getActivity(), R.string.has_no_video_source, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Presenter hook: it only hides the progress dialog.
     */
    @Override
    public void dismiss() {
        hideProgressDialog2();
    }

    /**
     * Presenter hook: the progress dialog is only shown while the fragment is resumed.
     */
    @Override
    public void refresh() {
        if (isResumed()) {
            showProgressDialog2();
        }
    }

    /**
     * An empty or null list hides the table, the trend link and its divider. Otherwise it clears
     * earlier rows, adds a 1px divider, then inflates one row layout per entry, with the first
     * entry drawn in grey as a header.
     */
    private void showAnalyseTable(List<List<String>> list) {
        numberContainer.setVisibility(list == null || list.size() == 0 ? View.GONE : View.VISIBLE);
        trendToSeeMoreView.setVisibility(list == null || list.size() ==0 ? View.GONE : View.VISIBLE);
        if (list == null || list.size() ==0) {
            rootView.findViewById(R.id.to_see_trend_view_line).setVisibility(View.GONE);
            return;
        }
        dataContainer.removeAllViews();
        rootView.findViewById(R.id.to_see_trend_view_line).setVisibility(View.VISIBLE);
        int totalColumn = list.size();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(15, 0, 15, (int) ResourceUtil.getDimenById(R.dimen.dimens_13_dp));
        View view = new View(getActivity());
        view.setLayoutParams(params);
        view.setBackgroundColor(getResources().getColor(R.color.at_color_white_cutting_line_and_selected_color));
        dataContainer.addView(view);
        for (int i = 0; i < totalColumn; i++) {
            LinearLayout table = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_result_detail_analyse, null, false);
            for (int j = 0; j < list.get(i).size(); j++) {
                // Rendering stops entirely at the first row whose entry count differs from the row
                // layout's child count; rows added before it stay. A row with no entries skips
                // this check and is added unfilled.
                if (list.get(i).size() != table.getChildCount()) {
                    return;
                }
                if (i == 0) {
                    ((TextView) table.getChildAt(j)).setTextColor(getResources().getColor(R.color.color_999999));
                }
                ((TextView) table.getChildAt(j)).setText(list.get(i).get(j));
            }
            dataContainer.addView(table);
        }
    }

    @Override
    public Context getContext2() {
        return getActivity();
    }

    /**
     * Shows the video link for shuangseqiu, fucai3d and qilecai codes, writes the issue line with
     * the issue in blue followed by its draw day, then renders the numbers. It dereferences
     * lotteryResult.config, so callers pass a result with a config.
     */
    private void showResult(LotteryResult lotteryResult) {
        if (lotteryResult != null && ("shuangseqiu".equals(lotteryResult.config.key) || "fucai3d".equals(lotteryResult.config.key) || TrendUtil.isQilecai(lotteryResult.config.key))) {
            View videoText = rootView.findViewById(R.id.tv_look_video);
            videoText.setVisibility(View.VISIBLE);
        }
        final TextView tv_issue = (TextView) rootView.findViewById(R.id.issue);
        tv_issue.setText(Html.fromHtml("<font color='#2c65ff'>" + (lotteryResult == null ? "" : lotteryResult.issue) + "</font>期 " + DateUtils.formatMonthDay(lotteryResult == null ? 0L : lotteryResult.startTime) + "(" + DateUtils.formatWeekdayChinese(lotteryResult.startTime) + ")开奖"));
        // 福彩3d
        if ("fucai3d".equals(lotteryResult.config.key)) {
            // fucai3d uses its own result view. A non-empty remark is split on commas into the
            // balls of a red-only result shown in the extra view; an empty remark hides that
            // container.
            CommonUtils.setVisibilityAll(0, rootView.findViewById(R.id.lottery_result_f3d));
            LotteryResultView2 lotteryResultView = (LotteryResultView2) rootView.findViewById(R.id.lottery_view);
            lotteryResultView.setLotteryResult(lotteryResult);
            if (TextUtils.isEmpty(lotteryResult.remark)) {
                CommonUtils.setVisibilityAll(8, rootView.findViewById(R.id.shiji_container));
            } else {
                // remark holds comma-separated numbers shown in the extra result view
                RedOnlyLotteryResult shiji = new RedOnlyLotteryResult();
                shiji.redBalls = lotteryResult.remark.split(",");
                LotteryResultView2 extraLotteryView = (LotteryResultView2) rootView.findViewById(R.id.extra_lottery_view);
                extraLotteryView.setLotteryResult(shiji);
            }
        } else {
            CommonUtils.setVisibilityAll(0, rootView.findViewById(R.id.lottery_result));
            LotteryResultView2 lotteryResultView = (LotteryResultView2) rootView.findViewById(R.id.lottery_result);
            lotteryResultView.setLotteryResult(lotteryResult);
        }
        // A value of "0" means the field is absent: the money row is only shown for another value,
        // and the pool row is only shown when drawDate is not "0". The divider lines between the
        // rows are shown when either value is present.
        if (!"0".equals(lotteryResult.drawCode)) {
            View moneyContainer = rootView.findViewById(R.id.money_container);
            moneyContainer.setVisibility(View.VISIBLE);
            View lineView = rootView.findViewById(R.id.pool_container_line2);
            lineView.setVisibility(View.VISIBLE);
            sellMoneyText.setText(lotteryResult.drawCode);
        }
        if (!"0".equals(lotteryResult.drawCode) && !"0".equals(lotteryResult.drawDate)) {
            View lineView1 = rootView.findViewById(R.id.pool_container_line);
            lineView1.setVisibility(View.VISIBLE);
            View lineView2 = rootView.findViewById(R.id.pool_container_line2);
            lineView2.setVisibility(View.VISIBLE);
        }
        if (!"0".equals(lotteryResult.drawDate)) {
            View poolContainer = rootView.findViewById(R.id.pool_container);
            poolContainer.setVisibility(View.VISIBLE);
            openPoolText.setText(lotteryResult.drawDate);
        }

        // Builds the prize table, or shows the no-detail layout when the result has no winner
        // rows.
        LinearLayout winnerDetail = (LinearLayout) rootView.findViewById(R.id.winner_detail);
        final View noDetailLayout = rootView.findViewById(R.id.no_detail_layout);
        showWinnerDetail(winnerDetail, noDetailLayout, lotteryResult);
    }

    /**
     * Keeps the controller's play/pause state in step with the player.
     */
    @Override
    public void onVideoPause(MediaPlayer mediaPlayer) {
        mediaController.onPlayerPaused();
    }

    @Override
    public void onVideoReset(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onVideoStart(MediaPlayer mediaPlayer) {
        mediaController.onPlayerStarted();
    }

    @Override
    public void onVideoReady(MediaPlayer mediaPlayer) {

    }

    /**
     * Entering fullscreen stretches the frame over the whole parent and hides the header and close
     * button. Leaving it reruns setupVideoPlayer, which forces portrait and recomputes the frame
     * height; title, close button and header are only restored while the fragment still has a
     * view.
     */
    @Override
    public void onFullscreenChanged(boolean fullscreen) {
    this.fullscreen = fullscreen;
       if (fullscreen) {
          RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            videoLayout.setLayoutParams(newLayoutParams);
            hideHeader();
          closeButton.setVisibility(View.GONE);
        } else {
            setupVideoPlayer();
            if (getView() == null) {
                return;
            }
            mediaController.setTitle(StringUtil.concat(lotteryResult == null ? "" : lotteryResult.issue, getString(R.string.open_result)));

            closeButton.setVisibility(View.VISIBLE);
            showHeader();
        }
    }
    /**
     * Clears earlier rows, then adds a grey header row and one row per winner detail. Only the
     * last row gets isLast, which sets the fourth border entry.
     */
    private void showWinnerDetail(LinearLayout winnerDetail, View noDetailLayout, LotteryResult data) {
        Context context = getActivity();
        winnerDetail.removeAllViews();
        final ArrayList<LotteryResult.WinnerDetail> winnerDetails = data.winnerDetails;
        if (winnerDetails == null || winnerDetails.size() <= 0) {
            CommonUtils.setVisibilityAll(0, noDetailLayout);
            return;
        }
        CommonUtils.setVisibilityAll(0, winnerDetail);
        winnerDetail.addView(createWinnerRow(context, "奖级", "注数", "金额", false, getResources().getColor(R.color.color_999999)));
        for (int i = 0; i < data.winnerDetails.size(); i++) {
            LotteryResult.WinnerDetail row = data.winnerDetails.get(i);
            winnerDetail.addView(createWinnerRow(context, row.name, String.valueOf(row.count), row.money, i == data.winnerDetails.size() - 1, getResources().getColor(R.color.color_222222)));
        }
    }

    /**
     * With a third value the cell weights are 4:3:4, so the name cell takes 4/11 of the width;
     * without it there are two cells weighted 4:8. The last cell of a row is the only one whose
     * third border entry is 1.
     */
    private LinearLayout createWinnerRow(Context context, String str0, String str1, String str2, boolean isLast, int textColor) {
        float oneWeight, twoWeight;
        if (str2 != null) {
            oneWeight = 3; twoWeight = 4;
        } else {
            oneWeight = 8; twoWeight = 0;
        }
        // Cells are measured to their own height first, so this row type is needed to line up
        // cells whose text wraps to different line counts.
        LinearLayout row = new LinearLayoutWithSameChildrenHeight(context);
        int[] firstBorders = { 1, 1, 0, isLast? 1: 0 };
        CommonUtils.adjustBorders(firstBorders);
        row.addView(createCell(context, str0, 4, firstBorders, textColor));
        if (str2 != null) {
            int[] secondBorders = { 1, 1, 0, isLast? 1: 0 };
            CommonUtils.adjustBorders(secondBorders);
            row.addView(createCell(context, str1, oneWeight, secondBorders, textColor));
            int[] thirdBorders = { 1, 1, 1, isLast? 1: 0 };
            CommonUtils.adjustBorders(thirdBorders);
            row.addView(createCell(context, str2, twoWeight, thirdBorders, textColor));
        } else {
            int[] secondBorders = { 1, 1, 1, isLast? 1: 0 };
            CommonUtils.adjustBorders(secondBorders);
            row.addView(createCell(context, str1, oneWeight, secondBorders, textColor));
        }

        return row;
    }

    /** implementation of LinearLayout which arrange all children to the same height */
    private static class LinearLayoutWithSameChildrenHeight extends LinearLayout
    {

        public LinearLayoutWithSameChildrenHeight(Context context)
        {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int childs = getChildCount();
            int max = 0, min = -2147483647;
            for(int x = 0; x < childs; x++)
            {
                int   h = getChildAt(x).getMeasuredHeight();
                max = Math.max(h, max);
                min = Math.min(h, min);
            }
            if (max == min)
                return;
            // Every child is measured again at exactly the tallest child's height while keeping
            // its own measured width. For example, cells of 40, 64 and 40 px all become 64 px
            // tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
            for(int x = 0; x < childs; x++)
            {
                View   view = getChildAt(x);
                view.measure(MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

    }

    /**
     * Each cell starts at zero width and shares the row width by weight. The three header labels
     * get 15sp text and every other value 13sp.
     */
    private TextView createCell(Context context, String value, float weight, int[] borders, int color) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(4, 4 ,4 ,4);
        lp.weight = weight;
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(color);
        tv.setText(value);
        if ("奖级".equals(value) || "注数".equals(value) || "金额".equals(value)) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        tv.setLayoutParams(lp);
        tv.setPadding(8, 15, 8, 15);

        lp.gravity = Gravity.CENTER;

        return tv;
    }

    /**
     * Only query 18 is routed to the superclass error handling; other queries are ignored here.
     */
    @Override
    public void handleMessage(int queryId, Object param, Object error) {
        if (18 == queryId) {
            super.onError(queryId, param, error);
        }
    }
}
