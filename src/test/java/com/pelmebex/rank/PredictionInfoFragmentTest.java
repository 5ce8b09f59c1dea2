/*
 * Drives the expert result screen in Robolectric against ServerRule's server. Each test signs a
 * user in and seeds the predictions table for master 2002 on shuangseqiu. It then opens the screen
 * through openResult, which waits until the award line shows before going on. The first test
 * checks that the check button offers payment for the next issue until a purchases row exists, and
 * after that opens that issue directly. The second test posts a share event and waits for the list
 * to grow by exactly one row. Server rows are always inserted before the screen is opened, because
 * the screen reads them when it loads.
 */
package com.pelmebex.rank;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.experimentalprediction.PayFragment;
import com.pelmebex.experimentalprediction.PredictionNavigator;
import com.pelmebex.experimentalprediction.screen.PredictionInfoFragment;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.HostActivitySpec;
import mango.common.navigation.MultiTabActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/**
 * An expert's result of one issue (screen.PredictionInfoFragment, opened by PredictionNavigator.openPredictionInfo):
 * the award of its hits, and the expert's next prediction offered for pay until bought, then opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PredictionInfoFragmentTest {

    /**
     * Starts the shared server once for the whole class; the per-test rule below then gives each
     * test the state it seeds.
     */
    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    /**
     * Each test seeds and inspects server rows through server.state() of this rule.
     */
    @Rule
    public ServerRule server = new ServerRule(300);

    /**
     * The started intent carries a HostActivitySpec under the extra key khaf13x. Its first
     * fragment spec tells which screen a click asked for and with which arguments.
     */
    private static FragmentSpec spec(Intent intent) {
        return ((HostActivitySpec) intent.getParcelableExtra("khaf13x")).fragments.get(0);
    }

    private TextView openResult(Application app) throws Exception {
        // The navigator only starts an activity, so the next line takes that started intent and
        // builds it into a real MultiTabActivity.
        PredictionNavigator.openPredictionInfo(app, "shuangseqiu", "2002", "2024150");
        MultiTabActivity info = Robolectric.buildActivity(MultiTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final TextView award = (TextView) info.findViewById(R.id.tv_award);
        // The award arrives from the server asynchronously, so the test polls until the view is
        // shown before it reads the text.
        assertTrue(ServerRule.await(() -> award.isShown()));
        // With the seeded 红球独胆 07 and the draw noted in the test, exactly one red hit is expected.
        assertEquals("红球独胆命中1个", award.getText().toString());
        // The caller asserts this button's label, which depends on whether the next issue has been
        // bought.
        return (TextView) info.findViewById(R.id.btn_check);
    }

    @Test
    public void aWinningIssueShowsItsAwardAndOffersTheNextPredictionForPayUntilBought() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The returned user's id ties the later purchases row to this signed-in user.
        State.User user = signIn(server, "13800000193");
        // 2024150 drawn 07,10,11,23,26,27 + 11: the 红球独胆 07 hits; 2024151 is the expert's next, priced prediction.
        server.state().table("predictions").insert(Call.obj("master_id", "2002", "lottery_key", "shuangseqiu",
                "category", 4, "issue", "2024150", "prediction", "07", "price", 2));
        server.state().table("predictions").insert(Call.obj("master_id", "2002", "lottery_key", "shuangseqiu",
                "category", 4, "issue", "2024151", "prediction", "10", "price", 2));

        TextView check = openResult(app);
        // No purchases row exists yet, so the button offers payment.
        assertEquals("立即付费查看最新预测", check.getText().toString());
        check.performClick();
        FragmentSpec pay = spec(shadowOf(app).getNextStartedActivity());
        assertEquals(PayFragment.class.getName(), pay.className);
        // The pay screen is for the next issue, 2024151, not for the issue being shown.
        assertEquals("2024151", pay.args.getString("issue"));

        // A purchase for 2024151 is written straight into server state; the screen is then opened
        // again so that it reads the purchase on load.
        server.state().table("purchases").insert(Call.obj("user_id", String.valueOf(user.id), "master_id", "2002",
                "lottery_key", "shuangseqiu", "issue", "2024151"));
        check = openResult(app);
        assertEquals("查看最新预测", check.getText().toString());
        check.performClick();
        FragmentSpec next = spec(shadowOf(app).getNextStartedActivity());
        // The bought issue opens in another PredictionInfoFragment, this time for 2024151.
        assertEquals(PredictionInfoFragment.class.getName(), next.className);
        assertEquals("2024151", next.args.getString("issue"));
        assertEquals(View.VISIBLE, check.getVisibility());
    }

    @Test
    public void aReloadAfterASuccessfulShareListsEachPlayOnce() throws Exception {
        signIn(server, "13800000194");
        server.state().table("predictions").insert(Call.obj("master_id", "2002", "lottery_key", "shuangseqiu",
                "category", 4, "issue", "2024150", "prediction", "07", "price", 2));
        server.state().table("predictions").insert(Call.obj("master_id", "2002", "lottery_key", "shuangseqiu",
                "category", 4, "issue", "2024151", "prediction", "10", "price", 2));
        // The list is reached through the root view of the returned check button, so it comes from
        // the same opened screen.
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView)
                openResult(RuntimeEnvironment.getApplication()).getRootView().findViewById(R.id.xrv_prediction_information);
        // Row count after the first load, taken before the extra play is added.
        final int rows = list.getAdapter().getItemCount();
        // The expert's 红球双胆 of the same issue comes in too; a share with code 2 reloads the result.
        server.state().table("predictions").insert(Call.obj("master_id", "2002", "lottery_key", "shuangseqiu",
                "category", 5, "issue", "2024150", "prediction", "07,10", "price", 2));
        // Code 2 is the share result that makes the screen reload.
        com.pelmebex.doubleball.EventBus.getInstance().post(new com.pelmebex.experimentalprediction.ShareResultEvent(2));
        // Exactly rows + 1: the new 红球双胆 row appears once. Rows that were added again on reload
        // would push the count past this value.
        assertTrue(ServerRule.await(() -> list.getAdapter().getItemCount() == rows + 1));
    }
}
