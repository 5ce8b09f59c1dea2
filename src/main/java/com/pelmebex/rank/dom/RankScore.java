/*
 * Holds one row of a score list, ordered by score from highest to lowest.
 */
package com.pelmebex.rank.dom;

/**
 * 战绩列表的内容
 */
public class RankScore implements Comparable {
    public String label;
    public String title;

    public int rank;
    public int score;
    public int wins;
    public int losses;
    public int draws;
    public int streak;

    @Override
    public int compareTo(Object another) {
        // Example: this.score 80 and another.score 50 give 50 - 80 = -30, so 80 sorts first;
        // another must be a RankScore or the cast throws.
        return ((RankScore) another).score - this.score;
    }
}
