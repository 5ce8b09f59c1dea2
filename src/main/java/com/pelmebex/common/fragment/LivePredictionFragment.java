/*
 * Lets the user pick red and blue balls for a community prediction, collects finished combos and
 * returns them to the hosting activity as a JSON string. onCreateView reads the prediction flag,
 * resolves the lottery type and the single or compound mode, builds both number pickers from the
 * trend config and calls loadIssue, which fetches the issue number shown in the header and written
 * into the result. The next button runs checkAndAddSelection, which validates the current picks
 * and appends them to selectedCombos, then clears the boards and redraws the list. The ok button
 * adds any pending picks the same way, then submitResult sets the activity result and finishes.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.BallUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.LotteryTypes;
import com.pelmebex.core.domain.LotteryType;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.core.view.NumsView;

import java.util.ArrayList;

import org.json.JSONObject;

public class LivePredictionFragment extends FragmentBase implements View.OnClickListener {

    /**
     * Set in onCreateView from the type id: false for ids 1 and 6, true for 2 and 7. It drives the
     * pick limits, the validation rules and the labels.
     */
    private boolean isCompound = true; // 是否是复式
    /**
     * Stays empty until canPublishPredict returns one. While it is empty loadIssue sends the
     * request; once it is set loadIssue returns early. Its value goes into the result JSON as
     * issue.
     */
    private String issue = "";
    /**
     * Raw ik_flag_for_prediction argument: used to look up the lottery type, passed to
     * canPublishPredict and written as type in the result.
     */
    private String flag = "";
    private LotteryType predictionType;

    private TrendUtil.TrendConfig config;
    protected LinearLayout numsLayout;
    private TextView desText;
    private TextView tipText;

    private NumsView redNumsView;
    private NumsView blueNumsView;

    protected LinearLayout selectedLayout;
    private TextView selectedDesText;
    private TextView nextButton;
    private TextView okButton;

    /**
     * Finished combos in the order they were added; each row in selectedLayout is drawn from the
     * combo at the same position.
     */
    private ArrayList<PredictionCombo> selectedCombos = new ArrayList<PredictionCombo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_prediction, container, false);

        setupTitleBarWithText(view, "社区预测");

        // Arguments are required here; a missing bundle makes this call throw.
        flag = getArguments().getString("ik_flag_for_prediction");

        predictionType = LotteryTypes.findById(flag);
        // An unresolved flag, or a type id other than 1, 2, 6 or 7, finishes the activity and
        // returns the view before any listener is wired.
        if (predictionType == null) {
            CommonUtils.showToast("无法处理预测类型，请稍后重试", getActivity());
            getActivity().finish();
            return view;
        }

        if (predictionType.id.equals("1") || predictionType.id.equals("6")) {
            isCompound = false;
        } else if (predictionType.id.equals("2") || predictionType.id.equals("7")) {
            isCompound = true;
        } else {
            CommonUtils.showToast("无法处理预测类型，请稍后重试", getActivity());
            getActivity().finish();
            return view;
        }

        config = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(predictionType.key));

        numsLayout = (LinearLayout) view.findViewById(R.id.nums_layout);
        desText = (TextView) view.findViewById(R.id.des);
        desText.setText("#预测#" + config.displayName + (isCompound ? "预测复式" : "预测单注"));

        // Tapping the header retries the issue request after a failure; once an issue is loaded
        // the call returns at once.
        desText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadIssue();
            }
        });
        tipText = (TextView) view.findViewById(R.id.tip);
        // Hidden until loadIssue reports a failure.
        tipText.setVisibility(View.GONE);

        initNumsViews();

        selectedDesText = (TextView) view.findViewById(R.id.selected_des);
        nextButton = (TextView) view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        okButton = (TextView) view.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);

        selectedLayout = (LinearLayout) view.findViewById(R.id.selected_nums);

        loadIssue();

        return view;
    }

    /**
     * Rebuilds both pickers inside numsLayout. Compound mode caps picks at 12 red and 6 blue;
     * single mode caps them at exactly the configured counts, which are also the counts
     * checkAndAddSelection demands.
     */
    private void initNumsViews() {
        numsLayout.removeAllViews();

        redNumsView = NumsView.createDefault(getActivity());
        redNumsView.addNumberRange(config.redRange, config.blueRange, true);
        redNumsView.setTitleBarWithListener(
                "红球号码",
                "(需要" + (isCompound ? "至少" : "") + "选择" + config.redCount + "个号码)", 0, null);
        redNumsView.setSelectAmountMax(isCompound ? 12 : config.redCount);
        numsLayout.addView(redNumsView);

        blueNumsView = NumsView.createDefault(getActivity());
        blueNumsView.addNumberRange(config.redRangeShown, config.blueRangeShown, false);
        blueNumsView.setTitleBarWithListener("蓝球号码", "(需要" + (isCompound ? "至少" : "")
                + "选择" + config.blueCount + "个号码)", 0, null);
        blueNumsView.setSelectAmountMax(isCompound ? 6 : config.blueCount);
        numsLayout.addView(blueNumsView);

        if (!TrendUtil.TrendConfig.isBlueOnly(config)) {
            blueNumsView.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws selectedLayout from selectedCombos as one read-only ball row per combo, then updates
     * the caption and the next button. It also toasts the current combo count on every call.
     */
    private void refreshSelectedList() {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());

        selectedLayout.removeAllViews();

        selectedDesText.setVisibility(selectedCombos.size() > 0 ? View.VISIBLE : View.GONE);

        CommonUtils.showToast(selectedCombos.size() > 0 ? ("已选择了" + selectedCombos.size() + "组") : "当前没有已完成的预测号码", this.getActivity());
        for (int i = 0; i < selectedCombos.size(); i++) {

            View item = mInflater.inflate(R.layout.list_mynums_item, null);
            RelativeLayout layout = (RelativeLayout) item;
            View type = layout.findViewById(R.id.nums_type);
            CommonUtils.setTextIfNotEmpty(type, isCompound ? "复式" : "单注");

            NumsView numsView = (NumsView) layout.findViewById(R.id.nums_view);
            numsView.columnCount = 9;
            numsView.itemSpacing = BallUtil.dpToPxScaled(getActivity(), 2.0F);

            PredictionCombo bean = selectedCombos.get(i);
            // Both strings are comma-joined as built in checkAndAddSelection. An empty blue string
            // yields no blue balls rather than one blank ball.
            String[] redNumbers = bean.redNumbers.split(",");
            for (int j = 0; j < redNumbers.length; j++) {
                NumberView numberView = NumberView.createRed(getActivity(), redNumbers[j], true);
                numsView.addNumberItems(new NumberView[]{numberView});
            }
            String[] blueNumbers = TextUtils.isEmpty(bean.blueNumbers) ? new String[0]
                    : bean.blueNumbers.split(",");
            for (int j = 0; j < blueNumbers.length; j++) {
                NumberView numberView = NumberView.createBlue(getActivity(), blueNumbers[j], true);
                numsView.addNumberItems(new NumberView[]{numberView});
            }
            numsView.setAllNumbersClickable(false);

            // Captures the row position for its delete button. Each removal triggers a full
            // redraw, so the captured positions match the list again, and the bounds check ignores
            // a tap whose position is out of range.
            final int index = i;
            CommonUtils.setClickListenerById(layout, R.id.btn_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index >= 0 && index < selectedCombos.size()) {
                        selectedCombos.remove(index);
                        refreshSelectedList();
                    }
                }
            });
            selectedLayout.addView(layout);
        }

        // Compound mode allows 2 combos and single mode 5. The next button stays enabled while
        // fewer than maxSize - 1 combos are stored; in single mode, for example, storing a fourth
        // combo disables it.
        int maxSize = (isCompound ? 2 : 5);
        selectedDesText.setText("已预测的号码组合(最多预测" + maxSize + "组):");
        nextButton.setEnabled(selectedCombos.size() < maxSize - 1);

        nextButton.setText(selectedCombos.size() < maxSize - 1 ? "再预测一组"
                : "(最多预测" + maxSize + "组)");
    }

    /**
     * Fetches the issue number for this lottery through canPublishPredict. With no network it
     * shows the tip and returns before the request; a non-empty issue skips the request.
     */
    private void loadIssue() {
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            CommonUtils.showToast("请联网后重试", getActivity());
            tipText.setText("未获取到预测的期数，请联网后重试");
            tipText.setVisibility(View.VISIBLE);
            return;
        }
        if (!TextUtils.isEmpty(issue)) {
            return;
        }
        showProgressDialog2();
        MasterRankApi.getInstance().canPublishPredict(0, new ResponseListener() {
            @Override
            public void onSuccess(int reqCode, Object resObj, Object extra) throws Exception {
                hideProgressDialog2();
                JSONObject jsonObj = (JSONObject) resObj;
                // A reply without an issue key leaves issue, the tip and the header unchanged.
                if (jsonObj != null) {
                    if (jsonObj.has("issue")) {
                        issue = jsonObj.optString("issue");
                        if (TextUtils.isEmpty(issue)) {
                            CommonUtils.showToast("未获取到预测的期数，请稍后重试", getActivity());
                            tipText.setText("未获取到预测的期数，请稍后重试");
                            tipText.setVisibility(View.VISIBLE);
                        } else {
                            tipText.setVisibility(View.GONE);
                            desText.setText("#预测#" + config.displayName + "第" + issue + "期: "
                                    + (isCompound ? "预测复式" : "预测单注"));
                        }
                    }
                }
            }

            @Override
            public boolean onError(int reqCode, Object resObj, Object extra) {
                hideProgressDialog2();
                CommonUtils.showToast("未拉取预测数据，请稍后重试", getActivity());
                tipText.setText("未获取到预测的期数，请稍后重试");
                tipText.setVisibility(View.VISIBLE);
                return true;
            }
        }, flag, predictionType.key);
    }

    /**
     * If any balls are picked they are validated and added first; an invalid pending pick stops
     * the submit with a toast and leaves the activity open. With no combos the activity gets
     * RESULT_CANCELED, otherwise RESULT_OK with the JSON under result; in both cases it finishes.
     */
    private void submitResult() {
        int amount = redNumsView.getSelectCount() + blueNumsView.getSelectCount();
        if(amount > 0){
            String warning = checkAndAddSelection();
            if (!TextUtils.isEmpty(warning)) {
                CommonUtils.showToast(warning, getActivity());
                return;
            }
        }

        if (selectedCombos.size() <= 0) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        } else {
            // Builds e.g.
            // {"lottery_key":"k","issue":"123","type":"2","data":[["1,2,3,4,5,6,7","8"],["3,9"]]}.
            // Each inner array holds the red string and, only when it is non-empty, the blue
            // string; all values are concatenated as they are.
            StringBuilder resultJson = new StringBuilder();
            // type为预测类型： 单注或者复式
            resultJson.append("{" + "\"lottery_key\":\"" + predictionType.key + "\"," + "\"issue\":\"" + issue + "\","
                    + "\"type\":\"" + flag + "\","+ "\"data\":[");
            for (int i = 0; i < selectedCombos.size(); i++) {
                resultJson.append("[\"" + selectedCombos.get(i).redNumbers + "\"");
                if (!TextUtils.isEmpty(selectedCombos.get(i).blueNumbers)) {
                    resultJson.append(",\"" + selectedCombos.get(i).blueNumbers + "\"");
                }
                resultJson.append("]");
                // The separator goes between combos only, not after the last one.
                if (i < (selectedCombos.size() - 1)) {
                    resultJson.append(",");
                }
            }
            resultJson.append("]}");

            Intent data = new Intent();
            data.putExtra("result", resultJson.toString());
            getActivity().setResult(Activity.RESULT_OK, data);
        }
        getActivity().finish();
    }

    /**
     * Validates the current picks against config. If they pass, it appends them as a new combo and
     * returns an empty string; otherwise it returns the warning text and adds nothing, and callers
     * treat any non-empty result as failure.
     */
    private String checkAndAddSelection() {
        if (isCompound) {
            if (redNumsView.getSelectCount() < config.redCount) {
                return "红球需要至少选择" + config.redCount + "个";
            }
            if (blueNumsView.getSelectCount() < config.blueCount) {
                return "蓝球需要至少选择" + config.blueCount + "个";
            }
            // Compound picks need more balls than a single pick. With redCount 6 and blueCount 1,
            // picking 6 red and 1 blue totals 7 and fails, while 7 red and 1 blue totals 8 and
            // passes.
            if (redNumsView.getSelectCount() + blueNumsView.getSelectCount() < (config.blueCount
                    + config.redCount + 1)) {
                return "红球和蓝球的总球数需要选择多于" + (config.blueCount + config.redCount) + "个";
            }
        } else {
            if (redNumsView.getSelectCount() != config.redCount) {
                return "红球需要选择" + config.redCount + "个";
            }
            if (blueNumsView.getSelectCount() != config.blueCount) {
                return "蓝球需要选择" + config.blueCount + "个";
            }
        }
        PredictionCombo numsBean = new PredictionCombo();
        // Walks every ball in display order and keeps the selected ones, so the string follows
        // that order, e.g. 3,7,12. It is empty when nothing is selected.
        ArrayList selectedRedNums = redNumsView.getSubItems();
        String redNumsStr = "";
        for (int i = 0; i < selectedRedNums.size(); i++) {
            if (((NumberView) selectedRedNums.get(i)).isSelected()) {
                redNumsStr += ((NumberView) selectedRedNums.get(i)).getText().toString().trim() + ",";
            }
        }
        // 去掉最后一个逗号
        numsBean.redNumbers = redNumsStr.endsWith(",") ? redNumsStr.substring(0,
                redNumsStr.length() - 1) : redNumsStr;
        ArrayList selectedBlueNums = blueNumsView.getSubItems();
        String blueNumsStr = "";
        for (int i = 0; i < selectedBlueNums.size(); i++) {
            if (((NumberView) selectedBlueNums.get(i)).isSelected()) {
                blueNumsStr += ((NumberView) selectedBlueNums.get(i)).getText().toString().trim() + ",";
            }
        }
        // 去掉最后一个逗号
        numsBean.blueNumbers = blueNumsStr.endsWith(",") ? blueNumsStr.substring(0,
                blueNumsStr.length() - 1) : blueNumsStr;
        selectedCombos.add(numsBean);
        return "";
    }

    /**
     * Handles the next button by adding the picks and resetting the boards, and the ok button by
     * submitting.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next_btn) {
            String warning = checkAndAddSelection();
            if (!TextUtils.isEmpty(warning)) {
                CommonUtils.showToast(warning, getActivity());
                return;
            }
            // The boards are cleared only after a successful add, so a rejected pick stays on
            // screen for correction.
            redNumsView.clearSelection();
            blueNumsView.clearSelection();
            redNumsView.resetSelection(false);
            blueNumsView.resetSelection(false);
            refreshSelectedList();
        } else if (id == R.id.ok_btn) {
            submitResult();
        }
    }

    /**
     * One finished combo: comma-joined red ball labels and comma-joined blue ball labels, where
     * the blue string may be empty.
     */
    public class PredictionCombo {
        public String redNumbers;
        public String blueNumbers;
    }
}
