package main.com.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ExecutorHolder;

import java.time.Duration;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The splash ad: the launcher shows the "kaiping" house ad of the ad config with its skip countdown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UniAdSplashActivityTest {

    @Test
    public void showsTheSplashAdWithItsSkipCountdown() throws Exception {
        // no splash shown in the last minute in this process (another test may have shown one)
        java.lang.reflect.Field last = UniAdSplashActivity.class.getDeclaredField("LastDisplayTime");
        last.setAccessible(true);
        last.setLong(null, 0L);

        Application app = RuntimeEnvironment.getApplication();
        // as DoubleBallApplication does at start: the config from the app's asset, no network
        ExecutorHolder.init(app);
        AdManager.getInstance().updateAdvertisementConfig(false, true, null, app);
        assertTrue(AdManager.getInstance().isReady());

        ActivityController<UniAdSplashActivity> controller = Robolectric.buildActivity(UniAdSplashActivity.class).setup();
        UniAdSplashActivity splash = controller.get();
        AdvertisementFrameLayout container = splash.findViewById(R.id.splash_ad_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof ImageView);

        // the house ad's image loads: the default splash gives way and the 5 s countdown runs
        for (int i = 0; i < 50 && splash.findViewById(R.id.ivSplashDefault).getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(View.GONE, splash.findViewById(R.id.ivSplashDefault).getVisibility());
        // the countdown shows "点击跳过 5"; skipping ends the splash at once
        TextView skip = splash.findViewById(R.id.skip_view_custom);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("点击跳过 5", skip.getText().toString());
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
