/*
 * Runs a five-page wizard in which the user ranks red and blue lottery numbers and then publishes
 * them as a prediction. The shared step field picks the page, and each page has its own list that
 * records numbers in tap order. onSelected fills the current list, save_btn checks the required
 * count and moves forward, and back_btn calls goBackStep, which moves back and empties the lists
 * of the abandoned pages. refreshStep and restoreSelection redraw the two NumsView grids from
 * those lists. On page 5, showResultPage renders the picks through buildResultTexts, and set_btn
 * sends them as JSON to MasterRankApi.
 */
package com.pelmebex.common.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.BallUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.tag.TagManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryResultLoader;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.core.view.NumsView;
import com.pelmebex.lotteryinfo.LotteryBase;
import app.share.ShareContent;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own click listener, grid selection listener and loader event callback, so all user
 * input arrives through onClick and onSelected and is routed by the current step.
 */
public class MasterSubmitDaletouFragment extends FragmentBase implements EventCallback,
        View.OnClickListener,
        NumsView.SelectionListener {

    /**
     * Filled in onCreateView from the lottery type set on the loader; setupNumberGrids reads its
     * ranges, so it must be set before the grids are built.
     */
    protected TrendUtil.TrendConfig trendData = null;

    /**
     * The red grid serves both step 1 (picks) and step 2 (kills); the step-1 picks stay selected
     * there but are disabled while step 2 runs.
     */
    protected NumsView redNumsView;
    private RelativeLayout redTitleLayout;

    /**
     * The blue grid serves steps 3 and 4 in the same way as the red grid.
     */
    protected NumsView blueNumsView;
    private RelativeLayout blueTitleLayout;

    private TextView titleView;
    private TextView numberCountView;
    private TextView cleanButton;
    private TextView saveButton;
    private TextView resultView;
    private ImageView backButton;
    private LinearLayout resultContainer;
    private LinearLayout numbersLayout;
    /**
     * Refers to the same set_btn view as the local btn in onCreateView, so that button gets its
     * click listener set twice.
     */
    private TextView submitButton;
    private CheckBox shareCheckBox;
    private View rootView;
    private LinearLayout shareContainer;

    // 1: red picks, 2: red kills, 3: blue picks, 4: blue kills, 5: result confirmation
    private int step = 1;

    /**
     * Holds red picks in the order they were tapped; the first entries are the ones shown as the
     * single, double and triple picks on the result page.
     */
    private ArrayList<Integer> redBalls = new ArrayList<Integer>();
    /**
     * Red kills in tap order; only the first 3 and the first 6 are read by buildResultTexts.
     */
    private ArrayList<Integer> redKillNums = new ArrayList<Integer>();

    /**
     * Blue picks in tap order; step 3 requires 6 of them.
     */
    private ArrayList<Integer> blueBalls = new ArrayList<Integer>();
    /**
     * Blue kills in tap order; step 4 requires 3 of them.
     */
    private ArrayList<Integer> blueKillNums = new ArrayList<Integer>();

    /**
     * Eleven labels whose positions match the eleven strings returned by buildResultTexts;
     * showResultPage pairs them by index, so both must change together.
     */
    private String[] ballLabels = {
            "红球独胆", "红球双胆", "红球三胆", "红球10码", "红球20码", "红球杀三",
            "红球杀六", "蓝球定一", "蓝球定二", "蓝球定六", "蓝球杀三"
    };

    /**
     * Read once when the fragment object is created, not on each view creation; onCreateView only
     * uses it to build the guide preference key.
     */
    private User currentUser = User.getCurrentUser();
    private String userId = "";


    /**
     * The shared LotteryResultLoader singleton; this fragment sets its lotteryType and registers
     * as a listener, and onDestroy clears it.
     */
    LotteryResultLoader dataHelper;

    /**
     * Builds the eleven result strings from prefixes of the four tap-ordered lists. It needs at
     * least 20 red picks, 6 red kills, 6 blue picks and 3 blue kills, or get throws
     * IndexOutOfBoundsException, which is why it runs only after the step-4 check. For example,
     * red picks starting 5, 12, 30 give "5", "5 12" and "5 12 30". The loop-built entries keep a
     * trailing space, as in "5 12 30 ".
     */
    private ArrayList<String> buildResultTexts() {
        ArrayList<String> result = new ArrayList<String>();
        // The single, double and triple entries repeat the first one, two and three picks, so each
        // longer entry starts with the shorter one.
        String hongDanDu = "" + String.valueOf(redBalls.get(0));
        String hongDanShuang = "" + String.valueOf(redBalls.get(0)) + " " + String.valueOf(redBalls.get(1));
        String hongDanSan = "" + String.valueOf(redBalls.get(0)) + " " + String.valueOf(redBalls.get(1)) + " " + String.valueOf(redBalls.get(2));
        String hongShi = "";
        for (int i = 0; i < 10; i++) {
            hongShi += String.valueOf(redBalls.get(i)) + " ";
        }
        String hongErShi = "";
        for (int i = 0; i < 20; i++) {
            hongErShi += String.valueOf(redBalls.get(i)) + " ";
        }

        String hongSha3 = "";
        for (int i = 0; i < 3; i++) {
            hongSha3 += String.valueOf(redKillNums.get(i)) + " ";
        }
        String hongSha6 = "";
        for (int i = 0; i < 6; i++) {
            hongSha6 += String.valueOf(redKillNums.get(i)) + " ";
        }

        String lanDanDu = "" + String.valueOf(blueBalls.get(0));
        String lanDanShuang = "";
        for (int i = 0; i < 2; i++) {
            lanDanShuang += String.valueOf(blueBalls.get(i)) + " ";
        }

        String lanLiu = "";
        for (int i = 0; i < 6; i++) {
            lanLiu += String.valueOf(blueBalls.get(i)) + " ";
        }

        String lanSha3 = "";
        for (int i = 0; i < 3; i++) {
            lanSha3 += String.valueOf(blueKillNums.get(i)) + " ";
        }

        // The order of adds must match ballLabels: first the five red pick entries, then the two
        // red kill entries, then the three blue pick entries, then the blue kill entry.
        result.add(hongDanDu);
        result.add(hongDanShuang);
        result.add(hongDanSan);
        result.add(hongShi);
        result.add(hongErShi);
        result.add(hongSha3);
        result.add(hongSha6);
        result.add(lanDanDu);
        result.add(lanDanShuang);
        result.add(lanLiu);
        result.add(lanSha3);
        return result;
    }

    /**
     * Switches to step 5 by hiding the grids and filling resultContainer with label/value pairs.
     * The title bar and set_btn become the submit control. No lists are changed, so goBackStep can
     * return to step 4 with the selections still in place.
     */
    private void showResultPage() {
        shareContainer.setVisibility(View.VISIBLE);
        numbersLayout.setVisibility(View.GONE);
        resultContainer.setVisibility(View.VISIBLE);
        setupTitleBarWithText(rootView, "选号结果确认");
        submitButton.setText("提交");
        submitButton.setVisibility(View.VISIBLE);
        ArrayList<String> result = buildResultTexts();
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Labels get a top margin of 20 px to separate the groups; values get a top margin of 7 px
        // and a right margin of 3 px.
        labelParams.setMargins(0, 20, 0, 0);

        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        valueParams.setMargins(0, 7, 3, 0);
        // Cleared first because step 5 can be reached again after going back to step 4; without
        // this the pairs would be added a second time.
        resultContainer.removeAllViews();
        for (int i = 0; i < ballLabels.length; i++) {
            String label = ballLabels[i];
            String value = result.get(i);
            TextView labelTextView = new TextView(getActivity());
            labelTextView.setTextSize(13);
            labelTextView.setTextColor(Color.parseColor("#999999"));
            labelTextView.setText(label);
            TextView valueTextView = new TextView(getActivity());
            valueTextView.setTextSize(15);
            // Value colour depends on the label: labels containing "蓝球" get #2786f6, and every
            // other label, including an empty one, gets #ea2a2f.
            if (TextUtils.isEmpty(label)) {
                valueTextView.setTextColor(Color.parseColor("#ea2a2f"));
            } else if (label.contains("蓝球")) {
                valueTextView.setTextColor(Color.parseColor("#2786f6"));
            } else {
                valueTextView.setTextColor(Color.parseColor("#ea2a2f"));
            }
            valueTextView.setText(value);
            resultContainer.addView(labelTextView, labelParams);
            resultContainer.addView(valueTextView, valueParams);
        }
    }

    /**
     * Sets up the page for the current step 1 to 4: which grid and title row are visible, the
     * instruction text, the title bar, the save button text, the count, and the grid state
     * restored from the lists. Step 5 is drawn by showResultPage instead, so calling this with
     * step 5 changes nothing.
     */
    private void refreshStep() {
        if (step == 1) {
            showSelectedCount(redBalls.size());
            redTitleLayout.setVisibility(View.VISIBLE);
            redNumsView.setVisibility(View.VISIBLE);
            blueTitleLayout.setVisibility(View.GONE);
            blueNumsView.setVisibility(View.GONE);
            shareContainer.setVisibility(View.GONE);
            titleView.setText("请根据红球号码出现的可能性从大到小，先选最可能出现的号码，再选次可能出现的号码，依此类推，最终选出20个号码。");
            setupTitleBarWithText(rootView, "选出红球胆码");
            saveButton.setText("下一步");
            showSelectedNumbers(step);
            // Re-enables every red item before restoring, because step 2 disables the step-1
            // picks; coming back from step 2 would otherwise leave them untappable.
            redNumsView.enableAllItems();
            restoreSelection(step);
        } else if (step == 2) {
            showSelectedCount(redKillNums.size());
            showSelectedNumbers(step);
            redTitleLayout.setVisibility(View.VISIBLE);
            redNumsView.setVisibility(View.VISIBLE);
            blueTitleLayout.setVisibility(View.GONE);
            blueNumsView.setVisibility(View.GONE);
            shareContainer.setVisibility(View.GONE);
            titleView.setText("请选出6个你想要杀掉的红球号码，先选最不可能出现的，再选次不可能出现的，依此类推。");
            restoreSelection(step);
            setupTitleBarWithText(rootView, "选出红球杀码");
            saveButton.setText("下一步");
        } else if (step == 3) {
            showSelectedCount(blueBalls.size());
            redTitleLayout.setVisibility(View.GONE);
            redNumsView.setVisibility(View.GONE);
            shareContainer.setVisibility(View.GONE);
            blueTitleLayout.setVisibility(View.VISIBLE);
            blueNumsView.setVisibility(View.VISIBLE);
            // Re-enables the blue grid for the same reason: step 4 disables the step-3 picks.
            blueNumsView.enableAllItems();
            titleView.setText("请根据蓝球号码出现的可能性从大到小，先选最可能出现的号码，再选次可能出现的号码，依此类推，最终选出6个号码。");
            setupTitleBarWithText(rootView, "选出蓝球胆码");
            saveButton.setText("下一步");
            showSelectedNumbers(step);
            restoreSelection(step);
        } else if (step == 4) {
            showSelectedCount(blueKillNums.size());
            titleView.setText("请选出3个你想要杀掉的蓝球号码，先选最不可能出现的，再选次不可能出现的，依此类推。");
            redTitleLayout.setVisibility(View.GONE);
            shareContainer.setVisibility(View.GONE);
            redNumsView.setVisibility(View.GONE);
            blueTitleLayout.setVisibility(View.VISIBLE);
            blueNumsView.setVisibility(View.VISIBLE);
            setupTitleBarWithText(rootView, "选出蓝球杀码");
            // Cleared and then refilled by showSelectedNumbers two lines below from the current
            // blueKillNums.
            resultView.setText("");
            saveButton.setText("查看选号结果");
            showSelectedNumbers(step);
            restoreSelection(step);
        }
    }

    /**
     * The null check lets this run safely whatever state the view is in; the count shown is
     * whatever the caller passes.
     */
    private void showSelectedCount(int count) {
        if (numberCountView != null) {
            numberCountView.setText("已经选了" + count + "个号码");
        }
    }

    /**
     * Writes the list for the given step to resultView as a comma-separated string, e.g. [3, 7,
     * 11] becomes "3,7,11" and an empty list becomes "".
     */
    private void showSelectedNumbers(int step) {
        if (step == 1) {
            StringBuffer strBuffer = new StringBuffer();
            for (int i = 0; i < redBalls.size(); i++) {
                strBuffer.append("" + String.valueOf(redBalls.get(i)));
                if (i != redBalls.size() - 1) {
                    strBuffer.append(",");
                }
            }
            resultView.setText(strBuffer.toString());
        } else if (step == 2) {
            StringBuffer strBuffer = new StringBuffer();
            for (int i = 0; i < redKillNums.size(); i++) {
                strBuffer.append("" + String.valueOf(redKillNums.get(i)));
                if (i != redKillNums.size() - 1) {
                    strBuffer.append(",");
                }
            }
            resultView.setText(strBuffer.toString());
        } else if (step == 3) {
            StringBuffer strBuffer = new StringBuffer();
            for (int i = 0; i < blueBalls.size(); i++) {
                strBuffer.append("" + String.valueOf(blueBalls.get(i)));
                if (i != blueBalls.size() - 1) {
                    strBuffer.append(",");
                }
            }
            resultView.setText(strBuffer.toString());
        } else if (step == 4) {
            StringBuffer strBuffer = new StringBuffer();
            for (int i = 0; i < blueKillNums.size(); i++) {
                strBuffer.append("" + String.valueOf(blueKillNums.get(i)));
                if (i != blueKillNums.size() - 1) {
                    strBuffer.append(",");
                }
            }
            resultView.setText(strBuffer.toString());
        }
    }

    /**
     * Redraws a grid from the lists. Numbers are 1-based and grid items are 0-based, so number 5
     * maps to item 4. Steps 2 and 4 disable the picks of the step before, so they cannot be chosen
     * as kills. Steps 1 and 3 deselect any items listed as kills, which goBackStep relies on when
     * it returns while the kill list is still filled.
     */
    private void restoreSelection(int step) {
        if (step == 1) {
            for (int i = 0; i < redBalls.size(); i++) {
                redNumsView.getNumberItem(redBalls.get(i) - 1).setSelected(true);
            }

            for (int i = 0; i < redKillNums.size(); i++) {
                redNumsView.getNumberItem(redKillNums.get(i) - 1).setSelected(false);
            }

            // Called on red steps so that no blue item stays selected from a later step.
            blueNumsView.clearSelection();
        } else if (step == 2) {
            for (int i = 0; i < redKillNums.size(); i++) {
                redNumsView.getNumberItem(redKillNums.get(i) - 1).setSelected(true);
            }

            for (int i = 0; i < redBalls.size(); i++) {
                redNumsView.getNumberItem(redBalls.get(i) - 1).setEnabled(false);
            }
            blueNumsView.clearSelection();
        } else if (step == 3) {
            for (int i = 0; i < blueBalls.size(); i++) {
                blueNumsView.getNumberItem(blueBalls.get(i) - 1).setSelected(true);
            }
            for (int i = 0; i < blueKillNums.size(); i++) {
                blueNumsView.getNumberItem(blueKillNums.get(i) - 1).setSelected(false);
            }

        } else if (step == 4) {
            for (int i = 0; i < blueKillNums.size(); i++) {
                blueNumsView.getNumberItem(blueKillNums.get(i) - 1).setSelected(true);
            }
            for (int i = 0; i < blueBalls.size(); i++) {
                blueNumsView.getNumberItem(blueBalls.get(i) - 1).setEnabled(false);
            }
        }
    }

    /**
     * Steps back one page and returns true, or returns false at step 1 so the caller can close the
     * screen. refreshStep runs before the clears on purpose. For example, going from 4 to 3 calls
     * restoreSelection(3), which uses the still-filled blueKillNums to deselect those items, and
     * only then empties the list. Clearing first would leave the abandoned kills selected on the
     * grid.
     */
    private boolean goBackStep() {
        if (step == 4) {
            step = 3;
            refreshStep();
            blueKillNums.clear();
            return true;
        }
        if (step == 3) {
            step = 2;
            refreshStep();
            blueKillNums.clear();
            blueBalls.clear();
            return true;
        }
        if (step == 2) {
            step = 1;
            refreshStep();
            blueKillNums.clear();
            blueBalls.clear();
            redKillNums.clear();
            return true;
        }
        // Going back from the result page only swaps the layouts back; the lists are kept so step
        // 4 still shows its selections.
        if (step == 5) {
            step = 4;

            numbersLayout.setVisibility(View.VISIBLE);
            resultContainer.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Handles clicks for every control. The set_btn branch and the clean/save chain are separate
     * if statements, but each click matches only one view id, so only one branch runs.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            // Hidden on every back press; only showResultPage shows it again, so it appears only
            // on step 5.
            shareContainer.setVisibility(View.GONE);
            if (!goBackStep()) {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.checkbox_share_txt) {
            // The text next to the checkbox toggles the checkbox, which makes the label tappable
            // too.
            shareCheckBox.setChecked(!shareCheckBox.isChecked());
        } else if (v.getId() == R.id.set_btn && step == 5) {
            // Joins each list with commas and no trailing comma, e.g. [3, 7, 11] gives "3,7,11".
            // The entries keep tap order, so the server receives the ranking.
            String hongDan = "";
            for (int i = 0; i < redBalls.size(); i++) {
                if (i != redBalls.size() - 1) {
                    hongDan += String.valueOf(redBalls.get(i)) + ",";
                } else {
                    hongDan += String.valueOf(redBalls.get(i));
                }
            }

            String hongSha = "";
            for (int i = 0; i < redKillNums.size(); i++) {
                if (i != redKillNums.size() - 1) {
                    hongSha += String.valueOf(redKillNums.get(i)) + ",";
                } else {
                    hongSha += String.valueOf(redKillNums.get(i));
                }
            }

            String lanDan = "";
            for (int i = 0; i < blueBalls.size(); i++) {
                if (i != blueBalls.size() - 1) {
                    lanDan += String.valueOf(blueBalls.get(i)) + ",";
                } else {
                    lanDan += String.valueOf(blueBalls.get(i));
                }
            }

            String lanSha = "";
            for (int i = 0; i < blueKillNums.size(); i++) {
                if (i != blueKillNums.size() - 1) {
                    lanSha += String.valueOf(blueKillNums.get(i)) + ",";
                } else {
                    lanSha += String.valueOf(blueKillNums.get(i));
                }
            }

            // The four joined strings go into one JSON object under hong_dan, hong_sha, lan_dan
            // and lan_sha, and are sent as a single string.
            JSONObject jsonStr = new JSONObject();
            try {
                jsonStr.put("hong_dan", hongDan);
                jsonStr.put("hong_sha", hongSha);
                jsonStr.put("lan_dan", lanDan);
                jsonStr.put("lan_sha", lanSha);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final String predictionStr = jsonStr.toString();
            // Disabled while the request is in flight so repeated taps cannot publish twice; both
            // callbacks enable it again.
            submitButton.setEnabled(false);
            MasterRankApi.getInstance().publishPrediction(1, new ResponseListener() {
                @Override
                public boolean onError(int code, Object message, Object userData) {
                    submitButton.setEnabled(true);
                    // After re-enabling the button, the error is passed on to the fragment's own
                    // onError, and its return value is used.
                    return MasterSubmitDaletouFragment.this.onError(code, message, userData);
                }

                @Override
                public void onSuccess(int code, Object message, Object userData) throws Exception {
                    // Tags the device under "g_master" whenever a context is still present, before
                    // checking whether the activity is still there.
                    if(getContext() != null){
                        TagManager.getInstance().addTag(getContext(), "g_master", 1);
                    }
                    submitButton.setEnabled(true);
                    // If the activity has gone while the request ran, there is nothing to toast or
                    // finish, so it stops here.
                    if (getActivity() == null) {
                        return;
                    }
                    CommonUtils.showToast("提交成功", getActivity());
                    if (shareCheckBox.isChecked()) {
                        String shareTitle = TrendUtil.getLotteryName("daletou") + "大师预测";
                        // With no signed-in user id, it returns without sharing and without
                        // finishing the activity, so the screen stays open.
                        if (User.getCurrentUser() == null || TextUtils.isEmpty(User.getCurrentUser().id)) {
                            return;
                        }
                        // The share URL puts "daletou" and the user id into the %s slots, using
                        // Locale.CHINA; SysInfo.packageName is concatenated into the format string
                        // itself.
                        String url = ApiUrlBuilder.getInstance().buildUrl(String.format(Locale.CHINA, "v8/share/prediction?lottery_key=%s&master_id=%s&max_id=0&is_hit=0&packageName=" + SysInfo.packageName, "daletou", User.getCurrentUser().id));
                        String txt = "3000位真实专家实时预测，命中率超高。";
                        ShareContent mShareContent = new ShareContent("", shareTitle, txt, url);
                        String title = TrendUtil.getLotteryName("daletou") + "预测详情";

                        // The activity is finished only when the share dialog is dismissed, so the
                        // user stays on the page while the dialog is open.
                        CommonDialogs.showShareDialog2(getActivity(), mShareContent,
                                "向你的朋友炫耀一下，让他们来见证你的神预测！！！", new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        getActivity().finish();
                                    }
                                });
                    } else {
                        getActivity().finish();
                    }

                }
            }, TrendUtil.getLotteryCode(LotteryBase.LotteryType.DALETOU), predictionStr);
        }

        // Clear acts only on the current step: it deselects that step's grid items and empties
        // that step's list, leaving the lists of earlier steps alone.
        if (v.getId() == R.id.clean_btn) {
            resultView.setText("");
            showSelectedCount(0);
            if (step == 1) {
                for (int i = 0; i < redBalls.size(); i++) {
                    redNumsView.getNumberItem(redBalls.get(i) - 1).setSelected(false);
                }
                redBalls.clear();
            } else if (step == 2) {
                for (int i = 0; i < redKillNums.size(); i++) {
                    redNumsView.getNumberItem(redKillNums.get(i) - 1).setSelected(false);
                }
                redKillNums.clear();
            } else if (step == 3) {
                for (int i = 0; i < blueBalls.size(); i++) {
                    blueNumsView.getNumberItem(blueBalls.get(i) - 1).setSelected(false);
                }
                blueBalls.clear();
            } else if (step == 4) {
                for (int i = 0; i < blueKillNums.size(); i++) {
                    blueNumsView.getNumberItem(blueKillNums.get(i) - 1).setSelected(false);
                }

                blueKillNums.clear();
            }
        } else if (v.getId() == R.id.save_btn) {
            // Each step checks an exact count before moving on: 20 red picks, 6 red kills, 6 blue
            // picks and 3 blue kills. A wrong count shows a toast and keeps the step.
            if (step == 1) {
                // Step 1 counts with getSelectNums, while steps 2 to 4 count with
                // getEnableSelectNums; in step 2 the step-1 picks are still selected on the red
                // grid but disabled.
                ArrayList<Integer> redDanNums = redNumsView.getSelectNums();
                if (redDanNums.size() != 20) {
                    CommonUtils.showToast("必须选出20个号码", getActivity());
                    return;
                }

                step = 2;
                refreshStep();
            } else if (step == 2) {
                ArrayList<Integer> redSelectionNums = redNumsView.getEnableSelectNums();
                if (redSelectionNums.size() != 6) {
                    CommonUtils.showToast("必须选出6个号码", getActivity());
                    return;
                }
                step = 3;
                refreshStep();
            } else if (step == 3) {
                ArrayList<Integer> blueDanNums = blueNumsView.getEnableSelectNums();
                if (blueDanNums.size() != 6) {
                    CommonUtils.showToast("必须选出6个号码", getActivity());
                    return;
                }
                step = 4;
                refreshStep();

            } else if (step == 4) {
                ArrayList<Integer> blueSelectionNums = blueNumsView.getEnableSelectNums();
                if (blueSelectionNums.size() != 3) {
                    CommonUtils.showToast("必须选出3个号码", getActivity());
                    return;
                }

                // Step 5 is drawn by showResultPage rather than refreshStep.
                step = 5;
                showResultPage();
            }
        }
    }

    /**
     * Inflates the layout, finds the views, wires the listeners and builds the grids. The loader
     * and trendData are set up before setupNumberGrids because the grids take their ranges from
     * trendData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_master_selection_daletou, null);
        setupTitleBarWithText(rootView, "选出红球胆码");
        TextView btn = (TextView) rootView.findViewById(R.id.set_btn);
        btn.setOnClickListener(this);
        // set_btn starts with no text; showResultPage later sets its submit text.
        btn.setText("");
        btn.setBackgroundResource(R.drawable.btn_title_bg);
        dataHelper = LotteryResultLoader.getInstance();
        dataHelper.lotteryType = TrendUtil.getLotteryCode(LotteryBase.LotteryType.DALETOU);
        dataHelper.addListener(this);
        trendData = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(dataHelper.lotteryType));

        numbersLayout = (LinearLayout) rootView.findViewById(R.id.numbersLayout);
        redNumsView = (NumsView) rootView.findViewById(R.id.selection_reds_view);
        backButton = (ImageView) rootView.findViewById(R.id.back_btn);
        blueNumsView = (NumsView) rootView.findViewById(R.id.selection_blues_view);
        resultView = (TextView) rootView.findViewById(R.id.result_view);
        cleanButton = (TextView) rootView.findViewById(R.id.clean_btn);
        saveButton = (TextView) rootView.findViewById(R.id.save_btn);
        titleView = (TextView) rootView.findViewById(R.id.title_view);
        redTitleLayout = (RelativeLayout) rootView.findViewById(R.id.red_title_layout);
        blueTitleLayout = (RelativeLayout) rootView.findViewById(R.id.blue_title_layout);
        numberCountView = (TextView) rootView.findViewById(R.id.numberTextView);
        resultContainer = (LinearLayout) rootView.findViewById(R.id.containerLayout);
        submitButton = (TextView) rootView.findViewById(R.id.set_btn);
        shareCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_share);
        shareContainer = (LinearLayout) rootView.findViewById(R.id.checkbox_share_container);
        CommonUtils.setClickListenerById(rootView, R.id.checkbox_share_txt, this);

        cleanButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);


        setupNumberGrids();

        if (currentUser != null) {
            userId = currentUser.id;
        }
        // The guide flag is stored per user by adding the user id to the key; if no user was
        // signed in at construction time, userId keeps its initial value. The flag is set to true
        // once it reads false.
        Boolean isShow = PrefsHelper.getInstance().getBooleanWithContext(getActivity(), "show_guide" + userId);
        if (!isShow) {
            PrefsHelper.getInstance().putBoolean("show_guide" + userId, true);
        }


        return rootView;
    }

    /**
     * Clears the shared loader and drops the reference once the fragment is destroyed; any
     * exception during the clear is printed and not rethrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (dataHelper != null) {
                dataHelper.clear();
                dataHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by EventCallback; the fragment registers with the loader in onCreateView, but
     * events it receives are ignored here.
     */
    @Override
    public void dispatchEvent(int eventId, Object... objects) {

    }

    /**
     * Delegates to goBackStep, so each call steps the wizard back one page and returns true. At
     * step 1 it returns false and changes nothing.
     */
    @Override
    public boolean isCustomTitleBar() {
        return goBackStep();
    }

    /**
     * Both grids use 7 columns, 4 dp item spacing scaled for the display and an item scale of 2.5.
     * The red grid takes trendData.redRange and blueRange with flag true; the blue grid takes the
     * redRangeShown and blueRangeShown ranges with flag false.
     */
    protected void setupNumberGrids() {
        redNumsView.columnCount = 7;
        redNumsView.itemSpacing = BallUtil.dpToPxScaled(getActivity(), 4);
        redNumsView.itemScale = 2.5f;
        redNumsView.addNumberRange(trendData.redRange, trendData.blueRange, true);
        redNumsView.setSelectionListener(this);
        redNumsView.setAllNumbersClickable(true);

        blueNumsView.columnCount = 7;
        blueNumsView.itemSpacing = BallUtil.dpToPxScaled(getActivity(), 4);
        blueNumsView.itemScale = 2.5f;
        blueNumsView.addNumberRange(trendData.redRangeShown, trendData.blueRangeShown, false);
        blueNumsView.setSelectionListener(this);
        redNumsView.setAllNumbersClickable(true);
    }

    /**
     * Called after a grid item is tapped, and reads isSelected as the item's state after the tap.
     * The item's text is parsed as the ball number and added to or removed from the current step's
     * list, which keeps tap order. The limit toast only warns; it does not stop more selections,
     * since save_btn enforces the exact count.
     */
    @Override
    public void onSelected(NumberView nummview, int num) {
        if (step == 1) {
            ArrayList<Integer> redDanNums = redNumsView.getSelectNums();
            showSelectedCount(redDanNums.size());
            if (redDanNums.size() >= 20) {
                CommonUtils.showToast("已经选出了20个号码", getActivity());
            }
            // Kept as a boxed Integer so that remove(number) uses remove(Object) and removes the
            // value; an int would call remove(int) and remove by index instead.
            Integer number = Integer.valueOf(nummview.getText().toString());
            if (nummview.isSelected()) {
                redBalls.add(number);
            } else {
                redBalls.remove(number);
            }
            showSelectedNumbers(step);
        } else if (step == 2) {
            // Counted over enabled items only, so the disabled step-1 picks that stay selected are
            // not counted as kills.
            ArrayList<Integer> redSelectNums = redNumsView.getEnableSelectNums();
            showSelectedCount(redSelectNums.size());
            if (redSelectNums.size() >= 6) {
                CommonUtils.showToast("已经选出了6个号码", getActivity());
            }
            Integer number = Integer.valueOf(nummview.getText().toString());
            if (nummview.isSelected()) {
                redKillNums.add(number);
            } else {
                redKillNums.remove(number);
            }
            showSelectedNumbers(step);
        } else if (step == 3) {
            ArrayList<Integer> blueDanNums = blueNumsView.getEnableSelectNums();
            showSelectedCount(blueDanNums.size());
            if (blueDanNums.size() >= 6) {
                CommonUtils.showToast("已经选出了6个号码", getActivity());
            }
            Integer number = Integer.valueOf(nummview.getText().toString());
            if (nummview.isSelected()) {
                blueBalls.add(number);
            } else {
                blueBalls.remove(number);
            }
            showSelectedNumbers(step);
        } else if (step == 4) {
            ArrayList<Integer> blueSelectNums = blueNumsView.getEnableSelectNums();
            showSelectedCount(blueSelectNums.size());
            if (blueSelectNums.size() >= 3) {
                CommonUtils.showToast("已经选出了3个号码", getActivity());
            }
            Integer number = Integer.valueOf(nummview.getText().toString());
            if (nummview.isSelected()) {
                blueKillNums.add(number);
            } else {
                blueKillNums.remove(number);
            }
            showSelectedNumbers(step);
        }
    }
}
