/*
 * Counts resumed activities through the activity lifecycle callbacks and keeps a weak reference to
 * the most recently resumed one. getInstance returns null until init has run. Only the resumed and
 * paused callbacks do any work: resumed increments the count and paused decrements it.
 */
package com.pelmebex.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 跟踪应用前后台状态
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private int resumedCount = 0;
    /**
     * Held weakly so a tracked activity can still be collected; a cleared reference is treated as
     * no resumed activity.
     */
    private WeakReference<Activity> resumedActivity;

    private static ForegroundTracker instance;


    private ForegroundTracker(Application application) {
    }

    public static void init(Application application) {
        instance = new ForegroundTracker(application);
    }

    @Override
    public void onActivityPaused(Activity activity) {

        Log.d("test", "onActivityPaused" + activity.getLocalClassName());

        // The reference is dropped only when it is already cleared or points to the activity being
        // paused, so an activity that resumed before this pause keeps its entry.
        if (resumedActivity != null) {

            if (resumedActivity.get() == null) {
                resumedActivity = null;
            } else if (activity.equals(resumedActivity.get())) {
                resumedActivity = null;
            }
        }

        // The count reaches zero once the number of pauses matches the number of resumes.
        resumedCount--;

        if (resumedCount == 0) {
            System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

        Log.d("test", "onActivityResumed" + activity.getLocalClassName());

        resumedActivity = new WeakReference<Activity>(activity);
        resumedCount++;
    }

    public static ForegroundTracker getInstance() {
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }


    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
