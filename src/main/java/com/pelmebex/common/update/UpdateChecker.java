/*
 * Decides whether a server-described update applies to this install, then either shows
 * MarketUpdateActivity or starts a background APK download. check filters by version code, by
 * channel and by a percentage rollout. It then stores the campaign JSON in updateJson, which
 * handleUpdateStyle and showUpdateDialog both read. After the first check that passes every
 * filter, the shared instance keeps checkStarted set, so later calls on it return early.
 * handleUpdateStyle uses the context captured by the first getInstance call.
 */
package com.pelmebex.common.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.util.AppUpdateHelper;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.UpdateDialog;
import com.pelmebex.kotlin.update.UpdateService;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateChecker {
    private static UpdateChecker instance;
    private Context context;
    public boolean checkStarted = false;
    private JSONObject updateJson;

    /**
     * 不需要构造参数
     */
    private UpdateChecker() {

    }

    /**
     * 对外接口，用于获取实例
     */
    public static UpdateChecker getInstance(Context context) {
        // Creation happens under the class lock, so concurrent callers share one instance;
        // contexts passed on later calls are not stored.
        synchronized (UpdateChecker.class) {
            if (instance == null) {
                synchronized (UpdateChecker.class) {
                    instance = new UpdateChecker();
                    instance.context = context;
                }
            }
        }
        return instance;
    }

    private void handleUpdateStyle() {
        String downloadUrl = updateJson.optString("downloadUrl");
        String versionName = updateJson.optString("versionName");
        int updateStyle = updateJson.optInt("updateStyle", 0);

        // An APK already downloaded for this URL skips the style rules and goes straight to the
        // dialog.
        if (UpdateDialog.isApkDownloaded(context, downloadUrl)) {
            showUpdateDialog();
            return;
        }

        // Style 1 downloads only on Wi-Fi and otherwise returns with no dialog, style 2 downloads
        // on any connection, style 0 shows the dialog, and any other value does nothing.
        if (updateStyle == 1 || updateStyle == 2) {
            // 1 仅在WiFi下下载
            if (updateStyle == 1 && !CommonUtils.isWifiConnected(DoubleBallApplication.getInstance()))
                return;
            startDownload(downloadUrl, versionName);
        } else if (updateStyle == 0) {
            showUpdateDialog();
        }
    }

    public void check(JSONObject campaignInfo, JSONObject updateJSONData, int localVersion) {
        int versionCode = campaignInfo.optInt("versionCode", 0);
        // For example, local 120 against versionCode 121 continues; a missing versionCode reads as
        // 0, so any non-negative local version returns here.
        if (localVersion >= versionCode) {
            return;
        }

        JSONArray channelArray = campaignInfo.optJSONArray("updateChannel");
        // A missing or empty channel list matches every channel.
        boolean channelMatches = channelArray == null || channelArray.length() == 0;

        // With a non-empty list, a null SysInfo.channel matches nothing, "dev_channel" matches any
        // list, and other channels match an "all" entry or a case-insensitively equal name.
        if (!channelMatches && SysInfo.channel != null) {
            if (SysInfo.channel.equals("dev_channel")) {
                channelMatches = true;
            } else {
                for (int index = 0; index < channelArray.length(); index++) {
                    String matchChannel = channelArray.optString(index);
                    if ("all".equals(matchChannel)
                            || SysInfo.channel.equalsIgnoreCase(matchChannel) ) {
                        channelMatches = true;
                        break;
                    }
                }
            }
        }

        if (!channelMatches) {
            return;
        }

        // Rollout: each install draws ceil(100 * random), a value in 0..100, once per versionCode
        // and stores it under the key equal to that code's string; "lastUpdatePercentVersionKey"
        // remembers which code that was, and a new code removes the old entry. A draw of 37 with
        // updatePercent 30 returns on every check for that version, and passes once the percent
        // reaches 37 or more.
        int updatePercent = campaignInfo.optInt("updatePercent", 100);
        int lastPhaseNum = -1;
        String versionKey = PrefsHelper.getInstance().getString("lastUpdatePercentVersionKey");
        if (!TextUtils.isEmpty(versionKey)) {
            if (versionKey.equals(versionCode + "")) {
                lastPhaseNum = PrefsHelper.getInstance().getIntOrDefault(versionKey, -1);
            } else {
                PrefsHelper.getInstance().remove(versionKey);
            }
        }
        // This is still negative when no draw has been stored for this versionCode.
        if (lastPhaseNum < 0) {
            int randPhaseNum = (int)Math.ceil(100 * Math.random());
            lastPhaseNum = randPhaseNum;
            PrefsHelper.getInstance().putString("lastUpdatePercentVersionKey", versionCode + "");
            PrefsHelper.getInstance().putInt(versionCode + "", lastPhaseNum);
        }
        if (lastPhaseNum > updatePercent) {
            return;
        }

        // The flag is set only after every filter has passed, so a rejected check does not block
        // later calls.
        if (checkStarted) {
            return;
        }
        checkStarted = true;
        updateJson = campaignInfo;
        // saveUserToFile runs only when applyUpdateConfig returns true for the update config data.
        if (AppUpdateHelper.applyUpdateConfig(updateJSONData)) {
            AppUpdateHelper.saveUserToFile();
        }

        handleUpdateStyle();
    }

    private void showUpdateDialog() {
        if (updateJson != null){
            Bundle bundle = new Bundle();
            bundle.putString("jsonString", updateJson.toString());
            CommonUtils.startTargetActivity(DoubleBallApplication.getInstance(), MarketUpdateActivity.class, bundle, new String[0]);
        }
    }

    private void startDownload(String downloadUrl, String versionName) {
        Intent intent = new Intent(DoubleBallApplication.getInstance(), UpdateService.class);
        String savePath = UpdateDialog.getApkFile(DoubleBallApplication.getInstance(), downloadUrl).getAbsolutePath();
        // The service gets the APK file's directory: a path ending in "/apk/app.apk" becomes the
        // path ending in "/apk", with no trailing slash.
        savePath = savePath.substring(0, savePath.lastIndexOf("/"));
        intent.putExtra("savePath", savePath);
        intent.putExtra("apkUrl", downloadUrl);
        intent.putExtra("showNoti", false);
        intent.putExtra("versionName", versionName);
        intent.putExtra("fileMd5Online", UpdateDialog.getFileMd5Online(downloadUrl));
        intent.putExtra("fileSizeOnline", UpdateDialog.getFileSizeOnline(downloadUrl));
        DoubleBallApplication.getInstance().startService(intent);
    }
}
