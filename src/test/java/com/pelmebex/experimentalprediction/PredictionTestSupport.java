package com.pelmebex.experimentalprediction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.core.domain.User;

import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import testsupport.ServerRule;

/** What the prediction tests share: a signed-in user as the app stores it, and looking for a shown text. */
public class PredictionTestSupport {

    /** Signs the phone's user in on the stand-in server and in the app (its stored login, as after a login). */
    public static State.User signIn(ServerRule server, String phone) {
        Application app = RuntimeEnvironment.getApplication();
        State.User user = server.state().login(phone);
        app.getSharedPreferences("config", 0).edit().putString("id", String.valueOf(user.id))
                .putString("sid", user.sid).putString("token", user.token).commit();
        User.tryLoginUser(app);
        return user;
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Runs the main looper for the given time (for replies that change nothing a test could wait for). */
    public static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
