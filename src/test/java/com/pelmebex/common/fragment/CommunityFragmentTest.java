package com.pelmebex.common.fragment;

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

/** J28: the community hub (opened as ToolCaseFragment's 社区 entry does) shows the posts in its hall. */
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
        server.state().table("posts").insert(Call.obj("content", "七乐彩今晚看好小号", "user",
                Call.obj("id", author.id, "name", author.name, "icon", "", "v_tag", 0), "publish_time", System.currentTimeMillis(),
                "comment_count", 0, "thumb_up_count", 3, "share_count", 0, "state", 1, "type", 0));

        Activity activity = FragmentTestSupport.open(new FragmentSpec(CommunityFragment.class).putBooleanArg("SHOW_BACK", true));

        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "七乐彩今晚看好小号")));
    }
}
