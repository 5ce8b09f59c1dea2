/*
 * Holds one page of list data: the entries, a flag for loading more, and two numeric values.
 */
package com.pelmebex.rank.dom;

import java.util.ArrayList;

public class FeedPage {
    public double rate = -1;
    /**
     * 加载下一页的标志
     */
    public boolean hasMore = true;

    /**
     * 列表数据
     */
    public ArrayList<PredictionEntry> items = new ArrayList<PredictionEntry>();

    public double total = 0d;


}
