package com.pelmebex.experimentalprediction;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.shows;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
        server.state().table("predictions").insert(Call.obj("master_id", "2001", "lottery_key", "shuangseqiu",
                "category", 1, "issue", "2099001", "prediction", "01,02,03", "price", 0));
        server.state().table("predictions").insert(Call.obj("master_id", "2005", "lottery_key", "shuangseqiu",
                "category", 1, "issue", "2099001", "prediction", "02,03,04", "price", 0));

        // The filter as the plan's pay page opens it: no plan yet, so it goes back to the pay page.
        final FilterPredictionActivity unpaid = Robolectric.buildActivity(FilterPredictionActivity.class,
                FilterPredictionActivity.Companion.createIntent(app, "shuangseqiu")).setup().get();
        assertTrue(ServerRule.await(unpaid::isFinishing));
        assertEquals(WebViewForPayActivity.class.getName(), shadowOf(unpaid).getNextStartedActivity().getComponent().getClassName());

        server.state().table("taocan").insert(Call.obj("user_id", String.valueOf(user.id)));
        final FilterPredictionActivity filter = Robolectric.buildActivity(FilterPredictionActivity.class,
                FilterPredictionActivity.Companion.createIntent(app, "shuangseqiu")).setup().get();
        final GridView plays = (GridView) filter.findViewById(R.id.grid_prediction);
        assertTrue(ServerRule.await(() -> plays.getAdapter() != null && plays.getAdapter().getCount() > 0));
        filter.findViewById(R.id.submit).performClick();
        final View root = Robolectric.buildActivity(FilterPredictionResultActivity.class,
                shadowOf(filter).getNextStartedActivity()).setup().get().getWindow().getDecorView();

        final Map<String, Integer> shown = new TreeMap<>();
        assertTrue(ServerRule.await(() -> {
            shown.clear();
            counts(root, shown);
            return shown.size() == 4;
        }));
        Map<String, Integer> expected = new TreeMap<>();
        expected.put("1", 1);
        expected.put("2", 2);
        expected.put("3", 2);
        expected.put("4", 1);
        assertEquals(expected, shown);
        assertTrue(shows(root, "0人未发号"));
        assertTrue(shows(root, "红球25码-命中排行-前10名"));
    }
}
