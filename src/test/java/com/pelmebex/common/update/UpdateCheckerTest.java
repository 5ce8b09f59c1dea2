package com.pelmebex.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update check (J37) on the settings' update_conf: newer version, channel and staged rollout gates. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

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

    @Test
    public void aNewerVersionOpensTheUpdateScreen() throws Exception {
        Intent next = check(conf(101, "[]", 100));
        assertEquals(MarketUpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, new JSONObject(next.getStringExtra("jsonString")).getInt("versionCode"));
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
