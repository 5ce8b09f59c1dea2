/*
 * Checks the past-draw hit screens against the stub server. A test seeds predictions, builds
 * PredictionHitListActivity from the intent its Companion makes, and waits with ServerRule.await
 * for rows to load. award finds, inside the row titled with an issue, the child whose award text
 * is a play. started takes the detail screen's intent from what the list started. The second test
 * drives paging by calling loadData and watching the adapter's item count.
 */
package com.pelmebex.experimentalprediction;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.idle;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.experimentalprediction.screen.PredictionHitDetailActivity;
import com.pelmebex.experimentalprediction.screen.PredictionHitListActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Call;
import testsupport.ServerRule;

/**
 * The past draws' hits (PredictionHitListActivity, the intent the expert home's hit summary builds): per draw,
 * per play, how many masters' predictions hit it; a play opens its masters (PredictionHitDetailActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PredictionHitScreensTest {

    /**
     * Runs once for the class, so every test shares one server process.
     */
    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    /**
     * Each test instance gets its own ServerRule, which the tests seed through state().
     */
    @Rule
    public ServerRule server = new ServerRule(300);

    /** The award child (predictioncount_group_child) of the issue's row showing the play, or null. */
    static View award(View view, String issue, String play) {
        // findViewById also returns the view itself, so the title may belong to this view or to
        // any descendant.
        View title = view.findViewById(R.id.pridicthitcount_title);
        // The row matches only when the issue title is a direct child of this view. An outer
        // container that holds the title deeper down is not taken for the row.
        if (title instanceof TextView && title.getParent() == view && ("第" + issue + "期").equals(((TextView) title).getText().toString())) {
            // A row is assumed to have the group container; the play is then looked up among its
            // children by award text.
            ViewGroup group = (ViewGroup) view.findViewById(R.id.pridicthitcount_group);
            for (int i = 0; i < group.getChildCount(); i++) {
                if (play.equals(((TextView) group.getChildAt(i).findViewById(R.id.award)).getText().toString())) return group.getChildAt(i);
            }
        }
        // If this view is not the row, the search recurses depth-first, and the first matching row
        // wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = award(((ViewGroup) view).getChildAt(i), issue, play);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The next activity the given one started for the class (skipping the permission screen ActivityBase may start). */
    static Intent started(Activity from, Class<?> type) {
        // Drains the started-activity queue until the class appears. Intents of other classes, and
        // those without a component, are consumed along the way and cannot be read again.
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return next;
        }
        // Returns null once the queue runs out without a match.
        return null;
    }

    @Test
    public void eachDrawCountsTheMastersWhoHitAPlayAndThePlayNamesThem() throws Exception {
        // 七星阿伟's 蓝球定三 hits 2024150's blue 11; 红蓝先生 and 数据控 hit its reds with their 红球25码.
        server.state().table("predictions").insert(Call.obj("master_id", "2004", "lottery_key", "shuangseqiu", "category", 9,
                "issue", "2024150", "prediction", "11,12,13", "price", 0));
        // Opens the hit list for shuangseqiu with the intent the Companion builds, as the summary
        // screen would.
        Activity list = Robolectric.buildActivity(PredictionHitListActivity.class,
                PredictionHitListActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), "shuangseqiu")).setup().get();
        View root = list.getWindow().getDecorView();
        // Waits until the row and its play child exist, because the counts are read only
        // afterwards.
        assertTrue(ServerRule.await(() -> award(root, "2024150", "蓝球定三") != null));
        // One master hit this play: the single prediction seeded above.
        assertEquals("1人", ((TextView) award(root, "2024150", "蓝球定三").findViewById(R.id.count)).getText().toString());
        // Two masters hit the red play, both from the server's own data.
        assertEquals("2人", ((TextView) award(root, "2024150", "红球25码").findViewById(R.id.count)).getText().toString());

        // Clicking the play child starts the detail screen, which started() picks out of the
        // list's queue.
        award(root, "2024150", "蓝球定三").performClick();
        View detail = Robolectric.buildActivity(PredictionHitDetailActivity.class,
                started(list, PredictionHitDetailActivity.class)).setup().get().getWindow().getDecorView();
        // The detail lists the masters who hit this play and no others, so the two red-play
        // masters must be absent.
        assertTrue(ServerRule.await(() -> shows(detail, "七星阿伟")));
        assertTrue(shows(detail, "第2024150期 蓝球定三"));
        assertTrue(!shows(detail, "数据控") && !shows(detail, "红蓝先生"));
    }

    @Test
    public void loadingMoreBringsTheOlderDrawsOnce() throws Exception {
        // 乐透老周's 红球25码 of all reds hits each of the 20 draws before the seeded predictions (2024121-2024140):
        // 30 drawn issues with hits, 20 a page.
        for (int issue = 2024121; issue <= 2024140; issue++) {
            // Issues 2024121 to 2024140 each get a prediction of all 33 reds, so every one of
            // these 20 drawn issues has a hit.
            server.state().table("predictions").insert(Call.obj("master_id", "2002", "lottery_key", "shuangseqiu", "category", 1,
                    "issue", String.valueOf(issue), "prediction", "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20,"
                            + "21,22,23,24,25,26,27,28,29,30,31,32,33", "price", 0));
        }
        PredictionHitListActivity list = Robolectric.buildActivity(PredictionHitListActivity.class,
                PredictionHitListActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), "shuangseqiu")).setup().get();
        // The first page holds exactly 20 draws.
        assertTrue(ServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20));
        list.loadData(); // what the list's load-more runs
        // Waits for at least 30 rows, then idles 300 ms so that a second or late reply has time to
        // land. The count must still be exactly 30, so the older draws are appended once and not
        // twice.
        assertTrue(ServerRule.await(() -> list.getAdapter().getItemCount() >= 30));
        idle(300);
        assertEquals(30, list.getAdapter().getItemCount());
    }
}
