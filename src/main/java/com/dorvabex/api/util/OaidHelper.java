/*
 * Starts the MDID SDK; oaid stays "" until its callback delivers a non-null supplier.
 */
package com.dorvabex.api.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 获取 OAID，供广告请求使用
 */
public class OaidHelper {
    public static String oaid = "";

    public static void initOaid(Context context) {
        MdidSdkHelper.InitSdk(context, true, (boolean isBaseRegisterSDK, IdSupplier idSupplier) -> {
            if (idSupplier == null) return;
            oaid = idSupplier.getOAID();
        });
    }
}
