package com.pelmebex.common.trendv2;

import java.util.List;

/**
 * Text of the numbers picked on a trend chart.
 */
public class CacheUtils {

    /**
     * One zone per list, numbers joined with "," and zones with "+", e.g. "01,05,12+07". Empty
     * zones are left out; nothing picked gives "".
     */
    public static String formatList(List<List<String>> zones) {
        StringBuilder text = new StringBuilder();
        for (List<String> zone : zones) {
            if (zone == null || zone.isEmpty()) {
                continue;
            }
            if (text.length() > 0) {
                text.append('+');
            }
            for (int i = 0; i < zone.size(); i++) {
                text.append(i > 0 ? "," : "").append(zone.get(i));
            }
        }
        return text.toString();
    }
}
