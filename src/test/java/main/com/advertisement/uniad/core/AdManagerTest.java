/*
 * Checks that AdManager shows an ad at a named app position and reports it to the caller's
 * listener. Before each test the bundled asset config is loaded and a plain resumed Activity is
 * built. Listener callbacks are recorded as strings by Recorder and compared as a whole list, so
 * the callback order is checked. The main looper is idled or polled because the work is posted
 * there. One test switches to the config the server serves and reads the server's ad_logs table.
 * The apisdk tests build an ApiAdPosition by hand and go through createAdHandler and loadAndShow
 * instead of showAd.
 */
package main.com.advertisement.uniad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.common.ExecutorHolder;

import java.util.ArrayList;
import java.util.List;

import com.dorvabex.api.ui.activity.RewardVideoActivity;

import main.com.advertisement.uniad.apisdk.ApiAdPosition;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.Size;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import testsupport.ServerRule;

/** Showing an ad at a position the screens name: through the app's handlers to its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {

    /**
     * Each callback appends one string, so a whole run is checked with events.toString(), for
     * example "[show p name]". onAdShow also records adPosition.name, so the test sees which ad
     * position served the app position.
     */
    static class Recorder implements IRewardAdListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdError(String position, String platform, String error, AdPosition adPosition) {
            events.add("error " + position);
        }

        @Override
        public void onAdShow(String position, AdPosition adPosition, View view) {
            events.add("show " + position + " " + adPosition.name);
        }

        @Override
        public void onAdClick(String position, AdPosition adPosition, View view) {
            events.add("click " + position);
        }

        @Override
        public void onAdClose(String position) {
            events.add("close " + position);
        }

        @Override
        public void onAdReward(String position, boolean verified, int amount, String name, Object extra) {
            events.add("reward " + position + " " + verified + " " + amount + " " + name);
        }
    }

    @Rule
    public ServerRule server = new ServerRule();

    private Activity activity;

    /**
     * Uses the same calls as the splash test for the bundled config. The ExecutorHolder is set up
     * before the config update, and that update runs again before every test, so a test that
     * loaded the remote config does not leave it in place.
     */
    @Before
    public void loadConfig() {
        Application app = RuntimeEnvironment.getApplication();
        ExecutorHolder.init(app);
        AdManager.getInstance().updateAdvertisementConfig(false, true, null, app);
        // setup() takes the activity through create, start and resume, so it can show dialogs and
        // start other activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void rewardVideoReportsTheRewardToTheAppsListener() {
        Recorder listener = new Recorder();
        // as PayFragment / MyZoneFragment do: a full-screen ad, so no container
        AdManager.getInstance().showAd("sign-reward-rotating-new", listener, new AdContext(activity, null));
        // The whole sequence is delivered by one idle: show with the toutiao-reward position, a
        // verified reward of 1 "score", then close.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[show sign-reward-rotating-new toutiao-reward, reward sign-reward-rotating-new true 1 score, "
                + "close sign-reward-rotating-new]", listener.events.toString());
    }

    @Test
    public void bannerGoesIntoTheScreensContainer() {
        Recorder listener = new Recorder();
        // Built without a parent. The checks below show that AdManager adds exactly one child and
        // sets the container's ratio.
        AdvertisementFrameLayout container = new AdvertisementFrameLayout(activity);
        AdManager.getInstance().showAd("myzone-bottom-banner", listener, new AdContext(activity, container));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, container.getChildCount());
        assertTrue(container.isRatioSet());
        assertEquals("[show myzone-bottom-banner toutiao-banner]", listener.events.toString());

        Recorder unknown = new Recorder();
        // An unknown position produces no callback at all, not even onAdError, so the recorder
        // stays empty.
        AdManager.getInstance().showAd("no-such-position", unknown, new AdContext(activity, container));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, unknown.events.size());
    }

    @Test
    public void configFromTheServerLogsShowAndClick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as JobManager refreshes it: the remote config, whose log-url points at the ad log
        AdManager.getInstance().updateAdvertisementConfig(false, false, server.server().url() + "/ads/config/", app);
        AdvertisementFrameLayout container = new AdvertisementFrameLayout(activity);
        AdManager.getInstance().simpleSetup("myzone-bottom-banner", container, activity);
        shadowOf(Looper.getMainLooper()).idle();
        container.getChildAt(0).performClick();

        // The logs arrive on other threads. await idles the main looper and polls for up to 30 s
        // until there are at least two rows.
        assertTrue(ServerRule.await(() -> server.state().table("ad_logs").rows.size() >= 2));
        List<Map<String, Object>> logs = server.state().table("ad_logs").rows;
        List<String> kinds = new ArrayList<>();
        for (Map<String, Object> log : logs) {
            kinds.add((String) log.get("kind"));
            assertEquals("myzone-bottom-banner", log.get("position"));
            assertEquals("toutiao", log.get("platform"));
            assertEquals("900000001", log.get("pid"));
        }
        // Sorted, because the show and click rows may land in either order.
        java.util.Collections.sort(kinds);
        assertEquals("[click, show]", kinds.toString());
    }

    @Test
    public void startPopupShowsOnceAndOpensItsPageOnClick() {
        Recorder listener = new Recorder();
        AdContext context = new AdContext(activity, null);
        // as JobManager does at app start
        context.occasion = "app-start";
        // The occasion matches the one the parser test reads from this position's config
        // ("app-start"), so the popup is shown as a dialog at once.
        AdManager.getInstance().showAd("qidong-tanchuang", listener, context);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("[show qidong-tanchuang wangcai-popup]", listener.events.toString());

        // Clicking the image dismisses the dialog and starts a page with action action.load.url
        // for the configured address.
        dialog.findViewById(main.com.advertisement.R.id.image).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("action.load.url", page.getAction());
        assertEquals("https://promo.example/popup", page.getDataString());
        assertTrue(!dialog.isShowing());

        // within the configured min-interval it is not shown again, nor on another occasion
        AdManager.getInstance().showAd("qidong-tanchuang", listener, context);
        context.occasion = "any-page";
        AdManager.getInstance().showAd("qidong-tanchuang", listener, context);
        // The latest dialog is still the first one, so neither later call created a dialog: one is
        // blocked by the min-interval, the other by the different occasion.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void apiSdkFeedAdComesFromItsService() throws Exception {
        // an "apisdk" position (the dorvabex SDK, TongChengBao API) served through its handler
        ApiAdPosition position = new ApiAdPosition("api-feed", "apisdk", "feed", "app-1", "slot-1", null);
        // These fields select the TongChengBao API and its ids; loadingSize gives the requested
        // 600×300 size.
        position.api = "TongChengBao";
        position.pid = "pid-1";
        position.mid = "mid-1";
        position.loadingSize = new Size(600, 300);
        AdvertisementFrameLayout container = new AdvertisementFrameLayout(activity);
        activity.setContentView(container);
        final Recorder listener = new Recorder();
        // "feed-multi" is the app position name that the listener receives, while "api-feed" is
        // the ad position's own name.
        loadAndShow(AdManager.getInstance().createAdHandler(position, new AdContext(activity, container)), "feed-multi", container, listener);

        // the reply is rendered when the container is next laid out (a screen does that often)
        for (int i = 0; i < 250 && listener.events.isEmpty(); i++) {
            // The reply is only rendered on a layout pass, so each of up to 250 rounds asks for
            // one, idles the looper 20 ms and sleeps 20 ms for the server's threads.
            container.requestLayout();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("[show feed-multi api-feed]", listener.events.toString());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void apiSdkRewardVideoTellsTheListenerOfAClickOnItsButton() throws Exception {
        // an "apisdk" reward video (the dorvabex SDK, RuiShi API): its screen plays the ad that the service bids
        final Recorder listener = new Recorder();
        RewardVideoActivity screen = openApiRewardVideo("slot-2", "pid-2", listener);

        // A click on the SDK screen's go button reaches the listener as onAdClick with the app
        // position name passed to loadAndShow.
        screen.findViewById(com.dorvabex.api.R.id.btnGo).performClick();
        assertTrue(listener.events.contains("click pay-reward-rotating"));
    }

    @Test
    public void apiSdkDownloadAdReportsTheStartOfItsDownload() throws Exception {
        // a RuiShi reward video whose ad is an app download: its click URL answers the download link and click id
        RewardVideoActivity screen = openApiRewardVideo("slot-3", "download-3", new Recorder());

        // the SDK takes one click a second
        Thread.sleep(1000);
        // The wait above lets this click through the SDK's one-click-a-second limit; the click
        // makes the SDK call the ad's click URL and log a download start.
        screen.findViewById(com.dorvabex.api.R.id.btnGo).performClick();
        assertTrue(ServerRule.await(() -> {
            // Locking the same object as the server's writer keeps the stream from reading the
            // rows list while a row is being added.
            synchronized (server.server()) { // the server adds rows under this lock
                return server.state().table("ad_logs").rows.stream().anyMatch(
                        log -> "dsp-downstart".equals(log.get("kind")) && "k-download-3".equals(log.get("clickid")));
            }
        }));
    }

    /** Loads a RuiShi reward video of the "apisdk" service at that slot, and opens its screen once the button shows. */
    private RewardVideoActivity openApiRewardVideo(String slot, String pid, Recorder listener) throws Exception {
        // No container is given further down, so the reward video is shown full screen through an
        // activity the handler starts.
        ApiAdPosition position = new ApiAdPosition("api-reward", "apisdk", "rewardvideo", "app-1", slot, null);
        position.api = "RuiShi";
        position.pid = pid;
        loadAndShow(AdManager.getInstance().createAdHandler(position, new AdContext(activity, null)), "pay-reward-rotating", null, listener);
        // Robolectric only records started activities, so the test builds RewardVideoActivity
        // itself from the recorded intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RewardVideoActivity screen = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        View bottom = screen.findViewById(com.dorvabex.api.R.id.bottomContainer);
        // The bottom container becomes visible only once the bid ad is ready, so the returned
        // screen has a clickable button.
        assertTrue(ServerRule.await(() -> bottom.getVisibility() == View.VISIBLE));
        return screen;
    }

    /** Loads one ad through the handler and shows it at the position, as AdManager does. */
    private static void loadAndShow(IAdHandler handler, final String position, final ViewGroup container, final Recorder listener) {
        // Requests exactly one ad and shows the first item loaded. A load error is recorded as
        // "load error …" in the same events list, so it shows up in the test's string comparison.
        handler.load(position, 1, new IAdLoadListener() {
            @Override
            public void onAdLoad(java.util.Collection items, AdPosition config, IAdHandler adHandler) {
                adHandler.show(position, items.iterator().next(), container, listener);
            }

            @Override
            public void onAdLoadError(String platform, String error, AdPosition config) {
                listener.events.add("load error " + error);
            }
        }, listener);
    }
}
