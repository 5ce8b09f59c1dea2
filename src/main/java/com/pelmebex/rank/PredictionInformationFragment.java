/*
 * Shows a master's prediction details for one issue as a list, with a header holding the issue
 * number and the draw result. The purchase_history argument picks the source: when set, the
 * entries, lottery key and draw numbers come from the fragment arguments and the header is built
 * at once. Otherwise the lottery key, master id and issue are read from the arguments and
 * requested (task 0), and onSuccess parses the JSON reply into the same fields. Both paths run
 * initViews before addHeaderView, because the ball views read the textSize set there.
 */
package com.pelmebex.rank;

import android.app.Activity;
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
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.BallUtil;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.view.ListDividerDecoration;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.core.view.NumsView;
import mango.common.navigation.MultiTabActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 预测信息页
 */
public class PredictionInformationFragment extends FragmentBase implements ResponseListener {

    private View rootView;
    private XRecyclerView recyclerView;
    /**
     * Ball text size in pixels, 15dp converted in initViews; it stays 0 until initViews runs.
     */
    private int textSize;

    private String lotteryKey;//彩种id
    private String masterId;//大师id
    private String issue;//开奖期号
    /**
     * Comma-separated, since fillNumbers splits it on commas.
     */
    private String drawData;//开奖号码
    private CurrentForecastBean.CurPredictBean curPredict;
    private boolean purchased = false;
    private ArrayList<CurrentForecastBean.CurPredictBean> predictList = new ArrayList<>();
    private PredictionInfoAdapter informationAdapter;


    /**
     * Sets up the recycler with refresh and load-more turned off, then builds the header. A ret
     * above 0 shows drawData as balls, while 0 or less shows the awaiting-draw text; neither
     * appears, nor does the divider view, when predictList is empty.
     */
    private void addHeaderView(CurrentForecastBean.CurPredictBean info, int ret) {

        informationAdapter = new PredictionInfoAdapter(getContext(), predictList, drawData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setHomeStyle(true);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setAdapter(informationAdapter);

        final View informationView = LayoutInflater.from(getActivity()).inflate(R.layout.item_prediction_information_head, recyclerView, false);
        final TextView tv_issue = informationView.findViewById(R.id.tv_item_prediction_information_issue);
        final TextView tv_awaitNumber = informationView.findViewById(R.id.tv_item_prediction_information_ball_number);
        final NumsView rv_ballNumber = informationView.findViewById(R.id.nv_item_prediction_information_ball_number);
        final View view = informationView.findViewById(R.id.view_item_prediction_information);

        if (info != null && !TextUtils.isEmpty(info.issue)) {
            String issue = info.issue;
            tv_issue.setText("第" + issue + "期");
        }
        if (predictList != null && predictList.size() > 0) {
            if (ret <= 0) {
                tv_awaitNumber.setVisibility(View.VISIBLE);
                tv_awaitNumber.setText("待开奖");
            } else {
                rv_ballNumber.setVisibility(View.VISIBLE);
                fillNumbers(rv_ballNumber, drawData);
            }
            view.setVisibility(View.VISIBLE);
        }
        recyclerView.addHeaderView(informationView);

    }

    /**
     * 创建红球
     */
    private NumberView createRedNumber(String number, boolean predict) {
        NumberView view = NumberView.createRed(getContext(), number, predict);

        // Both ball styles scale to 0.84 of their size and draw an outer ring; only the three
        // colors differ between red and blue.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        view.sizeFactor = 0.84f;
        view.unselectedFillColor = Color.parseColor("#fae9ec");
        view.unselectedTextColor = Color.parseColor("#d81e36");
        view.outRingColor = Color.parseColor("#fccdd0");
        view.showOutRing = true;

        return view;

    }

    /**
     * 创建蓝球
     */
    private NumberView createBlueNumber(String number, boolean onlyView) {
        NumberView view = NumberView.createBlue(getContext(), number, onlyView);

        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        view.sizeFactor = 0.84f;
        view.unselectedFillColor = Color.parseColor("#e7f3fa");
        view.unselectedTextColor = Color.parseColor("#1e7fd9");
        view.outRingColor = Color.parseColor("#abcce8");
        view.showOutRing = true;

        return view;
    }

    private void initViews(View view) {

        //标题
        Activity activity = getActivity();
        // Only a MultiTabActivity host gets a title, falling back to the shuangseqiu name when no
        // lottery key is known yet.
        if (activity instanceof MultiTabActivity) {
            ((MultiTabActivity) activity).setTitleVisible();
            ((MultiTabActivity) activity).setTitleText(TrendUtil.getLotteryName(TextUtils.isEmpty(lotteryKey) ? "shuangseqiu" : lotteryKey));
        }

        textSize = BallUtil.dpToPx(getContext(), 15f);
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrv_prediction_information);
    }

    private void readPurchaseData() {
        // The loop only leaves curPredict on the last entry; its lotteryKey, when present,
        // replaces the field so the title and ball layout follow the purchased entry.
        predictList = getArguments().getParcelableArrayList("curPredictList");
        for (int i = 0; i < predictList.size(); i++) {
            curPredict = predictList.get(i);
        }
        if (curPredict != null && !TextUtils.isEmpty(curPredict.lotteryKey)) {
            lotteryKey = curPredict.lotteryKey;
        }
        // kjData must hold the draw numbers whenever the entry's result is above 0, because
        // fillNumbers splits them without a null check.
        drawData = getArguments().getString("kjData");
    }

    private void requestInformation() {
        lotteryKey = getArguments().getString("lottery_key");
        masterId = getArguments().getString("master_id");
        issue = getArguments().getString("issue");

        // Arguments are read first so initViews can title the page from lotteryKey.
        initViews(rootView);
        showProgressDialog2();
        MasterRankApi.getInstance().loadPredictionInfo(0, this, masterId, lotteryKey, issue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_prediction_information, container, false);
        purchased = getArguments().getBoolean("purchase_history");
        if (purchased) {
            readPurchaseData();
            initViews(rootView);
            addHeaderView(curPredict, curPredict.result);
        } else {
            requestInformation();
        }
        return rootView;
    }

    @Override
    public void onSuccess(int taskId, Object data, Object ext) throws Exception {
        hideProgressDialog2();
        // Replies are appended to predictList and its last entry feeds the header; bean.lottery,
        // not that entry's result, decides between the draw balls and the awaiting text.
        CurrentForecastBean bean = CurrentForecastBean.fromJson((JSONObject) data);
        predictList.addAll(bean.curPredicts);
        drawData = bean.drawData;

        if (predictList != null && predictList.size() > 0) {
            curPredict = predictList.get(predictList.size() - 1);
            addHeaderView(curPredict, bean.lottery);
        }

    }

    @Override
    public boolean onError(int taskId, Object data, Object ext) {
        // The progress dialog is closed before the base class handles the error.
        hideProgressDialog2();
        return super.onError(taskId, data, ext);
    }

    /**
     * Uses 3 columns for fucai3d, 8 for qilecai and 7 otherwise. numbers must
     * be non-null.
     */
    private void fillNumbers(NumsView view, String numbers) {
        //根据实际的号码填充
        view.columnCount = 7;
        if ("fucai3d".equals(lotteryKey)) {
            view.columnCount = 3;
        }
        if ("qilecai".equals(lotteryKey)) {
            view.columnCount = 8;
        }
        view.itemSpacing = BallUtil.dpToPxScaled(getContext(), 4f);

        String[] mBalls = numbers.split(",");
        int mBallCount = mBalls.length;
        boolean hasBlue = false;
        // shuangseqiu and qilecai treat the last ball as blue, daletou the last two: for 7 daletou
        // balls blueIndex is 5, giving 5 red and 2 blue. Other lotteries keep blueIndex 0, so
        // every ball is red.
        int blueIndex = 0;


        //红蓝球按彩种划分
        if ("shuangseqiu".equals(lotteryKey) || "qilecai".equals(lotteryKey)) {
            hasBlue = true;
            blueIndex = mBallCount - 1;
        }
        if ("daletou".equals(lotteryKey)) {
            hasBlue = true;
            blueIndex = mBallCount - 2;
        }

        if (hasBlue) {//如果奖球分成红蓝球
            //red
            for (int i = 0; i < blueIndex; i++) {
                // Each ball is added as its own one-element array, one call per ball.
                view.addNumberItems(new NumberView[]{this.createRedNumber(mBalls[i], true)});
            }
            //blue
            for (int i = blueIndex; i < mBallCount; i++) {
                view.addNumberItems(new NumberView[]{this.createBlueNumber(mBalls[i], true)});
            }
        } else {// don't has blue ball
            for (int i = blueIndex; i < mBallCount; i++) {
                view.addNumberItems(new NumberView[]{this.createRedNumber(mBalls[i], true)});
            }
        }
        // Balls are for display only, so taps do nothing.
        view.setAllNumbersClickable(false);
    }
}
