/*
 * Shows one expert's current prediction for a lottery issue. onCreateView reads lottery_key,
 * master_id and issue from the arguments, builds the list and its header, and asks MasterRankApi
 * for the current forecast, with this fragment as the ResponseListener. onSuccess refills the
 * shared predictions list and fills the header from its last entry: the issue, the drawn balls,
 * the award, and a check button whose action depends on the forecast's publish, free and paid
 * values. The request runs again when a ShareResultEvent with code 2 arrives and when the pay
 * screen returns RESULT_OK for request 2011. The event subscription lasts until onDestroy.
 */
package com.pelmebex.experimentalprediction.screen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.adapter.PredictionInfoAdapter;
import com.pelmebex.common.model.CurrentForecastBean;
import com.pelmebex.common.model.CurrentForecastBean.CurPredictBean;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.BallUtil;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.view.ListDividerDecoration;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.core.view.NumsView;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.experimentalprediction.DailyQuotaManager;
import com.pelmebex.experimentalprediction.PayFragment;
import com.pelmebex.experimentalprediction.PredictionNavigator;
import com.pelmebex.experimentalprediction.ShareResultEvent;
import com.tencent.tauth.Tencent;

import app.share.ShareManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

public class PredictionInfoFragment extends FragmentBase implements ResponseListener {
    private String lotteryKey;
    private String masterId;
    private String issue;
    private TextView checkButton;
    /**
     * Set only from forecastBean.drawData in onSuccess, so initViews hands the adapter whatever it
     * holds at that moment. fillBallNumbers splits it on commas to get the drawn numbers.
     */
    private String categoryId;
    private XRecyclerView recyclerView;
    private PredictionInfoAdapter predictionAdapter;
    /**
     * This is the list object given to PredictionInfoAdapter in initViews; onSuccess empties and
     * refills this same object rather than assigning a new list.
     */
    private ArrayList<CurPredictBean> predictions = new ArrayList<>();
    private View rootView;
    private CurPredictBean latestPredict;
    private TextView issueText;
    private TextView ballNumberText;
    private NumsView ballNums;
    /**
     * Pixel size of the ball text, set in initViews from 15dp. Both number-view builders read it,
     * so they must only run after initViews.
     */
    private int ballTextSize;
    private View divider;
    private View winGroup;
    private TextView awardText;
    /**
     * The ShareResultEvent subscription made in onCreateView and disposed in onDestroy.
     */
    private Disposable subscription;

    /**
     * Builds a red ball with fixed sizing and colours; every caller in this class passes
     * isSelected as true.
     */
    private NumberView createRedNumberView(String num, boolean isSelected) {
        NumberView numberView = NumberView.createRed(getContext(), num, isSelected);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ballTextSize);
        numberView.sizeFactor = 0.84f;
        numberView.unselectedFillColor = Color.parseColor("#fae9ec");
        numberView.unselectedTextColor = Color.parseColor("#d81e36");
        numberView.outRingColor = Color.parseColor("#fccdd0");
        numberView.showOutRing = true;
        return numberView;
    }

    /**
     * Same as createRedNumberView, but with the blue colours.
     */
    private NumberView createBlueNumberView(String num, boolean isSelected) {
        NumberView numberView = NumberView.createBlue(getContext(), num, isSelected);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ballTextSize);
        numberView.sizeFactor = 0.84f;
        numberView.unselectedFillColor = Color.parseColor("#e7f3fa");
        numberView.unselectedTextColor = Color.parseColor("#1e7fd9");
        numberView.outRingColor = Color.parseColor("#abcce8");
        numberView.showOutRing = true;
        return numberView;
    }

    private void fillBallNumbers(NumsView ballNums, String arr) {
        ballNums.itemSpacing = BallUtil.dpToPxScaled(getContext(), 4);

        // columnCount equals the number of comma-separated parts, so all balls sit on one row; arr
        // must be non-null.
        String[] splits = arr.split(",");
        ballNums.columnCount = splits.length;
        int blueBallIndex = 0;
        boolean hasBlueBall = false;
        // lotteryKey must be non-null here. For shuangseqiu or qilecai the last part is blue:
        // "01,05,12,18,23,30,07" has seven parts, so blueBallIndex is 6, giving six red balls and
        // one blue. For daletou the last two parts are blue, so seven parts give five red and two
        // blue.
        if (lotteryKey.equals("shuangseqiu") || lotteryKey.equals("qilecai")) {
            blueBallIndex = splits.length - 1; // 蓝球为最后一个
            hasBlueBall = true;
        } else if (lotteryKey.equals("daletou")) {
            blueBallIndex = splits.length - 2;
            hasBlueBall = true;
        }
        if (hasBlueBall) {
            for (int i = 0; i < blueBallIndex; i++) {
                final NumberView redArrViewBubble = createRedNumberView(splits[i], true);
                ballNums.addNumberItems(redArrViewBubble);
            }
            for (int i = blueBallIndex; i < splits.length; i++) {
                NumberView numberView = createBlueNumberView(splits[i], true);
                ballNums.addNumberItems(numberView);
            }
        } else {
            // For any other key, hasBlueBall stays false and blueBallIndex stays 0, so this loop
            // draws every part as red.
            for (int i = blueBallIndex; i < splits.length; i++) {
                final NumberView redArrViewBubble = createRedNumberView(splits[i], true);
                ballNums.addNumberItems(redArrViewBubble);
            }

        }
        // The balls are for display only and do not respond to taps.
        ballNums.setAllNumbersClickable(false);
    }

    private void requestPredictionInfo() {
        // Shows the progress dialog that onSuccess and onError hide; the response comes back
        // through this fragment's ResponseListener methods.
        showProgressDialog2();
        MasterRankApi.getInstance().requestCurrentForecast(0, this, masterId, lotteryKey, issue);
    }

    private void initViews(View rootView) {
        // An empty or null lottery key falls back to shuangseqiu for the title only; the rest of
        // the class still uses lotteryKey as it is.
        if (getActivity() instanceof MultiTabActivity) {
            ((MultiTabActivity) getActivity()).setTitleVisible();
            ((MultiTabActivity) getActivity()).setTitleText(TrendUtil.getLotteryName(TextUtils.isEmpty(lotteryKey) ? "shuangseqiu" : lotteryKey));
        }
        ballTextSize = BallUtil.dpToPx(getContext(), 15);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.xrv_prediction_information);
        checkButton = (TextView) rootView.findViewById(R.id.btn_check);
        predictionAdapter = new PredictionInfoAdapter(getContext(), predictions, categoryId);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 1));
        // Pull refresh and load more are off, so the list changes only through
        // requestPredictionInfo.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setHomeStyle(true);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setAdapter(predictionAdapter);

        // Inflated against recyclerView without attaching, so its layout params suit the list;
        // addHeaderView then inserts it. The header views looked up below are the ones that
        // showPredictionResult fills.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.prediction_info_header, recyclerView, false);
        issueText = (TextView) headerView.findViewById(R.id.tv_item_prediction_information_issue);
        ballNumberText = (TextView) headerView.findViewById(R.id.tv_item_prediction_information_ball_number);
        ballNums = (NumsView) headerView.findViewById(R.id.nv_item_prediction_information_ball_number);
        divider = headerView.findViewById(R.id.view_item_prediction_information);
        winGroup = headerView.findViewById(R.id.win_group);
        awardText = (TextView) headerView.findViewById(R.id.tv_award);
        recyclerView.addHeaderView(headerView);
    }


    private void initAndRequest() {
        // The arguments are read before initViews because it uses lotteryKey for the title.
        // rootView must already be inflated, and getArguments must be non-null.
        lotteryKey = getArguments().getString("lottery_key");
        masterId = getArguments().getString("master_id");
        issue = getArguments().getString("issue");
        initViews(rootView);
        requestPredictionInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before initAndRequest, because initViews looks up its views in it.
        rootView = inflater.inflate(R.layout.fragment_prediction_info, container, false);
        initAndRequest();
        // Only events whose code equals 2 pass the filter; each one re-runs the forecast request,
        // so the header and button are rebuilt from a fresh response.
        subscription = EventBus.getInstance().observeType(ShareResultEvent.class)
                .filter(new Predicate<ShareResultEvent>() {
                    @Override
                    public boolean test(ShareResultEvent shareResultEvent) throws Exception {
                        return shareResultEvent.code == 2;
                    }
                })
                .subscribe(new Consumer<ShareResultEvent>() {
                               @Override
                               public void accept(ShareResultEvent shareResultEvent) throws Exception {
                                   requestPredictionInfo();
                               }
                           }, new Consumer<Throwable>() {
                               // With this empty handler, an error on the event stream ends the
                               // subscription quietly instead of reaching RxJava's global error
                               // handler.
                               @Override
                               public void accept(Throwable throwable) throws Exception {

                               }
                           }
                );
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the share-event reloads once the fragment is destroyed; the null check covers a
        // destroy that happens before onCreateView has run.
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
    }

    @Override
    public boolean onError(int i, Object o, Object o1) {
        // Hides the dialog shown by requestPredictionInfo and leaves the return value to
        // FragmentBase.
        hideProgressDialog2();
        return super.onError(i, o, o1);
    }

    @Override
    public void onSuccess(int i, Object o, Object o1) throws Exception {
        hideProgressDialog2();
        // o is expected to be the response's JSONObject, so the cast fails for any other type.
        final CurrentForecastBean forecastBean = CurrentForecastBean.fromJson((JSONObject) o);
        predictions.clear();
        predictions.addAll(forecastBean.curPredicts);
        categoryId = forecastBean.drawData;
        // The adapter gets the new drawData on every response, because the value it received in
        // initViews came before any response.
        predictionAdapter.setLotteryType(categoryId);
        // The last entry is treated as the latest prediction. With an empty list the header keeps
        // whatever it showed before.
        if (predictions != null && predictions.size() > 0) {
            latestPredict = predictions.get(predictions.size() - 1);
            showPredictionResult(latestPredict, forecastBean);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // 2011 is the request code that openPayFragment uses, so a completed payment reloads the
        // forecast and rebuilds the button.
        if (requestCode == 2011 && resultCode == Activity.RESULT_OK)
            requestPredictionInfo();
        // Results for these two request codes go to the Tencent SDK, together with the QQ share
        // listener from ShareManager.
        if (requestCode == 10103 || requestCode == 10104)
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareManager.getInstance().getQqListener());
    }

    /**
     * With lottery <= 0 only the "待开奖" text is shown. Otherwise the drawn balls are shown. The
     * award is shown only if win > 0, and the check button only if publish > 0 as well. The
     * button's action: a paid expert (free <= 0) opens the prediction when paid, else payment; a
     * free expert opens it when the daily quota allows, otherwise it offers sharing.
     */
    private void showPredictionResult(CurPredictBean latestPredict, final CurrentForecastBean forecastBean) {
        // An issue of "123" shows as "第123期"; a null or empty issue keeps the previous text.
        if (latestPredict != null && !TextUtils.isEmpty(latestPredict.issue))
            issueText.setText("第" + latestPredict.issue + "期");
        if (predictions != null && predictions.size() > 0) {
            int predictResult = forecastBean.lottery;
            if (predictResult <= 0) {
                ballNumberText.setVisibility(View.VISIBLE);
                ballNumberText.setText("待开奖");
            } else {
                ballNums.setVisibility(View.VISIBLE);
                // Clearing first stops a reload from appending a second set of balls. categoryId,
                // just set from drawData, supplies the numbers.
                ballNums.removeAllViews();
                fillBallNumbers(ballNums, categoryId);
                if (forecastBean.win > 0) {
                    winGroup.setVisibility(View.VISIBLE);
                    awardText.setText(forecastBean.awards);
                    if (forecastBean.publish > 0) {
                        checkButton.setVisibility(View.VISIBLE);
                        // Each listener captures the final forecastBean, so a click acts on the
                        // response that installed it; the next response that reaches this point
                        // replaces the listener.
                        if (forecastBean.free <= 0) {
                            if (forecastBean.paid > 0) {
                                checkButton.setText("查看最新预测");
                                checkButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        PredictionNavigator.openPredictionInfo(getActivity(), lotteryKey, masterId, forecastBean.willIssue);
                                    }
                                });
                            } else {
                                checkButton.setText("立即付费查看最新预测");
                                checkButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Reads User.getCurrentUser().id at click time, so a user
                                        // must be logged in then. The "预测结果" passed here becomes
                                        // the pay type in openPayFragment.
                                        openPayFragment(masterId, lotteryKey, forecastBean.willIssue, "",
                                                "", User.getCurrentUser().id, "预测结果");
                                    }
                                });
                            }
                        } else {
                            // tryView runs while the response is being shown, not when the button
                            // is clicked, so the button's choice stays fixed until the next
                            // reload.
                            if (DailyQuotaManager.getInstance().tryView(lotteryKey, forecastBean.willIssue, masterId)) {
                                checkButton.setText("免费查看最新预测");
                                checkButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        PredictionNavigator.openPredictionInfo(getActivity(), lotteryKey, masterId, forecastBean.willIssue);
                                    }
                                });
                            } else {
                                checkButton.setText("分享后可免费查看专家");
                                checkButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Reads forecastBean.extra when clicked, so the response
                                        // must have included it.
                                        PredictionNavigator.shareContent(getActivity(), forecastBean.extra.title, forecastBean.extra.description,
                                                forecastBean.extra.url, forecastBean.extra.image);
                                    }
                                });
                            }
                        }
                    }
                }
            }
            // The divider shows for any non-empty result, whether or not the draw has taken place.
            divider.setVisibility(View.VISIBLE);
        }
    }

    protected void openPayFragment(String masterId, String lotteryKey, String issue, String categoryId, String expertFreeNums, String userId, String firstPage) {
        // Records the pay entry, then opens PayFragment for request code 2011, so
        // handleActivityResult can reload once payment succeeds. The same ids go both into the
        // serializable data map and into separate string args.
        MasterRankApi.getInstance().reportPayEntry(firstPage, expertFreeNums, userId);
        HashMap<String, String> data = new HashMap<>();
        data.put("master_id", masterId);
        data.put("lottery_key", lotteryKey);
        data.put("issue", issue);
        data.put("category_id", categoryId);
        data.put("first_page", firstPage);
        data.put("business", "rank");

        Bundle args = new Bundle();
        args.putBoolean("price_detail", true);
        args.putSerializable("data", data);
        // Only "不中退款" and "预测结果" pass through as the type; any other firstPage becomes "预测". The
        // call in showPredictionResult passes "预测结果", so the type sent is "预测结果".
        String payType = firstPage.equals("不中退款") || firstPage.equals("预测结果") ? firstPage : "预测";
        MultiTabActivity.startSpecForResult(getActivity(), 2011, new FragmentSpec(PayFragment.class).putAllArgs(args)
                .putStringArg("type", payType)
                .putStringArg("lottery_key", lotteryKey)
                .putStringArg("issue", issue)
                .putStringArg("category_id", categoryId)
                .putStringArg("user_id", userId)
        );
    }
}
