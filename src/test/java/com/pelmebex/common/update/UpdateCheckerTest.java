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

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.ServerRule;

/** The app update (J37): from the settings' check to the installer, and the check's version, channel and staged rollout gates. */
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

    /**
     * The settings' update check (route check_update) finds a newer version in the server's update_conf: the update
     * screen, its dialog's update button starts the download service, and the downloaded APK (size and md5 as its name
     * gives them) opens in the installer through the FileProvider.
     */
    @Test
    public void settingsCheckDownloadsTheUpdateAndOpensTheInstaller() throws Exception {
        JsonObject conf = server.state().settings.getAsJsonObject("update_conf");
        conf.addProperty("versionCode", SysInfo.clientVersionCode + 1);
        conf.addProperty("downloadUrl", server.server().url() + "/download/app-size-12-md5-85b449256d5e3b31906ff0e05c00bfee.apk");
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
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        assertTrue(ServerRule.await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            }
            return install[0] != null;
        }));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.pelmebex.doubleball.provider", install[0].getData().getAuthority());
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
