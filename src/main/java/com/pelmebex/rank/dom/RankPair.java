/*
 * Holds a type code and two groups, upper and lower.
 */
package com.pelmebex.rank.dom;

/**
 * 表示一组红黑榜
 *
 */
public class RankPair {
	public int type;
    public RankGroup upper;
    public RankGroup lower;
}
