/*
 * Holds one lazily created, process-wide AppState whose ready flag starts false; getInstance
 * creates it on first call.
 */
package com.pelmebex.common.util;

/**
 *APP的一些状态，
 */
public class AppState {
    private static AppState instance;

    private boolean ready;

    private AppState() {
        ready = false;
    }

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public boolean isReady() {
        return ready;
    }
}
