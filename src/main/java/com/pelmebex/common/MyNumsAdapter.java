/*
 * Turns a mixed item list into the rows of a saved-numbers screen. resolveViewType maps each
 * item's runtime class to a view type, getLayoutRes maps that type to a layout, and bindItem fills
 * the row. Issue headers (NumberItem) and the number entries (LotteryOrder) under them share
 * selection: toggling a header copies its state into the entries' finished flag, and toggling an
 * entry recomputes the header in updateCheckedState. renderNums draws numbers with a bet rule
 * chosen from the play mode in multiple and the lottery code, while getEntryText and
 * getCheckedNotesText build plain-text forms of entries. A header's upload button starts the
 * note-saving chain in SaveNotesClickListener.
 */
package com.pelmebex.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelmebex.common.adapter.base.BaseRecyclerAdapter;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.bet.BetRuleHolder;
import com.pelmebex.common.bet.ComboBetRule;
import com.pelmebex.common.bet.ContainsBetRule;
import com.pelmebex.common.bet.FixedBetRule;
import com.pelmebex.common.bet.GroupBetRule;
import com.pelmebex.common.bet.PositionBetRule;
import com.pelmebex.common.bet.SingleBetRule;
import com.pelmebex.common.bet.SpanBetRule;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.trend.TrendUtil.TrendConfig;
import com.pelmebex.common.util.LotteryKeeperUtils;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.common.widget.ItemActionListener;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.domain.BetInfo;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.kotlin.model.entity.Counter;
import com.pelmebex.mynums.NumberItem;
import com.pelmebex.mynums.NumsView;
import com.pelmebex.mynums.StringPair;
import com.pelmebex.mynums.TextItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import main.com.advertisement.uniad.core.AdListenerAdapter;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

public class MyNumsAdapter extends BaseRecyclerAdapter {
    public String[] emptyValues = new String[]{"", "", "", "", "", "", "", "", ""};

    /**
     * Used to build NumberViews and, cast to Activity, for ad contexts; the note-saving listeners
     * reach it through their adapter field.
     */
    Context context;
    /**
     * Edit mode, set by setEditable. When true, checkboxes show and row taps toggle selection.
     * When false, row taps are ignored and entries show their operation button instead.
     */
    private boolean editable;
    /**
     * Holds the copy made by setHighlightNums. bindNumberEntry reads only element 1, and only when
     * the array has exactly two elements, as the bonus string for entries whose amount is 1.
     */
    private String[] highlightNums;
    /**
     * Receives onItemAction(true, 0, ...) after each selection toggle and onItemAction(false,
     * R.id.operation, ...) when an entry's operation button is tapped; it may be null, and every
     * call site checks.
     */
    private ItemActionListener selectionListener;
    /**
     * Resolved once in the constructor. Its code selects bet rules in renderNums and drives
     * isPlainTicket, and its displayName prefixes the text built in getEntryText and
     * getCheckedNotesText; the note listeners read its code when saving.
     */
    public TrendConfig lotteryInfo;
    /**
     * Maps an issue (an entry's content) to the bonus string that bindNumberEntry hands to
     * renderNums for entries whose amount is not 1.
     */
    private HashMap<String, String> notesByIssue = new HashMap<>();

    /**
     * The lotteryType string is converted by TrendUtil.getLotteryType and then looked up with
     * getTrendConfig, so lotteryInfo fixes the lottery for the adapter's lifetime.
     */
    public MyNumsAdapter(Context context, List items, String lotteryType, ItemActionListener listener) {
        super(context, items);
        this.context = context;
        ResourceUtil.getDimenById(R.dimen.dimens_19_sp);
        lotteryInfo = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(lotteryType));
        selectionListener = listener;
    }

    public void setEditable(boolean b) {
        editable = b;
    }

    public boolean isDirectLottery(String str) {
        return "daletou".equals(str) || "shuangseqiu".equals(str) || "qilecai".equals(str) || "".equals(str);
    }

    public boolean isMultiLottery(String str) {
        return "daletou".equals(str) || "shuangseqiu".equals(str) || "".equals(str) || "pailie3".equals(str)
                || "pailie5".equals(str) || "".equals(str) || "qilecai".equals(str) || "qixingcai".equals(str)
                || "".equals(str) || "".equals(str)
                || "".equals(str) || "".equals(str)
                || "".equals(str) || "heilongjiang_fucai22x5".equals(str)
                || "".equals(str) || "guangdong_fucai26x5".equals(str)
                || "shanghai_fucaitiantiancaixuan4".equals(str) || "".equals(str)
                || "".equals(str);
    }

    /**
     * Plain number with no fill or outer ring, at 0.8 of the normal size; its text is red when
     * selected and dark gray otherwise.
     */
    public NumberView createNumberViewDefault(String str) {
        NumberView numberViewCreateBlueSized = NumberView.createBlueSized(this.context, str, 1.0f, false, 16);
        numberViewCreateBlueSized.selectedTextColor = Color.parseColor("#e54b4b");
        numberViewCreateBlueSized.unselectedTextColor = Color.parseColor("#333333");
        numberViewCreateBlueSized.selectedFillColor = 0;
        numberViewCreateBlueSized.unselectedFillColor = 0;
        numberViewCreateBlueSized.outRingColor = 0;
        numberViewCreateBlueSized.sizeFactor = 0.8f;
        numberViewCreateBlueSized.showOutRing = false;
        return numberViewCreateBlueSized;
    }

    /**
     * Same plain style as createNumberViewDefault, but with one fixed text color for both states,
     * so selection does not change how the number looks.
     */
    public NumberView createGrayNumberView(String str) {
        NumberView numberViewCreateBlueSized = NumberView.createBlueSized(this.context, str, 1.0f, false, 16);
        numberViewCreateBlueSized.selectedTextColor = -12303292;
        numberViewCreateBlueSized.unselectedTextColor = -12303292;
        numberViewCreateBlueSized.selectedFillColor = 0;
        numberViewCreateBlueSized.unselectedFillColor = 0;
        numberViewCreateBlueSized.outRingColor = 0;
        numberViewCreateBlueSized.sizeFactor = 0.8f;
        numberViewCreateBlueSized.showOutRing = false;
        return numberViewCreateBlueSized;
    }

    /**
     * Clears before copying, so notes for issues missing from the new map are dropped and the
     * adapter keeps its own map rather than the caller's.
     */
    public void setIssueNotes(HashMap<String, String> hashMap) {
        this.notesByIssue.clear();
        this.notesByIssue.putAll(hashMap);
    }

    /**
     * True only for a mode-0 entry of a lottery that CommonUtils counts as ordinary and that
     * matches none of the TrendUtil checks listed here.
     */
    public boolean isPlainTicket(LotteryOrder o) {
        return o.multiple == 0
                && !TrendUtil.isQilecai(lotteryInfo.code)
                && !TrendUtil.isFucai15Xuan5(lotteryInfo.code)
                && !TrendUtil.isFujian31Xuan7(lotteryInfo.code)
                && !TrendUtil.isFujian36Xuan7(lotteryInfo.code)
                && !TrendUtil.isHeilongjiang36Xuan7(lotteryInfo.code)
                && !TrendUtil.isShenzhenFengcai(lotteryInfo.code)
                && !TrendUtil.isLiaoning35Xuan7(lotteryInfo.code)
                && !TrendUtil.isXinjiang35Xuan7(lotteryInfo.code)
                && !TrendUtil.isXinjiang25Xuan7(lotteryInfo.code)
                && !TrendUtil.isGuangdong36Xuan7(lotteryInfo.code)
                && CommonUtils.isOrdinaryLottery(lotteryInfo.code);
    }

    /**
     * Copies element by element, so later changes to the caller's array are not seen; a null array
     * throws NullPointerException.
     */
    public void setHighlightNums(String[] strArr) {
        this.highlightNums = new String[strArr.length];
        for (int i = 0; i < strArr.length; i++) {
            this.highlightNums[i] = strArr[i];
        }
    }

    public void updateCheckedState(String str) {
        // Finding the header and finding an unfinished entry share one pass. The loop stops at the
        // first entry of the issue with bonusLevel 0, amount 0 and finished false, so a header
        // listed after that entry is never reached and keeps its old state.
        NumberItem numberItem = null;
        Iterator it = this.items.iterator();
        boolean allSelected;
        // the issue header stays selected only while no unselected entry of that issue is left
        while (true) {
            if (!it.hasNext()) {
                allSelected = true;
                break;
            }
            Object next = it.next();
            if ((next instanceof NumberItem) && ((NumberItem) next).value.equals(str)) {
                numberItem = (NumberItem) next;
            }
            // Only entries meeting all these conditions count, so bonusLevel 1 rows and amount 1
            // entries never hold the header back.
            if (next instanceof LotteryOrder) {
                LotteryOrder lotteryOrder = (LotteryOrder) next;
                if (lotteryOrder.content.equals(str) && lotteryOrder.bonusLevel == 0 && lotteryOrder.amount == 0 && !lotteryOrder.finished) {
                    allSelected = false;
                    break;
                }
            }
        }
        // Refreshes the whole list only when a header was found, so the header checkbox shows the
        // new state.
        if (numberItem != null) {
            numberItem.selected = allSelected;
            notifyDataSetChanged();
        }
    }

    /**
     * Red ball with a red outer ring; when unselected it is drawn as red text on white.
     */
    public NumberView createCheckedNumberView(String str, boolean selected) {
        NumberView numberViewCreateRedSized = NumberView.createRedSized(this.context, str, 1.0f, selected, 16);
        numberViewCreateRedSized.unselectedFillColor = Color.parseColor("#ffffff");
        numberViewCreateRedSized.unselectedTextColor = Color.parseColor("#e54b4b");
        numberViewCreateRedSized.outRingColor = Color.parseColor("#e54b4b");
        numberViewCreateRedSized.showOutRing = true;
        return numberViewCreateRedSized;
    }

    /**
     * Compares numbers as two-character strings: a one-character value gets a leading zero on both
     * sides, so "5" matches "05". With i equal to -1 any element may match; otherwise only
     * strArr[i] is compared, and an index past the end gives false. Example: for strArr
     * {"03","12"} and str "3", i -1 gives true through "03", while i 1 compares "12" with "03" and
     * gives false. A null or empty array, or an empty str, gives false.
     */
    public boolean containsNumber(String[] strArr, String str, int i) {
        String str2;
        String str3;
        if (strArr == null || strArr.length <= 0 || TextUtils.isEmpty(str)) {
            return false;
        }
        if (str.length() > 1) {
            str2 = str;
        } else {
            str2 = "0" + str;
        }
        if (i == -1) {
            for (int i2 = 0; i2 < strArr.length; i2++) {
                if (strArr[i2].length() > 1) {
                    str3 = strArr[i2];
                } else {
                    str3 = "0" + strArr[i2];
                }
                if (str2.equals(str3)) {
                    return true;
                }
            }
            return false;
        }
        if (i >= strArr.length) {
            return false;
        }
        String str4 = strArr[i];
        if (str4.length() <= 1) {
            str4 = "0" + strArr[i];
        }
        if (str2.equals(str4)) {
            return true;
        }
        return false;
    }

    /**
     * Jinuo orders are always supported. Other orders need a lottery type, derived from orderNo,
     * that is listed in LotteryConstants.lotteryTypes, and a play mode other than 3 or 4.
     */
    public boolean isBettingSupported(LotteryOrder lotteryOrder) {
        if (TrendUtil.isJinuo(lotteryOrder.orderNo)) {
            return true;
        }
        return Arrays.asList(LotteryConstants.lotteryTypes).contains(TrendUtil.getLotteryType(lotteryOrder.orderNo))
                && lotteryOrder.multiple != 3 && lotteryOrder.multiple != 4;
    }

    /**
     * Clears the view before refilling it, since recycled rows still hold their old numbers, then
     * passes the chosen rule the zones, the bonus parts, the adapter itself and the mode.
     */
    private void renderNums(NumsView view, int multiple, String orderNumbers, String bonusLevel) {
        view.removeAllViews();
        view.spacing = 8;
        view.textScale = 2.2f;
        BetRuleHolder ruleHolder = new BetRuleHolder();
        // Spaces are stripped and the string is split on "+" into zones; for example "01,05+12"
        // gives {"01,05", "12"}. The bonus string is split the same way below.
        String[] allNums = orderNumbers.replaceAll(" ", "").split("\\+");
        String filteredBonus = bonusLevel.replace(" ", "");
        // Mode 1 of a digit lottery uses ComboBetRule, which gets null rather than an empty array
        // when there is no bonus string; the other branches pass an empty array.
        if (multiple == 1 && TrendUtil.isDigitCode(lotteryInfo.code)) {
            String[] bonusParts = null;
            if (!TextUtils.isEmpty(filteredBonus)) {
                bonusParts = filteredBonus.split("\\+");
            }
            ruleHolder.setRule(new ComboBetRule());
            ruleHolder.fillBetViews(view, allNums, bonusParts, this, multiple);
        } else if (TrendUtil.isJinuo(lotteryInfo.code)) {
            String[] bonusParts;
            if (TextUtils.isEmpty(filteredBonus)) {
                bonusParts = new String[]{};
            } else {
                bonusParts = filteredBonus.split("\\+");
            }
            // Jinuo modes up to 20 use SingleBetRule, with 10 subtracted above 10: 13 gives 3, 20
            // gives 10 and 7 stays 7. Modes above 20 use FixedBetRule with multiple - 20, so 23
            // gives 3.
            if (multiple <= 20) {
                int digitCount = multiple;
                if (multiple > 10) {
                    digitCount = multiple - 10;
                }
                ruleHolder.setRule(new SingleBetRule(digitCount));
            } else {
                ruleHolder.setRule(new FixedBetRule(multiple - 20));
            }
            ruleHolder.fillBetViews(view, allNums, bonusParts, this, multiple);
        } else {
            String[] bonusParts;
            if (TextUtils.isEmpty(filteredBonus)) {
                bonusParts = new String[]{};
            } else {
                bonusParts = filteredBonus.split("\\+");
            }
            // Modes 0, 1 and 4 share GroupBetRule; mode 2 uses SpanBetRule for qilecai and
            // PositionBetRule elsewhere; mode 3 uses ContainsBetRule. For any other mode no rule
            // is set before fillBetViews runs.
            if (multiple == 0 || multiple == 1 || multiple == 4) {
                ruleHolder.setRule(new GroupBetRule());
            } else if (multiple == 2) {
                if (TrendUtil.isQilecai(lotteryInfo.code)) {
                    ruleHolder.setRule(new SpanBetRule());
                } else {
                    ruleHolder.setRule(new PositionBetRule());
                }
            } else if (multiple == 3) {
                ruleHolder.setRule(new ContainsBetRule());
            }
            ruleHolder.fillBetViews(view, allNums, bonusParts, this, multiple);
        }
    }

    /**
     * Blue ball with a light blue outer ring; when unselected it shows blue text on white.
     */
    public NumberView createHighlightedNumberView(String str, boolean selected) {
        NumberView numberViewCreateBlueSized = NumberView.createBlueSized(this.context, str, 1.0f, selected, 16);
        numberViewCreateBlueSized.unselectedFillColor = Color.parseColor("#ffffff");
        numberViewCreateBlueSized.unselectedTextColor = Color.parseColor("#2c65ff");
        numberViewCreateBlueSized.outRingColor = Color.parseColor("#abcce8");
        numberViewCreateBlueSized.showOutRing = true;
        return numberViewCreateBlueSized;
    }

    /**
     * Removes entries with empty or null content in place. i steps back after each removal so the
     * element shifted into slot i is also checked; for [a, "", "", b], skipping the step-back
     * would miss the second empty entry.
     */
    public void removeEmptyEntries(ArrayList<LotteryOrder> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (TextUtils.isEmpty(arrayList.get(i).content)) {
                    arrayList.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Dispatches on the item's runtime class in the same way as resolveViewType, so each item is
     * bound against the layout its type was inflated with. Every branch returns.
     */
    @Override
    public void bindItem(final BaseViewHolder holder, final int position, Object obj) {
        if (obj instanceof NumberItem) {
            final NumberItem numberItem = (NumberItem) obj;
            holder.setText(R.id.name, numberItem.name);
            holder.setText(R.id.issue, numberItem.value + "");
            if (numberItem.id == 1) {
                holder.setText(R.id.open_status, "");
            } else {
                holder.setText(R.id.open_status, "");
            }
            holder.setVisibleOrGone(R.id.checkbox, this.editable);
            holder.getImageView(R.id.checkbox).setSelected(numberItem.selected);
            // The upload button shows only when the header's label is one of the lotteries
            // accepted by isMultiLottery.
            holder.setVisibleOrGone(R.id.btnUploadToLotteryNotes, isMultiLottery(numberItem.label));
            holder.setOnClickListener(R.id.btnUploadToLotteryNotes, new SaveNotesClickListener(this, numberItem));
            holder.getRootView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!MyNumsAdapter.this.editable) {
                        return;
                    }
                    numberItem.selected = !numberItem.selected;
                    // Pushes the header's new state into every entry of its issue with amount 0
                    // and bonusLevel 0, the same test used by updateCheckedState. The adapter does
                    // not refresh here, so the entries' checkboxes show the change once they are
                    // rebound.
                    for (int i = 0; i < MyNumsAdapter.this.items.size(); i++) {
                        Object obj = MyNumsAdapter.this.items.get(i);
                        if (obj != null && (obj instanceof LotteryOrder)) {
                            LotteryOrder lotteryOrder = (LotteryOrder) obj;
                            if (lotteryOrder.amount == 0 && lotteryOrder.content.equals(numberItem.value) && lotteryOrder.bonusLevel == 0) {
                                lotteryOrder.finished = numberItem.selected;
                            }
                        }
                    }
                    if (MyNumsAdapter.this.selectionListener != null) {
                        MyNumsAdapter.this.selectionListener.onItemAction(true, 0, numberItem, holder.getRootView(), position);
                    }
                }
            });
            return;
        }
        if (obj instanceof TextItem) {
            TextItem textItem = (TextItem) obj;
            holder.setText(R.id.title, textItem.text);
            // The title link comes from keeper config slot 1 of "numberLibrary". It shows only
            // when that config has a non-empty title and is hidden otherwise, so a recycled row
            // does not keep an old link.
            final BetInfo configByPosition = LotteryKeeperUtils.getConfigByPosition(1, "numberLibrary");
            if (configByPosition != null && !TextUtils.isEmpty(configByPosition.getTitle())) {
                holder.setText(R.id.tvTicketIssue, configByPosition.getTitle());
                holder.setVisibleOrGone(R.id.tvTicketIssue, true);
                holder.setOnClickListener(R.id.tvTicketIssue, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_HaoMaKu_Click", "value", "\u6211\u8981\u51fa\u7968-\u8bd5\u9a8c");
                        Context context = view.getContext();
                        LotteryKeeperUtils.openKeeperRecommend(context, configByPosition.subtitle, configByPosition.index, "haomaku");
                    }
                });
                return;
            }
            holder.setVisibleOrGone(R.id.tvTicketIssue, false);
            return;
        }
        if (obj instanceof StringPair) {
            StringPair stringPair = (StringPair) obj;
            holder.setText(R.id.issue, stringPair.first + "");
            // The pair's second string serves both as the numbers and as the bonus string, drawn
            // in mode 0.
            renderNums((NumsView) holder.findView(R.id.nums_view), 0, stringPair.second, stringPair.second);
            holder.setVisibleOrGone(R.id.div, this.editable);
            return;
        }
        if (obj instanceof LotteryOrder) {
            bindNumberEntry(holder, position, (LotteryOrder) obj);
            return;
        }
        if (obj instanceof Counter) {
            int count = ((Counter) obj).getCount();
            // Shows the count beside twice the count, for example 3 and 6.
            holder.setText(R.id.tv_account, "" + count + "" + (count * 2) + "");
            return;
        }
        // Ad marker strings load a banner into the row's ad_container. The context is cast to
        // Activity, so the adapter must be built with an Activity context or binding throws
        // ClassCastException.
        if ("ad_bottom".equals(obj)) {
            AdManager.getInstance().showAd("haomaku-bottom-banner", new AdListenerAdapter(), new AdContext((Activity) this.context, (AdvertisementFrameLayout) holder.itemView.findViewById(R.id.ad_container)));
            return;
        }
        if ("ad_among".equals(obj)) {
            AdManager.getInstance().showAd("haomaku-among-banner", new AdListenerAdapter(), new AdContext((Activity) this.context, (AdvertisementFrameLayout) holder.itemView.findViewById(R.id.ad_container)));
        }
    }

    /**
     * bonusLevel 0 shows the numbers with a play-mode label (formatIndexLabel for Jinuo, a fixed
     * label per mode 0 to 4 otherwise); bonusLevel 1 shows them only when playType is not empty.
     * The bonus string comes from highlightNums for amount 1 entries and from notesByIssue
     * otherwise, and renderNums then draws playType with it.
     */
    private void bindNumberEntry(BaseViewHolder baseViewHolder, final int position, final LotteryOrder order) {
        String str = "";
        String note = "";
        if (order.bonusLevel == 0) {
            baseViewHolder.setVisibleOrGone(R.id.nums_view, true);
            if (TrendUtil.isJinuo(order.orderNo)) {
                str = CommonUtils.formatIndexLabel(order.multiple, true);
            } else {
                int i = order.multiple;
                if (i == 0) {
                    str = "";
                } else if (i == 1) {
                    str = "";
                } else if (i == 2) {
                    str = "";
                } else if (i == 3) {
                    str = "";
                } else if (i == 4) {
                    str = "";
                }
            }
        } else if (order.bonusLevel == 1) {
            baseViewHolder.setVisibleOrGone(R.id.nums_view, !TextUtils.isEmpty(order.playType));
        }
        baseViewHolder.setText(R.id.name, str);
        if (order.amount == 1) {
            String[] strArr = this.highlightNums;
            if (strArr != null && strArr.length == 2) {
                note = strArr[1];
            }
        } else {
            String str3 = this.notesByIssue.get(order.content);
            if (str3 != null) {
                note = str3;
            }
        }
        renderNums((NumsView) baseViewHolder.findView(R.id.nums_view), order.multiple, order.playType, note);
        // The operation button is offered only outside edit mode and never on bonusLevel 1 rows.
        baseViewHolder.setVisibleOrGone(R.id.operation, order.bonusLevel != 1 && !this.editable);
        baseViewHolder.getImageView(R.id.operation).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (MyNumsAdapter.this.selectionListener != null) {
                    MyNumsAdapter.this.selectionListener.onItemAction(false, R.id.operation, order, baseViewHolder.getRootView(), position);
                }
            }
        });
        // In edit mode, bonusLevel 1 rows use INVISIBLE rather than GONE, so their checkbox space
        // stays reserved.
        if (!this.editable) {
            baseViewHolder.setVisibleOrGone(R.id.checkbox, false);
        } else {
            baseViewHolder.setVisibleOrInvisible(R.id.checkbox, order.bonusLevel != 1);
        }
        final ImageView imageView = baseViewHolder.getImageView(R.id.checkbox);
        imageView.setSelected(order.finished);
        // A tap flips finished and updates this checkbox directly, then updateCheckedState
        // re-evaluates the issue header. That order matters, because updateCheckedState reads the
        // new finished value.
        baseViewHolder.getRootView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!MyNumsAdapter.this.editable) {
                    return;
                }
                order.finished = !order.finished;
                imageView.setSelected(order.finished);
                MyNumsAdapter.this.updateCheckedState(order.content);
                if (MyNumsAdapter.this.selectionListener != null) {
                    MyNumsAdapter.this.selectionListener.onItemAction(true, 0, order, baseViewHolder.getRootView(), position);
                }
            }
        });
    }

    /**
     * Must agree with resolveViewType: type 1 (entries) and any unknown type fall to the default
     * entry layout, and type 5 is the divider.
     */
    @Override
    public int getLayoutRes(int i) {
        switch (i) {
            case 2:
                return R.layout.list_entry_mynum_section_title;
            case 3:
                return R.layout.list_entry_mynum_section_issue;
            case 4:
                return R.layout.list_entry_mynums_shouhao_item;
            case 5:
                return R.layout.list_entry_mynums_divider;
            case 6:
                return R.layout.list_entry_mynums_account;
            case 7:
                return R.layout.list_entry_mynums_ad_bottom;
            case 8:
                return R.layout.list_entry_mynums_ad_among;
            default:
                return R.layout.list_entry_mynums_item;
        }
    }

    /**
     * Any String other than "ad_bottom" counts as the middle ad (8), and any object not matched,
     * null included, becomes a divider (5).
     */
    @Override
    public int resolveViewType(int i, Object obj) {
        if (obj instanceof TextItem) {
            return 2;
        }
        if (obj instanceof NumberItem) {
            return 3;
        }
        if (obj instanceof StringPair) {
            return 4;
        }
        if (obj instanceof LotteryOrder) {
            return 1;
        }
        if (obj instanceof Counter) {
            return 6;
        }
        if (obj instanceof String) {
            if ("ad_bottom".equals(obj)) {
                return 7;
            }
            return 8;
        }
        return 5;
    }

    /**
     * Builds the share text for one entry. Jinuo entries are formatted by
     * CommonUtils.formatDigitsText. shuangseqiu, daletou, qilecai and mode-0 qixingcai go through
     * the first branch, and pailie3, pailie5 and qixingcai through the second. Anything neither
     * branch returns falls to the generic text at the end, which is prefixed by
     * lotteryInfo.displayName.
     */
    public String getEntryText(LotteryOrder lotteryOrder) {
        String strFormatTicketNumber;
        if (TrendUtil.isJinuo(lotteryOrder.orderNo)) {
            return CommonUtils.formatDigitsText(lotteryOrder.playType, lotteryOrder.multiple);
        }
        String str = "";
        if (lotteryOrder.orderNo.equals("shuangseqiu") || lotteryOrder.orderNo.equals("daletou") || lotteryOrder.orderNo.equals("qilecai") || (lotteryOrder.orderNo.equals("qixingcai") && lotteryOrder.multiple == 0)) {
            int i = lotteryOrder.multiple;
            // In modes 0 and 1, the name line is followed by the numbers, with commas turned into
            // spaces and each "+" starting a new line.
            if (i == 0 || i == 1) {
                String lotteryName = TrendUtil.getLotteryName(lotteryOrder.orderNo);
                return lotteryName + " " + (lotteryOrder.multiple == 0 ? "" : "") + "\n" + ((!lotteryName.equals("") && !lotteryName.equals("") ? "" : "") + lotteryOrder.playType.replace(",", " ").replace("+", "\n" + (!lotteryName.equals("") && !lotteryName.equals("") ? "" : ""))) + "";
            }
            // Mode 2 splits zones on "+" and drops "&". shuangseqiu and daletou read
            // strArrSplit[1], so their playType must contain "+" or indexing throws. Modes 3 and 4
            // of these lotteries fall through to the generic text.
            if (i == 2) {
                StringBuilder sb = new StringBuilder();
                sb.append(TrendUtil.getLotteryName(lotteryOrder.orderNo));
                sb.append(" ");
                sb.append("");
                sb.append("\n");
                String[] strArrSplit = lotteryOrder.playType.split("\\+");
                if (lotteryOrder.orderNo.equals("shuangseqiu")) {
                    return CommonUtils.simplifyAddress(sb.append("" + strArrSplit[0].replace(",", " ").replace("&", "")).append("").append(strArrSplit[1].replace(",", " ")).append("").toString());
                }
                if (lotteryOrder.orderNo.equals("qilecai")) {
                    return CommonUtils.formatRegionShort(sb.append("" + strArrSplit[0].replace(",", " ").replace("&", "")).toString());
                }
                return CommonUtils.formatDaletouHeader(sb.append("" + strArrSplit[0].replace(",", " ").replace("&", "")).append("" + strArrSplit[1].replace(",", " ").replace("&", "")).append("").toString());
            }
        } else if (lotteryOrder.orderNo.equals("") || lotteryOrder.orderNo.equals("pailie3") || lotteryOrder.orderNo.equals("pailie5") || lotteryOrder.orderNo.equals("qixingcai")) {
            String otherPrefix = "";
            String str2 = lotteryOrder.orderNo.equals("") ? "" : lotteryOrder.orderNo.equals("pailie3") ? "" : lotteryOrder.orderNo.equals("pailie5") ? "" : "";
            int i2 = lotteryOrder.multiple;
            // Mode 0 prints the digits with commas removed, so "1,2,3" becomes "123".
            if (i2 == 0) {
                return str2 + "" + lotteryOrder.playType.replace(",", "") + "";
            }
            if (i2 == 4 && lotteryOrder.playType.split(",").length == 3) {
                StringBuilder sb2 = new StringBuilder();
                if (!lotteryOrder.orderNo.equals("")) {
                    otherPrefix = "";
                }
                sb2.append(otherPrefix);
                sb2.append("");
                sb2.append(lotteryOrder.playType.replace(",", ""));
                sb2.append("");
                return sb2.toString();
            }
            // Mode 1 reads position groups written as "(a,b)(c)...": the outer parentheses are cut
            // off and the rest is split on ")(", so "(1,2)(3)(4)" gives {"1,2","3","4"}. pailie5
            // needs five groups, qixingcai needs six before "+" and one after, and the others need
            // three; fewer groups throw ArrayIndexOutOfBoundsException.
            if (i2 == 1) {
                if (lotteryOrder.orderNo.equals("pailie5")) {
                    String[] strArrSplit2 = lotteryOrder.playType.substring(1, lotteryOrder.playType.length() - 1).split("\\)\\(");
                    return str2 + "" + (("" + strArrSplit2[0].replace(",", " ")) + ("" + strArrSplit2[1].replace(",", " "))) + ("" + strArrSplit2[2].replace(",", " ")) + ("" + strArrSplit2[3].replace(",", " ")) + ("" + strArrSplit2[4].replace(",", " ")) + "";
                }
                if (lotteryOrder.orderNo.equals("qixingcai")) {
                    String str3 = str2 + "";
                    String[] strArrSplit3 = lotteryOrder.playType.split("\\+");
                    String[] strArrSplit4 = strArrSplit3[0].substring(1, strArrSplit3[0].length() - 1).split("\\)\\(");
                    String[] strArrSplit5 = strArrSplit3[1].substring(1, strArrSplit3[1].length() - 1).split("\\)\\(");
                    return str3 + ("" + strArrSplit4[0].replace(",", " ")) + ("" + strArrSplit4[1].replace(",", " ")) + ("" + strArrSplit4[2].replace(",", " ")) + ("" + strArrSplit4[3].replace(",", " ")) + ("" + strArrSplit4[4].replace(",", " ")) + ("" + strArrSplit4[5].replace(",", " ")) + ("" + strArrSplit5[0].replace(",", " ")) + "";
                }
                String[] strArrSplit6 = lotteryOrder.playType.substring(1, lotteryOrder.playType.length() - 1).split("\\)\\(");
                return str2 + "" + ("" + strArrSplit6[0].replace(",", " ")) + ("" + strArrSplit6[1].replace(",", " ")) + ("" + strArrSplit6[2].replace(",", " ")) + "";
            }
            if (i2 == 4) {
                StringBuilder sb3 = new StringBuilder();
                if (!lotteryOrder.orderNo.equals("")) {
                    otherPrefix = "";
                }
                sb3.append(otherPrefix);
                StringBuilder sbAppend = sb3.append("");
                sbAppend.append(lotteryOrder.playType.replace(",", ""));
                sbAppend.append("");
                return sbAppend.toString();
            }
            // Mode 3 pairs every first-zone digit with every second-zone digit, writing the first
            // digit twice and then the second: a first zone of "1,2" and a second zone of "5" give
            // 115 and 225. playType needs a "+".
            if (i2 == 3) {
                String[] strArrSplit7 = lotteryOrder.playType.split("\\+");
                String[] strArrSplit8 = strArrSplit7[0].split(",");
                String[] strArrSplit9 = strArrSplit7[1].split(",");
                for (int i4 = 0; i4 < strArrSplit8.length; i4++) {
                    String str4 = String.valueOf(strArrSplit8[i4]);
                    for (int i5 = 0; i5 < strArrSplit9.length; i5++) {
                        if (this.lotteryInfo.displayName.equals("")) {
                            str = str + "";
                        } else if (this.lotteryInfo.displayName.equals("")) {
                            str = str + "";
                        }
                        str = (str + "") + str4 + str4 + strArrSplit9[i5] + "";
                    }
                }
                return str;
            }
        }
        // In the generic text, modes 0, 1 and 4 print playType without spaces. Mode 2 prints up to
        // two "&"-separated parts of the first zone, then the second zone, each on its own line.
        // Mode 3 prints both zones and needs a "+". Other modes print only the prefix.
        String str5 = this.lotteryInfo.displayName + "";
        int i6 = lotteryOrder.multiple;
        if (i6 == 0 || i6 == 1 || i6 == 4) {
            strFormatTicketNumber = str5 + (i6 == 0 ? "" : i6 == 1 ? "" : "") + lotteryOrder.playType.replace(" ", "") + "\n";
        } else if (i6 == 2) {
            String[] strArrSplit10 = lotteryOrder.playType.split("\\+");
            if (strArrSplit10.length > 0) {
                String[] strArrSplit11 = strArrSplit10[0].split("&");
                if (strArrSplit11.length > 0) {
                    str = "" + strArrSplit11[0] + "\n";
                }
                if (strArrSplit11.length > 1) {
                    str = str + "" + strArrSplit11[1] + "\n";
                }
            }
            if (strArrSplit10.length > 1) {
                str = str + "" + strArrSplit10[1] + "\n";
            }
            strFormatTicketNumber = str5 + "" + str;
        } else if (i6 == 3) {
            String[] strArrSplit12 = lotteryOrder.playType.split("\\+");
            strFormatTicketNumber = str5 + "" + ("" + strArrSplit12[0]) + ("" + strArrSplit12[1]);
        } else {
            strFormatTicketNumber = str5;
        }
        return strFormatTicketNumber;
    }

    /**
     * Collects the text of every selected entry (finished true, bonusLevel not 1) in list order.
     * Jinuo entries each start on a new line, so the result begins with a newline when any is
     * selected. Other lotteries start from a header chosen by displayName. Entries of the
     * lotteries handled by getEntryText reuse it; the rest add their numbers for modes 0 to 2
     * only.
     */
    public String getCheckedNotesText() {
        String str;
        if (TrendUtil.isJinuo(this.lotteryInfo.code)) {
            StringBuilder sb = new StringBuilder();
            for (Object obj : this.items) {
                if (obj instanceof LotteryOrder) {
                    LotteryOrder lotteryOrder = (LotteryOrder) obj;
                    if (lotteryOrder.bonusLevel != 1 && lotteryOrder.finished) {
                        sb.append("\n");
                        sb.append(CommonUtils.formatDigitsText(lotteryOrder.playType, lotteryOrder.multiple));
                    }
                }
            }
            return sb.toString();
        }
        String str2 = this.lotteryInfo.displayName + "";
        if (this.lotteryInfo.displayName.equals("") || this.lotteryInfo.displayName.equals("") || this.lotteryInfo.displayName.equals("") || this.lotteryInfo.displayName.equals("") || this.lotteryInfo.displayName.equals("") || this.lotteryInfo.displayName.equals("") || this.lotteryInfo.displayName.equals("")) {
            str = "";
        } else {
            str = str2;
        }
        for (Object obj2 : this.items) {
            if (obj2 instanceof LotteryOrder) {
                LotteryOrder lotteryOrder2 = (LotteryOrder) obj2;
                if (lotteryOrder2.bonusLevel != 1 && lotteryOrder2.finished) {
                    if (lotteryOrder2.orderNo.equals("shuangseqiu") || lotteryOrder2.orderNo.equals("daletou") || lotteryOrder2.orderNo.equals("") || lotteryOrder2.orderNo.equals("pailie3") || lotteryOrder2.orderNo.equals("pailie5") || lotteryOrder2.orderNo.equals("qilecai") || lotteryOrder2.orderNo.equals("qixingcai")) {
                        str = str + getEntryText(lotteryOrder2) + "\n";
                    } else {
                        int i = lotteryOrder2.multiple;
                        if (i == 0 || i == 1) {
                            str = str + (lotteryOrder2.multiple == 0 ? "" : lotteryOrder2.multiple == 1 ? "" : "") + lotteryOrder2.playType.replace(" ", "") + "\n";
                        } else if (i == 2) {
                            String[] strArrSplit = lotteryOrder2.playType.split("\\+");
                            String str3;
                            if (strArrSplit.length > 0) {
                                String[] strArrSplit2 = strArrSplit[0].split("&");
                                if (strArrSplit2.length > 0) {
                                    str3 = "" + strArrSplit2[0] + "\n";
                                } else {
                                    str3 = "";
                                }
                                if (strArrSplit2.length > 1) {
                                    str3 = str3 + "" + strArrSplit2[1] + "\n";
                                }
                            } else {
                                str3 = "";
                            }
                            if (strArrSplit.length > 1) {
                                str3 = str3 + "" + strArrSplit[1] + "\n";
                            }
                            str = str + "" + str3;
                        }
                    }
                }
            }
        }
        return str;
    }
}
