/*
 * Covers push delivery through the app's PushManager and the Getui SDK's
 * com.igexin.sdk.PushManager. The first test checks that the client id is reported once at app
 * start. The second checks that a delivered JSON payload becomes a system notification. The third
 * follows a notification's url field: the tap's saved intent opens MainActivity, started intents
 * are drained until SpecialistActivity appears, and that screen must show the other user's name
 * loaded from the server.
 */
package com.pelmebex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pelmebex.activity.SpecialistActivity;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.doubleball.MainActivity;
import com.pelmebex.login.LoginActivity;

import com.pelmebex.core.util.PrefsHelper;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import testsupport.ServerRule;

/**
 * Push: a pass-through payload from the Getui stand-in reaches GetuiIntentService and shows its notification;
 * a function push's app URI opens its screen through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDeliveryTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void clientIdIsReportedOnce() throws Exception {
        // The app start (DoubleBallApplication.onCreate) already turned push on.
        ServerRule.await(() -> "getui-client-id".equals(PrefsHelper.getInstance().getStringOrDefault("push_client_id", "")));
        // The await above only polls; this assertion is what fails the test if the id never
        // reached prefs.
        assertEquals("getui-client-id", PrefsHelper.getInstance().getStringOrDefault("push_client_id", ""));
        // Exactly one push row of kind online means the id went to the server once, at start-up.
        assertEquals(1, server.state().table("push").where(r -> "online".equals(r.get("kind"))).size());
        // The same id again is not reported a second time.
        PushManager.getInstance().reportClientId(RuntimeEnvironment.getApplication(), "getui-client-id");
        assertEquals(1, server.state().table("push").where(r -> "online".equals(r.get("kind"))).size());
    }

    @Test
    public void pushedTextBecomesANotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // deliverMessage hands raw pass-through JSON to the app, where v is the protocol version
        // and type 2 is parsed as a TextPushMessage.
        com.igexin.sdk.PushManager.deliverMessage(context,
                "{\"v\":1,\"type\":2,\"id\":11,\"key\":\"k-delivery\",\"title\":\"开奖提醒\",\"content\":\"双色球已开奖\"}");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting the notification can lag the delivery, so the list is polled before index 0 is
        // read.
        ServerRule.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("开奖提醒", shadowOf(n).getContentTitle().toString());
    }

    @Test
    public void theMyProfilePushOpensTheProfile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
        // A second server user, whose id goes into the my_profile URL below, so the opened profile
        // is not the signed-in user's.
        State.User other = server.state().login("13700000002");
        other.name = "彩友丙";
        com.igexin.sdk.PushManager.deliverMessage(context, "{\"v\":1,\"type\":4,\"id\":12,\"key\":\"k-profile\",\"title\":\"新的关注\","
                + "\"content\":\"看看TA的主页\",\"url\":\"wangcai://com.pelmebex.doubleball/my_profile?id=" + other.id + "&tab=0\"}");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(ServerRule.await(() -> !shadowOf(nm).getAllNotifications().isEmpty()));

        // the user taps it
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), context.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tap).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // MainActivity can start other activities first, so started intents are drained until the
        // one for SpecialistActivity.
        while (!SpecialistActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        org.robolectric.android.controller.ActivityController<SpecialistActivity> screen = Robolectric.buildActivity(SpecialistActivity.class, next).setup();
        // The name arrives only after a server fetch, so the text view is polled.
        assertTrue(ServerRule.await(() -> "彩友丙".equals(((TextView) screen.get().findViewById(R.id.userName)).getText().toString())));
        screen.pause().stop().destroy(); // ends their subscriptions to the app-wide bus
        main.pause().stop().destroy();
    }
}
