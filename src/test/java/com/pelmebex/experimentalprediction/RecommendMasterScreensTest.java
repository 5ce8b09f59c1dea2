/*
 * Drives the 双色球 expert-home screens in Robolectric against the test server. Covered are the home
 * fragment, the recommended-master list it opens, the newest-publications pager and the realtime
 * messages. Each test first seeds or prunes the server's "predictions" table, then builds the
 * screen, then polls with ServerRule.await, because every list fills from a server reply that
 * lands after setup returns. The helpers row, text, open, home and started find a master's row by
 * name, read a child TextView, host a FragmentSpec, mount the home fragment and pick one started
 * activity out of the queue.
 */
package com.pelmebex.experimentalprediction;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.experimentalprediction.screen.RecommendMasterListActivity;

import java.lang.reflect.Field;
import java.util.Map;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Call;
import stubserver.StandInServer;
import testsupport.ServerRule;

/**
 * A lottery's expert home (RecommendMasterFragment, made as its host PredictionFragment makes it) and
 * what it opens: the recommended masters' full list, the newest publications (paid and free) and the realtime
 * messages, all from the masters' predictions and the draws on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class RecommendMasterScreensTest {

    /**
     * Starts the shared server once for the class, before the per-test rule below is applied to
     * each test.
     */
    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    /** The first list row (R.id.group) showing the master's name, or null. */
    static View row(View view, String name) {
        // The title is looked up inside the candidate, so a group matches when any descendant with
        // that id shows the name.
        View title = view.findViewById(R.id.tv_prechild_title);
        // Both conditions must hold: the view has the R.id.group id, and its title is a TextView
        // whose text equals name. Name must be non-null, since equals is called on it.
        if (view.getId() == R.id.group && title instanceof TextView && name.equals(((TextView) title).getText().toString())) return view;
        // The search is depth-first and checks a view before its children; a leaf that is not a
        // group falls through to null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), name);
                // Stops at the first match, so when a master has two rows only the earlier one in
                // child order is returned.
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Casts without checks. A missing id fails the test with a NullPointerException, and a view
     * that is not a TextView fails it with a ClassCastException.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The intent comes from MultiTabActivity's own createIntent, so the spec's class and arguments
     * travel as the app passes them; setup() runs the lifecycle through resume.
     */
    static MultiTabActivity open(FragmentSpec spec) {
        return Robolectric.buildActivity(MultiTabActivity.class, MultiTabActivity.createIntent(RuntimeEnvironment.getApplication(), spec))
                .setup().get();
    }

    /**
     * The 双色球 tab of the expert home as its host (PredictionFragment) makes it; MultiTabActivity hosts
     * only FragmentBase screens and this one is a plain support Fragment.
     */
    static FragmentActivity home() {
        // A bare FragmentActivity is enough to host the fragment, which goes into the content
        // frame.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment's view before returning, so callers can search the decor
        // view at once.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RecommendMasterFragment.Companion.newInstance("shuangseqiu")).commitNow();
        return activity;
    }

    /** The next activity the given one started for the class (skipping the permission screen ActivityBase may start). */
    static Intent started(Activity from, Class<?> type) {
        // Takes intents off the queue until one matches, so every intent before the match is
        // consumed and no later call sees it.
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return next;
        }
        // Returns null once the queue is empty and no intent for the class was found.
        return null;
    }

    /** 七星阿伟 hit the last 双色球 draw (2024150, blue 11) with a free 蓝球定三 and publishes one for 2024151. */
    void sevenStarPublishes() {
        // The 2024150 row holds 11, the drawn blue ball, which makes the hit; price 0 files it as
        // free.
        server.state().table("predictions").insert(Call.obj("master_id", "2004", "lottery_key", "shuangseqiu", "category", 9,
                "issue", "2024150", "prediction", "11,12,13", "price", 0));
        // 2024151 is not yet drawn, so this row becomes the newest message and does not count
        // toward the hit tally.
        server.state().table("predictions").insert(Call.obj("master_id", "2004", "lottery_key", "shuangseqiu", "category", 9,
                "issue", "2024151", "prediction", "01,02,03", "price", 0));
    }

    @Test
    public void theHomeShowsTheLastDrawsHitsTheNewestMessageAndTheRecommendedMastersByHits() throws Exception {
        // The rows are seeded before the screen is built, so its first load already includes them.
        sevenStarPublishes();
        FragmentActivity home = home();
        View root = home.getWindow().getDecorView();
        // Waits for both the master row and the hit summary, because each comes from a server
        // reply.
        assertTrue(ServerRule.await(() -> row(root, "七星阿伟") != null && shows(root, "1名专家命中蓝球定三")));
        assertTrue(shows(root, "2名专家命中红球25码"));
        assertTrue(ServerRule.await(() -> shows(root, "七星阿伟 发布了第2024151期蓝球定三预测")));
        // 数据控 hit with 13 of his 20 drawn predictions, 红蓝先生 with 12, 七星阿伟 with his one.
        assertEquals("近20次预测命中13次", text(row(root, "数据控"), R.id.tv_prechild_masterachievement));
        // Only 2024150 is drawn, and that prediction hit, which gives one hit out of one.
        assertEquals("近1次预测命中1次", text(row(root, "七星阿伟"), R.id.tv_prechild_masterachievement));

        // Tapping the row's more view starts RecommendMasterListActivity. started() takes that
        // intent from the queue and skips any other start before it.
        row(root, "七星阿伟").findViewById(R.id.more).performClick();
        // The list screen is built from the exact intent the home started, so it receives the same
        // lottery argument.
        View list = Robolectric.buildActivity(RecommendMasterListActivity.class, started(home, RecommendMasterListActivity.class))
                .setup().get().getWindow().getDecorView();
        assertTrue(ServerRule.await(() -> row(list, "七星阿伟") != null));
        // The full list must show the same 13-of-20 tally as the home.
        assertEquals("近20次预测命中13次", text(row(list, "数据控"), R.id.tv_prechild_masterachievement));
    }

    @Test
    public void aRecreatedHomeViewShowsTheHitSummaryAndNewestMessageAgain() throws Exception {
        sevenStarPublishes();
        FragmentActivity home = home();
        View root = home.getWindow().getDecorView();
        // Waits for the first load before tearing the view down, so the check after reattaching is
        // about the recreated view.
        assertTrue(ServerRule.await(() -> shows(root, "1名专家命中蓝球定三") && shows(root, "七星阿伟 发布了第2024151期蓝球定三预测")));
        // As a pager does when its page is swiped far away and back: the view goes, the fragment stays.
        Fragment page = home.getSupportFragmentManager().getFragments().get(0);
        // Detaching destroys the fragment's view but keeps the instance. Attaching afterwards
        // inflates a new view into the same decor view, so root is still searched.
        home.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertTrue(ServerRule.await(() -> shows(root, "1名专家命中蓝球定三") && shows(root, "七星阿伟 发布了第2024151期蓝球定三预测")));
    }

    @Test
    public void aRefreshThatFailsKeepsTheListedMasters() throws Exception {
        // Opens the list directly through its IntentFactory, without going through the home.
        View list = Robolectric.buildActivity(RecommendMasterListActivity.class, RecommendMasterListActivity.IntentFactory
                .createIntent(RuntimeEnvironment.getApplication(), "shuangseqiu")).setup().get().getWindow().getDecorView();
        // The first load must succeed, so that there is a listed master for the failed refresh to
        // keep.
        assertTrue(ServerRule.await(() -> row(list, "数据控") != null));
        XRecyclerView masters = list.findViewById(R.id.previous_list);
        // for a while the stand-in answers the masters' list with a server error
        Field field = StandInServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, StandInServer.Endpoint> routes = (Map<String, StandInServer.Endpoint>) field.get(server.server());
        // put returns the earlier endpoint, which is kept so the finally block can put it back.
        StandInServer.Endpoint answer = routes.put("v8/rank/recommendmaster", call -> { throw new IllegalStateException("down"); });
        // The try/finally restores the route even when the wait fails, so the next test gets the
        // normal answer.
        try {
            masters.refresh();
            // The wait ends either when the list is hidden or when the refresh header has settled;
            // the asserts below then require the first case not to hold.
            assertTrue(ServerRule.await(() -> masters.getVisibility() == View.GONE
                    || masters.getRefreshHeader().getState() == XRecyclerView.RefreshHeader.STATE_DONE));
        } finally {
            routes.put("v8/rank/recommendmaster", answer);
        }
        // After the failed reload, the list must still be visible and still hold its earlier rows.
        assertEquals(View.VISIBLE, masters.getVisibility());
        assertTrue(row(list, "数据控") != null);
    }

    @Test
    public void withNoHitInTheLastDrawTheHomeHidesItsHitSummary() throws Exception {
        // Removing every 2024150 prediction leaves nothing to check against the last draw, so no
        // master can have hit it.
        server.state().table("predictions").rows.removeIf(p -> "2024150".equals(p.get("issue")));
        View root = home().getWindow().getDecorView();
        // Waits for the list first, so the hidden check runs after the load rather than against
        // the initial layout.
        assertTrue(ServerRule.await(() -> row(root, "数据控") != null));
        assertTrue(ServerRule.await(() -> root.findViewById(R.id.pridicthitcount_group).getVisibility() == View.GONE));
        assertEquals(View.GONE, root.findViewById(R.id.pridicthitcount_title).getVisibility());
    }

    @Test
    public void newestPublicationsListEachMastersOpenPredictionUnderPaidOrFree() throws Exception {
        sevenStarPublishes();
        MultiTabActivity activity = open(new FragmentSpec(PredictionNewPublishFragment.class).putStringArg("lotterykey", "shuangseqiu"));
        View root = activity.getWindow().getDecorView();
        // Waits for the issue header, so the pages exist before they are looked up.
        assertTrue(ServerRule.await(() -> shows(root, "双色球-2024151期")));
        View paid = null, free = null;
        // Walks from the activity to the publish fragment and then to its child pages, telling
        // paid from free by each page's "type" argument.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof PredictionNewPublishFragment)) continue;
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if ("paid".equals(page.getArguments().getString("type"))) paid = page.getView();
                if ("free".equals(page.getArguments().getString("type"))) free = page.getView();
            }
        }
        // Copied into effectively final locals so the lambda can capture them.
        View paidPage = paid, freePage = free;
        assertTrue(ServerRule.await(() -> row(paidPage, "数据控") != null && row(paidPage, "红蓝先生") != null && row(freePage, "七星阿伟") != null));
        // Each master appears in one list only: 七星阿伟's free prediction is absent from paid, and
        // 数据控's paid one is absent from free.
        assertNull(row(paidPage, "七星阿伟"));
        assertNull(row(freePage, "数据控"));
    }

    @Test
    public void realtimeInfoListsPublicationsOfTheOpenIssueBeforeTheLastDrawsHits() throws Exception {
        sevenStarPublishes();
        View root = open(new FragmentSpec(RealtimeInfoFragment.class).putStringArg("lotterykey", "shuangseqiu")).getWindow().getDecorView();
        // 七星阿伟's 2024150 guess 11,12,13 shares one number, the drawn blue 11, which yields 命中1个号码.
        assertTrue(ServerRule.await(() -> shows(root, "第2024150期蓝球定三命中1个号码")));
        // row returns the first matching row in view order, so this is 七星阿伟's publication row, not
        // the hit row below it.
        View first = row(root, "七星阿伟");
        assertEquals("发布了第2024151期蓝球定三预测", text(first, R.id.tv_prechild_dedc));
        // line_first is visible on the list's first entry only, which confirms that publications
        // come before hits.
        assertEquals(View.VISIBLE, first.findViewById(R.id.line_first).getVisibility());
    }
}
