package com.pelmebex.common.bet;

import com.pelmebex.common.MyNumsAdapter;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.mynums.NumsView;

import java.util.List;

/**
 * Dan-tuo play: groups are banker ("胆") numbers, dragged ("拖") numbers, then the back zone. Every
 * bet holds all bankers, so the front zone gives C(dragged, k - bankers), where k is one more than
 * the most bankers the banker column allows; back-zone groups count as in ordinary play.
 */
public class PositionBetRule extends BetRule {

    @Override
    public int calcBetCount(String[] nums, SelectionNums.SelectionType type, String lotteryKey) {
        List<SelectionNums.SelectionType.SelectionColumn> columns = columns(type);
        if (nums.length < 2 || columns.size() < 2) {
            return 0;
        }
        int bankers = numbers(nums[0]).size();
        long count = choose(numbers(nums[1]).size(), most(columns.get(0)) + 1 - bankers);
        for (int i = 2; i < nums.length && i < columns.size(); i++) {
            count *= choose(numbers(nums[i]).size(), least(columns.get(i)));
        }
        return (int) count;
    }

    @Override
    public void fillBetViews(NumsView view, String[] nums, String[] bonus, MyNumsAdapter adapter, int multiple) {
        for (int i = 0; i < nums.length; i++) {
            if (i < 2) {
                view.addNumbers(adapter.createGrayNumberView(i == 0 ? "胆" : "拖"));
            }
            int zone = i < 2 ? 0 : i - 1;
            String[] drawn = drawn(bonus, zone);
            for (String n : numbers(nums[i])) {
                view.addNumbers(ball(adapter, n, adapter.containsNumber(drawn, n, -1), zone));
            }
        }
    }

    /** The drawn numbers a group of the given zone is checked against. */
    String[] drawn(String[] bonus, int zone) {
        return drawnGroup(bonus, zone);
    }
}
