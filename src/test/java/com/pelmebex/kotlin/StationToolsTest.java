/*
 * Opens the station-tool screens and checks what they list from the server's images and tables:
 * the face square, the sales talk, the TV trend charts, and the result posters reached through the
 * station helper. Lists are read through shown, which idles the main looper, lays the view out at
 * 1080×1920 and collects every descendant with a given id, so rows an adapter binds only on layout
 * are present. Every check waits with ServerRule.await, since the data arrives after setup.
 */
package com.pelmebex.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.kotlin.ui.activity.GifStationActivity;
import com.pelmebex.kotlin.ui.activity.LotteryStationTrendActivity;
import com.pelmebex.kotlin.ui.activity.WordsStationActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Call;
import testsupport.ServerRule;

/**
 * Lottery-station tools: the face square, the sales talk and the TV trend charts list what the server holds. No
 * code of the app starts these three screens; the manifest declares them, so they are opened by an explicit Intent.
 * The lottery result posters are drawn from the station helper's choice.
 */
@RunWith(RobolectricTestRunner.class)
public class StationToolsTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Collects in pre-order into found, and the root itself counts; the same list is returned for
     * chaining.
     */
    private static List<View> byId(View root, int id, List<View> found) {
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) byId(((ViewGroup) root).getChildAt(i), id, found);
        }
        return found;
    }

    private static List<View> shown(View root, int id) {
        // Idling first runs the queued posts. The exact measure and layout then make the adapters
        // create their rows before the search.
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return byId(root, id, new ArrayList<>());
    }

    @Test
    public void faceSquareShowsTheStoredFacesAndATapOpensTheSharePopup() throws Exception {
        // There are two images under faces/ and one under avatar/, and the test expects two rows,
        // so the avatar image must not be listed.
        server.state().images.put("faces/laugh.gif", new byte[] {'G', 'I', 'F'});
        server.state().images.put("faces/win.jpg", new byte[] {1, 2, 3});
        server.state().images.put("avatar/7-1.jpg", new byte[] {4});
        GifStationActivity activity = Robolectric.buildActivity(GifStationActivity.class).setup().get();
        View list = activity.findViewById(R.id.listView);

        // The rows are read again after the wait, because a later layout may have rebound them.
        assertTrue(ServerRule.await(() -> shown(list, R.id.imageView).size() == 2));
        ((View) shown(list, R.id.imageView).get(0).getParent()).performClick();
        // The click goes to the image's parent, which is the tappable row, and must leave the
        // activity's popup showing.
        assertTrue(activity.getPopupWindow().isShowing());
    }

    @Test
    public void salesTalkListsTheSeedSentencesAndTheAddedOne() throws Exception {
        // The added row has an empty icon and pic; it is expected third, after the server's two
        // seed sentences.
        server.state().table("sales_talk").insert(Call.obj("icon", "", "title", "我的彩站", "text", "周末守号，店内代选复式。", "pic", ""));
        WordsStationActivity activity = Robolectric.buildActivity(WordsStationActivity.class).setup().get();
        View list = activity.findViewById(R.id.listView);

        // Three descriptions: the two seed sentences plus the added one.
        assertTrue(ServerRule.await(() -> shown(list, R.id.des).size() == 3));
        List<View> texts = shown(list, R.id.des);
        assertEquals("周末守号，店内代选复式。", ((TextView) texts.get(2)).getText().toString());
    }

    @Test
    public void trendChartsListTheLotteriesAndOpenTheirCharts() throws Exception {
        LotteryStationTrendActivity activity = Robolectric.buildActivity(LotteryStationTrendActivity.class).setup().get();
        View list = activity.findViewById(R.id.xLoadingView);

        assertTrue(ServerRule.await(() -> shown(list, R.id.nameView).size() > 0));
        // The first row is 双色球, showing the next issue and its draw day.
        assertEquals("双色球", ((TextView) shown(list, R.id.nameView).get(0)).getText().toString());
        assertEquals("第2024151期", ((TextView) shown(list, R.id.issueView).get(0)).getText().toString());
        assertEquals("12月17日开奖", ((TextView) shown(list, R.id.openView).get(0)).getText().toString());
        // The first child of the first containerLayout holds the chart links, and child 1 is the
        // 红球走势 entry.
        ViewGroup charts = (ViewGroup) ((ViewGroup) shown(list, R.id.containerLayout).get(0)).getChildAt(0);
        assertEquals("红球走势", ((TextView) charts.getChildAt(1)).getText().toString());

        charts.getChildAt(1).performClick();
        // The tap starts a MultiTabActivity with a WebView. The URL that WebView loaded is fetched
        // from the server to check the chart page itself.
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        android.app.Activity chart = Robolectric.buildActivity(mango.common.navigation.MultiTabActivity.class, next).setup().get();
        String url = shadowOf((android.webkit.WebView) chart.findViewById(R.id.webview)).getLastLoadedUrl();
        String page = ServerRule.read(url);
        // the newest draw, 2024150 (07,10,11,23,26,27 + 11), is the chart's last row
        assertTrue(page, page.contains("红球走势") && page.contains("<td>2024150</td>") && page.contains("<td class=\"hit\">07</td>"));
    }

    @Test
    public void theResultPostersAreDrawn() throws Exception {
        // The station helper needs a signed-in user, so the one-key sign-in runs first.
        Robolectric.buildActivity(com.pelmebex.login.LoginActivity.class).setup(); // one-key sign-in
        assertTrue(ServerRule.await(com.pelmebex.core.domain.User::isCurrentUserLogin));
        // The route starts from the application, so its intent is read off the application's
        // shadow.
        com.pelmebex.core.util.SchemeRouter.openStationHelper(org.robolectric.RuntimeEnvironment.getApplication());
        android.app.Activity helper = Robolectric.buildActivity(com.pelmebex.kotlin.ui.activity.LotteryStationHelperActivity.class,
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // one lottery ticked, once the newest draws are in (a permission request is started first)
        View lotteries = helper.findViewById(R.id.xLoadingView);
        // Waits until the lottery checkbox rows exist.
        assertTrue(ServerRule.await(() -> shown(lotteries, R.id.cb_box).size() > 0));
        View row = shown(lotteries, R.id.cb_box).get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        helper.findViewById(R.id.goNext).performClick();
        // An array, so the lambda can store the intent it finds.
        android.content.Intent[] next = {null};
        assertTrue(ServerRule.await(() -> {
            // Drops every started intent until one whose class ends in
            // LotteryStationPosterActivity; a null means none has come yet, and the await polls
            // again.
            while ((next[0] = shadowOf(helper).getNextStartedActivity()) != null
                    && !next[0].getComponent().getClassName().endsWith("LotteryStationPosterActivity")) {
                continue;
            }
            return next[0] != null;
        }));

        android.app.Activity posters = Robolectric.buildActivity(com.pelmebex.kotlin.ui.activity.LotteryStationPosterActivity.class, next[0]).setup().get();
        View list = posters.findViewById(R.id.xLoadingView);
        assertTrue(ServerRule.await(() -> {
            List<View> images = shown(list, R.id.posterImageView);
            // Both poster images must hold a BitmapDrawable, which shows the posters were drawn.
            return images.size() == 2 && ((android.widget.ImageView) images.get(0)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.widget.ImageView) images.get(1)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
        }));
    }
}
