package com.pelmebex.common.bet;

import com.pelmebex.common.model.SelectionNums;

/**
 * 组三 (group three) of digit lotteries: n different digits chosen, each ordered pair (one digit
 * twice, one once) is a bet, so n * (n - 1) bets. A digit hits when the draw contains it.
 */
public class ContainsBetRule extends BetRule {

    @Override
    public int calcBetCount(String[] nums, SelectionNums.SelectionType type, String lotteryKey) {
        int n = numbers(nums[0]).size();
        return n * (n - 1);
    }
}
