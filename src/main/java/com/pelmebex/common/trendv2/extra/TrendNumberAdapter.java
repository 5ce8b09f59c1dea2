/*
 * Shows each preselected set of lottery numbers as one list row and wires that row's save, filter
 * and copy buttons. formatBalls turns a set into display text, and highlightText colours its
 * trailing second-zone part using the offset from computeSpanEnd. Save and filter both pass the
 * displayed text to submitNumbers. submitNumbers checks the counts against the game's TrendConfig,
 * derives nums_type and inserts a "+" separator, then either stores a LotteryOrder or opens
 * FilterFragment. Copy builds a multi-line ticket with formatTicketText, and the caller must set
 * issue before any submit can succeed.
 */
package com.pelmebex.common.trendv2.extra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.fragment.FilterFragment;
import com.pelmebex.common.fragment.NumberSelectionMainFragment;
import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.trendv2.TrendFragment;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.DebouncedClickListener;
import com.pelmebex.core.R;
import com.pelmebex.core.database.MyNumsDbManager;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.share.ShareManager;
import mango.common.navigation.MultiTabActivity;

/**
 * Each item is one preselection: a list of rows where row 0 is the first zone and later rows are
 * the second zone or the digit positions.
 */
public class TrendNumberAdapter extends ItemRecyclerAdapter<ArrayList<List<String>>> {

    /**
     * Shared by formatBalls and formatTicketText, each of which empties it on entry, so one call's
     * result must be turned into a String before the next call starts.
     */
    private StringBuilder ticketBuilder = new StringBuilder();

    /**
     * Reused for every bound row; highlightText clears it before appending the new text.
     */
    private SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

    private Activity activity;

    /**
     * A single span instance, coloured once from application resources when the adapter is built,
     * applied to each row's second-zone tail.
     */
    private ForegroundColorSpan blueSpan
            = new ForegroundColorSpan(DoubleBallApplication.getInstance().getResources().getColor(R.color.blue2));

    /**
     * Must be set by the caller; submitNumbers shows a toast and does nothing when it is empty,
     * and otherwise passes it into both the saved order and the filter bundle.
     */
    public String issue;

    /**
     * Selects the formatting branch, the TrendConfig used for counts and offsets, and whether the
     * filter button is shown.
     */
    private String gameCode = "";

    public TrendNumberAdapter(Activity context, String gameCode, ArrayList<ArrayList<List<String>>> list) {
        super(context, list);
        activity = context;
        this.gameCode = gameCode;
    }

    /**
     * 把号码格式化成列表中显示的文本
     */
    private String formatBalls(ArrayList<List<String>> numbers) {
        // A null set formats to an empty string, which later leaves the highlight range empty.
        if (null == numbers) {
            return "";
        }
        // Reset the shared builder so text from the previous row does not leak into this one.
        if (null != ticketBuilder && ticketBuilder.toString().length() > 0) {
            ticketBuilder.delete(0, ticketBuilder.toString().length());
        }
        if (null == numbers) {
            return "";
        }
        for (int i = 0; i < numbers.size(); i++) {
            List<String> row = numbers.get(i);
            // With at most two rows, all non-empty numbers are flattened with commas and no zone
            // separator, e.g. [[01,02],[03]] gives "01,02,03," before the final trim;
            // submitNumbers later puts the "+" back using computeSpanEnd.
            if (numbers.size() <= 2) {
                for (int j = 0; j < row.size(); j++) {
                    String text = row.get(j);
                    if (!TextUtils.isEmpty(text)) {
                        ticketBuilder.append(text).append(",");
                    }
                }
            } else {
                // With more than two rows, each row is wrapped in parentheses and followed by two
                // spaces, and an empty row becomes "()  ", e.g. [[1],[],[2,3]] gives "(1)  ()
                // (2,3)  "; submitNumbers splits on those two spaces.
                if (row.size() == 0) {
                    ticketBuilder.append("()  ");
                } else {
                    for (int j = 0; j < row.size(); j++) {
                        String text = row.get(j);
                        if (!TextUtils.isEmpty(text)) {
                            if (j == 0) {
                                ticketBuilder.append("(");
                            }
                            ticketBuilder.append(text);
                            if (j != row.size() - 1) {
                                ticketBuilder.append(",");
                            }
                            if (j == row.size() - 1) {
                                ticketBuilder.append(")  ");
                            }
                        }
                    }
                }
            }
        }
        // The last character is dropped only for two or fewer rows, which removes the trailing
        // comma; the parenthesized form keeps its trailing spaces.
        return ticketBuilder.toString().length() < 1 ? "" : (numbers.size() > 2 ?
                ticketBuilder.toString() : ticketBuilder.toString().substring(0, ticketBuilder.toString().length() - 1));
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.adapter_trend_num;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, ArrayList<List<String>> numbers) {
        // The filter button appears only for game codes listed in TrendFragment.lotteryKeys.
        holder.setVisibleOrGone(R.id.filterTextView, Arrays.asList(TrendFragment.lotteryKeys).contains(gameCode));
        // Rows are numbered from 1 for display.
        holder.setText(R.id.titleTextView, "预选" + (position + 1) + "：");
        String numText = formatBalls(numbers);
        SpannableStringBuilder ssb = highlightText(numText, numbers);
        // The listeners read this view's text when clicked, so submitNumbers receives the
        // formatted display text and not the raw rows.
        final TextView numberView = holder.getTextView(R.id.numberTextView);
        numberView.setText(ssb);
        holder.getTextView(R.id.saveTextView).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (null != numbers) {
                    // false routes the submission to saving in the local number store instead of
                    // the filter screen.
                    submitNumbers(numberView.getText().toString().trim(), false, numbers);
                }
            }
        });
        holder.getTextView(R.id.filterTextView).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (null != numbers) {
                    // true sends the same text to FilterFragment instead of saving it.
                    submitNumbers(numberView.getText().toString().trim(), true, numbers);
                }
            }
        });
        holder.getTextView(R.id.copyTextView).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (null != numbers) {
                    // The ticket text is built separately from the display text because each game
                    // has its own labelled layout.
                    CommonUtils.copyToClipboard(formatTicketText(numbers), activity);
                    CommonUtils.showToast("复制成功", activity);
                    ((ShareManager) null).getInstance().shareTextToWeChat(activity, formatTicketText(numbers));
                }
            }
        });
    }

    /**
     * 把号码格式化成投注文本,例如:
     * 快乐8 选十单式
     * 选号 04 01 27 64 55 29 26 35 62 16
     * 1倍
     */
    public String formatTicketText(ArrayList<List<String>> numbers) {
        if (null == numbers) {
            return "";
        }
        if (null != ticketBuilder && ticketBuilder.toString().length() > 0) {
            ticketBuilder.delete(0, ticketBuilder.toString().length());
        }
        if (null == numbers) {
            return "";
        }
        // Each keno row becomes its own three-line block; exactly ten numbers is labelled single
        // and any other count multiple. This branch returns at once, so the trailing newline is
        // kept.
        if (TrendUtil.isKenoLottery(gameCode)) {
            // 快乐8需要特殊处理下
            for (List<String> selectedNums : numbers) {
                ticketBuilder.append("快乐8 ").append((null != selectedNums && selectedNums.size() == 10) ? "选十单式"
                        : "选十复式").append("\n");
                ticketBuilder.append("选号 ").append(TextUtils.join(" ", selectedNums));
                ticketBuilder.append("\n");
                ticketBuilder.append("1倍\n");
            }
            return ticketBuilder.toString();
        } else if (gameCode.equals("shuangseqiu")) {
            // playType starts at 1 (single) and drops to 0 (multiple) once row 0 has more than 6
            // non-empty numbers or row 1 has more than 1; rows after index 1 never change it.
            int playType = 1;
            for (int i = 0; i < numbers.size(); i++) {
                List<String> row = numbers.get(i);
                int count = 0;
                for (int j = 0; j < row.size(); j++) {
                    String text = row.get(j);
                    if (!TextUtils.isEmpty(text)) {
                        count++;
                    }
                    // The check runs after every element, so the switch happens as soon as the
                    // running count passes the limit.
                    if (count > 6 && i == 0) {
                        playType = 0;
                    } else if (count > 1 && i == 1) {
                        playType = 0;
                    }
                }
            }
            ticketBuilder.append("双色球 " + (playType == 0 ? "复式" : "单式") + "\n");
            for (int i = 0; i < numbers.size(); i++) {
                List<String> row = numbers.get(i);
                if (i == 0) {
                    ticketBuilder.append("红球 ");
                } else {
                    ticketBuilder.append("蓝球 ");
                }
                for (int j = 0; j < row.size(); j++) {
                    String text = row.get(j);
                    if (!TextUtils.isEmpty(text)) {
                        // The last number of row 0 ends with " \n", so the second-zone line starts
                        // on its own line.
                        if (i == 0 && (j + 1) == row.size()) {
                            ticketBuilder.append(text).append(" \n");
                        } else {
                            ticketBuilder.append(text).append(" ");
                        }
                    }
                }
            }
            // For a two-row set the final trim at return removes the last newline, so the text
            // ends with "1倍\n".
            ticketBuilder.append("\n1倍\n\n");
        } else if (gameCode.equals("qilecai")) {
            // Multiple is chosen when any row has more than 7 non-empty numbers; here only row 0
            // gets a label, and later rows follow it without one.
            int playType = 1;
            for (int i = 0; i < numbers.size(); i++) {
                List<String> row = numbers.get(i);
                int count = 0;
                for (int j = 0; j < row.size(); j++) {
                    if (!TextUtils.isEmpty(row.get(j))) {
                        count++;
                        if (count > 7) {
                            playType = 0;
                        }
                    }
                }
            }
            ticketBuilder.append("七乐彩 " + (playType == 0 ? "复式" : "单式") + "\n");
            for (int i = 0; i < numbers.size(); i++) {
                List<String> row = numbers.get(i);
                if (i == 0) {
                    ticketBuilder.append("红球 ");
                }
                for (int j = 0; j < row.size(); j++) {
                    String text = row.get(j);
                    if (!TextUtils.isEmpty(text)) {
                        if (i == 0 && (j + 1) == row.size()) {
                            ticketBuilder.append(text).append(" \n");
                        } else {
                            ticketBuilder.append(text).append(" ");
                        }
                    }
                }
            }
            ticketBuilder.append("1倍\n\n");
        } else if (gameCode.equals("qixingcai")) {
            // Any row with more than one entry makes the ticket multiple; entries are counted
            // without checking for empty strings.
            int playType = 1;
            for (int i = 0; i < numbers.size(); i++) {
                List<String> row = numbers.get(i);
                if (null != row && row.size() > 1) {
                    playType = 0;
                }
            }
            ticketBuilder.append("七星彩 " + (playType == 0 ? "复式" : "单式") + "\n");
            for (int i = 0; i < numbers.size(); i++) {
                List<String> row = numbers.get(i);
                // Each row is printed as its own positional line numbered from 1, with every entry
                // followed by a space.
                ticketBuilder.append("第" + (i + 1) + "位: ");
                for (int j = 0; j < row.size(); j++) {
                    String text = row.get(j);
                    ticketBuilder.append(text).append(" ");
                }
                ticketBuilder.append("\n");
            }
            ticketBuilder.append("1倍\n\n");
        } else if (gameCode.equals("daletou")) {
            // Multiple when row 0 has more than 5 non-empty numbers or row 1 more than 2.
            int playType = 1;
            for (int i = 0; i < numbers.size(); i++) {
                List<String> row = numbers.get(i);
                int count = 0;
                for (int j = 0; j < row.size(); j++) {
                    String text = row.get(j);
                    if (!TextUtils.isEmpty(text)) {
                        count++;
                    }
                    if (count > 5 && i == 0) {
                        playType = 0;
                    } else if (count > 2 && i == 1) {
                        playType = 0;
                    }
                }
            }
            ticketBuilder.append("大乐透 " + (playType == 0 ? "复式" : "单式") + "\n");
            for (int i = 0; i < numbers.size(); i++) {
                List<String> row = numbers.get(i);
                if (i == 0) {
                    ticketBuilder.append("前区 ");
                } else {
                    ticketBuilder.append("后区 ");
                }
                for (int j = 0; j < row.size(); j++) {
                    String text = row.get(j);
                    if (!TextUtils.isEmpty(text)) {
                        if (i == 0 && (j + 1) == row.size()) {
                            ticketBuilder.append(text).append(" \n");
                        } else {
                            ticketBuilder.append(text).append(" ");
                        }
                    }
                }
            }
            ticketBuilder.append("\n1倍\n\n");
        } else if (gameCode.equals("fucai3d")
                || gameCode.equals("pailie3")
                || gameCode.equals("pailie5")) {
            // For pailie5 the first five rows are checked, and for the other two codes the first
            // three; any of them holding more than one non-empty number makes the ticket a
            // direct-selection multiple.
            int playType = 1;
            for (int i = 0; i < numbers.size(); i++) {
                List<String> row = numbers.get(i);
                if (gameCode.equals("pailie5")) {
                    int count = 0;
                    for (int j = 0; j < row.size(); j++) {
                        String text = row.get(j);
                        if (!TextUtils.isEmpty(text)) {
                            count++;
                        }
                        if (count > 1 && i == 0) {
                            playType = 0;
                        } else if (count > 1 && i == 1) {
                            playType = 0;
                        } else if (count > 1 && i == 2) {
                            playType = 0;
                        } else if (count > 1 && i == 3) {
                            playType = 0;
                        } else if (count > 1 && i == 4) {
                            playType = 0;
                        }
                    }
                } else {
                    int count = 0;
                    for (int j = 0; j < row.size(); j++) {
                        String text = row.get(j);
                        if (!TextUtils.isEmpty(text)) {
                            count++;
                        }
                        if (count > 1 && i == 0) {
                            playType = 0;
                        } else if (count > 1 && i == 1) {
                            playType = 0;
                        } else if (count > 1 && i == 2) {
                            playType = 0;
                        }
                    }
                }
            }
            // The header takes the game's display name from TrendUtil, passed through
            // normalizeText.
            ticketBuilder.append(CommonUtils.normalizeText(TrendUtil.getLotteryName(gameCode))
                    + (playType == 0 ? " 直选复式" : " 直选单式") + "\n");
            // Lines are first built with position labels, and an empty position shows "-", so the
            // single form can be made by stripping those labels.
            StringBuffer buffer = new StringBuffer();
            if (gameCode.equals("pailie5")) {
                for (int i = 0; i < numbers.size(); i++) {
                    List<String> row = numbers.get(i);
                    if (i == 0) {
                        buffer.append("万位:");
                    } else if (i == 1) {
                        buffer.append("\n千位:");
                    } else if (i == 2) {
                        buffer.append("\n百位:");
                    } else if (i == 3) {
                        buffer.append("\n十位:");
                    } else {
                        buffer.append("\n个位:");
                    }
                    if (row.size() == 0) {
                        buffer.append("-");
                    } else {
                        for (int j = 0; j < row.size(); j++) {
                            String text = row.get(j);
                            if (!TextUtils.isEmpty(text)) {
                                buffer.append(text);
                                if (j != row.size() - 1) {
                                    buffer.append(" ");
                                }
                            }
                        }
                    }
                }
                // For a single ticket the labels are removed so the digits run together, e.g. rows
                // [1],[2],[3],[4],[5] become "选号 12345"; a multiple ticket keeps one labelled line
                // per position.
                if (playType != 0) {
                    ticketBuilder.append(buffer.toString().replace("万位:", "选号 ").replace("\n千位:", "")
                            .replace("\n百位:", "").replace("\n十位:", "").replace("\n个位:", ""));
                } else {
                    ticketBuilder.append(buffer.toString());
                }
            } else {
                // Rows after index 1 are all labelled as the units position.
                for (int i = 0; i < numbers.size(); i++) {
                    List<String> row = numbers.get(i);
                    if (i == 0) {
                        buffer.append("百位:");
                    } else if (i == 1) {
                        buffer.append("\n十位:");
                    } else {
                        buffer.append("\n个位:");
                    }
                    if (row.size() == 0) {
                        buffer.append("-");
                    } else {
                        for (int j = 0; j < row.size(); j++) {
                            String text = row.get(j);
                            if (!TextUtils.isEmpty(text)) {
                                buffer.append(text);
                                if (j != row.size() - 1) {
                                    buffer.append(" ");
                                }
                            }
                        }
                    }
                }
                // Same label stripping for three positions, e.g. [1],[2],[3] becomes "选号 123".
                if (playType != 0) {
                    ticketBuilder.append(buffer.toString().replace("百位:", "选号 ").replace("\n十位:", "")
                            .replace("\n个位:", ""));
                } else {
                    ticketBuilder.append(buffer.toString());
                }
            }
            // The closing newline survives only when there are more than two rows; otherwise the
            // final trim removes it.
            ticketBuilder.append("\n1倍\n");
        } else {
            // Fallback close to formatBalls, except that with at most two rows the last number of
            // row 0 is followed by " + ". For example [[01,02],[03]] gives "01,02 + 03," and then
            // "01,02 + 03" after the trim.
            for (int i = 0; i < numbers.size(); i++) {
                List<String> row = numbers.get(i);
                if (numbers.size() <= 2) {
                    for (int j = 0; j < row.size(); j++) {
                        String text = row.get(j);
                        if (!TextUtils.isEmpty(text)) {
                            if (i == 0 && (j + 1) == row.size()) {
                                ticketBuilder.append(text).append(" + ");
                            } else {
                                ticketBuilder.append(text).append(",");
                            }
                        }
                    }
                } else {
                    if (row.size() == 0) {
                        ticketBuilder.append("()  ");
                    } else {
                        for (int j = 0; j < row.size(); j++) {
                            String text = row.get(j);
                            if (!TextUtils.isEmpty(text)) {
                                if (j == 0) {
                                    ticketBuilder.append("(");
                                }
                                ticketBuilder.append(text);
                                if (j != row.size() - 1) {
                                    ticketBuilder.append(",");
                                }
                                if (j == row.size() - 1) {
                                    ticketBuilder.append(")  ");
                                }
                            }
                        }
                    }
                }
            }
        }
        // Trims the final character only for sets of two or fewer rows; the keno branch has
        // already returned.
        return ticketBuilder.toString().length() < 1 ? "" : (numbers.size() > 2 ?
                ticketBuilder.toString() : ticketBuilder.toString().substring(0, ticketBuilder.toString().length() - 1));
    }

    /**
     * Colours from the offset given by computeSpanEnd to the end of the text. If that offset lies
     * outside the text, setSpan throws IndexOutOfBoundsException, which is caught, and the row is
     * shown uncoloured.
     */
    private SpannableStringBuilder highlightText(String text, ArrayList<List<String>> numbers) {
        spannableBuilder.clear();
        spannableBuilder.append(text);
        try {
            spannableBuilder.setSpan(blueSpan, computeSpanEnd(text, numbers), text.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return spannableBuilder;
    }

    /**
     * Returns the offset where the second-zone tail starts in the formatBalls text. When neither
     * case below applies, it returns the full length, which makes the highlight empty.
     */
    private int computeSpanEnd(String text, ArrayList<List<String>> numbers) {
        if (null == numbers) {
            return 0;
        }
        int length = text.length();

        TrendUtil.TrendConfig config = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(gameCode));

        // Two rows are handled whatever the config says. Each second-zone number is taken as two
        // characters plus a comma, minus the final comma, e.g. "01,02,03" with row 1 = [03] gives
        // 8 - (1*3 - 1) = 6, so the tail is "03".
        if (numbers.size() == 2) {
            for (int i = 0; i < numbers.size(); i++) {
                List<String> row = numbers.get(i);
                if (i == 1) {
                    if (row.size() == 0) {
                        length = text.length();
                    } else {
                        length = text.length() - (row.size() * 3 - 1);
                    }
                }
            }
        } else if (numbers.size() > config.redCount) {
            int count = 0;
            for (int i = 0; i < numbers.size(); i++) {
                List<String> row = numbers.get(i);
                if (i >= config.redCount) {
                    count += (row.size() * 2 + 4);
                }
            }
            length = text.length() - count;
        }
        return length;
    }


    /**
     * Validates the preselection, derives nums_type and rewrites the display text into submission
     * form. Any failed count check shows a toast and returns before anything is stored or opened.
     */
    private void submitNumbers(String text, boolean isFilter, ArrayList<List<String>> numbers) {
        if (null == numbers) {
            CommonUtils.showToast(activity.getString(R.string.please_selected_ball), activity);
            return;
        }
        TrendUtil.TrendConfig config = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(gameCode));

        int nums_type;

        if (TrendUtil.isKenoLottery(gameCode)) {
            // 快乐8需要特殊处理下
            int selectedCount = 0;
            // Only row 0 decides the keno count; other rows are ignored here.
            for (int i = 0; i < numbers.size(); i++) {
                List<String> row = numbers.get(i);
                if (i == 0) {
                    selectedCount = row.size();
                }
            }
            if (selectedCount == 0) {
                CommonUtils.showToast("选择的号码请至少满足单注要求", activity);
                return;
            }
            // nums_type holds the picked count, capped at 20 once it exceeds config.redCount.
            nums_type = selectedCount;
            if (nums_type > config.redCount) {
                nums_type = 20;
            }
            // For more than one row, the character just before the second-zone offset is replaced
            // by "+", e.g. "01,02,03" with offset 6 becomes "01,02+03".
            if (numbers.size() != 1) {
                char[] src = text.toCharArray();
                src[computeSpanEnd(text, numbers) - 1] = "+".toCharArray()[0];
                text = new String(src);
            }
        } else if (TrendUtil.isDigitCode(gameCode)) {
            // 按位选号的彩种
            boolean isEmptyPosition = false;
            // One empty position rejects the set; nums_type is 0 only when every position holds
            // exactly one number, and 1 otherwise.
            boolean isSinglePosition = true;
            for (int i = 0; i < numbers.size(); i++) {
                List<String> row = numbers.get(i);
                if (row.size() == 0) {
                    isEmptyPosition = true;
                } else if (row.size() != 1) {
                    isSinglePosition = false;
                }
            }
            if (isEmptyPosition) {
                CommonUtils.showToast(activity.getString(R.string.please_selected_ball), activity);
                return;
            }
            nums_type = isSinglePosition ? 0 : 1;
            StringBuilder sb = new StringBuilder();
            // Splits on the two spaces formatBalls puts after each parenthesized row, and
            // String.split drops the trailing empty piece.
            String[] arrays = text.split("  ");
            for (int i = 0; i < arrays.length; i++) {
                // For a single ticket the parentheses are stripped and commas added between the
                // first redCount positions, e.g. "(1)  (2)  (3)  " with redCount 3 becomes
                // "1,2,3".
                if (isSinglePosition) {
                    arrays[i] = arrays[i].replace("(", "");
                    arrays[i] = arrays[i].replace(")", "");
                    if (i < config.redCount - 1) {
                        arrays[i] += ",";
                    }
                }
                // When the game has second-zone numbers, "+" is appended right after position
                // redCount.
                if (config.blueCount != 0 && (i + 1) == config.redCount) {
                    arrays[i] += "+";
                }
                sb.append(arrays[i]);
            }
            text = sb.toString();
        } else {
            // Row 0 is counted as the first zone and row 1 as the second; further rows are not
            // counted.
            int red_num = 0;
            int blue_num = 0;
            for (int i = 0; i < numbers.size(); i++) {
                List<String> row = numbers.get(i);
                if (i == 0) {
                    red_num = row.size();
                } else if (i == 1) {
                    blue_num = row.size();
                }
            }

            // For qilecai the second-zone requirement on this config object is set to zero, so
            // only row 0 is checked.
            if (TrendUtil.isQilecai(gameCode)) {
                config.blueCount = 0;
            }

            if (red_num < config.redCount) {
                CommonUtils.showToast(activity.getString(R.string.please_selected_ball), activity);
                return;
            }
            if (blue_num < config.blueCount) {
                CommonUtils.showToast(activity.getString(R.string.please_selected_ball), activity);
                return;
            }
            // 0 when both zones hold exactly the required counts, 1 when either has more.
            nums_type = (red_num == config.redCount && blue_num == config.blueCount) ? 0 : 1;
            // Same "+" insertion as the keno branch, placed at the second-zone offset from
            // computeSpanEnd.
            if (numbers.size() != 1) {
                char[] src = text.toCharArray();
                src[computeSpanEnd(text, numbers) - 1] = "+".toCharArray()[0];
                text = new String(src);
            }
        }

        // An empty text ends the submission without any message.
        if (!TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(issue)) {
                CommonUtils.showToast(activity.getString(R.string.cant_reslove_issue), activity);
            } else {
                // Spaces are removed only for the stored order; the filter screen gets the text
                // with spaces.
                String nums = text.replace(" ", "");
                if (isFilter) {
                    String issue_format = "";
                    // Looks up the issue format by matching a SelectionNums name to gameCode, and
                    // it stays empty when no entry matches.
                    ArrayList<SelectionNums> items = LotteryGameConfig.getInstance().getItems();
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getName().equals(gameCode)) {
                            issue_format = items.get(i).getIssue();
                            break;
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString(NumberSelectionMainFragment.LOTTERY_KEY_ARG, gameCode);
                    bundle.putInt(NumberSelectionMainFragment.NUMS_TYPE_ARG, nums_type);
                    bundle.putString(NumberSelectionMainFragment.NUMS_ARG, text);
                    bundle.putString("issue", issue);
                    bundle.putString("issue_format", issue_format);
                    // Game code, nums_type, text and issue travel to FilterFragment through the
                    // bundle.
                    MultiTabActivity.startFragment(activity, FilterFragment.class, bundle);
                } else {
                    // A fresh manager is created for each save, and the number-library dialog is
                    // shown after the record is added.
                    MyNumsDbManager mDbManager = new MyNumsDbManager(activity);
                    LotteryOrder order = new LotteryOrder(gameCode, issue, nums_type, nums);
                    mDbManager.addRecord(MyNumsDbManager.getTableName(), order);
                    CommonDialogs.showNumberLibraryDialog((Context) activity, config.code);
                }
            }
        }
    }
}
