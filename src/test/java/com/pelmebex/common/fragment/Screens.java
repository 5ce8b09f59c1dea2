package com.pelmebex.common.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the screen the app just asked for and finds its fragment. */
final class Screens {
    private Screens() {
    }

    /** Creates and resumes the activity of the app's last startActivity. */
    static FragmentActivity startNext() throws Exception {
        return startNext(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Creates and resumes the activity an intent the app started asks for. */
    @SuppressWarnings("unchecked")
    static FragmentActivity startNext(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (FragmentActivity) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The lottery configs the screens read, loaded the way the app loads them (the bundled asset when nothing is cached). */
    static void loadConfigs() throws Exception {
        if (com.pelmebex.core.util.LotteryConfigManager.lotteryConfigs == null) {
            com.pelmebex.core.util.LotteryConfigManager.loadConfig(RuntimeEnvironment.getApplication());
        }
        testsupport.ServerRule.await(() -> com.pelmebex.core.util.LotteryConfigManager.lotteryConfigs != null);
    }

    /** Whether any TextView on screen shows a text containing the given one. */
    static boolean shows(FragmentActivity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        return null;
    }
}
