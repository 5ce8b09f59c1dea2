/*
 * Drives the filter screen end to end against the stub server. It seeds a plan and predictions for
 * one drawn issue and one open issue, then picks a play and types a rank range on
 * FilterPredictionActivity and submits. It opens FilterPredictionResultActivity from the intent
 * the filter started and reads the per-number bars through
 * FilterPredictionResultActivityTest.counts. The drawn issue decides the ranking, while the
 * numbers counted come from the open issue.
 */
package com.pelmebex.experimentalprediction;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.shows;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.experimentalprediction.screen.FilterPredictionActivity;
import com.pelmebex.experimentalprediction.screen.FilterPredictionResultActivity;

import java.util.Map;
import java.util.TreeMap;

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
 * Filter conditions (FilterPredictionActivity as the plan's pay page opens it): the chosen play and a rank range
 * typed in either order decide whose open predictions the result page counts.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterPredictionActivityTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    /**
     * Seeds one free (price 0) category 2 prediction for the given master and issue; category 2 is
     * the play whose ranking the test's comments read as 红球20码, and numbers are zero-padded comma
     * lists.
     */
    static void predict(ServerRule server, String master, String issue, String numbers) {
        server.state().table("predictions").insert(Call.obj("master_id", master, "lottery_key", "shuangseqiu",
                "category", 2, "issue", issue, "prediction", numbers, "price", 0));
    }

    @Test
    public void theChosenPlayAndRankRangeDecideWhoseOpenPredictionsAreCounted() throws Exception {
        State.User user = signIn(server, "13800000016");
        // The taocan row is the plan; without it the filter goes back to the pay page instead, as
        // FilterPredictionResultActivityTest shows.
        server.state().table("taocan").insert(Call.obj("user_id", String.valueOf(user.id)));
        // 红球20码 of 2024150 (drawn 07,10,11,23,26,27) ranks 乐透老周 1st (3 hits), 三地小王 2nd (2), 七星阿伟 3rd (1).
        predict(server, "2002", "2024150", "07,10,11");
        predict(server, "2003", "2024150", "07,10,12");
        predict(server, "2004", "2024150", "07,12,13");
        // Open 2099001: the 1st and 2nd published, the 3rd not yet.
        predict(server, "2002", "2099001", "01,02,03");
        predict(server, "2003", "2099001", "02,04,05");

        final FilterPredictionActivity filter = Robolectric.buildActivity(FilterPredictionActivity.class,
                FilterPredictionActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "shuangseqiu")).setup().get();
        final GridView plays = (GridView) filter.findViewById(R.id.grid_prediction);
        // Waits for the plays grid to load; the click loop below only sees the grid's laid-out
        // children, so it has to run after this.
        assertTrue(ServerRule.await(() -> plays.getAdapter() != null && plays.getAdapter().getCount() > 0));
        for (int i = 0; i < plays.getChildCount(); i++) {
            View play = plays.getChildAt(i);
            if ("红球20码".equals(((TextView) play.findViewById(R.id.text)).getText().toString())) play.performClick();
        }
        // Ranks 3 down to 2, typed the wrong way round.
        ((EditText) filter.findViewById(R.id.et_first)).setText("3");
        ((EditText) filter.findViewById(R.id.et_second)).setText("2");
        // Submitting starts the result page, and the test reads that started intent rather than
        // building one, so the chosen play and range travel exactly as the filter packs them.
        filter.findViewById(R.id.submit).performClick();

        final View root = Robolectric.buildActivity(FilterPredictionResultActivity.class,
                shadowOf(filter).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        final Map<String, Integer> shown = new TreeMap<>();
        assertTrue(ServerRule.await(() -> {
            shown.clear();
            FilterPredictionResultActivityTest.counts(root, shown);
            return !shown.isEmpty();
        }));
        Map<String, Integer> expected = new TreeMap<>();
        // Worked: ranks 2 to 3 keep masters 2003 and 2004. 2003 published 02,04,05 for 2099001, so
        // each of those is counted once, and 2004 has nothing for it. Master 2002, ranked 1st,
        // falls outside the range, so its 01,02,03 are not counted.
        expected.put("2", 1);
        expected.put("4", 1);
        expected.put("5", 1);
        assertEquals(expected, shown);
        // Master 2004 is the one expert in range without a 2099001 prediction.
        assertTrue(shows(root, "1人未发号"));
        // The header shows the range as 2至3 though 3 was typed first, so the page orders the
        // bounds itself.
        assertTrue(shows(root, "红球20码-命中排行-2至3"));
    }
}
