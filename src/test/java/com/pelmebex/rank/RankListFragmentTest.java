/*
 * Opens RankListFragment through SchemeRouter's goto_ranking_list route for shuangseqiu category 4
 * and finds rows by collecting shown username views. The first test seeds two paid 红球独胆
 * predictions and one free one. It expects only the paid experts, with the one that hit first. It
 * then follows a row click to PredictDetailFragment and checks that a view was recorded. The
 * second test opens tab index 1 and narrows the free list through the more menu.
 */
package com.pelmebex.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.fragment.PredictDetailFragment;
import com.pelmebex.core.R;
import com.pelmebex.core.util.SchemeRouter;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.HostActivitySpec;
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
 * The rank list of one category (RankListFragment, opened by the route goto_ranking_list as the rank tab's rows
 * do through createSpec): the paid experts by hits, and a row opens that expert's prediction page and counts a view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class RankListFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    /** The shown views with the given id, in order. */
    static void views(View view, int id, List<View> out) {
        // Hidden views are still visited, but isShown also fails for everything below them, so
        // nothing under a hidden view is collected.
        if (view.getId() == id && view.isShown()) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /**
     * Throws if the row has no TextView with that id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void paidExpertsAreRankedByHitsAndARowOpensTheExpert() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 红球独胆 of 2024150 (drawn 07,10,11,23,26,27 + 11): 数据控's 07 hits, 红蓝先生's 01 does not; 七星阿伟 is free.
        server.state().table("predictions").insert(Call.obj("master_id", "2001", "lottery_key", "shuangseqiu",
                "category", 4, "issue", "2024150", "prediction", "01", "price", 2));
        server.state().table("predictions").insert(Call.obj("master_id", "2005", "lottery_key", "shuangseqiu",
                "category", 4, "issue", "2024150", "prediction", "07", "price", 2));
        server.state().table("predictions").insert(Call.obj("master_id", "2004", "lottery_key", "shuangseqiu",
                "category", 4, "issue", "2024150", "prediction", "10", "price", 0));

        // Route parameters go as a JSON string, the same form the rank tab's rows use.
        SchemeRouter.handleRoute(app, "goto_ranking_list", "{\"lottery_key\":\"shuangseqiu\",\"category_id\":\"4\"}");
        MultiTabActivity list = Robolectric.buildActivity(MultiTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Only the pager's first page is searched, so rows of the other tab are not counted.
        final View page = ((ViewGroup) list.findViewById(R.id.pager)).getChildAt(0);
        final List<View> rows = new ArrayList<>();
        // The list is cleared on every poll, so the size reflects the current tree rather than a
        // running total.
        assertTrue(ServerRule.await(() -> {
            rows.clear();
            views(page, R.id.username, rows);
            return rows.size() == 2;
        }));
        View first = rows.get(0);
        while (!(first.getParent() instanceof RecyclerView)) first = (View) first.getParent();
        assertEquals("数据控", text(first, R.id.username));
        // One drawn issue and one hit: 2005's 07 is among the drawn reds.
        assertEquals("近1期命中1个", text(first, R.id.result));
        assertEquals("红蓝先生", text(rows.get(1), R.id.username));

        first.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The same khaf13x extra carries the host spec of the started screen.
        FragmentSpec spec = ((HostActivitySpec) next.getParcelableExtra("khaf13x")).fragments.get(0);
        assertEquals(PredictDetailFragment.class.getName(), spec.className);
        // The expert's id travels under the argument key __k_mui_0112__.
        assertEquals("2005", spec.args.getString("__k_mui_0112__"));
        // The view is recorded asynchronously; exactly one views row is expected, for master 2005.
        assertTrue(ServerRule.await(() -> server.state().table("views").rows.size() == 1));
        assertEquals("2005", String.valueOf(server.state().table("views").rows.get(0).get("master_id")));
    }

    @Test
    public void theOptionChosenOnTheFreeTabFiltersTheFreeList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 红球独胆, both free: 七星阿伟's 2024150 is drawn, 红蓝先生's 2024151 is not yet.
        server.state().table("predictions").insert(Call.obj("master_id", "2004", "lottery_key", "shuangseqiu",
                "category", 4, "issue", "2024150", "prediction", "07", "price", 0));
        server.state().table("predictions").insert(Call.obj("master_id", "2001", "lottery_key", "shuangseqiu",
                "category", 4, "issue", "2024151", "prediction", "01", "price", 0));

        // tab_index 1 opens the free tab first.
        SchemeRouter.handleRoute(app, "goto_ranking_list", "{\"lottery_key\":\"shuangseqiu\",\"category_id\":\"4\",\"tab_index\":1}");
        MultiTabActivity list = Robolectric.buildActivity(MultiTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Here the whole window is searched, not just one pager page.
        final View root = list.getWindow().getDecorView();
        final List<View> rows = new ArrayList<>();
        assertTrue(ServerRule.await(() -> {
            rows.clear();
            views(root, R.id.username, rows);
            return rows.size() == 2;
        }));

        // The more button opens a PopupWindow, whose had_predict_master option changes the free
        // list.
        list.findViewById(R.id.more).performClick();
        android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.had_predict_master).performClick();
        // Afterwards only the expert whose issue 2024151 is not yet drawn should remain.
        assertTrue(ServerRule.await(() -> {
            rows.clear();
            views(root, R.id.username, rows);
            return rows.size() == 1;
        }));
        assertEquals("红蓝先生", text(rows.get(0), R.id.username));
    }
}
