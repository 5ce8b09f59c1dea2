package com.pelmebex.rank.dom;

/**
 * 标记
 */
public class RankBadge implements Comparable<RankBadge> {
    /**
     * 标记id
     */
    public String aId;
    /**
     * 标记名称
     */
    public String aName;

    /**
     * Orders badges by aId; a null aId on either side throws NullPointerException.
     */
    @Override
    public int compareTo(RankBadge another) {
        return aId.compareTo(another.aId);
    }
}
