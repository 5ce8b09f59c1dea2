/*
 * Seeds the server with two category-2 predictions by expert 2001 and a purchase of issue 2024150
 * for the signed-in user. It opens the numbers page with PredictionBaseFragment.launch and taps
 * opt_btn to reach the history. The history is a table of rows of cells, each with a TextView of
 * id content. The test finds the 红球20码 column in the header, checks each issue's numbers and
 * colour, and clicks the bought cell to open a dialog of its numbers against the draw.
 */
package com.pelmebex.rank;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.core.R;

import mango.common.navigation.MultiTabActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/**
 * An expert's record (PredictionHistoryFragment, opened from the numbers page's button): per drawn issue the
 * numbers of each play of the chosen kind, hits marked, and a bought issue's cell opens its numbers against the draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PredictionHistoryFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    /** The cell text view of the table row (0 = header) and column (0 = issue). */
    static TextView cell(ViewGroup table, int row, int column) {
        // Each row is a ViewGroup of cells, and a cell's text sits in its content child;
        // cell(table, 1, 0) is the first data row's issue label.
        return (TextView) ((ViewGroup) table.getChildAt(row)).getChildAt(column).findViewById(R.id.content);
    }

    /**
     * Depth-first search for any TextView whose text contains the string, for views such as a
     * dialog's decor where the text's position isn't fixed.
     */
    static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void drawnIssuesShowEachPlaysNumbersWithHitsAndABoughtCellOpensThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        State.User user = signIn(server, "13800000181");
        // 红球20码: 2024150 drawn 07,10,11,23,26,27 (07 hits), 2024149 drawn 01,15,17,23,25,28 (02,03 miss).
        server.state().table("predictions").insert(Call.obj("master_id", "2001", "lottery_key", "shuangseqiu",
                "category", 2, "issue", "2024150", "prediction", "07,08", "price", 2));
        server.state().table("predictions").insert(Call.obj("master_id", "2001", "lottery_key", "shuangseqiu",
                "category", 2, "issue", "2024149", "prediction", "02,03", "price", 2));
        // Only 2024150 is bought by this user, so that is the cell clicked for the number dialog.
        server.state().table("purchases").insert(Call.obj("user_id", String.valueOf(user.id), "master_id", "2001",
                "lottery_key", "shuangseqiu", "issue", "2024150"));

        // Launched from the application context, so the started intent is read from the
        // application shadow.
        PredictionBaseFragment.launch(PredictionNumsFragment.class, app, "shuangseqiu", "2024151", "2001", false, true,
                "红蓝先生", "0", "", "1", "");
        MultiTabActivity nums = Robolectric.buildActivity(MultiTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        nums.findViewById(R.id.opt_btn).performClick();
        MultiTabActivity history = Robolectric.buildActivity(MultiTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final ViewGroup table = (ViewGroup) history.findViewById(R.id.categrory_score_latest_layout);

        // 11 children: the header row plus ten issue rows.
        assertTrue(ServerRule.await(() -> table.getChildCount() == 11));
        int column = 1;
        while (!"红球20码".equals(cell(table, 0, column).getText().toString())) column++;
        assertEquals("2024150期", cell(table, 1, 0).getText().toString());
        assertEquals("07,08", cell(table, 1, column).getText().toString());
        // #ee3301 marks the row with a hit (07 in 2024150's draw); #f38135 below marks the row
        // that missed.
        assertEquals(Color.parseColor("#ee3301"), cell(table, 1, column).getCurrentTextColor());
        assertEquals("2024149期", cell(table, 2, 0).getText().toString());
        assertEquals("02,03", cell(table, 2, column).getText().toString());
        assertEquals(Color.parseColor("#f38135"), cell(table, 2, column).getCurrentTextColor());

        cell(table, 1, column).performClick();
        // Polls until the latest dialog exists and its view tree holds the category and issue
        // title.
        assertTrue(ServerRule.await(() -> ShadowDialog.getLatestDialog() != null
                && contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "红球20码 - 第2024150期")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The hit line lists only 07, the one drawn number among 07,08.
        assertTrue(contains(dialog.getWindow().getDecorView(), "命中: 07"));
    }
}
