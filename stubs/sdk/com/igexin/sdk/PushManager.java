// Stand-in for the Getui push SDK. No push server is reached: turnOnPush hands the client id to the app's
// registered GTIntentService subclass, setTag answers success through it, and a run or test hands it a
// pass-through message with deliverMessage(context, payload).
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

public class PushManager {
    /** The client id the stand-in hands out. */
    public static String clientId = "getui-client-id";

    private static final PushManager INSTANCE = new PushManager();
    private static int messageCount;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
    }

    public void turnOnPush(final Context context) {
        post(() -> {
            GTIntentService service = service(context);
            if (service == null) return;
            service.onReceiveServicePid(context, Process.myPid());
            service.onReceiveClientId(context, clientId);
            service.onReceiveOnlineState(context, true);
        });
    }

    public int setTag(final Context context, Tag[] tags, final String sn) {
        post(() -> {
            GTIntentService service = service(context);
            if (service != null) {
                service.onReceiveCommandResult(context,
                        new SetTagCmdMessage(context.getPackageName(), clientId, sn, "0"));
            }
        });
        return 0;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }

    /** Hands a pass-through message (as the push server would send it) to the app's intent service. */
    public static void deliverMessage(Context context, String payload) {
        GTIntentService service = INSTANCE.service(context);
        if (service == null) return;
        messageCount++;
        service.onReceiveMessageData(context, new GTTransmitMessage(context.getPackageName(), clientId,
                "task-" + messageCount, "msg-" + messageCount, payload.getBytes()));
    }

    private GTIntentService service(Context context) {
        if (intentService == null) return null;
        try {
            GTIntentService service = intentService.newInstance();
            service.attach(context.getApplicationContext());
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
