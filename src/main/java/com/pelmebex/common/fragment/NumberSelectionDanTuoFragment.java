/*
 * Builds and runs the dan/tuo number-picking screen. showAmountPopup turns each drawInfo column
 * into a tagged NumsView row in numsViews, and each row's listener keeps its dan and tuo partner
 * rows exclusive and refreshes the ticket count. updateSelectionSummary counts selections per tag
 * to price the bet. initNumberPopup, initAmountPopup, openNumberCreate and showNumberPopup turn
 * the same rows into strings for saving, the cart, the filter screen, returned results and
 * copying. onCreateView must set numberPopup.selectedRow before showAmountPopup runs, because
 * special lotteries read it for ranges, hints and counts.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.database.MyNumsDbManager;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.core.view.NumsView;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.MultiTabActivity;

/**
 * Works on numsViews, drawInfo, trendSpec and numberPopup, which are inherited from
 * NumsSelectionBaseClass. Rows added by showAmountPopup each get one of six tags: red, blue,
 * red_dan, red_tuo, blue_dan or blue_tuo.
 */
public class NumberSelectionDanTuoFragment extends NumsSelectionBaseClass implements NumsView.SelectionListener {
    /**
     * Used only under "组三" in vibrateAndRefresh. It starts at 11, and each row's pickRandomNum
     * receives the current value and replaces it with its return, so the value is carried from row
     * to row and from one shake to the next.
     */
    int pickCountThree = 11;
    /**
     * Used only by autoSelectRow under "组三". Shaking row 0 stores its pickRandomInRange result in
     * lastIndexBlue, and shaking row 1 stores it in lastIndexRed. A comparison with the starting
     * value 11 decides what the other row's resetItems receives.
     */
    int lastIndexRed = 11, lastIndexBlue = 11;

    /**
     * Fallback copy text for games getCopyText does not format specially. The normalized
     * displayName header is followed by one labelled line per row, and each selected number is
     * followed by two spaces. Under "组三" the dan and tuo rows get the repeat/single labels
     * instead. With two numbers A and B selected in a red_dan row, that row adds a newline, its
     * label, then "A  B  ".
     */
    private String showNumberPopup() {
        StringBuilder stringBuilder = new StringBuilder("" + CommonUtils.normalizeText(trendSpec.displayName) + "选号: ");
        // With no rows, only the header is returned.
        if (numsViews != null && numsViews.size() > 0) {
            for (int i = 0; i < numsViews.size(); i++) {
                NumsView numsView = numsViews.get(i);
                // getTag() is compared with equals, so every row must carry a tag. showAmountPopup
                // sets one on every row it creates.
                if (numsView.getTag().equals("red")) {
                    stringBuilder.append("\n红球:");
                } else if (numsView.getTag().equals("blue")) {
                    stringBuilder.append("\n蓝球:");
                } else if (numsView.getTag().equals("red_dan")) {
                    if (drawInfo.getName().equals("组三")) {
                        stringBuilder.append("\n重码:");
                    } else {
                        stringBuilder.append("\n红球胆码:");
                    }
                } else if (numsView.getTag().equals("red_tuo")) {
                    if (drawInfo.getName().equals("组三")) {
                        stringBuilder.append("\n单码:");
                    } else {
                        stringBuilder.append("\n红球拖码:");
                    }
                } else if (numsView.getTag().equals("blue_dan")) {
                    stringBuilder.append("\n蓝球胆码:");
                } else if (numsView.getTag().equals("blue_tuo")) {
                    stringBuilder.append("\n蓝球拖码:");
                }
                // Rows with an unrecognised tag still add their numbers, with no label line in
                // front.
                for (com.pelmebex.core.view.NumberView numberView : numsView.getSubItems()) {
                    if (numberView.isSelected())
                        stringBuilder.append(numberView.getText() + "  ");
                }

            }
        }
        return stringBuilder.toString();
    }

    /**
     * Builds the text that getCopyText passes to its formatters. For most games the header is the
     * name plus " 胆拖", followed by one labelled line of space-separated numbers per row. For the
     * three names tested right after, the header is dropped and each row becomes a bare line of
     * digits, which is then reshaped below into single tickets or into a header plus the digit
     * lines. Every path ends with a multiplier line.
     */
    private String openNumberCreate() {
        StringBuilder str = new StringBuilder("" + trendSpec.displayName + " 胆拖");

        if (trendSpec.displayName.equals("排列三") || trendSpec.displayName.equals("排列五") || trendSpec.displayName.equals("福彩3D")) {
            // Starting from an empty builder lets each row's digits sit on their own line with
            // nothing before them.
            str = new StringBuilder();
        }

        if (numsViews != null && numsViews.size() > 0) {
            for (int i = 0; i < numsViews.size(); i++) {
                NumsView numsView = numsViews.get(i);
                if (numsView.getTag().equals("red")) {
                    if (!trendSpec.displayName.equals("排列三") && !trendSpec.displayName.equals("排列五") && !trendSpec.displayName.equals("福彩3D")) {
                        str.append("\n红");
                    } else {
                        str.append("\n");
                    }
                } else if (numsView.getTag().equals("blue")) {
                    str.append("\n蓝球 ");
                } else if (numsView.getTag().equals("red_dan")) {
                    if (!trendSpec.displayName.equals("排列三") && !trendSpec.displayName.equals("排列五") && !trendSpec.displayName.equals("福彩3D")) {
                        if (trendSpec.displayName.equals("大乐透")) {
                            str.append("\n前胆 ");
                        } else {
                            str.append("\n红胆 ");
                        }
                    } else {
                        str.append("\n");
                    }
                } else if (numsView.getTag().equals("red_tuo")) {
                    if (!trendSpec.displayName.equals("排列三") && !trendSpec.displayName.equals("排列五") && !trendSpec.displayName.equals("福彩3D")) {
                        if (trendSpec.displayName.equals("大乐透")) {
                            str.append("\n前拖 ");
                        } else {
                            str.append("\n红拖 ");
                        }
                    } else {
                        str.append("\n");
                    }
                } else if (numsView.getTag().equals("blue_dan")) {
                    if (trendSpec.displayName.equals("大乐透")) {
                        str.append("\n后胆 ");

                    } else {
                        str.append("\n蓝球胆码:");

                    }
                } else if (numsView.getTag().equals("blue_tuo")) {
                    if (trendSpec.displayName.equals("大乐透")) {
                        str.append("\n后拖 ");

                    } else {
                        str.append("\n蓝球拖码:");

                    }
                }

                for (com.pelmebex.core.view.NumberView numberView : numsView.getSubItems()) {
                    if (numberView.isSelected()) {
                        if (numsView.getTag().equals("red_dan")) {
                            str.append(numberView.getText().toString());
                        } else {
                            str.append(numberView.getText());
                        }

                        // For the three digit-line games no separator is written, so selecting 1,
                        // 2 and 3 in one row leaves "123". The rebuilt builder holds the same
                        // text.
                        if (trendSpec.displayName.equals("排列三") || trendSpec.displayName.equals("排列五") || trendSpec.displayName.equals("福彩3D")) {
                            str = new StringBuilder("" + str.toString());
                        } else {
                            str.append(" ");
                        }
                    }
                }
            }
            // Under "组三" each digit of the first row is paired with each digit of the second row.
            // The first digit is doubled and the second is appended, giving one single ticket per
            // pair, and this path returns early. It assumes the trimmed text has at least two
            // lines.
            if (trendSpec.displayName.equals("排列三") || trendSpec.displayName.equals("排列五") || trendSpec.displayName.equals("福彩3D")) {
                if (drawInfo.getName().equals("组三")) {
                    StringBuilder str2 = new StringBuilder();
                    // The text is "\n<row0 digits>\n<row1 digits>", so after trim and split,
                    // element 0 holds the first row and element 1 the second. With first row "12"
                    // and second row "5", the loops emit tickets 115 and 225.
                    String array[] = str.toString().trim().split("\n");
                    for (int i = 0; i < array[0].length(); i++) {
                        String temp = String.valueOf(array[0].charAt(i));
                        for (int j = 0; j < array[1].length(); j++) {
                            if (trendSpec.displayName.equals("排列三")) {
                                str2.append("排列3 组选单式");
                            } else if (trendSpec.displayName.equals("排列五")) {
                                str2.append("排列5 组选单式");
                            } else if (trendSpec.displayName.equals("福彩3D")) {
                                str2.append("福彩3D 组选单式");
                            }
                            str2.append("\n选号 ");
                            str2.append(temp).append(temp).append(String.valueOf(array[1].charAt(j)));
                            str2.append("\n1倍\n\n");
                        }
                    }
                    return str2.toString();
                }
                String head = "";
                // Exactly three characters after trim counts as one single ticket, for example
                // "123" with a single-ticket header. Anything longer is labelled with the play
                // name plus "复式" and keeps its leading newline, so the header ends up on a line of
                // its own.
                if (str.toString().trim().length() == 3) {
                    if (trendSpec.displayName.equals("排列三")) {
                        head = "排列3 组选单式";
                    } else if (trendSpec.displayName.equals("排列五")) {
                        head = "排列5 组选单式";
                    } else if (trendSpec.displayName.equals("福彩3D")) {
                        head = "福彩3D 组选单式";
                    }
                    str = new StringBuilder(head + "\n选号 " + str.toString().trim());

                } else {
                    if (trendSpec.displayName.equals("排列三")) {
                        head = "排列3 " + drawInfo.getName() + "复式";
                    } else if (trendSpec.displayName.equals("排列五")) {
                        head = "排列5 " + drawInfo.getName() + "复式";
                    } else if (trendSpec.displayName.equals("福彩3D")) {
                        head = "福彩3D " + drawInfo.getName() + "复式";
                    }
                    str = new StringBuilder(head + "" + str.toString());
                }
            }
        }

        // Adds the multiplier line to both the labelled form and the reshaped digit form.
        return str.toString() + "\n" + "1倍\n";
    }

    /**
     * Stores the current pick in the user's saved-numbers table. The selection is serialized with
     * initNumberPopup and wrapped in a LotteryOrder together with customIssue and the play type.
     */
    private void saveToMyNums() {
        String numberPopupText = initNumberPopup();
        int playType;
        if (TrendUtil.isJinuo(trendSpec.code)) {
            // Special lotteries encode the pick count into the play type. For example, selectedRow 10
            // gives 30. Under 组三 the type is 3, under 组六 it is 4, and any other play is 2.
            // addSelectionToCart uses the same mapping and must stay in step with this one.
            playType = numberPopup.selectedRow + 20;
        } else if (drawInfo.getName().equals("组三")) {
            playType = 3;
        } else if (drawInfo.getName().equals("组六")) {
            playType = 4;
        } else {
            playType = 2;
        }
        // The amount is copied from the lottery config only when one exists. Otherwise it stays at
        // whatever the LotteryOrder constructor sets.
        LotteryOrder order = new LotteryOrder(trendSpec.code, customIssue, playType, numberPopupText);
        if (getLotteryConfig() != null) {
            order.amount = getLotteryConfig().amount;
        }
        MyNumsDbManager nums = new MyNumsDbManager(getActivity());
        // When the screen was opened from "mynums" with a config, the new record is written first
        // and the config's old record is then deleted, so an edit replaces the old entry and
        // closes the screen. Any other caller gets the number-library dialog.
        nums.addRecord(MyNumsDbManager.getTableName(), order);
        if ("mynums".equals(getLotteryName()) && getLotteryConfig() != null) {
            nums.deleteRecord(getLotteryConfig());
            getActivity().finish();
        } else {
            CommonDialogs.showNumberLibraryDialog((Context) getActivity(), trendSpec.code);
        }
    }


    /**
     * Sends the current pick to the cart through saveLotteryNote. It uses the same play-type
     * mapping as saveToMyNums, but it sets no amount and passes a single-element list.
     */
    private void addSelectionToCart() {


        String numberPopupText = initNumberPopup();
        int playType;
        if (TrendUtil.isJinuo(trendSpec.code)) {
            playType = numberPopup.selectedRow + 20;
        } else if (drawInfo.getName().equals("组三")) {
            playType = 3;
        } else if (drawInfo.getName().equals("组六")) {
            playType = 4;
        } else {
            playType = 2;
        }
        LotteryOrder order = new LotteryOrder(trendSpec.code, customIssue, playType, numberPopupText);
        List<LotteryOrder> orders = new ArrayList<LotteryOrder>();
        orders.add(order);
        CommonDialogs.saveLotteryNote(getContext(), pendingRefresh, trendSpec.code, fallbackText, orders);
    }

    /**
     * Selection handling happens in the per-row listeners set in showAmountPopup, so this
     * interface method does nothing.
     */
    @Override
    public void onSelected(NumberView numberView, int position) {

    }

    /**
     * Shows filterBtn only when the lottery type for trendSpec.code appears in lotteryTypes. An
     * empty array hides it.
     */
    private void updateFilterVisibility() {
        boolean flag = false;
        for (int i = 0; i < lotteryTypes.length; i++) {
            if (lotteryTypes[i] == TrendUtil.getLotteryType(trendSpec.code)) {
                flag = true;
                break;
            }
        }
        if (flag) {
            filterBtn.setVisibility(View.VISIBLE);
        } else {
            filterBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the zero summary into hasFilterView when no preset numbers were passed in. Otherwise
     * the full summary is computed from the rows.
     */
    private void updateBetSummary() {
        if (!TextUtils.isEmpty(selectedNums)) {
            updateSelectionSummary();
        } else {
            hasFilterView.setText(Html.fromHtml("共<font color = \"red\">0</font>注 合计<font color = \"red\">¥0</font>"));
        }
    }

    /**
     * Each row needs at least one selection. A null numsViews, or an empty one, counts as valid.
     */
    @Override
    protected boolean isSelectionValid() {
        if (numsViews != null) {
            for (NumsView v : numsViews) {
                if (v.getSelectCount() <= 0) return false;
            }
        }
        return true;
    }

    /**
     * If pendingRefresh is set, the pick goes straight to the cart. Otherwise the user chooses
     * between saving to "my numbers" and the cart. Saving first asks for an issue when customIssue
     * is empty, and only runs saveToMyNums from that dialog's click.
     */
    @Override
    protected void bet() {
        if (pendingRefresh) {
            addSelectionToCart();
        } else {
            CommonDialogs.showNoteAndNumLibraryDialog(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(customIssue)) {
                        showCustomIssueDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveToMyNums();
                            }
                        });
                    } else {
                        saveToMyNums();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSelectionToCart();
                }
            });
        }
    }

    /**
     * Left empty. Rows are cleared through resetSelection or resetItems in vibrateAndRefresh and
     * autoSelectRow.
     */
    @Override
    protected void clearSelection() {

    }

    /**
     * Only counts selections per tag, computes the ticket count, and renders the summary at ¥2
     * per ticket. No selection is cleared.
     */
    @Override
    protected void updateSelectionSummary() {
        // Counts are summed per tag, so two rows with the same tag add together.
        int numbRed = 0;
        int numbBlue = 0;
        int numbRedDan = 0;
        int numbRedTou = 0;
        int numbBlueDan = 0;
        int numbBlueTou = 0;
        if (numsViews != null && numsViews.size() > 0) {
            for (NumsView numsView : numsViews) {
                if (numsView.getTag().equals("red")) {
                    numbRed += numsView.getSelectCount();
                } else if (numsView.getTag().equals("blue")) {
                    numbBlue += numsView.getSelectCount();
                } else if (numsView.getTag().equals("red_dan")) {
                    numbRedDan += numsView.getSelectCount();
                } else if (numsView.getTag().equals("red_tuo")) {
                    numbRedTou += numsView.getSelectCount();
                } else if (numsView.getTag().equals("blue_dan")) {
                    numbBlueDan += numsView.getSelectCount();
                } else if (numsView.getTag().equals("blue_tuo")) {
                    numbBlueTou += numsView.getSelectCount();
                }
            }
        }
        // Stays 0 whenever a branch's guard fails, which renders as 0 tickets and ¥0.
        long lotteryCount = 0l;
        if (TrendUtil.getLotteryName(lotteryData.getName()).equals("大乐透")) {
            // All four dan/tuo rows must have picks. With 2 red dan, 6 red tuo and
            // parseRangeLowAt1 returning 5, the red factor is combination(6, 3). It is multiplied
            // by combination(blue tuo count, parseRangeLow).
            if (numbRedDan != 0 && numbRedTou != 0 && numbBlueDan != 0 && numbBlueTou != 0) {
                lotteryCount = combination(numbRedTou, parseRangeLowAt1(drawInfo) - numbRedDan) * combination(numbBlueTou, parseRangeLow(drawInfo));
            }
        } else if (TrendUtil.getLotteryName(lotteryData.getName()).equals("福彩3D") || TrendUtil.getLotteryName(lotteryData.getName()).equals("排列三")) {
            // "组六" counts only the plain red row, for example combination(5, 3) for five picks.
            // Other plays multiply combination(dan, 1) by combination(tuo, 1), so 2 dan and 3 tuo
            // give combination(2, 1) * combination(3, 1).
            if (drawInfo.getName().equals("组六")) {
                if (numbRed != 0) {
                    lotteryCount = combination(numbRed, 3);
                }
            } else {
                if (numbRedDan != 0 && numbRedTou != 0) {
                    lotteryCount = combination(numbRedDan, 1) * combination(numbRedTou, 1);
                }
            }

        } else if (TrendUtil.getLotteryName(lotteryData.getName()).equals("双色球")
                || TrendUtil.getLotteryName(lotteryData.getName()).equals("大乐透") || TrendUtil.getLotteryName(lotteryData.getName()).equals("东方6+1")
                || TrendUtil.getLotteryName(lotteryData.getName()).equals("浙江体彩6加1") || TrendUtil.getLotteryName(lotteryData.getName()).equals("黑龙江体彩6+1")
                || TrendUtil.getLotteryName(lotteryData.getName()).equals("黑龙江P62")) {
            // These games pair the red tuo row with the plain blue row. The red dan count only
            // lowers the number of tuo picks needed and is not checked here.
            if (numbBlue != 0 && numbRedTou != 0) {
                lotteryCount = combination(numbRedTou, parseRangeLowAt1(drawInfo) - numbRedDan) * combination(numbBlue, parseRangeLow(drawInfo));
            }
        } else {
            if (numbRedDan != 0 && numbRedTou != 0) {
                if (TrendUtil.isJinuo(trendSpec.code)) {
                    // Special lotteries take the pick size from numberPopup.selectedRow rather than
                    // from drawInfo. With selectedRow 10 and 3 dan, the tuo row supplies 7.
                    lotteryCount = combination(numbRedTou, numberPopup.selectedRow - numbRedDan);
                } else {
                    lotteryCount = combination(numbRedTou, parseRangeLowAt1(drawInfo) - numbRedDan);
                }
            }
        }

        // Each ticket is priced at 2, so 10 tickets render as ¥20. The font tags are turned into
        // styled text by Html.fromHtml.
        StringBuilder str = new StringBuilder();
        if (TrendUtil.getLotteryName(lotteryData.getName()).equals("福彩3D") || TrendUtil.getLotteryName(lotteryData.getName()).equals("排列三")) {
            if (drawInfo.getName().equals("组六")) {
                str.append("<font color='#999999'>已选:</font> 红球<font color = \"red\">")
                        .append(numbRed)
                        .append("</font>个，  共<font color = \"red\">")
                        .append(lotteryCount)
                        .append("</font>注，合计<font color = \"red\">¥")
                        .append(lotteryCount * 2)
                        .append("</font>");
            } else {
                // In this branch the dan count appears under the 重码 label and the tuo count under
                // the 胆码 label.
                str.append("<font color='#999999'>已选:</font> 红球重码<font color=\"red\">")
                        .append(numbRedDan)
                        .append("</font>个，红球胆码<font color=\"red\">  ")
                        .append(numbRedTou)
                        .append("</font>个，  共<font color=\"red\">  ")
                        .append(lotteryCount)
                        .append("</font>注，合计<font color=\"red\">¥")
                        .append(lotteryCount * 2)
                        .append("</font>");

            }
        } else if (TrendUtil.getLotteryName(lotteryData.getName()).equals("双色球")) {
            str.append("<font color='#999999'>已选:</font> 红胆<font color = \"red\"> ")
                    .append(numbRedDan)
                    .append("</font>个  红拖<font color = \"red\">")
                    .append(numbRedTou)
                    .append("</font>个  蓝球<font color = \"blue\">")
                    .append(numbBlue)
                    .append("</font>个  共<font color = \"red\">")
                    .append(lotteryCount)
                    .append("</font>注 合计<font color = \"red\">¥")
                    .append(lotteryCount * 2).append("</font>");
        } else if (TrendUtil.getLotteryName(lotteryData.getName()).equals("大乐透")) {
            str.append("<font color='#999999'>已选:</font>   红胆<font color = \"red\"> ")
                    .append(numbRedDan)
                    .append("</font>个  红拖<font color = \"red\">")
                    .append(numbRedTou)
                    .append("</font>个  蓝胆<font color = \"blue\">")
                    .append(numbBlueDan)
                    .append("</font>个  蓝拖<font color = \"blue\">")
                    .append(numbBlueTou)
                    .append("</font>个  共<font color = \"red\">")
                    .append(lotteryCount)
                    .append("</font>注 合计<font color = \"red\">¥")
                    .append(lotteryCount * 2).append("</font>");
        } else {
            str.append("<font color='#999999'>已选:</font> 红胆<font color = \"red\"> ")
                    .append(numbRedDan)
                    .append("</font>个 红拖<font color = \"red\">")
                    .append(numbRedTou)
                    .append("</font>个  共<font color = \"red\">")
                    .append(lotteryCount)
                    .append("</font>注 合计<font color = \"red\">¥")
                    .append(lotteryCount * 2).append("</font>");
        }

        // hasSelectedView is updated on every call.
        hasSelectedView.setText(Html.fromHtml(str.toString()));


        // lastClickTime receives the ticket count only while hasFilterView is visible, and
        // otherwise keeps its previous value. onEmptyCopy reads it to enforce the 10000-ticket
        // limit.
        if (hasFilterView.getVisibility() == View.VISIBLE) {
            lastClickTime = lotteryCount;
            hasFilterView.setText(Html.fromHtml(str.toString()));
        }
    }

    /**
     * Special lotteries rebuild the rows through showAmountPopup, which drops every selection.
     * Other games only react while the draw is open and enabled: a 50 ms vibration runs when
     * isOnlyRefresh is true, every row is reset, and then random numbers are chosen according to
     * the play. Plays other than "组三" and "组六" are left with empty rows.
     */
    @Override
    public void vibrateAndRefresh(boolean isOnlyRefresh) {
        if (TrendUtil.isJinuo(trendSpec.code) && enabled) {
            showAmountPopup();
        } else if (isDrawOpen() && enabled) {
            if (isOnlyRefresh && vibrator != null) vibrator.vibrate(50);
            if (numsViews != null && numsViews.size() > 0) {
                for (NumsView numsView : numsViews) {
                    numsView.resetSelection(true);
                }
                for (int i = 0; i < numsViews.size(); i++) {
                    NumsView numsView = numsViews.get(i);
                    if (drawInfo.getName().equals("组三")) {
                        // The returned count is handed to the next row, so the rows are filled in
                        // a chain.
                        pickCountThree = numsView.pickRandomNum(pickCountThree);
                    } else if (drawInfo.getName().equals("组六")) {
                        numsView.selectRandomNums(getFirstRangeValue(drawInfo));
                    }

                }
            }
        }
    }

    /**
     * Compact form passed as NUMS_ARG to the filter screen and in the result intent. Red dan
     * numbers are comma-joined, red tuo is prefixed "&", blue or blue_dan is prefixed "+", and
     * blue_tuo is prefixed "&". For example, red dan 01,02, red tuo 05,06 and blue 09 give
     * "01,02&05,06+09".
     */
    protected String initAmountPopup() {
        String temp = "";
        if (numsViews != null && numsViews.size() > 0) {
            String redDan = "";
            String redTou = "";
            String blueDan = "";
            String blueTou = "";
            for (int i = 0; i < numsViews.size(); i++) {
                NumsView numsView = numsViews.get(i);
                if (numsView.getTag().equals("red_dan")) {
                    for (NumberView numberView : numsView.getSubItems()) {
                        if (numberView.isSelected())
                            redDan += numberView.getText() + ",";
                    }
                    if (!TextUtils.isEmpty(redDan))
                        redDan = redDan.substring(0, redDan.length() - 1);
                } else if (numsView.getTag().equals("red_tuo")) {
                    // The prefix makes the string non-empty, so the trim below always removes one
                    // character. With no picks it removes the "&" itself, and the row contributes
                    // nothing.
                    redTou += "&";
                    for (NumberView numberView : numsView.getSubItems()) {
                        if (numberView.isSelected())
                            redTou += numberView.getText() + ",";
                    }
                    if (!TextUtils.isEmpty(redTou))
                        redTou = redTou.substring(0, redTou.length() - 1);
                } else if (numsView.getTag().equals("blue_dan") || numsView.getTag().equals("blue")) {
                    blueDan += "+";
                    for (NumberView numberView : numsView.getSubItems()) {
                        if (numberView.isSelected())
                            blueDan += numberView.getText() + ",";
                    }
                    if (!TextUtils.isEmpty(blueDan))
                        blueDan = blueDan.substring(0, blueDan.length() - 1);
                } else if (numsView.getTag().equals("blue_tuo")) {
                    blueTou += "&";
                    for (NumberView numberView : numsView.getSubItems()) {
                        if (numberView.isSelected())
                            blueTou += numberView.getText() + ",";
                    }
                    if (!TextUtils.isEmpty(blueTou))
                        blueTou = blueTou.substring(0, blueTou.length() - 1);
                }
            }
            temp = "" + (TextUtils.isEmpty(redDan) ? "" : redDan) + (TextUtils.isEmpty(redTou) ? "" : redTou) + (TextUtils.isEmpty(blueDan) ? "" : blueDan) + (TextUtils.isEmpty(blueTou) ? "" : blueTou);
        }

        return temp;
    }

    /**
     * Serialized form stored in LotteryOrder by saveToMyNums and addSelectionToCart, with rows
     * appended in numsViews order. Unlike initAmountPopup, the red tuo separator depends on the
     * play: "1,2+5" under "组三" and "1,2&5" otherwise. The red and blue tuo separators are written
     * even when that row has no picks.
     */
    protected String initNumberPopup() {
        String temp = "";

        if (numsViews != null && numsViews.size() > 0) {
            for (NumsView numsView : numsViews) {
                if ("red".equals(numsView.getTag())) {
                    ArrayList<NumberView> selectRedItems = numsView.getSubItems();
                    ArrayList<NumberView> selectRedCache = new ArrayList<NumberView>();
                    // Selected items are gathered first so that the comma check below knows which
                    // one is last.
                    for (int i = 0; i < selectRedItems.size(); i++) {
                        if (selectRedItems.get(i).isSelected()) {
                            selectRedCache.add(selectRedItems.get(i));
                        }
                    }
                    for (int i = 0; i < selectRedCache.size(); i++) {
                        NumberView numberView = selectRedCache.get(i);
                        if (numberView != null && numberView.isSelected()) {
                            // A comma follows every number except the last.
                            temp = temp + numberView.getText() + (i >= (selectRedCache.size() - 1) ? "" : ",");
                        }
                    }
                } else if ("red_dan".equals(numsView.getTag())) {
                    ArrayList<NumberView> selectRedDanItems = numsView.getSubItems();
                    ArrayList<NumberView> selectRedDanCache = new ArrayList<NumberView>();
                    for (int i = 0; i < selectRedDanItems.size(); i++) {
                        if (selectRedDanItems.get(i).isSelected()) {
                            selectRedDanCache.add(selectRedDanItems.get(i));
                        }
                    }
                    for (int i = 0; i < selectRedDanCache.size(); i++) {
                        NumberView numberView = selectRedDanCache.get(i);
                        if (numberView != null && numberView.isSelected()) {
                            temp = temp + numberView.getText() + (i >= (selectRedDanCache.size() - 1) ? "" : ",");
                        }
                    }
                } else if ("red_tuo".equals(numsView.getTag())) {
                    temp = temp + (drawInfo.getName().equals("组三") ? "+" : "&");
                    ArrayList<NumberView> selectRedTuoItems = numsView.getSubItems();
                    ArrayList<NumberView> selectRedTuoCache = new ArrayList<NumberView>();
                    for (int i = 0; i < selectRedTuoItems.size(); i++) {
                        if (selectRedTuoItems.get(i).isSelected()) {
                            selectRedTuoCache.add(selectRedTuoItems.get(i));
                        }
                    }
                    for (int i = 0; i < selectRedTuoCache.size(); i++) {
                        NumberView numberView = selectRedTuoCache.get(i);
                        if (numberView != null && numberView.isSelected()) {
                            temp = temp + numberView.getText() + (i >= (selectRedTuoCache.size() - 1) ? "" : ",");
                        }
                    }
                } else if ("blue_dan".equals(numsView.getTag())) {
                    ArrayList<NumberView> selectBlueDanItems = numsView.getSubItems();
                    ArrayList<NumberView> selectBlueDanCache = new ArrayList<NumberView>();
                    for (int i = 0; i < selectBlueDanItems.size(); i++) {
                        if (selectBlueDanItems.get(i).isSelected()) {
                            selectBlueDanCache.add(selectBlueDanItems.get(i));
                        }
                    }
                    // "+" is added only when at least one blue dan number is selected.
                    if (selectBlueDanCache.size() > 0)
                        temp = temp + "+";
                    for (int i = 0; i < selectBlueDanCache.size(); i++) {
                        NumberView numberView = selectBlueDanCache.get(i);
                        if (numberView != null && numberView.isSelected()) {
                            temp = temp + numberView.getText() + (i >= (selectBlueDanCache.size() - 1) ? "" : ",");
                        }
                    }
                } else if ("blue_tuo".equals(numsView.getTag())) {
                    // "&" is written unconditionally, so an empty blue tuo row still leaves a
                    // trailing "&".
                    temp = temp + "&";
                    ArrayList<NumberView> selectBlueTuoItems = numsView.getSubItems();
                    ArrayList<NumberView> selectBlueTuoCache = new ArrayList<NumberView>();
                    for (int i = 0; i < selectBlueTuoItems.size(); i++) {
                        if (selectBlueTuoItems.get(i).isSelected()) {
                            selectBlueTuoCache.add(selectBlueTuoItems.get(i));
                        }
                    }
                    for (int i = 0; i < selectBlueTuoCache.size(); i++) {
                        NumberView numberView = selectBlueTuoCache.get(i);
                        if (numberView != null && numberView.isSelected()) {
                            temp = temp + numberView.getText() + (i >= (selectBlueTuoCache.size() - 1) ? "" : ",");
                        }
                    }
                } else if ("blue".equals(numsView.getTag())) {
                    // The plain blue row uses the same "+" rule as blue_dan.
                    ArrayList<NumberView> selectBlueDanItems = numsView.getSubItems();
                    ArrayList<NumberView> selectBlueDanCache = new ArrayList<NumberView>();
                    for (int i = 0; i < selectBlueDanItems.size(); i++) {
                        if (selectBlueDanItems.get(i).isSelected()) {
                            selectBlueDanCache.add(selectBlueDanItems.get(i));
                        }
                    }
                    if (selectBlueDanCache.size() > 0)
                        temp = temp + "+";
                    for (int i = 0; i < selectBlueDanCache.size(); i++) {
                        NumberView numberView = selectBlueDanCache.get(i);
                        if (numberView != null && numberView.isSelected()) {
                            temp = temp + numberView.getText() + (i >= (selectBlueDanCache.size() - 1) ? "" : ",");
                        }
                    }
                }
            }
        }
        return temp;
    }

    /**
     * Rows are rebuilt from scratch from drawInfo's columns. Clearing the layout and numsViews
     * first means a repeated call, for example after selectedRow changes, does not duplicate rows.
     */
    protected void showAmountPopup() {
        numsLayout.removeAllViews();
        numsViews.clear();
        // Passed to parseRangeBy for the blue rows.
        Boolean isPart = false;

        for (int i = 0; i < drawInfo.getColumns().size(); i++) {
            // Special lotteries label the first two columns with the popup's current count
            if (TrendUtil.isJinuo(trendSpec.code)) {
                // For special lotteries, the range and the hints follow selectedRow. With selectedRow 10 the
                // range text is "1-9": dan takes 1 to 9 numbers, and dan plus tuo needs at least
                // 10.
                drawInfo.getColumns().get(i).setValue("1-" + (numberPopup.selectedRow - 1));
                // Columns after the second keep their own hint text and only get the range value.
                if (i == 0) {

                    drawInfo.getColumns().get(i).setAlign("我认为会出现的号码(1-" + (numberPopup.selectedRow - 1) + "个)");
                } else if (i == 1) {
                    drawInfo.getColumns().get(i).setAlign("我认为可能出现的(加胆码至少" + numberPopup.selectedRow + "个及以上)");

                }
            }

            NumsView numsView = NumsView.createDefault(getActivity());
            // A column whose default value is "red" becomes a red row. A non-empty color makes it
            // dan and a non-empty extra makes it tuo, with color checked first, so a column with
            // both becomes dan. Red dan picks are capped at 1 for one named game and at
            // parseRangeHigh otherwise.
            if (drawInfo.getColumns().get(i).getDefaultValue().equals("red")) {
                if (!TextUtils.isEmpty(drawInfo.getColumns().get(i).getColor())) {
                    numsView.setTag("red_dan");
                    if (TrendUtil.getLotteryName(lotteryData.getName()).equals("燕赵风采好运彩2")) {
                        numsView.setSelectAmountMax(1);
                    } else {
                        numsView.setSelectAmountMax(parseRangeHigh(drawInfo));
                    }
                } else if (!TextUtils.isEmpty(drawInfo.getColumns().get(i).getExtra())) {
                    numsView.setTag("red_tuo");
                } else {
                    numsView.setTag("red");
                }
                numsView.addNumberRangeWithFlag(parseRangePair(drawInfo)[0], parseRangePair(drawInfo)[1], true, isHighRange(drawInfo));
                // Preset numbers are applied only when selectedNums is non-empty. Otherwise the
                // row starts empty.
                if (!TextUtils.isEmpty(selectedNums)) {
                    applyItemRanges(drawInfo.getColumns().get(i), numsView, i);
                }
            } else {
                // Blue dan rows allow a single pick.
                if (!TextUtils.isEmpty(drawInfo.getColumns().get(i).getColor())) {
                    numsView.setTag("blue_dan");
                    numsView.setSelectAmountMax(1);
                } else if (!TextUtils.isEmpty(drawInfo.getColumns().get(i).getExtra())) {
                    numsView.setTag("blue_tuo");
                } else {
                    numsView.setTag("blue");
                }
                numsView.addNumberRangeWithFlag(parseRangeBy(drawInfo, isPart)[0], parseRangeBy(drawInfo, isPart)[1], false, isHighRange(drawInfo));
                if (!TextUtils.isEmpty(selectedNums)) {
                    applyItemRanges(drawInfo.getColumns().get(i), numsView, i);
                }
            }
            // A 10dp spacer in the background color goes in before each row, so the layout
            // alternates spacer and row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimenById(R.dimen.dimens_10_dp));
            View view = new View(getContext());
            view.setLayoutParams(params);
            view.setBackgroundColor(ResourceUtil.getColorById(R.color.app_background));
            numsLayout.addView(view);
            // The "胆拖" play gets static titles, except for special lotteries. Their first row's
            // title opens numberPopup and shows selectedRow. Every other play gets a shake icon
            // that vibrates and refills only that row through autoSelectRow.
            if (drawInfo.getName().equals("胆拖")) {
                if (TrendUtil.isJinuo(trendSpec.code)) {
                    numsView.setTitleBar(
                            drawInfo.getColumns().get(i).getLabel(),
                            drawInfo.getColumns().get(i).getAlign(),
                            0,
                            null,
                            i == 0 ? new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The drop-down is shifted left and up by two thirds of the
                                    // anchor. A 90 by 60 anchor gives offsets of -60 and -40,
                                    // using integer division.
                                    numberPopup.showAsDropDown(v, -v.getWidth() / 3 * 2, -v.getHeight() / 3 * 2);
                                }
                            } : null,
                            numberPopup.selectedRow
                    );
                } else {
                    numsView.setTitleAndDes(drawInfo.getColumns().get(i).getLabel(), drawInfo.getColumns().get(i).getAlign());
                }
            } else {
                // Holds a final copy of the loop index for the click listener.
                final int currentIndex = i;
                numsView.setTitleBarWithListener(drawInfo.getColumns().get(i).getLabel(),
                        drawInfo.getColumns().get(i).getAlign(),
                        R.drawable.yao, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (vibrator != null) vibrator.vibrate(50);
                                autoSelectRow(currentIndex);
                            }
                        });
            }

            // Keeps each dan row and its tuo partner exclusive. The partner receives this row's
            // selected indexes, and the same position is disabled while the item is selected and
            // enabled again when it is cleared. For example, picking the fifth red dan number
            // disables the fifth red tuo number.
            numsView.setSelectionListener(new NumsView.SelectionListener() {
                @Override
                public void onSelected(NumberView item, int index) {
                    // The summary is recomputed before the partner row is touched. updateSelectionSummary only
                    // counts and renders; it does not deselect anything.
                    updateSelectionSummary();
                    if (numsView.getTag().equals("red_dan")) {
                        for (NumsView n : numsViews) {
                            if ("red_tuo".equals(n.getTag())) {
                                n.selectedIndexes = numsView.getSelectIndexs();
                                n.setItemEnabled(index, !item.isSelected());
                            }
                        }
                        if (!TrendUtil.getLotteryName(lotteryData.getName()).equals("燕赵风采好运彩2")) {
                            // The red dan cap is applied again after each change, except for the
                            // game that is capped at 1.
                            numsView.setSelectAmountMax(parseRangeHigh(drawInfo));
                        }
                    } else if (numsView.getTag().equals("red_tuo")) {
                        for (NumsView n : numsViews) {
                            if ("red_dan".equals(n.getTag())) {
                                n.selectedIndexes = numsView.getSelectIndexs();
                                n.setItemEnabled(index, !item.isSelected());
                            }
                        }

                    } else if (numsView.getTag().equals("blue_dan")) {
                        for (NumsView n : numsViews) {
                            if ("blue_tuo".equals(n.getTag())) {
                                n.selectedIndexes = numsView.getSelectIndexs();
                                n.setItemEnabled(index, !item.isSelected());
                            }
                        }
                    } else if (numsView.getTag().equals("blue_tuo")) {
                        for (NumsView n : numsViews) {
                            if ("blue_dan".equals(n.getTag())) {
                                n.selectedIndexes = numsView.getSelectIndexs();
                                n.setItemEnabled(index, !item.isSelected());
                            }
                        }
                    }

                }
            });
            // Rows enter numsViews in column order. getSelectedText and autoSelectRow rely on that
            // order when they address rows by position.
            numsLayout.addView(numsView);
            numsViews.add(numsView);
        }
    }


    /**
     * Special lotteries skip the base sensor handling, so shaking the device does not trigger it
     * for them.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!TrendUtil.isJinuo(trendSpec.code)) {
            super.onSensorChanged(event);
        }
    }

    /**
     * Returns a message for an unmet rule, or an empty string when there is none. The loop does
     * not stop, so a later row's message overwrites an earlier one. Counts are read by position
     * from the first row, and the second row for the sum, not from the row being examined.
     */
    @Override
    protected String getSelectedText() {
        String getUnselectedText = "";
        if (numsViews != null && numsViews.size() > 0) {
            for (NumsView numsView : numsViews) {
                if (numsView.getTag().equals("red_dan")) {
                    if (numsViews.get(0).getSelectCount() <= 0) getUnselectedText = "需要选择1～" + parseRangeHigh(drawInfo) + "个红球胆码!";
                } else if (numsView.getTag().equals("red_tuo")) {
                    if (numsViews.get(0).getSelectCount() <= 0) {
                        getUnselectedText = "请选择至少1个红球拖码";
                    } else if ((!TrendUtil.getLotteryName(lotteryData.getName()).equals("福彩3D")) && (!TrendUtil.getLotteryName(lotteryData.getName()).equals("排列三"))) {
                        // Dan plus tuo must exceed parseRangeHigh. With parseRangeHigh at 5 the
                        // pair needs at least 6 picks, and the message asks for 6. Two named games
                        // skip this check.
                        if (numsViews.get(0).getSelectCount() + numsViews.get(1).getSelectCount() <= parseRangeHigh(drawInfo))
                            getUnselectedText = "红球胆码加红球拖码至少为" + (parseRangeHigh(drawInfo) + 1) + "个号码";
                    }
                } else if (numsView.getTag().equals("blue_dan")) {
                    if (numsViews.get(0).getSelectCount() <= 0) getUnselectedText = "需要至少选择1个蓝球胆码";
                } else if (numsView.getTag().equals("blue_tuo")) {
                    if (numsViews.get(0).getSelectCount() <= 0) {
                        getUnselectedText = "需要至少选择1个蓝球拖码";
                    } else if (numsViews.get(0).getSelectCount() + numsViews.get(0).getSelectCount() < 2) {
                        getUnselectedText = "蓝球胆码加蓝球拖码至少为2个号码";
                    }
                } else if (numsView.getTag().equals("red") && drawInfo.getName().equals("组六") && numsViews.get(0).getSelectCount() < 3) {
                    getUnselectedText = "至少选择3个号码";
                }
            }
        }
        return getUnselectedText;
    }

    /**
     * Opens FilterFragment with the lottery code, type 2, the initAmountPopup string, the issue
     * and the issue format.
     */
    @Override
    protected void onEmptyFilter() {
        Bundle args = new Bundle();
        args.putString(NumberSelectionMainFragment.LOTTERY_KEY_ARG, trendSpec.code);
        args.putInt(NumberSelectionMainFragment.NUMS_TYPE_ARG, 2);
        args.putString(NumberSelectionMainFragment.NUMS_ARG, initAmountPopup());
        args.putString("issue", customIssue);
        args.putString("issue_format", lotteryData.getIssue());
        MultiTabActivity.startFragment(getActivity(), FilterFragment.class, args);
    }


    /**
     * Refills rows at random. Under "组三" the shaken row is cleared and the other row is reset
     * according to whether its partner's stored index is still 11. The new pick is then made from
     * both stored indexes and saved for the opposite row. That path assumes at least two rows.
     * Other plays clear and refill every row, whichever row was shaken.
     */
    public void autoSelectRow(int rowNum) {
        if (numsViews != null && numsViews.size() > 0) {
            if (drawInfo.getName().equals("组三")) {
                numsViews.get(rowNum).resetItems(true);
                if (rowNum == 0) {
                    numsViews.get(1).resetItems(lastIndexRed == 11);
                } else {
                    numsViews.get(0).resetItems(lastIndexBlue == 11);
                }
                if (rowNum == 0) {
                    lastIndexBlue = numsViews.get(rowNum).pickRandomInRange(lastIndexRed, lastIndexBlue);
                } else {
                    lastIndexRed = numsViews.get(rowNum).pickRandomInRange(lastIndexRed, lastIndexBlue);
                }
            } else {
                for (NumsView numsView : numsViews) {
                    numsView.resetSelection(true);
                }
                for (NumsView numsView : numsViews) {
                    numsView.selectRandomNums(getFirstRangeValue(drawInfo));
                }
            }
        }
    }

    /**
     * Picks a formatter for openNumberCreate's text by displayName, and one game also passes
     * selectedRow. Games without a formatter use showNumberPopup.
     */
    @Override
    protected String getCopyText() {
        String str = "";
        if (trendSpec.displayName.equals("排列三") || trendSpec.displayName.equals("排列五") || trendSpec.displayName.equals("福彩3D")) {
            str = openNumberCreate();
        } else if (trendSpec.displayName.equals("双色球")) {
            str = CommonUtils.formatRegionShort(openNumberCreate());
        } else if (trendSpec.displayName.equals("大乐透")) {
            str = CommonUtils.formatDaletouHeader(openNumberCreate());
        } else if (trendSpec.displayName.equals("七乐彩")) {
            str = CommonUtils.simplifyAddress(openNumberCreate());
        } else if (trendSpec.displayName.equals("快乐8")) {
            str = CommonUtils.formatDigitsText(openNumberCreate(), numberPopup.selectedRow);
        } else {
            str = showNumberPopup();
        }
        return str;
    }

    /**
     * Blocks returning more than 10000 tickets: a count of 10001 shows the message, while 10000
     * passes. Otherwise it returns the same arguments as onEmptyFilter with RESULT_OK and closes
     * the activity.
     */
    @Override
    protected void onEmptyCopy() {
        if (lastClickTime > 10000) {
            showMessageDialog("选号注数不可超过1万注");
        } else {
            Intent intent = new Intent();
            Bundle args = new Bundle();
            args.putString(NumberSelectionMainFragment.LOTTERY_KEY_ARG, trendSpec.code);
            args.putInt(NumberSelectionMainFragment.NUMS_TYPE_ARG, 2);
            args.putString(NumberSelectionMainFragment.NUMS_ARG, initAmountPopup());
            args.putString("issue", customIssue);
            args.putString("issue_format", lotteryData.getIssue());
            intent.putExtras(args);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // useAltLayout is set before the base onCreateView call, and the view from the later call
        // is the one returned.
        useAltLayout = true;
        super.onCreateView(inflater, container, savedInstanceState);
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // selectedRow must be set before showAmountPopup, because the column ranges, hints and counts
        // of special lotteries read it. It defaults to 1, and special lotteries use 10.
        numberPopup.selectedRow = 1;
        if (TrendUtil.isJinuo(trendSpec.code)) {
            numberPopup.selectedRow = 10;
        }
        // After selectedRow is set, the steps run in order: filter button visibility, building the
        // rows, counts refresh, zero summary, then the summary for preset numbers.
        updateFilterVisibility();
        showAmountPopup();
        // Runs after showAmountPopup has built the rows.
        refreshWithCounts(counts, blueCounts, countMatrix, 2);
        // updateBetSummary replaces this zero text when preset numbers exist.
        hasSelectedView.setText(Html.fromHtml("共<font color = \"red\">0</font>注 合计<font color = \"red\">¥0</font>"));
        updateBetSummary();
        return v;
    }
}
