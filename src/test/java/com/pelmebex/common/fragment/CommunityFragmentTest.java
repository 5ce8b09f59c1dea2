/*
 * Robolectric tests cover the community pages against a stub server. Each test seeds users and
 * rows in the posts, follows, top_notices or reports tables. It then opens the hub, one of its
 * tabs or the dynamic_page route and polls until the loaded posts show. The post helper builds a
 * published post row with zeroed counts for a given author, and openTab opens the hub and moves
 * its pager without animation. The paging tests also count the server's calls or the adapter's
 * rows, to prove each page is asked for once and no post repeats.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CacheUtil;

import java.util.Map;

import mango.common.navigation.FragmentSpec;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/**
 * The community hub (opened as ToolCaseFragment's 社区 entry does) shows the posts in its hall, its 关注 tab the
 * posts of the followed users, 我的动态 the user's own; a post is reported from the list's report button.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theHallListsThePosts() throws Exception {
        // There are two users, the post's author and the signed-in viewer, so the hall shows
        // someone else's post.
        State.User author = server.state().login("13800000111");
        FragmentTestSupport.signIn(server.state(), "13800000112");
        post(server.state(), author, "七乐彩今晚看好小号");

        Activity activity = FragmentTestSupport.open(new FragmentSpec(CommunityFragment.class).putBooleanArg("SHOW_BACK", true));

        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "七乐彩今晚看好小号")));
    }

    /** 我的动态 (the route dynamic_page, as the hub opens it after a post) lists the user's own posts only. */
    @Test
    public void myPostsListsTheUsersOwnPosts() throws Exception {
        State.User other = server.state().login("13800000113");
        State.User me = FragmentTestSupport.signIn(server.state(), "13800000114");
        post(server.state(), me, "守号第三期还没中");
        post(server.state(), other, "别人家的号码分析");

        // The route's JSON names whose posts to list; both users have a post, so the other's
        // absent one shows the list is filtered by user.
        Activity activity = Screens.route("dynamic_page", "{\"id\":\"" + me.id + "\"}");

        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "守号第三期还没中")));
        assertFalse(FragmentTestSupport.shows(activity.getWindow().getDecorView(), "别人家的号码分析"));
    }

    /** A page whose last post is a filtered prediction still moves the list on: the next page holds the older posts, once. */
    @Test
    public void loadingMoreAfterAFilteredLastPostShowsTheOlderPosts() throws Exception {
        State.User me = FragmentTestSupport.signIn(server.state(), "13800000115");
        post(server.state(), me, "最早的一条动态");
        // The row is changed in place after insert, and a predict_data of type 0 makes this post
        // one of the filtered predictions.
        post(server.state(), me, "藏起来的预测").put("predict_data", Call.obj("type", "0"));
        // Nine plain posts follow it; the first page ends on the hidden prediction, so the next
        // request must still reach the earliest post.
        for (int i = 1; i <= 9; i++) post(server.state(), me, "第" + i + "条动态");

        Activity activity = Screens.route("dynamic_page", "{\"id\":\"" + me.id + "\"}");
        View root = activity.getWindow().getDecorView();
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(root, "第9条动态")));
        XRecyclerView list = ((XRecyclerViewWithTips) root.findViewById(R.id.list)).getRecyclerView();
        int shown = list.getAdapter().getItemCount();

        list.scrollToPosition(shown - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the scroll to the last row and a run of the main looper, the idle scroll state is
        // passed straight to the list, so it acts as at the end of a user's scroll and asks for
        // the next page.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(ServerRule.await(() -> list.getAdapter().getItemCount() > shown));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);

        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(root, "最早的一条动态")));
        // Exactly one row more: the earliest post, while the hidden prediction adds none and no
        // post of the first page comes back twice.
        assertEquals(shown + 1, list.getAdapter().getItemCount());
    }

    /** The hall (its hot posts) goes on past a first page of hidden predictions to the second page, asking for each page once. */
    @Test
    public void theHallAsksForEachPageOnceAfterAPageOfHiddenPredictions() throws Exception {
        State.User author = server.state().login("13800000116");
        FragmentTestSupport.signIn(server.state(), "13800000117");
        for (int i = 1; i <= 20; i++) {
            // Likes fall from 99 for post 1 to 80 for post 20, so posts 1 to 10 rank first, and
            // all of them are hidden predictions.
            Map<String, Object> post = post(server.state(), author, "大厅第" + i + "帖");
            post.put("thumb_up_count", 100 - i); // the hall lists the most liked first
            if (i <= 10) post.put("predict_data", Call.obj("type", "0"));
        }

        View page = Screens.fragment((android.support.v4.app.FragmentActivity) openTab(1), CommunityMainFragment.class).getView();

        // Post 11 is the most liked visible post, so it shows only once the hall has gone past the
        // hidden ones; two hotlist calls mean one for each page, none repeated.
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(page, "大厅第11帖")));
        assertEquals(2, server.calls("GET v7/social/hotlist"));
    }

    /**
     * Inserts a published post by the given author with zeroed counters and returns the stored
     * row, so callers can change it or read its id.
     */
    private static Map<String, Object> post(State state, State.User author, String content) {
        return state.table("posts").insert(Call.obj("content", content, "user", Call.obj("id", author.id, "name", author.name, "icon", "", "v_tag", 0),
                "publish_time", System.currentTimeMillis(), "comment_count", 0, "thumb_up_count", 0, "share_count", 0, "state", 1, "type", 0));
    }

    /**
     * Opens the hub with its back-button argument and jumps the pager to the given tab without
     * animation; the tests use tab 0 for the follow list and tab 1 for the hall.
     */
    private static Activity openTab(int tab) {
        Activity activity = FragmentTestSupport.open(new FragmentSpec(CommunityFragment.class).putBooleanArg("SHOW_BACK", true));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(tab, false);
        return activity;
    }

    @Test
    public void theFollowTabListsThePostsOfTheFollowedUsers() throws Exception {
        State.User followed = server.state().login("13800000131");
        State.User other = server.state().login("13800000132");
        State.User me = FragmentTestSupport.signIn(server.state(), "13800000133");
        server.state().table("follows").insert(Call.obj("user_id", String.valueOf(followed.id), "follower_id", String.valueOf(me.id)));
        post(server.state(), followed, "关注的人说双色球看好龙头01");
        post(server.state(), other, "别人说大乐透看好后区12");

        Activity activity = openTab(0);

        View page = Screens.fragment((android.support.v4.app.FragmentActivity) activity, CommunityAttentionFragment.class).getView();
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(page, "关注的人说双色球看好龙头01")));
        // The other user is not followed, so his post must stay off the follow tab.
        assertFalse(FragmentTestSupport.shows(page, "别人说大乐透看好后区12"));
    }

    /** The hall's notice marker hides while no notice is pinned, and shows once one is. */
    @Test
    public void theNoticeMarkerFollowsThePinnedNotices() throws Exception {
        View page = Screens.fragment((android.support.v4.app.FragmentActivity) openTab(1), CommunityMainFragment.class).getView();
        // With no pinned notice, the marker is GONE once the hall's load settles.
        assertTrue(ServerRule.await(() -> page.findViewById(R.id.notice).getVisibility() == View.GONE));

        Map<String, Object> notice = server.state().table("top_notices").insert(Call.obj("title", "社区公约更新"));
        View again = Screens.fragment((android.support.v4.app.FragmentActivity) openTab(1), CommunityMainFragment.class).getView();
        // The notice id cached under this key shows that the second hall has loaded the notice, so
        // the visibility check below runs after that.
        assertTrue(ServerRule.await(() -> String.valueOf(notice.get("id")).equals(
                CacheUtil.getCacheString(RuntimeEnvironment.getApplication(), "ULTRAMODERN_NOTICE_KEY"))));
        assertEquals(View.VISIBLE, again.findViewById(R.id.notice).getVisibility());
    }

    @Test
    public void aReportedPostIsStoredAndTheReportScreenCloses() throws Exception {
        State.User author = server.state().login("13800000134");
        State.User me = FragmentTestSupport.signIn(server.state(), "13800000135");
        Map<String, Object> post = post(server.state(), author, "这期必中五等奖快跟我买");
        Activity activity = openTab(1);
        View page = Screens.fragment((android.support.v4.app.FragmentActivity) activity, CommunityMainFragment.class).getView();
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(page, "这期必中五等奖快跟我买")));

        // the list's report button asks whether the author is followed, then offers 关注 / 举报
        page.findViewById(R.id.btn_report).performClick();
        // The dialog is awaited because it opens only after the follow state comes back.
        assertTrue(ServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.report_btn).performClick();
        Activity report = Screens.startNext(shadowOf(activity).getNextStartedActivity());
        ((ViewGroup) report.findViewById(R.id.whole)).getChildAt(2).performClick();
        report.findViewById(R.id.submit).performClick();

        // The report screen finishes itself after the submit, and the stored row is read only
        // after that.
        assertTrue(ServerRule.await(report::isFinishing));
        Map<String, Object> row = server.state().table("reports").rows.get(0);
        assertEquals("post", row.get("kind"));
        assertEquals(String.valueOf(post.get("id")), row.get("message_id"));
        assertEquals(me.id, row.get("user_id"));
        // The third reason picked (child 2 of whole) is stored as type 2, along with the post's id
        // as a string and the reporter's id.
        assertEquals(2, row.get("type"));
    }
}
