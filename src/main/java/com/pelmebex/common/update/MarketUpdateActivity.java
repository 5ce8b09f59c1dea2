/*
 * Shows an update dialog over an empty, transparent full-screen layout, built from the JSON string
 * in the launching intent's "jsonString" extra. onCreate registers a receiver for "DownloadApk"
 * broadcasts, and each broadcast's "progress" value reaches the dialog through updateProgress.
 * onDestroy dismisses the dialog and unregisters that receiver. If storage permission is missing,
 * a write-storage request is started before the dialog appears. When the activity pauses, the
 * dialog is asked to show its floating download window, and the back key does nothing.
 */
package com.pelmebex.common.update;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.UpdateDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketUpdateActivity extends ActivityBase{

    private UpdateDialog updateDialog;

    private DownloadReceiver receiver;
    /**
     * Broadcasts can arrive while updateDialog is still null, for example when extras were missing
     * or the JSON failed to parse, so progress is dropped in that case.
     */
    public void updateProgress(int progress) {
        if(updateDialog!=null)
            updateDialog.updateProgress(this, progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        needCheck = false;
        pageName = "升级提示框页面";
        super.onCreate(savedInstanceState);
        // The receiver is registered before either early return, so the unconditional
        // unregisterReceiver in onDestroy always has a registered receiver to remove.
        receiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DownloadApk");
        registerReceiver(receiver, filter);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(ResourceUtil.getColorById(R.color.transparent));
        setContentView(layout, layoutParams);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        JSONObject updateJSONData = null;
        try {
            // A parse failure is only logged; it leaves updateJSONData null, and the null check
            // below then returns without creating a dialog.
            updateJSONData = new JSONObject(extras.getString("jsonString"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (updateJSONData == null) {
            return;
        }

        // The permission request is started and not awaited, so the dialog below is created
        // whether or not the user grants it.
        if (!CommonUtils.checkStoragePermission(DoubleBallApplication.getInstance())) {
            // APP does not have Storage permissions! Request user to grant permissions!
            Request request = AndPermission.with(this);
            request.requestCode(0);
            request.permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            request.start();
        }

        updateDialog = new UpdateDialog(this, updateJSONData);
        updateDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (updateDialog != null){
            updateDialog.showDownloadFloatWindow();
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * Being an inner class lets the receiver call the enclosing activity's updateProgress; a
     * broadcast without a "progress" extra reports 0.
     */
    private class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DownloadApk".equals(intent.getAction())) {
                int progress = intent.getIntExtra("progress", 0);
                updateProgress(progress);
            }
        }
    }
}
