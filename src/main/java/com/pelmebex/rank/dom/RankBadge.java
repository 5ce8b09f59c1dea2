package com.pelmebex.rank.dom;

/**
 * 标记
 */
public class RankBadge implements Comparable<RankBadge> {
    /**
     * 标记id
     */
    public String sortKey;
    /**
     * 标记名称
     */
    public String label;

    /**
     * Orders badges by sortKey; a null sortKey on either side throws NullPointerException.
     */
    @Override
    public int compareTo(RankBadge another) {
        return sortKey.compareTo(another.sortKey);
    }
}
