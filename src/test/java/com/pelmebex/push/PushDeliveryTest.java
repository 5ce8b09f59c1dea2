package com.pelmebex.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.pelmebex.core.util.PrefsHelper;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;

/** Push (J47): a pass-through payload from the Getui stand-in reaches GetuiIntentService and shows its notification. */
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
        assertEquals("getui-client-id", PrefsHelper.getInstance().getStringOrDefault("push_client_id", ""));
        assertEquals(1, server.state().table("push").where(r -> "online".equals(r.get("kind"))).size());
        // The same id again is not reported a second time.
        PushManager.getInstance().reportClientId(RuntimeEnvironment.getApplication(), "getui-client-id");
        assertEquals(1, server.state().table("push").where(r -> "online".equals(r.get("kind"))).size());
    }

    @Test
    public void pushedTextBecomesANotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        com.igexin.sdk.PushManager.deliverMessage(context,
                "{\"v\":1,\"type\":2,\"id\":11,\"key\":\"k-delivery\",\"title\":\"开奖提醒\",\"content\":\"双色球已开奖\"}");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ServerRule.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("开奖提醒", shadowOf(n).getContentTitle().toString());
    }
}
