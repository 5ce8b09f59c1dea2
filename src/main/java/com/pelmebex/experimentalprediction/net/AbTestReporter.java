/*
 * Saves each non-empty trace string from a response in the app cache under one fixed key. A null
 * or empty trace leaves the stored value unchanged.
 */
package com.pelmebex.experimentalprediction.net;

import android.text.TextUtils;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.util.CacheUtil;

public class AbTestReporter {

    public static void reportTrace(String trace) {
        if (!TextUtils.isEmpty(trace))
            CacheUtil.putCacheString(DoubleBallApplication.getInstance(), "prediction_abtest_tr_dl", trace);
    }
}
