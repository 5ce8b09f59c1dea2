// Stand-in for the bramelio pay plugin constants: the result codes the app reads (00 paid, 01 failed, 02 cancelled,
// 03 unknown) and the trade states its NotifyActivity shows.
package com.bramelio.plugin.conf;

import android.content.Context;

public class PluginConfig {
    public static final String CALL_MERCHANT_TRADE_SUCCESS = "00";
    public static final String CALL_MERCHANT_TRADE_FAIL = "01";
    public static final String CALL_MERCHANT_TRADE_CANCEL = "02";
    public static final String CALL_MERCHANT_TRADE_UNKNOWN = "03";
    public static final String TRADE_STATUS_SUCCESS = "支付成功";
    public static final String TRADE_STATUS_FAIL = "支付失败";
    public static final String TRADE_STATUS_UNKNOWN = "交易未知";

    public static void init(Context context) {
    }
}
