/*
 * Handles moving users from this app package to a replacement package. saveUpdateConfig or
 * applyUpdateConfig stores three values in PrefsHelper: the new package name, its expected version
 * code and the old package name. isOldPackageCurrent, isNewPackageRequired and needsPackageSwitch
 * read them back to decide three things: whether to offer an APK install, whether the bind-phone
 * dialog may be deferred, and whether to hand off to the new package. saveUserToFile writes the
 * logged-in user as JSON to a fixed path in shared storage, and restoreUserFromFile reads it back
 * and logs that user in. launchNewPackage starts the other package and then ends this process.
 */
package com.pelmebex.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.pelmebex.activity.OpenPermissionIntroduceActivity;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.cache.FileIoUtil;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.login.BindPhoneOneKeyFragment;
import com.pelmebex.login.UserManager;

import java.io.File;
import java.io.IOException;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

public class AppUpdateHelper {

    /**
     * Kept across calls so showBindPhoneDialog reuses one dialog. setOwnerActivity ties it to an
     * activity, and a call from a different activity replaces it.
     */
    private static AlertDialog bindPhoneDialog;

    /**
     * Starts the system installer for the APK at filePath. A null or empty path does nothing.
     * NEW_TASK is always set because context need not be an Activity.
     */
    public static void installApk(Context context, String filePath) {
        if (filePath != null && filePath.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(filePath);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //参数1 上下文, 参数2 Provider主机地址, 参数3 共享的文件
                Uri apkUri = FileProvider.getUriForFile(context, SysInfo.packageName + ".provider", file);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        }
    }

    /**
     * Acts only while isNewPackageRequired holds, so the call does nothing after the switch or
     * when no new package is stored. From API 26, if unknown-source installs are not allowed, the
     * user is sent to OpenPermissionIntroduceActivity with the path in "apk_path" instead of the
     * installer.
     */
    public static void installApkCheckPermission(Context context, String filePath) {
        if (!isNewPackageRequired()) {
            return;
        }
        if (filePath != null && filePath.length() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //先判断是否有安装未知来源应用的权限
                boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                if (haveInstallPermission) {
                    installApk(context, filePath);
                } else {
                    Intent intent = new Intent(context, OpenPermissionIntroduceActivity.class);
                    intent.putExtra("apk_path", filePath);
                    // Starting an activity from a non-Activity context requires NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            } else {
                installApk(context, filePath);
            }
        }
    }

    /**
     * The result ends with a separator so callers can append a directory name directly.
     * DIRECTORY_DOCUMENTS exists only from API 19, so older versions use the storage root.
     */
    public static String getStorageDirectory() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator;
        else
            return Environment.getExternalStorageDirectory() + File.separator;
    }

    /**
     * Reads the JSON written by saveUserToFile from the same path. When the JSON is non-empty it
     * becomes the current login, and the method saves it, attempts the login and refreshes user
     * info. Returns the JSON, or "" when the file is absent. An IOException is printed and not
     * thrown. Only IOException is caught, so a Gson parse error reaches the caller.
     */
    public static String restoreUserFromFile() {
        String json = "";
        try {
            File cacheFile = new File(getStorageDirectory() + getCacheDirName() + File.separator + getCacheFileName());
            if (cacheFile.exists()) {
                json = FileIoUtil.readFile(cacheFile);
            }
            if (json != null && json.length() > 0) {
                User.sCurrentUserLogin = new Gson().fromJson(json, User.class);
                User.saveLoginInfo(DoubleBallApplication.getInstance(), User.sCurrentUserLogin);
                User.tryLoginUser(DoubleBallApplication.getInstance());
                UserManager.getInstance().updateUserInfo(DoubleBallApplication.getInstance());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes the current user as Gson JSON, creating the directory and file first. With no user
     * nothing is written, and any earlier file stays as it was.
     */
    public static void saveUserToFile() {
        if (UserManager.getInstance().getUser() != null) {
            try {
                File destDir = new File(getStorageDirectory() + getCacheDirName() + File.separator);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }

                File destFile = new File(destDir, getCacheFileName());
                if (!destFile.exists())
                    destFile.createNewFile();

                String json = new Gson().toJson(UserManager.getInstance().getUser());
                FileIoUtil.writeFile(destFile, json);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when three things hold: a new package name is stored, this app is the stored old
     * package, and the new package's installed version code matches the stored code as text.
     * Example: stored "25" and installed 25 give "25", a match. If the package is absent,
     * getInstalledVersionCode gives -1, and "-1" does not match "25".
     */
    public static boolean needsPackageSwitch() {
        String newPackage = PrefsHelper.getInstance().getString("NEW_PACKAGE_NAME");
        if (newPackage == null || newPackage.isEmpty()) {
            return false;
        }
        if (!SysInfo.packageName.equals(
                PrefsHelper.getInstance().getString("OLD_PACKAGE_NAME"))) {
            return false;
        }
        if (!("" + getInstalledVersionCode(newPackage)).equals(PrefsHelper.getInstance().getString("NEW_APP_VERSION_CODE"))) {
            //检查是否更新了
            return false;
        }

        return true;
    }

    /**
     * The argument is used as a package name, and its launch intent carries this app's package
     * name in "DATA_PACKAGE_NAME". Returns quietly unless needsPackageSwitch holds and that
     * package is installed.
     */
    public static void launchNewPackage(String activityName) {
        if (activityName == null || activityName.isEmpty()) {
            return;
        }
        if (!needsPackageSwitch()) {
            return;
        }
        if (!isPackageInstalled(activityName)) {
            return;
        }

        Intent intent = DoubleBallApplication.getInstance().getPackageManager()
                .getLaunchIntentForPackage(activityName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DATA_PACKAGE_NAME", SysInfo.packageName);
        DoubleBallApplication.getInstance().startActivity(intent);
        // Ends this process right after the hand-off.
        System.exit(0);
    }

    /**
     * Only logged-in users whose profile or phone is missing or empty are prompted. The message
     * wording depends on whether the context's package is one of the two names listed. The
     * positive button opens BindPhoneOneKeyFragment for a result with request code 1101.
     */
    public static void showBindPhoneDialog(Activity context) {
        if (UserManager.getInstance().getUser() != null) {
            User user = UserManager.getInstance().getUser();
            if (user.getUserProfile() == null ||
                    user.getUserProfile().getPhone() == null ||
                    user.getUserProfile().getPhone().isEmpty()) {

                // A dialog owned by another activity is dropped, so the dialog shown belongs to
                // the current activity.
                if (bindPhoneDialog != null && bindPhoneDialog.getOwnerActivity() != context) {
                    bindPhoneDialog = null;
                }
                if(bindPhoneDialog != null && !bindPhoneDialog.isShowing()){
                    bindPhoneDialog.show();
                }else if(bindPhoneDialog == null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context)
                            .setTitle("绑定手机号")
                            .setMessage(!"com.pelmebex.doubleball".equals(context.getPackageName())
                                    && !"com.pelmebex.kaijiang".equals(context.getPackageName())
                                    ? "您还没有绑定手机号，请及时绑定手机号以避免账号丢失。"
                                    : "微信/QQ登录即将关闭，请及时绑定手机号以避免账号丢失。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MultiTabActivity.startSpecForResult(context, 1101, new FragmentSpec(BindPhoneOneKeyFragment.class));
                                    dialog.dismiss();
                                }
                            });
                    // When this app is not the stored old package, the dialog cannot be cancelled
                    // and has no later button. Otherwise a negative button only dismisses it.
                    if (!isOldPackageCurrent()) {
                        builder.setCancelable(false);
                    } else {
                        builder.setNegativeButton("稍后", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    bindPhoneDialog = builder.show();
                    bindPhoneDialog.setOwnerActivity(context);

                }else{
                    bindPhoneDialog.show();
                }

            }

        }
    }

    /**
     * False when no new package is stored or this app already is that package. Otherwise the
     * result comes from isOldPackageCurrent, so an empty stored old package still counts as
     * needing the new one.
     */
    public static boolean isNewPackageRequired() {
        String newPackage = PrefsHelper.getInstance().getString("NEW_PACKAGE_NAME");
        if (newPackage == null || newPackage.isEmpty()) {
            return false;
        }

        if (newPackage.equals(SysInfo.packageName)) {
            // 如果当前已经是新包名了，那么不需要更新
            return false;
        }

        return isOldPackageCurrent();
    }

    /**
     * Stores all three values without checks. optString gives "" for a missing key, so an absent
     * field clears the stored value.
     */
    public static void saveUpdateConfig(JSONObject data) {
        String newPackage = data.optString("new_package_name");
        String newAppCode = data.optString("new_app_code");
        String oldPackage = data.optString("old_app_name");

        PrefsHelper.getInstance().putString("NEW_PACKAGE_NAME", newPackage);
        PrefsHelper.getInstance().putString("NEW_APP_VERSION_CODE", newAppCode);
        PrefsHelper.getInstance().putString("OLD_PACKAGE_NAME", oldPackage);
    }

    /**
     * Scans installed applications linearly. Null or empty names and any exception give false.
     */
    public static boolean isPackageInstalled(String packageName) {
        if (packageName != null && packageName.length() > 0) {
            try {
                for (ApplicationInfo info : DoubleBallApplication.getInstance().getPackageManager().getInstalledApplications(0)) {
                    if (info.packageName.equals(packageName)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Examples: stored "" gives true, the current package name gives true, any other name gives
     * false.
     */
    public static boolean isOldPackageCurrent() {
        String oldPackage = PrefsHelper.getInstance().getString("OLD_PACKAGE_NAME");
        if (oldPackage == null || oldPackage.isEmpty()) {
            return true;
        }
        if (oldPackage.equals(SysInfo.packageName)) {
            return true;
        }

        return false;
    }

    /**
     * Works like saveUpdateConfig but stores nothing and returns false in two cases: this app
     * already is the new package, or the new name or code is empty. The old name may still be
     * stored empty.
     */
    public static boolean applyUpdateConfig(JSONObject data) {
        String newPackage = data.optString("new_package_name");
        String newAppCode = data.optString("new_app_code");
        String oldPackage = data.optString("old_app_name");

        if (SysInfo.packageName.equals(newPackage)) {
            return false;
        }
        if (newPackage.isEmpty() || newAppCode.isEmpty()) {
            return false;
        }
        PrefsHelper.getInstance().putString("NEW_PACKAGE_NAME", newPackage);
        PrefsHelper.getInstance().putString("NEW_APP_VERSION_CODE", newAppCode);
        PrefsHelper.getInstance().putString("OLD_PACKAGE_NAME", oldPackage);
        return true;
    }

    /**
     * Returns -1 for a null or empty name, a package that is not installed, or any other failure.
     * needsPackageSwitch compares this value as text.
     */
    public static int getInstalledVersionCode(String packageName) {
        try {
            if (packageName != null && packageName.length() > 0) {
                PackageInfo info = DoubleBallApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
                return info.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * saveUserToFile and restoreUserFromFile both use these directory and file names. Changing
     * either leaves earlier files unread.
     */
    public static String getCacheDirName() {
        return "wcash";
    }

    private static String getCacheFileName() {
        return "wcsidcash";
    }

}
