/*
 * Handles an ad click by appending the device id, a hashed user id, a request hash and a
 * millisecond timestamp to the target URL, then opening it in the embedded browser. p2 ties the
 * other three values together with MD5.
 */
package main.com.advertisement.uniad.wangcai.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.common.AndroidUtil;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.login.UserManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import main.com.advertisement.uniad.core.config.WangcaiAdPosition;

public class WanfengH5ClickHandler implements IWangcaiClickHandler {
    /**
     * Null or empty input gives ""; otherwise the string's default-charset bytes are hashed and
     * returned as 32 uppercase hex characters.
     */
    static String getMd5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] result = md5.digest(str.getBytes());
        return toHexString(result);
    }

    static String toHexString(byte[] data) {
        if (data == null)
            return "";
        char DIGITS_UPPER[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        int l = data.length;
        // Produces two output chars per byte; e.g. byte 0xAB gives 'A' from (0xF0 & b) >>> 4 and
        // 'B' from 0x0F & b.
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = DIGITS_UPPER[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS_UPPER[0x0F & data[i]];
        }
        return new String(out);
    }

    @Override
    public void handleAdClick(WangcaiAdPosition adPosition, Context context) {
        User user = UserManager.getInstance().getUser();
        String originalUrl = adPosition.targetUrl;
        long t = System.currentTimeMillis();
        String t_s = "" + t;
        String imei = SysInfo.deviceId;
        String p1;
        if (user == null) {
            p1 = "";
        } else {
            // p1 is the lowercase hex MD5 of the user id joined with the salt string, or empty
            // when there is no user.
            p1 = user.id + "YOUR_SALT";
            p1 = getMd5(p1).toLowerCase();
        }
        // p2 stays uppercase and covers imei, p1 and t in that order; e.g. imei "abc", p1 "" and t
        // "1700000000000" hash the string "abc1700000000000".
        String p2 = getMd5(imei + p1 + t_s);
        String tmpUrl;
        if (originalUrl.indexOf("?") > 0) {
            tmpUrl = originalUrl + "&";
        } else {
            tmpUrl = originalUrl + "?";
        }
        tmpUrl = tmpUrl + "p0=" + imei + "&p1=" + p1 + "&p2=" + p2
                + "&t=" + t_s;

        AndroidUtil.openUrlWithEmbedBrowser(tmpUrl, context);
        Log.d("dynamic", "wanfeng url: " + tmpUrl);
    }
}
