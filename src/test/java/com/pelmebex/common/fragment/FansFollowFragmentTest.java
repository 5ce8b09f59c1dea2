/*
 * A Robolectric test of the fans list links three users by follows rows and handles the route
 * goto_fans_follow for one of them with is_fans true. The opened page must list the user who
 * follows him but not the one he follows.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelmebex.core.util.SchemeRouter;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** A user's fans list (route goto_fans_follow, as the profile page's 粉丝 count opens it) lists who follows him. */
@RunWith(RobolectricTestRunner.class)
public class FansFollowFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theFansListShowsTheUsersFollowingHim() throws Exception {
        State.User author = server.state().login("13800000121");
        State.User fan = server.state().login("13800000122");
        State.User followed = server.state().login("13800000123");
        fan.name = "彩民老李";
        followed.name = "彩民老赵";
        // The fan follows the author and the author follows followed, so only the fan is one of
        // the author's fans.
        follow(fan, author);
        follow(author, followed);
        FragmentTestSupport.signIn(server.state(), "13800000124");

        // The route's JSON names the user whose fans to list and picks the fans side of the page.
        SchemeRouter.handleRoute(RuntimeEnvironment.getApplication(), "goto_fans_follow",
                "{\"user_id\":\"" + author.id + "\",\"is_fans\":true}");
        Activity activity = Screens.startNext();

        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "彩民老李")));
        assertFalse(FragmentTestSupport.shows(activity.getWindow().getDecorView(), "彩民老赵"));
    }

    /**
     * Inserts one follows row in which follower follows user, storing both ids as strings.
     */
    private void follow(State.User follower, State.User user) {
        server.state().table("follows").insert(Call.obj("user_id", String.valueOf(user.id), "follower_id", String.valueOf(follower.id)));
    }
}
