package com.pelmebex.core.util;

/**
 * One column of the tool grid: a top and a bottom entry; checked means the bottom slot is unused.
 */
public class ItemConfigPair {

    public ItemConfig first;
    public ItemConfig second;
    public boolean checked;
}
