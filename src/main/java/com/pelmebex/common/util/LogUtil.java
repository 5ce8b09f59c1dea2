/*
 * Wrappers over Logger that return at once while the static enabled flag is false. The flag starts
 * false, so nothing is logged until it is set.
 */
package com.pelmebex.common.util;

import com.orhanobut.logger.Logger;

public class LogUtil {

    public static boolean enabled = false;

    public static void logFormat(String format, Object... arguments) {
        if (!enabled) {
            return;
        }

        // String.format runs only after the enabled check, so a disabled logger never formats.
        logMessage(String.format(format, arguments));
    }

    public static void logTrace(String message) {
        if (!enabled) {
            return;
        }

        Logger.d(message, new Object[0]);
    }

    public static void logMessage(String message) {
        if (!enabled) {
            return;
        }

        Logger.d(message);
    }

    public static void logError(String message, Throwable e) {
        if (!enabled) {
            return;
        }

        Logger.d(message, new Object[0]);
    }


}
