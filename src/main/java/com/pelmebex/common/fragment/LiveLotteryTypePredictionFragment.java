/*
 * Lets the user pick numbers for a lottery prediction and passes the pick on as a JSON string
 * together with a bet count. onCreateView reads the arguments. Only when parseArguments accepts
 * the prediction type does it bind the views, request the next issue through MasterRankApi and
 * build the number panels with BetPanel. Tapping the ok button runs baseUtil, which reads the
 * panel selection, builds the JSON with the fetched issue and computes rbAmount. The result goes
 * back to the caller as an activity result when start_key or update_key is set; otherwise it opens
 * PublishActivity, and either way the host activity finishes.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.model.GameCategory;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.BetPanel;
import com.pelmebex.common.util.StringUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.LotteryType;
import com.pelmebex.core.domain.LotteryTypes;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.NumsView;
import com.pelmebex.publish.PublishActivity;

import java.util.ArrayList;

public class LiveLotteryTypePredictionFragment extends FragmentBase implements View.OnClickListener {


    /**
     * Taken from BetPanel in bindViews and read by initSelector through
     * NumsCreateDNABaseClass.hasLargeTail, so bindViews must run before initSelector.
     */
    protected GameCategory.GameItem dnaInfo;


    /**
     * Resolved from the prediction type argument; every later step reads its key or id.
     */
    private LotteryType lotteryType;

    /**
     * Handed to BetPanel in bindViews, which works on this same list together with numsLayout.
     */
    protected ArrayList<NumsView> numViews = new ArrayList<>();

    private int maxNums;

    private TextView okButton;

    private TextView desText;

    private TextView tipText;

    private String predictionName;

    BetPanel numsHelper;


    protected LinearLayout numsLayout;

    /**
     * Preselected numbers from the arguments; initSelector passes null to the panels when this is
     * empty.
     */
    private String selectedNums = "";

    /**
     * Only the branches for ids 1, 2, 6 and 7 set this; for ids 3, 8 and 9 it stays 0.
     */
    private int pickCount;

    /**
     * Sent back in the result intent only in update mode.
     */
    private String position = "";

    /**
     * Stays empty until loadNextIssue succeeds. Once set, fetchIssue makes no further request, and
     * the JSON builders write it in as it stands.
     */
    private String issue = "";

    private String predictionType = "";

    /**
     * Checked before updateKey in baseUtil, so when both are true the result goes back without
     * position.
     */
    private boolean startKey = false;

    private boolean updateKey = false;

    /**
     * When true, the hint texts built in initSelector put 至少 before the count.
     */
    private boolean atLeastMode = true;

    /**
     * True for ids 3, 8 and 9. The panel labels are then blank, and the red hint shows a
     * 1-to-maxNums range instead of redCount.
     */
    private boolean noRedBalls = true;

    private TrendUtil.TrendConfig trendInfo;

    /**
     * Set only for ids 8 and 9 and passed to buildPanels.
     */
    private String groupName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_lottery_type_prediction, container, false);
        startKey = getArguments().getBoolean("start_key");
        updateKey = getArguments().getBoolean("update_key");
        // When this returns false the host activity is already finishing, and the view comes back
        // without bound views or panels.
        if (parseArguments(view)) {
            bindViews(view);
            //拉取数据
            fetchIssue();
            //初始化选择器
            initSelector();
        }
        return view;
    }

    /**
     * @return 是否允许继续
     */
    private boolean parseArguments(View view) {
        ((ActivityBase) getActivity()).setTitleVisible();
        ((ActivityBase) getActivity()).setTitleText("预测彩种");
        Bundle bundle = getArguments();
        predictionType = bundle.getString("ik_flag_for_prediction");
        selectedNums = bundle.getString("select_number");
        position = bundle.getString("position");
        lotteryType = LotteryTypes.findById(predictionType);
        if (lotteryType == null) {
            CommonUtils.showToast("无法处理预测类型，请稍后重试", getActivity());
            getActivity().finish();
            return false;
        }
        trendInfo = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(lotteryType.key));

        // The lottery id picks the mode. Ids 1 and 6 take maxNums and pickCount from trendInfo's
        // red and blue counts. Ids 2 and 7 use 12 and 6. Id 3 allows 5 numbers, id 8 allows 3 and
        // id 9 allows 6. Any other id shows the toast and finishes the activity, just as an
        // unknown type does.
        if (lotteryType.id.equals("1") || lotteryType.id.equals("6")) {
            //单注预测
            noRedBalls = false;
            atLeastMode = false;
            predictionName = "单注预测";
            maxNums = trendInfo.redCount;
            pickCount = trendInfo.blueCount;
        } else if (lotteryType.id.equals("2") || lotteryType.id.equals("7")) {
            //复式预测
            noRedBalls = false;
            atLeastMode = true;
            predictionName = "复式预测";
            maxNums = 12;
            pickCount = 6;
        } else if (lotteryType.id.equals("3")) {
            //直选预测
            noRedBalls = true;
            atLeastMode = false;
            predictionName = "直选预测";
            maxNums = 5;
        } else if (lotteryType.id.equals("8")) {
            //组三预测
            noRedBalls = true;
            atLeastMode = false;
            predictionName = "组三预测";
            maxNums = 3;
            groupName = "组三";
        } else if (lotteryType.id.equals("9")) {
            //组六预测
            noRedBalls = true;
            atLeastMode = false;
            predictionName = "组六预测";
            maxNums = 6;
            groupName = "组六";
        } else {
            CommonUtils.showToast("无法处理预测类型，请稍后重试", getActivity());
            getActivity().finish();
            return false;
        }
        return true;
    }

    public void bindViews(View view) {
        numsLayout = (LinearLayout) view.findViewById(R.id.nums_layout);
        desText = (TextView) view.findViewById(R.id.des);
        // This first text lacks the issue; a successful fetchIssue replaces it with one that
        // includes the issue.
        desText.setText(StringUtil.concat(trendInfo.displayName, predictionName));
        // Tapping the heading retries the issue request, which does nothing once an issue is
        // known.
        desText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchIssue();
            }
        });
        tipText = (TextView) view.findViewById(R.id.tip);
        tipText.setVisibility(View.GONE);
        okButton = (TextView) view.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        LinearLayout selecter = (LinearLayout) view.findViewById(R.id.selected_nums);

        // 生成操作
        numsHelper = new BetPanel(getContext(), numsLayout,numViews,lotteryType.key);
        dnaInfo = numsHelper.getCurrentOption();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            baseUtil();
        }
    }

    /**
     * 拉取当前预测期数
     */
    private void fetchIssue() {
        // The network check comes before the issue check, so going offline shows the tip even when
        // an issue is already loaded.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            CommonUtils.showToast("请联网后重试", getActivity());
            tipText.setText("未获取到预测的期数，请联网后重试");
            tipText.setVisibility(View.VISIBLE);
            return;
        }
        if (!TextUtils.isEmpty(issue)) {
            //如果数据不为空则不作请求
            return;
        }
        // Both callbacks hide this dialog before touching the tip text.
        showProgressDialog2();
        MasterRankApi.getInstance().loadNextIssue(0, lotteryType.key, new ResponseListener() {
            @Override
            public boolean onError(int errorCode, Object target, Object extraObj) {
                hideProgressDialog2();
                CommonUtils.showToast("未拉取预测数据，请稍后重试", getActivity());
                tipText.setText("未获取到预测的期数，请稍后重试");
                tipText.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public void onSuccess(int flag, Object target, Object extraObj) throws Exception {
                hideProgressDialog2();
                issue = (String) target;
                if (TextUtils.isEmpty(issue)) {
                    CommonUtils.showToast("未获取到预测的期数，请稍后重试", getActivity());
                    tipText.setText("未获取到预测的期数，请稍后重试");
                    tipText.setVisibility(View.VISIBLE);
                } else {
                    tipText.setVisibility(View.GONE);
                    // The heading text changes only on this path; an empty issue leaves the
                    // earlier text and shows the tip.
                    desText.setText(trendInfo.displayName + "第" + issue + "期" + predictionName);
                }
            }
        });
    }

    /**
     * 初始化赛选器
     */
    private void initSelector() {


        // The hint texts come from the mode flags. For id 2 (atLeastMode true, red balls shown)
        // the red hint reads "(需要至少选择" + redCount + "个号码)". For id 8 (maxNums 3, no red balls,
        // atLeastMode false) it reads "(需要选择1-3个号码)".
        numsHelper.buildPanels(trendInfo.redRange,trendInfo.blueRange,maxNums,trendInfo.redRangeShown,trendInfo.blueRangeShown,
                pickCount, NumsCreateDNABaseClass.hasLargeTail(dnaInfo),!TextUtils.isEmpty(selectedNums)?selectedNums:null,!noRedBalls?"红球号码":"",
                !noRedBalls?"蓝球号码":"",0,"(需要"+(true == atLeastMode?"至少":"")+"选择"+(!noRedBalls?trendInfo.redCount:"1-"+maxNums)+"个号码)","(需要"+(true == atLeastMode?"至少":"")+"选择"+trendInfo.blueCount
                        +"个号码)",groupName,true);
    }

    private void baseUtil() {

        // collectSelection is called again for each use; a null or empty selection ends the tap
        // without any result.
        if (numsHelper.collectSelection(trendInfo) == null || numsHelper.collectSelection(trendInfo).length == 0) {
            return;
        }
        String result = "";
        long rbAmount = 0;
        // For fucai3d the number of parts picks the case. With three parts, calcAmount(count, 1)
        // of each part is multiplied together. With two parts, multiplyAmounts combines both
        // counts. With one part, calcAmount(count, 3) is used.
        if (lotteryType.key.equals("fucai3d")) {

            if (numsHelper.collectSelection(trendInfo).length == 3) {
                result = buildJson3(numsHelper.collectSelection(trendInfo)[0], numsHelper.collectSelection(trendInfo)[1], numsHelper.collectSelection(trendInfo)[2]);
                int total = 1;
                for (int ii = 0; ii < numsHelper.collectSelection(trendInfo).length; ii++) {
                    total *= calcAmount(countNums(numsHelper.collectSelection(trendInfo)[ii]), 1);
                }
                rbAmount = total;
            } else if (numsHelper.collectSelection(trendInfo).length == 2) {
                result = buildJson3(numsHelper.collectSelection(trendInfo)[0], numsHelper.collectSelection(trendInfo)[1], "");
                rbAmount = multiplyAmounts(countNums(numsHelper.collectSelection(trendInfo)[0]), countNums(numsHelper.collectSelection(trendInfo)[1]));
            } else {
                result = buildJson3(numsHelper.collectSelection(trendInfo)[0], "", "");
                rbAmount = calcAmount(countNums(numsHelper.collectSelection(trendInfo)[0]), 3);
            }
        } else {
            result = buildJson2(numsHelper.collectSelection(trendInfo)[0], numsHelper.collectSelection(trendInfo)[1]);
            rbAmount = calcAmountWithOffset(countNums(numsHelper.collectSelection(trendInfo)[1]), 0, countNums(numsHelper.collectSelection(trendInfo)[0]));
        }
        // Each of the three exits finishes the host activity after handing off result and
        // rbAmount.
        if (startKey) {
            Intent intent1 = new Intent();
            intent1.putExtra("result", result);
            intent1.putExtra("rbAmount", rbAmount);
            getActivity().setResult(Activity.RESULT_OK, intent1);
            getActivity().finish();
        } else if (updateKey) {
            Intent intent1 = new Intent();
            intent1.putExtra("result", result);
            intent1.putExtra("position", position);
            intent1.putExtra("rbAmount", rbAmount);
            getActivity().setResult(Activity.RESULT_OK, intent1);
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), PublishActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("result", result);
            intent.putExtra("lottery_key", CommonUtils.joinPaths(lotteryType.key));
            intent.putExtra("rbAmount", rbAmount);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Builds {"lottery_key":…,"issue":…,"type":…,"data":[[…]]}, dropping empty s2 or s3. For
     * example, s1 "1,2" with both others empty gives data [["1,2"]].
     */
    public String buildJson3(String s1, String s2, String s3) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"lottery_key\":\"").append(lotteryType.key).append("\",\"issue\":\"").append(issue).append("\",");
        sb.append("\"type\":\"").append(predictionType).append("\",");
        sb.append("\"data\":[");
        sb.append("[\"").append(s1).append("\"");
        if (!TextUtils.isEmpty(s2)) {
            sb.append(",\"").append(s2).append("\"");
        }
        if (!TextUtils.isEmpty(s3)) {
            sb.append(",\"").append(s3).append("\"");
        }
        sb.append("]").append("]}");
        return sb.toString();
    }

    /**
     * Returns 1 only for the name 双色球 and 2 for any other name; calcAmountWithOffset uses it as
     * the second combination argument.
     */
    public int getBallCountType(String str) {
        if (str.equals("双色球")) {
            return 1;
        }
        return 2;
    }

    /**
     * A zero count returns 0 at once; otherwise count and type go to
     * NumsSelectionBaseClass.combination.
     */
    public long calcAmount(int count, int type) {
        if (count == 0) {
            return 0;
        }
        return NumsSelectionBaseClass.combination(count, type);
    }

    /**
     * Returns 6 for 双色球 and 5 otherwise; calcAmountWithOffset takes offset from it.
     */
    public int getTotalBalls(String str) {
        if (str.equals("双色球")) {
            return 6;
        } else {
            return 5;
        }
    }

    /**
     * Either count being 0 gives 0. For 双色球 with offset 0 this multiplies combination(k, 6) by
     * combination(count, 1); for other names, combination(k, 5) by combination(count, 2).
     */
    public long calcAmountWithOffset(int count, int offset, int k) {
        if (count == 0 || k == 0) {
            return 0;
        }
        int mainBalls = getBallCountType(TrendUtil.getLotteryName(lotteryType.key));
        int totalBalls = getTotalBalls(TrendUtil.getLotteryName(lotteryType.key));
        return NumsSelectionBaseClass.combination(k, totalBalls - offset) * NumsSelectionBaseClass.combination(count, mainBalls);
    }

    /**
     * Either count being 0 gives 0; otherwise the result is combination(count1, 1) times
     * combination(count2, 1).
     */
    private long multiplyAmounts(int count1, int count2) {
        if (count1 == 0 || count2 == 0) {
            return 0;
        }
        return NumsSelectionBaseClass.combination(count1, 1) * NumsSelectionBaseClass.combination(count2, 1);
    }


    /**
     * Same JSON shape as buildJson3, with at most two entries in the inner array.
     */
    private String buildJson2(String s1, String s2) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"lottery_key\":\"").append(lotteryType.key).append("\",\"issue\":\"").append(issue).append("\",");
        sb.append("\"type\":\"").append(predictionType).append("\",");
        sb.append("\"data\":[");
        sb.append("[\"").append(s1).append("\"");
        if (!TextUtils.isEmpty(s2)) {
            sb.append(",\"").append(s2).append("\"");
        }
        sb.append("]").append("]}");
        return sb.toString();
    }

    /**
     * Counts comma-separated entries, so "01,05,09" gives 3. Java's split returns one element for
     * an empty string, so "" gives 1, not 0.
     */
    private int countNums(String str) {
        String[] input = str.split(",");
        return input.length;
    }

}
