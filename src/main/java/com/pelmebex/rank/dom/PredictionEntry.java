package com.pelmebex.rank.dom;

/**
 * Plain holder; the adapter renders master.masterId, money, hitNumbers and label.
 */
public class PredictionEntry {
	public String name;
	public String numbers;
	public String hitNumbers;
	public String label;
	public String summary;
	public String tags;
	public String money;
	public MasterInfo master;
}
