/*
 * Holds two boolean flags and a notice string, with no logic.
 */
package com.pelmebex.rank.dom;

/**
 * 一些标志
 *
 */
public class RankFlags {

	public boolean enabled;
	public boolean visible;
	public String notice;
}
