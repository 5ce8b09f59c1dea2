/*
 * Covers the expert submit screens a web page opens with open-page-v1. openFromWeb runs the
 * command and takes the started screen. pick taps balls by their shown number in the order given.
 * published filters the stub server's published table by expert id and lottery key. Each screen is
 * a series of steps advanced by save_btn, each needing an exact count, and set_btn publishes. The
 * resulting JSON content must keep the numbers in pick order. After each test, freshLoader clears
 * LotteryResultLoader.instance.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.common.util.WebActionHandler;
import com.pelmebex.core.R;
import com.pelmebex.core.util.LotteryResultLoader;
import com.pelmebex.core.view.NumsView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** An expert picks numbers on the submit screens a web page opens (WebActionHandler open-page-v1) and publishes them. */
@RunWith(RobolectricTestRunner.class)
public class MasterSubmitScreensTest extends Screens {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The screens point the shared draw loader at their lottery and stay its listeners: back to a fresh start's. */
    @After
    public void freshLoader() {
        LotteryResultLoader.instance = null;
    }

    private FragmentActivity openFromWeb(String page) throws Exception {
        new WebActionHandler(app, null).invoke("open-page-v1", page);
        return Screens.startNext();
    }

    /** Taps the numbers in the given order. */
    private static void pick(NumsView view, int... numbers) {
        // For each number, every item is scanned and the one whose text parses to it is clicked.
        // Item texts must be plain integers or parseInt throws, and a number with no item taps
        // nothing.
        for (int n : numbers) {
            for (android.view.View item : view.getSubItems()) {
                if (Integer.parseInt(((android.widget.TextView) item).getText().toString()) == n) item.performClick();
            }
        }
    }

    private static int[] range(int from, int to) {
        // The range is inclusive and may run downward: range(25, 1) has 25 entries from 25 to 1,
        // and range(4, 8) is 4, 5, 6, 7, 8.
        int[] r = new int[Math.abs(to - from) + 1];
        for (int i = 0; i < r.length; i++) r[i] = from + (to >= from ? i : -i);
        return r;
    }

    private List<Map<String, Object>> published(State.User user, String key) {
        // Both sides go through String.valueOf, so master_id matches whether the row stores it as
        // a number or a string.
        return server.state().table("published").where(r -> String.valueOf(user.id).equals(String.valueOf(r.get("master_id")))
                && key.equals(r.get("lottery_key")));
    }

    @Test
    public void theExpertsDoubleColourPicksArePublishedInPickOrder() throws Exception {
        State.User expert = FragmentTestSupport.signIn(server.state(), "13800000311");
        FragmentActivity page = openFromWeb("master-submit-predictionshuangseqiu");
        MasterSelectSubmitFragment screen = Screens.fragment(page, MasterSelectSubmitFragment.class);

        // The four saves step through red 胆 (25 balls), red 杀 (6), blue 胆 (5) and blue 杀 (5),
        // which the four content keys asserted below mirror.
        pick(screen.redNumsView, range(25, 1));
        page.findViewById(R.id.save_btn).performClick();
        pick(screen.redNumsView, range(26, 31));
        page.findViewById(R.id.save_btn).performClick();
        pick(screen.blueNumsView, 16, 3, 9, 12, 1);
        page.findViewById(R.id.save_btn).performClick();
        pick(screen.blueNumsView, range(4, 8));
        page.findViewById(R.id.save_btn).performClick();
        // The summary lists the reds in pick order, 25 24 23 and onward, not sorted.
        assertTrue(Screens.shows(page, "25 24 23 "));
        // Ticking the share box is what makes a share dialog appear after publishing.
        page.findViewById(R.id.checkbox_share_txt).performClick();
        page.findViewById(R.id.set_btn).performClick();

        assertTrue(ServerRule.await(() -> published(expert, "shuangseqiu").size() == 1));
        JSONObject content = new JSONObject(String.valueOf(published(expert, "shuangseqiu").get(0).get("content")));
        assertEquals("25,24,23,22,21,20,19,18,17,16,15,14,13,12,11,10,9,8,7,6,5,4,3,2,1", content.getString("hong_dan"));
        assertEquals("26,27,28,29,30,31", content.getString("hong_sha"));
        assertEquals("16,3,9,12,1", content.getString("lan_dan"));
        assertEquals("4,5,6,7,8", content.getString("lan_sha"));
        // the share sheet asked for: its 微博 button reaches the share (no Weibo here), and closing it closes the page
        assertTrue(ServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // Without Weibo installed, the 微博 button only shows a toast; the await below then requires
        // the page to be finishing.
        android.view.View weibo = Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微博");
        weibo.performClick();
        assertEquals("无法打开微博,请先安装微博.", ShadowToast.getTextOfLatestToast());
        assertTrue(ServerRule.await(page::isFinishing));
    }

    @Test
    public void aPickThreeForecastKeepsItsLotteryAndLeavesTheKillsOutOfThePositions() throws Exception {
        State.User expert = FragmentTestSupport.signIn(server.state(), "13800000313");
        FragmentActivity page = openFromWeb("master-submit-predictionpailie3");
        MasterSubmit3DFragment screen = Screens.fragment(page, MasterSubmit3DFragment.class);

        pick(screen.redsView, 3, 7, 1, 9, 0, 5, 2);
        page.findViewById(R.id.save_btn).performClick();
        pick(screen.redsView, 8, 4);
        page.findViewById(R.id.save_btn).performClick();
        pick(screen.positionViews.get(0), 1, 2, 3, 5, 6);
        for (NumsView position : screen.positionViews) {
            // Once 8 and 4 are saved as 杀, those balls are disabled in every position grid.
            assertFalse(position.getNumberItem(8).isEnabled() || position.getNumberItem(4).isEnabled());
        }
        pick(screen.positionViews.get(1), 0, 9, 7, 6);
        pick(screen.positionViews.get(2), 2, 3, 5, 6, 7);
        page.findViewById(R.id.save_btn).performClick();
        // Position index 1 is the tens grid; it holds four balls (0, 9, 7, 6) where five are
        // required, so the save is refused.
        assertEquals("十位必须选出了5个号码", ShadowToast.getTextOfLatestToast());
        pick(screen.positionViews.get(1), 5);
        page.findViewById(R.id.save_btn).performClick();
        page.findViewById(R.id.set_btn).performClick();

        assertTrue(ServerRule.await(() -> published(expert, "pailie3").size() == 1));
        JSONObject content = new JSONObject(String.valueOf(published(expert, "pailie3").get(0).get("content")));
        assertEquals("3,7,1,9,0,5,2", content.getString("dan"));
        assertEquals("8,4", content.getString("sha"));
        // dingwei joins the three position grids with *, each in pick order, and the 5 added late
        // ends the tens group.
        assertEquals("1,2,3,5,6*0,9,7,6,5*2,3,5,6,7", content.getString("dingwei"));
    }

    @Test
    public void theHistoryListsTheExpertsPublishedIssuesNewestFirst() throws Exception {
        State.User expert = FragmentTestSupport.signIn(server.state(), "13800000312");
        for (String issue : new String[]{"2024149", "2024150", "2024151"}) {
            // Issues are inserted oldest first, so the newest-first order asserted below must come
            // from the screen or the server, not from insertion order.
            server.state().table("published").insert(Call.obj("master_id", String.valueOf(expert.id), "lottery_key", "qilecai",
                    "issue", issue, "content", "{}", "create_time", 0));
        }
        FragmentActivity page = openFromWeb("master-prediction-historyqilecai");
        ListView list = (ListView) page.findViewById(R.id.list);

        assertTrue(ServerRule.await(() -> list.getAdapter().getCount() == 3));
        assertEquals("七乐彩2024151期预测", text(list, 0));
        assertEquals("七乐彩2024149期预测", text(list, 2));
    }

    private static String text(ListView list, int row) {
        // Passing null as convertView makes the adapter build a fresh row for the given index,
        // independent of what the ListView has laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.master_issue_time)).getText().toString();
    }

    @Test
    public void eachStepNeedsItsExactCount() throws Exception {
        // No expert signs in here; the count checks run on each save before anything is published.
        FragmentActivity page = openFromWeb("master-submit-predictionshuangseqiu");
        MasterSelectSubmitFragment screen = Screens.fragment(page, MasterSelectSubmitFragment.class);
        // 24 reds where 25 are needed: the save is refused with a toast and the screen stays on
        // the red 胆 step.
        pick(screen.redNumsView, range(1, 24));
        page.findViewById(R.id.save_btn).performClick();
        assertEquals("必须选出25个号码!", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.shows(page, "选出红球胆码"));

        pick(screen.redNumsView, 25);
        page.findViewById(R.id.save_btn).performClick();
        // range(26, 32) picks seven reds where 杀 needs exactly six, so this save is refused too.
        pick(screen.redNumsView, range(26, 32));
        page.findViewById(R.id.save_btn).performClick();
        assertEquals("必须选出6个号码!", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.shows(page, "选出红球杀码"));
    }
}
