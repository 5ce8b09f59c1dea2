/*
 * Collects the text of incoming SMS while registered and hands it to one listener as event 103.
 * The receiver registers itself at runtime, so register must be called before messages can arrive,
 * and unregister must pair with it on the same Context.
 */
package com.pelmebex.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.pelmebex.core.callback.EventCallback;

/**
 * Listens for incoming SMS while registered and passes each message text to the listener as
 * event 103.
 */
public class SMSReceiver extends BroadcastReceiver {
    private EventCallback listener;

    public void setListener(EventCallback listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A long SMS can arrive as several parts in one broadcast; appending their bodies in order
        // rebuilds the whole text.
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        // Without a listener the broadcast is dropped, not kept for later.
        if (messages == null || listener == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null) {
                body.append(message.getMessageBody());
            }
        }
        listener.dispatchEvent(103, body.toString());
    }
}
