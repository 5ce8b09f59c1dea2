/*
 * Groups lottery results under a title for sectioned display; results starts null.
 */
package com.pelmebex.common.lotteryopen;

import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;

import java.util.ArrayList;

public class LotteryResultSection {
	public String title;
	public ArrayList<LotteryResult> results;
}
