/*
 * Exercises the information channel screens against the stub server. Each test opens the channels
 * fragment directly through FragmentTestSupport.open with a lottery key, then waits with
 * ServerRule.await until the served articles or experts appear. The follow-tab tests first sign in
 * and insert a follows row pointing at expert 2002. The management tests open
 * ChannelManageActivity from the intent that the channels screen's manage button starts. They tap
 * cells with raw touch events and advance the main looper so the move animations finish before the
 * grids are read through names.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.common.fragment.information.MasterAttentionFragment;
import com.pelmebex.core.R;
import com.pelmebex.kotlin.ui.activity.ChannelManageActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** The information channels (nothing in the app opens them, see the README), their management, the followed experts, the article search. */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest extends Screens {

    /** Opens the channels by their spec, as a results card's chip of type 10 would, on the given lottery's channel (新闻 for one without). */
    private static Activity openChannels(String lotteryKey) {
        // showBack is always set to true here. The lottery key picks which channel the screen
        // starts on.
        return FragmentTestSupport.open(new FragmentSpec(WangCaiInformationFragment.class)
                .putStringArg("lotteryKey", lotteryKey).putBooleanArg("showBack", true));
    }

    @Test
    public void theLotterysChannelListsItsArticlesOnly() throws Exception {
        Activity activity = openChannels("daletou");

        // Every check on article titles first waits for the served list, then checks an article of
        // another lottery is absent, so a screen that lists everything fails.
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "大乐透后区冷号盘点")));
        assertFalse(FragmentTestSupport.shows(activity.getWindow().getDecorView(), "双色球第2024145期开奖"));
    }

    @Test
    public void tappingAnArticleRowOpensTheArticle() throws Exception {
        Activity activity = openChannels("daletou");
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "大乐透后区冷号盘点")));
        // find returns the view holding the title text, which is usually a child of the clickable
        // row. The loop climbs parents until it reaches one with a click listener, so some
        // ancestor must have one.
        View row = find(activity.getWindow().getDecorView(), "大乐透后区冷号盘点");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        while (shadowOf(activity).getNextStartedActivity() != null) ; // the permission request of its start
        row.performClick();

        android.content.Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.pelmebex.activity.InformationWebViewActivity.class.getName(), article.getComponent().getClassName());
        // The url must carry the id of the tapped article, 3002, so the row has opened its own
        // article rather than just any article page.
        assertTrue(article.getStringExtra("url").contains("articledetail?id=3002"));
    }

    @Test
    public void theFollowTabListsTheArticlesOfFollowedExpertsOnceSignedIn() throws Exception {
        State.User me = FragmentTestSupport.signIn(server.state(), "13800000341");
        // The follows row makes the signed-in user a follower of expert 2002; the follow tab reads
        // it from the server on load.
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

        // With no user signed in, the follow tab shows its go-to-login block instead of a list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_go_login).getVisibility());
    }

    @Test
    public void theFollowedExpertsPageListsWhomIFollow() throws Exception {
        State.User me = FragmentTestSupport.signIn(server.state(), "13800000342");
        server.state().table("follows").insert(Call.obj("user_id", "2002", "follower_id", String.valueOf(me.id)));
        Bundle followed = new Bundle();
        // type false selects the list of experts the user follows; the test name and the asserts
        // below depend on this.
        followed.putBoolean("type", false);
        MultiTabActivity.startFragment(RuntimeEnvironment.getApplication(), MasterAttentionFragment.class, followed);

        View root = startNext().getWindow().getDecorView();
        // 粉丝：1 counts the single follows row inserted above, and 红蓝先生 must be absent because no
        // row follows that expert.
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(root, "乐透老周") && FragmentTestSupport.shows(root, "粉丝：1")));
        assertFalse(FragmentTestSupport.shows(root, "红蓝先生"));
    }

    @Test
    public void channelManagementShowsTheChosenChannelsAndKeepsAChange() throws Exception {
        Activity info = openChannels("daletou");
        ActivityController<ChannelManageActivity> manage = openManagement(info);
        RecyclerView chosen = (RecyclerView) manage.get().findViewById(R.id.recyclerView);
        RecyclerView others = (RecyclerView) manage.get().findViewById(R.id.other_recyclerView);
        // The grids start with five chosen channels and two others, and each other-channel name
        // carries a "+ " prefix.
        assertTrue(ServerRule.await(() -> names(chosen).toString().equals("[关注, 新闻, 双色球, 福彩3D, 大乐透]")
                && names(others).toString().equals("[+ 入门, + 七星彩]")));

        // 七星彩 is tapped into the chosen channels, and the page closed
        View cell = others.getChildAt(1);
        // The tap goes to the centre of the second cell. For example, a cell at left 200 with
        // width 100 gives x = 250.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        others.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A raw down/up pair 50 ms apart at the same point is sent instead of performClick, so the
        // grid's own touch handling sees a real tap.
        others.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(ServerRule.await(() -> {
            // Each await poll advances the main looper by 50 ms, so the move animation progresses
            // between checks instead of stalling.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the move's animation runs
            return names(chosen).contains("七星彩");
        }));
        manage.get().findViewById(R.id.iv_close).performClick();
        // Clicking close alone does not advance a Robolectric ActivityController; pause, stop and
        // destroy run the screen's leaving callbacks, which is when the new channel list gets back
        // to the channels screen.
        manage.pause().stop().destroy();

        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(info.getWindow().getDecorView(), "七星彩")));
        // A fresh management screen lists 七星彩 last, so the change was kept beyond the closed
        // screen.
        assertEquals("[关注, 新闻, 双色球, 福彩3D, 大乐透, 七星彩]", names((RecyclerView) openManagement(info).get().findViewById(R.id.recyclerView)).toString());
    }

    @Test
    public void twoQuickTapsOnOtherChannelsLoseNone() throws Exception {
        ActivityController<ChannelManageActivity> manage = openManagement(openChannels("daletou"));
        RecyclerView chosen = (RecyclerView) manage.get().findViewById(R.id.recyclerView);
        RecyclerView others = (RecyclerView) manage.get().findViewById(R.id.other_recyclerView);
        assertTrue(ServerRule.await(() -> names(others).size() == 2));

        // 入门 and then 七星彩 are tapped before the first move starts
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            View cell = others.getChildAt(i);
            float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
            // Taps land at offsets 0–10 ms for 入门 (i = 0) and 20–30 ms for 七星彩 (i = 1), both
            // before any animation time passes.
            others.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_DOWN, x, y, 0));
            others.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
        // One second of looper time lets every queued move animation finish before the grids are
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the moves' animations run

        // Only the first tap moves a channel. 七星彩 stays in the other grid rather than vanishing,
        // so each channel is still in exactly one grid.
        assertEquals("[关注, 新闻, 双色球, 福彩3D, 大乐透, 入门]", names(chosen).toString());
        assertEquals("[+ 七星彩]", names(others).toString());
    }

    private static ActivityController<ChannelManageActivity> openManagement(Activity info) {
        info.findViewById(R.id.tv_channel_manage).performClick();
        // The manage button's intent is taken from the application's started-activity queue and
        // built into a resumed activity by setup.
        return Robolectric.buildActivity(ChannelManageActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /**
     * Only the grid's attached children are read, not every adapter item, so a channel scrolled
     * out of view would be missing from the list.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_channel_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void searchingAnArticlesTitleFindsIt() throws Exception {
        Activity channels = openChannels("daletou");
        channels.findViewById(R.id.search).performClick();
        // The search button's started intent is handed to startNext, which returns the activity
        // the assertions below read.
        Activity search = startNext(org.robolectric.Shadows.shadowOf(channels).getNextStartedActivity());

        android.widget.EditText keyword = search.findViewById(R.id.searchEditText);
        keyword.setText("冷号盘点");
        // IME_ACTION_SEARCH stands for pressing the keyboard's search key, which starts the search
        // without any button click.
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);

        View root = search.getWindow().getDecorView();
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(root, "大乐透后区冷号盘点")));
        assertFalse(FragmentTestSupport.shows(root, "双色球第2024145期开奖"));
    }
}
