// Stand-in for the Alibaba cloud feedback SDK: there is no feedback service, so no feedback screen opens.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

public class FeedbackAPI {
    public static void init(Application application, String appKey, String appSecret) {
    }

    public static void openFeedbackActivity() {
    }
}
