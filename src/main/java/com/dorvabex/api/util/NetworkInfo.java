/*
 * Maps the active connection to a small code: 0 when there is none or it isn't connected, 1 for
 * Wi-Fi, otherwise a generation taken from the mobile subtype.
 */
package com.dorvabex.api.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/**
 * 网络连接类型：0 未知，1 WIFI，2 2G，3 3G，4 4G
 */
public class NetworkInfo {

    public static int getConnectionType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            // GPRS, EDGE and CDMA give 2 and LTE gives 4; any other subtype, unknown ones
            // included, falls to 3.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4;
                default:
                    return 3;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
