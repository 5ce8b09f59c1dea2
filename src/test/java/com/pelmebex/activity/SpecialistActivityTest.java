/*
 * These Robolectric tests cover the profile activity and the reward payment that feeds it, working
 * on the server state of ServerRule. Accounts are made with state().login, the tester signs in
 * through LoginActivity, and openProfile starts the profile through UserManager.ensureSpeLogin,
 * then builds the activity from the captured intent. Follows are checked against the server's
 * follows table, and a reward against the giver's caibi balance and the rewarded user's profile.
 * Loaded views are checked only after ServerRule.await reports them ready.
 */
package com.pelmebex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelmebex.common.fragment.PayFragment;

import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import testsupport.ServerRule;

/**
 * User profile page: another user's page shows the server's profile and join date, and following them is stored;
 * the rewards a user got are listed from the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialistActivityTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsTheProfileAndFollows() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
        // A second account on the server. Its name and description are set before the profile is
        // fetched, so the page can show only these values.
        State.User other = server.state().login("13700000001");
        other.name = "彩友乙";
        other.description = "只买双色球";

        ActivityController<SpecialistActivity> screen = openProfile(other);
        SpecialistActivity page = screen.get();

        TextView desc = page.findViewById(R.id.tv_desc);
        TextView follow = page.findViewById(R.id.page_header_praise);
        // Waiting for both the description and an enabled follow button means the profile has
        // loaded and the button can take a click.
        assertTrue(ServerRule.await(() -> "只买双色球".equals(desc.getText().toString()) && follow.isEnabled()));
        assertEquals("彩友乙", ((TextView) page.findViewById(R.id.userName)).getText().toString());
        // registered today
        assertEquals("加入时间:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) page.findViewById(R.id.yearOfAge)).getText().toString());

        follow.performClick();
        assertTrue(ServerRule.await(() -> "已关注".equals(follow.getText().toString().trim())));
        // The follows row stores the followed id as a string, so it is compared with
        // String.valueOf(other.id).
        Map<String, Object> row = server.state().table("follows").rows.get(0);
        assertEquals(String.valueOf(other.id), row.get("user_id"));
        screen.pause().stop().destroy(); // ends its subscription to the app-wide bus
    }

    @Test
    public void aReloadShowsAnUnfollowMadeElsewhere() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
        State.User other = server.state().login("13700000003");
        ActivityController<SpecialistActivity> screen = openProfile(other);
        TextView follow = screen.get().findViewById(R.id.page_header_praise);
        // the profile has loaded: the button reads "+ 关注", not the layout's "关注"
        assertTrue(ServerRule.await(() -> "+ 关注".equals(follow.getText().toString().trim())));
        follow.performClick();
        assertTrue(ServerRule.await(() -> "已关注".equals(follow.getText().toString().trim())));

        // unfollowed on another device, then the page is shown again
        synchronized (server.server()) {
            server.state().table("follows").rows.clear();
        }
        // Pausing and resuming runs the page's resume path, which reloads the follow state and
        // turns the button back to "+ 关注".
        screen.pause().resume();
        assertTrue(ServerRule.await(() -> "+ 关注".equals(follow.getText().toString().trim())));
        // The second follow must add exactly one row to the now empty table.
        follow.performClick();
        assertTrue(ServerRule.await(() -> {
            synchronized (server.server()) {
                return server.state().table("follows").rows.size() == 1;
            }
        }));
        screen.pause().stop().destroy();
    }

    /**
     * Returns true when any view in the window's tree has text containing the given string, as
     * findViewsWithText matches it.
     */
    private static boolean shows(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The profile page of that user, as a post's author name opens it (PredictionNavigator.openSpecialistUser). */
    private static ActivityController<SpecialistActivity> openProfile(State.User user) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The config arguments carry the user id as a string; the other three are two empty
        // strings and 0.
        Intent intent = new Intent(caller, SpecialistActivity.class)
                .putExtra("config", SpecialistActivity.ARGS.createArguments("" + user.id, "", "", 0));
        // ensureSpeLogin starts the intent from the caller, and the shadow's next started activity
        // is that intent.
        UserManager.getInstance().ensureSpeLogin(caller, intent);
        return Robolectric.buildActivity(SpecialistActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }

    @Test
    public void aRewardInCoinsIsListedOnTheRewardedUsersProfile() throws Exception {
        // The rewarded account exists before sign-in. The giver is the signed-in user, looked up
        // in the sessions map by its session id.
        State.User rewarded = server.state().login("13700000002");
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
        State.User giver = server.state().sessions.get(User.getCurrentUser().sessionId);
        // A balance of 5 coins; paying the 2-yuan reward must leave 5 - 2 = 3.
        giver.caibi = 5;
        // the pay page as the reward dialog of a post opens it (CommonDialogs.showRewardDialog, 2 yuan)
        HashMap<String, String> data = new HashMap<>();
        data.put("master_id", String.valueOf(rewarded.id));
        data.put("amount", "2");
        data.put("business", "reward");
        Bundle args = new Bundle();
        args.putString("title", "打赏专家");
        args.putBoolean("hidetaocan", true);
        args.putSerializable("data", data);
        // PayFragment is hosted in MultiTabActivity through a FragmentSpec built with these args.
        Activity pay = Robolectric.buildActivity(MultiTabActivity.class,
                MultiTabActivity.createIntent(RuntimeEnvironment.getApplication(), new FragmentSpec(PayFragment.class, args))).setup().get();
        // the channel rows and the price preview arrive separately
        assertTrue(ServerRule.await(() -> pay.getWindow().getDecorView().findViewWithTag("caibi") != null
                && "打赏专家".equals(((TextView) pay.findViewById(R.id.order_name)).getText().toString())));
        // The view tagged "caibi" is the coin channel. Tapping it opens a confirm dialog, whose OK
        // button pays, and the pay activity then finishes.
        pay.getWindow().getDecorView().findViewWithTag("caibi").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(ServerRule.await(pay::isFinishing));
        assertEquals(3, giver.caibi);

        ActivityController<SpecialistActivity> screen = openProfile(rewarded);
        SpecialistActivity page = screen.get();
        TextView awards = page.findViewById(R.id.awardDes);
        // One reward from one giver must show as one rewarding user.
        assertTrue(ServerRule.await(() -> "共有1位用户给他打赏".equals(awards.getText().toString())));
        page.findViewById(R.id.awardLayout).performClick();
        // The awards list starts in a MultiTabActivity built from the intent that the tap started.
        // It must show the giver's name and the amount "2元".
        Activity list = Robolectric.buildActivity(MultiTabActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertTrue(ServerRule.await(() -> shows(list, giver.name) && shows(list, "2元")));
        screen.pause().stop().destroy();
    }
}
