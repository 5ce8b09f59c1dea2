package com.pelmebex.common.bet;

import com.pelmebex.common.MyNumsAdapter;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.mynums.NumsView;

/**
 * Pick-n dan-tuo of keno lotteries: the banker numbers (first group) are fixed in every bet, the
 * rest are taken from the dragged numbers (second group): C(dragged, n - bankers).
 */
public class FixedBetRule extends BetRule {

    private final int pick;

    public FixedBetRule(int pick) {
        this.pick = pick;
    }

    @Override
    public int calcBetCount(String[] nums, SelectionNums.SelectionType type, String lotteryKey) {
        if (nums.length < 2) {
            return 0;
        }
        int bankers = numbers(nums[0]).size();
        return bankers >= pick ? 0 : (int) choose(numbers(nums[1]).size(), pick - bankers);
    }

    @Override
    public void fillBetViews(NumsView view, String[] nums, String[] bonus, MyNumsAdapter adapter, int multiple) {
        String[] drawn = drawnGroup(bonus, 0);
        for (int i = 0; i < nums.length; i++) {
            view.addNumbers(adapter.createGrayNumberView(i == 0 ? "胆" : "拖"));
            for (String n : numbers(nums[i])) {
                view.addNumbers(ball(adapter, n, adapter.containsNumber(drawn, n, -1), 0));
            }
        }
    }
}
