/*
 * Opens the card of master 2001 through UserManager.ensureLogin and checks its counts and icons
 * against seeded favs and ups rows. It then clicks the star to take the viewer's favourite back.
 * icon reads which drawable resource a TextView's first compound drawable was created from, so the
 * checks compare resource ids rather than images.
 */
package com.pelmebex.rank;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.login.UserManager;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/**
 * An expert's card (PredictionSpecialistDetailFragment, opened as the 销量榜 rows open it): its likes and
 * favourites, the viewer's own favourite lit, and the star taking it back.
 */
@RunWith(RobolectricTestRunner.class)
public class PredictionSpecialistDetailFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    private static int icon(TextView view) {
        // Index 0 is the left compound drawable, where these views show their icon.
        return shadowOf(view.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void theViewersFavouriteIsLitAndTheStarTakesItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        State.User viewer = signIn(server, "13800000172");
        // The viewer's own favourite, so the star should start lit with a count of 1.
        server.state().table("favs").insert(Call.obj("user_id", String.valueOf(viewer.id), "master_id", "2001"));
        // A like from another user id makes the like count 1 while the viewer's own like icon
        // stays unlit.
        server.state().table("ups").insert(Call.obj("user_id", "99", "master_id", "2001"));

        Bundle args = new Bundle();
        // The card reads the expert's id from the masterId argument.
        args.putString("masterId", "2001");
        UserManager.getInstance().ensureLogin(app, new FragmentSpec(PredictionSpecialistDetailFragment.class, args));
        MultiTabActivity card = Robolectric.buildActivity(MultiTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final TextView good = (TextView) card.findViewById(R.id.good), star = (TextView) card.findViewById(R.id.star);

        // The test waits on the star icon, because it changes only after the server data arrives.
        assertTrue(ServerRule.await(() -> icon(star) == R.drawable.star_checked));
        assertEquals("红蓝先生", ((TextView) card.findViewById(R.id.username)).getText().toString());
        assertEquals("1", good.getText().toString());
        assertEquals(R.drawable.good, icon(good));
        assertEquals("1", star.getText().toString());

        // Clicking a lit star removes the favourite: the count drops to 0, the icon unlights, a
        // toast shows, and the server's favs table ends up empty.
        star.performClick();
        assertTrue(ServerRule.await(() -> "0".equals(star.getText().toString())));
        assertEquals(R.drawable.star, icon(star));
        assertEquals("取消收藏!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().table("favs").rows.isEmpty());
    }
}
