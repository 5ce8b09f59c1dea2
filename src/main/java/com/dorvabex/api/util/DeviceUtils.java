/*
 * Static helpers that gather device, network-operator, location, screen and app details for ad
 * requests, plus a URL opener and two click throttles. Most readers catch any exception and return
 * "", 0, false or null instead of throwing, so callers never need a try block; getAndroidId and
 * the screen metric readers do not catch. The carrier type, MCC and MNC all derive from the one
 * operator string read by getOperator. Shared state is the cached ip, filled only when fetchIp
 * runs, and the two timestamps behind the throttles.
 */
package com.dorvabex.api.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 广告请求所需的设备信息
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceUtils {
    /**
     * 设备 IP，由 fetchIp 取得后缓存
     */
    public static String deviceInfo;
    // Stays "" until fetchIp runs; each fetchIp call overwrites it, with "" when no address is
    // found.
    public static String ip = "";

    // Last accepted time for isClickAllowed; starting at 0 lets the first call pass.
    private static long lastClickTime;
    // Last accepted time for isIntervalElapsed, kept apart from lastClickTime so the two throttles
    // never block each other.
    private static long lastIntervalTime;

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        try {
            // A null ID or a thrown exception (for example a missing permission) both become "".
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    // Not wrapped in a try, so a failing content resolver throws to the caller.
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMacAddress(Context context) {
        try {
            // The application context is used for the Wi-Fi service; the other lookups use the
            // given context directly.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        // Drops colons and upper-cases, so "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF"; with no
        // address the result is "".
        return getMacAddress(context).replace(":", "").toUpperCase();
    }

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // Fallback when the WebView user agent can't be read; the system property may be
            // absent, giving "".
            String agent = System.getProperty("http.agent");
            return agent == null ? "" : agent;
        }
    }

    private static Location getLocation(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Prefers the last GPS fix and falls back to the network provider; both null gives
            // null, as does any exception.
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (Exception e) {
            return null;
        }
    }

    public static double getLatitude(Context context) {
        Location location = getLocation(context);
        // 0 stands for no location, so callers can't tell it apart from a real zero coordinate.
        return location == null ? 0 : location.getLatitude();
    }

    public static double getLongitude(Context context) {
        Location location = getLocation(context);
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * 运营商：0 未知，1 移动，2 联通，3 电信
     */
    public static int getCarrierType(Context context) {
        // The operator string is MCC plus MNC and is compared whole, so "46001" gives 2 and "" or
        // any unlisted code gives 0.
        String operator = getOperator(context);
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004") || operator.equals("46007")) {
            return 1;
        } else if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
            return 2;
        } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return 3;
        }
        return 0;
    }

    public static String getCarrierName(Context context) {
        try {
            String name = telephony(context).getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    private static String getOperator(Context context) {
        try {
            String operator = telephony(context).getNetworkOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMcc(Context context) {
        String operator = getOperator(context);
        // "46001" gives "460"; a string shorter than three characters gives "".
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    public static String getMnc(Context context) {
        String operator = getOperator(context);
        // "46001" gives "01"; exactly "460" gives "", since it needs more than three characters.
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static boolean isPhone(Context context) {
        try {
            // A device with no telephony radio reports PHONE_TYPE_NONE; any exception also counts
            // as not a phone.
            return telephony(context).getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 本机的 IPv4 地址
     */
    public static String getIpAddress(Context context) {
        // The context is never read, which is why fetchIp can pass null.
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The first non-loopback IPv4 address in interface enumeration order wins, so
                    // with Wi-Fi and mobile both up the result depends on that order.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 在后台线程取得 IP 并缓存，返回值存入 deviceInfo
     */
    public static String fetchIp(Integer ignored) {
        // The Integer argument is not read; the address is cached in ip as well as returned.
        ip = getIpAddress(null);
        return ip;
    }

    /**
     * 两次广告点击处理之间至少间隔 1 秒
     */
    public static boolean isIntervalElapsed() {
        long now = System.currentTimeMillis();
        // A rejected call leaves the timestamp alone, so the one-second window runs from the last
        // accepted call: accepted at 10000 ms, calls at 10500 and 10999 fail and one at 11000
        // passes.
        if (now - lastIntervalTime < 1000) {
            return false;
        }
        lastIntervalTime = now;
        return true;
    }

    // Same throttle as isIntervalElapsed with its own timestamp.
    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean openUrl(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed when the context is not an Activity, which can't start an activity without a
            // new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking for a handler first returns false instead of throwing when no app can open
            // the link.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Deep links take the same path as any URL: a VIEW intent with the same resolve check.
    public static boolean openDeeplink(String url, Context context) {
        return openUrl(url, context);
    }
}
