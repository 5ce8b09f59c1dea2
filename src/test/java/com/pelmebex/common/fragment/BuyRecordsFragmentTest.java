/*
 * A Robolectric test seeds one purchase row for a signed-in user and opens the buy-records page
 * through the login check. It expects the bought master and the issue to be listed; server,
 * startNext and shows come from the Screens base class.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.pelmebex.login.UserManager;

import mango.common.navigation.FragmentSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** Buy records: the page the no-win refund screen and the push open lists the predictions the user bought. */
@RunWith(RobolectricTestRunner.class)
public class BuyRecordsFragmentTest extends Screens {

    /**
     * The tall screen qualifier gives the list room to lay out its rows without scrolling.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void listsTheMastersIssuesTheUserBought() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000022");
        server.state().table("purchases").insert(Call.obj("user_id", String.valueOf(user.id), "master_id", "2002",
                "lottery_key", "daletou", "issue", "2024151"));

        // The user is already signed in, so ensureLogin goes straight on to start the page, which
        // startNext then returns.
        UserManager.getInstance().ensureLogin(RuntimeEnvironment.getApplication(), new FragmentSpec(BuyRecordsFragment.class, null));
        FragmentActivity page = startNext();

        assertTrue(ServerRule.await(() -> shows(page, "乐透老周")));
        assertTrue(shows(page, "2024151"));
    }
}
