/*
 * One record-table row; cells starts as an empty list, so rows can be filled without creating it.
 */
package com.pelmebex.rank.dom;

import java.util.ArrayList;

/**
 * 战绩表的一行：标题和若干单元格（ResponseParser.parseRankDataSet 填写）
 */
public class PredictionRow {
	public String title;
	public ArrayList<String[]> cells = new ArrayList<String[]>();
}
