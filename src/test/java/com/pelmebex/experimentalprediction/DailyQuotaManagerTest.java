package com.pelmebex.experimentalprediction;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The free-view quota of free experts' numbers (ItemCurrentForecastFragment, PredictionInfoFragment): none until a
 * share succeeds, then five different experts a day; an expert already opened stays open; a new day starts at none.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyQuotaManagerTest {

    /** The quota is a singleton over the preferences of the application it first saw: bind it to this test's one. */
    @Before
    public void freshQuota() throws Exception {
        Constructor<DailyQuotaManager> create = DailyQuotaManager.class.getDeclaredConstructor();
        create.setAccessible(true);
        Field instance = DailyQuotaManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, create.newInstance());
    }

    @Test
    public void quotaStartsEmptyAShareGivesFiveADayAndANewDayEmptiesIt() {
        DailyQuotaManager quota = DailyQuotaManager.getInstance();
        assertFalse(quota.tryView("shuangseqiu", "2024151", "2001"));

        quota.markViewed();
        for (int master = 2001; master <= 2005; master++) {
            assertTrue(quota.tryView("shuangseqiu", "2024151", String.valueOf(master)));
        }
        assertTrue(quota.tryView("shuangseqiu", "2024151", "2003"));
        assertFalse(quota.tryView("shuangseqiu", "2024151", "2006"));

        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).edit()
                .putLong("cur_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        assertFalse(quota.tryView("shuangseqiu", "2024152", "2001"));
        assertFalse(quota.tryView("shuangseqiu", "2024152", "2001"));
        quota.markViewed();
        assertTrue(quota.tryView("shuangseqiu", "2024152", "2001"));
    }
}
