/*
 * Checks where LotteryConfigManager's static config map comes from at start. With the cached file
 * deleted, loadConfig fills the map from the bundled asset on another thread, so the first test
 * polls for it. With a cache file written first, the second test asserts right after loadConfig
 * returns, so it expects the cached copy to be read within the call. That copy's single entry then
 * replaces the bundled ten.
 */
package com.pelmebex.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelmebex.common.lotteryopen.lotteryconfig.RedBlueConfig;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lottery configs at start: the cached server copy, else the bundled updateconfig.txt. */
@RunWith(RobolectricTestRunner.class)
public class LotteryConfigManagerTest {

    /** The configs are static: the next test's start loads its own, as a fresh process would. */
    @After
    public void forgetTheConfigs() {
        LotteryConfigManager.lotteryConfigs = null;
    }

    @Test
    public void theBundledConfigsLoadWhenNothingIsCached() throws Exception {
        // Deleting the cached copy under the files directory leaves only the bundled asset for
        // loadConfig to read.
        FileUtil.deleteFile(RuntimeEnvironment.getApplication().getFilesDir() + "/__cfg_lk_1312", true);
        // Cleared here as well as in the @After method because the polling loop below waits for
        // this field to leave null.
        LotteryConfigManager.lotteryConfigs = null;
        LotteryConfigManager.loadConfig(RuntimeEnvironment.getApplication());
        // the asset is read on an io thread
        for (int i = 0; i < 100 && LotteryConfigManager.lotteryConfigs == null; i++) {
            // Up to 100 sleeps of 50 ms, about five seconds, ending as soon as the map is set; a
            // map still null after that fails the assertNotNull below.
            Thread.sleep(50);
        }
        assertNotNull(LotteryConfigManager.lotteryConfigs);
        assertTrue(LotteryConfigManager.lotteryConfigs.get("shuangseqiu") instanceof RedBlueConfig);
        // The bundled asset holds ten lotteries, and sendAwardList is expected to put shuangseqiu
        // first.
        assertEquals(10, LotteryConfigManager.lotteryConfigs.size());
        assertEquals("shuangseqiu", LotteryConfigManager.sendAwardList.get(0).title);
    }

    @Test
    public void aCachedServerCopyWins() {
        // The cache holds a single fucai3d entry, so a map of size one shows the cached copy was
        // used instead of the bundled set.
        FileUtil.writeCacheFile("__cfg_lk_1312", ("{\"data\":[{\"key\":\"fucai3d\",\"name\":\"福彩3D\",\"style\":\"string\","
                + "\"openinfo\":\"每日\",\"timeformat\":\"yyyy-MM-dd\"}]}").getBytes());
        LotteryConfigManager.loadConfig(RuntimeEnvironment.getApplication());
        assertEquals(1, LotteryConfigManager.lotteryConfigs.size());
        assertNotNull(LotteryConfigManager.lotteryConfigs.get("fucai3d"));
    }
}
