/*
 * Reports whether Build.MODEL matches a fixed list of models, by exact, prefix or (for one name)
 * case-insensitive comparison; below API 14 it returns false without checking.
 */
package com.pelmebex.common.util;

import android.os.Build;

public class DeviceModelChecker {

    public static boolean isSpecialModel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return false;
        }

        String model = Build.MODEL;

        if (model.equals("M040") || model.equals("M045") || model.startsWith("M35") || model.startsWith("M46") || model
                .equalsIgnoreCase("MX4") || model.equals("MX4 Pro") || model.equals("m1 note") || model
                .equals("m1")) {
            return true;
        }

        return false;
    }
}
