/*
 * Holds the data for one ranking page: text labels, titled info lines and the groups of masters,
 * each list starting empty.
 */
package com.pelmebex.rank.dom;

import java.util.ArrayList;

/**
 * 一个排行页面，大师相打内容
 *
 */
public class RankData {

	/**
	 * 标签：红黑回报，以及百分比
	 */
	public ArrayList<String> labels = new ArrayList<String>(3);

	/**
	 * 标题和子标题
	 */
	public ArrayList<TitledText> infos = new ArrayList<TitledText>();

	/**
	 * 大师渲染相关的数据。
	 */
	public ArrayList<RankGroup> groups = new ArrayList<RankGroup>(20);

	public RankData() {
		new SlotList();
		new SlotList();
	}
}
