package com.pelmebex.common.bet;

import com.pelmebex.common.model.SelectionNums;

import java.util.List;

/**
 * Ordinary play (single or compound, also 组六): each group picks its column's least count out of
 * the numbers chosen, so the bets are the product of C(chosen, least). A ticket whose groups don't
 * line up with the columns (a flat positional single such as "1,2,3") is one bet.
 */
public class GroupBetRule extends BetRule {

    @Override
    public int calcBetCount(String[] nums, SelectionNums.SelectionType type, String lotteryKey) {
        List<SelectionNums.SelectionType.SelectionColumn> columns = columns(type);
        long count = 1;
        for (int i = 0; i < nums.length; i++) {
            int chosen = numbers(nums[i]).size();
            int least = columns.size() == nums.length ? least(columns.get(i)) : chosen;
            count *= choose(chosen, least);
        }
        return (int) count;
    }
}
