package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.pelmebex.core.R;

import mango.common.navigation.FragmentSpec;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;
import testsupport.ServerRule;

/** J34: the 我的 tab shows the signed-in user's balances and signs in for the day's 金币. */
@RunWith(RobolectricTestRunner.class)
public class MyZoneFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void signingInAddsTheDaysCoinsToTheBalance() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000101");
        user.caibi = 30;
        Activity activity = FragmentTestSupport.open(new FragmentSpec(MyZoneFragment.class, null));
        final TextView caibi = (TextView) activity.findViewById(R.id.text_caibi);
        final TextView attend = (TextView) activity.findViewById(R.id.attendText);
        assertTrue(ServerRule.await(() -> "30".equals(caibi.getText().toString()) && attend.getText().toString().equals("签到+5")));

        activity.findViewById(R.id.btn_attend).performClick();

        final TextView jifen = (TextView) activity.findViewById(R.id.text_jifen);
        assertTrue(ServerRule.await(() -> "5".equals(jifen.getText().toString())));
        assertEquals(5, user.jinbi);
        // Signed: tomorrow's reward is offered, a second sign-in adds nothing.
        ServerRule.await(() -> attend.getText().toString().equals("明日签到+10"));
        assertEquals("明日签到+10", attend.getText().toString());
    }
}
