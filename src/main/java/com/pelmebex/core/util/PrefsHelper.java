/*
 * Eagerly created singleton over the default SharedPreferences, with typed getters and setters and
 * a lottery subscription list stored as one string. init, or one of the WithContext reads, must
 * run before any other accessor, because prefs and editor start null. Every put commits
 * synchronously through the one shared Editor.
 */
package com.pelmebex.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.HashSet;

public class PrefsHelper {
  protected SharedPreferences prefs;
  protected Editor editor;
  public static PrefsHelper instance = new PrefsHelper();

  private PrefsHelper() {}

  private void initPrefs(Context context) {
    // Unlike init, this fills prefs only when it is unset, so an earlier init is kept.
    if (prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
      editor = prefs.edit();
    }
  }

  public static PrefsHelper getInstance() {
    return instance;
  }

  public void init(Context context) {
    // Always replaces prefs and editor, even if they are already set.
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    editor = prefs.edit();
  }

  public SharedPreferences getPrefs() {
    return prefs;
  }

  public Editor getEditor() {
    return editor;
  }

  public long getLong(String key) {
    return prefs.getLong(key, 0);
  }

  public boolean getBoolean(String key) {
    return prefs.getBoolean(key, false);
  }

  public void putBoolean(String key, boolean value) {
    // commit writes synchronously on the calling thread before returning.
    editor.putBoolean(key, value).commit();
  }

  public boolean getBooleanWithContext(Context context, String key) {
    initPrefs(context);
    return getBoolean(key);
  }

  public boolean getBooleanOrDefault(String key, boolean defaultValue) {
    return prefs.getBoolean(key, defaultValue);
  }

  public void putLong(String key, long value) {
    editor.putLong(key, value).commit();
  }

  public String getString(String key) {
    // A missing key reads as an empty string; getLong and getInt fall back to 0 and getBoolean to
    // false.
    return prefs.getString(key, "");
  }

  public String getStringOrDefault(String key, String defaultString) {
    return prefs.getString(key, defaultString);
  }

  public String getStringWithContext(Context context, String key) {
    initPrefs(context);
    return getString(key);
  }

  public void putString(String key, String value) {
    editor.putString(key, value).commit();
  }

  public int getInt(String key) {
    return prefs.getInt(key, 0);
  }

  public int getIntOrDefault(String key, int defaultInt) {
    return prefs.getInt(key, defaultInt);
  }

  public void putInt(String key, int value) {
    editor.putInt(key, value).commit();
  }

  public void setLivePushEnabled(boolean enabled) {
    putBoolean("push_live_msg", enabled);
  }

  public void setContentPushEnabled(boolean enabled) {
    putBoolean("push_content_msg", enabled);
  }

  public boolean isContentPushEnabled() {
    // Both push flags count as enabled until a value is stored.
    return getBooleanOrDefault("push_content_msg", true);
  }


  public boolean isLivePushEnabled() {
    return getBooleanOrDefault("push_live_msg", true);
  }

  public void updateSubscription(String path, boolean subscribe) {
    HashSet<String> set = getSubscriptions();
    if (subscribe) {
      // Adding an existing path or removing an absent one leaves the set unchanged, but the stored
      // string is still rewritten.
      set.add(path);
    } else {
      set.remove(path);
    }
    StringBuilder sb = new StringBuilder();
    // Empty entries are skipped and the trailing separator is dropped, so {a, b} becomes "a;b";
    // the order follows HashSet iteration, not insertion.
    for (String str : set) {
      if (!TextUtils.isEmpty(str)) {
        sb.append(str).append(';');
      }
    }
    if (sb.length() > 0) {
      sb.deleteCharAt(sb.length() - 1);
    }
    putString("key_lottery_subscription", sb.toString());
  }

  public HashSet<String> getSubscriptions() {
    // The default applies only while the key is missing; once any value is stored, even an empty
    // string, the default no longer applies.
    String str = getStringOrDefault("key_lottery_subscription", "shuangseqiu");
    return CommonUtils.splitToSet(str, ";");
  }

  public boolean isSubscribed(String lotteryName) {
    HashSet<String> subscriptions = getSubscriptions();
    return subscriptions.contains(lotteryName);
  }

  public float getFloatOrDefault(String key, float defaultFloat) {
    return prefs.getFloat(key, defaultFloat);
  }

  public void putFloat(String key, float value) {
    editor.putFloat(key, value).commit();
  }

  public void remove(String string) {
    editor.remove(string).commit();
  }

  public long getLongOrDefault(String key, long defaultlong) {
    return prefs.getLong(key, defaultlong);
  }
}
