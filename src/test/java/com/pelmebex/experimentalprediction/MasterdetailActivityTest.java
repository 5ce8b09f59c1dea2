package com.pelmebex.experimentalprediction;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.idle;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.shows;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelmebex.core.domain.User;

import org.junit.After;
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

/**
 * J21: an expert's detail page (MasterdetailActivity, opened through PredictionNavigator.openMasterDetail) with a
 * tab per play; a paid expert's open issue offers payment until the viewer bought it, then offers the numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterdetailActivityTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    private static View open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PredictionNavigator.openMasterDetail(from, "shuangseqiu", "2001", "", "", "");
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(MasterdetailActivity.class, next).setup().get().getWindow().getDecorView();
    }

    /** Lets the screens' last replies land before the server is reset, and signs out. */
    @After
    public void settleAndSignOut() throws Exception {
        idle(300);
        User.logOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void paidExpertsOpenIssueAsksForPaymentUntilBoughtThenOffersTheNumbers() throws Exception {
        State.User viewer = signIn(server, "13800000003");
        server.state().table("predictions").insert(Call.obj("master_id", "2001", "lottery_key", "shuangseqiu",
                "category", 1, "issue", "2099001", "prediction", "01,02,03,04,05", "price", 2));

        final View unpaid = open();
        assertTrue(ServerRule.await(() -> shows(unpaid, "立即付费查看")));

        server.state().table("purchases").insert(Call.obj("user_id", String.valueOf(viewer.id), "master_id", "2001",
                "lottery_key", "shuangseqiu", "issue", "2099001"));
        final View paid = open();
        assertTrue(ServerRule.await(() -> shows(paid, "点击查看号码")));
    }
}
