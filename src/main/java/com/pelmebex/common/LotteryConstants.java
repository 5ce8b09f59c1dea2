/*
 * Static lottery settings shared across the app: a fixed ordered list of supported lottery types
 * and a mutable filter string.
 */
package com.pelmebex.common;

import com.pelmebex.lotteryinfo.LotteryBase;

public final class LotteryConstants {

    /**
     * Thirteen lottery types in a fixed order. Code that iterates this array sees them in this
     * sequence.
     */
    public final static LotteryBase.LotteryType[] lotteryTypes = new LotteryBase.LotteryType[] {
            LotteryBase.LotteryType.SHUANGSEQIU,
            LotteryBase.LotteryType.DALETOU,
            LotteryBase.LotteryType.FUCAI3D,
            LotteryBase.LotteryType.QIXINGCAI,
            LotteryBase.LotteryType.XINQIXINGCAI,
            LotteryBase.LotteryType.QILECAI,
            LotteryBase.LotteryType.PAILIE3,
            LotteryBase.LotteryType.PAILIE5,
            LotteryBase.LotteryType.FUCAI15XUAN5,
            LotteryBase.LotteryType.DONGFANG6JIA1,
            LotteryBase.LotteryType.BEIJINGKUAI3,
            LotteryBase.LotteryType.JINUO,
            LotteryBase.LotteryType.FUCAI3DSHIJIHAO
    };
    /**
     * This is a mutable static, not a constant. Any code can reassign it, and every reader sees
     * the change.
     */
    public static String lotteryFilter = "";

}
