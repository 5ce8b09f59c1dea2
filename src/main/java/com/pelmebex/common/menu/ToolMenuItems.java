/*
 * Lazily created singleton that builds the tool menus as ItemConfig entries, each made of an
 * integer, a label and a drawable. Every builder starts a fresh ArrayList, and list order follows
 * the order of the add calls. All builders except buildLotteryMenu begin with the four
 * addTrendItems entries. buildLotteryMenu and buildQueryMenu pick further entries from the lottery
 * code using CommonUtils and TrendUtil checks. isTrendLottery fills its code list on first use and
 * keeps it in the singleton.
 */
package com.pelmebex.common.menu;

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.ItemConfig;
import com.pelmebex.lotteryinfo.LotteryBase;

import java.util.ArrayList;
import java.util.List;

public class ToolMenuItems {
    /**
     * Null until the first isTrendLottery call, then never rebuilt; contains compares with equals,
     * so a code must match exactly what TrendUtil.getLotteryCode returned.
     */
    private List<String> trendLotteryTypes;

    /**
     * Same holder idiom as MenuItemFactory: the instance is created on the first getInstance call.
     */
    private static class Holder {
        private static final ToolMenuItems instance = new ToolMenuItems();
    }

    public static ToolMenuItems getInstance() {
        return Holder.instance;
    }

    /**
     * Ten entries: four trend entries, the 12 entry, four common entries, then the 20 entry.
     */
    public ArrayList<ItemConfig> buildPrimaryMenu() {
        ArrayList<ItemConfig> items = new ArrayList<>();
        addTrendItems(items);
        items.add(new ItemConfig(12, "缩水过滤", R.drawable.icon_shrink_filter));
        addCommonItems(items);
        items.add(new ItemConfig(20, "视频直播", R.drawable.icon_shrink_filter));
        return items;
    }

    /**
     * Nine entries: four trend, four common, then the 20 entry with the bigvideo icon.
     */
    public ArrayList<ItemConfig> buildSecondaryMenu() {
        ArrayList<ItemConfig> items = new ArrayList<>();
        addTrendItems(items);
        addCommonItems(items);
        items.add(new ItemConfig(20, "视频直播", R.drawable.run_lottery_bigvideo));
        return items;
    }

    /**
     * Same nine entries as buildSecondaryMenu, except the 20 entry uses the shrink-filter icon.
     */
    public ArrayList<ItemConfig> buildTertiaryMenu() {
        ArrayList<ItemConfig> items = new ArrayList<>();
        addTrendItems(items);
        addCommonItems(items);
        items.add(new ItemConfig(20, "视频直播", R.drawable.icon_shrink_filter));
        return items;
    }

    /**
     * Twelve entries. The common entries are added inline rather than through addCommonItems
     * because 4 comes before them and 8 sits between 6 and 13.
     */
    public ArrayList<ItemConfig> buildFullMenu() {
        ArrayList<ItemConfig> items = new ArrayList<>();
        addTrendItems(items);
        items.add(new ItemConfig(12, "缩水过滤", R.drawable.icon_shrink_filter));
        items.add(new ItemConfig(4, "工具箱", R.drawable.icon_toolbox));
        items.add(new ItemConfig(10, "奖金计算器", R.drawable.icon_jisuanqi));
        items.add(new ItemConfig(6, "号码DNA", R.drawable.icon_haoma_dna));
        items.add(new ItemConfig(8, "九转连环图", R.drawable.icon_nine_ring));
        items.add(new ItemConfig(13, "号码查询", R.drawable.icon_query));
        items.add(new ItemConfig(7, "号码热度", R.drawable.icon_touzhu));
        items.add(new ItemConfig(20, "视频直播", R.drawable.run_lottery_bigvideo));
        return items;
    }


    /**
     * Built without addTrendItems: the first three come in the order 5, 2, 11, and entry 1 appears
     * only for trend lotteries. The list holds at least five entries (5, 2, 11, 7, 6) and at most
     * eight when all three conditions hold.
     */
    public ArrayList<ItemConfig> buildLotteryMenu(String lotteryCode) {
        ArrayList<ItemConfig> items = new ArrayList<>();
        items.add(new ItemConfig(5, "走势图", R.drawable.icon_trend));
        items.add(new ItemConfig(2, "选号", R.drawable.icon_xuanhaoguolv));
        items.add(new ItemConfig(11, "号码库", R.drawable.icon_haomaku));

        if (isTrendLottery(lotteryCode)) {
            items.add(new ItemConfig(1, "号码推荐", R.drawable.icon_haomatuijian));
        }
        // The entry built with 13 needs an ordinary lottery that CommonUtils does not report as
        // Qixingcai.
        if (!CommonUtils.isQixingcai(lotteryCode) && CommonUtils.isOrdinaryLottery(lotteryCode)) {
            items.add(new ItemConfig(13, "号码查询", R.drawable.icon_query));
        }
        items.add(new ItemConfig(7, "号码热度", R.drawable.icon_touzhu));
        items.add(new ItemConfig(6, "号码DNA", R.drawable.icon_haoma_dna));
        // The entry built with 10 is added last, only for codes TrendUtil.isRedBlueCode accepts.
        if (TrendUtil.isRedBlueCode(lotteryCode)) {
            items.add(new ItemConfig(10, "奖金计算器", R.drawable.icon_jisuanqi));
        }
        return items;
    }

    /**
     * The list is built on the first call and reused on every later call; the codes come from
     * TrendUtil.getLotteryCode for each listed LotteryType.
     */
    public boolean isTrendLottery(String lotteryCode) {
        if (trendLotteryTypes == null) {
            trendLotteryTypes = new ArrayList<>();
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.ANHUI25XUAN5));

            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.FUJIAN31XUAN7));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.FUJIAN36XUAN7));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.FUJIAN22XUAN5));

            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.HEILONGJIANG36XUAN7));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.HEILONGJIANG22XUAN5));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.HEILONGJIANG6JIA1));

            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.ZHONGYUANFENG22XUAN5));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.HUBEI_FUCAI30XUAN5));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.GUNAGDONG26XUAN5));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.SHENZHENFENGCAI));

            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.JIANGSUTICAI7WEISHU));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.SHANGHAITIANTIANCAIXUAN4));

            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.XINJIANG35XUAN7));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.XINJIANG25XUAN7));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.XINJIANG18XUAN7));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.ZHEJIANGTICAI6JIA1));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.ZHEJIANG20XUAN5));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.LIAONING35XUAN7));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.YANZHAOFENGPAILIE5));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.YANZHAOFENGPAILIE7));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.YANZHAOFENG20XUAN5));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.YANZHAOFENGHAOYUNCAI2));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.YANZHAOFENGHAOYUNCAI3));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.JINUO));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.XINQIXINGCAI));
            trendLotteryTypes.add(TrendUtil.getLotteryCode(LotteryBase.LotteryType.QILECAI));
        }
        return trendLotteryTypes.contains(lotteryCode);
    }

    /**
     * Holds at least eight entries: four trend entries plus 10, 6, 13 and 7. A Qilecai code passes
     * both checks, so it gets the 12 and 20 entries for ten in total.
     */
    public ArrayList<ItemConfig> buildQueryMenu(String lotteryCode) {
        ArrayList<ItemConfig> items = new ArrayList<>();
        addTrendItems(items);
        if (TrendUtil.isFucai15Xuan5(lotteryCode)
                || TrendUtil.isQilecai(lotteryCode)) {
            items.add(new ItemConfig(12, "缩水过滤", R.drawable.icon_shrink_filter));
        }
        items.add(new ItemConfig(10, "奖金计算器", R.drawable.icon_jisuanqi));
        items.add(new ItemConfig(6, "号码DNA", R.drawable.icon_haoma_dna));
        items.add(new ItemConfig(13, "号码查询", R.drawable.icon_query));
        items.add(new ItemConfig(7, "号码热度", R.drawable.icon_touzhu));
        // The 20 entry is appended last, and only for codes TrendUtil reports as Qixingcai,
        // Pailie5 or Qilecai.
        if (TrendUtil.isQixingcai(lotteryCode) || (TrendUtil.isPailie5(lotteryCode)) || TrendUtil.isQilecai(lotteryCode)) {
            items.add(new ItemConfig(20, "视频直播", R.drawable.run_lottery_bigvideo));
        }
        return items;
    }

    /**
     * Appends 10, 6, 13 and 7 in that order to the caller's list, which is changed in place.
     */
    public void addCommonItems(ArrayList<ItemConfig> items) {
        items.add(new ItemConfig(10, "奖金计算器", R.drawable.icon_jisuanqi));
        items.add(new ItemConfig(6, "号码DNA", R.drawable.icon_haoma_dna));
        items.add(new ItemConfig(13, "号码查询", R.drawable.icon_query));
        items.add(new ItemConfig(7, "号码热度", R.drawable.icon_touzhu));
    }

    /**
     * Appends the four trend entries (5, 11, 2, 1) to the caller's list in place, and is shared by
     * five builders.
     */
    public void addTrendItems(ArrayList<ItemConfig> items) {
        items.add(new ItemConfig(5, "走势图", R.drawable.icon_trend));
        items.add(new ItemConfig(11, "号码库", R.drawable.icon_haomaku));
        items.add(new ItemConfig(2, "选号", R.drawable.icon_xuanhaoguolv));
        items.add(new ItemConfig(1, "号码推荐", R.drawable.icon_haomatuijian));
    }
}
