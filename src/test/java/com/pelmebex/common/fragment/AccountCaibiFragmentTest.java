package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pelmebex.core.R;
import com.pelmebex.login.LoginActivity;

import mango.common.navigation.FragmentSpec;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** J26: the 彩币 account page (opened from the 我的 tab's 彩币 tile) lists the balance's history; an expired session sends to login. */
@RunWith(RobolectricTestRunner.class)
public class AccountCaibiFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theHistoryShowsWhatTheCoinsWereSpentOn() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000113");
        user.caibi = 3;
        server.state().table("account_history").insert(Call.obj("user_id", user.id, "account", "caibi", "body", "购买专家预测",
                "before_balance", 5, "after_balance", 3, "amount", -2, "create_time", System.currentTimeMillis() / 1000, "type", "out"));

        Activity activity = FragmentTestSupport.open(new FragmentSpec(AccountCaibiFragment.class).putStringArg("caibi_amount", "3"));

        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "购买专家预测")
                && FragmentTestSupport.shows(activity.getWindow().getDecorView(), "-2")));
    }

    @Test
    public void anExpiredSessionLeadsToTheLoginPage() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000114");
        // The session the app holds ends on the server (signed in elsewhere): the server answers 60000.
        server.state().startSession(user);

        Activity activity = FragmentTestSupport.open(new FragmentSpec(AccountCaibiFragment.class).putStringArg("caibi_amount", "0"));

        assertTrue(ServerRule.await(() -> ShadowDialog.getLatestDialog() != null
                && FragmentTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "出错了")));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The login prompt, then the login page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
