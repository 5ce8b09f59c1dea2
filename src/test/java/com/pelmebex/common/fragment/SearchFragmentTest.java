/*
 * Opens the search screen the way the forecast tab does, through ensureLogin with a spec naming
 * SearchFragment, after signing a user in on the server state. Each test types a keyword, fires
 * the editor's search action and waits for the reply, which the screen marks by hiding the hot
 * section. It then checks either the matching results and the per-user search history in the
 * cache, or the empty page.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pelmebex.core.R;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.login.UserManager;

import mango.common.navigation.FragmentSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import testsupport.ServerRule;

/** Searching experts from the 预测 tab's search (RankLandingFragment opens it through ensureLogin). */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends Screens {

    /**
     * Builds the activity that the ensureLogin call last started, so callers sign in beforehand,
     * and submits the keyword through the editor's search action, as the keyboard's search key
     * would.
     */
    private FragmentActivity search(String keyword) throws Exception {
        UserManager.getInstance().ensureLogin(RuntimeEnvironment.getApplication(), new FragmentSpec(SearchFragment.class, null));
        FragmentActivity page = startNext();
        EditText input = (EditText) page.findViewById(R.id.content_input);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return page;
    }

    @Test
    public void aKeywordListsTheMatchingExpertsAndIsRemembered() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000331");
        FragmentActivity page = search("乐透");

        View root = page.getWindow().getDecorView();
        // The results list is on screen from the start, and the hot masters (乐透老周 among them) may arrive first: the
        // search's reply is in once it has hidden the hot section.
        assertTrue(ServerRule.await(() -> !page.findViewById(R.id.scroll_hot).isShown() && FragmentTestSupport.shows(root, "乐透老周")));
        assertFalse(FragmentTestSupport.shows(root, "红蓝先生"));
        // The history is kept per user, under the user's id followed by searchHistory, with each
        // keyword ending in a comma: one search for 乐透 gives 乐透,.
        assertEquals("乐透,", CacheUtil.getCacheString(page, user.id + "searchHistory"));
    }

    @Test
    public void aKeywordNoExpertHasShowsTheEmptyPage() throws Exception {
        FragmentTestSupport.signIn(server.state(), "13800000332");
        FragmentActivity page = search("没有这个人");

        assertTrue(ServerRule.await(() -> !page.findViewById(R.id.scroll_hot).isShown() && page.findViewById(R.id.ll_empty).isShown()));
        assertFalse(page.findViewById(R.id.search_results_list).isShown());
    }
}
