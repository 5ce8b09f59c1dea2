package com.pelmebex.push.visit;

import android.text.TextUtils;

import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.push.message.UrlVisitMessage;

/**
 * Requests the pushed url in the background; the reply is not used.
 */
public class UrlVisitHandler {
    public static void visit(UrlVisitMessage msg) {
        if (!TextUtils.isEmpty(msg.url)) {
            CommonUtils.fetchUrlAsync(msg.url);
        }
    }
}
