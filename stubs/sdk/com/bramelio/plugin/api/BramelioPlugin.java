// Stand-in for the bramelio pay plugin: pay reaches no payment server and answers respCode "02" (cancelled), or "00"
// (paid) only after a test sets paid.
package com.bramelio.plugin.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

public class BramelioPlugin {
    /** Only a test sets this, to have payments answer paid. */
    public static boolean paid;

    private static final BramelioPlugin INSTANCE = new BramelioPlugin();
    private Context context;
    private ReceivePayResult receiver;

    public static BramelioPlugin getInstance() {
        return INSTANCE;
    }

    public BramelioPlugin init(Context context) {
        this.context = context;
        return this;
    }

    public ProgressDialog getDefaultLoading() {
        return new ProgressDialog(context);
    }

    public BramelioPlugin setCustomLoading(ProgressDialog loading) {
        return this;
    }

    public BramelioPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String payData) {
        final ResponseParams result = new ResponseParams();
        result.respCode = paid ? PluginConfig.CALL_MERCHANT_TRADE_SUCCESS : PluginConfig.CALL_MERCHANT_TRADE_CANCEL;
        result.respMsg = paid ? "" : "用户取消";
        final ReceivePayResult r = receiver;
        new Handler(Looper.getMainLooper()).post(() -> r.onBramelioTransResult(result));
    }
}
