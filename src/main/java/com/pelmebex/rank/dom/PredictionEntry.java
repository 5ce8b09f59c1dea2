package com.pelmebex.rank.dom;

/**
 * Plain holder; the adapter renders master.uid, money, winning_numbers and prediction_id.
 */
public class PredictionEntry {
	public String time;
	public String numbers;
	public String winning_numbers;
	public String prediction_id;
	public String attach;
	public String money;
	public MasterInfo master;
}
