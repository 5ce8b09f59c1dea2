package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelmebex.common.fragment.information.MasterAttentionFragment;
import com.pelmebex.core.R;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** J38: the information channels (opened as a lottery card's 资讯 link opens them) and the followed experts. */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest extends Screens {

    /** Opens the channels as the lottery cards do, on the given lottery's channel (新闻 for one without). */
    private static Activity openChannels(String lotteryKey) {
        return FragmentTestSupport.open(new FragmentSpec(WangCaiInformationFragment.class)
                .putStringArg("lotteryKey", lotteryKey).putBooleanArg("showBack", true));
    }

    @Test
    public void theLotterysChannelListsItsArticlesOnly() throws Exception {
        Activity activity = openChannels("daletou");

        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "大乐透后区冷号盘点")));
        assertFalse(FragmentTestSupport.shows(activity.getWindow().getDecorView(), "双色球第2024145期开奖"));
    }

    @Test
    public void tappingAnArticleRowOpensTheArticle() throws Exception {
        Activity activity = openChannels("daletou");
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "大乐透后区冷号盘点")));
        View row = find(activity.getWindow().getDecorView(), "大乐透后区冷号盘点");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        while (shadowOf(activity).getNextStartedActivity() != null) ; // the permission request of its start
        row.performClick();

        android.content.Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.pelmebex.activity.InformationWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getStringExtra("url").contains("articledetail?id=3002"));
    }

    @Test
    public void theFollowTabListsTheArticlesOfFollowedExpertsOnceSignedIn() throws Exception {
        State.User me = FragmentTestSupport.signIn(server.state(), "13800000341");
        server.state().table("follows").insert(Call.obj("user_id", "2002", "follower_id", String.valueOf(me.id)));
        Activity activity = openChannels("qilecai");

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);

        View root = activity.getWindow().getDecorView();
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(root, "大乐透后区冷号盘点")));
        assertFalse(FragmentTestSupport.shows(root, "双色球第2024145期开奖"));
    }

    @Test
    public void signedOutTheFollowTabAsksToLogIn() throws Exception {
        Activity activity = openChannels("qilecai");

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        ServerRule.await(() -> true);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_go_login).getVisibility());
    }

    @Test
    public void theFollowedExpertsPageListsWhomIFollow() throws Exception {
        State.User me = FragmentTestSupport.signIn(server.state(), "13800000342");
        server.state().table("follows").insert(Call.obj("user_id", "2002", "follower_id", String.valueOf(me.id)));
        Bundle followed = new Bundle();
        followed.putBoolean("type", false);
        MultiTabActivity.startFragment(RuntimeEnvironment.getApplication(), MasterAttentionFragment.class, followed);

        View root = startNext().getWindow().getDecorView();
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(root, "乐透老周") && FragmentTestSupport.shows(root, "粉丝：1")));
        assertFalse(FragmentTestSupport.shows(root, "红蓝先生"));
    }
}
