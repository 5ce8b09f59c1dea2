/*
 * Handles callbacks from the Getui SDK intent service: pass-through message data, client id,
 * online state, command results, notification events and service pid. A pass-through message is
 * first acknowledged to the SDK with a feedback call. Its payload is then decoded as a string,
 * parsed by the app's PushManager, tagged with source "push" and dispatched. Client ids arrive
 * either directly or through command result action 10005, and both paths forward them to
 * PushManager.reportClientId. Set-tag and feedback command results, online state, notification
 * arrivals and clicks, and the service pid are only logged.
 */
package com.pelmebex.push.processor;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.pelmebex.core.R;
import com.pelmebex.core.util.Logger;
import com.pelmebex.push.PushManager;
import com.pelmebex.push.message.PushMessageBase;

public class GetuiIntentService extends GTIntentService {

    /**
     * 透传消息到达时回调
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.e("lsy", "onReceiveMessageData");
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String packageName = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = com.igexin.sdk.PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // The acknowledgement's outcome is only logged; a failed feedback call does not stop the
        // payload from being parsed and dispatched below.
        Log.d("GetuiSdk", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d("GetuiSdk", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + packageName + "\ncid = " + cid);

        // 处理透传消息
        if (payload == null) {
            Log.e("GetuiSdk", "receiver payload = null");
        } else {
            // Decoded with the platform default charset, the same way the payload is decoded again
            // for parsing below.
            String data = new String(payload);
            Log.d("GetuiSdk", "receiver payload = " + data);
        }
        if (payload != null) {
            // Parsing and dispatch are wrapped in a Throwable catch, so a malformed payload or a
            // failing handler is logged instead of escaping the SDK callback.
            try {
                String pushMsg = new String(payload);
                Logger.logDebug("push", "Received message:\n" + pushMsg);
                PushMessageBase messageBase = PushManager.parseMessage(pushMsg);
                // A null result from parseMessage is dropped without dispatch.
                if (messageBase != null) {
                    messageBase.source = "push";
                    PushManager.getInstance().dispatchMessage(messageBase, context);
                }
            } catch (Throwable e) {
                Logger.logDebug("push", "Failed handling message");
                e.printStackTrace();
            }
        }
    }

    /**
     * 接收 cid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GetuiSdk", "onReceiveClientId -> " + "clientid = " + clientid);
        // Same hand-off as command result action 10005 in onReceiveCommandResult.
        PushManager.getInstance().reportClientId(context, clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean boolOnline) {
        Log.d("GetuiSdk", "onReceiveOnlineState -> " + (boolOnline ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("GetuiSdk", "onReceiveCommandResult -> " + cmdMessage);

        try {
            int action = cmdMessage.getAction();

            // Each action code is paired with the message subclass it is cast to; a mismatched
            // cast would throw ClassCastException, which the catch below only prints.
            if (action == 10009) {
                onSetTagResult((SetTagCmdMessage) cmdMessage);
            } else if ((action == 10006)) {
                onFeedbackResult((FeedbackCmdMessage) cmdMessage);
            } else if (action == 10005) {
                PushManager.getInstance().reportClientId(context, cmdMessage.getClientId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.d("GetuiSdk", "onNotificationMessageArrived -> " + msg);
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d("GetuiSdk", "onNotificationMessageClicked -> " + msg);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("GetuiSdk", "onReceiveServicePid -> " + pid);
    }

    /**
     * Only logs the fields of a feedback command result; nothing is reported back to the app.
     */
    private void onFeedbackResult(FeedbackCmdMessage cmdMessage) {
        String appid = cmdMessage.getAppid();
        String taskid = cmdMessage.getTaskId();
        String actionid = cmdMessage.getActionId();
        String result = cmdMessage.getResult();
        long timestamp = cmdMessage.getTimeStamp();
        String cid = cmdMessage.getClientId();
        Log.d("GetuiSdk", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = "
                + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * Maps the SDK's set-tag result code to a string resource, used only for the log line at the
     * end.
     */
    private void onSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // Stays as the unknown-exception text for code 20005 and for any code with no case below.
        int text = R.string.add_tag_unknown_exception;
        // Integer.valueOf throws NumberFormatException on a null or non-numeric code, and that
        // propagates to the catch in onReceiveCommandResult.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;
            case 20001:
                text = R.string.add_tag_error_count;
                break;
            case 20002:
                text = R.string.add_tag_error_frequency;
                break;
            case 20003:
                text = R.string.add_tag_error_repeat;
                break;
            case 20004:
                text = R.string.add_tag_error_unbind;
                break;
            case 20005:
                break;
            case 20006:
                text = R.string.add_tag_error_null;
                break;
            case 20008:
                text = R.string.add_tag_error_not_online;
                break;
            case 20009:
                text = R.string.add_tag_error_black_list;
                break;
            case 20010:
                text = R.string.add_tag_error_exceed;
                break;
            default:
                break;
        }
        Log.d("GetuiSdk", "settag result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }
}
