/*
 * Checks the filter's result page against two free predictions for the open issue 2099001. One
 * test also covers the detour to the pay page when there is no plan; the other restores the page
 * from a saved state that went through a Parcel. Both reach the page by submitting a real
 * FilterPredictionActivity with the play grid's default choice. They read the bars with counts,
 * which maps each shown ball label to its ColumnView number and is shared with
 * FilterPredictionActivityTest.
 */
package com.pelmebex.experimentalprediction;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.shows;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelmebex.activity.WebViewForPayActivity;
import com.pelmebex.core.R;
import com.pelmebex.experimentalprediction.screen.FilterPredictionActivity;
import com.pelmebex.experimentalprediction.screen.FilterPredictionResultActivity;
import com.pelmebex.experimentalprediction.view.ColumnView;

import java.util.Map;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/**
 * Filter (FilterPredictionActivity, opened by the plan's pay page WebViewForPayActivity): only with a plan; its
 * result page (FilterPredictionResultActivity) counts how many of the chosen play's top experts picked each number.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterPredictionResultActivityTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    /**
     * Walks the view tree depth first and records a bar for a group that directly holds a tv_ball
     * TextView and contains a cloumn ColumnView, then stops descending into that group. A
     * RecyclerView is never taken as a bar itself, only searched through. A bar whose column is
     * still shorter than twice its radius is skipped, so a caller polling this sees only bars that
     * have finished laying out. A repeated ball label keeps the last count found.
     */
    static void counts(View view, Map<String, Integer> out) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            View ball = group.findViewById(R.id.tv_ball);
            View column = group.findViewById(R.id.cloumn);
            // a bar counts once laid out as tall as its drawing
            if (!(group instanceof RecyclerView) && ball instanceof TextView && column instanceof ColumnView
                    && ball.getParent() == group && column.getHeight() >= 2 * ((ColumnView) column).getRadius()) {
                out.put(((TextView) ball).getText().toString(), ((ColumnView) column).getNumber());
                return;
            }
            for (int i = 0; i < group.getChildCount(); i++) counts(group.getChildAt(i), out);
        }
    }

    @Test
    @Config(qualifiers = "h800dp") // tall enough for the four bars
    public void withoutAPlanThePayPageOpensWithOneTheTopExpertsOpenPredictionsAreCountedPerNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        State.User user = signIn(server, "13800000006");
        insertPredictions();

        // The filter as the plan's pay page opens it: no plan yet, so it goes back to the pay page.
        final FilterPredictionActivity unpaid = Robolectric.buildActivity(FilterPredictionActivity.class,
                FilterPredictionActivity.Companion.createIntent(app, "shuangseqiu")).setup().get();
        // With no taocan row the filter finishes on its own and starts the pay page; the plan is
        // inserted only after this, so the next filter opens with one.
        assertTrue(ServerRule.await(unpaid::isFinishing));
        assertEquals(WebViewForPayActivity.class.getName(), shadowOf(unpaid).getNextStartedActivity().getComponent().getClassName());

        server.state().table("taocan").insert(Call.obj("user_id", String.valueOf(user.id)));
        // submitFilter builds a fresh filter now that the plan exists, and the result page is
        // launched from the intent that filter started.
        final View root = Robolectric.buildActivity(FilterPredictionResultActivity.class, submitFilter(app))
                .setup().get().getWindow().getDecorView();

        // Worked: the masters' 01,02,03 and 02,03,04 give 1→1, 2→2, 3→2, 4→1; the shown labels
        // carry no leading zero.
        assertEquals(EXPECTED, barsShown(root));
        assertTrue(shows(root, "0人未发号"));
        // No play or range was chosen, so the header names the grid's default play and the 前10名
        // range.
        assertTrue(shows(root, "红球25码-命中排行-前10名"));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void theResultPageRestoredFromItsParcelledStateStillCountsPerNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        State.User user = signIn(server, "13800000006");
        insertPredictions();
        server.state().table("taocan").insert(Call.obj("user_id", String.valueOf(user.id)));
        Intent intent = submitFilter(app);
        ActivityController<FilterPredictionResultActivity> first =
                Robolectric.buildActivity(FilterPredictionResultActivity.class, intent).setup();
        assertEquals(EXPECTED, barsShown(first.get().getWindow().getDecorView()));

        // The system keeps the saved state parcelled while the app's process is gone.
        Bundle saved = new Bundle();
        // Runs the lifecycle through to destroy, so the state is saved the way it is before the
        // activity goes away.
        first.pause().stop().saveInstanceState(saved).destroy();
        Parcel parcel = Parcel.obtain();
        // Writing the bundle to a Parcel and reading it back from position 0 makes every saved
        // value be marshalled, where a plain Bundle would hand back the very objects the first
        // page put in. The test class's loader is passed so parcelable classes in the bundle can
        // be rebuilt, and the parcel is recycled once read.
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        // Same intent with the restored state: the second page has to rebuild the four bars from
        // what came through the parcel.
        final View root = Robolectric.buildActivity(FilterPredictionResultActivity.class, intent)
                .setup(restored).get().getWindow().getDecorView();
        assertEquals(EXPECTED, barsShown(root));
    }

    /**
     * Shared by both tests, which seed the same two predictions and so expect the same counts.
     */
    private static final Map<String, Integer> EXPECTED = new TreeMap<>();
    static {
        EXPECTED.put("1", 1);
        EXPECTED.put("2", 2);
        EXPECTED.put("3", 2);
        EXPECTED.put("4", 1);
    }

    /**
     * Two free category 1 predictions by masters 2001 and 2005 for the open issue; these are what
     * the result page counts.
     */
    private void insertPredictions() {
        server.state().table("predictions").insert(Call.obj("master_id", "2001", "lottery_key", "shuangseqiu",
                "category", 1, "issue", "2099001", "prediction", "01,02,03", "price", 0));
        server.state().table("predictions").insert(Call.obj("master_id", "2005", "lottery_key", "shuangseqiu",
                "category", 1, "issue", "2099001", "prediction", "02,03,04", "price", 0));
    }

    /** Submits the filter (with a plan) for its first play and returns the result page's intent. */
    private static Intent submitFilter(Application app) throws Exception {
        final FilterPredictionActivity filter = Robolectric.buildActivity(FilterPredictionActivity.class,
                FilterPredictionActivity.Companion.createIntent(app, "shuangseqiu")).setup().get();
        final GridView plays = (GridView) filter.findViewById(R.id.grid_prediction);
        // Submit is pressed only after the plays have loaded, leaving the grid's default play
        // chosen and no rank range typed.
        assertTrue(ServerRule.await(() -> plays.getAdapter() != null && plays.getAdapter().getCount() > 0));
        filter.findViewById(R.id.submit).performClick();
        return shadowOf(filter).getNextStartedActivity();
    }

    /** The bars once all four are laid out: ball number to count. */
    private static Map<String, Integer> barsShown(final View root) throws Exception {
        final Map<String, Integer> shown = new TreeMap<>();
        // Polls until exactly four bars are counted, since fewer means some are still loading or
        // laying out. The map is cleared on each pass so partial reads do not pile up.
        assertTrue(ServerRule.await(() -> {
            shown.clear();
            counts(root, shown);
            return shown.size() == 4;
        }));
        return shown;
    }
}
