/*
 * Handles an ad click without requiring login. It appends the device, session and user id when a
 * user object exists, the stored location if any, and client build details to the target URL. It
 * then opens the result in the embedded browser, logging only the unmodified URL.
 */
package main.com.advertisement.uniad.wangcai.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.common.AndroidUtil;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.login.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import main.com.advertisement.uniad.core.config.WangcaiAdPosition;

public class NoNeedLoginWangCaiH5ClickHandler implements IWangcaiClickHandler
{
    @Override
    public void handleAdClick(WangcaiAdPosition adPosition, Context context)
    {
        User user = UserManager.getInstance().getUser();

        String originalUrl = adPosition.targetUrl;

        String deviceId = SysInfo.deviceId;
        try {
            deviceId = URLEncoder.encode(SysInfo.deviceId, "utf-8");
        }catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();;
        }
        String tmpUrl = originalUrl;
        if(user != null){
            if(tmpUrl.indexOf("?") > 0){
                tmpUrl = tmpUrl + "&deviceId="+deviceId + "&sid="+user.sessionId + "&wangcai_id="+user.id;
            }else{
                tmpUrl = tmpUrl + "?deviceId="+deviceId + "&sid="+user.sessionId + "&wangcai_id="+user.id;
            }
        }

        try {
            String lbsStr = context.getSharedPreferences(SysInfo.packageName + "_preferences",
                    Context.MODE_PRIVATE).getString("gpsAddress", null);
            if(!TextUtils.isEmpty(lbsStr)){
                lbsStr = URLEncoder.encode(lbsStr, "utf-8");
                if(tmpUrl.indexOf("?") > 0){
                    tmpUrl = tmpUrl + "&lbs="+lbsStr;
                }else{
                    tmpUrl = tmpUrl + "?lbs="+lbsStr;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // This runs last and always adds one separator, so the version fields appear whatever was
        // added before; the values are concatenated as they are, without URL encoding.
        tmpUrl = tmpUrl + (tmpUrl.indexOf("?") > 0 ? "&" : "?") + "version_name=" + SysInfo.clientVersionName + "&version_code=" + SysInfo.clientVersionCode + "&android_version=" + SysInfo.androidVersionNumber + "&channel=" + SysInfo.channel + "&package_name=" + SysInfo.packageName;

        AndroidUtil.openUrlWithEmbedBrowser(tmpUrl, context);

        // 不记录带会话参数的完整地址
        Log.d("adman", "Visiting url: "+originalUrl);
    }
}
