/*
 * Opens an expert's forecast screen through CommonUtils.openExpertPrediction from a bare activity,
 * then builds the MultiTabActivity it started and searches its decor view. One test checks the
 * play tabs and the first list. The other sends the list to its end and points AppConfig at an
 * unreachable address so the next page fails. It then restarts the server and checks that another
 * idle scroll sends a new previouspredict request.
 */
package com.pelmebex.rank;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.shows;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.AppConfig;
import com.pelmebex.core.util.CommonUtils;

import java.time.Duration;

import mango.common.navigation.MultiTabActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.ServerRule;

/** An expert's forecasts (ExpertsPredictionDetailsFragment, opened by CommonUtils.openExpertPrediction): one tab per play, with its past hits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ExpertsPredictionDetailsFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    @Test
    public void showsATabForEachPlayTheExpertPredicts() throws Exception {
        final View root = openForecasts();
        final TabLayout tabs = (TabLayout) root.findViewById(R.id.tl_previous_forecast_head);

        assertTrue(ServerRule.await(() -> tabs.getTabCount() == 2));
        assertEquals("红球25码", tabs.getTabAt(0).getText().toString());
        assertEquals("蓝球定三", tabs.getTabAt(1).getText().toString());
        // The first play's list: the expert's hit issues, newest first.
        assertTrue(ServerRule.await(() -> shows(root, "2024150期")));
    }

    @Test
    public void aPageThatFailsToLoadIsAskedForAgainOnTheNextScroll() throws Exception {
        final View root = openForecasts();
        assertTrue(ServerRule.await(() -> shows(root, "2024150期")));
        XRecyclerView list = (XRecyclerView) root.findViewById(R.id.xrv_current_forecast);
        int asked = server.calls("GET v7/rank/previouspredict");
        // Scrolling to the last item and idling the main looper for 100 ms lets the list settle at
        // its end before the load is provoked.
        list.scrollToPosition(list.getLayoutManager().getItemCount() - 1); // to the list's end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Port 1 on loopback refuses connections, so the load started by the idle scroll fails.
        AppConfig.getInstance().useServer("http://127.0.0.1:1"); // the network fails
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The loading text disappearing marks the failed request as finished; only then is the
        // server restored.
        assertTrue(ServerRule.await(() -> !shows(root, "正在加载...")));
        ServerRule.start();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The count taken before the failure must grow, so a failed page is asked for again rather
        // than treated as the list's end.
        assertTrue(ServerRule.await(() -> server.calls("GET v7/rank/previouspredict") > asked));
    }

    private View openForecasts() throws Exception {
        signIn(server, "13800000004");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Lottery key, expert id 2001, a display name and an empty last argument; the started
        // intent is taken from the launching activity's shadow.
        CommonUtils.openExpertPrediction(from, "shuangseqiu", 2001, "红蓝先生", "");
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(MultiTabActivity.class, next).setup().get().getWindow().getDecorView();
    }
}
