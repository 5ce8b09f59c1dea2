package com.pelmebex.push;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.push.message.PullMessage;
import com.pelmebex.push.message.PushMessageBase;

/**
 * Fetches the message a PullMessage announces (after its delay) and hands it to the handler
 * (what 1, Pair of message and Context); then asks the handler to drop this puller (what 2, the
 * expected key).
 */
public class MessagePuller {
    private final PullMessage message;
    private final Context context;
    private final Handler handler;
    private volatile boolean stopped = false;

    public MessagePuller(PullMessage message, Context context, Handler handler) {
        this.message = message;
        this.context = context;
        this.handler = handler;
    }

    public void start() {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (message.delay > 0) {
                        Thread.sleep(message.delay);
                    }
                    if (!stopped) {
                        PushMessageBase msg = PushManager.parseMessage(CommonUtils.fetchUrlContent(message.url));
                        if (msg != null && !stopped) {
                            handler.obtainMessage(1, new Pair<PushMessageBase, Context>(msg, context)).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(2, message.expectedKey).sendToTarget();
            }
        }.start();
    }

    public void stop() {
        stopped = true;
    }
}
