/*
 * Checks the static lottery tables in TrendUtil and the text CacheUtils builds from picked
 * numbers. Running with a plain Application keeps the app's own application class from running.
 * The tests need no activity or server.
 */
package com.pelmebex.common.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelmebex.common.trendv2.CacheUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The trend menus' lottery rules: code and type, the family that picks a lottery's toolbox, and the picked numbers' text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrendUtilTest {

    @Test
    public void codesMapToTheirTypesAndBack() {
        // Each code must survive the trip code → type → code unchanged.
        for (String code : new String[]{"shuangseqiu", "daletou", "fucai3d", "qilecai", "jinuo", "jiangxi_n11x5", "beijing_kuai3"}) {
            assertEquals(code, TrendUtil.getLotteryCode(TrendUtil.getLotteryType(code)));
        }
        assertEquals("双色球", TrendUtil.getLotteryName("shuangseqiu"));
        // a 3D is both a digit and a red-ball lottery; the double-colour ball is only the latter
        assertTrue(TrendUtil.isDigitCode("fucai3d") && TrendUtil.isRedBlueCode("fucai3d"));
        assertFalse(TrendUtil.isDigitCode("shuangseqiu"));
    }

    @Test
    public void familiesSplitNationalLocalQuickAndSportsLotteries() {
        // A national lottery is not also counted as local.
        assertTrue(TrendUtil.isMainLottery("daletou"));
        assertFalse(TrendUtil.isLocalLottery("daletou"));
        assertTrue(TrendUtil.isElevenFiveLottery("shandong_11yunduojin"));
        assertTrue(TrendUtil.isQuickLottery("jiangxi_n11x5"));
        // A kuai3 lottery is also counted as quick.
        assertTrue(TrendUtil.isKuai3Lottery("jiangsu_laokuai3") && TrendUtil.isQuickLottery("jiangsu_laokuai3"));
        assertTrue(TrendUtil.isShiShiCaiLottery("chongqing_shishicai"));
        assertTrue(TrendUtil.isPk10Lottery("beijing_pkshi"));
        // Beijing keno draws all day; the national keno (jinuo) daily
        assertTrue(TrendUtil.isQuickLottery("beijing_kuaile8"));
        assertFalse(TrendUtil.isQuickLottery("jinuo"));
        assertTrue(TrendUtil.isSportsLottery("renxuan9chang"));
        assertTrue(TrendUtil.isLocalLottery("huadong_fucai15x5"));
        // Sharing is decided per code: qixingcai allows it, the local 15x5 does not.
        assertTrue(TrendUtil.isShareSupported("qixingcai"));
        assertFalse(TrendUtil.isShareSupported("huadong_fucai15x5"));
    }

    @Test
    public void pickedNumbersCopyZoneByZone() {
        List<List<String>> picked = new ArrayList<>();
        picked.add(Arrays.asList("01", "05", "12"));
        // This empty middle zone is expected to add neither numbers nor a second "+".
        picked.add(new ArrayList<String>());
        picked.add(Arrays.asList("07"));
        // Numbers within a zone are joined by commas and zones by "+".
        assertEquals("01,05,12+07", CacheUtils.formatList(picked));
        // No zones at all give an empty string.
        assertEquals("", CacheUtils.formatList(new ArrayList<List<String>>()));
    }
}
