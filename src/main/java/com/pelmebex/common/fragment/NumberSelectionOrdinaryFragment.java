/*
 * Drives a lottery number-picking screen built from the drawInfo columns. showNumberPopup creates
 * one NumsView per column, or just one when TrendUtil.isJinuo is true, tags each view "red" or
 * "blue" and registers this fragment as its SelectionListener, so every tap reaches onSelected and
 * then updateSelectionSummary, which recomputes the bet count and the amount text. The selections
 * held by those views are the shared state the other methods read back: initAmountPopup and
 * showAmountPopup turn them into number strings, initNumberPopup classifies them as single or
 * compound, and getCopyText picks one of the build*Text methods by display name. bet, onEmptyCopy
 * and onEmptyFilter pass the result on, either as a LotteryOrder saved to the number library or
 * cart, or as extras returned to the caller or handed to FilterFragment. The fields multiple and
 * numsType are rewritten as side effects of showAmountPopup and initNumberPopup, so they are
 * current only right after those calls.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.database.MyNumsDbManager;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.core.view.NumsView;
import com.pelmebex.lotteryinfo.LotteryBase.LotteryType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mango.common.navigation.MultiTabActivity;

/**
 * 选号界面
 */
public class NumberSelectionOrdinaryFragment extends NumsSelectionBaseClass implements NumsView.SelectionListener {

    /**
     * Reset and set by each showAmountPopup call: 0 for a single ticket, 1 when any group is
     * compound, or a play-row value for isJinuo codes; saveMyNums and addToCart read it right
     * after calling showAmountPopup.
     */
    private int multiple = 0;
    /**
     * Holds the result of the last initNumberPopup call; no other method in this class writes it.
     */
    private int numsType = 0;

    /**
     * Empty override; in this class, views and their selections are discarded when showNumberPopup
     * rebuilds them.
     */
    @Override
    protected void clearSelection() {}

    /**
     * Fallback copy text for display names that getCopyText does not list. It writes a header from
     * the display name with a single or compound label, then one line per group with the group
     * title and its selected numbers separated by spaces. All red groups come before all blue
     * ones, whatever the view order. For example, a red group titled "A" with 3 and 7 selected and
     * no blue group gives the header followed by "\nA:3 7 ".
     */
    private String buildSelectionText() {
        String selectedShowNums = "";
        // initNumberPopup is called for its 0/1 result, which also overwrites numsType.
        String drawDesc = trendSpec.displayName + (initNumberPopup() == 0 ? "单式" : "复式") + " ";
        String redNums = "";
        String blueNums = "";
        if (numsViews != null && numsViews.size() > 0) {
            for (NumsView cult : numsViews) {
                if ("red".equals(cult.getTag())) {
                    redNums += "\n" + cult.titleView.getText() + ":";
                    for (int index = 0; index < cult.getSubItems().size(); index++) {
                        TextView selectNumberView = cult.getNumberItem(index);
                        if (selectNumberView.isSelected()) {
                            redNums += selectNumberView.getText() + " ";
                        }
                    }
                } else {
                    blueNums += "\n" + cult.titleView.getText() + ":";
                    for (int index = 0; index < cult.getSubItems().size(); index++) {
                        TextView selectNumberView = cult.getNumberItem(index);
                        if (selectNumberView.isSelected()) {
                            blueNums += selectNumberView.getText() + " ";
                        }
                    }
                }
            }
        }

        // An empty colour string stays empty, so a colour with no groups adds nothing to the text.
        if (TextUtils.isEmpty(redNums)) {
            redNums = selectedShowNums;
        }
        if (TextUtils.isEmpty(blueNums)) {
            blueNums = selectedShowNums;
        }
        return drawDesc + redNums + blueNums;
    }

    /**
     * Copy text for the display name that getCopyText routes here. A first pass marks the ticket
     * compound as soon as any one group has two or more selections. A second pass writes each
     * group's title and selections. Two groups with one pick each stay single, while one group
     * with 4 and 9 selected makes the whole ticket compound.
     */
    private String buildSingleMultipleText() {
        String redNums = "";
        String blueNums = "";
        boolean singular = true;
        if (this.numsViews != null && this.numsViews.size() > 0) {
            for (NumsView cult : this.numsViews) {
                int sel = 0;
                for (int index = 0; index < cult.getSubItems().size(); index++) {
                    TextView selectNumberView = cult.getNumberItem(index);
                    if (selectNumberView.isSelected()) {
                        sel++;
                        if (sel > 1) {
                            singular = false;
                        }
                    }
                }
            }
        }
        // The label sits after a space here, while buildSelectionText writes it directly after the
        // display name.
        String prefixPage = trendSpec.displayName + (singular ? " 单式" : " 复式") + " ";

        if (numsViews != null && numsViews.size() > 0) {
            for (NumsView cult : numsViews) {
                if ("red".equals(cult.getTag())) {
                    redNums += "\n" + cult.titleView.getText() + ": ";
                    for (int index = 0; index < cult.getSubItems().size(); index++) {
                        TextView selectNumberView = cult.getNumberItem(index);
                        if (selectNumberView.isSelected()) {
                            redNums += selectNumberView.getText() + " ";
                        }
                    }
                } else {
                    blueNums += "\n" + cult.titleView.getText() + ": ";
                    for (int index = 0; index < cult.getSubItems().size(); index++) {
                        TextView selectNumberView = cult.getNumberItem(index);
                        if (selectNumberView.isSelected()) {
                            blueNums += selectNumberView.getText() + " ";
                        }
                    }
                }
            }
        }

        // 七星彩，去除数据中的中文
        redNums = redNums.replace("一", "1").replace("二", "2").replace("三", "3").
                replace("四", "4").replace("五", "5").replace("六", "6");
        blueNums = blueNums.replace("七", "7");

        if (TextUtils.isEmpty(redNums)) {
            redNums = "";
        }
        if (TextUtils.isEmpty(blueNums)) {
            blueNums = "";
        }
        // The result ends with the one-times multiplier line and a trailing newline;
        // buildRedBlueText and buildDirectText end without the newline.
        return (prefixPage + redNums + blueNums ) + "\n" + "1倍" + "\n";
    }

    /**
     * Copy text for the red/blue display names listed in getCopyText. Group headings are fixed
     * labels chosen by display name rather than the view titles. The header's single or compound
     * label comes from initNumberPopup, except for one display name, where it is derived from the
     * play row.
     */
    private String buildRedBlueText() {
        String drawDesc;
        // For this name the header shows the play row through CommonUtils.formatIndexLabel. It is
        // single only when the total picked across all groups equals numberPopup.selectedRow: with
        // row 5, five picks are single and seven are compound.
        if ("快乐8".equals(trendSpec.displayName)) {
            int actualNumbersSize = 0;
            if (numsViews != null && numsViews.size() > 0) {
                for (NumsView cult : numsViews) {
                    actualNumbersSize += cult.getSelectCount();
                }
            }
            drawDesc = trendSpec.displayName + " " + CommonUtils.formatIndexLabel(numberPopup.selectedRow, false)
                    + (actualNumbersSize == numberPopup.selectedRow ? "单式" : "复式");
        } else {
            drawDesc = trendSpec.displayName + (initNumberPopup() == 0 ? " 单式" : " 复式");
        }
        String selectedShowNums = "";
        String redNums = "";
        String blueNums = "";
        if (numsViews != null && numsViews.size() > 0) {
            for (NumsView cult : numsViews) {
                if ("red".equals(cult.getTag())) {
                    // The red heading has one label for the first-branch name, another for the two
                    // names in the inner test, and a default for every other name.
                    redNums += "\n" + ("快乐8".equals(trendSpec.displayName)
                            ? "选号 " : (trendSpec.displayName.equals("双色球") || trendSpec.displayName.equals("七乐彩") ? "红球 " : "前区 "));
                    for (int index = 0; index < cult.getSubItems().size(); index++) {
                        TextView selectNumberView = cult.getNumberItem(index);
                        if (selectNumberView.isSelected()) {
                            redNums += selectNumberView.getText() + " ";
                        }
                    }
                } else {
                    // The blue heading uses one label for a single display name and a default for
                    // all others.
                    blueNums += "\n" + (trendSpec.displayName.equals("双色球") ? "蓝球 " : "后区 ");
                    for (int index = 0; index < cult.getSubItems().size(); index++) {
                        TextView selectNumberView = cult.getNumberItem(index);
                        if (selectNumberView.isSelected()) {
                            blueNums += selectNumberView.getText() + " ";
                        }
                    }
                }
            }
        }

        if (TextUtils.isEmpty(redNums)) {
            redNums += selectedShowNums;
        }

        if (TextUtils.isEmpty(blueNums)) {
            blueNums += selectedShowNums;
        }
        return (drawDesc + redNums + blueNums) + "\n" + "1倍";
    }

    /**
     * Copy text for positional digit games. Each red group adds its title followed by its selected
     * digits with no separator, and blue groups are skipped. The ticket is compound when any red
     * group has more than one digit selected.
     */
    private String buildDirectText() {
        String redNums = "";
        boolean singular = true;
        if (numsViews != null && numsViews.size() > 0) {
            for (NumsView cult : numsViews) {
                if ("red".equals(cult.getTag())) {
                    redNums += "\n" + cult.titleView.getText() + ":";
                    int sel = 0;
                    for (int index = 0; index < cult.getSubItems().size(); index++) {
                        TextView selectNumberView = cult.getNumberItem(index);
                        if (selectNumberView.isSelected()) {
                            sel++;
                            if (sel > 1) {
                                singular = false;
                            }
                            // Digits are appended back to back, so a group with 1 and 5 selected
                            // adds "15".
                            redNums += selectNumberView.getText();
                        }
                    }
                }
            }
        }

        String selectedShowNums = "";
        // normalizeText is applied to the display name only in this builder.
        String drawDesc = CommonUtils.normalizeText(trendSpec.displayName)
                + (singular ? " 直选单式" : " 直选复式");

        String selectedNumberText = drawDesc
                + (TextUtils.isEmpty(redNums) ? selectedShowNums : redNums);
        selectedNumberText += "\n" + "1倍";
        // 单式处理 去除掉 万千百十个
        if (singular) {
            if (trendSpec.displayName.equals("排列五")) {
                // 去除掉 万千百十个
                selectedNumberText = selectedNumberText.replace("万位:", "选号 ").replace("\n千位:", "").replace("\n百位:", "").replace("\n十位:", "").replace("\n个位:", "");
            } else {
                // 去除掉百十个
                selectedNumberText = selectedNumberText.replace("百位:", "选号 ").replace("\n十位:", "").replace("\n个位:", "");
            }
        }
        // The replacement runs on the whole text, so it rewrites the display name in the header as
        // well.
        selectedNumberText = selectedNumberText.replace("排列三", "排列3");
        return selectedNumberText;
    }

    /**
     * 保持选号
     */
    private void saveMyNums() {
        // showAmountPopup runs first because it recomputes multiple, which the LotteryOrder
        // constructor reads on the next line.
        String amountText = showAmountPopup();
        LotteryOrder order = new LotteryOrder(trendSpec.code, this.customIssue, multiple, amountText);
        if (getLotteryConfig() != null) {
            // When a config is present, its status is carried over to the new order.
            order.status = getLotteryConfig().status;
        }
        MyNumsDbManager mMyNumsDb = new MyNumsDbManager(getActivity());
        mMyNumsDb.addRecord(MyNumsDbManager.getTableName(), order);
        // When the screen serves the "mynums" name with a config, the new record is added, then
        // the config's record is deleted and the activity closes. In every other case a library
        // dialog is shown for the code.
        if ("mynums".equals(getLotteryName()) && getLotteryConfig()!=null) {
            mMyNumsDb.deleteRecord(getLotteryConfig());
            getActivity().finish();
        }else{
            CommonDialogs.showNumberLibraryDialog(getActivity(), trendSpec.code);
        }
    }

    /**
     * Wraps the current order in a one-element list and hands it, with pendingRefresh and
     * fallbackText, to CommonDialogs.saveLotteryNote. As in saveMyNums, showAmountPopup runs first
     * so that multiple is current.
     */
    private void addToCart() {
        String amountText = showAmountPopup();
        List<LotteryOrder> list = new ArrayList<LotteryOrder>();
        list.add(new LotteryOrder(trendSpec.code, this.customIssue, multiple, amountText));
        CommonDialogs.saveLotteryNote(getContext(), pendingRefresh, trendSpec.code, this.fallbackText, list);
    }

    /**
     * With pendingRefresh set, the order goes straight to addToCart. Otherwise a dialog offers two
     * actions. The first saves to the number library, asking for an issue through
     * showCustomIssueDialog when customIssue is empty and saving from that dialog's listener. The
     * second adds to the cart.
     */
    @Override
    protected void bet() {
        if(pendingRefresh){
            addToCart();
        }else {
            CommonDialogs.showNoteAndNumLibraryDialog(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(customIssue)) {
                        showCustomIssueDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                saveMyNums();
                            }
                        });
                    } else {
                        saveMyNums();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addToCart();
                }
            });
        }
    }

    @Override
    protected boolean isSelectionValid() {
        // Only the first view's count is tested. The result is false when that group has nothing
        // selected, and true when numsViews is null or empty.
        if (numsViews != null) {
            Iterator<NumsView> iterator = numsViews.iterator();
            if (iterator.hasNext() && iterator.next().getSelectCount() <= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void updateSelectionSummary() {
        // This clears nothing. It recounts the selections, computes the bet
        // count and amount, and writes the summary text; every selection change comes here through
        // onSelected().
        int[] selectCountArray = {};
        // Red and blue picks are totalled separately for the summary text, while selectCountArray
        // keeps each group's count in view order.
        int blueCount = 0;
        int redCount = 0;
        if (numsViews != null && numsViews.size() > 0){
            selectCountArray = new int[numsViews.size()];
            for (int a = 0; a < numsViews.size(); a++) {
                NumsView numsView = numsViews.get(a);
                if("red".equals(numsView.getTag()))
                    redCount += numsView.getSelectCount();
                else
                    blueCount += numsView.getSelectCount();
                selectCountArray[a] = numsView.getSelectCount();
            }
        }

        // The bet count is the product over all groups of combination(selected, required). For
        // isJinuo codes the required size is the play row; otherwise isRedAt chooses the red
        // minimum or the blue minimum. Factors of 28 and 2, for example, give 56 bets and an
        // amount of 112, since the amount is count times 2.
        int count = 1;
        for (int a = 0; a < selectCountArray.length; a++) {
            if(TrendUtil.isJinuo(trendSpec.code) ) {
                count *= combination(selectCountArray[a], numberPopup.selectedRow);  //直选
            }else{
                count *= combination(selectCountArray[a], isRedAt(a) ? getFirstRangeValue(drawInfo) : getSecondRangeLow(drawInfo));
            }
            // 计算总数
            if (selectCountArray[a] == 0)
                count = 0;
        }

        String selectedText;
        // Names outside this list get a red-only summary, with slightly different spacing for one
        // name; names in the list also show the blue count, in blue.
        if(!TrendUtil.getLotteryName(lotteryData.getName()).equals("双色球")
                && !TrendUtil.getLotteryName(lotteryData.getName()).equals("大乐透")
                && !TrendUtil.getLotteryName(lotteryData.getName()).equals("东方6+1")
                && !TrendUtil.getLotteryName(lotteryData.getName()).equals("浙江体彩6加1")
                && !TrendUtil.getLotteryName(lotteryData.getName()).equals("黑龙江体彩6+1")
                && !TrendUtil.getLotteryName(lotteryData.getName()).equals("黑龙江P62")
                ){
            if(TrendUtil.getLotteryName(lotteryData.getName()).equals("快乐8")) {
                selectedText = "<font color='#999999'>" + "已选:" + "</font>"+"  红球" +
                        "<font color = \"red\"> " + redCount + "</font>"+ "个，共" +
                        "<font color = \"red\">" + count + "</font>" + "注，合计" +
                        "<font color = \"red\">¥" + count * 2+ "</font>";
            }else {
                selectedText = "<font color='#999999'>" + "已选:" + "</font>" + "   红球" +
                        "<font color = \"red\"> " + redCount + "</font>" + "个 共" +
                        "<font color = \"red\"> " + count + "</font>" + "注  合计" +
                        "<font color = \"red\"> ¥" + count * 2 + "</font>";
            }
        }else{
            selectedText = "<font color='#999999'>" + "已选:" + "</font>" + "  红球" +
                    "<font color = \"red\"> " + redCount + "</font>" +
                    "个，蓝球"+ "<font color = \"blue\">" + blueCount + "</font>" +
                    "个，共" + "<font color = \"red\">" + count + "</font>" + "注，合计" +
                    "<font color = \"red\">¥" + count * 2+ "</font>";
        }

        hasSelectedView.setText(Html.fromHtml(selectedText));
        // The count is stored in lastClickTime only while hasFilterView is visible, and
        // onEmptyCopy compares that stored value with its 10000 limit.
        if (hasFilterView.getVisibility() == View.VISIBLE) {
            lastClickTime = count;
            hasFilterView.setText(Html.fromHtml(selectedText));
        }
    }

    // 已选号码：红球以逗号分隔，蓝球前加“+”
    protected String initAmountPopup() {

        // Red numbers from all red groups are joined by commas, and each blue group adds a '+'
        // followed by its numbers, so reds 01 and 05 with blue 09 give "01,05+09". Dropping the
        // last character after each group removes the trailing comma. For a blue group with
        // nothing selected, it removes the lone '+', so that group adds nothing.
        String redText = "";
        String blueText = "";
        if (numsViews != null && numsViews.size() > 0){
            for (int a = 0; a < numsViews.size(); a++) {
                NumsView numsView = numsViews.get(a);
                if("red".equals(numsView.getTag())){
                    for (int index = 0; index < numsView.getSubItems().size(); index++) {
                        TextView selectNumberView = numsView.getNumberItem(index);
                        if (selectNumberView.isSelected()) {
                            redText += selectNumberView.getText() + ",";
                        }
                    }
                    if (!TextUtils.isEmpty(redText)) {
                        redText = redText.substring(0, redText.length() - 1);
                    }
                }else{
                    blueText += "+";
                    for (int index = 0; index < numsView.getSubItems().size(); index++) {
                        TextView selectNumberView = numsView.getNumberItem(index);
                        if (selectNumberView.isSelected()) {
                            blueText += selectNumberView.getText() + ",";
                        }
                    }
                    if (!TextUtils.isEmpty(blueText)) {
                        blueText = blueText.substring(0, blueText.length() - 1);
                    }
                }
            }
        }
        String selectedText = "";
        selectedText += TextUtils.isEmpty(redText) ? "" : redText;
        selectedText += TextUtils.isEmpty(blueText) ? "" : blueText;
        return selectedText;
    }

    protected int initNumberPopup() {
        // Only the first two '+' parts are used, and each is counted by splitting on commas. With
        // red count 6 and blue count 1, "01,02,03,04,05,06+07" gives 0 and seven reds give 1. An
        // empty part still splits into one element, since "".split(",") returns a single empty
        // string.
        String[] numbers = initAmountPopup().split("\\+");
        String firstPart = "";
        if(numbers.length > 0)
            firstPart = numbers[0];
        String secondPart = "";
        if(numbers.length > 1)
            secondPart = numbers[1];
        // For "快乐8" the type is the chosen play row, not 0 or 1. Elsewhere 0 means single: the red
        // count equals redCount and the blue count equals blueCount or is absent. Anything
        // else is 1. The numsType field is updated as a side effect.
        if ("快乐8".equals(trendSpec.displayName)) {
            numsType = numberPopup.selectedRow;
        }else{
            numsType = (firstPart.split(",").length == trendSpec.redCount && (secondPart.split(",").length == trendSpec.blueCount || TextUtils.isEmpty(secondPart)))?0:1;
        }
        return numsType;
    }

    // 生成投注号码串，复式时每组号码加括号
    protected String showAmountPopup() {
        // Resetting on each call keeps an earlier compound or play-row value from carrying into
        // the next order.
        multiple = 0;
        String amountText = "";
        if (numsViews != null && numsViews.size() > 0) {

            List<String> pairs = new ArrayList<String>();
            List<String> pairs2 = new ArrayList<String>();
            // hasFushi turns true once any group has more picks than the minimum parsed from its
            // column value. It switches the output to parenthesised groups and sets multiple to 1.
            boolean hasFushi = false;

            for (int a = 0; a < numsViews.size(); a++) {
                NumsView numsView = numsViews.get(a);
                if ("red".equals(numsView.getTag())) {
                    ArrayList<Integer> selectedNumbers = numsView.getSelectIndexs();// 选号结果
                    String ekey = "";
                    for (int i = 0; i < selectedNumbers.size(); i++) {
                        String oneLo = numsView.getNumberItem(selectedNumbers.get(i)).getText().toString();
                        ekey += oneLo + (i < selectedNumbers.size() - 1 ? "," : "");
                    }
                    pairs.add(ekey);

                    SelectionNums.SelectionType.SelectionColumn selectionModel = drawInfo.getColumns().get(a);
                    String value = selectionModel.getValue();
                    // The minimum is the integer before the first ',' when the value contains one,
                    // otherwise before the first '-', so "5-12" gives 5. Text that is not a number
                    // makes Integer.parseInt throw NumberFormatException.
                    int selectedLeastLength = Integer.parseInt(value.contains(",") ? value.split(",")[0] : value.split("-")[0]);
                    if (TrendUtil.isJinuo(trendSpec.code)) {
                        // For isJinuo codes, multiple carries the play row, plus 10 when more
                        // numbers are picked than the row needs: row 5 with 5 picks gives 5, and
                        // with 7 picks gives 15. This branch leaves hasFushi unchanged.
                        multiple = (numsView.getSelectCount() > numberPopup.selectedRow ? (numberPopup.selectedRow+10) : numberPopup.selectedRow);
                    } else if (!hasFushi && numsView.getSelectCount() > selectedLeastLength) {
                        hasFushi = true;
                    }

                } else {
                    ArrayList<Integer> selectedNumbers = numsView.getSelectIndexs();// 选号结果
                    // For the code matched by TrendUtil.isDongfang6Jia1, each selected index picks
                    // one of these twelve names in place of the item text.
                    String[] zodiacs = new String[]{"鼠","牛","虎","兔","龙","蛇","马","羊","猴","鸡","狗","猪"};
                    String ekey = "";
                    for (int i = 0; i < selectedNumbers.size(); i++) {
                        String oneLo2 = TrendUtil.isDongfang6Jia1(trendSpec.code) ? zodiacs[selectedNumbers.get(i)] : numsView.getNumberItem(selectedNumbers.get(i)).getText().toString();
                        ekey += oneLo2 + (i < selectedNumbers.size() - 1 ? "," : "");
                    }
                    pairs2.add(ekey);

                    SelectionNums.SelectionType.SelectionColumn selectionColumn = drawInfo.getColumns().get(a);
                    String value = selectionColumn.getValue();
                    int selectedLeastLength = Integer.parseInt(value.contains(",") ? value.split(",")[0] : value.split("-")[0]);
                    if (!hasFushi && numsView.getSelectCount() > selectedLeastLength) {
                        hasFushi = true;
                    }
                }
            }

            // Compound form wraps each group in parentheses and joins red and blue with '+': one
            // red group 1,2,3 and one blue group 4,5 give "(1,2,3)+(4,5)", while the single form
            // gives "1,2,3+4,5". When isHighRange(drawInfo) is true, the plain form is used even
            // for a compound ticket.
            if (hasFushi && !isHighRange(drawInfo)) {
                for (int a = 0; a < pairs.size(); a++) {
                    amountText += "(";
                    amountText += pairs.get(a);
                    amountText += (a < pairs.size() - 1 ? "," : "") + ")";
                }
                amountText += (pairs2.size() > 0 ? "+" : "");
                for (int a = 0; a < pairs2.size(); a++) {
                    amountText += "(";
                    amountText += pairs2.get(a);
                    amountText += (a < pairs2.size() - 1 ? "," : "") + ")";
                }
            } else {
                for (int a = 0; a < pairs.size(); a++) {
                    amountText += pairs.get(a);
                    amountText += (a < pairs.size() - 1 ? "," : "");
                }
                amountText += (pairs2.size() > 0 ? "+" : "");
                for (int a = 0; a < pairs2.size(); a++) {
                    amountText += pairs2.get(a);
                    amountText += (a < pairs2.size() - 1 ? "," : "");
                }
            }
            // Any compound ticket sets multiple to 1, replacing the isJinuo value set in the loop.
            if (hasFushi) {
                multiple = 1;
            }

        }
        return amountText;
    }

    /**
     * Rebuilds the whole picking area from drawInfo, dropping the previous views and their
     * selections. Each column gets a divider and a NumsView tagged by the column's default value.
     * For isJinuo codes, column selectedRow - 1 supplies the label and colour, and the loop stops
     * after the first view.
     */
    public void showNumberPopup() {
        numsLayout.removeAllViews();
        this.numsViews.clear();
        for (int a = 0; a < drawInfo.getColumns().size(); a++) {
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) ResourceUtil.getDimenById(R.dimen.dimens_10_dp));
            View divider2 = new View(getContext());
            divider2.setLayoutParams(params2);
            divider2.setBackgroundColor(ResourceUtil.getColorById(R.color.app_background));
            numsLayout.addView(divider2);

            // For isJinuo codes the column is chosen by the play row, so numberPopup.selectedRow
            // must be at least 1 and within the column list.
            if (drawInfo
                    .getColumns()
                    .get(TrendUtil.isJinuo(trendSpec.code) ? numberPopup.selectedRow - 1 : a)
                    .getDefaultValue().equals("red")) {
                final NumsView numsView = NumsView.createDefault(getActivity());
                numsView.setTag("red");
                // The third argument is true for red views and false for the blue views built
                // below.
                numsView.addNumberRangeWithFlag(parseRangePair(drawInfo)[0], parseRangePair(drawInfo)[1], true, isHighRange(drawInfo));
                numsView.setTitleBar(
                        drawInfo.getColumns().get (
                                TrendUtil.isJinuo(trendSpec.code) ? numberPopup.selectedRow - 1 : a
                        ).getLabel(),
                         drawInfo.getColumns().get(
                                 TrendUtil.isJinuo(trendSpec.code) ? numberPopup.selectedRow - 1 : a
                         ).getAlign(),
                        R.drawable.yao, new View.OnClickListener() {
                            // The shake button fills this view at random with the required count,
                            // the play-row minimum for isJinuo codes and the red minimum
                            // otherwise, then vibrates.
                            @Override
                            public void onClick(View arg0) {
                                // 摇一摇随机选号
                                if (TrendUtil.isJinuo(trendSpec.code)) {
                                    numsView.selectRandomNums(parseRangeLowAt(numberPopup.selectedRow - 1, drawInfo));
                                } else {
                                    numsView.selectRandomNums(getFirstRangeValue(drawInfo));
                                }
                                // 摇晃震动
                                openNumberCreate();
                            }
                        }, TrendUtil.isJinuo(trendSpec.code) ? new View.OnClickListener() {
                    // This second listener, created only for isJinuo codes, opens numberPopup by
                    // the tapped view, shifted up and left by two thirds of the view's size.
                    @Override
                    public void onClick(View v) {
                        if (numberPopup != null) {
                            numberPopup.showAsDropDown(v, -v.getWidth() / 3 * 2, -v.getHeight() / 3 * 2);
                        }
                    }
                } : null, numberPopup.selectedRow);

                numsView.adjustItemSpacing();
                // When selectedNums is non-empty, the preset numbers for column a are applied to
                // the new view.
                if (!TextUtils.isEmpty(selectedNums)) {
                    applyItemRanges(
                            drawInfo.getColumns().get(a),
                            numsView,
                            a);
                }
                numsView.setSelectionListener(this);
                numsLayout.addView(numsView);
                numsViews.add(numsView);
            } else {
                final NumsView numsView = NumsView.createDefault(getActivity());
                numsView.setTag("blue");
                // Blue items depend on the lottery name: zodiac items for one name, a fixed 0 to
                // 14 range for another, an upper bound of 1 for a third, and otherwise the range
                // from parseRangeBy.
                if (TrendUtil.getLotteryName(lotteryData.getName()).equals("东方6+1")) {
                    numsView.addZodiacItems();
                } else if ("qixingcai".equals(lotteryData.getName())) {
                    numsView.addNumberRangeWithFlag(0, 14, false, isHighRange(drawInfo));
                } else {
                    numsView.addNumberRangeWithFlag(parseRangeBy(drawInfo,true)[0], (lotteryData.getName().equals("heilongjiang_fucaip62") ? 1 : parseRangeBy(drawInfo,true)[1]), false, isHighRange(drawInfo));
                }
                numsView.setTitleBarWithListener(
                        drawInfo.getColumns().get(
                                TrendUtil.isJinuo(trendSpec.code) ? numberPopup.selectedRow - 1 : a
                        ).getLabel(),
                        drawInfo.getColumns().get(
                                TrendUtil.isJinuo(trendSpec.code) ? numberPopup.selectedRow - 1 : a
                        ).getAlign(),
                        R.drawable.yao,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // 摇一摇随机选号
                                numsView.selectRandomNums(getSecondRangeLow(drawInfo));

                                // 摇晃震动
                                openNumberCreate();
                            }
                        });

                numsView.adjustItemSpacing();
                if (!TextUtils.isEmpty(selectedNums)) {
                    applyItemRanges(
                            drawInfo.getColumns().get(a),
                            numsView,
                            a);
                }
                numsView.setSelectionListener(this);

                numsLayout.addView(numsView);
                numsViews.add(numsView);
            }

            if (TrendUtil.isJinuo(trendSpec.code)) {
                break;
            }

        }
    }

    /**
     * Short vibration after a shake-button pick; nothing happens when vibrator is null.
     */
    protected void openNumberCreate() {
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
    }

    @Override
    public void vibrateAndRefresh(boolean shake) {

        // Nothing happens while enabled is false. Otherwise all views are rebuilt and filled with
        // random numbers, the trend counts are refreshed, and the miss-marker preference is
        // reapplied, defaulting to hidden.
        if( !enabled ) return ;

        if (shake) {
            // 摇晃震动
            if (vibrator != null) {
                vibrator.vibrate(50);
            }
        }

        // Rebuilding first means the random pick replaces any earlier selection instead of adding
        // to it.
        showNumberPopup();

        // 随机选号
        if (numsViews != null && numsViews.size() > 0) {
            for (int a = 0; a < numsViews.size(); a++) {
                NumsView numsView = numsViews.get(a);
                if (numsView.getTag().toString().contains("red")) {
                    if (TrendUtil.isJinuo(trendSpec.code)) {
                        numsView.selectRandomNums(parseRangeLowAt(numberPopup.selectedRow - 1, drawInfo));
                    } else {
                        numsView.selectRandomNums(getFirstRangeValue(drawInfo));
                    }
                } else {
                    numsView.selectRandomNums(getSecondRangeLow(drawInfo));
                }
            }
        }

        refreshWithCounts(counts, blueCounts, countMatrix, 1);
        // 标记遗漏
        boolean showMiss = PrefsHelper.getInstance().getBooleanOrDefault("_vct_show_miss", false);
        setMissVisible(showMiss);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view from this second base call is the one returned, and the number views are built
        // after it.
        View within = super.onCreateView(inflater, container, savedInstanceState);

        showNumberPopup();

        //走势过滤按钮
        updateTrendViewVisibility();

        // 多选基数
        hasSelectedView.setText(Html
                .fromHtml("共" + "<font color = \"red\">" + 0 + "</font>" + "注 合计" + "<font color = \"red\">¥"
                        + 0 + "</font>"));
        refreshTotal();

        return within;
    }

    /**
     * With preset numbers the full summary is computed; without them only hasFilterView is reset
     * to zero.
     */
    private void refreshTotal() {
        if(!TextUtils.isEmpty(selectedNums)){
            updateSelectionSummary();
        }else{
            hasFilterView.setText(Html.fromHtml("共"+ "<font color = \"red\">" + 0	+ "</font>" +"注 合计" +"<font color = \"red\">¥"+ 0 +"</font>"));
        }
    }

    /**
     * The filter button is visible only when the lottery type for trendSpec.code appears in
     * lotteryTypes.
     */
    private void updateTrendViewVisibility() {
        boolean hasTrend = false;
        for (LotteryType type : this.lotteryTypes) {
            if (type == TrendUtil.getLotteryType(trendSpec.code)) {
                hasTrend = true;
                break;
            }
        }
        if (hasTrend) {
            filterBtn.setVisibility(View.VISIBLE);
        } else {
            filterBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getSelectedText() {
        // Returns an empty string when the picks meet the minimums, and otherwise the message to
        // show. A two-view red-then-blue layout is checked against the red minimum, and against
        // the blue minimum only when TrendUtil.TrendConfig.isBlueOnly is true. Any other layout
        // checks each view against the play row for isJinuo codes, against the red minimum for
        // names accepted by TrendUtil.isLotteryName, and for at least one pick.
        if (numsViews != null && numsViews.size() > 0) {
            if ( numsViews.size()==2 && numsViews.get(0).getTag().equals("red") && numsViews.get(1).getTag().equals("blue")) {
                if (numsViews.get(0).getSelectCount() < getFirstRangeValue(drawInfo)){  // red
                    return "需要至少选择" + getFirstRangeValue(drawInfo) + "个红球";
                } else if (TrendUtil.TrendConfig.isBlueOnly(trendSpec) && (numsViews.get(1).getSelectCount() < getSecondRangeLow(drawInfo))) {  // blue
                    return "需要至少选择" + getSecondRangeLow(drawInfo) + "个蓝球";
                } else {
                    return "";
                }
            }
            // The first failing view decides the message, and the views after it are not checked.
            for (NumsView cult : numsViews) {
                if (TrendUtil.isJinuo(trendSpec.code)) {
                    if (cult.getSelectCount() < numberPopup.selectedRow) {
                        return  "(" + CommonUtils.formatIndexLabel(numberPopup.selectedRow, false) + "玩法)" + "至少选择" + numberPopup.selectedRow + "个号码";
                    }
                } else if (TrendUtil.isLotteryName(TrendUtil.getLotteryName(lotteryData.getName()))){
                    if (cult.getSelectCount() < getFirstRangeValue(drawInfo)){
                        return "至少选择" + getFirstRangeValue(drawInfo) + "个号码";
                    }
                }

                if (cult.getSelectCount() < 1) {
                    return  "每个位置至少选择一个号码";
                }
            }
        }

        return "";
    }

    @Override
    protected void onEmptyFilter() {
        // FilterFragment receives the code, the single or compound type, the plain number string,
        // the custom issue and the issue format. Calling initNumberPopup here also updates
        // numsType.
        Bundle args = new Bundle();
        args.putString(NumberSelectionMainFragment.LOTTERY_KEY_ARG, trendSpec.code);
        args.putInt(NumberSelectionMainFragment.NUMS_TYPE_ARG, initNumberPopup());
        args.putString(NumberSelectionMainFragment.NUMS_ARG, initAmountPopup());
        args.putString("issue", customIssue);
        args.putString("issue_format", lotteryData.getIssue());
        MultiTabActivity.startFragment(getActivity(), FilterFragment.class, args);
    }

    @Override
    protected String getCopyText() {
        // Picks the copy-text builder by display name; names not listed here use
        // buildSelectionText.
        if ("双色球".equals(trendSpec.displayName) || "大乐透".equals(trendSpec.displayName)
                || "七乐彩".equals(trendSpec.displayName) || "快乐8".equals(trendSpec.displayName)) {
            return buildRedBlueText();
        } else if ("福彩3D".equals(trendSpec.displayName) || "排列三".equals(trendSpec.displayName) || "排列五".equals(trendSpec.displayName)) {
            return buildDirectText();
        } else if ("七星彩".equals(trendSpec.displayName)) {
            return buildSingleMultipleText();
        }
        return buildSelectionText();
    }

    @Override
    protected void onEmptyCopy() {
        // Refuses when the last stored count is over 10000 bets. Otherwise it returns the same
        // extras that onEmptyFilter builds to the calling activity with RESULT_OK and finishes it.
        if (lastClickTime > 10000) {
            showMessageDialog("选号注数不可超过1万注");
        } else {
            // 返回投注信息
            Intent intent = new Intent();
            Bundle bdl = new Bundle();
            bdl.putString(NumberSelectionMainFragment.LOTTERY_KEY_ARG, trendSpec.code);
            bdl.putInt(NumberSelectionMainFragment.NUMS_TYPE_ARG, initNumberPopup());
            bdl.putString(NumberSelectionMainFragment.NUMS_ARG, initAmountPopup());
            bdl.putString("issue", customIssue);
            bdl.putString("issue_format", lotteryData.getIssue());
            intent.putExtras(bdl);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onSelected(NumberView numberView, int total) {
        // Every pick change on any view recomputes the summary; numberView and total are not used.
        updateSelectionSummary();
    }

    /**
     * An index out of range counts as not red, so updateSelectionSummary() applies the blue minimum to it.
     */
    private boolean isRedAt(int groupIndex) {
        if(numsViews != null && numsViews.size() > 0 && groupIndex >= 0 && groupIndex < numsViews.size()) {
            NumsView numsView = numsViews.get(groupIndex);
            // A view counts as red when its tag text contains "red", which matches the tags set in
            // showNumberPopup.
            return numsView.getTag().toString().contains("red");
        }
        return false;
    }
}
