/*
 * Handles an ad click by adding the device identifier to the ad's target URL, under both deviceId
 * and muid, then opening the result in LetuWebViewActivity.
 */
package main.com.advertisement.uniad.wangcai.dynamic;

import android.content.Context;
import android.util.Log;

import com.pelmebex.advertisement.thirdparty.letuh5.LetuWebViewActivity;
import com.pelmebex.core.util.SysInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import main.com.advertisement.uniad.core.config.WangcaiAdPosition;

public class LetuH5ClickHandler implements IWangcaiClickHandler
{
    @Override
    public void handleAdClick(WangcaiAdPosition adPosition, Context context)
    {
        String originalUrl = adPosition.targetUrl;

        String deviceId = SysInfo.deviceId;
        // If UTF-8 encoding fails, deviceId keeps the raw SysInfo value assigned just above.
        try {
            deviceId = URLEncoder.encode(SysInfo.deviceId, "utf-8");
        }catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();;
        }
        String tmpUrl;
        if(originalUrl.indexOf("?") > 0){
            tmpUrl = originalUrl + "&deviceId="+deviceId + "&muid="+deviceId;
        }else{
            tmpUrl =  originalUrl + "?deviceId="+deviceId + "&muid="+deviceId;
        }

        LetuWebViewActivity.openPage(tmpUrl, null,  context);
        Log.d("adman", "Visiting url: "+tmpUrl);
    }
}
