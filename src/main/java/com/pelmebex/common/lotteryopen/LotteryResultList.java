/*
 * Bundles a count with a list of lottery results; the list starts empty.
 */
package com.pelmebex.common.lotteryopen;

import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;

import java.util.ArrayList;

public class LotteryResultList {
	public int count;
	public ArrayList<LotteryResult> results = new ArrayList<LotteryResult>();
}
