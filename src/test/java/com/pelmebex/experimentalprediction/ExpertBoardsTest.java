/*
 * Seeds shuangseqiu category 2 predictions into the ServerRule state and opens MultiTabActivity
 * with intents built by route. The tests check the order of expert names that shown reads from
 * grid cells and board pages. predict seeds the week-and-month case, and the streak test seeds its
 * own three issues. The last test switches SysInfo.packageName to reach the build-specific list
 * and restores it in finally. A clicked cell only records its started intent, so each next screen
 * is built from that intent.
 */
package com.pelmebex.experimentalprediction;

import static com.pelmebex.experimentalprediction.ExpertTestSupport.cell;
import static com.pelmebex.experimentalprediction.ExpertTestSupport.page;
import static com.pelmebex.experimentalprediction.ExpertTestSupport.route;
import static com.pelmebex.experimentalprediction.ExpertTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.util.SysInfo;

import java.util.Arrays;
import java.util.List;

import mango.common.navigation.MultiTabActivity;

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
 * The week/month boards PushManager's "weekly_or_monthly" route opens: the grid of plays with each play's week
 * and month leaders (PredictionNoticeGridFragment) and its board pages, and with a play named, the play's week and
 * month pages (PredictionNoticeDetailFragment, MonthlyFocusFragment); boards count the hits of the predictions
 * drawn in that week or month. The "predict_successive" route's grid and list (PredictionRankGridFragment type 1)
 * rank by the longest run of issues with hits. Also the ranked list of the "oppo" build (RanklistTestFragment), which
 * lists paid experts only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ExpertBoardsTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    /**
     * 红球20码: 乐透老周 3 hits in the last drawn week (2024150, 15 Dec 2024); 三地小王 1 hit that week and 5 earlier in
     * December (2024145); 七星阿伟 12 hits in October (2024130, 2024131), in neither board. Only 乐透老周 is free.
     */
    private void predict() {
        insert("2002", "2024150", "07,10,11");
        insert("2003", "2024150", "07,12,13");
        insert("2003", "2024145", "06,09,15,16,24");
        insert("2004", "2024130", "04,16,17,21,23,33");
        insert("2004", "2024131", "01,03,19,22,25,32");
    }

    private void insert(String master, String issue, String numbers) {
        // Every row goes to category 2, the play the routes name with predict_id=2. Price is 0 for
        // 2002 and 2 for everyone else, which is what the paid-only list filters on.
        server.state().table("predictions").insert(Call.obj("master_id", master, "lottery_key", "shuangseqiu",
                "category", 2, "issue", issue, "prediction", numbers, "price", "2002".equals(master) ? 0 : 2));
    }

    /** The screen PushManager opens for the route. */
    private static FragmentActivity open(String path) {
        // route gives the intent for the path, and setup brings the activity to resumed so its tab
        // fragments exist.
        return Robolectric.buildActivity(MultiTabActivity.class, route(path)).setup().get();
    }

    @Test
    public void theGridShowsEachPlaysWeekAndMonthLeadersAndItsBoards() throws Exception {
        predict();
        FragmentActivity grid = open("weekly_or_monthly?lottery_key=shuangseqiu");
        final View root = grid.getWindow().getDecorView();
        // The grid fills in after its request returns, so the cell is awaited before it is used.
        assertTrue(ServerRule.await(() -> cell(root, "红球20码") != null));
        View cell = cell(root, "红球20码");
        // Left container, the week: 2002 with 3 hits leads 2003 with 1. Right container, the
        // month: 2003 with 1 + 5 = 6 hits leads 2002 with 3.
        assertEquals(Arrays.asList("乐透老周", "三地小王"), shown(cell.findViewById(R.id.container), R.id.text, Arrays.asList("乐透老周", "三地小王")));
        assertEquals(Arrays.asList("三地小王", "乐透老周"), shown(cell.findViewById(R.id.container_right), R.id.text, Arrays.asList("三地小王", "乐透老周")));

        cell.performClick();
        // Builds the boards screen from the intent the cell click recorded.
        FragmentActivity boards = Robolectric.buildActivity(MultiTabActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        List<Fragment> pages = boards.getSupportFragmentManager().getFragments();
        Class<?> child = com.pelmebex.common.fragment.PredictionNoticeChildFragment.class;
        // The child fragments at indexes 1 and 2 are the week and month boards, and they keep the
        // same two orders as the grid cell.
        assertEquals(Arrays.asList("乐透老周", "三地小王"), shown(page(pages, child, 1), R.id.tv_prechild_title, Arrays.asList("乐透老周", "三地小王")));
        assertEquals(Arrays.asList("三地小王", "乐透老周"), shown(page(pages, child, 2), R.id.tv_prechild_title, Arrays.asList("三地小王", "乐透老周")));
    }

    @Test
    public void aPlaysWeekAndMonthPagesRankItsExpertsByTheHitsOfThatPeriod() throws Exception {
        predict();
        // Adding predict_id and sub_title takes the route to the play's own week and month pages
        // instead of the grid.
        FragmentActivity detail = open("weekly_or_monthly?lottery_key=shuangseqiu&predict_id=2&sub_title=双色球-红球20码");
        List<Fragment> pages = detail.getSupportFragmentManager().getFragments();
        View week = page(pages, MonthlyFocusFragment.class, 1);
        assertEquals(Arrays.asList("乐透老周", "三地小王"), shown(week, R.id.tv_prechild_title, Arrays.asList("乐透老周", "三地小王")));
        // Ranks follow list position, counted from 1.
        assertEquals(Arrays.asList("第1名", "第2名"), shown(week, R.id.tv_prediction_notice_rank, Arrays.asList("第1名", "第2名")));
        assertEquals("202450", ((TextView) week.findViewById(R.id.tv_notice_header_name)).getText().toString());
        View month = page(pages, MonthlyFocusFragment.class, 2);
        assertEquals(Arrays.asList("三地小王", "乐透老周"), shown(month, R.id.tv_prechild_title, Arrays.asList("三地小王", "乐透老周")));
        assertEquals("202412", ((TextView) month.findViewById(R.id.tv_notice_header_name)).getText().toString());
    }

    @Test
    public void theStreakRouteRanksThePlaysExpertsByTheirLongestRunOfHits() throws Exception {
        // 红球20码 of 2024148-2024150: 乐透老周 hits 2, 2, 1 (a run of 3); 三地小王 hits 6, 0, 6 (more hits, a run of 1).
        insert("2002", "2024148", "02,03");
        insert("2002", "2024149", "01,15");
        insert("2002", "2024150", "07");
        insert("2003", "2024148", "02,03,10,19,22,23");
        insert("2003", "2024149", "02");
        insert("2003", "2024150", "07,10,11,23,26,27");
        // predict is not called here, so only the three issues above decide the ranking.
        FragmentActivity grid = open("predict_successive?lottery_key=shuangseqiu");
        final View root = grid.getWindow().getDecorView();
        assertTrue(ServerRule.await(() -> cell(root, "红球20码") != null));
        View cell = cell(root, "红球20码");
        assertEquals(Arrays.asList("乐透老周", "三地小王"), shown(cell, R.id.name, Arrays.asList("乐透老周", "三地小王")));
        // 2003 has 12 hits against 5 for 2002 yet ranks second, so the order is by longest run;
        // the zero at 2024149 cuts 2003's run to 1.
        assertEquals(Arrays.asList("最大连中3期", "最大连中1期"), shown(cell, R.id.hit, Arrays.asList("最大连中3期", "最大连中1期")));

        cell.performClick();
        View list = Robolectric.buildActivity(MultiTabActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get()
                .getWindow().getDecorView();
        // The list opened from the cell keeps the cell's order.
        assertEquals(Arrays.asList("乐透老周", "三地小王"), shown(list, R.id.tv_prechild_title, Arrays.asList("乐透老周", "三地小王")));
    }

    @Test
    public void theOppoBuildsRankedListOrdersThePlaysPaidExpertsByHits() throws Exception {
        predict();
        // The build name is static and shared with other tests, so the old value is saved and
        // restored in finally even when an assertion fails.
        String build = SysInfo.packageName;
        SysInfo.packageName = "oppo";
        try {
            FragmentActivity list = open("ranking_list?lottery_key=shuangseqiu&predict_id=2&sub_title=双色球-红球20码");
            // The oppo name is expected to swap in RanklistTestFragment for the list.
            assertTrue(list.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RanklistTestFragment));
            List<String> expected = Arrays.asList("七星阿伟", "三地小王");
            // The free 2002 is left out. Paid 2004, with 12 October hits, leads 2003 with 6, so
            // this list counts hits outside the last week and month as well.
            assertEquals(expected, shown(list.getWindow().getDecorView(), R.id.tv_prechild_title, expected));
        } finally {
            SysInfo.packageName = build;
        }
    }
}
