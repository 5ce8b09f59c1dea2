/*
 * Pairs one master with a list of ranking entries; entries starts null.
 */
package com.pelmebex.rank.dom;

import java.util.ArrayList;

/**
 * 包含一个大师和一组他推荐的方案
 *
 */
public class RankGroup {
	public MasterInfo master;
	public ArrayList<RankEntry> entries;
}
