// Stand-in for the Umeng feedback SDK (2014): there is no feedback service, so no feedback screen opens.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
    }
}
