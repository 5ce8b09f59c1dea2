/*
 * Keeps an A/B test group tag taken from server JSON in the app cache under "prediction_abtest_tr"
 * and reads it back; handleAbTestJson writes the tag and getAbTestTr returns the last stored
 * value.
 */
package com.pelmebex.core.util;

import android.text.TextUtils;

import com.pelmebex.common.DoubleBallApplication;

import org.json.JSONObject;

public class AbTestHelper {

  public static String getAbTestTr() {
    return CacheUtil.getCacheString(DoubleBallApplication.getInstance(), "prediction_abtest_tr");
  }

  private static void saveAbTestTr(String tr) {
    if (!TextUtils.isEmpty(tr)) {
      CacheUtil.putCacheString(DoubleBallApplication.getInstance(),
          "prediction_abtest_tr", tr);
    }
  }

  public static void handleAbTestJson(JSONObject jsonObject) {
    if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("tr"))) {
      // A "default" tag is ignored, so the previously stored tag stays in place.
      if (jsonObject.optString("tr").equals("default")) {
        return;
      }
      saveAbTestTr(jsonObject.optString("tr"));
    }
  }

}
