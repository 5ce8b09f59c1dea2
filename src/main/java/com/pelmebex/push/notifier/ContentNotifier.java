/*
 * Turns a content push message into a system notification whose target shows the message url in an
 * embedded web page hosted by MultiTabActivity.
 */
package com.pelmebex.push.notifier;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelmebex.core.view.webview.WebviewFragment;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.push.PushManager;
import com.pelmebex.push.message.ContentPushMessage;

import mango.common.navigation.MultiTabActivity;

/**
 * Content (article) notification: tapping opens msg.url in a web page, above the home screen.
 */
public class ContentNotifier {
    public void show(ContentPushMessage msg, Context context) {
        Intent target = MultiTabActivity.createIntent(context, WebviewFragment.createAdSimpleSpec(msg.url, null));
        // Besides the target, buildPendingIntent gets a redirect intent built for "default",
        // unlike LotteryResultNotifier, which passes the target alone.
        PendingIntent pi = PushManager.buildPendingIntent(msg, context, target,
                PushManager.buildRedirectIntent(context, "default"));
        CommonUtils.showNotification(msg.id, R.drawable.icon, null, msg.title, msg.content, msg.ticker, null, pi,
                true, context);
    }
}
