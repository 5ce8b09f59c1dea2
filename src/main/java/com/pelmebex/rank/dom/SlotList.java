/*
 * Wraps a list of slots that the constructor always creates empty.
 */
package com.pelmebex.rank.dom;

import java.util.ArrayList;

public class SlotList {

	public ArrayList<RankSlot> slots;

	public SlotList() {
		slots = new ArrayList<RankSlot>();
	}
}
