package com.pelmebex.common.bet;

import com.pelmebex.common.model.SelectionNums;

/**
 * Pick-n play of keno lotteries (选n): any n of the numbers chosen make a bet, C(chosen, n).
 */
public class SingleBetRule extends BetRule {

    private final int pick;

    public SingleBetRule(int pick) {
        this.pick = pick;
    }

    @Override
    public int calcBetCount(String[] nums, SelectionNums.SelectionType type, String lotteryKey) {
        return (int) choose(numbers(nums[0]).size(), pick);
    }
}
