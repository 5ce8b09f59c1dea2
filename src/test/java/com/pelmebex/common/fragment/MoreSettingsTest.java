/*
 * Robolectric tests of the More settings screen, opened as the app opens it: the router's intent
 * is resolved to its activity and started through the inherited Screens helpers. Each test then
 * uses the list rows, dialogs and buttons, and checks the current user, stored preferences, the
 * stub server's call log, the intents started and the killed processes. The tests share static
 * state: AdConfigParser.canRemove, the cached flags flow_flag and OPEN_TEST_KEY, and the AppConfig
 * API host. The Before method resets this state and the After method restores it, so no test
 * depends on the order the tests run in.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.activity.CommonFeedBackWebViewActivity;
import com.pelmebex.common.fragment.more.RateAppItem;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.AppConfig;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.FileUtil;
import com.pelmebex.core.util.SchemeRouter;

import java.io.File;
import java.io.FileOutputStream;

import main.com.advertisement.UniAdSplashActivity;
import main.com.advertisement.uniad.core.AdConfigParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import testsupport.ServerRule;

/** The 更多 page, opened by the action com.pelmebex.flag.MORE (SchemeRouter.openMore, the 我的 tab's settings row). */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsTest extends Screens {

    /**
     * Robolectric's application, used by every test and helper for cache writes, started intents
     * and shared preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void plainSettings() {
        // With ads not removable, logging out only finishes the page; with flow_flag false the
        // traffic row starts at the saving mode; with OPEN_TEST_KEY false the test row is hidden.
        AdConfigParser.canRemove = false;
        CacheUtil.putCacheBoolean(app, "flow_flag", false);
        CacheUtil.putCacheBoolean(app, "OPEN_TEST_KEY", false);
    }

    @After
    public void hostsBackOnTheServer() {
        // The test-page test points the API at localhost:1, so the host is set back to the stub
        // server's URL for the tests that follow.
        AppConfig.getInstance().useServer(server.server().url());
        CacheUtil.putCacheBoolean(app, "OPEN_TEST_KEY", false);
        AdConfigParser.canRemove = false;
    }

    /** Starts the activity the More action resolves to in the manifest. */
    private FragmentActivity openMore() throws Exception {
        // The router only sends an action intent, which is taken from the shadow's queue of
        // started activities.
        SchemeRouter.openMore(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        // The intent is given the manifest's resolved class name so that Screens.startNext can
        // build that activity.
        intent.setClassName(app, target.activityInfo.name);
        return Screens.startNext(intent);
    }

    private static void clickRow(FragmentActivity more, String title) {
        ListView list = (ListView) more.findViewById(R.id.list);
        // The rows have to be laid out from the adapter before the shadow can search their text,
        // and row values change between calls.
        shadowOf(list).populateItems();
        shadowOf(list).clickFirstItemContainingText(title);
    }

    private static String rowValue(FragmentActivity more, String title) {
        ListView list = (ListView) more.findViewById(R.id.list);
        shadowOf(list).populateItems();
        // The row's R.id.des view holds its value, such as the cache size or the traffic mode.
        return ((TextView) shadowOf(list).findItemContainingText(title).findViewById(R.id.des)).getText().toString();
    }

    private boolean logoutSent() {
        // The server appends to the log on its own threads, so the log is read under its lock.
        synchronized (server.server().log) {
            return server.server().log.stream().anyMatch(call -> call.endsWith("v6/user/logout"));
        }
    }

    @Test
    public void loggingOutTellsTheServerAndForgetsTheUser() throws Exception {
        FragmentTestSupport.signIn(server.state(), "13800000301");
        FragmentActivity more = openMore();
        assertEquals(View.VISIBLE, more.findViewById(R.id.logout).getVisibility());

        more.findViewById(R.id.logout).performClick();
        // Logging out happens only after the confirm dialog's OK button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        assertNull(User.getCurrentUser());
        assertNull(app.getSharedPreferences("config", 0).getString("sid", null));
        assertTrue(more.isFinishing());
        // The logout request is sent asynchronously, so the test polls the log instead of checking
        // it once.
        assertTrue(ServerRule.await(() -> logoutSent()));
    }

    @Test
    public void withAdsRemovedLoggingOutRestartsTheAppAtTheSplash() throws Exception {
        FragmentTestSupport.signIn(server.state(), "13800000302");
        // The flag is set before the page opens so that the logout takes the restart path.
        AdConfigParser.canRemove = true;
        FragmentActivity more = openMore();

        more.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(UniAdSplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The recorded kill is cleared so that it cannot satisfy a check in a later test.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void signedOutThePageHasNoLogout() throws Exception {
        assertEquals(View.GONE, openMore().findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void clearingTheCacheEmptiesTheImageCache() throws Exception {
        File cache = FileUtil.getGlideCacheDir(app);
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "img1"))) {
            // 3 * 1024 * 1024 / 2 = 1,572,864 bytes, which is 1.5 MiB and shows as "1.5MB".
            out.write(new byte[3 * 1024 * 1024 / 2]);
        }
        FragmentActivity more = openMore();
        assertEquals("1.5MB", rowValue(more, "清除缓存"));

        clickRow(more, "清除缓存");

        // Clearing finishes asynchronously, so the test waits until the row reads 0MB.
        assertTrue(ServerRule.await(() -> "0MB".equals(rowValue(more, "清除缓存"))));
        assertEquals(0, cache.listFiles().length);
    }

    @Test
    public void theTrafficRowFollowsTheChosenMode() throws Exception {
        FragmentActivity more = openMore();
        assertEquals("较省流量(智能下图)", rowValue(more, "非Wi-Fi网络流量"));

        clickRow(more, "非Wi-Fi网络流量");
        // R.id.well picks the best-quality mode, which stores flow_flag as true.
        ShadowDialog.getLatestDialog().findViewById(R.id.well).performClick();

        assertTrue(CacheUtil.getCacheBoolean(app, "flow_flag"));
        assertEquals("最佳效果(下载原图)", rowValue(more, "非Wi-Fi网络流量"));
        // A newly opened page reads the stored flag and shows the same choice.
        assertEquals("最佳效果(下载原图)", rowValue(openMore(), "非Wi-Fi网络流量"));
    }

    @Test
    public void theTestPageSwitchesTheHostsOnlyWhenTestingIsOn() throws Exception {
        // An index of -1 means no row contains the text while testing is off.
        assertEquals(-1, shadowOf((ListView) openMore().findViewById(R.id.list)).findIndexOfItemContainingText("测试管理页面"));
        CacheUtil.putCacheBoolean(app, "OPEN_TEST_KEY", true);
        FragmentActivity more = openMore();

        clickRow(more, "测试管理页面");
        FragmentActivity page = Screens.startNext();
        assertTrue(Screens.fragment(page, SysInfoFragment.class) != null);
        ((EditText) page.findViewById(R.id.hostname)).setText("localhost:1");
        page.findViewById(R.id.ok_btn).performClick();

        assertEquals("localhost:1", AppConfig.getInstance().apiHost);
        assertTrue(ApiUrlBuilder.getInstance().buildApiUrl("v2/rank/landing").startsWith("http://localhost:1/"));
        // The test page also lists the host it now uses.
        assertTrue(Screens.shows(page, "hostApi:      localhost:1"));
    }

    @Test
    public void contactUsOpensTheMessagePage() throws Exception {
        clickRow(openMore(), "联系我们");

        FragmentActivity page = Screens.startNext();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The message page URL is built on the stub server's base URL, so the page's HTML can be
        // fetched from it.
        assertEquals(server.server().url() + "/api/v8/share/messagepage", url);
        assertTrue(ServerRule.read(url).contains("<p>客服微信：caipiao_kefu01</p>"));
    }

    @Test
    public void ratingWithNoMarketAppOpensTheFeedbackPage() {
        // No installed app handles the market link here, and the assertion below shows that the
        // call starts the feedback activity instead.
        RateAppItem.openMarket(app);

        assertEquals(CommonFeedBackWebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
