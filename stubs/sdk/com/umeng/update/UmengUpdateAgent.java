// Stand-in for the Umeng update SDK (2014): there is no update server, so a check answers "no update" (status 1) to
// the listener set when the answer arrives.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void forceUpdate(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onUpdateReturned(1, new UpdateResponse());
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
