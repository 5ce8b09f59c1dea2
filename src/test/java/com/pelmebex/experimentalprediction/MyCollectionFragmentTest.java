package com.pelmebex.experimentalprediction;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.core.domain.User;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** J22: the user's collected experts (MyCollectionFragment, the spec PushManager's "collection" route opens) of a lottery. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @After
    public void signOut() {
        User.logOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsTheCollectedExpertsWhoPredictTheLottery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        State.User fan = server.state().login("13800000005");
        app.getSharedPreferences("config", 0).edit().putString("id", String.valueOf(fan.id))
                .putString("sid", fan.sid).putString("token", fan.token).commit();
        User.tryLoginUser(app);
        // 红蓝先生 predicts 双色球, 乐透老周 only 大乐透.
        server.state().table("favs").insert(Call.obj("user_id", String.valueOf(fan.id), "master_id", "2001"));
        server.state().table("favs").insert(Call.obj("user_id", String.valueOf(fan.id), "master_id", "2002"));

        Intent intent = MultiTabActivity.createIntent(app,
                new FragmentSpec(MyCollectionFragment.class, null));
        final View root = Robolectric.buildActivity(MultiTabActivity.class, intent).setup().get().getWindow().getDecorView();

        assertTrue(ServerRule.await(() -> shows(root, "红蓝先生")));
        assertFalse(shows(root, "乐透老周"));
    }
}
