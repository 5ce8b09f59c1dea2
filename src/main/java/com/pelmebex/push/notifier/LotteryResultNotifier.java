/*
 * Shows a draw-result push as a system notification whose target starts MainActivity carrying the
 * message url as its data URI, so MainActivity receives the route inside the intent.
 */
package com.pelmebex.push.notifier;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.doubleball.MainActivity;
import com.pelmebex.push.PushManager;
import com.pelmebex.push.message.LotteryResultPushMessage;

/**
 * Draw-result notification. Its url is an app URI (e.g. wangcai://pkg/lottery_issue_detail?...),
 * which MainActivity routes through PushManager.handleIntent when tapped.
 */
public class LotteryResultNotifier {
    public void show(LotteryResultPushMessage msg, Context context) {
        Intent target = new Intent(context, MainActivity.class);
        // Without a url the intent gets no data at all rather than a URI parsed from an empty
        // string.
        if (!TextUtils.isEmpty(msg.url)) {
            target.setData(Uri.parse(msg.url));
        }
        // Only the MainActivity intent is passed; no redirect intent is built here, unlike
        // ContentNotifier.
        PendingIntent pi = PushManager.buildPendingIntent(msg, context, target);
        CommonUtils.showNotification(msg.id, R.drawable.icon, null, msg.title, msg.content, msg.ticker, null, pi,
                true, context);
    }
}
