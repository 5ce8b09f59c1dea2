package com.pelmebex.common.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import mango.common.navigation.FragmentSpec;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** J28: the community hub (opened as ToolCaseFragment's 社区 entry does) shows the posts in its hall; 我的动态 the user's own. */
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
        State.User author = server.state().login("13800000111");
        FragmentTestSupport.signIn(server.state(), "13800000112");
        post(author, "七乐彩今晚看好小号");

        Activity activity = FragmentTestSupport.open(new FragmentSpec(CommunityFragment.class).putBooleanArg("SHOW_BACK", true));

        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "七乐彩今晚看好小号")));
    }

    /** 我的动态 (the route dynamic_page, as the hub opens it after a post) lists the user's own posts only. */
    @Test
    public void myPostsListsTheUsersOwnPosts() throws Exception {
        State.User other = server.state().login("13800000113");
        State.User me = FragmentTestSupport.signIn(server.state(), "13800000114");
        post(me, "守号第三期还没中");
        post(other, "别人家的号码分析");

        Activity activity = Screens.route("dynamic_page", "{\"id\":\"" + me.id + "\"}");

        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "守号第三期还没中")));
        assertFalse(FragmentTestSupport.shows(activity.getWindow().getDecorView(), "别人家的号码分析"));
    }

    private void post(State.User author, String content) {
        server.state().table("posts").insert(Call.obj("content", content, "user",
                Call.obj("id", author.id, "name", author.name, "icon", "", "v_tag", 0), "publish_time", System.currentTimeMillis(),
                "comment_count", 0, "thumb_up_count", 3, "share_count", 0, "state", 1, "type", 0));
    }
}
