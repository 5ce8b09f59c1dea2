/*
 * Builds the trend-chart configuration for a LotteryType and sorts lottery code strings into
 * families. The configuration holds the lottery's code, display name, ball counts and number
 * ranges, plus the ordered chart blocks to draw. getTrendConfig is the single source of configs:
 * it walks one long if-else chain and creates a new TrendConfig and fresh TrendBlock objects on
 * every call, returning null for UNKNOW or any type the chain does not list. getLotteryCode and
 * the isXxx predicates go from a type to its code through it, while getLotteryType goes from a
 * code to a type by building configs value by value and comparing codes. The family predicates
 * test substrings of the code, and isLocalLottery accepts whatever is not main, sports or quick;
 * nothing is cached, so every lookup rebuilds configs.
 */
package com.pelmebex.common.trend;

import android.content.Context;
import android.text.TextUtils;

import com.pelmebex.lotteryinfo.LotteryBase.LotteryType;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 走势图工具方法
 */
public class TrendUtil {
    /**
     * Exact-match list for isDigitCode. Some codes also appear in redBlueCodes, for example
     * "pailie3", "fucai3d" and "shanghai_fucaitiantiancaixuan4", so one code can pass both
     * isDigitCode and isRedBlueCode. The array is public, static and not final, so a change made
     * to it anywhere alters every later isDigitCode result.
     */
    public static String[] digitCodes = new String[]{"fucai3d", "pailie3", "pailie5", "n7xingcai",
            "qixingcai", "huadong_dongfang6jia1", "hebei_yanzhaofengcaipailie5",
            "hebei_yanzhaofengcaipailie7", "heilongjiang_ticai6jia1",
            "heilongjiang_fucaip62", "jiangsu_ticai7weishu", "shanghai_fucaitiantiancaixuan4", "zhejiang_ticai6jia1", ""};
    /**
     * Exact-match list for isRedBlueCode. It mixes codes whose configs have a blue count, such as
     * "shuangseqiu" and "daletou", with codes whose configs have none, such as "pailie3" or
     * "qilecai", so membership here says nothing about TrendConfig.blueCount. Like digitCodes, it
     * is public and mutable.
     */
    public static String[] redBlueCodes = new String[]{"shuangseqiu", "daletou",
            "huadong_fucai15x5", "anhui_fucai25x5", "fujian_ticai22x5",
            "hebei_yanzhaofengcaihaoyuncai2", "hebei_yanzhaofengcaihaoyuncai3",
            "hebei_yanzhaofengcai20x5", "heilongjiang_fucai22x5",
            "henan_zhongyuanfengcai22x5", "hubei_fucai30xuan5",
            "xinjiang_xinjiangfengcai18x7", "zhejiang_ticai20x5", "shanghai_fucaitiantiancaixuan4",
            "pailie3", "pailie5", "fucai3d", "n7xingcai", "qixingcai", "qilecai",
            "guangdong_fucai26x5", "jinuo"};

    static {
        new ReentrantLock();
    }

    public TrendUtil(Context context) {
    }

    /**
     * All the single-lottery isXxx tests follow one pattern: build the config of one LotteryType
     * through getLotteryCode and compare its code field with the argument, here
     * "xinjiang_xinjiangfengcai35x7". The argument is the receiver of equals, so a null code
     * throws NullPointerException. Each call runs getTrendConfig again, which allocates 18
     * TrendBlocks and a TrendConfig. Because the test starts from the type and not from
     * getLotteryType, two types that share a code cannot change its answer.
     */
    public static boolean isXinjiang35Xuan7(String code) {
        if (code.equals(getLotteryCode(LotteryType.XINJIANG35XUAN7))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches only "beijing_kuai3". isKuai3Lottery is the broader family test that accepts any
     * code containing "kuai3", including "jilin_xinkuai3".
     */
    public static boolean isBeijingKuai3(String code) {
        if (code.equals(getLotteryCode(LotteryType.BEIJINGKUAI3))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches "daletou", the code DALETOU's config carries. isMainLottery and isShareSupported
     * also accept it.
     */
    public static boolean isDaletou(String code) {
        if (code.equals(getLotteryCode(LotteryType.DALETOU))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches "huadong_dongfang6jia1", which is also listed in digitCodes.
     */
    public static boolean isDongfang6Jia1(String code) {
        if (code.equals(getLotteryCode(LotteryType.DONGFANG6JIA1))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches "huadong_fucai15x5", which is also listed in redBlueCodes.
     */
    public static boolean isFucai15Xuan5(String code) {
        if (code.equals(getLotteryCode(LotteryType.FUCAI15XUAN5))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches "fucai3d" only. FUCAI3DSHIJIHAO and XIN3D carry their own codes, "fucai3dshijihao"
     * and "xin3d", so they return false here even though they share this lottery's ranges and
     * blocks.
     */
    public static boolean isFucai3D(String code) {
        if (code.equals(getLotteryCode(LotteryType.FUCAI3D))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches "fujian_fujian36x7", the code FUJIAN36XUAN7's config holds.
     */
    public static boolean isFujian36Xuan7(String code) {
        if (code.equals(getLotteryCode(LotteryType.FUJIAN36XUAN7))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches "fujian_ticai31x7".
     */
    public static boolean isFujian31Xuan7(String code) {
        if (code.equals(getLotteryCode(LotteryType.FUJIAN31XUAN7))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches "guangdong_fucai36x7".
     */
    public static boolean isGuangdong36Xuan7(String code) {
        if (code.equals(getLotteryCode(LotteryType.GUANGDONG36XUAN7))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches "hebei_yanzhaofengcaihaoyuncai2". That config is built with all counts and ranges
     * zero.
     */
    public static boolean isYanzhaofengHaoyuncai2(String code) {
        if (code.equals(getLotteryCode(LotteryType.YANZHAOFENGHAOYUNCAI2))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches "hebei_yanzhaofengcaihaoyuncai3", which is built with all zeros like its "2"
     * sibling.
     */
    public static boolean isYanzhaofengHaoyuncai3(String code) {
        if (code.equals(getLotteryCode(LotteryType.YANZHAOFENGHAOYUNCAI3))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches "heilongjiang_fucai36x7".
     */
    public static boolean isHeilongjiang36Xuan7(String code) {
        if (code.equals(getLotteryCode(LotteryType.HEILONGJIANG36XUAN7))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches "jinuo". isKenoLottery uses it to count jinuo as keno, and isQuickLottery uses it
     * again to keep jinuo out of the quick family.
     */
    public static boolean isJinuo(String code) {
        if (code.equals(getLotteryCode(LotteryType.JINUO))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches "liaoning_fucai35x7".
     */
    public static boolean isLiaoning35Xuan7(String code) {
        if (code.equals(getLotteryCode(LotteryType.LIAONING35XUAN7))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scans digitCodes with each array element as the receiver of equals, so a null code returns
     * false instead of throwing, unlike the type-based isXxx tests. The match is exact and
     * case-sensitive: "Pailie3" is not found.
     */
    public static boolean isDigitCode(String code) {
        for (String code1 : digitCodes) {
            if (code1.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches "pailie3", one of the codes isMainLottery and isShareSupported accept.
     */
    public static boolean isPailie3(String code) {
        if (code.equals(getLotteryCode(LotteryType.PAILIE3))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches "pailie5".
     */
    public static boolean isPailie5(String code) {
        if (code.equals(getLotteryCode(LotteryType.PAILIE5))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches "n7xingcai", the code held by QIXINGCAI's config. "qixingcai" belongs to
     * XINQIXINGCAI and returns false here, which is why isShareSupported tests "qixingcai"
     * separately.
     */
    public static boolean isQixingcai(String code) {
        if (code.equals(getLotteryCode(LotteryType.QIXINGCAI))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches "qilecai", whose config is the one of only two that set special to 1.
     */
    public static boolean isQilecai(String code) {
        if (code.equals(getLotteryCode(LotteryType.QILECAI))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exact equality against the display names in lotteryNames, with each name as the receiver, so
     * a null argument gives false. A title that merely contains a name, such as "福建体彩22选5走势",
     * fails here but passes containsLottery.
     */
    public static boolean isLotteryName(String code) {
        for (String name : lotteryNames) {
            if (name.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty code returns false through TextUtils.isEmpty. Otherwise the inner ternary
     * yields false for the listed codes and true for all others, and a true there returns false.
     * So the result is true only for the nine distinct codes shuangseqiu, daletou, fucai3d,
     * pailie3, pailie5, n7xingcai, qixingcai, jinuo and qilecai. For example, "pailie3" returns
     * true and "hubei_kuai3" returns false. isLocalLottery negates this result.
     */
    public static boolean isMainLottery(String code) {
        if (TextUtils.isEmpty(code)
                || (("shuangseqiu".equals(code) ||
                "daletou".equals(code)
                || "fucai3d".equals(code) || "daletou".equals(code)
                || "pailie3".equals(code) || "pailie5".equals(code) || "n7xingcai".equals(code) || "qixingcai".equals(code)
                || "jinuo".equals(code) || "qilecai".equals(code)) ? false : true))
            return false;
        else {
            return true;
        }
    }

    public static boolean isShuangseqiu(String code) {
        if (code.equals(getLotteryCode(LotteryType.SHUANGSEQIU))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isShenzhenFengcai(String code) {
        if (code.equals(getLotteryCode(LotteryType.SHENZHENFENGCAI))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isXinjiang25Xuan7(String code) {
        if (code.equals(getLotteryCode(LotteryType.XINJIANG25XUAN7))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Generic membership test over any code array. Each element is the receiver of equals, so a
     * null code yields false, while a null array, or a null element reached before a match, throws
     * NullPointerException. An empty array returns false.
     */
    public static boolean containsCode(String code, String[] codes) {
        for (String code1 : codes) {
            if (code1.equals(code))
                return true;
        }

        return false;
    }

    /**
     * Same exact-match scan as isDigitCode, but over redBlueCodes. A null code gives false.
     */
    public static boolean isRedBlueCode(String code) {
        for (String code1 : redBlueCodes) {
            if (code1.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Display names for isLotteryName. They are compared by exact string equality, so a config's
     * displayName counts only if it is spelled identically; "深圳风采" is one that matches
     * SHENZHENFENGCAI's displayName. The array is declared after the methods, but static
     * initialisation completes before any caller can reach them.
     */
    public static String[] lotteryNames = new String[]{"七乐彩",
            "华东福彩15选5", "浙江体彩20选5", "新疆风采18选7", "新疆风采25选7",
            "新疆风采35选7", "江苏体彩7位数", "深圳风采", "辽宁35选7", "广东福彩36选7",
            "中原风采22选5", "黑龙江36选7", "燕赵风采排列5", "燕赵风采好运彩2", "福建体彩22选5",
            "福建体彩31选7", "广东福彩26选5", "福彩22选5", "燕赵风采排列7",
            "燕赵风采20选5", "燕赵风采好运彩3", "福建36选7", "安徽福彩25选5"};

    /**
     * Resolves the code through getLotteryType and reads displayName from a freshly built config.
     * A code that matches no config, including null, resolves to UNKNOW, for which getTrendConfig
     * returns null, so the dereference throws NullPointerException. Display names are not unique:
     * "jinuo" and "beijing_kuaile8" both yield "快乐8".
     */
    public static String getLotteryName(String code) {
        return getTrendConfig(getLotteryType(code)).displayName;
    }

    /**
     * Builds the config of each LotteryType value in declaration order and returns the first whose
     * code equals the argument, so a miss costs one full config build per enum value. Two types
     * share "jiangxi_n11x5" (JIANGXI11XUAN5 and JIANGXI_N11X5), and whichever comes first in
     * LotteryType.values() wins.
     */
    public static LotteryType getLotteryType(String lotteryCode) {
        for (LotteryType lotteryData : LotteryType.values()) {
            TrendConfig config = getTrendConfig(lotteryData);
            // The null check covers UNKNOW and every type the chain in getTrendConfig does not
            // list. config.code comes from a string literal on each branch, so it is never null
            // here, and a null lotteryCode simply matches nothing.
            if (config != null && config.code.equals(lotteryCode)) {
                return lotteryData;
            }
        }

        // Reached for a null, unknown or misspelled code. Callers that pass this on to
        // getTrendConfig get null back.
        return LotteryType.UNKNOW;

    }

    /**
     * Reads the code field from a freshly built config. For UNKNOW, or any type without a branch
     * in getTrendConfig, the config is null and this throws NullPointerException. Every
     * single-lottery isXxx test depends on that not happening for its own type.
     */
    public static String getLotteryCode(LotteryType code) {
        return getTrendConfig(code).code;
    }

    /**
     * Returns a new TrendConfig for the given type, or null for UNKNOW and for any type with no
     * branch. The 18 TrendBlocks are created before the type is checked, so even a null result
     * pays for them. Branches are tried in order with ==, so a type reached late in the chain
     * costs up to roughly a hundred comparisons. Because everything is rebuilt per call, a caller
     * that edits blockList or a range field affects only its own copy.
     */
    @Nullable
    public static TrendConfig getTrendConfig(LotteryType mLotteryData) {
        // 彩种走势的所有属性
        TrendBlock mBlkWinNumDistribution = new TrendBlock(TrendBlockType.WINNUMDISTRIBUTION, "基本分布");
        TrendBlock mBlkOddevenPay = new TrendBlock(TrendBlockType.ODDEVEN, "奇偶分布");
        TrendBlock mBlkPrimepay = new TrendBlock(TrendBlockType.PRIMEPAY, "质合分布");
        TrendBlock mBlkNumNSynthesize = new TrendBlock(TrendBlockType.NUM_N_SYNTHESIZE, "第N位");
        TrendBlock mBlkRedAcValue = new TrendBlock(TrendBlockType.RED_AC, "红球AC值");
        TrendBlock mBlkRedAndSynthesize = new TrendBlock(TrendBlockType.RED_AND_SYNTHESIZE, "和值综合");
        TrendBlock mBlkNum012 = new TrendBlock(TrendBlockType.NUM012, "012路");
        TrendBlock mBlkBlueSynthesize = new TrendBlock(TrendBlockType.BLUE_SYNTHESIZE, "蓝号综合");
        TrendBlock mBlkSpanSynthesize = new TrendBlock(
                TrendBlockType.SPAN_SYNTHESIZE, "跨度综合");
        TrendBlock mBlkThreeRegion = new TrendBlock(TrendBlockType.RED_THREE_REGION, "三区分布");
        TrendBlock mBlkRedJMSHT = new TrendBlock(TrendBlockType.RED_JMSHT, "五行分布");
        TrendBlock mBlkRedHeadAndTail = new TrendBlock(TrendBlockType.RED_HEAD_TAIL, "红球首尾");
        TrendBlock mBlkRedFiveRegion = new TrendBlock(
                TrendBlockType.RED_FIVE_REGION, "五区分布");
        TrendBlock mBlkRedSevenRegion = new TrendBlock(
                TrendBlockType.RED_SEVEN_REGION, "七区分布");
        TrendBlock mBlkRedMISS = new TrendBlock(TrendBlockType.RED_N_MISS, "红球遗漏");
        TrendBlock mBlkBlueMISS = new TrendBlock(TrendBlockType.BLUE_N_MISS, "蓝球遗漏");
        TrendBlock mBlkRedsNextBlue = new TrendBlock(
                TrendBlockType.REDS_NEXT_BLUE, "蓝中上红");
        TrendBlock mBlkBlueSumValue = new TrendBlock(
                TrendBlockType.BLUE_AND_SYNTHESIZE, "蓝球和值");
        // UNKNOW is handled by skipping to the final return null. Other types fall through to the
        // chain.
        if (mLotteryData != LotteryType.UNKNOW) {
            // Stays null when no branch below matches, so an unlisted type also returns null
            // through the return at the end of this block.
            TrendConfig mTrendConfig = null;
            if (mLotteryData == LotteryType.SHUANGSEQIU) {
                // Four ints select the six-argument constructor: redCount 6, blueCount 1,
                // blueRange 33 and blueRangeShown 16. That constructor fixes redRange and
                // redRangeShown at 1 and drawCount at 0, so isBlueOnly is true for this config.
                mTrendConfig = new TrendConfig("shuangseqiu", "双色球", 6, 1, 33, 16);
                // blockList keeps argument order, so this lottery gets 15 blocks: the 8 shared
                // ones (distribution through span), then five-element, three-region and head/tail,
                // then red misses, blue misses, "蓝中上红" and blue synthesis.
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize,
                        mBlkRedJMSHT, mBlkThreeRegion, mBlkRedHeadAndTail,
                        mBlkRedMISS, mBlkBlueMISS, mBlkRedsNextBlue, mBlkBlueSynthesize);
            } else if (mLotteryData == LotteryType.FUCAI3D) {
                // Five ints select the seven-argument constructor: redCount 3, blueCount 0,
                // redRange 0, blueRange 9 and drawCount 3. The shown ranges copy the real ones, so
                // blueRangeShown is 9. A drawCount above 0 makes isBlueOnly false.
                mTrendConfig = new TrendConfig("fucai3d", "福彩3D", 3, 0, 0, 9, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.FUCAI3DSHIJIHAO) {
                mTrendConfig = new TrendConfig("fucai3dshijihao", "福彩3D试机号", 3, 0, 0, 9, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.XIN3D) {
                mTrendConfig = new TrendConfig("xin3d", "新3D", 3, 0, 0, 9, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.QILECAI) {
                // Three ints select the five-argument constructor: redCount 7, blueCount 0 and
                // blueRange 30, with redRange set to 1 and both shown ranges and drawCount set to
                // 0.
                mTrendConfig = new TrendConfig("qilecai", "七乐彩", 7, 0, 30);
                // Setting special to 1 is what makes isBlueOnly false for this lottery
                // independently of its counts. Only this branch and JINUO set it.
                mTrendConfig.special = 1;
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize,
                        mBlkThreeRegion, mBlkRedHeadAndTail);
            } else if (mLotteryData == LotteryType.JINUO) {
                // Same shape as qilecai but with redCount 10 and blueRange 80, plus special 1 and
                // the same 10 blocks. Its display name "快乐8" is also used by KUAILE8, which has
                // the code "beijing_kuaile8", so only the code tells the two apart.
                mTrendConfig = new TrendConfig("jinuo", "快乐8", 10, 0, 80);
                mTrendConfig.special = 1;
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize,
                        mBlkThreeRegion, mBlkRedHeadAndTail);
            } else if (mLotteryData == LotteryType.DALETOU) {
                // The six-argument constructor gives blueCount 2, blueRange 35 and blueRangeShown
                // 12, with drawCount 0, so isBlueOnly is true. With 17 blocks this is the longest
                // list, and it is the only branch that adds the blue sum-value block.
                mTrendConfig = new TrendConfig("daletou", "大乐透", 5, 2, 35, 12);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize,
                        mBlkRedFiveRegion, mBlkRedSevenRegion, mBlkRedJMSHT, mBlkRedHeadAndTail,
                        mBlkRedMISS, mBlkBlueMISS, mBlkRedsNextBlue, mBlkBlueSumValue,
                        mBlkBlueSynthesize);
            } else if (mLotteryData == LotteryType.QIXINGCAI) {
                // QIXINGCAI's code is "n7xingcai": redCount 7, redRange 0, blueRange 9, drawCount
                // 7. isQixingcai compares against this code.
                mTrendConfig = new TrendConfig("n7xingcai", "七星彩", 7, 0, 0, 9, 7);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay,
                        mBlkPrimepay, mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize,
                        mBlkNum012, mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.XINQIXINGCAI) {
                // XINQIXINGCAI owns the code "qixingcai", with redCount 6, blueCount 1, redRange
                // 0, blueRange 9 and drawCount 7. Its display name equals QIXINGCAI's "七星彩", so
                // the two differ only by code and ranges.
                mTrendConfig = new TrendConfig("qixingcai", "七星彩", 6, 1, 0, 9, 7);
                // Overrides the value the constructor copied from blueRange, so blueRange stays 9
                // while blueRangeShown becomes 14.
                mTrendConfig.blueRangeShown = 14;
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay,
                        mBlkPrimepay, mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize,
                        mBlkNum012, mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.PAILIE3) {
                mTrendConfig = new TrendConfig("pailie3", "排列三", 3, 0, 0, 9, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.PAILIE5) {
                mTrendConfig = new TrendConfig("pailie5", "排列五", 5, 0, 0, 9, 5);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.SHENGFUCAI) {
                // All five ints are 0, so counts, ranges and drawCount are all 0 and isBlueOnly is
                // false. The four football entries (this and the next three) keep the same 8
                // shared blocks, and isSportsLottery recognises their codes by substring.
                mTrendConfig = new TrendConfig("n14changshengfucai", "14场胜负彩", 0, 0, 0, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay, mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012, mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.RENXUANJIU) {
                mTrendConfig = new TrendConfig("renxuan9chang", "任选9场", 0, 0, 0, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay, mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012, mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.SICHANGJINQIU) {
                mTrendConfig = new TrendConfig("n4changjinqiucai", "四场进球", 0, 0, 0, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay, mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012, mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.LIUCHANGBAN) {
                mTrendConfig = new TrendConfig("n6changbanquanchang", "6场半全场", 0, 0, 0, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay, mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012, mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.FUCAI15XUAN5) {
                // Five-argument constructor: redCount 5, blueRange 15, redRange 1, shown ranges 0.
                // The 11x5, 20x5, 22x5 and similar branches below use the same form with their own
                // blueRange.
                mTrendConfig = new TrendConfig("huadong_fucai15x5", "华东福彩15选5", 5, 0, 15);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay, mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012, mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.DONGFANG6JIA1) {
                // Seven-argument form: redCount 6, blueCount 1, redRange 0, blueRange 9, drawCount
                // 6. Although blueCount is 1, the non-zero drawCount keeps isBlueOnly false, and
                // the same holds for the other 6+1 and 4+1 entries built this way.
                mTrendConfig = new TrendConfig("huadong_dongfang6jia1", "东方6+1", 6, 1, 0, 9, 6);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.BEIJINGTICAI33XUAN7) {
                mTrendConfig = new TrendConfig("beijing_ticai33x7", "北京体彩33选7", 7, 0, 33);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.SHANGHAITIANTIANCAIXUAN4) {
                mTrendConfig = new TrendConfig("shanghai_fucaitiantiancaixuan4", "上海天天彩选4", 4, 0, 0, 9, 4);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.JIANGSUTICAI7WEISHU) {
                mTrendConfig = new TrendConfig("jiangsu_ticai7weishu", "江苏体彩7位数", 7, 0, 0, 9, 7);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.ZHEJIANGTICAI6JIA1) {
                mTrendConfig = new TrendConfig("zhejiang_ticai6jia1", "浙江体彩6+1", 6, 1, 0, 9, 6);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.ZHEJIANG20XUAN5) {
                mTrendConfig = new TrendConfig("zhejiang_ticai20x5", "浙江体彩20选5", 5, 0, 20);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.FUJIAN36XUAN7) {
                mTrendConfig = new TrendConfig("fujian_fujian36x7", "福建36选7", 7, 0, 36);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.FUJIAN22XUAN5) {
                mTrendConfig = new TrendConfig("fujian_ticai22x5", "福建体彩22选5", 5, 0, 22);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.FUJIAN31XUAN7) {
                mTrendConfig = new TrendConfig("fujian_ticai31x7", "福建体彩31选7", 7, 0, 31);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.GUANGDONG36XUAN7) {
                // Six-argument form with blueRange 36 and blueRangeShown 36, plus redCount 6 and
                // blueCount 1, so isBlueOnly is true for this config.
                mTrendConfig = new TrendConfig("guangdong_fucai36x7", "广东福彩36选7", 6, 1, 36, 36);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.GUNAGDONG26XUAN5) {
                mTrendConfig = new TrendConfig("guangdong_fucai26x5", "广东福彩26选5", 5, 0, 26);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.GUANGDONGHAOCAI1) {
                // The only branch that adds 7 blocks: it stops after the 012 block and leaves out
                // the span block.
                mTrendConfig = new TrendConfig("guangdong_nanyuefengcaihaocai1", "南粤风采好彩1", 4, 0, 36);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012);
            } else if (mLotteryData == LotteryType.SHENZHENFENGCAI) {
                mTrendConfig = new TrendConfig("shenzhen_shenzhenfengcai", "深圳风采", 7, 0, 35);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.GUANGXISHUANGCAI) {
                // Six-argument form with both blue values 24 and blueCount 1, so isBlueOnly is
                // true.
                mTrendConfig = new TrendConfig("guangxifucaikuaileshuangcai", "广西福彩快乐双彩", 6, 1, 24, 24);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HEILONGJIANG6JIA1) {
                mTrendConfig = new TrendConfig("heilongjiang_ticai6jia1", "黑龙江体彩6+1", 6, 1, 0, 9, 6);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HEILONGJIANG22XUAN5) {
                mTrendConfig = new TrendConfig("heilongjiang_fucai22x5", "黑龙江福彩22选5", 5, 0, 22);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HEILONGJIANGP62) {
                // Seven-argument form: redCount 6, blueCount 1, redRange 0, blueRange 9, drawCount
                // 6. The two assignments after it then change what is shown.
                mTrendConfig = new TrendConfig("heilongjiang_fucaip62", "黑龙江福彩P62", 6, 1, 0, 9, 6);
                // redRange is already 0 here, so redRangeShown stays 0; the next line then narrows
                // the shown blue range from the copied 9 to 1.
                mTrendConfig.redRangeShown = 0;
                mTrendConfig.blueRangeShown = 1;
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HEILONGJIANG36XUAN7) {
                mTrendConfig = new TrendConfig("heilongjiang_fucai36x7", "黑龙江福彩36选7", 7, 0, 36);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.LIAONING35XUAN7) {
                mTrendConfig = new TrendConfig("liaoning_fucai35x7", "辽宁福彩35选7", 7, 0, 35);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.YANZHAOFENG20XUAN5) {
                mTrendConfig = new TrendConfig("hebei_yanzhaofengcai20x5", "燕赵风采20选5", 5, 0, 20);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.YANZHAOFENGPAILIE7) {
                mTrendConfig = new TrendConfig("hebei_yanzhaofengcaipailie7", "燕赵风采排列7", 7, 0, 0, 9, 7);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.YANZHAOFENGPAILIE5) {
                mTrendConfig = new TrendConfig("hebei_yanzhaofengcaipailie5", "燕赵风采排列5", 5, 0, 0, 9, 5);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.YANZHAOFENGHAOYUNCAI2) {
                // All zeros, like the football entries. isYanzhaofengHaoyuncai2 still resolves
                // through this branch because only the code field is read.
                mTrendConfig = new TrendConfig("hebei_yanzhaofengcaihaoyuncai2", "燕赵风采好运彩2", 0, 0, 0, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.YANZHAOFENGHAOYUNCAI3) {
                mTrendConfig = new TrendConfig("hebei_yanzhaofengcaihaoyuncai3", "燕赵风采好运彩3", 0, 0, 0, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.ZHONGYUANFENG22XUAN5) {
                mTrendConfig = new TrendConfig("henan_zhongyuanfengcai22x5", "中原风采22选5", 5, 0, 22);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.CHUTIANFENG22XUAN5) {
                mTrendConfig = new TrendConfig("hubei_chutianfengcai22x5", "楚天风采22选5", 5, 0, 22);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.QILUFENG23XUAN5) {
                mTrendConfig = new TrendConfig("shandong_qilufengcai23x5", "齐鲁风采23选5", 5, 0, 23);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.YUNNANTIANTIANLE) {
                mTrendConfig = new TrendConfig("yunguichuantiantianle", "云贵川天天乐", 5, 0, 22);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.XINJIANG25XUAN7) {
                mTrendConfig = new TrendConfig("xinjiang_xinjiangfengcai25x7", "新疆风采25选7", 7, 0, 25);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.XINJIANG35XUAN7) {
                mTrendConfig = new TrendConfig("xinjiang_xinjiangfengcai35x7", "新疆风采35选7", 7, 0, 35);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.XINJIANG18XUAN7) {
                mTrendConfig = new TrendConfig("xinjiang_xinjiangfengcai18x7", "新疆风采18选7", 7, 0, 18);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.ANHUI25XUAN5) {
                mTrendConfig = new TrendConfig("anhui_fucai25x5", "安徽福彩25选5", 5, 0, 25);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HAINAN4JIA1) {
                mTrendConfig = new TrendConfig("hainan_hainan4jia1", "海南4+1", 4, 1, 0, 9, 4);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.CHONGQINGSHISHICAI) {
                // Seven-argument form with range 0 to 9 held as redRange 0, blueRange 9 and
                // drawCount 5. isShiShiCaiLottery matches its code through "shishicai".
                mTrendConfig = new TrendConfig("chongqing_shishicai", "重庆时时彩", 5, 0, 0, 9, 5);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.CHONGQING11XUAN5) {
                // The 11x5 entries from here down use the five-argument form with blueRange 11.
                // isElevenFiveLottery recognises them by "11x5" in the code, and
                // "shandong_11yunduojin" further down by "11yunduojin".
                mTrendConfig = new TrendConfig("chongqing_chongqing11x5", "重庆11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.CHONGQINGNONGCHANG) {
                mTrendConfig = new TrendConfig("chongqing_xingyunnongchang", "重庆幸运农场", 5, 0, 20);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.SHANGHAISHISHILE) {
                // All zeros. isShiShiCaiLottery matches this code through "shishile", not
                // "shishicai".
                mTrendConfig = new TrendConfig("shanghai_shishile", "上海时时乐", 0, 0, 0, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.SHANGHAI11XUAN5) {
                mTrendConfig = new TrendConfig("shanghai_n11x5", "上海11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.JIANGXI11XUAN5) {
                // Shares the code "jiangxi_n11x5" with JIANGXI_N11X5 further down but has a
                // different display name. getLotteryType returns whichever type comes first in
                // LotteryType order, while isXxx-style lookups by type reach each one directly.
                mTrendConfig = new TrendConfig("jiangxi_n11x5", "江西11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.AN_HUI_N11X5) {
                mTrendConfig = new TrendConfig("anhui_n11x5", "安徽11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.FU_JIAN_N11X5) {
                mTrendConfig = new TrendConfig("fujian_n11x5", "福建11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.GUI_ZHOU_11X5) {
                mTrendConfig = new TrendConfig("guizhou_n11x5", "贵州11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.BEI_JING_11X5) {
                mTrendConfig = new TrendConfig("beijing_n11x5", "北京11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HE_BEI_11X5) {
                mTrendConfig = new TrendConfig("hebei_n11x5", "河北11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HEI_LONGJIANG_11X5) {
                mTrendConfig = new TrendConfig("heilongjiang_11x5", "黑龙江11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HE_NAN_N11X5) {
                mTrendConfig = new TrendConfig("henan_n11x5", "河南11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HU_BEI_11X5) {
                mTrendConfig = new TrendConfig("hubei_n11x5", "湖北11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.GUANG_XI_11X5) {
                mTrendConfig = new TrendConfig("guangxi_n11x5", "广西11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.JIANG_SU_11X5) {
                mTrendConfig = new TrendConfig("jiangsu_n11x5", "江苏11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.JI_LIN_11X5) {
                mTrendConfig = new TrendConfig("jilin_n11x5", "吉林11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.LIAO_NING_11X5) {
                mTrendConfig = new TrendConfig("liaoning_n11x5", "辽宁11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.NEI_MENG_GU_11X5) {
                mTrendConfig = new TrendConfig("neimenggu_n11x5", "内蒙古11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.QING_HAI_11X5) {
                mTrendConfig = new TrendConfig("qinghai_11x5", "青海11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.SHAN_XI_11X5) {
                mTrendConfig = new TrendConfig("shanxi4_n11x5", "陕西11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.SH_AN_XI_11X5) {
                mTrendConfig = new TrendConfig("shanxi_n11x5", "山西11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.TIAN_JIN_11x5) {
                mTrendConfig = new TrendConfig("tianjin_n11x5", "天津11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.NING_XIA_11X5) {
                mTrendConfig = new TrendConfig("ningxia_n11x5", "宁夏11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.YUN_NAN_11X5) {
                mTrendConfig = new TrendConfig("yunnan_11x5", "云南11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.XIN_JIANG_11X5) {
                mTrendConfig = new TrendConfig("xinjiang_n11x5", "新疆11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.ZHE_JIANG_11X5) {
                mTrendConfig = new TrendConfig("zhejiang_n11x5", "浙江11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.LIAO_NING_KUAILE12) {
                // The kuaile12 entries use redCount 5 and blueRange 12. isQuickLottery matches
                // "liaoning_kuaile12" and "sichuan_kuaile12" through "kuaile12", and the Zhejiang
                // code "zhejiang_kuailecai" through "kuailecai".
                mTrendConfig = new TrendConfig("liaoning_kuaile12", "辽宁快乐12", 5, 0, 12);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.SI_CHUAN_KUAILE12) {
                mTrendConfig = new TrendConfig("sichuan_kuaile12", "四川快乐12", 5, 0, 12);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.ZHE_JIANG_KUAILE12) {
                mTrendConfig = new TrendConfig("zhejiang_kuailecai", "浙江快乐12", 5, 0, 12);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.JIANGXISHISHILE) {
                mTrendConfig = new TrendConfig("jiangxi_shishicai", "江西时时彩", 5, 0, 0, 9, 5);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.CAI11YUNDUOJIN) {
                mTrendConfig = new TrendConfig("shandong_11yunduojin", "十一运夺金", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.SHANDONGQUNYINGHUI) {
                mTrendConfig = new TrendConfig("shandong_shandongqunyinghui", "山东群英会", 5, 0, 20);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.KUAILEPUKE3) {
                // All zeros. isQuickLottery lists "kuailepuke3" explicitly because this code does
                // not contain "kuai3" and so escapes isKuai3Lottery.
                mTrendConfig = new TrendConfig("shandong_kuailepuke3", "快乐扑克3", 0, 0, 0, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.KUAILE8) {
                // All zeros. isKenoLottery matches it through "kuaile8", and, unlike jinuo, it
                // stays in the quick family.
                mTrendConfig = new TrendConfig("beijing_kuaile8", "快乐8", 0, 0, 0, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.PK10) {
                // All zeros. isPk10Lottery recognises "beijing_pkshi" through "pkshi".
                mTrendConfig = new TrendConfig("beijing_pkshi", "PK拾", 0, 0, 0, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.YONGTANDUOJIN) {
                // Seven-argument form with redRange 1, blueRange 8 and drawCount 4.
                mTrendConfig = new TrendConfig("shanxi_yongtanduojin", "泳坛夺金", 4, 0, 1, 8, 4);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.GUANGDONG11XUAN5) {
                mTrendConfig = new TrendConfig("guangdong_n11x5", "广东11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.GUANGDONGKUAILESHIFEN) {
                // The kuaileshifen entries use redCount 8 and blueRange 20, except the Guangxi one
                // with 5 and 21. isHappyTenLottery matches all of them, including
                // "shanxikuaileshifen", which has no underscore.
                mTrendConfig = new TrendConfig("guangdong_kuaileshifen", "广东快乐十分", 8, 0, 20);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.GUANGXIKUAILESHIFEN) {
                mTrendConfig = new TrendConfig("guangxi_kuaileshifen", "广西快乐十分", 5, 0, 21);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HUNANKUAILESHIFEN) {
                mTrendConfig = new TrendConfig("hunan_kuaileshifen", "湖南快乐十分", 8, 0, 20);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.TIANJINKUAILESHIFEN) {
                mTrendConfig = new TrendConfig("tianjin_kuaileshifen", "天津快乐十分", 8, 0, 20);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HEILONGJIANGKUAILESHIFEN) {
                mTrendConfig = new TrendConfig("heilongjiang_kuaileshifen", "黑龙江快乐十分", 8, 0, 20);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.SHANXI4KUAILESHIFEN) {
                mTrendConfig = new TrendConfig("shanxi_kuaileshifen", "陕西快乐十分", 8, 0, 20);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.SHANXIKUAILESHIFEN) {
                mTrendConfig = new TrendConfig("shanxikuaileshifen", "山西快乐十分", 8, 0, 20);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.YUNNANKUAILESHIFEN) {
                mTrendConfig = new TrendConfig("yunnan_kuaileshifen", "云南快乐十分", 8, 0, 20);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HUNANXINGYUNSAICHE) {
                // Three ints select the five-argument form with everything 0 except redRange,
                // which that constructor fixes at 1. isPk10Lottery matches this code through
                // "saiche".
                mTrendConfig = new TrendConfig("hunan_xingyunsaiche", "湖南幸运赛车", 0, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HAINAN8XUAN3) {
                // HAINAN8XUAN3 carries the code "hunan_n8x3". isQuickLottery matches it through
                // "n8x3".
                mTrendConfig = new TrendConfig("hunan_n8x3", "海南8选3", 3, 0, 8);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.GUANGXIKUAI3) {
                // The kuai3 entries use the seven-argument form: redCount 3, redRange 1, blueRange
                // 6, drawCount 3.
                mTrendConfig = new TrendConfig("guangxi_kuai3", "广西快3", 3, 0, 1, 6, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.JILINXINKUAI3) {
                mTrendConfig = new TrendConfig("jilin_xinkuai3", "吉林新快3", 3, 0, 1, 6, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.JIANGSULAOKUAI3) {
                mTrendConfig = new TrendConfig("jiangsu_laokuai3", "江苏老快3", 3, 0, 1, 6, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.ANHUILEKUAI3) {
                mTrendConfig = new TrendConfig("anhui_lekuai3", "安徽乐快3", 3, 0, 1, 6, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.NEIMENGGUKUAI3) {
                mTrendConfig = new TrendConfig("neimenggu_kuai3", "内蒙古快3", 3, 0, 1, 6, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.BEIJINGKUAI3) {
                mTrendConfig = new TrendConfig("beijing_kuai3", "北京快3", 3, 0, 1, 6, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.FUJIANKUAI3) {
                mTrendConfig = new TrendConfig("fujian_kuai3", "福建快3", 3, 0, 1, 6, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.SHANGHAIKUAI3) {
                mTrendConfig = new TrendConfig("shanghai_kuai3", "上海快3", 3, 0, 1, 6, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.GANSUKUAI3) {
                mTrendConfig = new TrendConfig("gansu_kuai3", "甘肃快3", 3, 0, 1, 6, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HEBEIKUAI3) {
                mTrendConfig = new TrendConfig("hebei_kuai3", "河北快3", 3, 0, 1, 6, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HENANKUAI3) {
                mTrendConfig = new TrendConfig("henan_kuai3", "河南快3", 3, 0, 1, 6, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.QINGHAIKUAI3) {
                mTrendConfig = new TrendConfig("qinghai_kuai3", "青海快3", 3, 0, 1, 6, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.GUIZHOUKUAI3) {
                mTrendConfig = new TrendConfig("guizhou_kuai3", "贵州快3", 3, 0, 1, 6, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.JIANG_XI_KUAI_3) {
                mTrendConfig = new TrendConfig("jiangxi_kuai3", "江西快3", 3, 0, 1, 6, 3);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HUBEI_FUCAI30XUAN5) {
                mTrendConfig = new TrendConfig("hubei_fucai30xuan5", "湖北福彩30选5", 5, 0, 30);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.TIANJINSHISHICAI) {
                // The shishicai entries from here to JILINSHISHICAI use the five-argument form
                // with blueRange 0, so their redRange is 1 and drawCount is 0, unlike the
                // seven-argument shishicai entries above.
                mTrendConfig = new TrendConfig("tianjin_shishicai", "天津时时彩", 5, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.XINJIANGSHISHICAI) {
                mTrendConfig = new TrendConfig("xinjiang_shishicai", "新疆时时彩", 5, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.NEIMENGGUSHISHICAI) {
                mTrendConfig = new TrendConfig("neimenggu_shishicai", "内蒙古时时彩", 5, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.YUNNANSHISHICAI) {
                mTrendConfig = new TrendConfig("yunnan_shishicai", "云南时时彩", 5, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.JILINSHISHICAI) {
                mTrendConfig = new TrendConfig("jilin_shishicai", "吉林时时彩", 5, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.HUBEIKUAI3) {
                // Five-argument form, so redRange is 1 and blueRange and drawCount are 0, while
                // the other kuai3 entries carry blueRange 6 and drawCount 3.
                mTrendConfig = new TrendConfig("hubei_kuai3", "湖北快3", 3, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.GAN_SU_11X5) {
                // Five-argument form with blueRange 0, while the other 11x5 entries use 11.
                mTrendConfig = new TrendConfig("gansu_n11x5", "甘肃11选5", 5, 0, 0);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            } else if (mLotteryData == LotteryType.JIANGXI_N11X5) {
                // Second type with the code "jiangxi_n11x5", shown as "新11选5". getLotteryName for
                // that code returns the name of whichever Jiangxi type getLotteryType meets first.
                mTrendConfig = new TrendConfig("jiangxi_n11x5", "新11选5", 5, 0, 11);
                mTrendConfig.addBlocks(mBlkWinNumDistribution, mBlkOddevenPay, mBlkPrimepay,
                        mBlkNumNSynthesize, mBlkRedAcValue, mBlkRedAndSynthesize, mBlkNum012,
                        mBlkSpanSynthesize);
            }
            // Null here means a known, non-UNKNOW type that has no branch in the chain.
            return mTrendConfig;
        }
        // Only UNKNOW reaches this line.
        return null;
    }

    /** True when the title names one of the lotteries (display names). */
    public static boolean containsLottery(String title, String[] names) {
        // Substring test of the title against each name in order. A null title returns false for
        // any names array; an empty array returns false; a null array throws. Because this is a
        // substring test, "今日双色球开奖" matches "双色球". A short name can also match inside a longer
        // one: "福建36选7" occurs in "福建36选7走势".
        for (String name : names) {
            if (title != null && title.contains(name)) {
                return true;
            }
        }
        return false;
    }

    // Lottery families by their code: the codes carry the family ("..._11x5", "...kuai3", ...).
    public static boolean isElevenFiveLottery(String key) {
        // Matches "guangdong_n11x5", "jiangxi_n11x5" and every other "..._n11x5" or "..._11x5"
        // code, plus "shandong_11yunduojin". A null key gives false.
        return key != null && (key.contains("11x5") || key.contains("11yunduojin"));
    }

    public static boolean isKuai3Lottery(String key) {
        // Plain substring test, so "jilin_xinkuai3", "anhui_lekuai3" and "hubei_kuai3" all match,
        // while "shandong_kuailepuke3" does not.
        return key != null && key.contains("kuai3");
    }

    public static boolean isShiShiCaiLottery(String key) {
        // "shishile" adds "shanghai_shishile" to the "..._shishicai" codes.
        return key != null && (key.contains("shishicai") || key.contains("shishile"));
    }

    public static boolean isPk10Lottery(String key) {
        // "pkshi" covers "beijing_pkshi", and "saiche" covers "hunan_xingyunsaiche".
        return key != null && (key.contains("pkshi") || key.contains("saiche"));
    }

    public static boolean isHappyTenLottery(String key) {
        // Matches every "kuaileshifen" code, whether or not it has a province prefix with an
        // underscore.
        return key != null && key.contains("kuaileshifen");
    }

    public static boolean isKenoLottery(String key) {
        // The null check runs first because isJinuo would throw on a null key. "jinuo" matches
        // exactly through the type-based test; every other keno code matches through "kuaile8", as
        // "beijing_kuaile8" does.
        return key != null && (isJinuo(key) || key.contains("kuaile8"));
    }

    public static boolean isSportsLottery(String key) {
        // Matches "n14changshengfucai", "renxuan9chang", "n4changjinqiucai" and
        // "n6changbanquanchang" by substring. A null key gives false.
        return key != null && (key.contains("shengfucai") || key.contains("renxuan9chang") || key.contains("jinqiucai")
                || key.contains("banquanchang"));
    }

    /** The high-frequency lotteries, drawn many times a day. */
    public static boolean isQuickLottery(String key) {
        // A null key is false in every branch: each family test checks for null, and
        // isKenoLottery(null) is false, so the && never calls isJinuo. jinuo passes isKenoLottery
        // but fails !isJinuo, so it is not quick. The trailing substrings catch codes no family
        // test covers, for example "chongqing_xingyunnongchang" and "shandong_shandongqunyinghui".
        return isElevenFiveLottery(key) || isKuai3Lottery(key) || isShiShiCaiLottery(key) || isPk10Lottery(key)
                || isHappyTenLottery(key) || (isKenoLottery(key) && !isJinuo(key)) || (key != null && (key.contains("kuaile12")
                || key.contains("kuailecai") || key.contains("kuailepuke3") || key.contains("xingyunnongchang") || key.contains("n8x3")
                || key.contains("qunyinghui")));
    }

    /** Provincial lotteries: neither national (main), sports nor high-frequency. */
    public static boolean isLocalLottery(String key) {
        // Worked case: "fujian_ticai22x5" is not in the main set, contains no sports substring and
        // no quick substring, so it is local. A null or empty key is also reported as local,
        // because isMainLottery returns false for it and the other two tests return false on null.
        return !isMainLottery(key) && !isSportsLottery(key) && !isQuickLottery(key);
    }

    /** The lotteries that have a shareable numbers page (/v8/share/lotterynumberslist). */
    public static boolean isShareSupported(String key) {
        // The first test calls key.equals, so the key must not be null. "qixingcai" is checked at
        // the end because isQixingcai matches "n7xingcai", QIXINGCAI's code. "qixingcai" belongs
        // to XINQIXINGCAI, so without that check it would be refused.
        return isShuangseqiu(key) || isDaletou(key) || isFucai3D(key) || isPailie3(key) || isPailie5(key)
                || isQilecai(key) || isQixingcai(key) || "qixingcai".equals(key);
    }

    public static String[] getDefaultLotteryNames() {
        // Returns a new array on each call, so callers may change it without affecting later
        // calls.
        return new String[]{"双色球", "大乐透", "福彩3D"};
    }

    /**
     * Shape a trend cell's content is drawn with: filled or outlined circles, rectangles and
     * rounded rectangles, text, or nothing.
     */
    public enum CellContentType {
        /**
         * 实心圆
         */
        CIRCLE_SOLID,
        /**
         * 空心圆
         */
        CIRCLE_HOLLOW,

        /**
         * 实心矩形
         */
        RECT_SOLID,
        /**
         * 空心矩形
         */
        RECT_HOLLOW,
        /**
         * 实心圆角矩形
         */
        ROUNDRECT_SOLID,
        /**
         * 空心圆角矩形
         */
        ROUNDRECT_HOLLOW,
        /**
         * 文本
         */
        TEXT,
        /** 没有 */
        NONE
    }

    /**
     * Whether a trend row or column scrolls with the chart or stays pinned to one edge.
     */
    public enum FloatType {

        /** 浮动 */
        FLOAT,
        /** 不浮动，固定位置在左 */
        PIN_LEFT,
        /** 不浮动，固定位置在右 */
        PIN_RIGHT,
        /** 不浮动，固定位置在上 */
        PIN_TOP,
        /** 不浮动，固定位置在下 */
        PIN_BOTTOM
    }

    /**
     * Kinds of chart block. getTrendConfig pairs each kind it uses with a Chinese label, and the
     * order in which a config adds its blocks decides the order of the chart sections.
     */
    public enum TrendBlockType {
        /** 未知 */
        UNKNOW,
        /** 基本分布 */
        WINNUMDISTRIBUTION,
        /** 奇偶分布 */
        ODDEVEN,
        /** 质合分布 */
        PRIMEPAY,
        /** 第N位 */
        NUM_N_SYNTHESIZE,
        /** 红球AC值 */
        RED_AC,
        /** 和值综合 */
        RED_AND_SYNTHESIZE,
        /** 012路 */
        NUM012,
        /** 蓝号综合 */
        BLUE_SYNTHESIZE,
        /** 跨度综合 */
        SPAN_SYNTHESIZE,
        /** 三区分布 */
        RED_THREE_REGION,
        /** 五区分布 */
        RED_FIVE_REGION,
        /** 七区分布 */
        RED_SEVEN_REGION,
        /** 五行分布 */
        RED_JMSHT,
        /** 蓝球mod4 */
        BLUE_MOD4,
        /** 红球首尾 */
        RED_HEAD_TAIL,
        /** 红球遗漏 */
        RED_N_MISS,
        /** 蓝球遗漏 */
        BLUE_N_MISS,
        /** 蓝中上红 */
        REDS_NEXT_BLUE,
        /** 蓝球和值 */
        BLUE_AND_SYNTHESIZE
    }

    /**
     * getTrendConfig builds these from a TrendBlockType and a label, and TrendConfig.addBlocks
     * collects them into blockList.
     */
    public static class TrendBlock {
        public TrendBlock(TrendBlockType type, String name) {
            TrendBlockType defaultType = TrendBlockType.UNKNOW;
        }
    }

    /**
     * Per-lottery chart settings returned by getTrendConfig. Which fields are filled depends on
     * the constructor the number of int arguments selects: five ints choose the seven-argument
     * form, four the six-argument form, and three the five-argument form.
     */
    public static class TrendConfig {
        /** 彩种编码 */
        public String code = "";
        /** 显示名称 */
        public String displayName = "";
        public int mode = 0;
        /**
         * 如果是多行红球则为红球行数，例如七乐彩为7
         */
        public int redCount = 0;
        /** 蓝球行数 */
        public int blueCount = 0;
        /**
         * Set from its argument only by the seven-argument constructor. The other two fix it at 1,
         * so 1 here can also mean it was never passed.
         */
        public int redRange = 0;
        public int blueRange = 0;
        /**
         * The shown ranges start as copies of the real ranges in the seven-argument constructor, 1
         * and blueRangeShown in the six-argument one, and 0 in the five-argument one.
         * getTrendConfig overrides them afterwards for XINQIXINGCAI (blue 14) and HEILONGJIANGP62
         * (red 0, blue 1).
         */
        public int redRangeShown = 0;
        public int blueRangeShown = 0;
        /** 特殊情况，是否是七乐彩或快乐8 ,如果为0，就不是，不为0，表示那行要显示号码 */
        public int special = 0;
        /**
         * Non-zero only through the seven-argument constructor. Any config with drawCount above 0
         * fails isBlueOnly.
         */
        public int drawCount = 0;

        /**
         * Each config gets its own list from this initializer, and addBlocks appends to it in
         * argument order.
         */
        public ArrayList<TrendBlock> blockList = new ArrayList<>();

        /**
         * Five int arguments: red and blue counts, the red and blue ranges, and drawCount. Used
         * for digit-style lotteries; for fucai3d, for example, it stores redRange 0, blueRange 9
         * and drawCount 3.
         */
        public TrendConfig(String code, String displayName, int redCount, int blueCount,
                    int redRange, int blueRange, int drawCount) {
            new ArrayList<>();
            this.code = code;
            this.displayName = displayName;
            this.redCount = redCount;
            this.blueCount = blueCount;
            this.redRange = redRange;
            this.blueRange = blueRange;
            // Copying here makes the shown ranges equal the real ranges unless a caller assigns
            // them afterwards.
            this.redRangeShown = this.redRange;
            this.blueRangeShown = this.blueRange;
            this.drawCount = drawCount;
        }

        /**
         * Appends the blocks in the order given and skips null entries. Duplicates are not
         * checked, so passing the same block twice adds it twice. Calling it again appends to the
         * blocks already there.
         */
        public void addBlocks(TrendBlock... blocks) {
            for (int i = 0; i < blocks.length; i++) {
                TrendBlock block = blocks[i];
                if (block != null)
                    blockList.add(block);
            }
        }

        /**
         * True only when drawCount is 0 or less, blueCount is above 0 and special is 0 or less.
         * shuangseqiu (drawCount 0, blueCount 1, special 0) gives true; fucai3d (drawCount 3)
         * gives false; qilecai (blueCount 0, special 1) gives false. A null config throws
         * NullPointerException.
         */
        public static boolean isBlueOnly(TrendConfig config) {
            return config.drawCount <= 0 && config.blueCount > 0 && config.special <= 0;
        }

        /**
         * Four int arguments: red and blue counts, then the two values stored in blueRange and
         * blueRangeShown. redRange and redRangeShown are fixed at 1 and drawCount at 0.
         * shuangseqiu, daletou and a few others use this form.
         */
        public TrendConfig(String code, String displayName, int redCount, int blueCount,
                    int blueRange, int blueRangeShown) {
            new ArrayList<>();
            this.code = code;
            this.displayName = displayName;
            this.redCount = redCount;
            this.blueCount = blueCount;
            this.redRange = 1;
            this.blueRange = blueRange;
            this.redRangeShown = 1;
            this.blueRangeShown = blueRangeShown;
            this.drawCount = 0;
        }

        /**
         * Three int arguments: red and blue counts, then the value stored in blueRange. redRange
         * is fixed at 1, while both shown ranges and drawCount are 0. Most pick-from-a-pool
         * lotteries, such as the 11x5 and 22x5 entries, are built this way.
         */
        public TrendConfig(String code, String displayName, int redCount, int blueCount,
                    int blueRange) {
            new ArrayList<>();
            this.code = code;
            this.displayName = displayName;
            this.redCount = redCount;
            this.blueCount = blueCount;
            this.blueRange = blueRange;
            this.redRange = 1;
            // Unlike in the other two constructors, the shown ranges are not copied from the real
            // ranges here. They stay 0 unless a caller assigns them.
            this.redRangeShown = 0;
            this.blueRangeShown = 0;
            this.drawCount = 0;
        }
    }
}
