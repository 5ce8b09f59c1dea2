package com.pelmebex.core.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppInstallUtil {

  /**
   * launch
   * @param context
   * @param pkgName
   * @param forceLaunch 如果还没安装, 打开安装页面
   * @return already installed or not
   */
  public static boolean launchOrMarket(Context context, String pkgName, boolean forceLaunch){
    // The return value reports installation only: an installed package with no launch intent
    // starts nothing but still yields true.
    boolean installed = isInstalled(context, pkgName);
    if (installed) {
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
      if (intent != null) {
        context.startActivity(intent);
      }
    }else if(forceLaunch){
      openMarket(context, pkgName);
    }
    return installed;
  }
      
  
  public static boolean isInstalled(Context context, String pkgName){
    boolean installed;
    PackageManager packageManager = context.getPackageManager();
    try {
      // Flags 0 asks for no extra package details; a NameNotFoundException is what marks the
      // package as absent.
      packageManager.getPackageInfo(pkgName,0);
      installed = true;
    } catch (PackageManager.NameNotFoundException e) {
      installed = false;
    }    
    return installed;
  }
  
  public static boolean launchIfInstalled(Context context, String pkgName){
    return launchOrMarket(context, pkgName, false);
  }
  
  public static void openMarket(Context context, String pkgName){
    Uri uri = Uri.parse("market://details?id=" + pkgName);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try {
      // When no app handles the market scheme, the exception is swallowed and nothing opens.
      context.startActivity(intent);
    } catch (ActivityNotFoundException anf) {}  
  }
        
}
