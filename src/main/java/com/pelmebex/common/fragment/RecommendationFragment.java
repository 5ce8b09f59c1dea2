/*
 * Shows recommended numbers for one lottery key and lets the user copy, share or save them.
 * onCreateView starts the entrance animation (or a progress dialog on older platforms), requests
 * the recommendations with this fragment as listener, and registers with the shared
 * LotteryResultLoader for recent draw results. onSuccess fills the header, turns each entry of the
 * response's data array into a PredictItem, rebuilds the ball rows and sets loaded.
 * onAnimationComplete then reveals the content or a retry toast, depending on that flag. The
 * predictions list and the issue field feed every copy, share and save action, and dispatchEvent
 * redraws the history rows when the loader reports event 4.
 */
package com.pelmebex.common.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmebex.common.lottery.LotteryWebUtil;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.BallUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.common.widget.CirclePhoneLayout;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.database.MyNumsDbManager;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.domain.PredictItem;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.util.LotteryResultLoader;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.core.view.NumsLatestLayout;
import com.pelmebex.core.view.NumsView;
import com.pelmebex.kotlin.widget.AutoNewLineViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.share.ShareManager;

import main.com.advertisement.uniad.core.AdListenerAdapter;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

import mango.common.navigation.MultiTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 号码推荐页, 展示推荐的号码, 支持复制/分享/收藏
 */
public class RecommendationFragment extends FragmentBase implements View.OnClickListener, ResponseListener, EventCallback, CirclePhoneLayout.OnAnimationCompleteListener {

    private TextView totalPrizeText;
    private ScrollView contentScroll;
    private TextView timeUserText;
    private TextView lotteryNameText;
    private TextView issueDesText;
    private LinearLayout recommendLayout;
    private TextView predictDesText;
    private TextView saveAllButton;
    private TextView copyAllButton;
    /**
     * Read from the "lotterykey" argument, falling back to "shuangseqiu"; every copy, save and
     * trend lookup branches on it.
     */
    private String lotteryKey;
    private TextView historyNumsButton;
    private NumsLatestLayout numsLatestLayout;
    private CirclePhoneLayout circlePhoneLayout;
    private LinearLayout resultsLayout;
    private LinearLayout cumulativeLayout;
    /**
     * Derived once from lotteryKey in onCreateView; its code and displayName are used for trend
     * loading, ball rows, notes and the header.
     */
    private TrendUtil.TrendConfig trendInfo;
    /**
     * Items are only ever appended, in onSuccess, and each copy, share and save action walks the
     * whole list.
     */
    private ArrayList<PredictItem> predictions;
    /**
     * Issue of the last successful response; saved orders use "" while it is still null.
     */
    private String issue;
    private MyNumsDbManager dbManager;
    /**
     * Drives only the history button's arrow icon; it flips on every tap of that button.
     */
    private boolean expanded = false;
    /**
     * Set in initTrend and cleared in onDestroy; showLatestResults and the history toggle
     * dereference it, so they rely on initTrend having run.
     */
    LotteryResultLoader trendManager;
    private volatile boolean loaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_tuijian, null);
        // getArguments() must be non-null here; an empty or missing key is treated the same as
        // absent.
        lotteryKey = getArguments().getString("lotterykey");
        if (TextUtils.isEmpty(lotteryKey)) {
            lotteryKey = "shuangseqiu";
        }
        ((ActivityBase) getActivity()).setTitleVisible();
        ((ActivityBase) getActivity()).setTitleText("号码推荐");
        ((ActivityBase) getActivity()).setRightVisible();
        ((ActivityBase) getActivity()).setRightTitle("号码库");
        ((ActivityBase) getActivity()).setRightIconClickListener(new ActivityBase.RightIconClickListener() {
            @Override
            public void onClick() {
                Bundle bundle = new Bundle();
                bundle.putString("lottery_key", lotteryKey);
                // Opens the saved-numbers screen under the "lottery_key" argument, a different key
                // name from the one this fragment reads.
                MultiTabActivity.startFragment(getActivity(), MyNums2Fragment.class, bundle);
            }
        });

        dbManager = new MyNumsDbManager(getContext());
        // The trend config depends on lotteryKey, so it must come after the fallback above.
        trendInfo = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(lotteryKey));
        predictions = new ArrayList<>();

        circlePhoneLayout = (CirclePhoneLayout) rootView.findViewById(R.id.circlePredictLayout);
        lotteryNameText = (TextView) rootView.findViewById(R.id.lottery_name);
        numsLatestLayout = (NumsLatestLayout) rootView.findViewById(R.id.history_nums_layout);
        historyNumsButton = (TextView) rootView.findViewById(R.id.history_nums_btn);
        historyNumsButton.setOnClickListener(this);
        resultsLayout = (LinearLayout) rootView.findViewById(R.id.results_layout);
        contentScroll = (ScrollView) rootView.findViewById(R.id.content);
        timeUserText = (TextView) rootView.findViewById(R.id.tv_tuijian_fragment_time_user);
        issueDesText = (TextView) rootView.findViewById(R.id.issue_des);
        recommendLayout = (LinearLayout) rootView.findViewById(R.id.recommend_layout);
        cumulativeLayout = (LinearLayout) rootView.findViewById(R.id.ll_tujian_fragment_Recommend_cumulative);
        totalPrizeText = (TextView) rootView.findViewById(R.id.tv_recommendeda_ward);
        ImageView holeImage = (ImageView) rootView.findViewById(R.id.iv_recommendeda_hole);
        copyAllButton = (TextView) rootView.findViewById(R.id.btn_tuijian_copy_all);
        predictDesText = (TextView) rootView.findViewById(R.id.predict_des);
        copyAllButton.setOnClickListener(this);
        saveAllButton = (TextView) rootView.findViewById(R.id.btn_tuijian_save);
        saveAllButton.setOnClickListener(this);

        // Registers this fragment so onAnimationComplete runs when the circle animation ends.
        circlePhoneLayout.setAnimationComplete(this);

        predictDesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openCommonWebView(getActivity(), SettingManager.getInstance().h5Domain + "/html/%E5%8F%B7%E7%A0%81%E6%8E%A8%E8%8D%90%E8%AF%B4%E6%98%8E.html");
            }
        });

        // Without a network no request is sent, so loaded stays false and only the animation
        // layout is visible.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            CommonUtils.showToast("未发现可用网络", getActivity());
            contentScroll.setVisibility(View.GONE);
            circlePhoneLayout.setVisibility(View.VISIBLE);
        } else {
            // The animation path and the progress-dialog path both end at onSuccess, whose first
            // step hides the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                circlePhoneLayout.startEntranceAnimation();
            } else {
                showProgressDialog2();
            }
            // 显示动画同时去获取数据
            MasterRankApi.getInstance().loadRecommendNumber(1, lotteryKey, this);
        }

        // Runs after the recommendation request has been sent; it sets trendManager, which
        // onSuccess reads through showLatestResults.
        initTrend();

        // 加载banner广告
        AdManager.getInstance().showAd("haomatuijian-among-banner", new AdListenerAdapter(),
                new AdContext(getActivity(), (AdvertisementFrameLayout) rootView.findViewById(R.id.ad_container_among)));
        AdManager.getInstance().showAd("haomatuijian-bottom-banner", new AdListenerAdapter(),
                new AdContext(getActivity(), (AdvertisementFrameLayout) rootView.findViewById(R.id.ad_container_bottom)));

        return rootView;
    }

    /**
     * Adds this fragment as a listener on the singleton loader and asks it to load results for
     * trendInfo.code; the rows arrive through dispatchEvent.
     */
    private void initTrend() {
        trendManager = LotteryResultLoader.getInstance();
        trendManager.addListener(this);
        LotteryResultLoader.getInstance().load(trendInfo.code,true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions here are caught and printed so teardown never throws from onDestroy.
        try {
            if (trendManager != null) {
                // clear() acts on the shared singleton instance, not on a copy owned by this
                // fragment.
                trendManager.clear();
                trendManager = null;
            }
            circlePhoneLayout.stopAnimation();
            // After this the animation layout is no longer reachable through this field.
            circlePhoneLayout = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSuccess(int reqId, Object data, Object extra) {
        // Hidden on every response, including the animation path where no dialog was shown.
        hideProgressDialog2();
        try {
            // Starts empty, so a response without a data key builds no rows but still sets loaded.
            JSONArray predictArray = new JSONArray();
            JSONObject result = (JSONObject) data;
            String issueText = "";
            long openTime = 0;

            // Response fields are read only for request id 1; for any other id the header shows an
            // empty issue and a zero time.
            if (1 == reqId) {
                if (result.has("issue")) {
                    // Stored in both the local text and the issue field, which later goes into
                    // every saved LotteryOrder.
                    issueText = issue = result.getString("issue");
                }
                if (result.has("total_prize")) {
                    totalPrizeText.setText(result.getString("total_prize") + "万元");
                }
                if (result.has("open_time")) {
                    // The server value is in seconds and is scaled to milliseconds for DateUtils,
                    // for example 86400 becomes 86400000.
                    openTime = result.getLong("open_time") * 1000;
                }
                if (result.has("data")) {
                    predictArray = result.getJSONArray("data");
                }
            }

            lotteryNameText.setText(trendInfo.displayName);
            // With no issue key the text still renders, only with an empty issue number between
            // the markers.
            issueDesText.setText(" 第" + issueText + "期( " + DateUtils.formatMonthDay(openTime) + " 开奖 )");
            if (User.getCurrentUser() != null) {
                timeUserText.setText(DateUtils.greeting() + "," + User.getCurrentUser().name);
            } else {
                timeUserText.setText(DateUtils.greeting());
            }

            if (predictArray != null && predictArray.length() > 0) {
                for (int i = 0; i < predictArray.length(); i++) {
                    // Each array element is passed as its string form, tagged with the lottery
                    // code and this response's issue.
                    PredictItem item = new PredictItem(trendInfo.code, issueText, predictArray.get(i).toString());
                    predictions.add(item);
                }
                // Passing true clears existing rows first, so the full predictions list is redrawn
                // once rather than appended to the old views.
                buildPredictViews(true);
            }

            // loaded tells onAnimationComplete() whether to show the content or the retry state. It is
            // volatile because it is set in this callback and read when the animation completes.
            // An exception anywhere above, or in showLatestResults(), leaves it false.
            loaded = true;
            showLatestResults();
        } catch (Exception e) {
            loaded = false;
            e.printStackTrace();
        }

    }

    /**
     * Draws one row per PredictItem: a NumsView of red balls then blue balls, followed by a more
     * button whose handler copies, opens the DNA page or saves that single item.
     */
    private void buildPredictViews(boolean clear) {
        if (clear) {
            recommendLayout.removeAllViews();
        }
        for (int i = 0; i < predictions.size(); i++) {
            final PredictItem item = predictions.get(i);
            String red = item.getBaseline();
            String blue = item.getCurrent();

            AutoNewLineViewGroup autoNewLineViewGroup = new AutoNewLineViewGroup(getActivity());
            NumsView numsView = new NumsView(getActivity(), 7, BallUtil.dpToPxScaled(getActivity(), 10f), BallUtil.dpToPxScaled(getActivity(), 0f));
            numsView.itemScale = 2.2f;
            // For keys matched by isTrendLottery the red part comes from item.numbers instead of
            // the baseline.
            if (isTrendLottery()) {
                red = item.numbers;
            }
            if (!TextUtils.isEmpty(red)) {
                // Comma-separated values each become one ball, for example red "01,05,12" and blue
                // "07" give three red balls then one blue.
                String[] reds = red.split(",");
                for (int j = 0; j < reds.length; j++) {
                    numsView.addNumberItems(new NumberView[]{NumberView.createRedSized(getActivity(), reds[j], 1, true, 16)});
                }
            }
            if (!TextUtils.isEmpty(blue)) {
                String[] blues = blue.split(",");
                for (int j = 0; j < blues.length; j++) {
                    numsView.addNumberItems(new NumberView[]{NumberView.createBlueSized(getActivity(), blues[j], 1, true, 16)});
                }
            }

            autoNewLineViewGroup.addView(numsView);
            // Balls in recommendation rows are display-only; all interaction goes through the more
            // button.
            numsView.setAllNumbersClickable(false);
            autoNewLineViewGroup.addView(CommonUtils.createMoreButton(getActivity(), trendInfo.code, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String red = item.getBaseline();
                    String blue = item.getCurrent();
                    if (isTrendLottery()) {
                        red = item.numbers;
                    }
                    // Red and blue are joined with "+", for example "01,05,12+07"; an empty blue
                    // leaves just "01,05,12".
                    final String fullNumber = red + (TextUtils.isEmpty(blue) ? "" : "+" + blue);
                    int id = v.getId();
                    if (id == R.id.tv_copy_btn) {
                        // These seven keys use formatMultiline; the clipboard text passes the
                        // lottery name through normalizeText, while the shared text uses the raw
                        // name.
                        if (lotteryKey.equals("shuangseqiu")
                                || lotteryKey.equals("daletou")
                                || lotteryKey.equals("fucai3d")
                                || lotteryKey.equals("pailie3")
                                || lotteryKey.equals("pailie5")
                                || lotteryKey.equals("qilecai")
                                || lotteryKey.equals("qixingcai")) {
                            CommonUtils.copyToClipboard(CommonUtils.formatMultiline(CommonUtils.normalizeText(TrendUtil.getLotteryName(lotteryKey)) + "选号:\n" + fullNumber, TrendUtil.getLotteryName(lotteryKey)
                                    , true), getContext());
                            ShareManager.getInstance().shareTextToWeChat(getContext(), CommonUtils.formatMultiline(TrendUtil.getLotteryName(lotteryKey) + "选号:\n" + fullNumber, TrendUtil.getLotteryName(lotteryKey)
                                    , true));
                        } else if (TrendUtil.isDigitCode(lotteryKey)) {
                            // Digit-code lotteries are formatted with formatDigitsText using 10
                            // for both the copy and the share.
                            CommonUtils.copyToClipboard(CommonUtils.formatDigitsText(fullNumber, 10), getContext());
                            ShareManager.getInstance().shareTextToWeChat(getContext(), CommonUtils.formatDigitsText(fullNumber, 10));
                        } else {
                            CommonUtils.copyToClipboard(TrendUtil.getLotteryName(lotteryKey) + "选号:\n" + fullNumber, getContext());
                            ShareManager.getInstance().shareTextToWeChat(getContext(), TrendUtil.getLotteryName(lotteryKey) + "选号:\n" + fullNumber);
                        }
                        // The same toast follows all three formatting branches.
                        CommonUtils.showToast("复制成功", getContext());
                    } else if (id == R.id.tv_dna_btn) {
                        // Uses item.numbers directly, not the red+blue string built above.
                        LotteryWebUtil.openDnaPage(lotteryKey, item.numbers, v.getContext());
                    } else if (id == R.id.tv_save_btn) {
                        // The dialog takes two handlers: the first saves to the number library,
                        // the second saves the number as a note.
                        CommonDialogs.showNoteAndNumLibraryDialog(getContext(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Type 10 marks digit-code lotteries and 0 the rest, matching
                                // saveAllNumsToDb and shareAllNums.
                                LotteryOrder order = new LotteryOrder(lotteryKey, issue == null ? "" : issue, TrendUtil.isDigitCode(lotteryKey) ? 10 : 0, fullNumber);
                                dbManager.addRecord(MyNumsDbManager.getTableName(), order);
                                CommonDialogs.showNumberLibraryDialog(getActivity(), lotteryKey);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LotteryOrder order = new LotteryOrder(lotteryKey, issue == null ? "" : issue, TrendUtil.isDigitCode(lotteryKey) ? 10 : 0, fullNumber);
                                List<LotteryOrder> list = new ArrayList<>();
                                list.add(order);
                                // The single order is wrapped in a one-element list because
                                // saveLotteryNote takes a list.
                                CommonDialogs.saveLotteryNote(getContext(), false, trendInfo.code, "", list);
                            }
                        });
                    }
                }
            }));
            recommendLayout.addView(autoNewLineViewGroup);
        }
    }

    /**
     * Picks which lotteries take their red part from PredictItem.numbers rather than the baseline;
     * the same test appears in every place that builds a number string.
     */
    private boolean isTrendLottery() {
        return TrendUtil.isYanzhaofengHaoyuncai2(lotteryKey) || TrendUtil.isYanzhaofengHaoyuncai3(lotteryKey);
    }

    /**
     * Writes every non-null prediction to the number-library table, then shows the library dialog
     * once, even if the list held only nulls.
     */
    private void saveAllNumsToDb() {
        for (PredictItem predictItem : predictions) {
            if (predictItem != null) {
                String red = predictItem.getBaseline();
                String blue = predictItem.getCurrent();
                if (isTrendLottery()) {
                    red = predictItem.numbers;
                }
                final String fullNumber = red + (TextUtils.isEmpty(blue) ? "" : "+" + blue);
                LotteryOrder order;
                if (TrendUtil.isDigitCode(lotteryKey)) {
                    order = new LotteryOrder(lotteryKey, issue == null ? "" : issue, 10, fullNumber);
                } else {
                    order = new LotteryOrder(lotteryKey, issue == null ? "" : issue, 0, fullNumber);
                }
                dbManager.addRecord(MyNumsDbManager.getTableName(), order);
            }
        }
        CommonDialogs.showNumberLibraryDialog(getActivity(), lotteryKey);
    }

    /**
     * Builds the same orders as saveAllNumsToDb but hands them to saveLotteryNote in one call
     * instead of writing them to the database.
     */
    private void shareAllNums() {
        List<LotteryOrder> list = new ArrayList<>();
        for (PredictItem predictItem : predictions) {
            if (predictItem != null) {
                String red = predictItem.getBaseline();
                String blue = predictItem.getCurrent();
                if (isTrendLottery()) {
                    red = predictItem.numbers;
                }
                final String fullNumber = red + (TextUtils.isEmpty(blue) ? "" : "+" + blue);
                LotteryOrder order;
                if (TrendUtil.isDigitCode(lotteryKey)) {
                    order = new LotteryOrder(lotteryKey, issue == null ? "" : issue, 10, fullNumber);
                } else {
                    order = new LotteryOrder(lotteryKey, issue == null ? "" : issue, 0, fullNumber);
                }
                list.add(order);
            }
        }
        CommonDialogs.saveLotteryNote(getContext(), false, trendInfo.code, "", list);
    }

    private void showLatestResults() {
        // Does nothing until the loader holds data, so the history rows stay unchanged before the
        // first load completes.
        if (trendManager.hasData()) {
            numsLatestLayout.removeAllViews();
            // Walks the results from the last index down to 0, so they are added in reverse list
            // order; with three results the indexes go 2, 1, 0.
            for (int i = trendManager.lotteryResults.size() - 1; i >= 0; i--) {
                String result = LotteryResult.toHtml(trendManager.lotteryResults.get(i));
                numsLatestLayout.addItem(NumsLatestLayout.createItem(getActivity(), result, i));
            }
        }
    }

    /**
     * Callback from CirclePhoneLayout once the animation ends; it reads loaded to decide between
     * the content and the retry state.
     */
    @Override
    public void onAnimationComplete() {
        // Skips all view changes if the fragment is detached or its activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            circlePhoneLayout.stopAnimation();
            if (loaded) {
                contentScroll.setVisibility(View.VISIBLE);
                ((ActivityBase) getActivity()).setRightVisible();
                circlePhoneLayout.setVisibility(View.GONE);
                cumulativeLayout.setVisibility(View.VISIBLE);
                resultsLayout.setVisibility(View.VISIBLE);
            } else {
                // On failure the animation layout stays up and the content sections are hidden,
                // leaving no recommendation views visible.
                circlePhoneLayout.setVisibility(View.VISIBLE);
                cumulativeLayout.setVisibility(View.GONE);
                resultsLayout.setVisibility(View.GONE);
                CommonUtils.showToast("未获取预测数据, 请稍候重试", getActivity());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.history_nums_btn) {
            // The icon reflects the state before the flip, so a collapsed button shows the up
            // arrow and an expanded one shows the down arrow.
            if (expanded) {
                historyNumsButton.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawableById(R.drawable.image_predict_down), null, null, null);
            } else {
                historyNumsButton.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawableById(R.drawable.image_predict_up), null, null, null);
            }
            expanded = !expanded;
            // With no cached results, a reload is requested and the layout follows the new state.
            // The history rows then arrive through dispatchEvent().
            if (trendManager.lotteryResults == null || trendManager.lotteryResults.size() == 0) {
                LotteryResultLoader.getInstance().load(trendInfo.code,true);
                numsLatestLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
                historyNumsButton.setSelected(expanded);
            } else {
                showLatestResults();
                // This branch toggles by the layout's current visibility rather than by expanded,
                // then syncs the selected state to the result.
                numsLatestLayout.setVisibility(numsLatestLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                historyNumsButton.setSelected(numsLatestLayout.getVisibility() == View.VISIBLE);
            }
        } else if (id == R.id.btn_tuijian_copy_all) {
            if (predictions != null && predictions.size() > 0) {
                // Digit-code lotteries copy only each item's baseline, formatted with width 10 and
                // one line per item; blue and numbers are not used.
                if (TrendUtil.isDigitCode(lotteryKey)) {
                    String allNums = "";
                    for (PredictItem predictItem : predictions) {
                        if (predictItem != null) {
                            String red = predictItem.getBaseline();
                            allNums += CommonUtils.formatDigitsText(red, 10) + "\n";
                        }
                    }
                    CommonUtils.copyToClipboard(allNums, getContext());
                    ShareManager.getInstance().shareTextToWeChat(getContext(), allNums);
                } else {
                    String allNums = "";
                    for (PredictItem predictItem : predictions) {
                        if (predictItem != null) {
                            String red = predictItem.getBaseline();
                            String blue = predictItem.getCurrent();
                            if (isTrendLottery()) {
                                red = predictItem.numbers;
                            }
                            final String fullNumber = red + (TextUtils.isEmpty(blue) ? "" : "+" + blue);
                            // Each line ends with a newline, for example two items give
                            // "01,02+03\n04,05+06\n".
                            allNums += fullNumber + "\n";
                        }
                    }
                    // The same seven-key rule as the single copy: the clipboard text uses the
                    // normalized name inside formatMultiline and the shared text uses the raw
                    // name.
                    if (lotteryKey.equals("shuangseqiu")
                            || lotteryKey.equals("daletou")
                            || lotteryKey.equals("fucai3d")
                            || lotteryKey.equals("pailie3")
                            || lotteryKey.equals("pailie5")
                            || lotteryKey.equals("qilecai")
                            || lotteryKey.equals("qixingcai")) {
                        CommonUtils.copyToClipboard(CommonUtils.formatMultiline(CommonUtils.normalizeText(TrendUtil.getLotteryName(lotteryKey)) + "选号:\n" + allNums, TrendUtil.getLotteryName(lotteryKey)
                                , true), getContext());
                        ShareManager.getInstance().shareTextToWeChat(getContext(), CommonUtils.formatMultiline(TrendUtil.getLotteryName(lotteryKey) + "选号:\n" + allNums, TrendUtil.getLotteryName(lotteryKey)
                                , true));
                    } else {
                        CommonUtils.copyToClipboard(TrendUtil.getLotteryName(lotteryKey) + "选号:\n" + allNums, getContext());
                        ShareManager.getInstance().shareTextToWeChat(getContext(), TrendUtil.getLotteryName(lotteryKey) + "选号:\n" + allNums);
                    }
                }
                // Shown only when at least one prediction exists, whichever formatting branch ran.
                CommonUtils.showToast("复制成功", getContext());
            }
        } else if (id == R.id.btn_tuijian_save) {
            if (predictions != null && predictions.size() > 0) {
                // Same two-choice dialog as a single row, applied to all predictions.
                CommonDialogs.showNoteAndNumLibraryDialog(getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveAllNumsToDb();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareAllNums();
                    }
                });
            }
        }
    }

    @Override
    public void dispatchEvent(int eventId, Object... params) {
        // Only event 4 is handled; it is the loader's signal to redraw the history rows.
        if (4 == eventId) {
            showLatestResults();
        }
    }
}
