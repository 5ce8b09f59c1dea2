package com.pelmebex.rank.dom;

/**
 * 表示一个大师
 *
 */
public class MasterInfo implements Comparable<MasterInfo> {
	public String masterId;
	public String nickname;
	public RankBadge badge;

	/**
	 * Orders masters by nickname; a null nickname on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(MasterInfo another) {
		return nickname.compareTo(another.nickname);
	}
}
