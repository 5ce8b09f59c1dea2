package com.pelmebex.doubleball;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
