/*
 * Opens one master's prediction page through route and checks its numbers button. With an uploaded
 * issue, the button opens the pay page until a purchase row exists, and the numbers screen after
 * that. With none, the button only shows a toast. A third test seeds 20 more drawn issues and
 * scrolls the history list until all 30 rows are in. The server field, route and startNext come
 * from Screens.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.database.RecentPreviewDbManager;
import com.pelmebex.rank.PredictionNumsFragment;

import java.util.Map;

import mango.common.navigation.MultiTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** One expert's prediction page, opened by the route goto_predict_detail (rank lists, web pages). */
@RunWith(RobolectricTestRunner.class)
public class PredictDetailFragmentTest extends Screens {

    /**
     * The route's JSON; the two %s take the lottery key and the category id.
     */
    private static final String MASTER = "{\"lottery_key\":\"%s\",\"master_id\":\"2001\",\"master_name\":\"红蓝先生\",\"category_id\":\"%s\"}";

    /** The next screen the app starts in MultiTabActivity, once it has asked for one. */
    private static FragmentActivity awaitNext() throws Exception {
        // A one-element array, so the lambda can keep the intent it found.
        Intent[] next = {null};
        // Started intents for other activities are consumed and skipped until a MultiTabActivity
        // one appears.
        assertTrue(ServerRule.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && MultiTabActivity.class.getName().equals(next[0].getComponent().getClassName())));
        return startNext(next[0]);
    }

    @Test
    public void theUploadedIssueIsSoldUntilBoughtThenShown() throws Exception {
        State.User buyer = FragmentTestSupport.signIn(server.state(), "13800000321");
        FragmentActivity detail = route("goto_predict_detail", String.format(MASTER, "shuangseqiu", "1"));
        PredictDetailFragment screen = Screens.fragment(detail, PredictDetailFragment.class);
        // The fragment's issue field becomes 2024151 once the detail has loaded.
        assertTrue(ServerRule.await(() -> "2024151".equals(screen.issue) && shows(detail, "红蓝先生")));
        // Opening the page stores a recent-preview row whose title is the master's name.
        assertEquals("红蓝先生", new RecentPreviewDbManager(RuntimeEnvironment.getApplication()).queryAll().get(0).getTitle());

        detail.findViewById(R.id.view_nums_btn).performClick();
        PayFragment pay = Screens.fragment(awaitNext(), PayFragment.class);
        // The pay page is handed the same issue the detail shows.
        assertEquals("2024151", ((Map<?, ?>) pay.getArguments().getSerializable("data")).get("issue"));

        // A purchase row put straight into the server table makes the next tap treat the issue as
        // bought.
        server.state().table("purchases").insert(Call.obj("user_id", String.valueOf(buyer.id), "master_id", "2001",
                "lottery_key", "shuangseqiu", "issue", "2024151"));
        detail.findViewById(R.id.view_nums_btn).performClick();
        assertNotNull(Screens.fragment(awaitNext(), PredictionNumsFragment.class));
    }

    @Test
    public void withNoUploadedIssueTheNumbersAreNotOffered() throws Exception {
        FragmentTestSupport.signIn(server.state(), "13800000322");
        FragmentActivity detail = route("goto_predict_detail", String.format(MASTER, "daletou", "23"));
        TextView button = (TextView) detail.findViewById(R.id.view_nums_btn);
        // The button's text changes once the page learns that no issue was uploaded.
        assertTrue(ServerRule.await(() -> "未上传预测号码".equals(button.getText().toString())));

        button.performClick();

        // the coming issue: the one after 大乐透's last draw, 2024150
        assertEquals("【红蓝先生】未上传 2024151 期号码，请稍后再查看。", ShadowToast.getTextOfLatestToast());
    }

    /** The first list in the view tree. */
    private static android.widget.ListView list(android.view.View view) {
        // Depth-first search; returns null when no ListView is in the tree.
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = list(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPlayWithThirtyDrawnIssuesListsThemAll() throws Exception {
        // 红蓝先生's 杀红 (category 1) of 双色球 has its 10 seeded drawn issues; 20 older ones make 30
        for (int issue = 2024121; issue <= 2024140; issue++) {
            // Each older issue is a free prediction of ten numbers for the same master, lottery
            // and category.
            server.state().table("predictions").insert(Call.obj("master_id", "2001", "lottery_key", "shuangseqiu", "category", 1,
                    "issue", String.valueOf(issue), "prediction", "01,02,03,04,05,06,07,08,09,10", "price", 0));
        }
        FragmentActivity detail = route("goto_predict_detail", String.format(MASTER, "shuangseqiu", "1"));

        // the list asks for the next page when its last row is shown
        assertTrue(ServerRule.await(() -> {
            // Looked up again on every try, since the pager may not have built the list yet.
            android.widget.ListView history = list(detail.findViewById(R.id.pager));
            if (history == null || history.getCount() == 0) return false;
            history.setSelection(history.getCount() - 1);
            PredictDetailFragment.PredictIssueAdapter rows = (PredictDetailFragment.PredictIssueAdapter) history.getAdapter();
            // 30 items and no footer mean every page has arrived and no further load is pending.
            return rows.getItems().size() == 30 && !rows.isFooter();
        }));
    }
}
