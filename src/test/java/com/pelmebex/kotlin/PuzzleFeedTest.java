/*
 * Opens InformationFreshThings for fucai3d word puzzles (type 1) the same way the puzzle tags do,
 * through MultiTabActivity.startFragment, after adding one puzzle to the server's "puzzles" table.
 * It joins every text on the page through texts, then checks three things: the new puzzle shows,
 * it sits before the older 2024350 word puzzle, and the 图谜 entry is absent.
 */
package com.pelmebex.kotlin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.kotlin.ui.fragment.news.InformationFreshThings;

import java.util.HashMap;
import java.util.Map;

import mango.common.navigation.MultiTabActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.ServerRule;

/** Word and picture puzzles: a lottery's puzzle feed, opened as the lottery list's puzzle tags open it. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleFeedTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void wordPuzzlesOfTheLotteryAreListedNewestFirst() throws Exception {
        // Type "1" matches the type argument 1 given to the fragment below, and issue 2024351 is
        // newer than 2024350.
        Map<String, Object> puzzle = new HashMap<>();
        puzzle.put("lottery_key", "fucai3d");
        puzzle.put("type", "1");
        puzzle.put("issue", "2024351");
        puzzle.put("title", "字谜：双喜临门");
        server.state().table("puzzles").insert(puzzle);

        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        // The argument keys come from the fragment's ArgKeys, so they match the names the fragment
        // reads.
        args.putInt(InformationFreshThings.ArgKeys.getTypeKeyName(), 1);
        args.putString(InformationFreshThings.ArgKeys.getLotteryKeyName(), "fucai3d");
        // Started from the application, so the queued intent is read off the application's shadow.
        MultiTabActivity.startFragment(app, InformationFreshThings.class, args);
        MultiTabActivity host = Robolectric.buildActivity(MultiTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        View page = host.getWindow().getDecorView();
        // Awaited because the list fills from a server reply after setup.
        assertTrue(ServerRule.await(() -> texts(page).contains("2024351期 字谜：双喜临门")));
        String shown = texts(page);
        // texts joins in child order, so a lower index means higher on the page, which is newest
        // first.
        assertTrue(shown.indexOf("2024351期") < shown.indexOf("2024350期 字谜：一马当先"));
        // The 图谜 entry is not a word puzzle and must not appear in the type-1 feed.
        assertFalse(shown.contains("图谜：三星高照"));
    }

    private static String texts(View view) {
        // A TextView yields its own text. A group joins its children's texts, each followed by a
        // newline, and any other view yields an empty string.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return sb.toString();
    }
}
