/*
 * Checks that AdConfigParser turns the ad config bundled in the app's assets into an AdConfig, and
 * how it handles vip removal and bad input. Each test parses a fresh JSONObject from
 * shippedConfig, so the entries one test adds or removes never reach another. Vip removal is
 * driven by the static fields canRemove and expireTime. Those fields are shared by every parse in
 * the JVM, so the tests set them just before parse() and resetVip clears them after each test. The
 * checks cover the format version, the concrete position subclass each app position becomes,
 * aliases sharing one object, refusal of a newer format, dropping of unknown platforms and display
 * types, and the JSONException for a missing dynamic-library.
 */
package main.com.advertisement.uniad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.common.NetworkUtil;

import main.com.advertisement.uniad.core.config.AdConfig;
import main.com.advertisement.uniad.core.config.AdPositionItem;
import main.com.advertisement.uniad.core.config.ControlledAppPosition;
import main.com.advertisement.uniad.core.config.MultiItemAppPosition;
import main.com.advertisement.uniad.core.config.RotatingItemAppPosition;
import main.com.advertisement.uniad.core.config.SingleItemAppPosition;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ad configuration the app loads at start: format version, vip removal, positions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdConfigParserTest {

    /**
     * Opens and parses the asset again on every call, so a caller may put into or remove from the
     * returned object without changing what the next call returns.
     */
    private static JSONObject shippedConfig() throws Exception {
        return new JSONObject(NetworkUtil.inputStreamToString(
                RuntimeEnvironment.getApplication().getAssets().open("com.pelmebex.doubleball.v3.json")));
    }

    /**
     * JUnit runs this even when a test fails, so a test that sets canRemove and a future
     * expireTime cannot make later parses in the same JVM drop vip entries.
     */
    @After
    public void resetVip() {
        AdConfigParser.canRemove = false;
        AdConfigParser.expireTime = 0;
    }

    @Test
    public void shippedConfigGivesThePositionsTheScreensName() throws Exception {
        // The casts below also check the concrete class the parser chose for each display type; a
        // wrong subclass fails with ClassCastException instead of an assertion.
        AdConfig config = new AdConfigParser(shippedConfig()).parse();

        assertEquals(3, config.version);
        MultiItemAppPosition splash = (MultiItemAppPosition) config.getDisplayConfig("kaiping");
        assertEquals("ratio", splash.displayType);
        WangcaiAdPosition splashAd = (WangcaiAdPosition) splash.displayConfigItemList.get(0).adPositionConfig;
        assertEquals("splash", splashAd.type);
        // type properties are copied onto the position
        assertEquals(1080, splashAd.loadingSize.width);
        assertTrue(config.getDisplayConfig("yu-ce-popup-hover") instanceof SingleItemAppPosition);
        // an alias shares its target's object
        assertSame(config.getDisplayConfig("home-popup-hover"), config.getDisplayConfig("me-popup-hover"));
        // assertSame compares identity, so the alias must resolve to its target's very instance,
        // not an equal copy.
        assertSame(config.getDisplayConfig("pay-reward-rotating"), config.getDisplayConfig("sign-reward-rotating-new"));
        assertEquals("app-start", ((ControlledAppPosition) config.getDisplayConfig("qidong-tanchuang")).occasion);
        assertEquals(3, ((MultiItemAppPosition) config.getDisplayConfig("lottery-home-icon"))
                .displayConfigItemList.get(0).displayPosition);
        // no vip removal: the rotating banner keeps both items
        assertEquals(2, ((RotatingItemAppPosition) config.getDisplayConfig("myzone-among-banner")).displayConfigItemList.size());
    }

    @Test
    public void vipEntriesAreDroppedOnlyWhileTheRemovalIsValid() throws Exception {
        AdConfigParser.canRemove = true;
        // expireTime is in seconds, so the current millis are divided by 1000 first; at a clock of
        // 1000 s this gives 4600, one hour ahead.
        AdConfigParser.expireTime = System.currentTimeMillis() / 1000 + 3600;
        AdConfig config = new AdConfigParser(shippedConfig()).parse();
        assertFalse(config.getAdPositionMap().containsKey("vip-banner"));
        RotatingItemAppPosition rotating = (RotatingItemAppPosition) config.getDisplayConfig("myzone-among-banner");
        // The banner keeps 1 of its 2 items, and the loop shows that the survivor is
        // wangcai-banner.
        assertEquals(1, rotating.displayConfigItemList.size());
        for (AdPositionItem item : rotating.displayConfigItemList) {
            assertEquals("wangcai-banner", item.adPositionConfig.name);
        }

        // One second in the past counts as expired even though canRemove is still true, so
        // vip-banner comes back.
        AdConfigParser.expireTime = System.currentTimeMillis() / 1000 - 1;
        config = new AdConfigParser(shippedConfig()).parse();
        assertTrue(config.getAdPositionMap().containsKey("vip-banner"));
    }

    @Test
    public void newerFormatIsRefusedAndBadEntriesAreDropped() throws Exception {
        JSONObject json = shippedConfig();
        // Version 4 is one above the 3 the shipped file declares; the parser returns null for it
        // rather than throwing.
        json.put("format-version", 4);
        assertNull(new AdConfigParser(json).parse());

        json = shippedConfig();
        // The unknown platform drops baidu-x. The app position "bad" refers to it and is dropped
        // too. "odd" has an unknown display-type and is dropped. The rest of the config still
        // parses, as the kaiping check shows.
        json.getJSONArray("ad-position").put(new JSONObject("{\"name\":\"baidu-x\",\"platform\":\"unknown\",\"type\":\"banner\"}"));
        json.getJSONArray("app-position").put(new JSONObject("{\"name\":\"bad\",\"display-type\":\"refer-ad-position\",\"refer-to\":\"baidu-x\"}"));
        json.getJSONArray("app-position").put(new JSONObject("{\"name\":\"odd\",\"display-type\":\"carousel\"}"));
        AdConfig config = new AdConfigParser(json).parse();
        assertFalse(config.getAdPositionMap().containsKey("baidu-x"));
        assertNull(config.getDisplayConfig("bad"));
        assertNull(config.getDisplayConfig("odd"));
        assertTrue(config.getDisplayConfig("kaiping") != null);

        // The bad entries are still in json, so only the missing key is tested here. If parse
        // succeeded, fail's AssertionError is not a JSONException and would escape the catch.
        json.remove("dynamic-library");
        try {
            new AdConfigParser(json).parse();
            fail("a config without dynamic-library must not parse");
        } catch (JSONException expected) {
        }
    }
}
