package com.pelmebex.common.trendv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmebex.core.R;
import com.pelmebex.core.database.MyNumsDbManager;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SchemeRouter;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.push.PushManager;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;
import testsupport.ServerRule;

/** A lottery's trend menu → the basic trend chart, computed by the stand-in server from the draws, and picking numbers on it. */
@RunWith(RobolectricTestRunner.class)
// a screen the whole 双色球 table (49 number columns, 35 rows) fits on, so that every cell is drawn where it is tapped
@Config(qualifiers = "w3600dp-h3000dp")
public class TrendChartTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void basicTrendShowsTheOmissionsAndPicksNumbers() throws Exception {
        // two draws after the seeded newest one, 2024150: 07,10,11,23,26,27 + 11
        server.state().addDraw("shuangseqiu", draw("2024151", "01,02,03,04,05,06,16"));
        server.state().addDraw("shuangseqiu", draw("2024152", "01,08,09,12,13,14,16"));
        // the chart settings are kept in statics and preferences: 30 issues, the picking row and the statistics rows
        PrefsHelper prefs = PrefsHelper.getInstance();
        prefs.putInt(TrendConfig.KEY_ISSUE_AMOUNT, 30);
        prefs.putBoolean(TrendConfig.KEY_SHOW_NUMSBAR, true);
        prefs.putBoolean(TrendConfig.KEY_SHOW_DATASTATISTICS, true);
        prefs.putFloat(TrendConfig.KEY_SCALE_RATIO, 1f);

        // the trend list opens the menu; its first entry is the basic trend
        Application app = RuntimeEnvironment.getApplication();
        MultiTabActivity.startFragmentSpec(app, new FragmentSpec(TrendFeatureFragment.class).putStringArg("lottery_key", "shuangseqiu"));
        FragmentActivity menu = start();
        GridView grid = (GridView) menu.findViewById(R.id.featureview);
        assertTrue(ServerRule.await(() -> grid.getAdapter().getCount() == 3));
        shadowOf(grid).populateItems();
        TextView basic = (TextView) grid.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("基本走势", basic.getText().toString());
        basic.performClick();
        FragmentActivity chart = start();
        TrendView view = (TrendView) chart.findViewById(R.id.trendview);
        TrendTable table = table(chart, 35);

        // sections: issues, red, blue; rows: 30 draws (oldest first), the picking row, 4 statistics rows
        List<TrendColumn> red = table.getSections().get(1).getPlot().getItems();
        List<TrendColumn> blue = table.getSections().get(2).getPlot().getItems();
        assertEquals("2024152", table.getSections().get(0).getPlot().getItems().get(29).cells.get(0).getText());
        TrendCell red01 = red.get(29).cells.get(0), red02 = red.get(29).cells.get(1), red07 = red.get(29).cells.get(6);
        assertTrue(red01.isOnFlag() && "01".equals(red01.getText()));
        assertTrue(red02.isOffFlag() && "1".equals(red02.getText()));
        assertTrue(red07.isOffFlag() && "2".equals(red07.getText()));
        assertEquals("2", blue.get(29).cells.get(10).getText());
        assertTrue(blue.get(29).cells.get(15).isOnFlag());
        // the first statistics row counts each number's draws in the table
        int hits = 0;
        for (int row = 0; row < 30; row++) {
            if (red.get(row).cells.get(0).isOnFlag()) hits++;
        }
        assertEquals(String.valueOf(hits), red.get(31).cells.get(0).getText());

        // tap red 01-06 and blue 16 on the picking row: the picked numbers list shows them, and saves them into the
        // number library for the next issue (from the server's trend text)
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        for (int n = 0; n < 6; n++) tap(view, table, 1, n);
        tap(view, table, 2, 15);
        chart.findViewById(R.id.num_txt).performClick();
        View numbers = chart.findViewById(R.id.numberLayout);
        assertTrue(ServerRule.await(() -> shows(numbers, "01,02,03,04,05,06,16")));
        numbers.findViewById(R.id.saveTextView).performClick();
        List<LotteryOrder> saved = new MyNumsDbManager(app).getNumsByIssue("shuangseqiu", "2024153");
        assertEquals(1, saved.size());
        assertEquals("01,02,03,04,05,06+16", saved.get(0).playType);
        assertEquals(0, saved.get(0).multiple);
    }

    /** The chart's settings (opened from the chart, as the program opens it): 50 issues reload the chart with every draw. */
    @Test
    public void settingsReloadTheChartWithMoreIssues() throws Exception {
        PrefsHelper prefs = PrefsHelper.getInstance();
        prefs.putInt(TrendConfig.KEY_ISSUE_AMOUNT, 30);
        prefs.putBoolean(TrendConfig.KEY_SHOW_NUMSBAR, true);
        prefs.putBoolean(TrendConfig.KEY_SHOW_DATASTATISTICS, true);
        SchemeRouter.openTrendGraph(RuntimeEnvironment.getApplication(), "shuangseqiu", "basic", "基本走势");
        FragmentActivity chart = start();
        // 30 of the 30 seeded draws, the picking row, 4 statistics rows
        table(chart, 35);
        server.state().addDraw("shuangseqiu", draw("2024151", "01,02,03,04,05,06,16"));

        chart.findViewById(R.id.set_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(chart).getNextStartedActivityForResult();
        FragmentActivity settings = Robolectric.buildActivity(MultiTabActivity.class, request.intent).setup().get();
        // the basic trend's settings offer its picking row and statistics
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_xuanhao).getVisibility());
        settings.findViewById(R.id.issue50).performClick();
        settings.findViewById(R.id.set_btn).performClick();
        assertTrue(settings.isFinishing());
        shadowOf(chart).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        table(chart, 36);
    }

    /**
     * The four statistics rows under a basic trend's numbers (the picking row left out): how often each came up, its
     * mean omission (summed over the rows, the picking row counted), its longest omission and its longest run.
     */
    @Test
    public void statisticsRowsSumUpEachNumber() throws Exception {
        PrefsHelper.getInstance().putBoolean(TrendConfig.KEY_SHOW_NUMSBAR, true);
        PrefsHelper.getInstance().putBoolean(TrendConfig.KEY_SHOW_DATASTATISTICS, true);
        TrendFragment.selectedTab = 1;
        // four draws of one number out of three: 1, 2, 2, 3
        String rows = "[[[\"1\",\"1\"],[\"1\",\"0\"],[\"1\",\"0\"]], [[\"1\",\"0\"],[\"2\",\"1\"],[\"2\",\"0\"]],"
                + " [[\"2\",\"0\"],[\"2\",\"1\"],[\"3\",\"0\"]], [[\"3\",\"0\"],[\"1\",\"0\"],[\"3\",\"1\"]]]";
        TrendTable table = ResponseParser.parseTrendGroup(trendReply("基本走势", rows), null);

        List<TrendColumn> items = table.getSections().get(1).getPlot().getItems();
        // 4 draws, the picking row, then the statistics
        assertEquals(9, items.size());
        String[][] expected = {{"1", "2", "1"}, {"1", "0", "1"}, {"3", "1", "3"}, {"1", "2", "1"}};
        for (int row = 0; row < 4; row++) {
            for (int number = 0; number < 3; number++) {
                assertEquals("statistics row " + row + ", number " + (number + 1), expected[row][number], items.get(5 + row).cells.get(number).getText());
            }
        }
    }

    /** A chart opened by an app link that names no title (its title bar says 走势图): its settings open. */
    @Test
    public void settingsOpenOnAChartLinkedWithoutATitle() throws Exception {
        PushManager.handleUri(RuntimeEnvironment.getApplication(), new Intent().setData(Uri.parse("wangcai://" + SysInfo.packageName
                + "/trend_graph?lotteryKey=shuangseqiu&trendGroup=basic")), false);
        FragmentActivity chart = start();
        chart.findViewById(R.id.set_btn).performClick();
        assertNotNull(shadowOf(chart).getNextStartedActivityForResult());
    }

    /** Custom dividers saved earlier stay on the chart when its settings are saved with only another issue amount. */
    @Test
    public void savingAnotherIssueAmountKeepsTheCustomDividers() throws Exception {
        PrefsHelper prefs = PrefsHelper.getInstance();
        prefs.putInt(TrendConfig.KEY_ISSUE_AMOUNT, 30);
        prefs.putBoolean(TrendConfig.KEY_SHOW_NUMSBAR, true);
        prefs.putBoolean(TrendConfig.KEY_SHOW_DATASTATISTICS, true);
        // dividers after red 11 and red 22, as the settings store them: one flag a number, each with a comma
        StringBuilder ranges = new StringBuilder();
        for (int n = 1; n <= 33; n++) ranges.append(n == 12 || n == 23 ? "1," : "0,");
        prefs.putString("shuangseqiu_divider_ranges", ranges.toString());
        SchemeRouter.openTrendGraph(RuntimeEnvironment.getApplication(), "shuangseqiu", "basic", "基本走势");
        FragmentActivity chart = start();
        assertEquals(ranges.toString(), String.join(",", table(chart, 35).getHeaders()) + ",");
        server.state().addDraw("shuangseqiu", draw("2024151", "01,02,03,04,05,06,16"));

        chart.findViewById(R.id.set_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(chart).getNextStartedActivityForResult();
        FragmentActivity settings = Robolectric.buildActivity(MultiTabActivity.class, request.intent).setup().get();
        settings.findViewById(R.id.issue50).performClick();
        settings.findViewById(R.id.set_btn).performClick();
        shadowOf(chart).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(ranges.toString(), String.join(",", table(chart, 36).getHeaders()) + ",");
    }

    /** A chart whose table has not come (the server has no draws of the lottery yet): its bottom bar's buttons do nothing. */
    @Test
    public void buttonsBeforeTheTableDoNothing() throws Exception {
        server.state().draws.get("shuangseqiu").clear();
        SchemeRouter.openTrendGraph(RuntimeEnvironment.getApplication(), "shuangseqiu", "basic", "基本走势");
        FragmentActivity chart = start();
        assertTrue(ServerRule.await(() -> chart.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE));

        chart.findViewById(R.id.save_tv).performClick();
        chart.findViewById(R.id.num_txt).performClick();
        assertEquals(View.VISIBLE, chart.findViewById(R.id.numberLayout).getVisibility());
        chart.findViewById(R.id.copyAllView).performClick();
        assertFalse(chart.isFinishing());
    }

    /** A zone's and the basic trend whose draw rows include an empty one, with the hit lines (showN) on: the table still parses. */
    @Test
    public void hitLinesSkipAnEmptyRow() throws Exception {
        PrefsHelper.getInstance().putBoolean(TrendConfig.KEY_SHOW_N, true);
        // three draws of one number out of three, the second row empty: 1, -, 1
        String rows = "[[[\"1\",\"1\"],[\"1\",\"0\"],[\"1\",\"0\"]], [],"
                + " [[\"1\",\"1\"],[\"2\",\"0\"],[\"2\",\"0\"]]]";
        TrendTable table = ResponseParser.parseTrendGroup(trendReply("红球走势", rows), null);

        List<TrendColumn> items = table.getSections().get(1).getPlot().getItems();
        assertEquals(0, items.get(1).cells.size());
        assertTrue(items.get(2).cells.get(0).isOnFlag());

        // the same rows in the basic trend, whose statistics rows read each row's cells
        List<TrendColumn> basic = ResponseParser.parseTrendGroup(trendReply("基本走势", rows), null)
                .getSections().get(1).getPlot().getItems();
        assertEquals("2", basic.get(basic.size() - 4).cells.get(0).getText());
    }

    /** A trend section that comes without its config object: its draw rows still parse, into plain cells. */
    @Test
    public void aSectionWithoutConfigStillParses() throws Exception {
        JSONObject reply = trendReply("红球走势", "[[[\"1\",\"1\"],[\"1\",\"0\"]], [[\"1\",\"0\"],[\"2\",\"1\"]]]");
        reply.getJSONObject("data").getJSONArray("sub").getJSONObject(1).remove("config");
        List<TrendColumn> items = ResponseParser.parseTrendGroup(reply, null).getSections().get(1).getPlot().getItems();
        assertTrue(items.get(1).cells.get(1).isOnFlag());
    }

    /** A trend reply titled title: an issue column, then a section of numbers 1 to 3 with the given draw rows. */
    private static JSONObject trendReply(String title, String rows) throws Exception {
        StringBuilder issues = new StringBuilder();
        for (int n = 1; n <= new JSONArray(rows).length(); n++) issues.append(n == 1 ? "" : ",").append("[[\"").append(n).append("\",\"1\"]]");
        String config = "{\"style\":\"%s\",\"title\":\"%s\",\"color\":\"#333333\",\"sub_title\":\"%s\",\"style-color\":\"#e53935\",\"background\":\"\"}";
        return new JSONObject("{\"status\":0,\"data\":{\"title\":\"" + title + "\",\"inner_group\":[{\"name\":\"期号\",\"length\":1},{\"name\":\"号码\",\"length\":1}],"
                + "\"sub\":[{\"config\":" + String.format(config, "none", "期号", "") + ",\"data\":[" + issues + "]},"
                + "{\"\":\"1\",\"config\":" + String.format(config, "ball", "红球", "1,2,3") + ",\"data\":" + rows + "}]}}");
    }

    private static JsonObject draw(String issue, String result) {
        JsonObject draw = new JsonObject();
        draw.addProperty("issue", issue);
        draw.addProperty("result", result);
        draw.addProperty("open_time", 1734441300L);
        draw.addProperty("time", 1734441300000L);
        return draw;
    }

    /** The table the chart shows, once it has the given number of rows. */
    private static TrendTable table(FragmentActivity chart, int rows) throws Exception {
        TrendView view = (TrendView) chart.findViewById(R.id.trendview);
        Field graph = TrendView.class.getDeclaredField("graph");
        graph.setAccessible(true);
        assertTrue(ServerRule.await(() -> graph.get(view) != null
                && ((TrendTable) graph.get(view)).getSections().get(1).getPlot().getItems().size() == rows));
        return (TrendTable) graph.get(view);
    }

    private static FragmentActivity start() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return (FragmentActivity) Robolectric.buildActivity(MultiTabActivity.class, intent).setup().get();
    }

    /** A finger tap on a number of the picking row (row 30) of a section, where the chart drew it (the view shows the table from its top left). */
    private static void tap(TrendView view, TrendTable table, int section, int number) {
        float x = 0;
        for (int i = 0; i < section; i++) x += table.getSections().get(i).getWidth();
        TrendSeries2 s = table.getSections().get(section);
        TrendColumn row = s.getPlot().getItems().get(30);
        x += row.cells.get(0).getCellWidth() * (number + 0.5f);
        float y = (s.isAxisVisible() ? TrendConfig.getInstance().getColumnWidth() : 0) + s.getAxis().getHeight() + row.getHeight() * 30.5f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
