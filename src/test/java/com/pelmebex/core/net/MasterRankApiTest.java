/*
 * Inserts comment messages into the server state and asks MasterRankApi for the unread count,
 * first with no signed-in user, then with User.sCurrentUserLogin built from the server's own
 * login. The count must follow the session: 0 without it, the account's two unread with it.
 */
package com.pelmebex.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.RequestManager;
import java.util.HashMap;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubserver.State;
import testsupport.ServerRule;

/** A MasterRankApi request as the home tab's message tip makes it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MasterRankApiTest {

    @Rule public ServerRule server = new ServerRule();

    @Before
    public void queue() {
        // RequestManager gets the application before each test, ahead of any request.
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        // The signed-in user is static; clearing it keeps it from reaching the next test.
        User.sCurrentUserLogin = null;
    }

    /**
     * Adds one "comment" row to the server's messages table for that user with the given read
     * flag.
     */
    private void message(int userId, boolean read) {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("user_id", userId);
        row.put("type", "comment");
        row.put("is_read", read);
        server.state().table("messages").insert(row);
    }

    private int unreadCount() throws Exception {
        final ApiManagerTest.Recorder recorder = new ApiManagerTest.Recorder();
        MasterRankApi.getInstance().loadMessageCount(3, recorder, "all");
        // Waits for either callback, so a failed request shows in the errors check instead of as a
        // timeout.
        assertTrue(ServerRule.await(() -> !recorder.successes.isEmpty() || !recorder.errors.isEmpty()));
        assertTrue(recorder.errors.isEmpty());
        // The success result is the reply object; its data field holds the count.
        return ((JSONObject) recorder.successes.get(0)[1]).getInt("data");
    }

    @Test
    public void theSessionOfTheSignedInUserGoesWithTheRequest() throws Exception {
        State.User account = server.state().login("13800000001");
        message(account.id, false);
        message(account.id, false);
        message(account.id, true);

        // No user is signed in, so none of the account's messages is counted.
        assertEquals(0, unreadCount());

        User user = new User();
        // id, sid and token come from the server's login so the server can match the session.
        user.id = String.valueOf(account.id);
        user.sessionId = account.sid;
        user.token = account.token;
        User.sCurrentUserLogin = user;
        // The two unread rows count; the read one does not.
        assertEquals(2, unreadCount());
    }
}
