/*
 * Follows two paths into expert pages. MasterdetailActivity leads to PreviousPredictActivity,
 * whose checkbox switches between issues with hits and all issues. The refund route leads to
 * UnwinRefundActivity, whose rows show each expert's best rank and open MasterdetailActivity. Each
 * test seeds predictions through insert, and every next screen is built from the intent
 * Robolectric recorded on the previous one.
 */
package com.pelmebex.experimentalprediction;

import static com.pelmebex.experimentalprediction.ExpertTestSupport.route;
import static com.pelmebex.experimentalprediction.ExpertTestSupport.shown;
import static com.pelmebex.experimentalprediction.ExpertTestSupport.tap;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.pelmebex.core.R;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Call;
import testsupport.ServerRule;

/**
 * From an expert's detail page, the expert's earlier predictions of a play (PreviousPredictActivity: the hit
 * ones first, all with the box ticked), and the "no win, refund" experts PushManager's "refund" route opens
 * (UnwinRefundActivity), each with its best rank, opening its detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ExpertHistoryAndRefundTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    /**
     * Every row is free (price 0); category selects the play, 2 or 3 in these tests.
     */
    private void insert(String master, int category, String issue, String numbers) {
        server.state().table("predictions").insert(Call.obj("master_id", master, "lottery_key", "shuangseqiu",
                "category", category, "issue", issue, "prediction", numbers, "price", 0));
    }

    @Test
    public void theEarlierPredictionsListTheHitIssuesThenAll() throws Exception {
        signIn(server, "13800000031");
        // 七星阿伟's 红球20码 against the draws: 2024148 hits 02,03; 2024149 none; 2024150 hits 07.
        insert("2004", 2, "2024148", "02,03,04");
        insert("2004", 2, "2024149", "02,03,04");
        insert("2004", 2, "2024150", "07,08,09");
        // A plain Activity acts as the caller so the intent that openMasterDetail starts can be
        // read from its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PredictionNavigator.openMasterDetail(from, "shuangseqiu", "2004", "", "", "");
        final MasterdetailActivity detail = Robolectric.buildActivity(MasterdetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The previous link may exist only once the detail data has loaded, so the wait clicks it
        // whenever present until a start is recorded. Peeking leaves that intent for the get
        // below.
        assertTrue(ServerRule.await(() -> {
            View link = detail.findViewById(R.id.previous);
            if (link != null) link.performClick();
            return shadowOf(detail).peekNextStartedActivity() != null;
        }));
        // Takes the intent the peek above left in place.
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviousPredictActivity.class.getName(), opened.getComponent().getClassName());
        Activity previous = Robolectric.buildActivity(PreviousPredictActivity.class, opened).setup().get();
        View root = previous.getWindow().getDecorView();
        List<String> hits = Arrays.asList("2024150期", "2024148期");
        // Unchecked, only issues with at least one hit are listed, newest first; 2024149 has none.
        assertEquals(hits, shown(root, R.id.tv_item_current_forecast_name, hits));

        ((CheckBox) previous.findViewById(R.id.cb_allornot)).setChecked(true);
        List<String> all = Arrays.asList("2024150期", "2024149期", "2024148期");
        assertEquals(all, shown(root, R.id.tv_item_current_forecast_name, all));
    }

    @Test
    public void theRefundRouteListsTheExpertsWithTheirBestRankAndOpensOne() throws Exception {
        // 乐透老周 alone in 红球12码: first there; the seeded 数据控 and 红蓝先生 lead 红球25码 and 蓝球定三.
        insert("2002", 3, "2024150", "07,10,11");
        // The refund list is built from this row plus the experts already in the server's data.
        Activity refund = Robolectric.buildActivity(UnwinRefundActivity.class, route("refund?lottery_key=shuangseqiu")).setup().get();
        View root = refund.getWindow().getDecorView();
        List<String> names = Arrays.asList("数据控", "红蓝先生", "乐透老周");
        // The two experts already in the server's data come first, then 2002.
        assertEquals(names, shown(root, R.id.tv_prechild_title, names));
        List<String> ranks = Arrays.asList("上期第1名", "上期第2名", "上期第1名");
        // Ranks line up with names by position: the second expert's best place is second, and 2002
        // is first as the only expert in its play.
        assertEquals(ranks, shown(root, R.id.tv_refund_item_rightbottom, ranks));

        // Tapping the row with that name must start MasterdetailActivity carrying 2002 as
        // master_id.
        tap(root, "乐透老周");
        Intent opened = shadowOf(refund).getNextStartedActivity();
        assertEquals(MasterdetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2002", opened.getStringExtra("master_id"));
    }
}
