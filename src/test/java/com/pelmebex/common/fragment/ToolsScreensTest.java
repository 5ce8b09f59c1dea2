package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.pelmebex.core.R;
import com.pelmebex.core.util.LotteryResultLoader;
import com.pelmebex.doubleball.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mango.common.navigation.HostActivitySpec;
import mango.common.navigation.MultiTabActivity;
import testsupport.ServerRule;

/** The toolbox, help topics, the trend list and the lottery diary. */
@RunWith(RobolectricTestRunner.class)
public class ToolsScreensTest extends Screens {

    /** The toolbox (route open_tool_box) shows the settings' tools and the ad's extra tool; each opens its screen. */
    @Test
    public void theToolboxShowsItsToolsAndEachOpensItsScreen() throws Exception {
        FragmentTestSupport.signIn(server.state(), "13800000201");
        FragmentActivity toolbox = route("open_tool_box", "{\"data\":[]}");
        RecyclerView grid = (RecyclerView) toolbox.findViewById(R.id.grid);
        String[][] tools = {{"视频直播", "WebviewFragment"}, {"号码推荐", "RecommendationFragment"}, {"彩票学堂", "LearnFragment"},
                {"号码查询", "WebviewFragment"}, {"九转连环图", "NineRingFragment"}, {"中奖地图", "WinWhereDistributionFragment"}};
        for (String[] tool : tools) {
            tap(grid, tool[0]);
            assertEquals(tool[0], tool[1], openedScreen(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        }

        // the extra tool of the ad position gongjuxiang-icon: an app link, which MainActivity hands to PushManager
        tap(grid, "号码库");
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!MultiTabActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("MyNums2Fragment", openedScreen(next));
        main.pause().stop().destroy(); // ends its subscriptions to the app-wide bus
    }

    /** 视频直播 asks the live page for today's date, its month counted from one. */
    @Test
    public void theLiveDrawAsksForTodaysDate() throws Exception {
        FragmentActivity toolbox = route("open_tool_box", "{\"data\":[]}");
        tap((RecyclerView) toolbox.findViewById(R.id.grid), "视频直播");
        HostActivitySpec host = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra("khaf13x");
        String url = host.fragments.get(0).args.getString("url");
        java.time.LocalDate today = java.time.LocalDate.now();
        assertTrue(url, url.endsWith("?date=" + today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth()));
    }

    private static void tap(RecyclerView grid, String title) {
        View cell = Screens.find(grid, title);
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
    }

    /** The simple name of the fragment that a MultiTabActivity intent opens. */
    private static String openedScreen(Intent intent) {
        HostActivitySpec host = intent.getParcelableExtra("khaf13x");
        String name = host.fragments.get(0).className;
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** 九转连环图 opened again after it was closed shows the newest draw (the closed screen no longer hears the loader). */
    @Test
    public void nineRingShowsTheNewestDrawWhenOpenedAgain() throws Exception {
        LotteryResultLoader.instance = null; // as a fresh start has it
        for (String issue : new String[]{"2024150", "2024151"}) {
            if (issue.equals("2024151")) {
                server.state().addDraw("shuangseqiu", JsonParser.parseString("{\"issue\":\"2024151\",\"open_time\":1734441300,"
                        + "\"time\":1734441300000,\"result\":\"03,08,12,19,25,31,07\"}").getAsJsonObject());
            }
            MultiTabActivity.startFragment(RuntimeEnvironment.getApplication(), NineRingFragment.class, null);
            ActivityController<MultiTabActivity> screen = Robolectric.buildActivity(
                    MultiTabActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            assertTrue(issue, ServerRule.await(() -> Screens.shows(screen.get(), "第" + issue + "期")));
            screen.pause().stop().destroy();
        }
    }

    /** The help topics list one entry per help page. */
    @Test
    public void learnListsTheHelpTopics() throws Exception {
        MultiTabActivity.startFragment(RuntimeEnvironment.getApplication(), LearnFragment.class, null);
        FragmentActivity activity = Screens.startNext();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(23, list.getAdapter().getCount());
    }

    /** Picking a lottery in the trend list opens its trend menu (TrendChartTest goes on from that menu to the chart). */
    @Test
    public void trendListOpensTheTrendCharts() throws Exception {
        MultiTabActivity.startFragment(RuntimeEnvironment.getApplication(), TrendListFragment.class, null);
        FragmentActivity activity = Screens.startNext();
        GridView grid = (GridView) activity.findViewById(R.id.trend_list_gridView);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("TrendFeatureFragment", openedScreen(next));
    }

    /** The diary lists the saved ticket with its win, checked against the draw. */
    // A tall screen, so that the list rows below the fold are laid out (findViewById only sees attached rows).
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h2000dp")
    @Test
    public void diaryShowsTheTicketAndItsWin() throws Exception {
        server.state().table("lottery_notes").insert(stubserver.Call.obj("lottery", "shuangseqiu", "issue", "2024150",
                "nums", "07,10,11,23,26,27+11", "numstype", 0, "date", "2024-12-15", "createtime", "1734268500000"));
        final FragmentActivity activity = route("openLotteryNote", "{}");
        assertTrue(ServerRule.await(() -> activity.findViewById(R.id.tvDetail) != null
                && "详情»".equals(((android.widget.TextView) activity.findViewById(R.id.tvDetail)).getText().toString())));
        // the ticket hits the draw's six red balls and its blue one: the first prize of the seeded draw
        assertTrue(Screens.shows(activity, "中奖5388047元"));
    }
}
