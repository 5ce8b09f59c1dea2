package com.pelmebex.rank.dom;

/**
 * 表示一个大师
 *
 */
public class MasterInfo implements Comparable<MasterInfo> {
	public String uid;
	public String nickName;
	public RankBadge tag;

	/**
	 * Orders masters by nickName; a null nickName on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(MasterInfo another) {
		return nickName.compareTo(another.nickName);
	}
}
