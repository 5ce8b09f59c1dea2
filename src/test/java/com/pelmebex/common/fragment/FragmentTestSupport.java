/*
 * Test helpers shared by the fragment tests. signIn logs a phone number in on the stub server
 * state, writes the returned id, sid and token into the app's "config" preferences, then calls
 * User.tryLoginUser. open launches MultiTabActivity on a FragmentSpec and brings it to the resumed
 * state. shows walks a view tree looking for visible text.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.core.domain.User;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** Signs a stand-in user in the way the app keeps a session, and opens a screen's spec in MultiTabActivity. */
final class FragmentTestSupport {

    static State.User signIn(State state, String phone) {
        Application app = RuntimeEnvironment.getApplication();
        State.User user = state.login(phone);
        // commit writes synchronously rather than queuing like apply, so the values are already
        // stored when User.tryLoginUser runs on the next line.
        app.getSharedPreferences("config", 0).edit().putString("id", String.valueOf(user.id))
                .putString("sid", user.sid).putString("token", user.token).commit();
        User.tryLoginUser(app);
        return user;
    }

    static Activity open(FragmentSpec spec) {
        Intent intent = MultiTabActivity.createIntent(RuntimeEnvironment.getApplication(), spec);
        // setup drives the activity through create, start, resume and visible, so the spec's
        // fragment is attached before the activity is returned.
        return Robolectric.buildActivity(MultiTabActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search that returns true on the first shown TextView whose text contains the
     * given text as a substring. An empty string matches any shown TextView, and hidden subtrees
     * never match.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
