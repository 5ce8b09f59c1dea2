package com.pelmebex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;
import testsupport.ServerRule;

/** User profile page (J32): another user's page shows the server's profile, and following them is stored. */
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
        State.User other = server.state().login("13700000001");
        other.name = "彩友乙";
        other.description = "只买双色球";

        // as a post's author name opens it (PredictionNavigator.openSpecialistUser)
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(caller, SpecialistActivity.class)
                .putExtra("config", SpecialistActivity.ARGS.createArguments("" + other.id, "", "", 0));
        UserManager.getInstance().ensureSpeLogin(caller, intent);
        ActivityController<SpecialistActivity> screen = Robolectric.buildActivity(SpecialistActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        SpecialistActivity page = screen.get();

        TextView desc = page.findViewById(R.id.tv_desc);
        TextView follow = page.findViewById(R.id.page_header_praise);
        assertTrue(ServerRule.await(() -> "只买双色球".equals(desc.getText().toString()) && follow.isEnabled()));
        assertEquals("彩友乙", ((TextView) page.findViewById(R.id.userName)).getText().toString());

        follow.performClick();
        assertTrue(ServerRule.await(() -> "已关注".equals(follow.getText().toString().trim())));
        Map<String, Object> row = server.state().table("follows").rows.get(0);
        assertEquals(String.valueOf(other.id), row.get("user_id"));
        screen.pause().stop().destroy(); // ends its subscription to the app-wide bus
    }
}
