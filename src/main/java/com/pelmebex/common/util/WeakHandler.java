/*
 * A Handler that holds its target weakly, so pending messages do not keep it reachable. Messages
 * that arrive after the target is collected are dropped without calling onMessage.
 */
package com.pelmebex.common.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

    private WeakReference<T> reference;

    public WeakHandler(T ref) {
        reference = new WeakReference<T>(ref);
    }

    @Override
    public void handleMessage(Message msg) {
        T ref = reference.get();
        if (ref != null) {
            onMessage(msg, ref);
        }
    }

    public abstract void onMessage(Message msg, T ref);
}
