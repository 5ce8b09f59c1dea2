/*
 * Puts a settings JSON under the cache key, calls loadSettings on the shared SettingManager and
 * checks shareTitle. A cached copy with formatVersion_1 of 1 is used; one with 2 is passed over
 * for the bundled setting.json.
 */
package com.pelmebex.core.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.pelmebex.core.util.CacheUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Online settings at start: the cached server copy, else the bundled setting.json. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingManagerTest {

    /**
     * A minimal settings body: online_conf with formatVersion_1 and appShareConfig.title, plus an
     * empty update_conf.
     */
    private static String settings(int formatVersion, String shareTitle) {
        return "{\"online_conf\":{\"formatVersion_1\":" + formatVersion
                + ",\"appShareConfig\":{\"title\":\"" + shareTitle + "\",\"message\":\"m\"}},\"update_conf\":{}}";
    }

    @Test
    public void aCachedCopyInTheKnownFormatWins() {
        Context context = RuntimeEnvironment.getApplication();
        CacheUtil.putCacheString(context, "__fnsc_c0013__", settings(1, "cached"));
        SettingManager.getInstance().loadSettings(context);
        assertEquals("cached", SettingManager.getInstance().shareTitle);
    }

    @Test
    public void anUnknownFormatFallsBackToTheBundledFile() {
        Context context = RuntimeEnvironment.getApplication();
        // Same key, format 2: the title expected is the bundled file's, not "newer format".
        CacheUtil.putCacheString(context, "__fnsc_c0013__", settings(2, "newer format"));
        SettingManager.getInstance().loadSettings(context);
        assertEquals("旺彩开奖", SettingManager.getInstance().shareTitle);
    }
}
