/*
 * Builds the number-picking panels of a lottery bet screen and reads the picks back out. The
 * constructor finds the game in LotteryGameConfig whose title equals gameCode. It takes that
 * game's first item as the current option and the item's icon string as the default selection.
 * buildPanels empties the container and the caller's numsViews list. It then adds one NumsView per
 * sub-item of the current option, or one or two linked panels for "组六" and "组三", each followed by
 * a divider and optionally preselected. collectSelection walks numsViews, joins the picks into
 * comma strings, and either returns them or shows a warning and returns null, so buildPanels must
 * run first.
 */
package com.pelmebex.common.util;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.model.GameCategory;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.core.view.NumsView;

import java.util.ArrayList;

public class BetPanel implements NumsView.SelectionListener {
    private GameCategory currentPlay;
    private GameCategory.GameItem currentOption;
    /**
     * Preselection string: parts separated by "+", each holding comma-separated numbers and, for
     * splitField, "&"-separated fields.
     */
    private String defaultSelection;
    private String gameCode;
    /**
     * Owned by the caller; buildPanels clears it and refills it in on-screen order, and
     * collectSelection and setMaxSelectCount iterate it.
     */
    private ArrayList<NumsView> numsViews;
    private LinearLayout container;
    private String currentLabel;
    protected Vibrator vibrator = null;
    /**
     * Set by buildPanels; for "fucai3d" it makes collectSelection read panels by their title text.
     */
    private boolean multiMode = false;
    private Context context;

    public BetPanel(Context context, LinearLayout container, ArrayList<NumsView> numsViews, String gameCode) {
        this.context = context;
        this.container = container;
        this.numsViews = numsViews;
        this.gameCode = gameCode;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Runs here so currentOption is set before buildPanels reads its sub-items; if no title
        // matches gameCode, all four fields stay null.
        initPlay();

    }

    /**
     * Uses the values of the sort-th "+" part as panel indices with no offset, e.g. "1,3+5" with
     * sort 0 selects indices 1 and 3; a value that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void selectBalls(String selection, int sort, NumsView numsView) {
        String[] parts = splitPart(sort, selection).split(",");
        for (int i = 0; i < parts.length; i++) {
            numsView.setItemSelected(Integer.parseInt(parts[i]), true);

        }
    }

    /**
     * Like applyPreselect but without subtracting one; addGroupViews passes its sortLength, so for
     * "组六" (length 1) this reads the first "&" field of the first "+" part.
     */
    private void selectIndices(String selection, int sort, NumsView numsView) {
        int itemIndex;
        if (splitField(sort, selection) != null && splitField(sort, selection).length > 0) {
            for (int j = 0; j < splitField(sort, selection).length; j++) {
                itemIndex = Integer.valueOf(splitField(sort, selection)[j].toString());
                numsView.setItemSelected(itemIndex, true);
            }
        }
    }


    private void addDivider() {
        // add a space
        View divider = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams height is in raw pixels, so the gap is 20 px at any screen density.
        params.height = 20;
        divider.setLayoutParams(params);
        divider.setBackgroundColor(ResourceUtil.getColorById(R.color.color_f5f5f5));
        container.addView(divider);
    }

    private ArrayList<GameCategory> getPlays() {
        return LotteryGameConfig.getInstance().getGames();
    }

    public String getDefaultSelection() {
        return defaultSelection;
    }

    /**
     * The first game whose title matches wins and the break ends the scan; that game needs at
     * least one item, since item 0 supplies the option, the default selection (its icon) and the
     * label (its code).
     */
    protected void initPlay() {
        for (int i = 0; i < getPlays().size(); i++) {
            final GameCategory game = getPlays().get(i);
            if (game.getTitle().equals(gameCode)) {
                currentPlay = game;
                currentOption = game.getItems().get(0);
                defaultSelection = game.getItems().get(0).getIcon();
                currentLabel = game.getItems().get(0).getCode();
                setCurrentPlay(currentPlay);
                setCurrentOption(currentOption);
                setDefaultSelection(defaultSelection);
                setCurrentLabel(currentLabel);
                break;
            }


        }

    }

    // 震动
    public void vibrate() {
        // One 50 ms pulse, skipped when no vibrator service was returned.
        if (vibrator != null) {
            vibrator.vibrate(50);
        }

    }

    /**
     * The label picks the layout: "组六" gives one red panel, "组三" a dan and a tuo panel. Any other
     * label gives one panel per sub-item, using the red or blue range, count, title and hint
     * according to the sub-item's unit. Sub-items with units red, red, blue yield three panels
     * with sort 0, 1 and 2.
     */
    public void buildPanels(int redMaxNum, int redMinNum, int redCanSelectCount, int blueMaxNum, int blueMinNum, int blueCanSelectCount, boolean canSelectZero, String defaultSelection, String redTitleLeft, String blueTitleLeft, int titleRightStyle, String redHint, String blueHint, String label, boolean multiMode) {

        this.multiMode = multiMode;
        // Clearing both first keeps numsViews matching the container and stops repeated calls from
        // stacking panels.
        clearContainer(container);
        clearViews(numsViews);
        if (label.equals("组六")) {
            addGroupViews(redMaxNum, redMinNum, redCanSelectCount, canSelectZero, defaultSelection, titleRightStyle, 1, label);
        } else if (label.equals("组三")) {
            addGroupViews(redMaxNum, redMinNum, redCanSelectCount, canSelectZero, defaultSelection, titleRightStyle, 2, label);
        } else {
            for (int i = 0; i < currentOption.getSubItems().size(); i++) {
                if (currentOption.getSubItems().get(i).getUnit().equals("red")) {
                    addNumsView(redMaxNum, redMinNum, true, canSelectZero, i, redTitleLeft, redHint, redCanSelectCount, defaultSelection, titleRightStyle);
                } else {
                    addNumsView(blueMaxNum, blueMinNum, false, canSelectZero, i, blueTitleLeft, blueHint, blueCanSelectCount, defaultSelection, titleRightStyle);
                }
            }
        }

    }

    public GameCategory getCurrentPlay() {
        return currentPlay;
    }

    public String getCurrentLabel() {
        return currentLabel;
    }

    public void setDefaultSelection(String defaultSelection) {
        this.defaultSelection = defaultSelection;
    }

    public String splitPart(int sort, String defaultSelection) {
        String[] parts = defaultSelection.split("\\+");
        String redPart = parts.length > 0 ? parts[0] : "";
        String bluePart = parts.length > 1 ? parts[1] : "";
        String centerPart = parts.length > 2 ? parts[2] : "";
        if (sort == 0) {
            return redPart;
        } else if (sort == 1) {
            return bluePart;
        } else if (sort == 2) {
            return centerPart;
        } else {
            return null;
        }
    }

    /**
     * Builds the panel for sub-item number sort, tags it with that sub-item's unit and appends it
     * with a divider. Non-red units in digit games outside the four listed codes get
     * addZodiacItems instead of a number range. "heilongjiang_fucaip62" gets its lower bound
     * forced to 1.
     */
    private void addNumsView(final int maxNum, final int minNum, boolean pRed, boolean canSelectZero, int sort, String titleLeft, String hint, final int redCanSelectCount, String defaultSelection, int titleRightStyle) {

        final NumsView numsView = NumsView.createDefault(this.context);
        numsView.setTag(currentOption.getSubItems().get(sort).getUnit());
        if (currentOption.getSubItems().get(sort).getUnit().equals("red")) {
            numsView.addNumberRangeWithFlag(maxNum, minNum, pRed, canSelectZero);
        } else {
            if (TrendUtil.isDigitCode(gameCode) && !"zhejiang_ticai6jia1".equals(gameCode) && !"heilongjiang_fucaip62".equals(gameCode) && !"heilongjiang_ticai6jia1".equals(gameCode) && !"qixingcai".equals(gameCode)) {
                numsView.addZodiacItems();

            } else {
                numsView.addNumberRangeWithFlag(maxNum, gameCode.equals("heilongjiang_fucaip62") ? 1 : minNum, pRed, canSelectZero);
            }
        }


        //set the header
        numsView.setTitleBarWithListener(TextUtils.isEmpty(titleLeft) ? currentOption.getSubItems().get(sort).getCode() : titleLeft, TextUtils.isEmpty(hint) ? "(" + currentOption.getSubItems().get(sort).getHint() + ")" : hint, titleRightStyle, titleRightStyle == 0 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The random pick uses whatever count buildPanels passed as redCanSelectCount,
                // which is the blue count for blue panels; with titleRightStyle 0 no listener is
                // attached.
                numsView.selectRandomNums(redCanSelectCount);
                vibrate();
            }
        });

        //set max selected numbers
        numsView.setSelectAmountMax(redCanSelectCount);
        // "fucai3d" reads the sort-th "+" part as direct indices. Other games read splitField
        // field 1 for red panels and field 3 for blue panels as 1-based numbers. Panels with other
        // units stay unselected.
        if (!TextUtils.isEmpty(defaultSelection)) {
            if (gameCode.equals("fucai3d")) {
                selectBalls(defaultSelection, sort, numsView);
            } else {
                if (currentOption.getSubItems().get(sort).getUnit().equals("red")) {
                    applyPreselect(defaultSelection, numsView, 1);
                } else if (currentOption.getSubItems().get(sort).getUnit().equals("blue")) {
                    applyPreselect(defaultSelection, numsView, 3);
                }
            }
        }
        // add a listener to listening to selection of numbers
        numsView.setSelectionListener(this);
        // add to our container
        this.container.addView(numsView);
        // add a divider to make nice space
        addDivider();
        // Appended after the view is added so list order equals on-screen order, which sets the
        // order of blue picks in collectSelection.
        numsViews.add(numsView);
    }


    /**
     * Builds sortLength red panels sharing one number range. Tags are "red" for "组六", otherwise
     * "red_dan" for the first and "red_tuo" for the second. Titles and hints are fixed strings.
     * These panels get their own listener instead of this class.
     */
    private void addGroupViews(final int maxNum, final int minNum, final int redCanSelectCount, boolean canSelectZero, String defaultSelection, int titleRightStyle, int sortLength, String groupType) {
        for (int k = 0; k < sortLength; k++) {
            final NumsView numsView = NumsView.createDefault(this.context);
            numsView.setTag(groupType.endsWith("组六") ? "red" : (k == 0 ? "red_dan" : "red_tuo"));
            numsView.addNumberRangeWithFlag(maxNum, minNum, true, canSelectZero);
            numsView.setTitleBarWithListener(groupType.equals("组六") ? "红球号码" : (k == 0 ? "重号" : "单号"), groupType.equals("组六") ? "选择3-6个号码" : "选择1-3个号码", titleRightStyle, titleRightStyle == 0 ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numsView.selectRandomNums(redCanSelectCount);
                    vibrate();
                }
            });

            numsView.setSelectAmountMax(redCanSelectCount);
            if (!TextUtils.isEmpty(defaultSelection) && groupType.equals("组三")) {
                applySelection(defaultSelection, k, numsView);
            } else if (!TextUtils.isEmpty(defaultSelection) && groupType.equals("组六")) {
                selectIndices(defaultSelection, sortLength, numsView);
            }
            // A click in one panel hands the other the list from getSelectIndexs. It disables the
            // same index there while the clicked item is selected and re-enables it when
            // deselected, so a number cannot sit in both. A "red"-tagged panel matches neither
            // branch.
            numsView.setSelectionListener(new NumsView.SelectionListener() {
                @Override
                public void onSelected(NumberView clickedView, int index) {
                    if (numsView.getTag().equals("red_dan")) {
                        for (final NumsView tuoView : numsViews) {
                            if ("red_tuo".equals(tuoView.getTag())) {
                                tuoView.selectedIndexes = numsView.getSelectIndexs();
                                tuoView.setItemEnabled(index, !clickedView.isSelected());
                            }
                        }

                    } else if (numsView.getTag().equals("red_tuo")) {
                        for (final NumsView danView : numsViews) {
                            if ("red_dan".equals(danView.getTag())) {
                                danView.selectedIndexes = numsView.getSelectIndexs();
                                danView.setItemEnabled(index, !clickedView.isSelected());
                            }
                        }

                    }
                }
            });
            this.container.addView(numsView);
            addDivider();
            numsViews.add(numsView);
        }

    }

    /**
     * Values are 1-based, so field "03,07" selects indices 2 and 6; nothing happens when
     * splitField returns null.
     */
    private void applyPreselect(String selection, NumsView nv, int sort) {
        int itemIndex;
        if (splitField(sort, selection) != null && splitField(sort, selection).length > 0) {
            for (int i = 0; i < splitField(sort, selection).length; i++) {
                itemIndex = Integer.valueOf(splitField(sort, selection)[i].toString()) - 1;
                nv.setItemSelected(itemIndex, true);

            }

        }

    }

    /**
     * The dan panel selects the first "+" part and disables the second, and the tuo panel does the
     * reverse. For "1,2+5" the dan panel selects 1 and 2 and disables 5, while the tuo panel
     * selects 5 and disables 1 and 2.
     */
    public void applySelection(String defaultSelection, int sortLength, NumsView numsView) {
        String[] redNums = splitPart(0, defaultSelection).split(",");
        String[] tuoNums = splitPart(1, defaultSelection).split(",");
        if (numsView.getTag().equals("red_dan")) {
            applyDanTuo(numsView, redNums, tuoNums);
        } else {
            applyDanTuo(numsView, tuoNums, redNums);
        }

    }

    /**
     * Leaves selectedIndexes holding the other panel's numbers, the same thing the click listener
     * in addGroupViews stores, then disables those numbers here.
     */
    private void applyDanTuo(NumsView numsView, String[] redNums, String[] tuoNums) {
        for (int i = 0; i < redNums.length; i++) {
            numsView.setItemSelected(Integer.parseInt(redNums[i]), true);
            numsView.selectedIndexes = new ArrayList<Integer>();
            for (int j = 0; j < tuoNums.length; j++) {
                numsView.selectedIndexes.add(Integer.parseInt(tuoNums[j]));
            }
        }
        selectNumbers(numsView, tuoNums);
    }

    private void selectNumbers(NumsView numsView, String[] tuoNums) {
        for (int i = 0; i < tuoNums.length; i++) {
            numsView.setItemEnabled(Integer.parseInt(tuoNums[i]), false);
        }
    }


    private void clearContainer(LinearLayout container) {
        container.removeAllViews();
    }

    private void clearViews(ArrayList<NumsView> numsViews) {
        numsViews.clear();
    }

    /**
     * Empty, so clicks on panels built by addNumsView trigger nothing in this class.
     */
    @Override
    public void onSelected(NumberView clickedView, int index) {

    }

    public void setCurrentPlay(GameCategory currentPlay) {
        this.currentPlay = currentPlay;
    }

    public GameCategory.GameItem getCurrentOption() {
        return currentOption;
    }

    public void setCurrentOption(GameCategory.GameItem currentOption) {
        this.currentOption = currentOption;
    }

    public void setCurrentLabel(String currentLabel) {
        this.currentLabel = currentLabel;
    }

    /**
     * Makes a random pick on every panel: maxRedCount on panels whose tag contains "red", which
     * includes "red_dan" and "red_tuo", and maxBlueCount on the rest.
     */
    public void setMaxSelectCount(int maxRedCount, int maxBlueCount) {
        // 修改红球蓝球已选择个数
        if (numsViews != null && numsViews.size() > 0) {
            for (int i = 0; i < numsViews.size(); i++) {
                NumsView numsView = numsViews.get(i);
                if (numsView.getTag().toString().contains("red")) {
                    numsView.selectRandomNums(maxRedCount);
                } else {
                    numsView.selectRandomNums(maxBlueCount);
                }
            }

        }

    }

    /**
     * 直接点击选号
     */
    public String[] collectSelection(TrendUtil.TrendConfig trendConfig) {
        // For "fucai3d" in multi mode, panels are sorted by title into hundreds, tens and ones,
        // the "红球号码" group or the "重号"/"单号" pair. In every other case "red"-tagged panels feed
        // redBalls and all others feed blueBalls.
        NumsView itemView;
        TextView numberItem;
        String redBalls = "";
        String blueBalls = "";
        String dupBalls = "";
        String singleBalls = "";
        String geBall = "";
        String shiBall = "";
        String baiBall = "";
        boolean isGe = false;
        boolean isDan = false;
        if (gameCode.equals("fucai3d") && multiMode) {
            if (numsViews != null && numsViews.size() > 0) {
                for (int i = 0; i < numsViews.size(); i++) {
                    itemView = numsViews.get(i);
                    if (itemView.titleView.getText().equals("个位")) {
                        geBall = joinSelected(itemView, geBall);
                    } else if (itemView.titleView.getText().equals("十位")) {
                        shiBall = joinSelected(itemView, shiBall);
                    } else if (itemView.titleView.getText().equals("百位")) {
                        baiBall = joinSelected(itemView, baiBall);
                    } else if (itemView.titleView.getText().equals("红球号码")) {
                        redBalls = joinSelected(itemView, redBalls);
                        isGe = true;
                    } else if (itemView.titleView.getText().equals("重号")) {
                        dupBalls = joinSelected(itemView, dupBalls);
                        isDan = true;
                    } else if (itemView.titleView.getText().equals("单号")) {
                        singleBalls = joinSelected(itemView, singleBalls);
                        isDan = true;
                    }
                }

            }
        } else {
            if (numsViews != null && numsViews.size() > 0) {
                for (int i = 0; i < numsViews.size(); i++) {
                    itemView = numsViews.get(i);

                    // Red labels keep a trailing comma until the return statement trims it.
                    if ("red".equals(itemView.getTag())) {
                        for (int j = 0; j < itemView.getSubItems().size(); j++) {
                            numberItem = itemView.getNumberItem(j);
                            if (numberItem.isSelected()) {
                                redBalls += numberItem.getText() + ",";
                            }
                        }
                    } else {
                        // Separates this panel's picks from earlier blue panels: picks 02, then 03
                        // and 04, give "02," trimmed to "02", then "02,03,04," trimmed to
                        // "02,03,04". An empty panel's added comma is trimmed again.
                        if (!TextUtils.isEmpty(blueBalls)) {
                            blueBalls += ",";
                        }
                        for (int j = 0; j < itemView.getSubItems().size(); j++) {
                            numberItem = itemView.getNumberItem(j);
                            if (numberItem.isSelected()) {
                                blueBalls += numberItem.getText() + ",";
                            }
                        }
                        if (!TextUtils.isEmpty(blueBalls)) {
                            blueBalls = blueBalls.substring(0, blueBalls.length() - 1);
                        }
                    }


                }


            }

        }
        // isGe is checked before isDan; with neither set, all three position strings must be
        // non-empty and are returned hundreds first.
        if (gameCode.equals("fucai3d") && multiMode) {
            if (isGe) {
                if (redBalls.split(",").length < 3) {
                    showWarning(context, "最少选择3个红球");
                    return null;
                } else {
                    return new String[]{redBalls};
                }
            } else if (isDan) {
                if (dupBalls.length() <= 0) {
                    showWarning(context, "重号最少选择1个红球");
                    return null;
                }
                if (singleBalls.length() <= 0) {
                    showWarning(context, "单号最少选择1个红球");
                    return null;
                }
                return new String[]{dupBalls, singleBalls};
            } else {
                if (geBall.length() <= 0) {
                    showWarning(context, "个位最少选择1个红球");
                    return null;
                }
                if (shiBall.length() <= 0) {
                    showWarning(context, "十位最少选择1个红球");
                    return null;
                }
                if (baiBall.length() <= 0) {
                    showWarning(context, "百位最少选择1个红球");
                    return null;
                }

                return new String[]{baiBall, shiBall, geBall};
            }

        } else {
            // The emptiness check matters because "".split(",") has length 1 and would count as
            // one red ball.
            if ((TextUtils.isEmpty(redBalls) ? 0 : redBalls.split(",").length) < trendConfig.redCount) {
                showWarning(context, "请选择" + trendConfig.redCount + "个红球");
                return null;
            }
            // A blueCount of 0 skips this check, and codes matched by TrendUtil.isGuangdong36Xuan7
            // pass with too few blue picks.
            if (trendConfig.blueCount == 0 ? false : (TextUtils.isEmpty(blueBalls) || blueBalls.split(",").length < trendConfig.blueCount)) {
                if (!TrendUtil.isGuangdong36Xuan7(trendConfig.code)) {
                    showWarning(context, "请选择" + trendConfig.blueCount + "个蓝球");
                    return null;
                }

            }
            // "01,05," becomes "01,05"; blue was already trimmed per panel.
            return new String[]{TextUtils.isEmpty(redBalls) ? "" : redBalls.substring(0, redBalls.length() - 1), !TextUtils.isEmpty(blueBalls) ? blueBalls : ""};
        }
    }

    /**
     * Starting from "" with labels 1 and 4 selected, this returns "1,4".
     */
    public String joinSelected(NumsView numsView, String balls) {
        TextView numberItem;
        for (int j = 0; j < numsView.getSubItems().size(); j++) {
            numberItem = numsView.getNumberItem(j);
            if (numberItem.isSelected()) {
                balls += numberItem.getText() + ",";
            }
        }


        if (!TextUtils.isEmpty(balls)) {
            balls = balls.substring(0, balls.length() - 1);
        }
        return balls;


    }


    /**
     * 提示信息
     */
    private void showWarning(Context context, String content) {
        // Nothing is shown when displayDialog returns null; the "确定" button only dismisses the
        // dialog.
        final CommonDialog dialog = CommonDialog.displayDialog(context, "温馨提醒", content, "确定", true);
        if (dialog != null) {
            dialog.setOkButton("确定", 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.showSplit();
        }
    }

    /**
     * 选择的号码
     */
    public String[] splitField(int sort, String defaultSelection) {
        String[] dans = new String[0];
        String[] tuos = new String[0];
        String[] splitField = defaultSelection.split("\\+");
        String highField = splitField.length > 0 ? splitField[0] : null;
        String smallField = splitField.length > 1 ? splitField[1] : null;
        String redRed = null;
        String redBlue = null;
        String blueRed = null;
        String blueBlue = null;
        if (!TextUtils.isEmpty(highField))
            dans = highField.split("&");
        if (!TextUtils.isEmpty(smallField))
            tuos = smallField.split("&");

        String redDewSelection = dans.length > 0 ? dans[0] : null;
        String blueDewSelection = dans.length > 1 ? dans[1] : null;
        String redTuoSelection = tuos.length > 0 ? tuos[0] : null;
        String blueTuoSelection = tuos.length > 1 ? tuos[1] : null;
        if (sort == 1) {
            if (!TextUtils.isEmpty(redDewSelection)) {
                redRed = redDewSelection;
                return redRed.split(",");
            }
        } else if (sort == 2) {
            if (!TextUtils.isEmpty(blueDewSelection)) {
                blueRed = blueDewSelection;
                return blueRed.split(",");
            }

        } else if (sort == 3) {
            if (!TextUtils.isEmpty(redTuoSelection)) {
                redBlue = redTuoSelection;
                return redBlue.split(",");
            }

        } else if (sort == 4) {
            if (!TextUtils.isEmpty(blueTuoSelection)) {
                blueBlue = blueTuoSelection;
                return blueBlue.split(",");
            }

        }
        return null;
    }

}
