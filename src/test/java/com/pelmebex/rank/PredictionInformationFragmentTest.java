/*
 * Checks the bought-prediction screen that a buy-records row opens, and the paging of the buy
 * records, in Robolectric against ServerRule's server. Both tests sign in, seed purchases rows for
 * that user and open BuyRecordsFragment through UserManager.ensureLogin. They then build the
 * started activity by hand. The rows helper finds the shown list rows that contain a given id.
 * Tests use it both to wait for content to load and to pick rows to click or inspect.
 */
package com.pelmebex.rank;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.idle;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.shows;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.fragment.BuyRecordsFragment;
import com.pelmebex.core.R;
import com.pelmebex.login.UserManager;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.FragmentSpec;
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
 * A bought prediction (PredictionInformationFragment, opened by a row of the buy records): the issue's draw and
 * the expert's numbers of each play, hits marked. The buy records page on after their first page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PredictionInformationFragmentTest {

    /**
     * Starts the shared server once for the class.
     */
    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    /**
     * Per-test rule whose state() tables the tests seed.
     */
    @Rule
    public ServerRule server = new ServerRule(300);

    /** The shown list rows (children of a RecyclerView) holding a view with the given id. */
    static void rows(View view, int id, List<View> out) {
        // A view counts as a row only when its direct parent is a RecyclerView, it is shown, and
        // it has the id somewhere in its subtree. findViewById also matches the view itself.
        if (view.getParent() instanceof RecyclerView && view.isShown() && view.findViewById(id) != null) out.add(view);
        // Recursion visits every child, so rows inside nested lists are found too. Matches are
        // added in tree order, with a parent before its descendants.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) rows(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /**
     * Returns a fresh list on each call; an empty result means no matching row is shown yet.
     */
    static List<View> rows(View root, int id) {
        List<View> out = new ArrayList<>();
        rows(root, id, out);
        return out;
    }

    private MultiTabActivity openBuyRecords(Application app) {
        // The spec goes through ensureLogin, and the test builds whatever activity that started.
        // The null args leave the records screen with no arguments.
        UserManager.getInstance().ensureLogin(app, new FragmentSpec(BuyRecordsFragment.class, null));
        return Robolectric.buildActivity(MultiTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aBoughtDrawnIssueShowsItsDrawAndTheExpertsNumbersWithHits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        State.User user = signIn(server, "13800000191");
        // 2024150 drawn 07,10,11,23,26,27 + 11: the 红球独胆 07 hits, the 红球双胆 01,02 misses.
        server.state().table("predictions").insert(Call.obj("master_id", "2002", "lottery_key", "shuangseqiu",
                "category", 4, "issue", "2024150", "prediction", "07", "price", 2));
        // Same issue, other play: 01 and 02 are not among the drawn reds, so this play misses.
        server.state().table("predictions").insert(Call.obj("master_id", "2002", "lottery_key", "shuangseqiu",
                "category", 5, "issue", "2024150", "prediction", "01,02", "price", 2));
        // This purchase makes issue 2024150 of master 2002 appear as one buy-records row for this
        // user.
        server.state().table("purchases").insert(Call.obj("user_id", String.valueOf(user.id), "master_id", "2002",
                "lottery_key", "shuangseqiu", "issue", "2024150"));

        final View records = openBuyRecords(app).getWindow().getDecorView();
        // Waits until exactly one record row is shown before clicking it.
        assertTrue(ServerRule.await(() -> rows(records, R.id.sub_text).size() == 1));
        // Clicking the record starts the prediction screen, which is built from the next started
        // intent.
        rows(records, R.id.sub_text).get(0).performClick();
        final View info = Robolectric.buildActivity(MultiTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
                .getWindow().getDecorView();

        // Two rows are expected, one for each seeded category.
        assertTrue(ServerRule.await(() -> rows(info, R.id.tv_item_prediction_information_name).size() == 2));
        assertTrue(shows(info, "第2024150期"));
        // Seven balls: the six reds and the one blue of the draw noted above.
        assertEquals(7, ((ViewGroup) info.findViewById(R.id.nv_item_prediction_information_ball_number)).getChildCount());
        for (View row : rows(info, R.id.tv_item_prediction_information_name)) {
            String play = ((TextView) row.findViewById(R.id.tv_item_prediction_information_name)).getText().toString();
            // A play counts as hit when its status icon is visible.
            boolean hit = row.findViewById(R.id.iv_item_prediction_information_status).getVisibility() == View.VISIBLE;
            // Only the 红球独胆 row may be hit; the play name serves as the failure message.
            assertEquals(play, "红球独胆".equals(play), hit);
        }
    }

    @Test
    public void theBuyRecordsSecondPageContinuesAfterTheFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Thirteen issues, 2024138 through 2024150 inclusive, so one more than a page of twelve.
        State.User user = signIn(server, "13800000192");
        // Thirteen bought issues: the app asks for twelve a page, newest first.
        for (int issue = 2024138; issue <= 2024150; issue++) {
            server.state().table("purchases").insert(Call.obj("user_id", String.valueOf(user.id), "master_id", "2002",
                    "lottery_key", "daletou", "issue", String.valueOf(issue)));
        }

        final View records = openBuyRecords(app).getWindow().getDecorView();
        // Newest first, so 2024150 is on the first page.
        assertTrue(ServerRule.await(() -> shows(records, "大乐透 2024150期")));
        // Any record row's parent is the list itself.
        final RecyclerView list = (RecyclerView) rows(records, R.id.sub_text).get(0).getParent();
        // Expected to be the first page only, twelve rows.
        int firstPage = list.getAdapter().getItemCount();
        // The test scrolls to the last loaded row, runs idle, and then reports an idle scroll
        // state by hand. That idle state is what starts loading the next page.
        list.scrollToPosition(firstPage - 1);
        idle(100);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);

        // 2024138, the oldest, appears only once the second page has arrived.
        assertTrue(ServerRule.await(() -> shows(records, "大乐透 2024138期")));
        // The extra idle gives any duplicate load time to land before the count is checked. With
        // twelve on the first page, 12 + 1 = 13 rows must remain, so the second page is appended
        // once.
        idle(500);
        assertEquals(firstPage + 1, list.getAdapter().getItemCount());
    }
}
