/*
 * Calls PushManager's steps directly. parseMessage turns JSON into a typed message or null, and
 * dispatchMessage acts on it with the application context. A key history kept by the singleton
 * suppresses repeated keys. Notifications are read through the shadow NotificationManager. The
 * tests also check that handleUri starts MultiTabActivity and that a comment message stores its
 * unread count in prefs.
 */
package com.pelmebex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.push.message.PushMessageBase;
import com.pelmebex.push.message.TextPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mango.common.navigation.MultiTabActivity;

/** Push payloads: parsed by protocol version and type, dispatched by type, deduplicated by key. */
@RunWith(RobolectricTestRunner.class)
public class PushDispatchTest {

    /**
     * Builds a protocol-1 payload with id 7. extra is spliced before the closing brace and must
     * start with a comma: payload(2, "k1", ",\"title\":\"t\"") gives
     * {"v":1,"type":2,"id":7,"key":"k1","title":"t"}.
     */
    private static String payload(int type, String key, String extra) {
        return "{\"v\":1,\"type\":" + type + ",\"id\":7,\"key\":\"" + key + "\"" + extra + "}";
    }

    @Test
    public void parsesOnlyProtocolOneAndKnownTypes() throws Exception {
        // Version 2, and type 5 under version 1, both yield null instead of a message.
        assertNull(PushManager.parseMessage("{\"v\":2,\"type\":2}"));
        assertNull(PushManager.parseMessage("{\"v\":1,\"type\":5}"));
        PushMessageBase msg = PushManager.parseMessage(payload(2, "k1", ",\"title\":\"开奖\",\"content\":\"双色球\""));
        assertTrue(msg instanceof TextPushMessage);
        assertEquals("开奖", ((TextPushMessage) msg).title);
    }

    @Test
    public void showsTextOnceAndCleansAll() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PushManager pm = PushManager.getInstance();
        String json = payload(2, "dup-key", ",\"title\":\"t\",\"content\":\"c\"");

        pm.dispatchMessage(PushManager.parseMessage(json), context);
        // The same key twice gives one notification, because the second dispatch finds the key
        // already recorded.
        pm.dispatchMessage(PushManager.parseMessage(json), context);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertTrue(pm.isKeyReceived("dup-key"));

        // Type 99999 removes the notification shown above, leaving none.
        pm.dispatchMessage(PushManager.parseMessage(payload(99999, "clean", ",\"notificationId\":0")), context);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void aKeyInsideAnEarlierKeyIsStillNew() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PushManager pm = PushManager.getInstance();
        pm.dispatchMessage(PushManager.parseMessage("{\"v\":1,\"type\":2,\"id\":21,\"key\":\"draw-123\",\"title\":\"t\",\"content\":\"c\"}"), context);
        // draw-12 is a prefix of draw-123; two notifications prove keys are compared whole.
        pm.dispatchMessage(PushManager.parseMessage("{\"v\":1,\"type\":2,\"id\":22,\"key\":\"draw-12\",\"title\":\"t\",\"content\":\"c\"}"), context);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void withThePredictionSettingOtherLinksStillReachTheRouter() {
        Context context = RuntimeEnvironment.getApplication();
        // With this prefs flag on, a URI other than a prediction link must still start
        // MultiTabActivity through the router.
        PrefsHelper.getInstance().putBoolean(SysInfo.IS_PREVIOUS_SHOW_PREDICTION, true);
        PushManager.handleUri(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("wangcai://com.pelmebex.doubleball/open_lottery_history?lottery_key=shuangseqiu")), false);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MultiTabActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void commentMessageStoresUnreadCount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PushManager.getInstance().dispatchMessage(
                PushManager.parseMessage(payload(1000, "c1", ",\"unreadCount\":3,\"title\":\"评论\"")), context);
        // unreadCount 3 from the type 1000 payload lands in prefs under key_msg_tip.
        assertEquals(3, PrefsHelper.getInstance().getInt("key_msg_tip"));
    }

    @Test
    public void keyHistoryKeepsAtMostTwentyKeys() {
        PushManager pm = PushManager.getInstance();
        // Records key100 through key120 in order, 21 keys. With room for twenty, the oldest,
        // key100, falls out and the newest stays.
        for (int i = 0; i < 21; i++) {
            pm.recordReceivedKey("key" + (100 + i));
        }
        assertTrue(pm.isKeyReceived("key120"));
        assertTrue(!pm.isKeyReceived("key100"));
    }
}
