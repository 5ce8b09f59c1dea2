/*
 * Handles an ad click by requiring login, then signing the user's id and avatar URL with SHA-256.
 * It opens the target URL in the embedded browser with openId, purl, nickName and sign appended.
 * handleAdClick gates on login, openUrlWithEmbedBrowser builds the URL, and generateSign feeds
 * getSHA256String, which uses byte2Hex to produce the text form.
 */
package main.com.advertisement.uniad.wangcai.dynamic;

import android.content.Context;
import android.util.Log;

import com.common.AndroidUtil;
import com.pelmebex.core.domain.User;
import com.pelmebex.login.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import main.com.advertisement.uniad.core.config.WangcaiAdPosition;

public class TuYouH5ClickHandler implements IWangcaiClickHandler
{
    /**
     * Writes each byte as two hex digits; masking with 0xFF stops sign extension, so byte -1 gives
     * "ff" and byte 10 gives "a", padded to "0a".
     */
    private String byte2Hex(byte[] bytes){
        StringBuffer sb = new StringBuffer();
        String temp = null;
        for (int i=0;i<bytes.length;i++){
            temp = Integer.toHexString(0xFF & bytes[i]);
            if (temp.length()==1){
                temp ="0"+temp;
            }
            sb.append(temp);
        }
        return sb.toString();
    }

    /**
     * String.valueOf turns null into the text "null" before encoding; if encoding fails, that
     * unencoded text is returned.
     */
    private String urlEncode(String value)
    {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    private String generateSign(String openId, String purl, String apiKey)
    {
        String str = "openId=" + openId + "&purl=" + purl + ":" + apiKey;
        return getSHA256String(str);
    }

    private String getSHA256String(String input) {

        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            byte[] inputBytes = input.getBytes("UTF-8");
            instance.update(inputBytes);
            byte[] sha256Bytes = instance.digest();
            // SHA-256 yields 32 bytes, so a successful sign is 64 lowercase hex characters.
            return byte2Hex(sha256Bytes).toLowerCase();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when SHA-256 or UTF-8 is unavailable, which leaves sign empty in the URL.
        return "";
    }

    private void openUrlWithEmbedBrowser(WangcaiAdPosition adPosition, Context context)
    {
        User user = UserManager.getInstance().getUser();
        String originalUrl = adPosition.targetUrl;
        String tmpUrl = originalUrl;
        if(user != null){
            String sign = generateSign(user.id, user.icon, "YOUR_TUYOU_API_KEY");
            if(tmpUrl.indexOf("?") > 0){
                tmpUrl = tmpUrl + "&openId="+user.id + "&purl="+urlEncode(user.icon) + "&nickName="+urlEncode(user.name) + "&sign="+sign;
            }else{
                tmpUrl = tmpUrl + "?openId="+user.id + "&purl="+urlEncode(user.icon) + "&nickName="+urlEncode(user.name) + "&sign="+sign;
            }
        }
        AndroidUtil.openUrlWithEmbedBrowser(tmpUrl, context);
        Log.d("adman", "Visiting url: "+tmpUrl);
    }

    @Override
    public void handleAdClick(WangcaiAdPosition adPosition, Context context)
    {
        // 未登录时要求登录
        if(!User.isCurrentUserLogin()) {
            UserManager.getInstance().ensureLogin(context, null);
        }else{
            openUrlWithEmbedBrowser(adPosition, context);
        }
    }
}
