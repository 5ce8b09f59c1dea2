package com.pelmebex.rank.dom;

import java.util.ArrayList;

/**
 * The lists start empty rather than null; flags and issueInfo stay null until assigned.
 */
public class PredictionDetailResult {

    public RankFlags flags;
    public ArrayList<EmptyItem> emptySpace = new ArrayList<EmptyItem>(0);
    public ArrayList<PredictionEntry> predictions = new ArrayList<PredictionEntry>(0);
    public ArrayList<PredictionRow> rows = new ArrayList<PredictionRow>(0);
    public IssueInfo issueInfo;

}
