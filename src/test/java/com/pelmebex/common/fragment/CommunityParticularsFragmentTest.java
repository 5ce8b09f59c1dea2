/*
 * Robolectric tests cover a post's detail page against a stub server. Posts and comments are
 * seeded as rows, and the page is opened with the post id as ik_msgid. Each action, whether like,
 * comment or report, is checked against the rows the server stores. The report path runs from a
 * comment row's click through its dialog to a separate report activity, whose submit finishes it.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelmebex.core.R;

import java.util.Map;

import mango.common.navigation.FragmentSpec;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/**
 * A post's detail page (route goto_message_detail / MsgCenter open it with "ik_msgid"): like it and comment on it;
 * it shows whether the author is followed, and a comment is reported from it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityParticularsFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    /**
     * The rule gives each test the server state it seeds and reads back.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void likingAndCommentingReachTheAuthor() throws Exception {
        State.User author = server.state().login("13800000107");
        FragmentTestSupport.signIn(server.state(), "13800000108");
        Map<String, Object> post = server.state().table("posts").insert(Call.obj("content", "大乐透后区看好05", "user",
                Call.obj("id", author.id, "name", author.name, "icon", "", "v_tag", 0), "publish_time", System.currentTimeMillis(),
                "comment_count", 0, "thumb_up_count", 0, "share_count", 0, "state", 1, "type", 0));
        // The row's id is replaced by its string form, the same string the page is then opened
        // with.
        post.put("id", String.valueOf(post.get("id")));
        Activity activity = FragmentTestSupport.open(new FragmentSpec(CommunityParticularsFragment.class)
                .putStringArg("ik_msgid", String.valueOf(post.get("id"))));
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "大乐透后区看好05")));

        // Liking adds one likes row and raises this same row map's thumb_up_count from 0 to 1, so
        // the server works on the map the test holds.
        activity.findViewById(R.id.flCommentIconLike).performClick();
        assertTrue(ServerRule.await(() -> server.state().table("likes").rows.size() == 1));
        assertEquals(1, post.get("thumb_up_count"));

        // Tapping the comment bar brings up the edit box, whose et_name field and enter button
        // send the comment.
        activity.findViewById(R.id.commentView).performClick();
        ((EditText) activity.findViewById(R.id.edit).findViewById(R.id.et_name)).setText("同意");
        activity.findViewById(R.id.edit).findViewById(R.id.enter).performClick();
        assertTrue(ServerRule.await(() -> server.state().table("comments").rows.size() == 1));
        assertEquals("同意", server.state().table("comments").rows.get(0).get("content"));
        // The author is told of both.
        assertEquals(2, server.state().table("messages").where(m -> String.valueOf(author.id).equals(String.valueOf(m.get("user_id")))).size());
    }

    @Test
    public void theFollowedAuthorShowsFollowedAndACommentIsReported() throws Exception {
        State.User author = server.state().login("13800000136");
        State.User commenter = server.state().login("13800000137");
        State.User me = FragmentTestSupport.signIn(server.state(), "13800000138");
        // Here the signed-in user follows the author, so the page must show 已关注.
        server.state().table("follows").insert(Call.obj("user_id", String.valueOf(author.id), "follower_id", String.valueOf(me.id)));
        Map<String, Object> post = server.state().table("posts").insert(Call.obj("content", "福彩3D今晚看好组六", "user",
                Call.obj("id", author.id, "name", author.name, "icon", "", "v_tag", 0), "publish_time", System.currentTimeMillis(),
                "comment_count", 1, "thumb_up_count", 0, "share_count", 0, "state", 1, "type", 0));
        // The comment is tied to the post by message_id, which matches the post's comment_count of
        // 1.
        Map<String, Object> comment = server.state().table("comments").insert(Call.obj("content", "加群看更多内幕号码", "message_id", post.get("id"),
                "publish_time", System.currentTimeMillis(), "thumb_up_count", 0, "state", 1, "reply_to_comment_id", 0, "user",
                Call.obj("id", commenter.id, "name", commenter.name, "icon", "", "v_tag", 0)));
        comment.put("", comment.get("id"));
        Activity activity = FragmentTestSupport.open(new FragmentSpec(CommunityParticularsFragment.class)
                .putStringArg("ik_msgid", String.valueOf(post.get("id"))));
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "福彩3D今晚看好组六")));
        assertTrue(FragmentTestSupport.shows(activity.getWindow().getDecorView(), "已关注"));
        // the comment rows are below the post: scrolled into view
        android.support.v7.widget.RecyclerView list = ((com.pelmebex.common.widget.XRecyclerViewWithTips) activity.findViewById(R.id.list)).getRecyclerView();
        // Each poll scrolls the list 500 pixels further, so the wait ends once the comment row has
        // been scrolled into view.
        assertTrue(ServerRule.await(() -> {
            list.scrollBy(0, 500);
            return FragmentTestSupport.shows(activity.getWindow().getDecorView(), "加群看更多内幕号码");
        }));

        View row = Screens.find(activity.getWindow().getDecorView(), "加群看更多内幕号码");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        // Walking up from the text to the first ancestor with a click listener reaches the comment
        // row itself, whose click opens the dialog holding the report button.
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_report).performClick();
        // The report activity is taken from the next activity the detail page started.
        Activity report = Screens.startNext(shadowOf(activity).getNextStartedActivity());
        ((ViewGroup) report.findViewById(R.id.whole)).getChildAt(0).performClick();
        report.findViewById(R.id.submit).performClick();

        // The wait ends once the report screen finishes after its submit.
        assertTrue(ServerRule.await(report::isFinishing));
        Map<String, Object> stored = server.state().table("reports").rows.get(0);
        assertEquals("comment", stored.get("kind"));
        assertEquals(String.valueOf(comment.get("id")), stored.get("comment_id"));
        // For a comment, the row keeps the comment's id and its author's id, both as strings,
        // under kind comment.
        assertEquals(String.valueOf(commenter.id), stored.get("author_id"));
    }
}
