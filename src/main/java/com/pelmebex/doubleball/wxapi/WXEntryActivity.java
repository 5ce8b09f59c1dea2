/*
 * Receives WeChat SDK callbacks. Each launch or new intent is passed to the shared API handler,
 * and a response is forwarded to a one-shot listener kept in a static field before the activity
 * closes.
 */
package com.pelmebex.doubleball.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.ResponseListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.share.ShareManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebug("wexin", "WXEntryActivity onCreate");
        ShareManager.getInstance().getWxApi(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.logDebug("wexin", "WXEntryActivity onNewIntent");
        ShareManager.getInstance().getWxApi(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The static holder is set elsewhere; if it is empty, the response is dropped and the
        // screen closes.
        ResponseListener listener = LotteryConfigManager.holder;
        Logger.logDebug("wexin", "WXEntryActivity onResp " + resp + ", with custom listener " + listener);
        if (listener == null) {
            finish();
            return;
        }

        // Listener failures are only printed, so the activity still finishes and the holder is
        // still cleared.
        try {
            listener.onResp(resp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        finish();
        // Clearing the holder keeps the listener from receiving a later, unrelated response.
        LotteryConfigManager.holder = null;
    }

    @Override
    protected void onResume() {
        Logger.logDebug("wexin", "WXEntryActivity onResume");
        super.onResume();
    }

}
