/*
 * Checks PredictionNumsFragment, launched through PredictionBaseFragment.launch for master 2001's
 * shuangseqiu issue 2024124. A signed-in user without a purchase sees an empty list. After a
 * purchases row is added and the screen is reopened, the predicted numbers show with the drawn
 * ones colored. The open helper builds the activity that the launch started and returns its list.
 * marked looks for a ForegroundColorSpan at a number's position in the row text.
 */
package com.pelmebex.rank;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.idle;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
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

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/**
 * An expert's predicted numbers of one issue (PredictionNumsFragment, opened as PredictDetailFragment opens it
 * through PredictionBaseFragment.launch): hidden until bought, then shown with the drawn numbers marked.
 */
@RunWith(RobolectricTestRunner.class)
public class PredictionNumsFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    private ListView open(Application app) {
        // launch only starts an activity; the remaining arguments are passed exactly as given.
        PredictionBaseFragment.launch(PredictionNumsFragment.class, app, "shuangseqiu", "2024124", "2001", false, true,
                "红蓝先生", "0", "", "", "");
        Intent next = shadowOf(app).getNextStartedActivity();
        MultiTabActivity activity = Robolectric.buildActivity(MultiTabActivity.class, next).setup().get();
        return (ListView) activity.findViewById(R.id.list);
    }

    @Test
    public void paidNumbersAreShownWithTheDrawnOnesMarkedAndUnpaidOnesStayHidden() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        State.User buyer = signIn(server, "13800000001");
        // 红球25码 of 2024124 (drawn 02,04,11,18,22,31 + 09), priced: 02 and 04 are hits, 05 and 06 are not.
        server.state().table("predictions").insert(Call.obj("master_id", "2001", "lottery_key", "shuangseqiu",
                "category", 1, "issue", "2024124", "prediction", "02,04,05,06", "price", 2));

        final ListView unpaid = open(app);
        // An empty list cannot be polled for, so the test lets idle(1500) run before checking for
        // zero rows.
        idle(1500);
        assertEquals(0, unpaid.getAdapter().getCount());

        // Reopening after this insert shows the bought numbers; the unpaid screen is left as it
        // was.
        server.state().table("purchases").insert(Call.obj("user_id", String.valueOf(buyer.id), "master_id", "2001",
                "lottery_key", "shuangseqiu", "issue", "2024124"));
        final ListView paid = open(app);
        // The bought rows load asynchronously, so the test polls for any row.
        assertTrue(ServerRule.await(() -> paid.getAdapter().getCount() > 0));
        // Row 0 is built straight from the adapter instead of from a laid-out child view.
        View row = paid.getAdapter().getView(0, null, paid);
        assertEquals("红球25码", ((TextView) row.findViewById(R.id.name)).getText().toString());
        CharSequence numbers = ((TextView) row.findViewById(R.id.result)).getText();
        String text = numbers.toString();
        // 02 and 04 are among the drawn reds, so each must carry a color span; the whole text is
        // the failure message.
        assertTrue(text, marked(numbers, text.indexOf("02")) && marked(numbers, text.indexOf("04")));
        assertTrue(text, !marked(numbers, text.indexOf("05")) && !marked(numbers, text.indexOf("06")));
    }

    private static boolean marked(CharSequence text, int at) {
        // Plain text has no spans, and indexOf gives -1 for a number that is absent, so both count
        // as unmarked. A missing 02 would therefore fail the hit assertion.
        if (!(text instanceof Spanned) || at < 0) return false;
        // Looks for any ForegroundColorSpan that overlaps the first character of the number.
        return ((Spanned) text).getSpans(at, at + 1, ForegroundColorSpan.class).length > 0;
    }
}
