package com.pelmebex.doubleball.util;

import java.util.Vector;

public class Combination {

	/** Every non-empty combination of the items, each a Vector in the items' order. */
	public static Vector getAllCombinations(Vector<String> items) {
		Vector<Vector<String>> all = new Vector<Vector<String>>();
		for (String item : items) {
			int size = all.size();
			for (int i = 0; i < size; i++) {
				Vector<String> longer = new Vector<String>(all.get(i));
				longer.add(item);
				all.add(longer);
			}
			Vector<String> single = new Vector<String>();
			single.add(item);
			all.add(single);
		}
		return all;
	}
}
