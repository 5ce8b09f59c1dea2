package com.pelmebex.common.bet;

import com.pelmebex.common.MyNumsAdapter;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.mynums.NumsView;

/**
 * Holds the rule for the ticket at hand; callers set it per ticket.
 */
public class BetRuleHolder {

    private BetRule rule;

    public void setRule(BetRule rule) {
        this.rule = rule;
    }

    /** 0 while no rule is set. */
    public int calcBetCount(String[] nums, SelectionNums.SelectionType type, String lotteryKey) {
        return rule == null ? 0 : rule.calcBetCount(nums, type, lotteryKey);
    }

    public void fillBetViews(NumsView view, String[] nums, String[] bonus, MyNumsAdapter adapter, int multiple) {
        if (rule != null) {
            rule.fillBetViews(view, nums, bonus, adapter, multiple);
        }
    }
}
