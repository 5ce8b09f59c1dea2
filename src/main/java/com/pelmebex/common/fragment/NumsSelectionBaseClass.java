/*
 * Drives a lottery number-picking screen as an abstract fragment: subclasses supply selection
 * rules, message text and the bet action through the abstract hooks, while this class builds the
 * shared views, the two popups and the count labels under each ball. setSelectionData has to run
 * before the view is created, because onCreateView, bindViews and initNumberPopup read lotteryData
 * and filterCondition. Refreshes come from the accelerometer (registered only between onResume and
 * onPause), the shake button or a popup closing, and all go through vibrateAndRefresh. That method
 * acts only while the draw's shake flag is "1" and enabled is true, then rebuilds through
 * clearSelection and re-applies the stored count arrays via refreshWithCounts. Saving, copying and
 * filtering share one gate: an invalid selection shows a toast, non-empty getSelectedText is shown
 * in a dialog, and only empty text lets the action run.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmebex.common.fragment.more.BallMapHolder;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.model.Ball;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.LotteryKeeperUtils;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.domain.BetInfo;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.core.view.NumsLatestLayout;
import com.pelmebex.core.view.NumsView;
import com.pelmebex.core.view.SelectionListPopupWindow;
import com.pelmebex.core.view.SelectionPopupWindow;
import com.pelmebex.lotteryinfo.LotteryBase.LotteryType;

import app.share.ShareManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import main.com.advertisement.uniad.core.AdListenerAdapter;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

/**
 * Serves as the click listener for every button wired in bindViews and as the accelerometer
 * listener; a concrete subclass must implement all eight abstract hooks declared below.
 */
public abstract class NumsSelectionBaseClass extends Fragment implements
        OnClickListener, SensorEventListener {

    protected TextView selectionTipView;
    protected LinearLayout numsLayout;
    protected LinearLayout randNumsLayout;
    protected LinearLayout bottomLayout;
    protected TextView hasSelectedView;
    protected TextView setTabGone;
    protected TextView filterBtn;
    protected TextView jixuanHaoma;
    protected TextView randNumView;
    protected TextView copyNumberView;
    protected TextView bettingView;
    protected TextView copyBtn;
    protected NumsLatestLayout historyLayout;
    /**
     * Holds the last issue number accepted by showCustomIssueDialog; it is prefilled the next time
     * that dialog opens.
     */
    protected String customIssue = "";
    protected SelectionListPopupWindow selectionPopup;
    protected TextView selectNumView;
    /**
     * Snapshot of the amount popup's selectionAmount, compared on dismiss so a refresh only
     * happens when the amount actually changed.
     */
    private int selectionAmount = 0;

    private View numberView;

    protected SelectionPopupWindow numberPopup;

    protected LinearLayout bottomFilterLayout;
    protected TextView hasFilterView;

    /**
     * Ball groups that setMissVisible and every count-label method iterate; refreshNumbers empties
     * it before calling clearSelection.
     */
    protected ArrayList<NumsView> numsViews = new ArrayList<NumsView>();

    /**
     * Called by refreshNumbers after numsViews and randNumsLayout are emptied and before the
     * stored counts are re-applied, so any groups it adds to numsViews receive labels.
     */
    protected abstract void clearSelection();
    protected abstract boolean isSelectionValid();

    protected abstract void updateSelectionSummary();
    protected abstract void bet();

    /**
     * A non-empty result is treated as a message that blocks the action and is shown in a dialog;
     * an empty result lets save, copy or filter go ahead.
     */
    protected abstract String getSelectedText();
    protected abstract void onEmptyFilter();
    protected abstract String getCopyText();
    protected abstract void onEmptyCopy();


    protected String fallbackText = "";

    /**
     * The three count arrays are stored by refreshWithCounts, and refreshNumbers passes them back
     * in unchanged, so a shake refresh redraws the most recent statistics.
     */
    protected  int[][] countMatrix;
    protected int[] counts;
    protected int[] blueCounts;

    /**
     * Read by showLatestResults; hasLatestResults treats both null and an empty list as having no
     * results.
     */
    public ArrayList<LotteryResult> latestResults = null;

    // 右上角fragment index,用于标记可能存在的fragment的切换
    protected int layoutIndex = 0;
    protected String selectedNums;
    protected String filterCondition;
    protected SelectionNums.SelectionType drawInfo;
    protected SelectionNums lotteryData;
    protected TrendUtil.TrendConfig trendSpec = null;
    /**
     * Wrapped in a BallMapHolder and passed to the number-create screen by openNumberCreate.
     */
    protected HashMap<Integer, Ball> ballMap;
    protected int selectedCount;
    protected boolean useAltLayout = false;
    private String lotteryName;
    private LotteryOrder lotteryConfig;
    /**
     * Second gate for vibrateAndRefresh besides the shake flag; while false, sensor, button and
     * popup refreshes all do nothing.
     */
    public boolean enabled;
    protected SensorManager sensorManager = null;
    protected Vibrator vibrator = null;


    protected boolean pendingRefresh = false;
    protected long lastClickTime;


    protected LotteryType[] lotteryTypes = {
            LotteryType.SHUANGSEQIU,
            LotteryType.DALETOU,
            LotteryType.QILECAI,
            LotteryType.FUCAI15XUAN5
    };

    /**
     * Joined with commas by openNumberCreate into the red and blue halves of the ball_number
     * argument.
     */
    ArrayList<String> redSelections = new ArrayList<String>();
    ArrayList<String> blueSelections = new ArrayList<String>();

    /**
     * Offsets are worked out in integer math as (-width)/3*2: a 100 px anchor gives -33*2 = -66,
     * so the list opens shifted left and up by about two thirds of the anchor. Nothing happens if
     * onCreateView has not built the popup yet.
     */
    private  void showAmountPopup() {
        if (selectionPopup != null) {
            selectionPopup.showAsDropDown(randNumView, -randNumView.getWidth()
                    / 3 * 2, -randNumView.getHeight() / 3 * 2);
        }
    }

    /**
     * Builds the amount list popup once per view; on close it compares the popup's amount with the
     * stored snapshot, and only a change updates randNumView and triggers a refresh.
     */
    private  void initAmountPopup() {
        // 设置对话框
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View resourceView;
        resourceView = inflater.inflate(R.layout.selection_list, null);
        selectionPopup = new SelectionListPopupWindow(resourceView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // Taken right after construction so the first dismiss without a new choice is not treated
        // as a change.
        selectionAmount = selectionPopup.selectionAmount;
        selectionPopup.setTouchable(true);
        selectionPopup.setOutsideTouchable(true);
        selectionPopup.setFocusable(true);
        // 0x0000000 is a fully transparent colour, so the popup draws no backdrop; with outside
        // touch enabled, a tap outside closes it and fires the dismiss listener.
        selectionPopup.setBackgroundDrawable(new ColorDrawable(0x0000000));
        selectionPopup.getContentView().setFocusableInTouchMode(true);
        selectionPopup.getContentView().setFocusable(true);
        // 关闭事件
        selectionPopup
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Example: snapshot 5 and popup amount 5 leaves everything as is; popup
                        // amount 10 stores 10, relabels randNumView with R.string.selection_amount
                        // and refreshes with vibration.
                        if (selectionAmount != selectionPopup.selectionAmount) {
                            selectionAmount = selectionPopup.selectionAmount;
                            randNumView.setText(getString(R.string.selection_amount, String.valueOf(selectionAmount)));
                            vibrateAndRefresh(true);
                        }

                    }
                });

    }

    /**
     * Picks the popup layout and its starting row/column by the lottery's display name, so
     * lotteryData must already be set and useAltLayout decided before onCreateView runs.
     */
    private  void initNumberPopup() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // 区分是大乐透还是双色球 ,弹出选号PopUpWindow布局
        if (TrendUtil.getLotteryName(lotteryData.getName()).equals("大乐透")) {
            // 大乐透
            numberView = inflater.inflate(R.layout.selection_number_daletou,
                    null);

            numberPopup = new SelectionPopupWindow(numberView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, "大乐透",
                    true);

            // Starts 大乐透 at 5 front plus 2 back balls.
            numberPopup.setSelection(5, 2);

        } else if (TrendUtil.getLotteryName(lotteryData.getName()).equals("快乐8")) {
            // 快乐8

            numberView = inflater.inflate(
                    useAltLayout ? R.layout.selection_kuai8_number2 : R.layout.selection_kuai8_number, null);

            numberPopup = new SelectionPopupWindow(numberView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, "快乐8",
                    true);

            // Default choice of ten numbers, used when no lotteryConfig has been set.
            int select = 10;

            if (lotteryConfig != null) {

                // Folds multiple into a 1 to 10 choice: 7 stays 7, 17 becomes 7, 25 becomes 5.
                if (lotteryConfig.multiple <= 10) {

                    select = lotteryConfig.multiple;
                } else if (lotteryConfig.multiple <= 20) {
                    select = lotteryConfig.multiple - 10;
                } else {
                    select = lotteryConfig.multiple - 20;
                }

            }

            numberPopup.setSelection(select, 0);


        } else {
            // 双色球
            numberView = inflater.inflate(R.layout.selection_number, null);
            numberPopup = new SelectionPopupWindow(numberView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    "双色球", true);

            // Every name other than 大乐透 and 快乐8 lands here with the 双色球 layout, starting at 6 red
            // plus 1 blue.
            numberPopup.setSelection(6, 1);

        }

        numberPopup.setTouchable(true);
        numberPopup.setOutsideTouchable(true);
        numberPopup.setFocusable(true);
        numberPopup.setBackgroundDrawable(new ColorDrawable(0x0000000));
        numberPopup.getContentView().setFocusableInTouchMode(true);
        numberPopup.getContentView().setFocusable(true);
        // 关闭事件
        numberPopup
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 快乐8 rows 1 to 10 map to the labels 选一 to 选十; any other row leaves the
                        // current label as it is.
                        if (TrendUtil.getLotteryName(lotteryData.getName()).equals("快乐8")) {
                            if (numberPopup.selectedRow == 1) {

                                selectNumView.setText(" 选一 ");

                            } else if (numberPopup.selectedRow == 2) {

                                selectNumView.setText(" 选二 ");

                            } else if (numberPopup.selectedRow == 3) {

                                selectNumView.setText(" 选三 ");
                            } else if (numberPopup.selectedRow == 4) {

                                selectNumView.setText(" 选四 ");
                            } else if (numberPopup.selectedRow == 5) {

                                selectNumView.setText(" 选五 ");
                            } else if (numberPopup.selectedRow == 6) {

                                selectNumView.setText(" 选六 ");
                            } else if (numberPopup.selectedRow == 7) {

                                selectNumView.setText(" 选七 ");
                            } else if (numberPopup.selectedRow == 8) {

                                selectNumView.setText(" 选八 ");
                            } else if (numberPopup.selectedRow == 9) {

                                selectNumView.setText(" 选九 ");
                            } else if (numberPopup.selectedRow == 10) {

                                selectNumView.setText(" 选十 ");
                            }
                        } else {

                            // Other lotteries show row and column joined by a plus sign, e.g. 6
                            // and 1 give "6+1".
                            selectNumView
                                    .setText(String
                                            .valueOf(numberPopup.selectedRow)
                                            + "+"
                                            + String.valueOf(numberPopup.selectedColumn));

                        }
                        // Unlike the amount popup, this refreshes on every close, even when the
                        // choice did not change.
                        vibrateAndRefresh(true);

                    }
                });

    }
    private void showNumberPopup() {
        if (numberPopup != null) {
            numberPopup.showAsDropDown(selectNumView, -selectNumView.getWidth()
                    / 3 * 2, -selectNumView.getHeight() / 3 * 2);
        }
    }

    /**
     * Joins the stored red and blue picks into one string and opens the number-create fragment for
     * result code 100; it reads trendSpec and numberPopup, so it only works after onCreateView.
     */
    private void openNumberCreate() {

        // 跳转到号码生成界面
        String redNumStr = "";
        if (redSelections != null && redSelections.size() > 0) {
            for (int i = 0; i < redSelections.size(); i++) {
                redNumStr = redNumStr + redSelections.get(i) + (i < (redSelections.size() - 1) ? "," : "");
            }
        }
        String blueNumStr = "";
        if (blueSelections != null && blueSelections.size() > 0) {
            for (int i = 0; i < blueSelections.size(); i++) {
                blueNumStr = blueNumStr + blueSelections.get(i) + (i < (blueSelections.size() - 1) ? "," : "");
            }
        }
        String gemeNumStr = "";
        // Red [01,02] and no blue gives "01,02+"; blue [03] alone gives "+03".
        if (!TextUtils.isEmpty(redNumStr)) {
            gemeNumStr = gemeNumStr + redNumStr + "+";
        }
        // With blue present the red-only value is replaced, so red [01,02] and blue [03] give
        // "01,02+03" with a single plus sign.
        if (!TextUtils.isEmpty(blueNumStr)) {
            gemeNumStr = redNumStr + "+" + blueNumStr;
        }

        BallMapHolder ballMapHolder = new BallMapHolder();
        ballMapHolder.setBalls(ballMap);
        Bundle args = new Bundle();
        args.putString("lottery_key", trendSpec.code);
        args.putString("ball_number",gemeNumStr );
        // Passes the popup's current row for every lottery, not only 快乐8.
        args.putInt("kuai8RedNumber", numberPopup.selectedRow);

        args.putSerializable("map", ballMapHolder);
        MultiTabActivity.startSpecForResult(getActivity(), 100,
                new FragmentSpec(NumberCreateDingDanFragment.class).putAllArgs(args));
    }

    /**
     * Integer text is returned as written, not shifted: "7" gives 7, whereas toZodiacIndex("7")
     * would give 6. Only non-integer text goes through the zodiac mapping, shifted to 1..12 like
     * the integers, so there a non-zodiac name still throws.
     */
    private int parseBallValue(String s) {
        int value;
        try {
            value = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            value = toZodiacIndex(s) + 1;
        }
        return value;
    }

    /**
     * Maps a zodiac name to 0..11 in the table's order (鼠 0, 猪 11); any other text is read as a
     * 1-based number and shifted down, so "12" gives 11.
     */
    public static int toZodiacIndex(String name) {
        // Null or empty input returns 0, the same index as 鼠.
        if (TextUtils.isEmpty(name))
            return 0;

        int value = -1;
        final String[] zodiacs = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
        //[鼠,牛,虎,兔,龙,蛇]/[马,羊,猴,鸡,狗,猪]
        for (int i = 0; i < zodiacs.length; i++) {
            if (name.equals(zodiacs[i])) {
                value = i;
                break;
            }
        }

        // 非生肖时按数字处理
        if (value < 0) {
            // Text that is neither a zodiac name nor an integer makes Integer.valueOf throw
            // NumberFormatException out of this method.
            value = Integer.valueOf(name) - 1;
        }

        return value;
    }


    private void showToast(final String msg) {

        CommonUtils.showToast(msg, getActivity());
    }

    public boolean hasLatestResults() {
        return latestResults != null && latestResults.size() > 0;
    }

    protected boolean isDrawOpen() {
        // With no drawInfo yet, shaking is treated as off, so vibrateAndRefresh does nothing
        // before setSelectionData.
        if (drawInfo != null) {
            //shake字段为1时，代表需要晃动效果
            return "1".equals(drawInfo.getShake());
        }
        return false;
    }

    /**
     * Rebuild order matters: views and groups are dropped first, the subclass refills in
     * clearSelection, then the stored counts are drawn and the miss-value preference applied to
     * the new groups.
     */
    public void refreshNumbers() {
        randNumsLayout.removeAllViews();
        numsViews.clear();
        layoutIndex = 0;
        clearSelection();
        // Filter type 0 always goes the red/blue statistics route in refreshWithCounts, whatever
        // filter produced the stored arrays.
        refreshWithCounts(counts, blueCounts, countMatrix, 0);
        // 显示遗漏值
        boolean showmiss = PrefsHelper.getInstance().getBooleanOrDefault("_vct_show_miss", false);
        setMissVisible(showmiss);
    }

    /**
     * 返回所有选中的号码
     */
    public ArrayList<String> getSelectedNumbers() {
        ArrayList<String> arrayList = new ArrayList<String>();
        // Parses selectedNums from setSelectionData, so it must not be null. Example:
        // "(01)(05)+(12)" splits on "+", then "&", then ")(" and loses its parentheses, giving
        // ["01","05","12"].
        String[] typeStr = selectedNums.split("\\+");
        for (int i = 0; i < typeStr.length; i++) {
            String[] nums = typeStr[i].split("&");
            for (int j = 0; j < nums.length; j++) {
                String[] numbers = nums[j].split("\\)\\(");
                for (int k = 0; k < numbers.length; k++) {
                    String number = numbers[k].replace("(", "").replace(")",
                            "");
                    arrayList.add(number);
                }
            }
        }
        // 非特殊玩法且数量与列数不符时，改为按逗号拆分
        if (!TrendUtil.isJinuo(trendSpec.code) && arrayList.size() != drawInfo.getColumns().size()) {
            arrayList.clear();

            String[] types = selectedNums.split("\\+");
            for (String type : types) {
                String[] params = type.split("&");
                for (String param : params) {
                    String[] nums = param.split(",");
                    Collections.addAll(arrayList, nums);
                }
            }

        }
        return arrayList;
    }

    /**
     * Resets every ball group with resetSelection(true); the caller in onClick then refreshes the
     * summary through updateSelectionSummary.
     */
    protected void clearSelections() {
        for (int i = 0; i < numsViews.size(); i++) {
            NumsView viewGroup = numsViews.get(i);
            viewGroup.resetSelection(true);
        }
    }

    /**
     * Shared gate, then the subclass handles an empty message through onEmptyFilter.
     */
    protected void handleFilter() {
        if (!isSelectionValid()) {
            CommonUtils.showToast("未点选号码, 无法进行", getActivity());
            return;
        }

        String output = getSelectedText();

        if (TextUtils.isEmpty(output)) {
            onEmptyFilter();
        } else {
            showMessageDialog(output);
        }

    }

    /**
     * Reads the low end of an "a-b" value in column 2, e.g. "3-12" gives 3; it needs at least
     * three columns.
     */
    public int parseRangeLow(SelectionNums.SelectionType selectionType) {
        String value = selectionType.getColumns().get(2).getValue();

        String[] values = value.split("-");

        return Integer.parseInt(values[0]);
    }

    /**
     * Reads the high end of column 0's "a-b" value; a value without a dash throws
     * ArrayIndexOutOfBoundsException.
     */
    public int parseRangeHigh(SelectionNums.SelectionType selectionType) {
        String value = selectionType.getColumns().get(0).getValue();

        String[] values = value.split("-");

        return Integer.parseInt(values[1]);
    }

    /**
     * bet true leads to bet(), false to copyNumbers(), but only after the shared selection and
     * message checks pass.
     */
    protected void saveSelection(boolean bet) {
        if (!isSelectionValid()) {
            CommonUtils.showToast("未点选号码, 无法进行", getActivity());
            return;
        }
        String output = getSelectedText();
        if (TextUtils.isEmpty(output)) {
            betOrCopy(bet);
        } else {
            this.showMessageDialog(output);
        }
    }

    /**
     * 提示对话框
     */
    public void showMessageDialog(String messageText) {
        // Single OK button that only closes the dialog; no follow-up action runs.
        final CommonDialog dialog = CommonDialog.displayDialog(getActivity(),
                "提示", messageText, "确定", true);
        dialog.setOkButton("确定", 0, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.showSplit();
    }

    /**
     * Each column value must be a plain integer. Columns tagged "red" add to the first sum and
     * "blue" to the second, others are skipped: (5 red, 2 blue) gives [5, 2].
     */
    public int[] sumRedBlue(SelectionNums.SelectionType selectionType) {

        //获取红篮号码的和
        int red = 0;
        int blue = 0;
        for (int i = 0; i < selectionType.getColumns().size(); i++) {
            SelectionNums.SelectionType.SelectionColumn column = selectionType.getColumns().get(i);
            int value = Integer.parseInt(column.getValue());
            if ("red".equals(column.getDefaultValue())) {
                red = red + value;
            } else if ("blue".equals(column.getDefaultValue())) {
                blue = blue + value;
            }
        }

        return new int[]{red, blue};
    }

    /**
     * Uses column 0's width "low-high": "0-9" gives false, "1-33" gives true.
     */
    public boolean isHighRange(SelectionNums.SelectionType selectionType) {

        String value = selectionType.getColumns().get(0).getWidth();

        String[] values = value.split("-");
        return Integer.parseInt(values[1]) >= 10;
    }

    /**
     * Routes clicks from the ids registered in bindViews, plus randNumView and selectNumView,
     * which are registered there one by one.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clean_btn) {
            clearSelections();
            updateSelectionSummary();

        } else if (id == R.id.save_btn) {
            saveSelection(true);

        } else if (id == R.id.copy_btn) {
            saveSelection(false);
        } else if (id == R.id.rand_num_view) {
            showAmountPopup();
        } else if (id == R.id.shaking_btn) {
            vibrateAndRefresh(true);
        } else if (id == R.id.select_num_view) {
            showNumberPopup();
        } else if (id == R.id.filter_btn) {
            handleFilter();

        } else if (id == R.id.filter_save_btn) { //过滤条件保存号码到号码库

            // For the "mynums" lottery name, the filter save button takes the bet path of
            // saveSelection instead of handleFilterSave.
            if ("mynums".equals(getLotteryName())){
                saveSelection(true);

            }else {
                handleFilterSave();
            }

        } else if (id == R.id.ll_number_selection) {
            openNumberCreate();
        }
    }


    /**
     * Order matters: trendSpec must exist before the popups and counts use it, and bindViews must
     * assign randNumView and selectNumView before the popups' listeners can touch them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_number_selection,
                container, false);
        // Throws if lotteryData is null, so setSelectionData has to come first.
        trendSpec = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(lotteryData.getName()));

        // 获取Sensor列表
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        this.vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        bindViews(view);

        // 创建PopupWindow
        initAmountPopup();
        // Reads lotteryData, useAltLayout and lotteryConfig at this moment, so changes made later
        // only take effect when the view is recreated.
        initNumberPopup();

        AdManager.getInstance().showAd("xuanhao-among-banner", new AdListenerAdapter(), new AdContext(getActivity(), (AdvertisementFrameLayout) view.findViewById(R.id.ad_container_among)));
        AdManager.getInstance().showAd("xuanhao-bottom-banner", new AdListenerAdapter(), new AdContext(getActivity(), (AdvertisementFrameLayout) view.findViewById(R.id.ad_container_bottom)));

        // Only draws history if latestResults was filled before the view was created.
        showLatestResults();

        return view;
    }

    private Handler handler = new Handler();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every callback and message still queued on handler so none run after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Paired with onResume: the accelerometer listener is registered only while the fragment is
     * resumed, so shakes in the background trigger nothing.
     */
    @Override
    public void onPause() {
        super.onPause();

        // 取消注册
        sensorManager.unregisterListener(this);
    }

    /**
     * Locks portrait each time the fragment resumes, then registers for accelerometer events at
     * the normal rate.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 锁定屏幕方向
        getActivity()
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 注册listener，第一个参数是listener，第二个和第三个分别是获取感应器的类型和感应器的频率
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 晃动手机
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Ignores incomplete events before reading values.
        if (event == null || event.sensor == null || event.values == null) {
            return;
        }
        try {
            Sensor sensor = event.sensor;
            if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Any axis above 17 m/s² counts as a shake; gravity alone (about 9.8) never does.
                // Values (3, 18, 9) trigger it. Each event over the line calls vibrateAndRefresh
                // on its own.
                int medumValue = 17;
                if (Math.abs(event.values[0]) > medumValue
                        || Math.abs(event.values[1]) > medumValue
                        || Math.abs(event.values[2]) > medumValue) {

                    vibrateAndRefresh(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    /**
     * Leaves historyLayout untouched when there are no results, keeping whatever it showed before.
     */
    protected void showLatestResults() {
        if (hasLatestResults()) {
            historyLayout.removeAllViews();

            // Adds from the last list entry to the first, passing each entry's original index to
            // createItem.
            for (int i = latestResults.size() - 1; i >= 0; i--) {
                LotteryResult lastResult = latestResults.get(i);

                historyLayout.addItem(NumsLatestLayout.createItem(getActivity(),
                        LotteryResult.toHtml(lastResult), i));

            }
        }
    }


    /**
     * Only on a successful clipboard copy does it show the toast and open the share sheet with the
     * same text.
     */
    protected void copyNumbers() {

        if (CommonUtils.copyToClipboard(getCopyText(), getActivity())) {
            CommonUtils.showToast("复制成功", getActivity());

            //分享给好友
            ShareManager.getInstance().shareText(getActivity(), getCopyText());

        }
    }

    /**
     * Same gate as handleFilter, but an empty message goes to onEmptyCopy.
     */
    protected void handleFilterSave(){

        if (!isSelectionValid()) {
            CommonUtils.showToast("未点选号码, 无法进行", getActivity());
            return;
        }

        String output = getSelectedText();

        if (TextUtils.isEmpty(output)) {
            onEmptyCopy();
        } else {
            showMessageDialog(output);
        }
    }


    public String getLotteryName() {
        return lotteryName;
    }

    public LotteryOrder getLotteryConfig() {
        return lotteryConfig;
    }

    /**
     * First comma-separated entry of column 1's value, e.g. "4,2" gives 4.
     */
    public int parseSecondFirst(SelectionNums.SelectionType selectionType) {
        String value = selectionType.getColumns().get(1).getValue();
        String[] values = value.split(",");
        return Integer.parseInt(values[0]);
    }

    /**
     * 晃动和定时刷新
     */
    public void vibrateAndRefresh(boolean sensor) {
        // Both the shake flag and enabled must hold; the vibrator only runs for sensor-style
        // calls, and refreshNumbers runs either way.
        if (isDrawOpen() && enabled) {
            if (sensor && vibrator != null) {
                vibrator.vibrate(50);
            }
            refreshNumbers();
        }
    }

    /**
     * Must be called before the view is created; nothing here redraws on its own, so later calls
     * only affect code that reads these fields afterwards.
     */
    public void setSelectionData(
            SelectionNums.SelectionType drawInfo,
            SelectionNums lotteryData,
            String selectedNums,
            String filterCondition
    ) {
        this.drawInfo = drawInfo;
        this.lotteryData = lotteryData;
        this.selectedNums = selectedNums;
        this.filterCondition = filterCondition;
    }

    /**
     * 判断号码类型是否有蓝球
     */
    public boolean hasBlueBall(SelectionNums selectionNums) {
        // True once any column of any type is tagged "blue".
        boolean flag = false;
        for (SelectionNums.SelectionType selectionType : selectionNums.getTypes()) {
            for (SelectionNums.SelectionType.SelectionColumn selectionColumn :
                    selectionType.getColumns()) {
                if (selectionColumn.getDefaultValue().equals("blue")) {
                    flag = true;
                    break;
                }
            }
        }

        // This lottery name is always reported as having no blue ball, whatever its columns say.
        if (selectionNums.getName().equals("huadong_dongfang6jia1")) {
            flag = false;

        }

        return flag;
    }

    /**
     * true runs the subclass's bet(), false copies and shares the numbers.
     */
    protected void betOrCopy(boolean islike) {
        if (islike) {
            bet();
        } else {
            copyNumbers();

        }
    }

    /**
     * 设置走势时候，是否显示隐藏的遗漏值
     *
     * @param show 是否显示
     */
    protected void setMissVisible(boolean show) {
        // A no-op when no groups exist yet; refreshNumbers calls it after rebuilding.
        if (numsViews != null && numsViews.size() > 0) {
            for (int i = 0; i < numsViews.size(); i++) {
                NumsView view = this.numsViews.get(i);
                view.setNeedShowDes(show);
            }
        }
    }

    /**
     * Both ends of column 0's width, e.g. "1-33" gives [1, 33].
     */
    public int[] parseRangePair(SelectionNums.SelectionType selectionType) {

        String value = selectionType.getColumns().get(0).getWidth();

        String[] values = value.split("-");
        return new int[]{Integer.parseInt(values[0]), Integer.parseInt(values[1])};
    }

    public int getFirstRangeValue(SelectionNums.SelectionType selectionType) {
        // Low end of column 0's value.
        return parseRangeLowAt(0, selectionType);
    }

    /**
     * First comma entry of column 0's value, e.g. "6,1" gives 6.
     */
    public int parseFirstCommaValue(SelectionNums.SelectionType selectionType) {
        String value = selectionType.getColumns().get(0).getValue();
        String[] values = value.split(",");

        return Integer.parseInt(values[0]);
    }

    /**
     * Finds and wires the views, chooses normal or filter bottom bar and sets up the bet/follow
     * buttons from the remote config; it reads filterCondition and lotteryData, so both must
     * already be set.
     */
    private void bindViews(View view) {
        numsLayout = (LinearLayout) view.findViewById(R.id.nums_layout);

        numsLayout.setVisibility(View.VISIBLE);

        hasSelectedView = (TextView) view.findViewById(R.id.has_selected_view);
        selectionTipView = (TextView) view.findViewById(R.id.tv_select_number);
        selectionTipView.setTextColor(ResourceUtil.getColorById(R.color.color_999999));
        selectionTipView.setText("未选择");
        setTabGone = (TextView) view.findViewById(R.id.set_tab_gone);
        filterBtn = (TextView) view.findViewById(R.id.filter_btn);

        jixuanHaoma = (TextView) view.findViewById(R.id.jixuan_haoma);

        randNumView = (TextView) view.findViewById(R.id.rand_num_view);
        bettingView = (TextView) view.findViewById(R.id.tvBetting);
        copyNumberView = (TextView) view.findViewById(R.id.tvCopyNumberSendShopKeeper);
        copyBtn = (TextView) view.findViewById(R.id.copy_btn);

        copyNumberView.setOnClickListener(this);
        bettingView.setOnClickListener(this);
        randNumView.setOnClickListener(this);
        selectNumView = (TextView) view.findViewById(R.id.select_num_view);
        selectNumView.setOnClickListener(this);

        // 选择完成的布局
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);

        // filter
        bottomFilterLayout = (LinearLayout) view.findViewById(R.id.bottom_filter_layout);
        // Filter mode: a non-empty filterCondition swaps the normal bottom bar and selected-count
        // text for the filter bar.
        if (!TextUtils.isEmpty(filterCondition)) {
            bottomFilterLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            hasSelectedView.setVisibility(View.GONE);

        }
        hasFilterView = (TextView) view.findViewById(R.id.has_filte_view);

        // Only these three lotteries show the row/column picker, matching the named branches in
        // initNumberPopup.
        if (TrendUtil.getLotteryName(lotteryData.getName()).equals("大乐透") || TrendUtil.getLotteryName(lotteryData.getName()).equals("双色球")
                || TrendUtil.getLotteryName(lotteryData.getName()).equals("快乐8")) {

            selectNumView.setVisibility(View.VISIBLE);
        } else

        {
            selectNumView.setVisibility(View.GONE);
        }

        // 随机布局
        randNumsLayout = (LinearLayout) view.findViewById(R.id.rand_nums_layout);
        randNumsLayout.setVisibility(View.VISIBLE);
        // 历史记录布局
        historyLayout = (NumsLatestLayout) view
                .findViewById(R.id.history_nums_layout);
        historyLayout.setVisibility(View.GONE);

        CommonUtils.setClickListenerForIds(view, this, new int[]{
                R.id.clean_btn,
                R.id.filter_btn,
                R.id.save_btn,
                R.id.copy_btn,
                R.id.shaking_btn,
                R.id.ll_number_selection,
                R.id.filter_save_btn

        });

        // 获取是否显示下注、跟单按钮
        final BetInfo info = LotteryKeeperUtils.getNumberSelectionConfig();
        // Config with an empty title hides both the bet and follow buttons; a title with a kind
        // other than 1 or 2 leaves their visibility as the layout set it.
        if (info != null && !TextUtils.isEmpty(info.title)){

            // Kind 1 replaces this fragment as bettingView's listener with one that records the
            // event and opens the recommendation screen without checking the selection.
            if (info.kind == 1){
                //一键下注
                copyNumberView.setVisibility(View.GONE);
                bettingView.setVisibility(View.VISIBLE);
                copyBtn.setVisibility(View.VISIBLE);

                bettingView.setText(info.title);
                bettingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsManager.getInstance().
                                trackEvent("CaiZhongXiangQingPage_XuanHaoPage_Click", "value", "我要投注-试验");
                        LotteryKeeperUtils.openKeeperRecommend(getContext(),info.subtitle,info.index,"xuanhao");
                    }
                });
            }else if (info.kind == 2){
                //跟单
                copyNumberView.setVisibility(View.VISIBLE);
                // Kind 2 shows the follow button; its listener applies the same selection and
                // message checks as saveSelection before copying and opening the recommendation
                // screen.
                bettingView.setVisibility(View.GONE);
                copyNumberView.setText(info.title);
                copyBtn.setVisibility(View.GONE);
                copyNumberView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isSelectionValid()) {
                            CommonUtils.showToast("未点选号码, 无法进行", getActivity());
                            return;
                        }

                        String output = getSelectedText();

                        // Copy, tracking and recommendation only happen when getSelectedText is
                        // empty.
                        if (TextUtils.isEmpty(output)) {
                            copyNumbers();// 复制
                            AnalyticsManager.getInstance().
                                    trackEvent("CaiZhongXiangQingPage_XuanHaoPage_Click", "value", "复制号码发给店主-试验");
                            LotteryKeeperUtils.openKeeperRecommend(getContext(),info.subtitle,info.index,"xuanhao");
                        } else {
                            showMessageDialog(output);
                        }
                    }
                });
            }
        }else {
            // Without usable config both buttons stay hidden, so the fragment's own listener on
            // them is never reached.
            copyNumberView.setVisibility(View.GONE);
            bettingView.setVisibility(View.GONE);
        }
    }


    /**
     * 取得第i组我选的号码
     *
     * @param i 组数，如排列三选号，上中下共三组
     */
    public String[] getSelectedItems(int i) {
        // Reparses selectedNums on every call and splits entry i on commas; an out-of-range i,
        // including -1, gives an empty array.
        ArrayList<String> lists = getSelectedNumbers();
        if (i >= 0 && i < lists.size()) {
            return lists.get(i).split(",");
        } else {
            return new String[]{};
        }
    }

    /**
     * Low end of column 1's "a-b" value.
     */
    public int parseRangeLowAt1(SelectionNums.SelectionType selectionType) {
        String value = selectionType.getColumns().get(1).getValue();

        String[] values = value.split("-");

        return Integer.parseInt(values[0]);
    }

    /**
     * Returns 1 for 0 or any negative input since the loop never runs; doubles hold large results
     * approximately, and above 170 the result becomes Infinity.
     */
    public static double factorial(int i) {
        double sum = 1;
        for (int index = 1; index <= i; ++index) {
            sum = sum * index;
        }
        return sum;
    }

    public void setLotteryName(String name) {
        lotteryName = name;
    }


    /**
     * 走势刷新
     *
     * @param red         红球
     * @param blue        蓝球
     * @param matrix      矩阵
     * @param filterNoNum 过滤的条件类型
     */
    public void refreshWithCounts(int[] red, int[] blue, int[][] matrix, int filterNoNum) {

        // Stores the arrays first so refreshNumbers can reuse them, then picks one label style for
        // all groups.
        this.counts = red;
        this.blueCounts = blue;
        this.countMatrix = matrix;
        // For jinuo codes only type 0 differs; every other type uses the plain per-position
        // counts.
        if (TrendUtil.isJinuo(trendSpec.code)) {
            if (filterNoNum == 0) {
                applyRedBlueStats(numsViews, counts, blueCounts, countMatrix, lotteryData);
            } else {
                applyCounts(numsViews, counts, blueCounts);
            }

        } else {
            // Types 1, 2 and 3 use the matrix only when a blue range exists (type 1 also needs no
            // blue ball); any type outside 0 to 3 draws nothing.
            switch (filterNoNum) {
                case 0:
                    applyRedBlueStats(numsViews, counts, blueCounts, countMatrix, lotteryData);
                    break;
                case 1:
                    if (hasBlueRange(lotteryData) && !hasBlueBall(lotteryData)) {
                        applyMatrixCounts(numsViews, countMatrix);
                    } else {
                        applyCounts(numsViews, counts, blueCounts);
                    }
                    break;
                case 2:
                case 3:
                    if (hasBlueRange(lotteryData)) {
                        applyMatrixCounts(numsViews, countMatrix);
                    } else {
                        applyCounts(numsViews, counts, blueCounts);
                    }
                    break;

            }
        }


    }


    /**
     * 同时显示左右
     */
    private void applyRedBlueStats(ArrayList<NumsView> nums, int[] counts, int[] blueCounts, int[][] countMatrix, SelectionNums lotteryData) {

        // Labels each ball in a group from the matrix or count arrays, keyed by the ball's shown
        // number; groups whose label count already equals their ball count are skipped.
        if (nums != null && nums.size() > 0) {
            for (NumsView numsView : nums) {
                for (int i = 0; i < numsView.getSubItems().size(); i++) {
                    // Adds labels only while a group's label list is missing or short, so a group
                    // already fully labelled is not labelled twice.
                    if (numsView.getSubItemsDes() == null || numsView.getSubItemsDes().size() != numsView.getSubItems().size()) {
                        NumberView numberView = numsView.getNumberItem(i);

                        if (numberView.getTag() == null) {
                            // A ball without a tag or text ends the whole method, so the groups
                            // after it stay unlabelled.
                            return;
                        }

                        String text = getViewText(numberView);
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        // Text like "05" arrives here as "5", and zodiac names become 1 to 12.
                        int value = parseBallValue(text);
                        String tag = numberView.getTag().toString();
                        if (tag.contains("red")) {
                            //只有在显示遗漏的时候显示矩阵
                            if (countMatrix != null) {
                                // The ball's position in its group picks the matrix row, falling
                                // back to row 0 beyond the last row; the ball's number picks the
                                // column, so "05" reads countMatrix[row][5].
                                int index = i >= countMatrix.length ? 0 : i;
                                TextView numberTextLeft = NumsView.createTextView(
                                        getActivity(), String.valueOf(countMatrix[index][value]));
                                numsView.addDescViews(numberTextLeft);
                            } else {
                                if (counts != null) {
                                    applyStats(numsView, lotteryData, counts, value);
                                }
                            }
                        } else {
                            // Non-red balls use the matrix only when the lottery has a blue range,
                            // reading row i without the fallback; otherwise they take blueCounts
                            // through applyStats.
                            if (countMatrix != null && hasBlueRange(lotteryData)) {
                                TextView numberTextRight = NumsView.createTextView(
                                        getActivity(), String.valueOf(countMatrix[i][value]));
                                numsView.addDescViews(numberTextRight);
                            } else {
                                if (blueCounts != null) {
                                    applyStats(numsView, lotteryData, blueCounts, value);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取文本值，去掉前面的0，为了走势图的左右对应更好些
     *
     * @param numberView 号码控件
     * @return 去掉前导0的文本
     */
    private String getViewText(NumberView numberView) {
        // Removes one leading zero only: "05" gives "5", "0" stays "0" and "007" gives "07".
        String text = numberView.getText().toString();

        if (text.startsWith("0") && text.length() > 1) {
            text = text.substring(1);
        }
        return text;
    }

    /**
     * 显示遗漏
     *
     * @param nums        号码控件列表
     * @param countMatrix 遗漏矩阵
     */
    private void applyMatrixCounts(ArrayList<NumsView> nums, int[][] countMatrix) {

        if (nums != null && nums.size() > 0 && countMatrix != null) {
            for (int i = 0; i < nums.size(); i++) {
                NumsView numsView = nums.get(i);
                for (int j = 0; j < numsView.getSubItems().size(); j++) {
                    int index = i >= countMatrix.length ? 0 : i;// 区数可能少于遗漏数组
                    // Labels follow ball position, not ball number: the third ball of group 1
                    // reads countMatrix[1][2].
                    TextView numberText = NumsView.createTextView(getActivity(), String.valueOf(countMatrix[index][j]));
                    numsView.addDescViews(numberText);
                }
            }
        }

    }

    /**
     * Groups tagged red, red_dan or red_tuo read counts by position and the blue tags read
     * blueCounts; groups with any other tag get no labels.
     */
    private void applyCounts(ArrayList<NumsView> nums, int[] counts, int[] blueCounts) {
        if (nums != null && nums.size() > 0) {
            for (NumsView numsView : nums) {
                if ("red_dan".equals(numsView.getTag()) || "red_tuo".equals(numsView.getTag()) || "red".equals(numsView.getTag())) {
                    for (int j = 0; j < numsView.getSubItems().size(); j++) {
                        if (counts != null) {
                            TextView numberText = NumsView.createTextView(getActivity(), String.valueOf(counts[j]));
                            numsView.addDescViews(numberText);
                        }

                    }
                } else if ("blue_dan".equals(numsView.getTag()) || "blue_tuo".equals(numsView.getTag()) || "blue".equals(numsView.getTag())) {
                    for (int j = 0; j < numsView.getSubItems().size(); j++) {
                        if (this.blueCounts != null) {
                            TextView numberText = NumsView.createTextView(getActivity(), String.valueOf(blueCounts[j]));
                            numsView.addDescViews(numberText);
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a ball number into an array index: for value 5, jinuo codes and the common case read
     * stats[4], while lotteries with both a blue range and a blue ball read stats[5].
     */
    private void applyStats(NumsView nums, SelectionNums lotteryData, int[] stats, int value) {

        if (TrendUtil.isJinuo(trendSpec.code)) {
            TextView numberText = NumsView.createTextView(getActivity(), String.valueOf(stats[value - 1]));
            nums.addDescViews(numberText);
        } else {
            TextView numberText = NumsView.createTextView(getActivity(), (hasBlueRange(lotteryData) && hasBlueBall(lotteryData)) ? String.valueOf(stats[value]) : String.valueOf(stats[value - 1]));
            nums.addDescViews(numberText);
        }

    }


    /**
     * 设置里面自定义期号的输入框头部
     */
    public void showCustomIssueDialog(final View.OnClickListener listener) {

        // Without lottery data there is no name or sample issue for the prompt, so no dialog is
        // shown.
        if (lotteryData == null) return;

        final CommonDialog customIssueDialog = CommonDialog.displayDialog(getActivity(),
                "自定义期号",
                "您可以手动输入期号之后，将号码保存到号码库。" + TrendUtil.getLotteryName(lotteryData.getName()) + "格式为" + lotteryData.getIssue() + ",请您正确输入期号",
                "确定", false);

        customIssueDialog.showSplit();

        // Stays 0 when the input is prefilled from customIssue or no latest result is known, which
        // lets any issue above 0 pass the check.
        int currentIssue = 0;

        customIssueDialog.setInputVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(customIssue)) {
            customIssueDialog.setInputText(customIssue);
        } else if (LotteryConfigManager.lotteryItems != null && LotteryConfigManager.lotteryItems.get(trendSpec.code) != null) {
            // With the latest issue 18100, the hint becomes 18101 and the check below rejects
            // 18100 or lower; a non-numeric issue shows the sample format as hint and keeps the
            // limit at 0.
            String latestIssue = LotteryConfigManager.lotteryItems.get(trendSpec.code).latestResult.issue;
            try {
                currentIssue = Integer.parseInt(latestIssue);
                customIssueDialog.setInputHint(String.valueOf(currentIssue + 1));
            } catch (NumberFormatException e) {
                customIssueDialog.setInputHint(lotteryData.getIssue());
            }

        }

        // Accepts digits and a decimal point but no sign; text with a point fails Integer.valueOf
        // below and is then rejected as not above the limit.
        customIssueDialog.getInputView().setKeyListener(new DigitsKeyListener(false, true));

        customIssueDialog.setCancelButton("取消", 0, new OnClickListener() {
            @Override
            public void onClick(View view) {
                customIssueDialog.dismiss();
            }
        });
        // Copied into a final local so the OK listener can read the limit computed above.
        final int finalCurrentIssue = currentIssue;
        customIssueDialog.setOkButton("确定", 0, new OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputText = customIssueDialog.getInputText();
                if (TextUtils.isEmpty(inputText) || inputText.trim().length() <= 0) {
                    showToast("输入格式有误，请重新输入");
                    return;
                }
                // Unparseable input leaves 0 here, which the next check then rejects whenever the
                // limit is 0 or more.
                int customIssue = 0;

                try {
                    customIssue = Integer.valueOf(inputText.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (customIssue <= finalCurrentIssue) {
                    showToast("请输入还未开奖的期号");
                    return;
                }

                customIssueDialog.dismiss();

                // Stores the accepted issue as text so the next dialog prefills it, then hands the
                // OK button view to the caller's listener.
                NumsSelectionBaseClass.this.customIssue = "" + customIssue;
                listener.onClick(view);
            }
        });
    }

    /**
     * Parses the "a-b" width of column 1 when isReserve is true, otherwise of column 2 or the last
     * column; a null isReserve throws when unboxed.
     */
    public int[] parseRangeBy(SelectionNums.SelectionType selectionType, Boolean isReserve) {

        if (isReserve) {
            String value = selectionType.getColumns().get(1).getWidth();

            String[] values = value.split("-");

            return new int[]{Integer.parseInt(values[0]), Integer.parseInt(values[1])};
        } else {
            // The blue row is column 2 of a dan-tuo type; a 复式 type (red, blue) has it at column 1,
            // so the last column is read when there is no column 2.
            java.util.List<SelectionNums.SelectionType.SelectionColumn> columns = selectionType.getColumns();
            String value = columns.get(Math.min(2, columns.size() - 1)).getWidth();

            String[] values = value.split("-");

            return new int[]{Integer.parseInt(values[0]), Integer.parseInt(values[1])};
        }

    }

    /**
     * Low end of column i's "a-b" value, e.g. "1-33" gives 1.
     */
    public int parseRangeLowAt(int i, SelectionNums.SelectionType selectionType) {
        String value = selectionType.getColumns().get(i).getValue();

        String[] values = value.split("-");

        return Integer.parseInt(values[0]);
    }

    /**
     * Same result as parseRangeLowAt1 and parseRangeLowAt(1, ...).
     */
    public int getSecondRangeLow(SelectionNums.SelectionType selectionType) {
        String value = selectionType.getColumns().get(1).getValue();

        String[] values = value.split("-");

        return Integer.parseInt(values[0]);
    }

    /**
     * Computes i!/(j!(i-j)!) in doubles and rounds to the nearest integer: combination(33, 6)
     * gives 1107568. When j > i, the factorial of i-j is 1, so combination(3, 5) rounds 6/120 down
     * to 0.
     */
    public static int combination(int i, int j) {
        double a = factorial(i);
        double b = factorial(j);
        double c = factorial(i - j);
        return (int) Math.rint(a / (b * c));
    }

    /**
     * 是否存在蓝色区
     *
     * @param lotteryData 彩种数据
     * @return 是否存在蓝色区
     */
    public boolean hasBlueRange(SelectionNums lotteryData) {
        // True once any type with style "2" has three or more columns.
        boolean flag = false;
        for (SelectionNums.SelectionType selectionType : lotteryData.getTypes()) {
            if (selectionType.getStyle().equals("2")) {
                if (selectionType.getColumns().size() >= 3) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 应用数据，处理相关的数据操作
     *
     * @param type         列数据
     * @param item         号码控件
     * @param nunmberIndex 组序号
     */
    public void applyItemRanges(SelectionNums.SelectionType.SelectionColumn type, NumsView item, int nunmberIndex) {

        // Preselects a group's balls from the stored selection and, for mutually exclusive
        // columns, disables balls picked in the neighbour group; ball numbers become indexes by
        // subtracting the range start.
        ArrayList<String> itemslist = new ArrayList<String>();

        String value = type.getWidth();

        int defaultvalue = 0;
        // A "low-high" width gives the offset, e.g. "1-33" makes "05" index 4; a comma list keeps
        // offset 0 and is used for lookups by position.
        if (value.contains("-")) {
            String[] values = value.split("-");
            defaultvalue = Integer.parseInt(values[0]);
        } else {
            String[] values = value.split(",");
            for (int i = 0; i < values.length; i++) {
                itemslist.add(values[i]);
            }
        }


        // Colour 1 or more excludes against the next group. Width "1-33", group "05,09", next
        // group "12": each pass resets selectedIndexes to [11] and selects index 4, then 8;
        // afterwards index 11 is disabled.
        if (type.getColor() != null && !type.getColor().equals("") && Integer.parseInt(type.getColor()) >= 1) { //红球互斥

            if (getSelectedItems(nunmberIndex) != null && getSelectedItems(nunmberIndex).length > 0) {

                for (int n = 0; n < getSelectedItems(nunmberIndex).length; n++) {
                    item.selectedIndexes = new ArrayList<>();
                    for (int k = 0; k < getSelectedItems(nunmberIndex + 1).length; k++) {

                        item.selectedIndexes.add(Integer.valueOf(getSelectedItems(nunmberIndex + 1)[k].trim()) - defaultvalue);
                    }
                    item.setItemSelected(Integer.valueOf(getSelectedItems(nunmberIndex)[n].trim()) - defaultvalue, true);
                }
            }

            if (getSelectedItems(nunmberIndex + 1) != null && getSelectedItems(nunmberIndex + 1).length > 0) {

                for (int m = 0; m < getSelectedItems(nunmberIndex + 1).length; m++) {

                    // In the last group the next group's lookup is out of range and returns an
                    // empty array, so nothing is disabled.
                    item.setItemEnabled(Integer.valueOf(getSelectedItems(nunmberIndex + 1)[m].trim()) - defaultvalue, false);

                }
            }


        } else if (type.getExtra() != null && !type.getExtra().equals("") && Integer.parseInt(type.getExtra()) >= 1) { //胆拖拖码互斥

            // Extra 1 or more mirrors the colour case against the previous group; for group 0 that
            // lookup uses index -1 and yields nothing.
            if (getSelectedItems(nunmberIndex) != null && getSelectedItems(nunmberIndex).length > 0) {

                for (int n = 0; n < getSelectedItems(nunmberIndex).length; n++) {
                    item.selectedIndexes = new ArrayList<>();
                    for (int k = 0; k < getSelectedItems(nunmberIndex - 1).length; k++) {
                        item.selectedIndexes.add(Integer.valueOf(getSelectedItems(nunmberIndex - 1)[k].trim()) - defaultvalue);
                    }
                    item.setItemSelected(Integer.valueOf(getSelectedItems(nunmberIndex)[n].trim()) - defaultvalue, true);
                }
            }

            if (getSelectedItems(nunmberIndex - 1) != null && getSelectedItems(nunmberIndex - 1).length > 0) {

                for (int m = 0; m < getSelectedItems(nunmberIndex - 1).length; m++) {

                    item.setItemEnabled(Integer.valueOf(getSelectedItems(nunmberIndex - 1)[m].trim()) - defaultvalue, false);

                }
            }

        } else {
            // Plain columns just select each stored number, by offset for ranges or by position in
            // the comma list.
            if (getSelectedItems(nunmberIndex) != null && getSelectedItems(nunmberIndex).length > 0) {


                for (int k = 0; k < getSelectedItems(nunmberIndex).length; k++) {
                    // 默认选中的值
                    if (value.contains("-")) {
                        item.setItemSelected(Integer.valueOf(getSelectedItems(nunmberIndex)[k].trim()) - defaultvalue, true);
                    } else {
                        // Matches the stored text exactly, so "5" does not find "05"; indexOf then
                        // passes -1.
                        item.setItemSelected(itemslist.indexOf(getSelectedItems(nunmberIndex)[k]), true);
                    }
                }
            }
        }

    }

    /**
     * Read by initNumberPopup during onCreateView, so it must be set before the view is created to
     * affect the 快乐8 starting choice.
     */
    public void setLotteryConfig(LotteryOrder lotteryConfig) {
        this.lotteryConfig = lotteryConfig;
    }

}
