package com.pelmebex.common.bet;

import com.pelmebex.common.MyNumsAdapter;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.mynums.NumsView;

import java.util.ArrayList;
import java.util.List;

/**
 * How one kind of ticket is counted and drawn. A ticket is its number groups split on "+"; a
 * group lists numbers separated by ",", a positional group is wrapped in "(...)". The draw is split
 * the same way (front zone, back zone).
 */
public abstract class BetRule {

    /** Number of single bets the ticket stands for. */
    public abstract int calcBetCount(String[] nums, SelectionNums.SelectionType type, String lotteryKey);

    /** Draws the ticket's numbers, marking those the draw (may be null or empty) hits. */
    public void fillBetViews(NumsView view, String[] nums, String[] bonus, MyNumsAdapter adapter, int multiple) {
        // Only a digit lottery's plain ticket (play 0) is compared place by place.
        boolean positional = multiple == 0 && adapter.lotteryInfo != null && TrendUtil.isDigitCode(adapter.lotteryInfo.code);
        for (int i = 0; i < nums.length; i++) {
            String[] drawn = drawnGroup(bonus, i);
            List<String> group = numbers(nums[i]);
            for (int j = 0; j < group.size(); j++) {
                boolean hit = adapter.containsNumber(drawn, group.get(j), positional ? j : -1);
                view.addNumbers(ball(adapter, group.get(j), hit, i));
            }
        }
    }

    NumberView ball(MyNumsAdapter adapter, String number, boolean hit, int zone) {
        return zone == 0 ? adapter.createCheckedNumberView(number, hit) : adapter.createHighlightedNumberView(number, hit);
    }

    static String[] drawnGroup(String[] bonus, int i) {
        if (bonus == null || i >= bonus.length) {
            return null;
        }
        List<String> n = numbers(bonus[i]);
        return n.toArray(new String[0]);
    }

    /** The numbers of one group, brackets and blanks dropped. */
    static List<String> numbers(String group) {
        List<String> out = new ArrayList<>();
        if (group == null) {
            return out;
        }
        for (String s : group.replace("(", ",").replace(")", ",").split("[,\\s]+")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }

    /** The least count a column asks for: "6-16" gives 6, "6,7" gives 6. */
    static int least(SelectionNums.SelectionType.SelectionColumn column) {
        String value = column.getValue();
        return Integer.parseInt((value.contains(",") ? value.split(",")[0] : value.split("-")[0]).trim());
    }

    /** The most a column allows: "1-5" gives 5. */
    static int most(SelectionNums.SelectionType.SelectionColumn column) {
        String[] range = column.getValue().split("-");
        return Integer.parseInt(range[range.length - 1].trim());
    }

    static long choose(int n, int k) {
        if (k < 0 || k > n) {
            return 0;
        }
        long r = 1;
        for (int i = 1; i <= k; i++) {
            r = r * (n - k + i) / i;
        }
        return r;
    }

    static List<SelectionNums.SelectionType.SelectionColumn> columns(SelectionNums.SelectionType type) {
        return type == null || type.getColumns() == null
                ? new ArrayList<SelectionNums.SelectionType.SelectionColumn>() : type.getColumns();
    }
}
