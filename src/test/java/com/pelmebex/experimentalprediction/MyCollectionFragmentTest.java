/*
 * Opens MyCollectionFragment in a MultiTabActivity for a user who has collected two masters. It
 * checks that the list holds only master 2001, the one who predicts the lottery, and leaves out
 * master 2002.
 */
package com.pelmebex.experimentalprediction;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.shows;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;


import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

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

/** The user's collected experts (MyCollectionFragment, the spec PushManager's "collection" route opens) of a lottery. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    @Test
    public void listsTheCollectedExpertsWhoPredictTheLottery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        State.User fan = signIn(server, "13800000005");
        // 红蓝先生 predicts 双色球, 乐透老周 only 大乐透.
        server.state().table("favs").insert(Call.obj("user_id", String.valueOf(fan.id), "master_id", "2001"));
        server.state().table("favs").insert(Call.obj("user_id", String.valueOf(fan.id), "master_id", "2002"));

        // The spec is given null arguments, so the test passes no lottery to the fragment.
        Intent intent = MultiTabActivity.createIntent(app,
                new FragmentSpec(MyCollectionFragment.class, null));
        final View root = Robolectric.buildActivity(MultiTabActivity.class, intent).setup().get().getWindow().getDecorView();

        assertTrue(ServerRule.await(() -> shows(root, "红蓝先生")));
        // Checked only after the await has seen 2001's name, so the list has loaded and the
        // absence of 2002 is not just an empty screen.
        assertFalse(shows(root, "乐透老周"));
    }
}
