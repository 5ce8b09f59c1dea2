package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.database.MyNumsDbManager;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.doubleball.MainActivity;

import mango.common.navigation.FragmentSpec;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/**
 * The 我的 tab shows the signed-in user's balances and signs in for the day's 金币; its tiles show the unread
 * message count, which opening the message center clears.
 */
@RunWith(RobolectricTestRunner.class)
public class MyZoneFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void signingInAddsTheDaysCoinsToTheBalance() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000101");
        user.caibi = 30;
        Activity activity = FragmentTestSupport.open(new FragmentSpec(MyZoneFragment.class, null));
        final TextView caibi = (TextView) activity.findViewById(R.id.text_caibi);
        final TextView attend = (TextView) activity.findViewById(R.id.attendText);
        assertTrue(ServerRule.await(() -> "30".equals(caibi.getText().toString()) && attend.getText().toString().equals("签到+5")));

        activity.findViewById(R.id.btn_attend).performClick();

        final TextView jifen = (TextView) activity.findViewById(R.id.text_jifen);
        assertTrue(ServerRule.await(() -> "5".equals(jifen.getText().toString())));
        assertEquals(5, user.jinbi);
        // Signed: the tab, opened again, offers tomorrow's reward (this screen's own replies may still cross the sign-in).
        Activity again = FragmentTestSupport.open(new FragmentSpec(MyZoneFragment.class, null));
        final TextView attendAgain = (TextView) again.findViewById(R.id.attendText);
        assertTrue(ServerRule.await(() -> attendAgain.getText().toString().equals("明日签到+10")));
    }

    @Test
    public void theTilesShowTheUnreadCountThatTheMessageCenterClears() throws Exception {
        State.User me = FragmentTestSupport.signIn(server.state(), "13800000102");
        for (String content : new String[]{"开奖提醒", "活动通知"}) {
            server.state().table("messages").insert(Call.obj("user_id", me.id, "type", "notice", "is_read", false, "title", "系统通知",
                    "content", content, "create_time", System.currentTimeMillis() / 1000, "state", 1, "url", ""));
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ServerRule.await(() -> PrefsHelper.getInstance().getInt("key_msg_tip") == 2));
        ((ViewGroup) main.get().findViewById(R.id.tab_layout)).getChildAt(2).performClick();

        View root = main.get().getWindow().getDecorView();
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(root, "消息中心") && FragmentTestSupport.shows(root, "我的套餐")
                && FragmentTestSupport.shows(root, "购彩随记")));
        View tile = (View) Screens.find(root, "消息中心").getParent();
        TextView count = (TextView) tile.findViewById(R.id.msg_tip_view);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());

        tap(tile, tile.findViewById(R.id.imgUrlTop)); // the tile's icon
        Activity center = Screens.startNext();
        assertTrue(Screens.fragment((android.support.v4.app.FragmentActivity) center, MessageCenterFragment.class) != null);
        assertTrue(ServerRule.await(() -> PrefsHelper.getInstance().getInt("key_msg_tip") == 0));
        assertTrue(server.state().table("messages").rows.stream().allMatch(m -> Boolean.TRUE.equals(m.get("is_read"))));

        main.pause().resume();
        assertTrue(ServerRule.await(() -> count.getVisibility() == View.GONE));
        main.pause().stop().destroy(); // ends its subscriptions to the app-wide bus
    }

    /** The tile at the tab's bottom (position myzone-home-bottom-icon): a tap on its icon or title follows its link. */
    @Test
    public void aTapOnTheNumberLibraryTileFollowsItsLinkToTheLibrary() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        assertTrue(ServerRule.await(() -> main.get().findViewById(R.id.rv_bottom_ad) != null
                && ((ViewGroup) main.get().findViewById(R.id.rv_bottom_ad)).getChildCount() == 1));
        View tile = ((ViewGroup) main.get().findViewById(R.id.rv_bottom_ad)).getChildAt(0);
        for (int id : new int[] {R.id.imgUrlBottom, R.id.proNameBottom}) {
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // drops earlier starts
            tap(tile, tile.findViewById(id));
            assertEquals("wangcai://com.pelmebex.doubleball/number_library?lotteryKey=shuangseqiu",
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        }
        main.pause().stop().destroy(); // ends its subscriptions to the app-wide bus
    }

    /**
     * 我的号码 opened from the tab (it shows 大乐透, the first lottery saved), with the results home loaded, gives the
     * newest issue only to a ticket whose issue is not a number: tickets of 双色球 (drawn) and 大乐透 (not yet drawn)
     * keep theirs.
     */
    @Test
    public void myNumbersGivesTheLatestIssueOnlyToATicketWithoutOne() throws Exception {
        MyNumsDbManager db = new MyNumsDbManager(RuntimeEnvironment.getApplication());
        db.addRecord(MyNumsDbManager.getTableName(), new LotteryOrder("shuangseqiu", "2024148", 0, "01,02,03,04,05,06+07"));
        db.addRecord(MyNumsDbManager.getTableName(), new LotteryOrder("daletou", "2024151", 0, "01,02,03,04,05+01,02"));
        db.addRecord(MyNumsDbManager.getTableName(), new LotteryOrder("daletou", "下期", 0, "08,09,10,11,12+03,04"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // as on the results page tests: the home's first answer can land before its pages listen; a tap on 开奖 reloads
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ((ViewGroup) main.get().findViewById(R.id.tab_layout)).getChildAt(0).performClick();
        assertTrue(ServerRule.await(() -> Screens.shows(main.get(), "2024150期"))); // the results home has loaded
        ((ViewGroup) main.get().findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        assertTrue(ServerRule.await(() -> main.get().findViewById(R.id.numbers) != null));
        main.get().findViewById(R.id.numbers).performClick();
        assertTrue(Screens.fragment(Screens.startNext(), MyNums2Fragment.class) != null);
        assertTrue(ServerRule.await(() -> PrefsHelper.getInstance().getBooleanOrDefault("revert_db_comment_null", false)));

        assertEquals(1, db.getNumsByIssue("shuangseqiu", "2024148").size());
        assertEquals(1, db.getNumsByIssue("daletou", "2024151").size());
        assertEquals("08,09,10,11,12+03,04", db.getNumsByIssue("daletou", "2024150").get(0).playType);
        main.pause().stop().destroy(); // ends its subscriptions to the app-wide bus
    }

    /** A finger's touch at the middle of the target, as the tile dispatches it. */
    private static void tap(View tile, View target) {
        int[] at = new int[2], in = new int[2];
        tile.getLocationInWindow(at);
        target.getLocationInWindow(in);
        float x = in[0] - at[0] + target.getWidth() / 2f, y = in[1] - at[1] + target.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
