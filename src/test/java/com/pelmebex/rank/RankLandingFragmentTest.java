package com.pelmebex.rank;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.fragment.WebviewForBannerFragment;
import com.pelmebex.doubleball.MainActivity;

import main.com.advertisement.uniad.core.AdManager;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Call;
import testsupport.ServerRule;

/** MainActivity's rank tab (RankLandingFragment), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RankLandingFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    /** The first sub-entry row (name, description, streak) whose name is the given master. */
    static ViewGroup masterRow(View view, String name) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group.getChildCount() == 3 && group.getChildAt(0) instanceof TextView
                    && name.equals(((TextView) group.getChildAt(0)).getText().toString())) {
                return group;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewGroup found = masterRow(group.getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** 数据控's 红球25码 of 2024150 is on the server; the main screen's second tab, once his row shows. */
    private View openRanksWithDataKong() throws Exception {
        server.state().table("predictions").insert(Call.obj("master_id", "2005", "lottery_key", "shuangseqiu",
                "category", 1, "issue", "2024150", "prediction", "07,10,11,01,02", "price", 0));
        // The splash waits for the ad config before the main screens open; so does this test.
        assertTrue(ServerRule.await(() -> AdManager.getInstance().getAdConfig() != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.getTabLayout()).getChildAt(1).performClick();
        final View root = main.getWindow().getDecorView();
        assertTrue(ServerRule.await(() -> masterRow(root, "数据控") != null));
        return root;
    }

    @Test
    public void firstLotteryPageListsEachCategoryWithItsMastersAndTheirStreak() throws Exception {
        // 数据控 predicted 07,10,11,01,02 as 红球25码 for 2024150, drawn 07,10,11,23,26,27 + 11: three red hits.
        View root = openRanksWithDataKong();
        ViewGroup row = masterRow(root, "数据控");
        assertNotNull(row);
        assertEquals("连中3期", ((TextView) row.getChildAt(2)).getText().toString());
        assertTrue(shows(root, "红球25码"));
        assertTrue(shows(root, "蓝球定三"));
    }

    @Test
    public void aLotteryRankedInTwoCategoriesShowsThemInOneRow() throws Exception {
        // shuangseqiu ranked in 红球25码 and 蓝球定三 only: one row of two categories, the banner after it.
        com.google.gson.JsonObject categories = server.state().seed.root.getAsJsonObject("rank_categories");
        for (String id : new java.util.ArrayList<>(categories.keySet())) {
            if (!id.equals("1") && !id.equals("9")
                    && categories.getAsJsonObject(id).get("lottery_key").getAsString().equals("shuangseqiu")) {
                categories.remove(id);
            }
        }
        View root = openRanksWithDataKong();
        assertTrue(shows(root, "红球25码"));
        assertTrue(shows(root, "蓝球定三"));
    }

    /**
     * The page of a banner with a link (as ImagePagerAdapter opens it): a link of that page to another site opens in
     * the web view without the app's bridges; back on the banner's page, the bridges serve it again.
     */
    @Test
    public void aBannerPagesLinkToAnotherSiteOpensWithoutTheAppsBridges() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        WebviewForBannerFragment.open("活动", com.pelmebex.core.net.SettingManager.getInstance().h5Domain + "/html/activity.html", app);
        android.app.Activity banner = Robolectric.buildActivity(mango.common.navigation.MultiTabActivity.class,
                org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        com.pelmebex.common.fragment.Screens.assertBridgesFollowTheSite(banner);
    }
}
