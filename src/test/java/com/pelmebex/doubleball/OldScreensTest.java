/*
 * Starts the older double-ball activities with explicit intents and checks what they render from
 * data in the ServerRule state. The tests cover the newest draw on the first tab, the history list
 * and a draw's detail page, machine picks and their saved list, and the bet count of a manual
 * pick. Loading is asynchronous, so most checks wait with ServerRule.await. The recursive helpers
 * do the looking: shows matches a TextView's whole text, and ball finds a pick button by id and
 * tag. Intents that screens start are only recorded, so each next screen is built from the
 * captured intent.
 */
package com.pelmebex.doubleball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmebex.doubleball.database.SSQProvider;

import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import testsupport.ServerRule;

/** The older double-ball screens, started by explicit intents, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theFirstTabListsTheNewestDraw() throws Exception {
        JsonObject draw = new JsonObject();
        draw.addProperty("issue", "2024151");
        draw.addProperty("open_time", 1734441300L);
        // Seven comma-separated numbers: six reds, then the blue last.
        draw.addProperty("result", "02,08,15,19,30,33,05");
        // The draw is added before the activity is built, so its first request already sees it.
        server.state().addDraw("shuangseqiu", draw);

        Activity activity = Robolectric.buildActivity(SSQMainActivity.class).setup().get();

        View screen = activity.getWindow().getDecorView();
        // Because shows compares whole texts, the six reds must render together as one text with
        // three spaces after each number, and the date must come out of the open_time seconds
        // above.
        assertTrue(ServerRule.await(() -> shows(screen, "第2024151期") && shows(screen, "02   08   15   19   30   33   ")
                && shows(screen, "开奖日期:2024-12-17") && shows(screen, "开奖历史")));
    }

    @Test
    public void aHistoryRowOpensThatDrawsDetails() throws Exception {
        // The history screen takes its lottery from the caizhong extra; the listed draws were not
        // added by this test and come from the server's own data.
        Intent history = new Intent().putExtra("caizhong", "大乐透");
        Activity activity = Robolectric.buildActivity(CaipiaoHistoryActivity.class, history).setup().get();
        ListView list = activity.findViewById(R.id.historyListView);
        // For this lottery a row shows five front numbers and two back numbers as separate texts,
        // each number followed by three spaces.
        assertTrue(ServerRule.await(() -> shows(list, "第2024150期") && shows(list, "03   10   22   25   34   ")
                && shows(list, "01   11   ")));

        // Clicking the first row should start the detail screen with that row's issue in the qihao
        // extra; the intent is captured and then launched by hand below.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("2024150", detail.getStringExtra("qihao"));
        Activity page = Robolectric.buildActivity(CaipiaoDetailActivity.class, detail).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.detailWebView));
        // The detail page hands its HTML to loadDataWithBaseURL once the data arrives, and the
        // shadow keeps the last call made.
        assertTrue(ServerRule.await(() -> web.getLastLoadDataWithBaseURL() != null));
        String html = web.getLastLoadDataWithBaseURL().data;
        // The HTML must hold the lottery and issue, the front numbers joined by commas, and a
        // first-prize row of five bets; the HTML itself is the failure message.
        assertTrue(html, html.contains("大乐透 第2024150期") && html.contains("03,10,22,25,34") && html.contains("一等奖</td><td>5注"));
    }

    @Test
    public void theRandomPicksHaveSixRedsAndOneBlueAndAreListedOnceSaved() throws Exception {
        // Registers the provider under the package authority so that saved picks can be written
        // here and read back by SSQMainActivity.
        Robolectric.setupContentProvider(SSQProvider.class, "com.pelmebex.doubleball");
        Activity activity = Robolectric.buildActivity(AutoChooseActivity.class).setup().get();
        // The machine-pick button is expected to fill the result list with five tickets.
        activity.findViewById(R.id.machine_selectfive).performClick();
        ListView list = activity.findViewById(R.id.list_result);
        assertTrue(ServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5));
        for (int i = 0; i < 5; i++) {
            @SuppressWarnings("unchecked")
            Map<String, String> ticket = (Map<String, String>) list.getAdapter().getItem(i);
            // Reds are separated by runs of spaces, hence trim and a split on one or more spaces.
            int[] reds = Arrays.stream(ticket.get("red").trim().split(" +")).mapToInt(Integer::parseInt).toArray();
            int blue = Integer.parseInt(ticket.get("blue"));
            assertEquals(6, Arrays.stream(reds).distinct().count());
            int[] sorted = reds.clone();
            Arrays.sort(sorted);
            // The sorted copy must equal the original, so reds arrive ascending; that makes
            // reds[0] and reds[5] the bounds to check against 1..33, with the blue in 1..16.
            assertTrue(Arrays.equals(sorted, reds) && reds[0] >= 1 && reds[5] <= 33 && blue >= 1 && blue <= 16);
        }

        // Saves the shown picks; the first ticket's red text is then expected on SSQMainActivity's
        // page at index 3.
        activity.findViewById(R.id.addImagView).performClick();
        @SuppressWarnings("unchecked")
        String first = ((Map<String, String>) list.getAdapter().getItem(0)).get("red");
        SSQMainActivity main = Robolectric.buildActivity(SSQMainActivity.class).setup().get();
        main.mViewPager.setCurrentItem(3);
        // The saved list loads after the page change, so the red text is awaited.
        assertTrue(ServerRule.await(() -> shows(main.mViewPager, first)));
    }

    @Test
    public void thirteenPickedRedsAndOneBlueMake1716BetsOf2Yuan() throws Exception {
        SSQMainActivity main = Robolectric.buildActivity(SSQMainActivity.class).setup().get();
        // Page index 2 holds ShouxuanFragment, whose view may be created later, so it is looked up
        // inside the wait.
        main.mViewPager.setCurrentItem(2);
        // A one-element array lets the lambda pass the found view out.
        View[] pick = {null};
        assertTrue(ServerRule.await(() -> {
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.pelmebex.doubleball.fragment.ShouxuanFragment) pick[0] = f.getView();
            }
            return pick[0] != null;
        }));
        // The pick screen gives its red balls the id 0 and its blue ones 1, each tagged with its number.
        for (int red = 1; red <= 13; red++) ball(pick[0], 0, String.valueOf(red)).performClick();
        // Thirteen reds choose six in C(13,6) = 1716 ways, and one blue keeps that at 1716 bets;
        // at 2 yuan each that is 3432 yuan, the total read next.
        ball(pick[0], 1, "1").performClick();
        assertEquals("共1716注3432元", ((TextView) pick[0].findViewById(R.id.txtBottom)).getText().toString());
    }

    /**
     * Depth-first search for the first Button whose id equals colour and whose tag equals number;
     * it returns null when none matches, and the caller then calls performClick on that null.
     */
    private static View ball(View view, int colour, String number) {
        if (view instanceof android.widget.Button && view.getId() == colour && number.equals(view.getTag())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = ball(((ViewGroup) view).getChildAt(i), colour, number);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for a TextView, Buttons included, whose full text equals text; it returns
     * false when no view in the tree matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
