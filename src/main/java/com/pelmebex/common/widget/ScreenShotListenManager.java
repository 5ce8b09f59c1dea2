/*
 * Registers a main-thread observer on the external images collection and, on each change, queries
 * the newest row by date added. If that row's file path contains "screenshot" in any letter case
 * and differs from the last path reported, the path goes to the listener. startListening and
 * stopListening pair up: a second start is ignored until stop clears the observer. The listener is
 * read when a change arrives, so it may be set before or after starting.
 */
package com.pelmebex.common.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for new pictures and reports those that look like screenshots (the
 * path or name contains "screenshot").
 */
public class ScreenShotListenManager {

    public interface ScreenShotListener {
        void onShot(String path);
    }

    private final Context context;
    private ScreenShotListener listener;
    private ContentObserver observer;
    /**
     * Last path handed to the listener, so repeated change notices that still find the same newest
     * picture are not reported twice.
     */
    private String lastPath;

    private ScreenShotListenManager(Context context) {
        this.context = context;
    }

    public static ScreenShotListenManager create(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(ScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListening() {
        // Prevents a second observer from being registered and then lost, since only the one held
        // in this field can be unregistered.
        if (observer != null) {
            return;
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // A null uri means the change was not tied to one row, so the whole collection is
                // queried instead.
                checkLatest(uri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri);
            }
        };
        // Passing true also delivers changes to individual image uris below this collection.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListening() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    private void checkLatest(Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor or an empty result leaves lastPath unchanged and reports nothing.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // Matching is case-insensitive because the path is lowercased first; lastPath is
            // updated even when no listener is set.
            if (path != null && path.toLowerCase().contains("screenshot") && !path.equals(lastPath)) {
                lastPath = path;
                if (listener != null) {
                    listener.onShot(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
