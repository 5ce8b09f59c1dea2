/*
 * Seeds two fucai3d purchases of master 2003, opens TopRankFragment with TopRankFragment.open(app,
 * 0), and expects that expert at the top of the five rows of the sales list. Clicking the row
 * starts the expert card, which the test builds and waits on until the name loads. The card's
 * fucai3d section must show the issue after the latest draw and let its numbers be clicked.
 */
package com.pelmebex.rank;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.rank.dom.LotteryRecord;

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
 * The top lists (TopRankFragment, opened by TopRankFragment.open as the tools page and the rank banner do): the
 * 销量榜 ranks the experts by predictions sold, and a row opens that expert's card (PredictionSpecialistDetailFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class TopRankFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    @Test
    public void theBestSellingExpertLeadsTheSaleListAndItsRowOpensItsCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        State.User buyer = signIn(server, "13800000171");
        // Two sales by one buyer make master 2003 the best seller.
        for (String issue : new String[] {"2024349", "2024350"}) {
            server.state().table("purchases").insert(Call.obj("user_id", String.valueOf(buyer.id), "master_id", "2003",
                    "lottery_key", "fucai3d", "issue", issue));
        }

        TopRankFragment.open(app, 0);
        MultiTabActivity top = Robolectric.buildActivity(MultiTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Page 0 of the pager is the sales ListView.
        final ListView sales = (ListView) ((ViewPager) top.findViewById(R.id.pager)).getChildAt(0);
        // Both conditions are polled together, so the check passes only once five LotteryRecord
        // rows have filled the list.
        assertTrue(ServerRule.await(() -> sales.getAdapter().getCount() == 5 && sales.getAdapter().getItem(0) instanceof LotteryRecord));
        // Row 0 is built straight from the adapter.
        View first = sales.getAdapter().getView(0, null, sales);
        assertEquals("三地小王", ((TextView) first.findViewById(R.id.username)).getText().toString());

        first.performClick();
        MultiTabActivity card = Robolectric.buildActivity(MultiTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final TextView name = (TextView) card.findViewById(R.id.username);
        // The card's name loads from the server, so it is polled.
        assertTrue(ServerRule.await(() -> "三地小王".equals(name.getText().toString())));
        // fucai3d's latest draw is 2024350: its open issue 2024351 is the one the expert published.
        View fucai3d = card.findViewById(R.id.f3d);
        assertEquals(View.VISIBLE, fucai3d.getVisibility());
        // The latest draw is 2024350, so the open issue is 2024350 + 1 = 2024351.
        assertEquals("第2024351期预测", ((TextView) fucai3d.findViewById(R.id.issue)).getText().toString());
        // The published numbers can be clicked.
        assertTrue(fucai3d.findViewById(R.id.number).isClickable());
    }
}
