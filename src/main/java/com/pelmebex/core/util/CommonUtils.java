/*
 * Static helpers for an Android app: checking and launching other apps, showing toasts and
 * dialogs, reading device and network identifiers, building URLs and query strings, turning
 * multi-line number text into display strings, starting activities and web pages, and acting on a
 * clicked ad. The class keeps no state of its own. Values it reads or writes live in SysInfo's
 * static fields, the DoubleBallApplication instance, SharedPreferences and other singletons. Toast
 * methods post themselves to the main looper when called from a worker thread. Image helpers
 * download on an RxJava io thread and then save, toast and open WeChat back on the main thread.
 * Most other view and dialog helpers expect to be called on the main thread, and checkMainThread
 * throws when they are not.
 */
package com.pelmebex.core.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.pelmebex.activity.CommonFeedBackWebViewActivity;
import com.pelmebex.activity.InformationWebViewActivity;
import com.pelmebex.activity.WebViewActivity;
import com.pelmebex.activity.WebViewForPayActivity;
import com.pelmebex.advertisement.self.AdItem;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.adapter.LiveMessageListAdapter;
import com.pelmebex.common.fragment.WXAttentionLeatFragment;
import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.LogUtil;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.common.widget.ToastHelper;
import com.pelmebex.common.widget.TopToast;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.download.DownloadListener3;
import com.pelmebex.core.download.NotificationDownloadTask;
import com.pelmebex.core.net.ApiError;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.AppConfig;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.util.file.IoUtils;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.LoadingDialog;
import com.pelmebex.core.view.TipNumber;
import com.pelmebex.core.view.webview.WebviewFragment;
import com.pelmebex.login.UserManager;
import com.pelmebex.push.PushManager;
import com.pelmebex.rank.ExpertsPredictionDetailsFragment;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;


/**
 * Has no fields and every method is static, so nothing here needs an instance or an initialisation
 * order.
 */
public class CommonUtils {

    /**
     * Asks PackageManager for the package's info and treats any exception, NameNotFoundException
     * included, as "not installed"; GET_ACTIVITIES only makes the lookup load the activity list,
     * which the result never uses.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager()
                    .getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Joins the parts with exactly one '/' at each seam: a '/' is added only when the text so far
     * is non-empty and does not already end in one, and one leading '/' is dropped from each part,
     * so ("a/", "/b", "c") gives "a/b/c". Each part must be non-empty, because charAt(0) is read.
     */
    public static String joinPaths(String... args) {
        StringBuilder sb = new StringBuilder();
        for (String s : args) {
            int len = sb.length();
            if (len > 0 && sb.charAt(len - 1) != '/') {
                sb.append('/');
            }
            if (s.charAt(0) == '/') {
                sb.append(s, 1, s.length());
            } else {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    public static void launchAppByPackage(String pkgName, Context context) {
        // Returns quietly when the package cannot be found, so callers that already checked with
        // isPackageInstalled still go through the same lookup.
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        resolveIntent.setPackage(pi.packageName);

        // setPackage limits the MAIN/LAUNCHER query to the target package, so only that app's
        // launcher entries come back.
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

        // 没有可启动的 Activity 时直接返回
        Iterator<ResolveInfo> iterator = apps.iterator();
        if (!iterator.hasNext()) {
            return;
        }
        // Only the first resolved launcher activity is started, in whatever order PackageManager
        // returns them; apps with several launcher icons open the first.
        ResolveInfo ri = iterator.next();
        if (ri != null) {
            String packageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Builds an explicit component from the resolved package and class so the start goes
            // straight to that activity instead of being resolved again.
            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }

    /**
     * 在UI线程中弹出Toast信息, 可以在工作线程中调用
     */
    public static void showToast(final String message, final Context context) {
        // A null context drops the message with no error, so callers from detached fragments need
        // no check of their own.
        if (context == null) {
            return;
        }

        // Off the main thread, the same call is posted to the main looper and returns at once; the
        // posted call then passes this check and reaches Toast.makeText, which needs a looper
        // thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    showToast(message, context);
                }
            });
            return;
        }

        Toast.makeText(context, message, Toast.LENGTH_SHORT)
                .show();
    }

    public static void showToastCentered(final String message, final Context context) {
        // Shares showToast's null handling and posting to the main thread; only the toast
        // placement differs.
        if (context == null) {
            return;
        }

        if (Looper.getMainLooper() != Looper.myLooper()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    showToastCentered(message, context);
                }
            });
            return;
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Despite the method name, the toast is centred only horizontally and sits 200 raw pixels
        // below the top edge, so its distance from the top changes with screen density.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                200);
        toast.show();
    }

    /**
     * 返回签名的SHA1证书指纹
     */
    public static String getSigningCertSha1(Context context) {
        // Reads the app's first signing certificate, parses it as X.509, digests its encoded form
        // with SHA1 and renders each digest byte as two upper-case hex digits joined by ':'.
        try {

            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = pi.signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = CertificateFactory
                    .getInstance("");
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);

            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());
            StringBuilder hexString = new StringBuilder(publicKey.length * 2);
            for (int i = 0; i < publicKey.length; i++) {
                // Integer.toHexString sign-extends a negative byte, so byte -1 gives "ffffffff";
                // the length check below keeps only the last two characters, giving "FF".
                String appendString = Integer.toHexString(publicKey[i]);
                int len = appendString.length();
                if (len == 1) {
                    appendString = "" + appendString;
                }
                if (len > 2) {
                    appendString = appendString.substring(len - 2, len);
                }
                appendString = appendString.toUpperCase();
                hexString.append(appendString);
                if (i < publicKey.length - 1) {
                    hexString.append(':');
                }
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }
    }

    public static String getUmengChannel(Context context) {
        // Channel name comes from the manifest meta-data key UMENG_CHANNEL; the literal "unknow"
        // is returned when the key is absent or cannot be read.
        return getMetaDataString(context, "UMENG_CHANNEL",
                "unknow");
    }

    public static String getClipboardText(Context context) {
        // Returns the text of the primary clip's first item; an empty clipboard gives null, and
        // any exception, such as an item whose text is null, is caught and also gives null.
        try {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null) {
                return clip.getItemAt(0).getText().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getDeviceId(Context context) {
        // Three outcomes: "unknown" when READ_PHONE_STATE is not granted, the telephony device id
        // when a TelephonyManager is present, and the empty starting value when the service is
        // missing or any Throwable is thrown.
        String deviceID = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return "unknown";
                }
                return tm.getDeviceId();
            }
        } catch (Throwable e) {
        }
        return deviceID;
    }

    public static String getConnectedIpAddress(Context context) {
        // Returns null unless the active network is connected; mobile and Wi-Fi each take their
        // own path, and any other network type also ends in null.
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // On mobile, the first non-loopback IPv4 address over all interfaces is
                    // returned, in the order NetworkInterface lists them; a SocketException falls
                    // through to null.
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()
                                    && (inetAddress instanceof Inet4Address)) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // WifiInfo gives the address as a packed int, which intToIp unpacks low byte
                // first.
                int ipAddress = wifiInfo.getIpAddress();

                return intToIp(ipAddress);
            }
        }
        return null;
    }

    public static final String getLauncherActivityName(Context context) {
        // Queries the app's own MAIN/LAUNCHER activities and sorts them by display label, so the
        // name returned is the first one alphabetically by label.
        PackageManager pm = context.getPackageManager();

        Intent intentToResolve = new Intent(Intent.ACTION_MAIN, null);
        intentToResolve.setPackage(context.getPackageName());
        intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> ris = pm.queryIntentActivities(intentToResolve, 0);

        Collections.sort(ris, new ResolveInfo.DisplayNameComparator(pm));

        // The loop body returns on its first pass, so it just takes the first sorted entry; an
        // empty list reaches the final null.
        for (ResolveInfo ri : ris) {
            return ri.activityInfo.name;
        }

        return null;
    }

    public static String getMacAddress(Context context) {
        // Yields the empty starting value when there is no WifiManager, no connection info or any
        // Throwable; otherwise whatever WifiInfo reports as the MAC address.
        String macSerial = "";
        try {
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo info = wm.getConnectionInfo();
                if (info != null) {
                    macSerial = info.getMacAddress();
                }
            }
        } catch (Throwable e) {
        }
        return macSerial;
    }

    public static boolean isOrdinaryLottery(String lotteryKey) {
        // True only when the key is none of the five special kinds tested, four through TrendUtil
        // plus qixingcai; createMoreButton passes this flag to the number pop-up dialog.
        return !TrendUtil.isQilecai(lotteryKey) && !TrendUtil.isFucai15Xuan5(lotteryKey)
                && !TrendUtil.isFujian31Xuan7(lotteryKey) && !TrendUtil.isJinuo(lotteryKey)
                && !isQixingcai(lotteryKey);
    }

    public static boolean isQixingcai(String lotteryKey) {
        return "qixingcai".equals(lotteryKey);
    }

    public static String buildFeedbackInfo(Context context) {
        // Builds one line of user and device details for feedback: user name and id (blank and "0"
        // when nobody is logged in), SysInfo fields, the current time, the network subtype and the
        // connected IP.
        User currentUser = User.getCurrentUser();
        StringBuilder sb = new StringBuilder();
        sb.append("")
                .append(currentUser == null ? "" : currentUser.getUserInfo().getName())
                .append("")
                .append(currentUser == null ? "0" : String.valueOf(currentUser.id))
                .append("")
                .append(SysInfo.deviceId)
                .append("       操作系统版本:Android     软件版本号:")
                .append(SysInfo.clientVersionName).append("(")
                .append(String.valueOf(SysInfo.clientVersionCode)).append(")       当前系统时间:")
                .append(String.valueOf(DateUtils.formatNow())).append("").append(SysInfo.model)
                .append("       手机系统版本:")
                .append(String.valueOf(SysInfo.androidVersionNumber)).append("");
        // getConnectedIpAddress can return null, and StringBuilder then appends the text "null".
        sb.append(SysInfo.appName).append("(").append(SysInfo.packageName)
                .append("").append(getNetworkSubtype(context))
                .append("").append(getConnectedIpAddress(context))
                .append("").append(SysInfo.channel);
        return sb.toString();
    }

    public static String fetchUrlContent(String urlString) throws IOException {
        // The URL is logged under the "network" tag before the request; the page text is returned
        // only after IoUtils has fetched it, so this does not return until the response has been
        // read.
        LogUtil.logFormat("network", "Request url: " + urlString);
        URL url = new URL(urlString);
        return IoUtils.fetchText(url);
    }

    public static final void fetchUrlAsync(final String urlString) {
        // Starts a new raw thread on every call; the fetched text is thrown away and any Throwable
        // is only printed, so callers get no result and no failure signal.
        new Thread() {

            @Override
            public void run() {
                try {
                    fetchUrlContent(urlString);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static String sha256Hex(String content) {
        // BigInteger(1, ...) reads the digest as a positive number and the width of twice the byte
        // count (64 for SHA-256) zero-pads it, so a digest starting with byte 0x0a still renders
        // as "0a..." instead of losing the leading zero.
        byte[] result = sha256Bytes(content);
        return String.format("%0" + (result.length * 2) + "x",
                new BigInteger(1, result));
    }

    public static boolean isWeixinInstalled(Context context) {
        // A fresh IWXAPI is created from SysInfo.WEXIN_APP_ID on each call, with the third
        // argument false, and only asked whether WeChat is installed.
        IWXAPI api = WXAPIFactory.createWXAPI(context,
                SysInfo.WEXIN_APP_ID, false);
        if (api.isWXAppInstalled()) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks only that the active network's type is Wi-Fi, not whether it is connected yet.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public static void openWeixin(Context context) {
        try {
            // When WeChat is not installed, getLaunchIntentForPackage returns null, putExtra then
            // throws, and the catch shows the "cannot open" toast instead.
            PackageManager packageManager = context.getPackageManager();
            Intent it = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            it.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            context.startActivity(it);
        } catch (Exception e) {
            showToast(ResourceUtil.getStringById(R.string.no_open_weixin), context);
        }
    }


    public static void showNetworkErrorToast(Context context) {
        // Shows a modal dialog through showDialog, not a toast, even though the name says toast.
        showDialog(context, "", "请检查网络后重试", "");
    }

    /**
     * 弹窗形式提示错误
     *
     * @return true 已经显示错误提示 false没有错误
     */
    public static boolean showErrorDialog(final Context context, final Object error) {
        // Returns true and shows a dialog for any Throwable; null or any other object returns
        // false and shows nothing.
        if (error instanceof Throwable) {
            Throwable throwable = (Throwable) error;
            throwable.printStackTrace();
            String message = throwable.getMessage();
            if (message == null) {
                message = "";
            }
            // ApiError shows its own message as is; the other branches put fixed advice in front
            // of the message.
            if (error instanceof ApiError) {
                showDialog(context, "", message, "");
                return true;
            } else if (error instanceof ServerError) {
                showDialog(
                        context,
                        "",
                        "对不起，暂时无法完成您的请求。请确定您已经升级到最新版本，或稍后再试。\n\n"
                                + message, "");
                return true;
            } else if (error instanceof VolleyError) {
                showDialog(context, "", "请检查您的网络是否连通，并且您已经升级到最新版本。\n\n"
                        + message, "");
                return true;
            } else {
                showDialog(
                        context,
                        "",
                        "对不起，暂时无法完成您的请求。请确定您已经升级到最新版本，或稍后再试。\n\n"
                                + message, "");
                return true;
            }
        } else {
            return false;
        }
    }

    public static void showDialog(Context context, String title, String message, String buttonText) {
        // All dialogs go through CommonDialog.displayDialog with the last argument fixed to true.
        CommonDialog.displayDialog(context, title, message, buttonText, true);
    }

    public static HashSet<String> splitToSet(String text, String delim) {
        // StringTokenizer already skips empty runs between delimiters and the set removes repeats,
        // so "a,,b,a" split on "," gives {a, b}.
        StringTokenizer tok = new StringTokenizer(text, delim);
        HashSet<String> set = new HashSet<>(tok.countTokens());
        while (tok.hasMoreElements()) {
            String s = tok.nextToken();
            if (!TextUtils.isEmpty(s)) {
                set.add(s);
            }
        }
        return set;
    }

    public static String getProcessNameByPid(int pid, Context context) {
        // Scans the processes that ActivityManager reports as running and returns the name of the
        // first with the given pid, or null when none matches.
        ActivityManager manager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * 打开我的套餐
     */
    public static void openMyTaocan(Context context) {
        // Opens the "html/mytaocan" page, built by ApiUrlBuilder, in WebViewActivity with the
        // NEED_SSID and NEED_APPFLAG extras set to true.
        Intent i = new Intent(context, WebViewActivity.class);
        String url = ApiUrlBuilder.getInstance().buildUrl(new String[]{"html/mytaocan"});
        i.putExtra("url", url);
        // Starting an activity from the application object requires FLAG_ACTIVITY_NEW_TASK; an
        // Activity context keeps the new page in its own task.
        if (context instanceof DoubleBallApplication) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.putExtra("NEED_SSID", true);
        i.putExtra("NEED_APPFLAG", true);
        context.startActivity(i);
    }

    /**
     * 打开意见反馈界面
     */
    public static void openFeedback(Context context) {
        // Two package names open the feedback SDK's own screen; all others build a query string
        // and open it in the common web view.
        if (SysInfo.packageName.equals("com.pelmebex.kaijiang") || SysInfo.packageName.equals("com.wangcai.prediction")) {
            FeedbackAPI.openFeedbackActivity();
        } else {
            StringBuilder sb = new StringBuilder();
            String url = "";
            if ("".equals(SysInfo.packageName)) {
                sb.append("https://www.sobot.com/chat/h5/index.html?sysNum=SOBOT_SYS_NUM&source=2");
            }

            User currentUser = User.getCurrentUser();
            // partnerId is package name plus device id when logged out, and user id plus package
            // name when logged in; the remark part carries the full buildFeedbackInfo text.
            sb.append("&partnerId=").append(currentUser == null ? SysInfo.packageName + SysInfo.deviceId
                    : String.valueOf(currentUser.getUserInfo().getId()) + SysInfo.packageName)
                    .append("&uname=").append(currentUser == null ? "" : currentUser.name)
                    .append("").append(currentUser == null ? "" : currentUser.getUserProfile().getPhone())
                    .append("&realname=").append(SysInfo.appName)
                    .append("   ").append(SysInfo.channel).append("   ").append(SysInfo.clientVersionName)
                    .append("   ").append(SysInfo.clientVersionCode)
                    .append("&remark=").append(buildFeedbackInfo(context));
            url = sb.toString();
            openCommonWebView(context, url);
        }
    }

    public static void updateLotteryConfig(final Context context) {
        // The config is reloaded only when the saved timestamp is older than AppConfig's
        // cacheDuration; otherwise only a debug line is logged.
        SharedPreferences preferences = PrefsHelper.getInstance().getPrefs();
        if (DateUtils.isExpired(preferences, "",
                AppConfig.getInstance().cacheDuration)) {
            Logger.logDebug("setting", "Going to update lottery config from server.");
            MasterRankApi.getInstance().loadLotteryConfig(
                    0, null, true);
            // The timestamp is saved only when a network is available, so a check made offline is
            // not counted and the next call tries again.
            if (isNetworkAvailable(context)) {
                DateUtils.saveTimestamp(preferences, "");
            }

        } else {
            Logger.logDebug("setting",
                    "Not going to update lottery config from server, time not expired since last update.");
        }
    }

    public static void startTargetActivity(Context context, Object target, Bundle bundle, String... keyValueList) {
        // target may be a class name String or a Class; anything else, null included, throws
        // RuntimeException. The component is always looked up in the caller's own package.
        String classTarget = null;
        String packageName = context.getPackageName();

        if (target instanceof String) {
            classTarget = (String) target;
        } else if (target instanceof Class) {
            classTarget = ((Class<?>) target).getName();
        } else {
            throw new RuntimeException("Invalid parameter " + target);
        }

        startComponent(context, packageName, classTarget, bundle, keyValueList);
    }

    public static void openWebPage(Context context, String url) {
        // A url starting with "http" (so https too) is used as given; anything else is treated as
        // a path and expanded by ApiUrlBuilder. The page opens without a title bar.
        MultiTabActivity.startFragmentSpec(context,
                new FragmentSpec(WebviewFragment.class)
                        .putStringArg("url",
                                url.startsWith("http") ? url : ApiUrlBuilder.getInstance().buildUrl(new String[]{url}))
                        .setShowTitle(false).putBooleanArg("ksenfp_c0032_", true)
                        .putBooleanArg("", true));
    }


    public static final String getNetworkTypeName(Context context) {
        // Returns the active network's type name in lower case, for example "WIFI" becomes "wifi",
        // and the empty string when there is no active network or no name.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }

        String name = info.getTypeName();
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        return name.toLowerCase();
    }

    public static boolean openMarketDetail(String pkgName, String marketPackage,
                                           final Context context) {
        String marketUrl = "market://details?id=" + pkgName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        // startActivity throws when nothing can handle the intent; returning false then lets
        // handleAdClick move on to the next store.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getAndroidId(Context context) {
        // Returns the Settings.Secure ANDROID_ID, or the empty starting value when reading it
        // throws.
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
        }
        return androidId;
    }

    public static boolean isNetworkAvailable(Context mContext) {
        // The context argument is ignored; the ConnectivityManager comes from the
        // DoubleBallApplication instance, so the result is the same whichever context is passed.
        final ConnectivityManager connManager = (ConnectivityManager) DoubleBallApplication
                .getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return false;
        }
        final NetworkInfo info = connManager.getActiveNetworkInfo();

        // isAvailable is used, not isConnected, so a network that is available but still
        // connecting counts as available.
        return (info != null && info.isAvailable());
    }

    public static boolean isQqInstalled(Context context) {
        // Lists every installed package and compares names one by one, stopping at the first match
        // for the QQ package.
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;

    }

    public static final String getDeviceUuid(Context context) {
        // Concatenates "-", device id, MAC address, Android id, manufacturer, product and model,
        // then takes UUID.nameUUIDFromBytes of the UTF-8 bytes, a type 3 MD5-based UUID.
        StringBuilder deviceId = new StringBuilder();
        // Any change in an input, such as the device id moving from "unknown" to a real id after
        // the phone permission is granted, yields a different UUID; a null id from getDeviceId is
        // appended as "null".
        deviceId.append('-').append(getDeviceId(context));
        deviceId.append(getMacAddress(context));
        deviceId.append(getAndroidId(context));
        deviceId.append(android.os.Build.MANUFACTURER)
                .append(android.os.Build.PRODUCT).append(android.os.Build.MODEL);

        try {
            byte[] someBytes = deviceId.toString().getBytes("utf8");
            return UUID.nameUUIDFromBytes(someBytes).toString();
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String simplifyAddress(String region){
        try{
            String[] result =  region.split("\n");
            String provice = result[1].substring(2).trim();
            String city = result[2].substring(2).trim();
            String county = result[3].substring(2).trim();

            // Example: "x\nP:1 2 3\nC:4 5 6\nD:7" gives province "1 2 3" and city "4 5 6", 3 + 3 =
            // 6 words, and county "7" is one word, so the first branch is taken; any other total
            // returns the region unchanged.
            boolean partCountMatches = (provice.split(" ").length + city.split(" ").length) == 6;
            if(partCountMatches && county.split(" ").length == 1){
                return "" +
                        provice + " " +
                        city + "" +
                        county + "";
            }else if (partCountMatches && county.split(" ").length > 1){
                return "" +
                        provice + " " +
                        city + "" +
                        county + "";
            }else{
                return region;
            }
        }catch (Exception e){
            e.printStackTrace();
            return region;
        }
    }



    public static boolean isValidPhone(String phone) {
        // Accepts exactly eleven digits starting with 1, so "13800138000" passes while
        // "23800138000" and a ten-digit number fail; the length check returns early before the
        // regex is compiled.
        if(TextUtils.isEmpty(phone)) {
            return false;
        }
        if(phone.length() != 11) {
            return false;
        }
        String pattern = "1\\d{10}";
        return Pattern.compile(pattern).matcher(phone).matches();
    }

    public static void openUrl(String url)
    {
        // Empty or null urls are ignored; the view intent is started from the application context,
        // so FLAG_ACTIVITY_NEW_TASK is required.
        if(TextUtils.isEmpty(url))
            return;

        Intent intent = new Intent()  ;
        intent.setAction(Intent.ACTION_VIEW);
        try{
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DoubleBallApplication.getInstance().startActivity(intent);
        }
        catch (Exception e){
            e.printStackTrace();
            Logger.logError("log","this url is bad ") ;
        }
    }

    /**
     * 以utf8编码请求参数
     */
    public static String encodeParam(String param){
        // Null and empty input give the empty string instead of an encoded value.
        if(param == null || param.equals("")){
            return "";
        }
        try {
            // On Android the default charset is UTF-8, so the bytes are read back as the same text
            // before URLEncoder turns a space into '+' and '&' into "%26", e.g. "a b&c" becomes
            // "a+b%26c".
            String result = new String(param.getBytes(),"UTF-8");
            return URLEncoder.encode(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void openCommonWebView(Context context, String url) {
        // Opens the feedback web view with no name, no title and key_share false.
        openWebViewActivity(context, url, "", "", false);
    }

    public static void openCommonWebPage(Context context, String url) {
        openCommonWebView(context, url);
    }

    public static void showToastRes(int resId, Context context) {
        // A null context or a resource id of 0 is ignored, so callers can pass an unset id.
        if (context != null && resId != 0) {
            showToast(context.getString(resId), context);
        }
    }

    public static String formatRegionShort(String region)
    {
        try{
            String[] result = region.split("\n");
            String provice = result[1].substring(2).trim();
            String city = result[2].substring(2).trim();

            // Example: "x\nP:1 2 3\nC:4 5 6 7" gives 3 + 4 = 7 words and the first shape; a city
            // line with five words would give 8 and the second.
            int addressCount = provice.split(" ").length + city.split(" ").length;

            if(addressCount == 7 ){
                return "" +
                        provice + " " +
                        city + "" ;
            }else if (addressCount > 7){
                return "" +
                        provice + "" +
                        city + "" ;
            }
        }catch (Exception e){
            e.printStackTrace();
            return region;
        }
        return region;
    }

    /**
     * 打开微信，并复制公众号名称至剪切板
     *
     * @param publicSignal 公众号名称
     */
    public static void openWeixinWithText(Context context, String publicSignal) {
        // The account name is copied before WeChat is launched, so it is already on the clipboard
        // when the user pastes it into search.
        if (isWeixinInstalled(context)) {
            CommonUtils.copyToClipboard(publicSignal, context);
            Intent it = context.getPackageManager().getLaunchIntentForPackage(
                    "com.tencent.mm");
            context.startActivity(it);
        } else {
            CommonUtils.showToast(ResourceUtil.getStringById(R.string.no_open_weixin), context);
        }
    }

    /**
     * 方法描述：建立Bundle
     *
     * @param params 格式: key1, value1, key2, value2, ...
     * @return Bundle包
     */
    public static Bundle buildBundle(String... params) {
        // Reads params as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key, so the length must be even.
        Bundle bundle = new Bundle();
        for (int i = 0; i < params.length; i += 2) {
            bundle.putString(params[i], params[i + 1]);
        }
        return bundle;
    }

    /**
     * 格式化大乐透头部文本
     */
    public static String formatDaletouHeader(String address)
    {
        try{
            String[] lines = address.split("\n");

            String provice = lines[1].substring(2).trim();
            String city = lines[2].substring(2).trim();
            String huodong = lines[3].substring(2).trim();
            String danshi = lines[4].substring(2).trim();

            // The heading is built only when the four lines hold exactly seven words between them;
            // any other count, or too few lines, returns the address unchanged.
            boolean partCountMatches = (provice.split(" ").length + city.split(" ").length
                    + huodong.split(" ").length + danshi.split(" ").length) == 7;

            if(partCountMatches ){
                return "大乐透" +
                        " 单式\n" +
                        "前区" +
                        " " +
                        provice +
                        " " +
                        city +
                        "" +
                        huodong +
                        " " +
                        danshi +
                        "" ;
            }
        }catch (Exception e){
            e.printStackTrace();
            return address;
        }
        return address;
    }


    /**
     * 按玩法标签格式化前两行文本
     */
    public static String formatPrefixedLine(String address, int count)
    {
        try{
            String[] lines = address.split("\n");
            String first = lines[1].substring(2).trim();
            String second = lines[2].substring(2).trim();
            int totalLenght = first.split(" ").length + second.split(" ").length;
            boolean isDanshi = totalLenght == count;
            if(isDanshi ){
                return "" +
                        CommonUtils.formatIndexLabel(count,false) +
                        "" +
                        first +
                        " " +
                        second +
                        "" ;
            }else{
                return "" +
                        CommonUtils.formatIndexLabel(count,false) +
                        "" +
                        first +
                        "" +
                        second +
                        "" ;
            }
        }catch (Exception e){
            e.printStackTrace();
            return address;
        }
    }

    public static String formatIndexLabel(int index,boolean hasSpace) {
        // Maps 1 to 30 to fixed label literals, with every other index falling to the default
        // label.
        String formatText = "";
        switch(index){
            case 1:
                formatText = "";
                break;
            case 2:
                formatText = "";
                break;
            case 3:
                formatText = "";
                break;
            case 4:
                formatText = "";
                break;
            case 5:
                formatText = "";
                break;
            case 6:
                formatText = "";
                break;
            case 7:
                formatText = "";
                break;
            case 8:
                formatText = "";
                break;
            case 9:
                formatText = "";
                break;
            case 10:
                formatText = "";
                break;
            case 11:
                formatText = "";
                break;
            case 12:
                formatText = "";
                break;
            case 13:
                formatText = "";
                break;
            case 14:
                formatText = "";
                break;
            case 15:
                formatText = "";
                break;
            case 16:
                formatText = "";
                break;
            case 17:
                formatText = "";
                break;
            case 18:
                formatText = "";
                break;
            case 19:
                formatText = "";
                break;
            case 20:
                formatText = "";
                break;
            case 21:
                formatText = "";
                break;
            case 22:
                formatText = "";
                break;
            case 23:
                formatText = "";
                break;
            case 24:
                formatText = "";
                break;
            case 25:
                formatText = "";
                break;
            case 26:
                formatText = "";
                break;
            case 27:
                formatText = "";
                break;
            case 28:
                formatText = "";
                break;
            case 29:
                formatText = "";
                break;
            case 30:
                formatText = "";
                break;
            default:
                formatText = "";
                break;

        }
        // With hasSpace false, newlines and spaces are stripped from the label, so a label "a b\n"
        // would come out as "ab".
        if(!hasSpace){
            return formatText.replace("\n","").replaceAll(" ", "");
        }
        return formatText;
    }

    public static boolean checkStoragePermission(Context context) {
        // Checks WRITE_EXTERNAL_STORAGE only; a missing grant shows a toast asking the user to
        // open it and returns false.
        boolean permission = checkPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if(!permission){
            showToast("请您打开读取存储文件权限", context);
        }
        return permission;
    }

    public static boolean checkPermissions(Context context, String... permissions) {
        // Delegates to AndPermission, which reports true only when all listed permissions are
        // granted.
        return com.yanzhenjie.permission.AndPermission.hasPermission(context, permissions);
    }

    public static final String fillUrlParams(String url, String... params) {
        // Adds '?' when the url has none yet and '&' otherwise; keys are appended as is, values
        // are UTF-8 URL-encoded and null values become empty.
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf('?') == -1) {
            sb.append('?');
        } else {
            sb.append('&');
        }
        for (int i = 0; i < params.length;) {
            try {
                // An odd count makes the value read throw after i has moved past the end, so the
                // catch prints it and the loop ends, dropping the lone key.
                String key = params[i++];
                String value = params[i++];
                if (value == null) {
                    value = "";
                }
                sb.append(key).append('=');
                sb.append(URLEncoder.encode(value, "utf8")).append('&');
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (params.length > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 按 key 排序后把参数拼接到 url 上
     */
    public static final String appendMapParams(String url, Map<String, String> map) {
        // A null or empty map returns the url unchanged, with no '?' added.
        if (map == null || map.size() == 0) {
            return url;
        } else {
            TreeMap<String, String> sortedParams;
            // A TreeMap argument is used with its own comparator; any other map is copied into a
            // natural-order TreeMap, so {b:"2", a:"x y"} on "u" gives "u?a=x+y&b=2".
            if (map instanceof TreeMap) {
                sortedParams = (TreeMap<String, String>) map;
            } else {
                sortedParams = new TreeMap<String, String>(map);
            }

            StringBuilder sb = new StringBuilder(url);
            if (url.indexOf('?') == -1) {
                sb.append('?');
            } else {
                sb.append('&');
            }

            for (Map.Entry<String, String> e : sortedParams.entrySet()) {
                String key = e.getKey();
                String value = e.getValue();
                String encoded = "";
                // Null values become empty; only values are URL-encoded, keys are appended as they
                // are.
                if (value != null) {
                    try {
                        encoded = URLEncoder.encode(value, "utf8");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                sb.append(key).append('=');
                sb.append(encoded).append('&');
            }
            // Cuts the trailing '&' left by the loop; the map is non-empty here, so there is
            // always one to remove.
            sb.setLength(sb.length() - 1);

            return sb.toString();
        }
    }

    /**
     * Dump出对象的内容
     */
    public static String dumpObject(Object object) {

        // For a non-collection, lists the fields declared by that exact class (superclass fields
        // are not included), static ones first; a Class argument inspects that class itself. The
        // object must not be null.
        if (!(object instanceof Collection)) {
            StringBuilder sb = new StringBuilder();
            StringBuilder staticFields = new StringBuilder();
            StringBuilder objectFields = new StringBuilder();

            Class<?> clazz = object instanceof Class ? (Class<?>) object
                    : object.getClass();
            sb.append(clazz.getName()).append(" {").append('\n');
            for (Field field : clazz.getDeclaredFields()) {
                try {
                    if (!field.isAccessible()) {
                        try {
                            // Private fields are opened with setAccessible; a field that refuses
                            // throws SecurityException and is skipped.
                            field.setAccessible(true);
                        } catch (SecurityException e) {
                            continue;
                        }
                    }
                    StringBuilder write = Modifier.isStatic(field.getModifiers()) ? staticFields
                            : objectFields;
                    write.append(field.getName()).append(": ");
                    write.append(field.get(object));
                    write.append('\n');
                } catch (IllegalAccessException e) {
                }
            }
            if (staticFields.length() != 0) {
                sb.append("## static field ##\n").append(staticFields.toString());
            }
            if (objectFields.length() != 0) {
                sb.append("\n## instance field ##\n").append(
                        objectFields.toString());
            }

            sb.append("}");
            return sb.toString();
        } else {
            // For a collection, each item is dumped recursively under a numbered "### item n"
            // header counted from 0.
            int count = 0;
            StringBuilder sb = new StringBuilder();
            sb.append("\n#### Dump items in ").append(object.getClass().getName()).append('\n');
            for (Object item : (Collection<?>) object) {
                sb.append("### item ").append(count).append('\n');
                sb.append(dumpObject(item)).append('\n');
                count++;
            }
            return sb.toString();
        }
    }

    public static String joinStrings(Collection<String> array) {
        // Joins with ',' but checks the text built so far instead of the position, so a leading
        // empty element adds no comma: ["", "a"] gives "a".
        String joinedString = "";
        for (String s : array) {
            if (TextUtils.isEmpty(joinedString)) {
                joinedString += s;
            } else {
                joinedString += "," + s;
            }
        }
        return joinedString;
    }

    /**
     * 读取Assets目录下的某个文本文件
     *
     * @param name    文件名称
     * @return 文件字符串内容
     */
    public static String readAssetText(Context context, String name) {
        // Reads the whole asset in a single read sized by available() and decodes it as UTF-8; any
        // failure returns the empty starting value.
        String result = "";
        try {
            InputStream in = context.getResources().getAssets().open(name);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 格式化号码文本
     */
    public static String formatDigitsText(String content, int playNumber) {
        // playNumber picks the layout: up to 10 uses its own label with the numbers on a line of
        // their own, 11 to 20 uses label playNumber - 10 inline, and above 20 subtracts 20 first.
        try {
            String text = "";
            // Example for 25: "1,2,3,4,5" has 5 tokens after '&' is treated as ',', equal to 25 -
            // 20, so it takes the first layout as "1 2 3 4 5"; "1,2,3&4,5,6" has 6 and goes to the
            // last branch.
            if (playNumber <= 10 || (playNumber > 20 && content.replace("&", ",").split(",").length == (playNumber - 20))) {
                if (playNumber > 20) {
                    playNumber = playNumber - 20;
                }
                text = ""
                        + formatIndexLabel(playNumber, false)
                        + ""
                        + "\n"
                        + ""
                        + content.replaceAll(",", " ").replaceAll("&", " ")
                        + "\n" + "";

            } else if (playNumber <= 20) {
                text = ""
                        + formatIndexLabel((playNumber - 10), false) + "" + content.replaceAll(",", " ") + ""
                        + "";
            } else {
                playNumber = playNumber - 20;
                // The last branch needs an '&' splitting two groups; without one, arrays[1] throws
                // and the catch returns the content unchanged.
                String[] arrays = content.split("&");
                text = "" + formatIndexLabel(playNumber, false) + "" + arrays[0].replaceAll(",", " ") + ""
                        + arrays[1].replaceAll(",", " ") + "" + "";
            }
            return text;
        } catch (Exception e) {
            e.printStackTrace();
            return content;
        }

    }

    /**
     * 组合多行文本
     *
     * @param content          需要替换的内容
     * @param playName         玩法
     */
    public static String formatMultiline(String content, String playName,
                                         boolean isDirectlyAppend) {
        StringBuilder sb = new StringBuilder();
        String[] lines = content.split("\n");
        if (lines.length > 0) {
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) {
                    sb.append(i == 1 ? "" : "\n");
                    sb.append(normalizeText(playName)).append(" ").append(!"".equals(playName)
                            && !"".equals(playName) && !"".equals(playName) ? ""
                            : "").append(isDirectlyAppend ? "" : "").append("\n");
                    // Commas become spaces or are removed depending on playName, and in the else
                    // branch each '+' starts a new line.
                    String line;
                    if (!playName.equals("") && !playName.equals("") && !playName.equals("")) {
                        line = playName.equals("") ? "" + lines[i].replace(",", " ")
                                : "" + lines[i].replace(",", "");
                    } else {
                        line = "" + lines[i].replace(",", " ").replace(
                                "+",
                                "\n" + (playName.equals("") ? "" : ""));
                    }
                    sb.append(line).append("");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 确认当前在主线程，否则抛出异常
     */
    public static void checkMainThread() {
        // Compares loopers rather than thread ids, so this throws RuntimeException on any worker
        // thread, Looper or not.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("Invalid access, not in UI thread");
        }
    }

    public static void setTypeface(Context context, TextView textView) {
        // getIconFont builds a new Typeface from iconfont.ttf on every call; nothing is cached
        // here.
        Typeface iconFont = getIconFont(context);
        textView.setTypeface(iconFont);
    }

    public static void setTypefaceById(Context context, View view, int textViewId) {
        // The id must name a TextView in view's tree; a missing id passes null to setTypeface,
        // which then throws.
        TextView tv = (TextView) view.findViewById(textViewId);
        setTypeface(context, tv);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
        // density 1.5 is 4.5 + 0.5, giving 5.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static String intToIp(int i) {

        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + ((i >> 24) & 0xFF);
    }

    public static void handleAdClick(final Context context, final AdItem item) {
        // Dispatches on the ad's type string; a null item is ignored and an unknown type shows the
        // upgrade toast.
        if (item == null) {
            return;
        }
        String adType = item.type;
        if ("apk".equals(adType)) {
            // An installed app is launched; otherwise promptType decides between a confirm dialog,
            // a toast, or starting the download with no prompt.
            if (isPackageInstalled(item.packageName, context)) {
                launchAppByPackage(item.packageName, context);
            } else {
                String title = TextUtils.isEmpty(item.title) ? "" : item.title;
                String message = TextUtils.isEmpty(item.content) ? "确认下载并安装此应用？"
                        : item.content;

                if (item.promptType.equals("dialog")) {
                    CommonDialogs.showDownloadConfirmDialog(context,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The shared dialog listener gets every button; only the ok
                                    // button starts the download.
                                    if (v.getId() == R.id.btn_ok) {
                                        CommonUtils.showToast("已经开始下载此应用", context);
                                        startAdDownload(context, item);
                                    }
                                }
                            }, title, message);
                } else if (item.promptType.equals("toast")) {
                    showToast("已经开始下载此应用", context);
                    startAdDownload(context, item);
                } else {
                    startAdDownload(context, item);
                }
            }

        } else if ("url".equals(adType)) {
            // Both branches open the ad link in a WebviewFragment carrying the item; openMode 1
            // also sets key_from_ad.
            if (item.openMode == 1) {
                MultiTabActivity.startFragmentSpec(context,
                        WebviewFragment.createSpec(item.link, item.title, true,
                                true, false, true).putBooleanArg(
                                "ksenfp_c0032_", true).putParcelableArg(
                                "web_key_aditem", item).putBooleanArg(
                                "key_from_ad", true));
            } else {
                MultiTabActivity.startFragmentSpec(context,
                        WebviewFragment.createSpec(item.link, item.title, true,
                                true, false, true).putBooleanArg(
                                "ksenfp_c0032_", true).putParcelableArg(
                                "web_key_aditem", item));
            }

        } else if ("url_browser_sys".equals(adType)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            try {
                intent.setData(Uri.parse(item.link));
                // Only the application context needs FLAG_ACTIVITY_NEW_TASK; a bad link is caught
                // and logged.
                if (context instanceof DoubleBallApplication) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logError("log", "this url is bad ");
            }

        } else if ("android_market".equals(adType)) {
            // Tries each listed store in order through openMarketDetail and stops at the first
            // that opens; if none does, or there is no list, a store chooser is shown.
            if (item.markets != null) {
                for (int i = 0; i < item.markets.size(); i++) {
                    if (openMarketDetail(
                            item.packageName,
                            DownloadListener3.getInstance()
                                    .getPackageForChannel(item.markets.get(i)), context)) {
                        return;
                    }
                }
            }

            openMarketChooser(item.packageName, "选择应用商店", context);

        } else if ("custom".equals(adType)) {
            // Wraps the link in an action-less intent and hands it to PushManager.handleUri to
            // route as an in-app link.
            Intent intent = new Intent();
            intent.setData(Uri.parse(item.link));
            PushManager.handleUri(context, intent, true);

        } else if ("weixin".equals(adType)) {
            IWXAPI api = WXAPIFactory.createWXAPI(context,
                    SysInfo.WEXIN_APP_ID, false);
            if (api.isWXAppInstalled()) {
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // On ok, launches WeChat's launcher activity directly, then copies the ad
                        // link and shows it in the custom toast so it can be pasted into search.
                        if (v.getId() == R.id.btn_ok) {
                            try {
                                Intent intent = new Intent();

                                ComponentName comp = new ComponentName(
                                        "com.tencent.mm",
                                        "com.tencent.mm.ui.LauncherUI");
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setComponent(comp);
                                context.startActivity(intent);

                                String textToCopy = TextUtils.isEmpty(item.link) ? ""
                                        : item.link;
                                CommonUtils.showCustomToast(context,
                                        "" + textToCopy + "\n(已复制，可粘贴到搜索框快速查找)",
                                        textToCopy);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };

                // The dialog text is the ad's content, or a fixed how-to message when the content
                // is empty.
                String text = TextUtils.isEmpty(item.content) ? "公众号已复制，打开微信后点击添加朋友->公众号->粘贴所复制的公众号，最后点击搜索按钮即可"
                        : item.content;
                CommonDialogs.showWeixinTipDialog(context, listener, text);

            } else {
                showToast("", context);
            }
        }else if("weixin_scan_sub".equals(adType)){
            // Both the image path and the link are needed; they are passed with type and alert
            // time to WXAttentionLeatFragment.
            if (item != null && !TextUtils.isEmpty(item.imagePath)&&!TextUtils.isEmpty(item.link)) {

                Bundle data = new Bundle();
                data.putString("imagepath", item.imagePath);
                data.putString("publicsignal",item.link);
                data.putString("type",item.type);
                data.putInt("alert_time",item.alertTime);
                MultiTabActivity.startFragment(context, WXAttentionLeatFragment.class,data);
            }else {
                CommonUtils.showToast("此广告已下架", context);
            }

        } else if ("weixin_scan".equals(adType)) {
            boolean isWexin = isWeixinInstalled(context);
            if (isWexin) {
                if (!TextUtils.isEmpty(item.imagePath)) {
                    try {
                    // Downloads the QR image on the io scheduler and handles it on the main
                    // thread: save it to the gallery, show the top toast for the ad's alert time,
                    // then open WeChat.
                    Observable.just(item.imagePath).map(new Function<String, Bitmap>() {
                        @Override
                        public Bitmap apply(String s) throws Exception {
                            return ImageUtil.downloadBitmap(s, context);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) {
                            try {
                                if (bitmap != null) {
                                    boolean saved = ImageUtil.saveImageToGallery(context, bitmap, "qx_code.jpg");
                                    // A failed save skips the toast and WeChat, with no message.
                                    if (saved) {
                                        showTopToast(context.getResources().getString(R.string.toast_attention_saoma), context,item.alertTime);
                                        openWeixin(context);
                                    }
                                } else {
                                    showToast("下载图片失败", context);
                                }
                            } catch (Exception e) {
                                showToast("", context);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable t) {
                            showToast("下载图片失败", context);
                        }
                    });
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    CommonUtils.showToast("此广告已下架", context);
                }
            } else {
                CommonUtils.showToast(ResourceUtil.getStringById(R.string.no_open_weixin), context);
            }
        }else if("weixin_search".equals(adType)){
            // Unlike weixin_scan_sub, only the link is required here; the image path may be empty.
            if (item != null && !TextUtils.isEmpty(item.link)) {

                Bundle data = new Bundle();
                data.putString("imagepath", item.imagePath);
                data.putString("publicsignal",item.link);
                data.putString("type",item.type);
                data.putInt("alert_time",item.alertTime);
                MultiTabActivity.startFragment(context, WXAttentionLeatFragment.class,data);
            }else {
                CommonUtils.showToast("此广告已下架", context);
            }

        }else {
            CommonUtils.showToast("请升级到最新版本", context);
        }
    }

    private static void startAdDownload(Context context, AdItem item) {
        // Without a network, a toast is shown and no task is created.
        boolean isNetWorkConnected = isNetworkAvailable(context);
        if (!isNetWorkConnected) {
            showToast("", context);
            return;
        }
        NotificationDownloadTask.Builder builder = new NotificationDownloadTask.Builder();
        builder.useAppContext();
        // The MD5 hex of the link plus ".apk" is passed to setUrl and the real link to setExtra,
        // so the same link always maps to the same name.
        String fileName =
                CommonUtils.hashToHex(item.link)
                        + ".apk";
        builder.setUrl(fileName);
        builder.setExtra(item.link);
        builder.setPackageName(item.packageName);
        builder.setMessage(item.version);
        builder.setAppName(item.title);
        builder.setTaskType(item.adId);

        NotificationDownloadTask task = builder.build();

        // The "当前正在下载" toast is shown when enqueueDownload returns true.
        if (DownloadListener3.getInstance().enqueueDownload(task)) {
            showToast("当前正在下载", context);
        }
    }

    public static void startApkDownload(Context context, AdItem item, String url) {
        // Unlike startAdDownload there is no network check and no task type; the task is enqueued
        // only when isActive() reports true.
        if (item == null) {
            return;
        }
        NotificationDownloadTask.Builder builder = new NotificationDownloadTask.Builder();
        builder.useAppContext();
        builder.setUrl(CommonUtils.hashToHex(url) + ".apk");
        builder.setExtra(url);
        builder.setPackageName(item.packageName);
        builder.setMessage(item.version);
        builder.setAppName(item.title);

        NotificationDownloadTask task = builder.build();

        if (task.isActive() && DownloadListener3.getInstance().enqueueDownload(task)) {
            showToast("当前正在下载", context);
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the IME is active and a focused view with a window token
        // exists; otherwise nothing happens.
        if (manager.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
    }

    public static boolean isSoftInputShowing(Activity activity) {
        // Infers "showing" from an active IME and a focused view with a window token; it does not
        // measure the keyboard.
        return ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive()
                && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null;
    }

    /**
     * 清除输入法对当前 Context 中 View 的引用，防止内存泄漏
     */
    public static void fixInputMethodLeak(Context context) {
        // Clears private InputMethodManager fields that still point at a view from this context,
        // so a destroyed Activity is no longer reachable through them.
        if (context == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (String fieldName : fieldNames) {
            try {
                // The fields are private platform fields; if one is missing on a platform version,
                // the Throwable is printed and the loop moves to the next name.
                Field field = manager.getClass().getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object value = field.get(manager);
                if (value != null && value instanceof View) {
                    // As soon as one field holds a view from another context, the method returns
                    // and leaves the remaining fields as they are.
                    if (((View) value).getContext() != context) {
                        return;
                    }
                    field.set(manager, null);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private static byte[] sha256Bytes(String content) {
        MessageDigest messageDigest = null;
        try {
            // SHA-256 is obtained per call; the string is hashed from its default-charset bytes,
            // UTF-8 on Android.
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        messageDigest.reset();
        return messageDigest.digest(content.getBytes());
    }

    /** A name for the package that does not show it in plain text: its MD5 in hex. */
    public static String encodePackageName(String packageName) {
        return hashToHex(packageName);
    }

    public static String hashToHex(String original) {
        // Null or empty input returns the empty string without hashing.
        if (TextUtils.isEmpty(original)) {
            return "";
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // MD5 of the string's default-charset bytes, turned to text by CryptoUtil.toHex;
        // startAdDownload uses this for stable download names.
        byte[] hash = digest.digest(original.getBytes());
        return CryptoUtil.toHex(hash);
    }

    public static boolean isEmailValid(String text) {
        // Must match the whole string and needs at least one dot after '@', so "a.b+c@x-y.com"
        // passes and "a@localhost" fails.
        return Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", text);
    }

    /** False when there is no context or it is an Activity that is finishing. */
    public static boolean isContextAvailable(Context context) {
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing();
        }
        return context != null;
    }

    public static boolean isEmptyString(String string) {
        // A null argument returns false, since equals on a literal never matches null.
        if ("".equals(string)) {
            return true;
        }
        ;
        if ("".equals(string)) {
            return true;
        }
        ;
        return false;
    }

    public static int getScreenHeight(Activity context) {
        // Reads the default display's metrics through the Activity's WindowManager and returns the
        // height in pixels.
        WindowManager wm = context.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getScreenWidth(Activity context) {
        // Same lookup as getScreenHeight, returning the width in pixels.
        WindowManager wm = context.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static void setChildVisibility(View parent, int viewId, int visibility) {
        // Null parent and missing id are both silently ignored.
        if (parent != null) {
            View v = parent.findViewById(viewId);
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    public static void setSpannedText(Object textView, Spanned text) {
        // The argument is cast first, so anything other than a TextView throws ClassCastException,
        // while null passes the cast and is skipped.
        TextView v = (TextView) textView;
        if (v != null) {
            v.setText(text);
        }
    }

    public static void setTextById(Object parent, int viewId, String text) {
        // Objects other than an Activity or View are ignored; the id must exist and be a TextView,
        // or the cast or setText throws.
        if (parent instanceof Activity) {
            ((TextView) ((Activity) parent).findViewById(viewId)).setText(text);
        } else if (parent instanceof View) {
            ((TextView) ((View) parent).findViewById(viewId)).setText(text);
        }
    }

    public static void setTextIfNotEmpty(Object textView, String text) {
        // Null or empty text leaves the view's current text in place.
        TextView v = (TextView) textView;
        if (v != null && !TextUtils.isEmpty(text)) {
            v.setText(text);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * @return boolean：是否有 View 的可见性被改变
     */
    public static boolean setVisibilityAll(int visibility, View... views) {
        // Returns true if at least one view changed; an empty array returns false and a null
        // element throws.
        if (views.length == 1) {
            if (views[0].getVisibility() != visibility) {
                views[0].setVisibility(visibility);
                return true;
            } else {
                return false;
            }
        } else {
            boolean result = false;
            for (View v : views) {
                if (v.getVisibility() != visibility) {
                    v.setVisibility(visibility);
                    result = true;
                }
            }
            return result;
        }
    }

    public static String getBundleString(Bundle bundle, String key,
                                         String defValue) {
        try {
            // Any exception, including one from a null bundle, returns defValue; an absent key
            // also returns defValue.
            return bundle.getString(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * 获取Bundle的Boolean值
     */
    public static Boolean getBundleBoolean(Bundle bundle, String key,
                                           Boolean defValue) {
        // Unlike getBundleString there is no catch, so the bundle must not be null and a null
        // defValue throws when unboxed.
        return bundle.getBoolean(key, defValue);
    }


    public static void setClickListenerForIds(View root, View.OnClickListener listener,
                                              int... ids) {
        // Does nothing when root, listener or ids is missing; ids not found under root are
        // skipped.
        if (root != null && listener != null && ids != null && ids.length > 0) {
            for (int id : ids) {
                View child = root.findViewById(id);
                if (child != null) {
                    child.setOnClickListener(listener);
                }
            }
        }
    }

    /**
     * Sets a click listener on the child view with the given ID.
     */
    public static void setClickListenerById(View root, int viewId, View.OnClickListener listener) {
        // A null listener is passed through to setOnClickListener.
        if (root != null) {
            View view = root.findViewById(viewId);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public static String getCurrentDateString() {
        // Calendar months start at 0, hence the +1; month and day are not zero-padded, so month
        // index 2 is written as "3".
        Calendar cal = Calendar.getInstance();
        return "" + cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1)
                + "-" + cal.get(Calendar.DATE);
    }

    public static boolean openMarketChooser(String pkgName, String label,
                                            Context context) {
        // Always shows the system chooser titled with label, even when only one store could open
        // the link; false when it cannot be started.
        String marketUrl = "market://details?id=" + pkgName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        try {
            Intent chooser = Intent.createChooser(intent, label);
            context.startActivity(chooser);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getLocalIpAddress(Context context, boolean openWifiIfDisabled) {
        String ip = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled() && openWifiIfDisabled) {
                wifiManager.setWifiEnabled(true);
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."
                    + ((ipAddress >> 24) & 0xFF);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Reached only when the Wi-Fi path throws; break leaves only the inner loop, so
                // later interfaces overwrite ip and the last interface's first non-loopback
                // address, IPv4 or IPv6, is returned.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            ip = inetAddress.getHostAddress();
                            break;
                        }
                    }
                }
            } catch (SocketException e1) {
                e.printStackTrace();
            }
        }

        return ip;
    }

    public static String joinObjects(Object[] array) {
        StringBuilder sb = new StringBuilder();
        for (Object o : array) {
            // Joins toString() of each element with ", " and trims the last separator; the array
            // must be non-empty and without nulls, or setLength(-2) or toString throws.
            sb.append(o.toString()).append(", ");
        }
        sb.setLength(sb.length() - 2);
        return sb.toString();
    }

    public static void startComponent(Context context, String packageName, String className,
                                      Bundle bundle, String... keyValueList) {
        // Starts an explicit component; the bundle extras go in first and the key/value pairs
        // after, so a pair overrides a bundle entry with the same key.
        ComponentName component = new ComponentName(packageName, className);
        Intent intent = new Intent();
        intent.setComponent(component);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (keyValueList != null && keyValueList.length != 0) {
            // Pairs must come in even numbers; an odd list throws on the last value.
            for (int i = 0; i < keyValueList.length;) {
                String key = keyValueList[i++];
                String value = keyValueList[i++];
                intent.putExtra(key, value);
            }
        }
        // FLAG_ACTIVITY_NEW_TASK is added for any non-Activity context, as Android requires when
        // starting from one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getNetworkSubtype(Context context) {
        // Returns the empty string without an active network; Wi-Fi and three groups of mobile
        // subtypes each set their own label, and other types keep the starting value.
        ConnectivityManager connectionManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwordInfo = connectionManager
                .getActiveNetworkInfo();
        if (activeNetwordInfo == null) {
            return "";
        }

        String subName = "";

        int netType = activeNetwordInfo.getType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            subName = "";

        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            int subType = activeNetwordInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // && binds tighter than ||, so in the two later groups the roaming check applies only
            // to EVDO_0 and CDMA; UMTS, HSDPA, GPRS and EDGE match even while roaming.
            if (subType == TelephonyManager.NETWORK_TYPE_LTE
                    && !telephonyManager.isNetworkRoaming()) {
                subName = "";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !telephonyManager.isNetworkRoaming()) {
                subName = "";
            } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE
                    || subType == TelephonyManager.NETWORK_TYPE_CDMA
                    && !telephonyManager.isNetworkRoaming()) {
                subName = "";
            }
        }
        return subName;

    }

    public static boolean openUri(String uri, Context context) {
        // Builds an action-less intent from the text; true if some activity accepted it, false if
        // starting threw.
        Intent intent = new Intent();
        intent.setData(Uri.parse("" + uri));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 隐藏或显示软键盘
     */
    public static void toggleSoftInput(View view, boolean hide) {
        // hide uses the view's window token, while show asks the IME to show input for the view
        // itself, which generally needs to have focus.
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hide) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            imm.showSoftInput(view, 0);
        }
    }

    public static String normalizeText(String value) {
        if ("".equals(value)) {
            return "";
        }
        if ("".equals(value)) {
            return "";
        }
        return value;
    }

    public static Typeface getIconFont(Context context) {
        // Loads iconfont.ttf from assets; the file must exist there or createFromAsset throws.
        return Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
    }

    public static void showTopToast(String msg, Context context, int toastTime){
        // A time of 0 or less becomes 6 seconds. The top offset scales with screen height: 1920 px
        // gives 1920 * 130 / 1280 = 195 px.
        if (context == null) {
            return;
        }
        int alert_time = toastTime;
        if (alert_time<=0) {
            alert_time = 6;
        }
        View topYellow = LayoutInflater.from(context).inflate(R.layout.toast_top_layout, null);
        TextView toastText = (TextView) topYellow.findViewById(R.id.toast_text);
        toastText.setText(msg);

        final Toast toast = new Toast(context);

        toast.setView(topYellow);
        toast.setDuration(alert_time*1000);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,context.getResources().getDisplayMetrics().heightPixels*130/1280);
        final Timer timer = new Timer();
        // From API 24 the message goes through TopToast for alert_time seconds; the toast built
        // above is not shown on that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            TopToast.show(context,msg,alert_time*1000);
        }else {
            // 反复调用 show 以延长显示时间
            timer.schedule(new TimerTask() {
                public void run() {
                    toast.show();
                }
            }, 0, 1);

            Timer timer1 = new Timer();
            timer1.schedule(new TimerTask() {
                public void run() {
                    toast.cancel();
                    timer.cancel();
                }
            }, alert_time*1000);
        }
    }

    /**
     * 复制文本到剪贴板并显示自定义Toast
     *
     * @param msg     显示内容
     * @param email   复制到剪贴板的文本
     */
    public static void showCustomToast(Context context, CharSequence msg, String email) {
        if (context == null) {
            return;
        }
        // The text is copied to the clipboard before anything is shown, whichever display path is
        // taken.
        copyToClipboard(email, context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
        ((TextView) view.findViewById(R.id.tv_toast_name)).setText(msg);
        Toast mToast = new Toast(context);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(view);
        mToast.setGravity(Gravity.TOP | Gravity.RIGHT, 20, CommonUtils.dpToPx(context, 50));
        // From API 24, ToastHelper shows the message for 3500 ms; before that, the custom view
        // shows at the top right, 20 px in and 50dp down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ToastHelper.show(context,msg,3500);
        }else {
            mToast.show();
        }
    }

    public static void openWebViewActivity(Context context, String url, String name, String title, boolean isShowMessage) {
        // Opens CommonFeedBackWebViewActivity; key_share carries isShowMessage, and an empty title
        // or name is left out so the activity sees no such extra.
        Intent intent = new Intent(context, CommonFeedBackWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("key_share", isShowMessage);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("key_title", title);
        }
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("key_name", name);
        }
        if (context instanceof DoubleBallApplication) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openInformation(Context context, String url, Bundle bundle) {
        // The whole bundle is nested under the "bundle" extra; no NEW_TASK flag is added, so
        // callers pass an Activity context.
        Intent intent = new Intent(context, InformationWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    public static void openWebViewForPay(Context context, String url, String title, int payType) {
        // The context must be a MultiTabActivity, as it is cast without a check; payType is the
        // request code that comes back in onActivityResult.
        Intent intent = new Intent(context, WebViewForPayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        ((MultiTabActivity) context).startActivityForResult(intent, payType);
    }

    public static boolean isActivityTranslucent(Activity activity) {
        boolean translucent = false;
        // Reads the hidden Window styleable array and calls ActivityInfo.isTranslucentOrFloating
        // by reflection; any failure on the way returns false.
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] styleableRes = (int[]) windowField.get(null);
            final TypedArray attributes = activity.obtainStyledAttributes(styleableRes);
            Method isTranslucentOrFloating = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloating.setAccessible(true);
            translucent = (Boolean) isTranslucentOrFloating.invoke(null, attributes);
            isTranslucentOrFloating.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return translucent;
    }

    /**
     * 通过反射把 Activity 的屏幕方向重置为未指定
     */
    public static boolean clearFixedOrientation(Activity activity) {
        try {
            // Overwrites screenOrientation in the Activity's private ActivityInfo through
            // reflection; true when the write succeeded, false when reflection failed.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ((ActivityInfo) field.get(activity)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void openExpertDetail(Context context, String lotteryKey,
                                        int masterId, String masterReason) {
        // The reason text is stored under the "reason" key by openExpertPrediction, with an empty
        // predict id.
        openExpertPrediction(context, lotteryKey, masterId, masterReason, "");
    }

    public static void openExpertPrediction(Context context, String lotteryKey,
                                            int masterId, String masterName,String predictId) {
        Bundle bundle = new Bundle();
        // master_id is stored as a string; ensureLogin opens the details fragment with these args,
        // logging in first when needed.
        bundle.putString("master_id", "" + masterId);
        bundle.putString("lottery_key", lotteryKey);
        bundle.putString("reason", masterName);
        bundle.putString("predict_id", predictId);
        // 如果未登录则登录
        UserManager.getInstance().ensureLogin(context,
                new FragmentSpec(ExpertsPredictionDetailsFragment.class).putAllArgs(bundle));
    }

    /**
     * 生成标签页条目
     */
    public static void setupTabBar(Context ctx, ViewGroup tabPagerContainer,
                                     boolean emptyStatsMode, int colorId, int textColor,
                                     ArrayList<FragmentSpec> tabSpecs, View.OnClickListener listener) {
        // Each inflate appends one tab item to the container, and getChildAt(i) picks it back up,
        // so the container must be empty before the call.
        LayoutInflater inflater = LayoutInflater.from(ctx);
        for(int i = 0; i < tabSpecs.size(); i++) {
            inflater.inflate(R.layout.pager_tab_item_ex, tabPagerContainer);
            LinearLayout item = (LinearLayout) tabPagerContainer.getChildAt(i);
            // The tab index stored as the tag lets the shared click listener tell which tab was
            // tapped.
            item.setTag(i);
            ImageView icon = (ImageView) item.findViewById(R.id.icon);
            TextView title = (TextView) item.findViewById(R.id.title);
            title.setText(tabSpecs.get(i).title);
            Integer localIcon = tabSpecs.get(i).iconRes;
            String remoteIcon = tabSpecs.get(i).iconUrl;
            // A remote icon is loaded with Glide using the local icon as placeholder; otherwise a
            // local icon of 0 hides the image. iconRes must not be null, as it is unboxed.
            if (!TextUtils.isEmpty(remoteIcon)) {
                com.bumptech.glide.DrawableTypeRequest builder = com.bumptech.glide.Glide.with(ctx).load(remoteIcon);
                builder.placeholder(localIcon);
                builder.centerCrop();
                builder.into((icon));
            } else {
                if(localIcon != 0) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(localIcon);
                } else {
                    icon.setVisibility(View.GONE);
                }
            }

            // The count badge starts hidden, in dot mode when emptyStatsMode is set.
            TipNumber num = (TipNumber) item.findViewById(R.id.tip_number);

            num.dotMode = emptyStatsMode;
            num.setTextColor(textColor);
            num.color = colorId;
            num.setVisibility(View.GONE);
            item.setBackgroundResource(R.drawable.tab_bg_2);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            item.setOnClickListener(listener);
        }
    }

    public static FragmentBase createFragment(ArrayList<FragmentSpec> specs, int index) {
        // Creates the fragment by reflection from the spec's class name, which needs a public
        // no-argument constructor.
        FragmentSpec spec = specs.get(index);
        FragmentBase fragment;
        try {
            fragment = (FragmentBase) Class.forName(spec.className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            fragment = null;
        }
        Bundle bundle = new Bundle();
        // The spec itself goes in the arguments as a parcelable; the spec's args are copied in
        // after it.
        bundle.putParcelable("", spec);
        Bundle args = spec.args;
        if (args != null) {
            // Args are given the app's class loader so app Parcelable values in them can be read
            // when the bundle is unparcelled.
            args.setClassLoader(DoubleBallApplication.class.getClassLoader());
            bundle.putAll(spec.args);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void showSimpleDialog(Context context, String message) {
        // Shows message in the shared dialog with the remaining arguments fixed.
        CommonDialog.displayDialog(context, "", message, "", true);
    }

    public static <T> T deepCopy(T object) throws IOException, ClassNotFoundException {
        // Serializes the object and reads it back into a new object graph; every object reachable
        // from it must be Serializable, or NotSerializableException is thrown.
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        ObjectOutputStream objOut = new ObjectOutputStream(bytesOut);
        objOut.writeObject(object);
        ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytesOut.toByteArray());
        ObjectInputStream objIn = new ObjectInputStream(bytesIn);
        @SuppressWarnings("unchecked")
        T result = (T) objIn.readObject();
        return result;
    }

    public static String getAppIconUrl(String packageName) {
        // The package name is inserted without encoding between a fixed prefix and ".png".
        return "https://p.iconhost.example/app-icon/" + packageName + ".png";
    }

    public static boolean hasPermission(Context context, String permission) {
        // Asks PackageManager whether this app's package holds the permission.
        PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasCameraPermission(Context context) {
        // From API 23 the runtime permission decides; below that, the camera is opened and its
        // parameters written back, and any exception means unavailable.
        boolean available = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkPermissions(context, new String[]{Manifest.permission.CAMERA});
        }
        // 低版本通过尝试打开相机判断是否可用
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            available = true;
        } catch (Exception e) {
        }
        // Whatever the outcome, an opened camera is released so other users can open it
        // afterwards.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return available;
    }

    /**
     * 分发直播消息
     */
    public static void dispatchLiveMsg(LiveMessageListAdapter mLiveMessageAdapter, LiveMsg msg) {
        // Display modes 0 to 2 set the top message, 3 removes it, and any other mode or a null
        // adapter does nothing.
        int displayMode = msg.displayMode;
        switch (displayMode) {
            case 0:
            case 1:
            case 2:
                if (mLiveMessageAdapter != null) {
                    mLiveMessageAdapter.setTopMessage(msg);
                }
                break;
            case 3:
                if (mLiveMessageAdapter != null) {
                    mLiveMessageAdapter.removeTopMessage();
                }
                break;
            default:
                break;
        }
    }

    public static <T> T[] asArray(T... element) {
        // Returns the varargs array itself; passing an existing array returns that same array, not
        // a copy.
        return element;
    }

    public static int[] asIntArray(int... element) {
        return element;
    }

    public static String normalizeLiveKey(String key)
    {
        // The three live keys are kept, every other key becomes "other"; key must not be null.
        if(key.equals(LiveMsg.SSQ_KEY) || key.equals(LiveMsg.DLT_KEY) || key.equals(TrendUtil.getLotteryCode(com.pelmebex.lotteryinfo.LotteryBase.LotteryType.QILECAI)))
        {
            return key ;
        }
        return "other" ;
    }

    public static String randomLetters()
    {
        // Math.random() stays below 1, so each index is 0 to 25 and the result is two lower-case
        // letters.
        String str="";
        String baseConstant = "abcdefghijklmnopqrstuvwxyz" ;
        for(int i = 0 ; i < 2 ; i++){
            str+=baseConstant.charAt((int)(Math.random() * 26));
        }
        return  str ;
    }

    /**
     * 下载并保存图片，完成后提示
     */
    public static void saveImageWithProgress(final Context context,final String path){
        // The loading dialog is shown before the download starts, and each success, failure and
        // error path below dismisses it.
        final LoadingDialog dialog = new LoadingDialog(context,
                R.style.load_dialog_style);
        dialog.setDescription("", 0);
        dialog.show();
        Observable.just(path).map(new Function<String, Bitmap>() {
            @Override
            public Bitmap apply(String s) throws Exception {
                return ImageUtil.downloadBitmap(s,context);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap){
                try {
                    if (bitmap != null) {
                        // The file is named after the current time in milliseconds, so repeated
                        // saves do not overwrite one another.
                        boolean saved = ImageUtil.saveImageToGallery(context, bitmap, System.currentTimeMillis()+".jpg");
                        if(saved){
                            dialog.dismiss();
                            CommonUtils.showToast("保存图片成功", context);
                        } else {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                        CommonUtils.showToast("", context);
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    CommonUtils.showToast("", context);

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) {
                dialog.dismiss();
                CommonUtils.showToast("", context);
            }
        });
    }

    /**
     * 下载并保存二维码图片，成功后提示并打开微信
     */
    public static void saveQrCodeAndOpenWeixin(final Context context, final String path) {
        final LoadingDialog dialog = new LoadingDialog(context,
                R.style.load_dialog_style);
        dialog.setDescription("", 0);
        dialog.show();
        // Same download-and-save flow as saveImageWithProgress, but a successful save also shows
        // the scan hint toast and opens WeChat.
        Observable.just(path).map(new Function<String, Bitmap>() {
            @Override
            public Bitmap apply(String s) throws Exception {
                return ImageUtil.downloadBitmap(s, context);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                try {
                    if (bitmap != null) {
                        boolean saved = ImageUtil.saveImageToGallery(context, bitmap, System.currentTimeMillis() + ".jpg");
                        if (saved) {
                            dialog.dismiss();
                            CommonUtils.showToast(context.getResources().getString(R.string.toast_attention_saoma), context);
                            openWeixin(context);
                        } else {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                        CommonUtils.showToast("", context);
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    CommonUtils.showToast("", context);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) {
                dialog.dismiss();
                CommonUtils.showToast("", context);
            }
        });
    }

    public static String getMetaDataString(Context context, String key, String defValue) {
        // Returns toString() of the manifest meta-data value, so numeric meta-data such as 123
        // comes back as "123"; a missing package, bundle or key returns defValue.
        PackageManager pm = context.getPackageManager();
        Object value;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                value = appInfo.metaData.get(key);
            } else {
                value = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
        if (value == null) {
            return defValue;
        }
        return value.toString();
    }

    /**
     * @param params 格式: key1, value1, key2, value2, ...
     */
    public static HashMap<String, String> buildParams(String... params) {
        // Pairs as in buildBundle; a later duplicate key overwrites the earlier one, and an odd
        // count throws.
        HashMap<String, String> map = new HashMap<>(params.length / 2);
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        return map;
    }

    /**
     * Copies the official account name to the clipboard (to paste into WeChat's search); false
     * when no account is configured or it could not be copied.
     */
    public static boolean checkWechatAccount(String account, Context context) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        return copyToClipboard(account, context);
    }

    public static boolean copyToClipboard(String text, Context context) {
        // From API 11 uses the content ClipboardManager with label "Copied", before that the older
        // text ClipboardManager; any exception returns false.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("Copied", text));
            } else {
                ((android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 手机号按 3-4-4 分段加空格
     */
    public static String formatPhoneNumber(String phone) {
        // The last eight characters become two groups of four and whatever comes before them is
        // the first group: "13800138000" gives "138 0013 8000", and "+8613800138000" gives "+86138
        // 0013 8000".
        if (phone != null && phone.length() >= 11) {
            int length = phone.length();
            int middleStart = length - 8;
            int lastStart = length - 4;
            phone = phone.substring(0, middleStart) + " " + phone.substring(middleStart, lastStart) + " "
                    + phone.substring(lastStart, length);
        }
        return phone;
    }

    public static void installApk(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // Above API 23 a FileProvider content URI with read permission is used, which needs a
        // provider with authority packageName + ".provider" in the manifest; older versions use a
        // file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(context, SysInfo.packageName + ".provider", file),
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    public static ImageView createMoreButton(final Context context, final String lotteryKey,
                                             final View.OnClickListener listener) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.image_more);
        // The button is 41dp square from resources; gravity is set on the same params instance
        // after it is attached, so the view still sees it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                (int) ResourceUtil.getDimenById(R.dimen.dimens_41_dp),
                (int) ResourceUtil.getDimenById(R.dimen.dimens_41_dp)));
        imageView.setLayoutParams(params);
        params.gravity = Gravity.CENTER_VERTICAL;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up is told whether the lottery is ordinary, using the key captured when
                // the button was made.
                CommonDialogs.showNumberPopDialog(context, isOrdinaryLottery(lotteryKey), listener);
            }
        });
        return imageView;
    }

    public static void showNotification(int notificationId, int iconRes, Bitmap largeIcon, String title,
                                        String content, String ticker, RemoteViews remoteViews,
                                        PendingIntent pendingIntent, boolean autoCancel, Context context) {
        // Forwards id, pending intent, title, ticker, content, icon and large icon to
        // NotificationHelper in that order.
        NotificationHelper.getInstance().showNotification(context, notificationId, pendingIntent, title, ticker, content,
                iconRes, largeIcon);
    }

    /**
     * 从文本中取出第一个至少4位的数字串
     */
    public static String extractNumberCode(String text) {
        if (text == null) {
            return null;
        }
        if (text.indexOf("") != -1) {
            // The pattern has one group, so the inner loop checks that group once per match and
            // returns the first run of four or more digits: "code 12 and 34567" gives "34567".
            Matcher matcher = Pattern.compile("([0-9]+)").matcher(text);
            while (matcher.find()) {
                int i = 0;
                int groupCount = matcher.groupCount();
                while (i < groupCount) {
                    i++;
                    String group = matcher.group(i);
                    if (group.length() >= 4) {
                        return group;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 判断字符串长度是否在范围内，-1 表示不限制
     */
    public static boolean isLengthInRange(String text, int minLength, int maxLength) {
        // Null is out of range; -1 switches off either bound, so ("abc", 2, -1) is true and
        // ("abc", -1, 2) is false.
        if (text == null) {
            return false;
        }
        int length = text.length();
        if (minLength != -1 && length < minLength) {
            return false;
        }
        return maxLength == -1 || length <= maxLength;
    }

    public static String buildQueryString(HashMap<String, String> map) {
        // Keys follow HashMap order, not sorted as in appendMapParams; URLEncodedUtils encodes
        // both keys and values as UTF-8 and joins them with '&'.
        ArrayList<BasicNameValuePair> list = new ArrayList<>(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return URLEncodedUtils.format(list, "utf-8");
    }

    /**
     * Turns a table cell's {left, top, right, bottom} border flags (1 or 0) into pixel margins:
     * one dp, at least one pixel, for each flag that is set.
     */
    public static void adjustBorders(int[] borders) {
        // Density is cut to an int before use, so 2.75 gives 2 px per flag and 0.75 gives 0,
        // raised to 1; the system density is used, not an app context's, and the array is changed
        // in place.
        int px = Math.max(1, (int) android.content.res.Resources.getSystem().getDisplayMetrics().density);
        for (int i = 0; i < borders.length; i++) {
            borders[i] = borders[i] * px;
        }
    }

    /** Opens a station trend chart page (url) in the app's web page, titled with lottery and chart name. */
    public static void openTrendDetail(Activity activity, String url, String label, String lotteryName, boolean showTitle) {
        // The page title is the lottery name directly followed by the label.
        MultiTabActivity.startFragmentSpec(activity,
                WebviewFragment.createSpec(url, lotteryName + label, true, showTitle, true, false));
    }

    /**
     * Opens QQ's join-group page for the group's invite key; false when QQ can't be started.
     */
    public static boolean tryJoinGroup(String inviteKey, Context context) {
        // The invite key is appended after an already-encoded URL, so it must contain only
        // URL-safe characters.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + inviteKey));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The height of the system status bar in pixels, 0 when unknown. */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimen by name; an id of 0 means it was not
        // found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A message count badge: white 10sp text on a red round background. */
    public static void setBadgeStyle(Context context, TextView badge) {
        // setTextSize with one argument uses sp; the 2dp horizontal padding keeps short counts
        // inside the oval.
        android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
        background.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        background.setColor(Color.RED);
        badge.setBackground(background);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        int padding = dpToPx(context, 2);
        badge.setPadding(padding, 0, padding, 0);
    }

    /** Throws IllegalArgumentException when the array or one of its elements is null. */
    public static void checkArray(Object[] array) {
        // Scans every element and throws at the first null one found.
        if (array == null) {
            throw new IllegalArgumentException("array is null");
        }
        for (Object item : array) {
            if (item == null) {
                throw new IllegalArgumentException("array has a null element");
            }
        }
    }

    /** Style 0: the page header's right text button, shown in white 14sp text. */
    public static void applyStyle(TextView button, int style) {
        // Any style other than 0 leaves the button unchanged.
        if (style == 0) {
            button.setVisibility(View.VISIBLE);
            button.setTextColor(Color.WHITE);
            button.setTextSize(14);
        }
    }

    public static String getStackTraceString(Throwable throwable) {
        // Prints the full trace, causes included, into a string; the writer is closed in finally
        // even if printing throws.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        } finally {
            printWriter.close();
        }
    }
}
