package com.pelmebex.rank.dom;

import java.util.ArrayList;

/**
 * The lists start empty rather than null; status and summary stay null until assigned.
 */
public class PredictionDetailResult {

    public RankFlags status;
    public ArrayList<EmptyItem> items = new ArrayList<EmptyItem>(0);
    public ArrayList<PredictionEntry> predictions = new ArrayList<PredictionEntry>(0);
    public ArrayList<PredictionRow> extras = new ArrayList<PredictionRow>(0);
    public IssueInfo summary;

}
