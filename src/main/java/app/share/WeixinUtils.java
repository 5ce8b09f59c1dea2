/*
 * Reports whether given apps are installed by asking the PackageManager about each package name.
 * One further check goes through the WeChat open SDK with the app id from SysInfo.
 */
package app.share;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pelmebex.core.util.SysInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Which share targets are installed on the device.
 */
public class WeixinUtils {

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; an absent package throws NameNotFoundException,
            // which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeiboInstalled(Context context) {
        return isPackageInstalled(context, "com.sina.weibo");
    }

    public static boolean isQqInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeixinInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }

    /**
     * WeChat is installed and its SDK can take a request from this app.
     */
    public static boolean isWeixinAvailable(Context context) {
        // The false argument turns off the SDK's signature check for this API instance.
        IWXAPI api = WXAPIFactory.createWXAPI(context, SysInfo.WEXIN_APP_ID, false);
        return api.isWXAppInstalled();
    }
}
