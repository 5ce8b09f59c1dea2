/*
 * Explains why the app needs permission to install packages and sends the user to grant it. The
 * button opens the system setting for installing unknown apps, on Android O and later only; on
 * earlier versions the tap does nothing. When that setting screen returns RESULT_OK, the APK at
 * the path passed in as "apk_path" is installed.
 */
package com.pelmebex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.pelmebex.common.util.AppUpdateHelper;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;

public class OpenPermissionIntroduceActivity extends ActivityBase {
    private String apkPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must match the one passed to startActivityForResult below.
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            AppUpdateHelper.installApk(this, apkPath);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_open_permission_introduce);
        Intent intent = getIntent();
        // A null path, when the extra is missing, is still handed to installApk on success.
        apkPath = intent.getStringExtra("apk_path");
        findViewById(R.id.givePermissionTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri packageUri = Uri.parse("package:" + getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    startActivityForResult(intent, 10086);
                }
            }
        });
    }
}
