/*
 * Opens the prediction home and the older home's pages against the stub server, then asserts on
 * what they show or start. FragmentSpec screens open through RecommendMasterScreensTest.open, and
 * its row, started and text helpers find rows, intents and texts. Pages the app starts itself are
 * taken from the application's next started intent and built as MultiTabActivity (next). Single
 * fragments are hosted in a bare FragmentActivity (host). Tests that need a user call signIn
 * first. The stored tab position and the prediction route decide which tab the home opens on.
 */
package com.pelmebex.experimentalprediction;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.shows;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static com.pelmebex.experimentalprediction.RecommendMasterScreensTest.open;
import static com.pelmebex.experimentalprediction.RecommendMasterScreensTest.row;
import static com.pelmebex.experimentalprediction.RecommendMasterScreensTest.started;
import static com.pelmebex.experimentalprediction.RecommendMasterScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.pelmebex.activity.WebViewActivity;
import com.pelmebex.activity.WebViewForPayActivity;
import com.pelmebex.common.fragment.MyPredictionFragment;
import com.pelmebex.common.fragment.PredictionNewPubChildFragment;
import com.pelmebex.core.R;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.experimentalprediction.screen.FilterPredictionActivity;
import com.pelmebex.login.UserManager;
import com.pelmebex.push.PushManager;
import com.pelmebex.rank.PredictionChildFragment;
import com.pelmebex.rank.predictiondetail.PredictionDetailFragmentForMaster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import stubserver.State;
import testsupport.ServerRule;

/**
 * The prediction home (experimentalprediction.PredictionFragment; nothing in the app opens it, so it is opened by its
 * FragmentSpec): a tab per lottery, each an expert home of the stand-in's masters, and its plan button, which opens
 * the pay page without a plan and the filter with one (the server's is_taocan). Then the pages of the older home,
 * opened as their callers open them (rank.PredictionFragment, kept out as the twin of the built home, and
 * common.fragment.PredictionNewPublishFragment make the tab pages; its menu opens MyPredictionFragment through
 * ensureLogin): each shows the stand-in's masters, predictions and the user's plan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PredictionHomeTest {

    /**
     * Starts the shared server once for the class.
     */
    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    /**
     * Each test instance gets its own ServerRule.
     */
    @Rule
    public ServerRule server = new ServerRule(300);

    @Test
    public void aTabPerLotteryShowsItsMastersAndThePlanButtonOpensThePayPageOrThePlan() throws Exception {
        // Signs in first, because the plan button's pay URL carries this user's sid.
        State.User user = signIn(server, "13800000211");
        MultiTabActivity home = open(new FragmentSpec(PredictionFragment.class));
        View root = home.getWindow().getDecorView();
        TabLayout tabs = root.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        // The titles are read in tab order, so both the order and the number of lotteries are
        // checked.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertEquals(Arrays.asList("双色球", "大乐透", "福彩3D", "排列三", "七乐彩"), titles);
        // Waits for the first tab's masters to load before using the plan button.
        assertTrue(ServerRule.await(() -> row(root, "数据控") != null));

        // With no taocan row for the user yet, the plan button leads to the pay web page.
        root.findViewById(R.id.go_plan).performClick();
        // A one-element array lets the await lambda store the intent it found; a lambda can only
        // capture effectively final locals.
        Intent[] pay = {null};
        assertTrue(ServerRule.await(() -> (pay[0] = started(home, WebViewForPayActivity.class)) != null));
        assertTrue(pay[0].getStringExtra("url").contains("v7/predict/predictcountindex?lottery_key=shuangseqiu&sid=" + user.sid));

        // After a taocan row is added for this user, the same button opens
        // FilterPredictionActivity instead. The second click therefore reads the server's answer
        // again.
        server.state().table("taocan").insert(Call.obj("user_id", String.valueOf(user.id)));
        root.findViewById(R.id.go_plan).performClick();
        Intent[] plan = {null};
        assertTrue(ServerRule.await(() -> (plan[0] = started(home, FilterPredictionActivity.class)) != null));
        assertEquals("shuangseqiu", plan[0].getStringExtra("com.dlt.gamelist.intent_param_lottery_key"));
    }

    @Test
    public void theHomeOpensOnTheTabLastShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stores tab index 2 under position_prediction plus the package name; the home reads this
        // value to pick its starting page.
        com.pelmebex.core.util.CacheUtil.putCacheInt(app, "position_prediction" + com.pelmebex.core.util.SysInfo.packageName, 2);
        View root = open(new FragmentSpec(PredictionFragment.class)).getWindow().getDecorView();
        assertEquals(2, ((android.support.v4.view.ViewPager) root.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void aLinkToATabOpensTheHomeOnThatTab() throws Exception {
        PrefsHelper.getInstance().putBoolean(SysInfo.IS_PREVIOUS_SHOW_PREDICTION, true);
        // The prediction route is handled with tab=3 before the home exists. The home built
        // afterwards still lands on page 3, so the route's tab outlasts the handleUri call.
        PushManager.handleUri(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_VIEW,
                Uri.parse("wangcai://" + SysInfo.packageName + "/prediction?tab=3")), false);
        View root = open(new FragmentSpec(PredictionFragment.class)).getWindow().getDecorView();
        assertEquals(3, ((android.support.v4.view.ViewPager) root.findViewById(R.id.pager)).getCurrentItem());
    }

    private static FragmentActivity host(Fragment page) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously into the content view, so its views exist when
        // this method returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return activity;
    }

    private static MultiTabActivity next(Application from) {
        // Assumes the next intent the application started targets MultiTabActivity, and builds it.
        return Robolectric.buildActivity(MultiTabActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aLotteryTabListsTheRecommendedMastersWithTheirReasonsAndOpensTheRankBoards() throws Exception {
        // Hosts one lottery tab directly, given its lottery key and price key.
        FragmentActivity tab = host(PredictionChildFragment.newInstance("shuangseqiu", "shuangseqiu_price"));
        View root = tab.getWindow().getDecorView();
        assertTrue(ServerRule.await(() -> row(root, "数据控") != null));
        // The master's row shows the reason text for 13 hits in the last 20 predictions, and its
        // paid flag is visible.
        assertEquals("近20次预测命中13次", text(row(root, "数据控"), R.id.tv_prechild_dedc));
        assertEquals(View.VISIBLE, row(root, "数据控").findViewById(R.id.iv_prechild_paidfalg).getVisibility());

        // The rank-list link starts a MultiTabActivity whose first fragment is the rank grid.
        root.findViewById(R.id.tv_prechild_rankinglist).performClick();
        MultiTabActivity boards = Robolectric.buildActivity(MultiTabActivity.class,
                RecommendMasterScreensTest.started(tab, MultiTabActivity.class)).setup().get();
        assertTrue(boards.getSupportFragmentManager().getFragments().get(0) instanceof PredictionRankGridFragment);
    }

    @Test
    public void aMastersIssueShowsItsPredictionsAndTheNeighbouringIssues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // open starts the issue screen from the application context, so next(app) picks it up.
        PredictionDetailFragmentForMaster.open("2001", "2024150", "shuangseqiu", app);
        View root = next(app).getWindow().getDecorView();
        // 红蓝先生's 红球25码 of 2024150 (drawn 07,10,11,23,26,27 + 11) hit four numbers.
        assertTrue(ServerRule.await(() -> shows(root, "2024150 期") && shows(root, "07 10 11 27")));
        // The neighbouring issues are one below and one above the issue shown.
        assertEquals("2024149", text(root, R.id.left_text));
        assertEquals("2024151", text(root, R.id.right_text));
    }

    @Test
    public void myPredictionsShowTheCoinsAndThePlanWithTheDaysLeft() throws Exception {
        State.User user = signIn(server, "13800000212");
        // Sets a balance of 30 coins, which the page must show unchanged.
        user.caibi = 30;
        // A successful order for product 1, created one hour ago in epoch seconds; the page
        // renders it as a plan with 29 days left.
        server.state().table("pay_orders").insert(Call.obj("user_id", user.id, "product_id", "1", "status", "success",
                "create_time", System.currentTimeMillis() / 1000 - 3600));
        Application app = RuntimeEnvironment.getApplication();
        // With the user already signed in, ensureLogin starts the FragmentSpec, and next(app)
        // builds its host.
        UserManager.getInstance().ensureLogin(app, new FragmentSpec(MyPredictionFragment.class));
        MultiTabActivity my = next(app);
        View root = my.getWindow().getDecorView();
        assertTrue(ServerRule.await(() -> shows(root, "双色球专家套餐29天")));
        assertEquals("30", text(root, R.id.tv_myprediction_coins));

        // its 我的套餐 row opens the page of the user's plans
        root.findViewById(R.id.rl_myprediction_packages).performClick();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started(my, WebViewActivity.class)).setup().get();
        // The web page's last loaded URL is read through ServerRule.read. The HTML must list the
        // shuangseqiu plan and nothing for the other lottery.
        String html = ServerRule.read(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(html, html.contains("<p>双色球专家套餐：") && !html.contains("大乐透"));
    }

    @Test
    public void theNewestPublicationsTellWhenTheyWerePublished() throws Exception {
        // as the expert home's 最新发布 opens it; the open predictions came after the last draw
        View root = open(new FragmentSpec(PredictionNewPublishFragment.class).putStringArg("lotterykey", "shuangseqiu")).getWindow().getDecorView();
        // Waits for the master's row before reading its time.
        assertTrue(ServerRule.await(() -> row(root, "数据控") != null));
        // The latest shuangseqiu draw's time is formatted with the page's pattern;
        // SimpleDateFormat reads the long as milliseconds.
        long drawn = server.state().draws.get("shuangseqiu").get(0).get("time").getAsLong();
        assertEquals(new java.text.SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(drawn), text(row(root, "数据控"), R.id.tv_prechild_look));
    }

    @Test
    public void theNewestPaidPublicationsListTheirMastersAndTellTheIssue() throws Exception {
        // The paid list of shuangseqiu, hosted directly rather than through the publish fragment.
        PredictionNewPubChildFragment page = PredictionNewPubChildFragment.newInstance("paid", "shuangseqiu");
        String[] issue = {null};
        // The callback's first data item is the issue, and the array carries it out of the lambda.
        page.setCallback((msg, data) -> issue[0] = (String) data[0]);
        View root = host(page).getWindow().getDecorView();
        assertTrue(ServerRule.await(() -> row(root, "数据控") != null && row(root, "红蓝先生") != null));
        // The issue reported is the open issue, the one after the last draw, 2024150.
        assertEquals("2024151", issue[0]);
    }
}
