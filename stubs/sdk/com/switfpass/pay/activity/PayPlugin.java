// Stand-in for the SwiftPass pay SDK: unifiedAppPay opens this screen, which reaches no payment server and at once
// returns resultCode "NOTPAY" (cancelled) to the caller, or "SUCCESS" only after a test sets paid.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin extends Activity {
    /** Only a test sets this, to have payments answer paid. */
    public static boolean paid;

    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        activity.startActivityForResult(new Intent(activity, PayPlugin.class), 0x5350);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("resultCode", paid ? "SUCCESS" : "NOTPAY"));
        finish();
    }
}
