/*
 * Covers the comments tab of the message center against the stub server. Each test inserts a post
 * authored by the signed-in user and a comment message pointing at it with the commenter as
 * act_user. It then opens MessageCenterFragment at position 0 and waits for the "name : content"
 * line. The second test opens the tab signed out, picks the LoginActivity request out of the
 * started-for-result queue, signs in and seeds data, then feeds RESULT_OK back so the tab reloads.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Map;

import mango.common.navigation.FragmentSpec;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** The message center (opened as SchemeRouter.openMessageCenter / PushManager do) lists comments on my posts. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterFragmentTest {

    @BeforeClass
    public static void startServer() {
        // The stub server starts once for the class; the per-test rule below gives each test its
        // own state on it.
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theCommentsTabListsWhoCommentedOnMyPost() throws Exception {
        State.User me = FragmentTestSupport.signIn(server.state(), "13800000105");
        // The author map reuses the signed-in user's id and name, which is what makes the post "my
        // post" for the message below.
        Map<String, Object> author = Call.obj("id", me.id, "name", me.name, "icon", "", "v_tag", 0);
        // insert returns the stored row, and its id is read below to link the comment to this
        // post.
        Map<String, Object> post = server.state().table("posts").insert(Call.obj("content", "双色球看好红球07", "user", author,
                "publish_time", System.currentTimeMillis(), "comment_count", 1, "thumb_up_count", 0, "state", 1));
        Map<String, Object> commenter = Call.obj("id", 999, "name", "老王", "icon", "", "v_tag", 0);
        // create_time is in seconds (milliseconds / 1000) while the publish_time fields stay in
        // milliseconds.
        server.state().table("messages").insert(Call.obj("user_id", me.id, "type", "comment", "is_read", false,
                "title", "评论了你的帖子", "content", "我也看好", "create_time", System.currentTimeMillis() / 1000, "state", 1,
                "url", "", "act_user", commenter, "message", post, "comment", Call.obj("content", "我也看好",
                        "message_id", post.get("id"), "publish_time", System.currentTimeMillis(), "user", commenter)));

        Activity activity = FragmentTestSupport.open(new FragmentSpec(MessageCenterFragment.class).putIntArg("position", 0));

        // Each comment row reads as commenter name, " : ", then the comment text.
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "老王 : 我也看好")));
    }

    /** Opened signed out, the comments tab asks for a login; signed in there, its list loads. */
    @Test
    public void signingInFromTheCommentsTabLoadsItsList() throws Exception {
        Activity activity = FragmentTestSupport.open(new FragmentSpec(MessageCenterFragment.class).putIntArg("position", 0));
        // A one-element array holds the match because the lambda cannot assign a local variable.
        org.robolectric.shadows.ShadowActivity.IntentForResult[] login = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        assertTrue(ServerRule.await(() -> {
            // Each poll drains every pending started-for-result intent and keeps the LoginActivity
            // one; other requests are dropped.
            for (org.robolectric.shadows.ShadowActivity.IntentForResult i; (i = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if (com.pelmebex.login.LoginActivity.class.getName().equals(i.intent.getComponent().getClassName())) login[0] = i;
            }
            return login[0] != null;
        }));

        // Signing in and seeding the data both happen before the result arrives, so the reload it
        // triggers finds the comment.
        State.User me = FragmentTestSupport.signIn(server.state(), "13800000125");
        Map<String, Object> post = server.state().table("posts").insert(Call.obj("content", "大乐透看好后区12",
                "user", Call.obj("id", me.id, "name", me.name, "icon", "", "v_tag", 0),
                "publish_time", System.currentTimeMillis(), "comment_count", 1, "thumb_up_count", 0, "state", 1));
        Map<String, Object> commenter = Call.obj("id", 998, "name", "老李", "icon", "", "v_tag", 0);
        server.state().table("messages").insert(Call.obj("user_id", me.id, "type", "comment", "is_read", false,
                "title", "评论了你的帖子", "content", "跟一注", "create_time", System.currentTimeMillis() / 1000, "state", 1,
                "url", "", "act_user", commenter, "message", post, "comment", Call.obj("content", "跟一注",
                        "message_id", post.get("id"), "publish_time", System.currentTimeMillis(), "user", commenter)));
        // Delivering RESULT_OK for the captured login intent acts as the login screen returning,
        // which is what makes the tab load its list.
        org.robolectric.Shadows.shadowOf(activity).receiveResult(login[0].intent, Activity.RESULT_OK, null);

        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "老李 : 跟一注")));
    }
}
