/*
 * Checks redemption of a 红包口令 on the official-accounts page. A signed-in user types a code held in
 * the server's "red_codes" table and receives its 金币 once; a second entry on the same day is
 * refused with no change. submit opens the input, types the code and confirms it, and the test
 * compares the server's user record before and after each submission.
 */
package com.pelmebex.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.kotlin.ui.fragment.news.OfficialAccountsFragment;
import com.pelmebex.login.LoginActivity;

import mango.common.navigation.MultiTabActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** Official-account code: a published 红包口令 is redeemed once a day for its 金币. */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountsFragmentTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Opens the code input through tv_input_command, then fills et_name and taps enter; both views
     * are looked up under R.id.edit.
     */
    private static void submit(View page, String code) {
        page.findViewById(R.id.tv_input_command).performClick();
        ((EditText) page.findViewById(R.id.edit).findViewById(R.id.et_name)).setText(code);
        page.findViewById(R.id.edit).findViewById(R.id.enter).performClick();
    }

    @Test
    public void publishedCodeGivesItsCoinsOnceADay() throws Exception {
        // Building LoginActivity signs in by itself; the wait makes sure a current user exists
        // before the page calls the server.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
        // That sign-in leaves exactly one user on the server, so the first value is this account.
        State.User user = server.state().users.values().iterator().next();
        int before = user.jinbi;
        // An amount of 8 means the code pays 8 金币.
        server.state().table("red_codes").insert(Call.obj("code", "旺彩888", "amount", 8));

        // as the task center's 红包任务 row opens it
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With null args, startFragment only queues an intent on the caller; the next lines take
        // that intent and build the host from it.
        MultiTabActivity.startFragment(caller, OfficialAccountsFragment.class, null);
        Intent open = shadowOf(caller).getNextStartedActivity();
        View page = Robolectric.buildActivity(MultiTabActivity.class, open).setup().get().getWindow().getDecorView();

        // The code is typed wrapped in # marks and still credits the 8 coins.
        submit(page, "#旺彩888#");
        assertTrue(ServerRule.await(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 8, user.jinbi);

        // The same code typed without marks on the same day is refused, and the balance stays at
        // before + 8.
        submit(page, "旺彩888");
        assertTrue(ServerRule.await(() -> "今天您已经做过此任务了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 8, user.jinbi);
    }
}
