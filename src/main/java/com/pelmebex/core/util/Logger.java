/*
 * Forwards to android.util.Log only while the static enabled flag is true; debug and error are
 * aliases of logDebug and logError.
 */
package com.pelmebex.core.util;

import android.util.Log;

/**
 * Log wrapper; nothing is logged unless enabled (DoubleBallApplication sets it for debug builds).
 */
public class Logger {

    /**
     * The flag is public and mutable, so any code can switch logging at run time; it starts off.
     */
    public static boolean enabled = false;

    public static void logDebug(String tag, String msg) {
        // String.valueOf passes a null message on as the text "null".
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void logVerbose(String tag, String msg) {
        if (enabled) Log.v(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static void logException(String tag, Throwable e) {
        // Passing e as the third argument logs its stack trace as well.
        if (enabled) Log.e(tag, String.valueOf(e), e);
    }
}
