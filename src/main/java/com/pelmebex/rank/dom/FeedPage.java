package com.pelmebex.rank.dom;

import java.util.ArrayList;

public class FeedPage {
    /**
     * 加载下一页的标志
     */
    public double aId = -1;

    public boolean aUnLock = true;

    /**
     * 列表数据
     */
    public ArrayList<PredictionEntry> aList = new ArrayList<PredictionEntry>();

    public double aGift = 0d;


}
