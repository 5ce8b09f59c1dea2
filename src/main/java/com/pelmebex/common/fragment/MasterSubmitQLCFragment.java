/*
 * Walks a master through a three-step 七乐彩 prediction on one screen, and currentStep (1, 2 or 3)
 * decides what every handler does. Taps on the NumsView grid arrive in onSelected and go into
 * selected during step 1 or into killed during step 2. Both lists keep tap order, so a number's
 * position is its rank. The save button moves forward only when the step's list holds exactly 22
 * or 6 numbers, and goBackStep handles going back. Step 3 builds read-only rows from the start of
 * each list, and the submit button sends both lists as one JSON string.
 */
package com.pelmebex.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.BallUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.core.view.NumsView;
import com.pelmebex.lotteryinfo.LotteryBase;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A master enters a 七乐彩 prediction, like the 双色球 / 大乐透 / 3D siblings: step 1 picks 22 red
 * numbers from most to least likely (复式 22/18/12码 and the 独/双/三胆 are their first entries),
 * step 2 picks the 6 numbers to kill (杀三/杀六), step 3 shows the result and submits it.
 */
public class MasterSubmitQLCFragment extends FragmentBase implements View.OnClickListener, NumsView.SelectionListener {

    /**
     * The exact size selected must reach before step 1 can be left; the 22码 row also shows all of
     * it.
     */
    private static final int PICK_COUNT = 22;
    private static final int KILL_COUNT = 6;

    /**
     * Result-page rows in display order. The first six pair by index with pickSizes, and the last
     * two read from killed.
     */
    private final String[] playTypeNames = {"独胆", "双胆", "三胆", "12码", "18码", "22码", "杀三码", "杀六码"};
    /**
     * Each value is how many leading entries of selected a row shows; for example index 3 (12码)
     * shows selected.subList(0, 12).
     */
    private final int[] pickSizes = {1, 2, 3, 12, 18, 22};

    private View rootView;
    private NumsView numsView;
    private TextView resultView;
    private TextView countView;
    private TextView titleView;
    private TextView saveButton;
    private TextView submitButton;
    private LinearLayout numbersLayout;
    private LinearLayout containerLayout;

    /**
     * 1 = choose picks, 2 = choose kills, 3 = result page.
     */
    private int currentStep = 1;
    /**
     * Kept in tap order, so the first entry is the 独胆 number and the first three are the 三胆.
     */
    private ArrayList<Integer> selected = new ArrayList<>();
    private ArrayList<Integer> killed = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_master_selection, container, false);
        TrendUtil.TrendConfig ballConfig = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(
                TrendUtil.getLotteryCode(LotteryBase.LotteryType.QILECAI)));
        numbersLayout = (LinearLayout) rootView.findViewById(R.id.numbersLayout);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.containerLayout);
        numsView = (NumsView) rootView.findViewById(R.id.selection_reds_view);
        resultView = (TextView) rootView.findViewById(R.id.result_view);
        countView = (TextView) rootView.findViewById(R.id.numberTextView);
        titleView = (TextView) rootView.findViewById(R.id.title_view);
        saveButton = (TextView) rootView.findViewById(R.id.save_btn);
        submitButton = (TextView) rootView.findViewById(R.id.set_btn);
        rootView.findViewById(R.id.blue_title_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.selection_blues_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.checkbox_share_container).setVisibility(View.GONE);
        CommonUtils.setClickListenerForIds(rootView, this, R.id.back_btn, R.id.clean_btn, R.id.save_btn, R.id.set_btn);

        numsView.columnCount = 7;
        numsView.itemSpacing = BallUtil.dpToPxScaled(getActivity(), 4.0f);
        numsView.itemScale = 2.5f;
        numsView.addNumberRange(ballConfig.redRange, ballConfig.blueRange, true);
        numsView.setSelectionListener(this);
        numsView.setAllNumbersClickable(true);
        // Draws step 1 before the view is first shown.
        refreshStepUi();
        return rootView;
    }

    private ArrayList<Integer> currentList() {
        // Returns killed on step 3 as well, which is why clean is blocked there.
        return currentStep == 1 ? selected : killed;
    }

    private void refreshStepUi() {
        numbersLayout.setVisibility(View.VISIBLE);
        containerLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        if (currentStep == 1) {
            setupTitleBarWithText(rootView, "选出胆码");
            titleView.setText("请根据号码出现的可能性从大到小，先选最可能出现的号码，再选次可能出现的号码，依此类推，最终选出22个号码。");
            saveButton.setText("下一步");
            // Re-enables the items that step 2 disabled, for the case of coming back from it.
            numsView.enableAllItems();
        } else {
            setupTitleBarWithText(rootView, "选出杀码");
            titleView.setText("请选出6个你想要杀掉的号码，先选最不可能出现的，再选次不可能出现的，依此类推。");
            saveButton.setText("查看选号结果");
            // The picks of step 1 stay shown but can't be chosen as kills.
            for (Integer number : selected) {
                // Relies on item index number-1 holding that number (number 5 at index 4); every
                // deselect loop in this class uses the same mapping.
                numsView.getNumberItem(number - 1).setEnabled(false);
            }
        }
        // Recomputed from the list, so the text stays correct after clean, back or a step change.
        countView.setText("已经选了" + currentList().size() + "个号码");
        resultView.setText(join(currentList(), ","));
    }

    private void showResultPage() {
        currentStep = 3;
        setupTitleBarWithText(rootView, "选号结果确认");
        numbersLayout.setVisibility(View.GONE);
        containerLayout.setVisibility(View.VISIBLE);
        submitButton.setText("提交");
        submitButton.setVisibility(View.VISIBLE);
        // Cleared first so that leaving step 3 and reopening it does not stack a second set of
        // rows.
        containerLayout.removeAllViews();
        for (int i = 0; i < playTypeNames.length; i++) {
            boolean isKill = i >= pickSizes.length;
            ArrayList<Integer> source = isKill ? killed : selected;
            // Row sizes: i=0 shows 1 pick, i=5 all 22 picks, i=6 (杀三码) the first 3 kills and i=7
            // all 6 kills. subList needs both lists at full size, which the save button's
            // exact-count check guarantees before this page opens.
            int size = isKill ? (i == pickSizes.length ? 3 : KILL_COUNT) : pickSizes[i];
            TextView tipsTextView = new TextView(getActivity());
            tipsTextView.setTextSize(13.0f);
            tipsTextView.setTextColor(Color.parseColor("#999999"));
            tipsTextView.setText(playTypeNames[i]);
            TextView resultTextView = new TextView(getActivity());
            resultTextView.setTextSize(15.0f);
            resultTextView.setTextColor(Color.parseColor("#ea2a2f"));
            resultTextView.setText(join(source.subList(0, size), " "));
            containerLayout.addView(tipsTextView);
            containerLayout.addView(resultTextView);
        }
    }

    /**
     * An empty list gives ""; [3, 17, 25] with "," gives "3,17,25".
     */
    private static String join(java.util.List<Integer> numbers, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numbers.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(numbers.get(i));
        }
        return sb.toString();
    }

    /**
     * Moves back one step and returns true, or returns false on step 1 so the caller can leave the
     * screen.
     */
    private boolean goBackStep() {
        if (currentStep == 3) {
            // Kills are kept when leaving the result page, so they reappear selected in step 2.
            currentStep = 2;
            refreshStepUi();
            return true;
        } else if (currentStep == 2) {
            // Leaving step 2 drops the kills and unselects their views, so step 1 starts with only
            // the picks marked.
            for (Integer number : killed) {
                numsView.getNumberItem(number - 1).setSelected(false);
            }
            killed.clear();
            currentStep = 1;
            refreshStepUi();
            return true;
        }
        return false;
    }

    @Override
    public boolean isCustomTitleBar() {
        // Shares the back button's step logic and passes on goBackStep's result.
        return goBackStep();
    }

    @Override
    public void onSelected(NumberView view, int position) {
        // The number comes from the view's own text, not from position.
        Integer number = Integer.valueOf(view.getText().toString());
        if (view.isSelected()) {
            currentList().add(number);
        } else {
            // number is an Integer object, so remove matches by value: removing 12 drops the entry
            // 12, not the element at index 12.
            currentList().remove(number);
        }
        int limit = currentStep == 1 ? PICK_COUNT : KILL_COUNT;
        // Only warns. Taps past the limit are still added, and the save button's exact check
        // enforces the count.
        if (currentList().size() >= limit) {
            CommonUtils.showToast("已经选出了" + limit + "个号码", getActivity());
        }
        countView.setText("已经选了" + currentList().size() + "个号码");
        resultView.setText(join(currentList(), ","));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            if (!goBackStep()) {
                getActivity().finish();
            }
        } else if (id == R.id.clean_btn && currentStep < 3) {
            // Ignored on the result page. This unselects only the current step's list, so in step
            // 2 the picks stay, and refreshStepUi disables them again.
            for (Integer number : currentList()) {
                numsView.getNumberItem(number - 1).setSelected(false);
            }
            currentList().clear();
            refreshStepUi();
        } else if (id == R.id.save_btn) {
            int limit = currentStep == 1 ? PICK_COUNT : KILL_COUNT;
            // Requires an exact match, so 21 or 23 picks both stop here.
            if (currentList().size() != limit) {
                CommonUtils.showToast("必须选出" + limit + "个号码!", getActivity());
                return;
            }
            if (currentStep == 1) {
                currentStep = 2;
                refreshStepUi();
            } else {
                showResultPage();
            }
        } else if (id == R.id.set_btn && currentStep == 3) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Both values are comma text in ranked order: 22 picks under hong_dan and 6 kills
                // under hong_sha.
                jsonObject.put("hong_dan", join(selected, ","));
                jsonObject.put("hong_sha", join(killed, ","));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stays disabled until the reply, so a second tap cannot send the prediction twice;
            // both callbacks turn it back on.
            submitButton.setEnabled(false);
            MasterRankApi.getInstance().publishPrediction(1, new ResponseListener() {
                @Override
                public boolean onError(int errorCode, Object result, Object params) {
                    submitButton.setEnabled(true);
                    // Errors go on to the fragment's own onError after the button is re-enabled.
                    return MasterSubmitQLCFragment.this.onError(errorCode, result, params);
                }

                @Override
                public void onSuccess(int requestCode, Object result, Object params) {
                    submitButton.setEnabled(true);
                    // The reply can arrive after the fragment has left its activity; in that case
                    // nothing is shown.
                    if (getActivity() == null) {
                        return;
                    }
                    CommonUtils.showToast("提交成功", getActivity());
                    getActivity().finish();
                }
            }, TrendUtil.getLotteryCode(LotteryBase.LotteryType.QILECAI), jsonObject.toString());
        }
    }
}
