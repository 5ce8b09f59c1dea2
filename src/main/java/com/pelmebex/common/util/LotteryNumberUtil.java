/*
 * Reads numbers out of SelectionNums.SelectionType column values. The head getters take the text
 * before the first "-" in column 0, 1 or 2, so "3-18" gives 3. getSecondHeadDup reads the same
 * column as getSecondHead.
 */
package com.pelmebex.common.util;

import com.pelmebex.common.model.SelectionNums;

public class LotteryNumberUtil {
    public static int getSecondHead(SelectionNums.SelectionType selectionType) {
        String value = selectionType.getColumns().get(1).getValue();
        String head[] = value.split("-");
        return Integer.parseInt(head[0]);
    }

    public static int getThirdHead(SelectionNums.SelectionType selectionType) {
        String value = selectionType.getColumns().get(2).getValue();
        String head[] = value.split("-");
        return Integer.parseInt(head[0]);
    }


    public static int getFirstHead(SelectionNums.SelectionType selectionType) {
        String value = selectionType.getColumns().get(0).getValue();
        String head[] = value.split("-");
        return Integer.parseInt(head[0]);
    }

    public static int getSecondHeadDup(SelectionNums.SelectionType selectionType) {
        String value = selectionType.getColumns().get(1).getValue();
        String head[] = value.split("-");
        return Integer.parseInt(head[0]);
    }

    /**
     * Returns 0 when column is out of range. An empty entry still counts as 1, so {"1,2,3", ""}
     * gives 3 for column 0 and 1 for column 1.
     */
    public static int countCommaParts(String[] split, int column) {
        if (split.length > column) {
            return split[column].split(",").length;
        } else {
            return 0;
        }
    }

    /**
     * Splits on "," and returns 0 for a missing column, so "5,12,20" gives 5. A non-numeric head
     * throws NumberFormatException.
     */
    public static int parseHeadAt(SelectionNums.SelectionType selectionType, int column) {
        if (selectionType.getColumns().size() > column) {
            String value = selectionType.getColumns().get(column).getValue();
            String head[] = value.split(",");
            return Integer.parseInt(head[0]);
        } else {
            return 0;
        }
    }
}
