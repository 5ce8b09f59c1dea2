/*
 * Holds a comma-separated number string with a label and splits it into a leading and a trailing
 * group, whose sizes come from the TrendConfig looked up through the label's lottery type.
 */
package com.pelmebex.core.domain;

import com.pelmebex.lotteryinfo.LotteryBase;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.util.CommonUtils;

public class PredictItem {

    public String numbers;
    public String label;
    public int index;
    private TrendUtil.TrendConfig range;

    public PredictItem() {
        LotteryBase.LotteryType lotteryType = TrendUtil.getLotteryType(label);
        range = TrendUtil.getTrendConfig(lotteryType);
    }

    public String getCurrent() {
        return extractCurrent(numbers, range);
    }

    public String getBaseline() {
        return extractBaseline(numbers, range);
    }

    /**
     * Skips the first redCount entries and joins the next blueCount, so "1,2,3,4,5,6,7" with
     * redCount 6 and blueCount 1 gives "7"; the string needs at least redCount plus blueCount
     * entries or the index runs past the array.
     */
    public static String extractCurrent(String numbers, TrendUtil.TrendConfig range) {
        String[] split = numbers.split(",");
        String ret = "";
        for (int i = 0;i < range.blueCount; i++) {
            ret += split[range.redCount + i];
            if (i < range.blueCount - 1) {
                ret += ",";
            }
        }
        return ret;
    }

    /**
     * Joins the first redCount entries, so "1,2,3,4" with redCount 3 gives "1,2,3".
     */
    public static String extractBaseline(String numbers, TrendUtil.TrendConfig range) {
        String[] split = numbers.split(",");
        String ret = "";
        for (int i = 0;i < range.redCount; i++) {
            ret += split[i];
            if (i < range.redCount -1) {
                ret += ",";
            }
        }
        return ret;
    }

    @Override
    public String toString(){
        return CommonUtils.dumpObject(this);
    }

    public PredictItem(String label, String text, String numbers) {
        this.index = index;
        this.numbers = numbers;
        this.label = label;
        LotteryBase.LotteryType lotteryType = TrendUtil.getLotteryType(label);
        range = TrendUtil.getTrendConfig(lotteryType);
    }
}
