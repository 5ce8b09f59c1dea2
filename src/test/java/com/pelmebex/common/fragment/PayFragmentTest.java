package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

import mango.common.navigation.FragmentSpec;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import testsupport.ServerRule;

/** J25: paying for a master's issue (PredictDetailFragment.openPayPage's arguments) with 彩币. */
@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    /** The seed's 红蓝先生 (2001) sells his 双色球 2024141 prediction for 2 彩币. */
    private Activity openPayPage() {
        HashMap<String, String> data = new HashMap<>();
        data.put("master_id", "2001");
        data.put("lottery_key", "shuangseqiu");
        data.put("issue", "2024141");
        data.put("category", "1");
        data.put("business", "rank");
        Bundle bundle = new Bundle();
        bundle.putString("title", "专家预测");
        bundle.putSerializable("data", data);
        return FragmentTestSupport.open(new FragmentSpec(PayFragment.class, bundle));
    }

    @Test
    public void coinsPayForTheIssueAndTheBalanceGoesDown() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000109");
        user.caibi = 5;
        Activity activity = openPayPage();
        // The channel rows and the price preview (order name) arrive separately.
        assertTrue(ServerRule.await(() -> activity.getWindow().getDecorView().findViewWithTag("caibi") != null
                && FragmentTestSupport.shows(activity.getWindow().getDecorView(), "专家预测 2024141")));

        activity.getWindow().getDecorView().findViewWithTag("caibi").performClick();
        ShadowDialog.getLatestDialog().findViewById(com.pelmebex.core.R.id.btn_ok).performClick();

        assertTrue(ServerRule.await(() -> activity.isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, user.caibi);
        assertEquals(1, server.state().table("purchases").rows.size());
    }

    @Test
    public void aShortBalanceBuysNothing() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000110");
        user.caibi = 1;
        Activity activity = openPayPage();
        // The channel rows and the price preview (order name) arrive separately.
        assertTrue(ServerRule.await(() -> activity.getWindow().getDecorView().findViewWithTag("caibi") != null
                && FragmentTestSupport.shows(activity.getWindow().getDecorView(), "专家预测 2024141")));

        activity.getWindow().getDecorView().findViewWithTag("caibi").performClick();
        ShadowDialog.getLatestDialog().findViewById(com.pelmebex.core.R.id.btn_ok).performClick();

        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "旺彩币不足")));
        assertEquals(1, user.caibi);
        assertEquals(0, server.state().table("purchases").rows.size());
    }
}
