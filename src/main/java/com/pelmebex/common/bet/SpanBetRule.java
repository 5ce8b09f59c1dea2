package com.pelmebex.common.bet;

import java.util.ArrayList;
import java.util.List;

/**
 * Dan-tuo play of 七乐彩: one zone only, and the draw's special number counts as a hit across the
 * basic numbers too, so front-zone numbers are checked against the whole draw.
 */
public class SpanBetRule extends PositionBetRule {

    @Override
    String[] drawn(String[] bonus, int zone) {
        if (bonus == null) {
            return null;
        }
        List<String> all = new ArrayList<>();
        for (String part : bonus) {
            all.addAll(numbers(part));
        }
        return all.toArray(new String[0]);
    }
}
