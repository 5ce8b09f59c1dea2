/*
 * Tests the rank grid and the ranked expert list against the stub server. Robolectric builds each
 * MultiTabActivity from the intent the route or the previous screen started. texts collects the
 * shown texts of an id in view order, and play finds a grid entry by its name. listed polls until
 * the shown names equal the expected list. choose opens a filter bar's popup, lays it out by hand
 * and clicks the first row holding the label. The hit counts behind each expected order come from
 * the predictions seeded in each test.
 */
package com.pelmebex.experimentalprediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.push.PushManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Call;
import testsupport.ServerRule;

/**
 * The rank grid PushManager's "ranking_list" route opens (PredictionRankGridFragment: each play of the lottery
 * with its top experts), and from a play its ranked expert list (RanklistFragment), both ordered by hits.
 */
@RunWith(RobolectricTestRunner.class)
public class RanklistFragmentTest {

    /**
     * Starts the shared server once for the class.
     */
    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    /**
     * Each test instance gets its own ServerRule.
     */
    @Rule
    public ServerRule server = new ServerRule(300);

    /** The texts of the shown views with the given id, in order. */
    static void texts(View view, int id, List<String> out) {
        // Pre-order walk: the view, then its children by index, so the output follows layout
        // order. Views under a hidden ancestor are skipped, because isShown checks ancestors.
        if (view.getId() == id && view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /** The grid entry of the play with the given name, or null while there is none. */
    static View play(View view, String name) {
        // findViewById also matches the view itself. An entry is therefore a pre_rankgrid_group
        // view whose category_name text equals the name.
        View title = view.findViewById(R.id.category_name);
        if (view.getId() == R.id.pre_rankgrid_group && title instanceof TextView && name.equals(((TextView) title).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = play(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void thePlaysTopExpertsAndTheirRankedListFollowTheHitsAgainstTheDraws() throws Exception {
        // Eleven drawn 红球25码 predictions of all 33 red numbers give 数据控 66 hits, more than anyone can have otherwise.
        for (int issue = 2024121; issue <= 2024131; issue++) {
            // Each prediction holds all 33 reds, so it hits the 6 drawn reds of its issue: 11
            // issues times 6 gives the 66 hits.
            server.state().table("predictions").insert(Call.obj("master_id", "2005", "lottery_key", "shuangseqiu",
                    "category", 1, "issue", String.valueOf(issue), "prediction", "01,02,03,04,05,06,07,08,09,10,11,12,13,14,"
                            + "15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33", "price", 0));
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The prediction routes are open when the server's switch (stored from the start request's reply) says so.
        PrefsHelper.getInstance().putBoolean(SysInfo.IS_PREVIOUS_SHOW_PREDICTION, true);
        // The ranking_list route for shuangseqiu starts the grid host from the bare activity.
        PushManager.handleUri(from, new Intent().setData(Uri.parse("wangcai://" + SysInfo.packageName
                + "/ranking_list?lottery_key=shuangseqiu")), false);
        final MultiTabActivity grid = Robolectric.buildActivity(MultiTabActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        final View root = grid.getWindow().getDecorView();
        // Waits until the red play's entry has loaded.
        assertTrue(ServerRule.await(() -> play(root, "红球25码") != null));
        List<String> top = new ArrayList<>();
        // The entry's shown expert names, in layout order.
        texts(play(root, "红球25码"), R.id.name, top);
        assertEquals("数据控", top.get(0));
        assertEquals("红蓝先生", top.get(1));

        // Clicking the entry starts the ranked list for that play, taken from the grid's started
        // activities.
        play(root, "红球25码").performClick();
        final View list = Robolectric.buildActivity(MultiTabActivity.class, shadowOf(grid).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        final List<String> ranked = new ArrayList<>();
        // The list is cleared on each poll, so names from earlier passes are not counted twice.
        assertTrue(ServerRule.await(() -> {
            ranked.clear();
            texts(list, R.id.tv_prechild_title, ranked);
            return ranked.size() >= 2;
        }));
        assertEquals("数据控", ranked.get(0));
        assertEquals("红蓝先生", ranked.get(1));
    }

    /** The shown expert names of the list once they are the expected ones (or what is shown after 10 s). */
    static List<String> listed(View root, List<String> expected) throws Exception {
        final List<String> shown = new ArrayList<>();
        // The await result is ignored. After the timeout, whatever is shown is returned, and the
        // caller's assertEquals reports the difference.
        ServerRule.await(() -> {
            shown.clear();
            texts(root, R.id.tv_prechild_title, shown);
            return shown.equals(expected);
        });
        return shown;
    }

    /** Picks the option with the given label in the filter popup the given bar opens. */
    static void choose(View root, int bar, String label) {
        // The click opens a PopupWindow, which Robolectric exposes as the application's latest
        // popup.
        root.findViewById(bar).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup content is measured and laid out at 720 by 1280 by hand, so its rows have
        // sizes and can take clicks.
        popup.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 720, 1280);
        List<View> rows = new ArrayList<>();
        for (View v : all(popup)) {
            // Only a label whose parent has the id group counts; the parent row is what gets
            // clicked.
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString()) && ((View) v.getParent()).getId() == R.id.group) {
                rows.add((View) v.getParent());
            }
        }
        // The first matching row is clicked; with no match, get(0) throws
        // IndexOutOfBoundsException.
        rows.get(0).performClick();
    }

    /**
     * Flattens the tree in pre-order, the view itself first.
     */
    static List<View> all(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(all(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void theListsFiltersKeepPaidOrFreeExpertsAndThoseWhoPublishedForTheOpenIssue() throws Exception {
        // 红球20码 of 2024150 (drawn 07,10,11,23,26,27): 乐透老周 free, 3 hits, published 2099001 too; 三地小王 paid, 2 hits;
        // 七星阿伟 free, 1 hit.
        server.state().table("predictions").insert(Call.obj("master_id", "2002", "lottery_key", "shuangseqiu",
                "category", 2, "issue", "2024150", "prediction", "07,10,11", "price", 0));
        // The same master also predicts for 2099001, which is what the published filter keeps.
        server.state().table("predictions").insert(Call.obj("master_id", "2002", "lottery_key", "shuangseqiu",
                "category", 2, "issue", "2099001", "prediction", "01,02,03", "price", 0));
        // A price of 2 makes this master the paid one.
        server.state().table("predictions").insert(Call.obj("master_id", "2003", "lottery_key", "shuangseqiu",
                "category", 2, "issue", "2024150", "prediction", "07,10,12", "price", 2));
        server.state().table("predictions").insert(Call.obj("master_id", "2004", "lottery_key", "shuangseqiu",
                "category", 2, "issue", "2024150", "prediction", "07,12,13", "price", 0));
        // Opens the list directly, with predict_id 2 matching the category of the seeded rows and
        // rank_type 0.
        final View root = Robolectric.buildActivity(MultiTabActivity.class, MultiTabActivity.createIntent(RuntimeEnvironment.getApplication(),
                new FragmentSpec(RanklistFragment.class).putStringArg("lottery_key", "shuangseqiu").putIntArg("predict_id", 2)
                        .putStringArg("sub_title", "双色球-红球20码").putIntArg("rank_type", 0))).setup().get().getWindow().getDecorView();

        // The starting order follows the hits: 3, then 2, then 1.
        assertEquals(Arrays.asList("乐透老周", "三地小王", "七星阿伟"), listed(root, Arrays.asList("乐透老周", "三地小王", "七星阿伟")));
        choose(root, R.id.ll_predetail_charge, "收费");
        // The paid filter keeps only the master whose prediction has a price.
        assertEquals(Arrays.asList("三地小王"), listed(root, Arrays.asList("三地小王")));
        choose(root, R.id.ll_predetail_charge, "免费");
        // The free filter keeps the other two, still in hit order.
        assertEquals(Arrays.asList("乐透老周", "七星阿伟"), listed(root, Arrays.asList("乐透老周", "七星阿伟")));
        choose(root, R.id.ll_predetail_pub, "已发号");
        // The published filter leaves only the master with a prediction for 2099001.
        assertEquals(Arrays.asList("乐透老周"), listed(root, Arrays.asList("乐透老周")));
    }
}
