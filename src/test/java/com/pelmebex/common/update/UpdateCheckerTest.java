package com.pelmebex.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.google.gson.JsonObject;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.R;
import com.pelmebex.core.util.SchemeRouter;
import com.pelmebex.kotlin.update.UpdateService;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.ServerRule;

/** The app update: from the settings' check to the installer, and the check's version, channel and staged rollout gates. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    private static JSONObject conf(int versionCode, String channels, int percent) throws Exception {
        return new JSONObject("{\"versionCode\":" + versionCode + ",\"updateChannel\":" + channels
                + ",\"updatePercent\":" + percent + ",\"updateStyle\":0,\"versionName\":\"9.9\","
                + "\"downloadUrl\":\"http://127.0.0.1/app.apk\"}");
    }

    private static Intent check(JSONObject conf) {
        DoubleBallApplication app = (DoubleBallApplication) RuntimeEnvironment.getApplication();
        UpdateChecker checker = UpdateChecker.getInstance(app);
        checker.checkStarted = false;
        checker.check(conf, new JSONObject(), 100);
        return shadowOf(app).getNextStartedActivity();
    }

    private static final String APK = "/download/app-size-12-md5-85b449256d5e3b31906ff0e05c00bfee.apk";

    /**
     * Puts a newer version (of that update type, at that address) in the server's update_conf, runs the settings' update
     * check (route check_update), opens the update screen it asks for, taps its dialog's update button and runs the
     * download service it starts.
     */
    private ServiceController<UpdateService> updateFrom(String downloadUrl, int updateType) throws Exception {
        JsonObject conf = server.state().settings.getAsJsonObject("update_conf");
        conf.addProperty("versionCode", SysInfo.clientVersionCode + 1);
        conf.addProperty("updateType", updateType);
        conf.addProperty("downloadUrl", downloadUrl);
        DoubleBallApplication app = (DoubleBallApplication) RuntimeEnvironment.getApplication();
        UpdateChecker.getInstance(app).checkStarted = false;
        // FileProvider keeps the roots of an authority, with the folders of the test that first asked, in a static cache
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        SchemeRouter.handleRoute(app, "check_update", "{}");
        assertTrue(ServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketUpdateActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MarketUpdateActivity.class, next).setup();

        ShadowDialog.getLatestDialog().findViewById(R.id.update_bottom_layout).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        return Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
    }

    /** Whether the app opened the installer on an APK of its FileProvider. */
    private static boolean installerOpened() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                assertEquals("application/vnd.android.package-archive", i.getType());
                assertEquals("com.pelmebex.doubleball.provider", i.getData().getAuthority());
                return true;
            }
        }
        return false;
    }

    /**
     * The settings' update check finds a newer version in the server's update_conf: the update screen, its dialog's update
     * button starts the download service, and the downloaded APK (size and md5 as its name gives them) opens in the
     * installer through the FileProvider.
     */
    @Test
    public void settingsCheckDownloadsTheUpdateAndOpensTheInstaller() throws Exception {
        updateFrom(server.server().url() + APK, 0);
        assertTrue(ServerRule.await(UpdateCheckerTest::installerOpened));
    }

    /**
     * A forced update whose download fails (no server answers at its address) shows 下载失败，点击重试; once the file can
     * be had there, the retry downloads it and opens the installer.
     */
    @Test
    public void forcedUpdateRetryDownloadsAfterAFailedDownload() throws Exception {
        int port;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ServiceController<UpdateService> service = updateFrom("http://127.0.0.1:" + port + APK, 1);
        final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(ServerRule.await(() -> dialog.findViewById(R.id.failed_tv).isShown()));
        // a server at that address now sends the download on to the stand-in's
        HttpServer there = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        there.createContext("/", ex -> {
            ex.getResponseHeaders().set("Location", server.server().url() + ex.getRequestURI());
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        there.start();
        try {
            dialog.findViewById(R.id.failed_tv).performClick();
            service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
            assertTrue(ServerRule.await(UpdateCheckerTest::installerOpened));
        } finally {
            there.stop(0);
        }
    }

    /** A download address whose name gives no size: the dialog shows the progress and, once downloaded, its update button again. */
    @Test
    public void downloadWhoseNameGivesNoSizeShowsItsProgress() throws Exception {
        updateFrom(server.server().url() + "/download/app-9.9.apk", 0);
        final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(ServerRule.await(() -> dialog.findViewById(R.id.update_layout).isShown()));
    }

    @Test
    public void gatesKeepTheScreenClosed() throws Exception {
        // not newer
        assertNull(check(conf(100, "[]", 100)));
        // another channel only
        SysInfo.channel = "store_a";
        assertNull(check(conf(101, "[\"store_b\"]", 100)));
        // this device drew 42 for version 102: out at 30 %, in from 42 %
        PrefsHelper.getInstance().putString("lastUpdatePercentVersionKey", "102");
        PrefsHelper.getInstance().putInt("102", 42);
        assertNull(check(conf(102, "[\"all\"]", 30)));
        assertEquals(MarketUpdateActivity.class.getName(), check(conf(102, "[\"all\"]", 42)).getComponent().getClassName());
    }
}
