package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.pelmebex.core.R;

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

/** J29: a post's detail page (route goto_message_detail / MsgCenter open it with "ik_msgid"): like it and comment on it. */
@RunWith(RobolectricTestRunner.class)
public class CommunityParticularsFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void likingAndCommentingReachTheAuthor() throws Exception {
        State.User author = server.state().login("13800000107");
        FragmentTestSupport.signIn(server.state(), "13800000108");
        Map<String, Object> post = server.state().table("posts").insert(Call.obj("content", "大乐透后区看好05", "user",
                Call.obj("id", author.id, "name", author.name, "icon", "", "v_tag", 0), "publish_time", System.currentTimeMillis(),
                "comment_count", 0, "thumb_up_count", 0, "share_count", 0, "state", 1, "type", 0));
        post.put("id", String.valueOf(post.get("id")));
        Activity activity = FragmentTestSupport.open(new FragmentSpec(CommunityParticularsFragment.class)
                .putStringArg("ik_msgid", String.valueOf(post.get("id"))));
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "大乐透后区看好05")));

        activity.findViewById(R.id.flCommentIconLike).performClick();
        assertTrue(ServerRule.await(() -> server.state().table("likes").rows.size() == 1));
        assertEquals(1, post.get("thumb_up_count"));

        activity.findViewById(R.id.commentView).performClick();
        ((EditText) activity.findViewById(R.id.edit).findViewById(R.id.et_name)).setText("同意");
        activity.findViewById(R.id.edit).findViewById(R.id.enter).performClick();
        assertTrue(ServerRule.await(() -> server.state().table("comments").rows.size() == 1));
        assertEquals("同意", server.state().table("comments").rows.get(0).get("content"));
        // The author is told of both.
        assertEquals(2, server.state().table("messages").where(m -> String.valueOf(author.id).equals(String.valueOf(m.get("user_id")))).size());
    }
}
