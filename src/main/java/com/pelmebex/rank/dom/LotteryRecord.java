/*
 * Plain record of results for one lottery kind: name, issue, drawn numbers, prize level, detail
 * text and a count.
 */
package com.pelmebex.rank.dom;

/**
 * 彩种记录
 *
 */
public class LotteryRecord implements Comparable {
	public String name; // 彩种名称
	public String period; // 期号
	public String code; // 开奖号码
	public int level; // 中奖等级
	public String detail;
	public int count; // 这个彩种中奖的次数

	@Override
	public int compareTo(Object another) {
		return 0;
	}
}
