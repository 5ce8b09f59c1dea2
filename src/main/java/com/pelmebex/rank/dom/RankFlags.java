package com.pelmebex.rank.dom;

/**
 * 一些标志
 *
 */
public class RankFlags {

	public boolean hasSendTag;
	public boolean hasSendBtn;
	/**
	 * This is a String rather than a boolean, and it stays null until assigned.
	 */
	public String isUnlock;
}
