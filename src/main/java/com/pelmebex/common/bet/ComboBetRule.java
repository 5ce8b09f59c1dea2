package com.pelmebex.common.bet;

import com.pelmebex.common.MyNumsAdapter;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.mynums.NumsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Direct compound play of digit lotteries: one group per position, "(1,2,)(3,)(4)"; any digit
 * of each position may combine with any of the others, so the bets are the product of the group
 * sizes. A digit hits when the draw has it at that position.
 */
public class ComboBetRule extends BetRule {

    @Override
    public int calcBetCount(String[] nums, SelectionNums.SelectionType type, String lotteryKey) {
        long count = 1;
        for (List<String> position : positions(nums[0])) {
            count *= position.size();
        }
        return (int) count;
    }

    @Override
    public void fillBetViews(NumsView view, String[] nums, String[] bonus, MyNumsAdapter adapter, int multiple) {
        String[] drawn = drawnGroup(bonus, 0);
        List<List<String>> positions = positions(nums[0]);
        for (int p = 0; p < positions.size(); p++) {
            for (String digit : positions.get(p)) {
                view.addNumbers(ball(adapter, digit, adapter.containsNumber(drawn, digit, p), 0));
            }
        }
    }

    /** "(1,2,)(3,)(4)" gives [[1,2],[3],[4]]; without brackets each number is its own position. */
    static List<List<String>> positions(String ticket) {
        List<List<String>> out = new ArrayList<>();
        if (ticket.contains("(")) {
            for (String part : ticket.split("\\(")) {
                if (!numbers(part).isEmpty()) {
                    out.add(numbers(part));
                }
            }
        } else {
            for (String n : numbers(ticket)) {
                List<String> one = new ArrayList<>();
                one.add(n);
                out.add(one);
            }
        }
        return out;
    }
}
