/*
 * Opens SearchFragment and ExBuyRecordsFragment through open. open lets UserManager.ensureLogin
 * start MultiTabActivity from a plain caller Activity, then builds it from the recorded intent,
 * and both tests sign in first. The search test seeds view rows that set the hot order, searches a
 * keyword, and checks the result and the kept history before opening an expert's page. The records
 * test seeds purchases for two issues and checks whether each is drawn.
 */
package com.pelmebex.experimentalprediction;

import static com.pelmebex.experimentalprediction.ExpertTestSupport.shown;
import static com.pelmebex.experimentalprediction.ExpertTestSupport.tap;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.login.UserManager;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/**
 * The experts' search (SearchFragment: hot experts by views, results by name, the keyword kept in the
 * history) with an expert's home page it opens (SpecialistActivity), and the bought predictions
 * (ExBuyRecordsFragment) — both opened by FragmentSpec through UserManager.ensureLogin, as the prediction home does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ExpertSearchAndRecordsTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    private static Activity open(FragmentSpec spec) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // With a user signed in, ensureLogin is expected to start the spec's screen directly, so
        // an intent is recorded on from.
        UserManager.getInstance().ensureLogin(from, spec);
        return Robolectric.buildActivity(MultiTabActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void searchListsHotAndFoundExpertsKeepsTheKeywordAndOpensAnExpertsPage() throws Exception {
        signIn(server, "13800000041");
        // Two views for 2004 and one for 2002 put them first and second in the hot list; the other
        // three experts have none and follow.
        for (String master : new String[] {"2004", "2004", "2002"}) {
            server.state().table("views").insert(Call.obj("master_id", master, "category", "2"));
        }

        Activity search = open(new FragmentSpec(SearchFragment.class));
        View hot = search.findViewById(R.id.hot_list);
        List<String> byViews = Arrays.asList("七星阿伟", "乐透老周", "红蓝先生", "三地小王", "数据控");
        assertEquals(byViews, shown(hot, R.id.tv_name, byViews));

        EditText input = search.findViewById(R.id.content_input);
        // The keyword matches a single name, that of 2002.
        input.setText("老");
        search.findViewById(R.id.search).performClick();
        View results = search.findViewById(R.id.search_results_list);
        assertEquals(Arrays.asList("乐透老周"), shown(results, R.id.tv_name, Arrays.asList("乐透老周")));
        // The result's counts: no favourites and the one view seeded for 2002.
        assertEquals(Arrays.asList("被收藏数：0  被浏览数:1"), shown(results, R.id.sub_text, Arrays.asList("被收藏数：0  被浏览数:1")));
        // Clearing the field brings back the history list, which now holds the keyword just
        // searched.
        input.setText("");
        assertEquals(Arrays.asList("老"), shown(search.findViewById(R.id.history_list), R.id.tv_name, Arrays.asList("老")));

        // Tapping a hot row records the start of SpecialistActivity for that expert.
        tap(hot, "七星阿伟");
        Intent opened = shadowOf(search).getNextStartedActivity();
        ActivityController<SpecialistActivity> page = Robolectric.buildActivity(SpecialistActivity.class, opened).setup();
        TextView desc = page.get().findViewById(R.id.tv_desc);
        // The description arrives from the server after the page opens, hence the wait.
        assertTrue(ServerRule.await(() -> "排列三、排列五杀号".equals(desc.getText().toString())));
        page.pause().stop().destroy(); // ends its subscription to the app-wide bus
    }

    @Test
    public void boughtPredictionsShowWhetherTheirIssueIsDrawn() throws Exception {
        // The purchase rows carry this user's id as a string, which ties them to the signed-in
        // account.
        State.User user = signIn(server, "13800000042");
        for (String issue : new String[] {"2024150", "2024151"}) {
            // Two paid predictions by 2002 for consecutive issues, each also bought by the user
            // below.
            server.state().table("predictions").insert(Call.obj("master_id", "2002", "lottery_key", "shuangseqiu",
                    "category", 2, "issue", issue, "prediction", "07,10,11", "price", 2));
            server.state().table("purchases").insert(Call.obj("user_id", String.valueOf(user.id), "master_id", "2002",
                    "lottery_key", "shuangseqiu", "issue", issue));
        }
        View root = open(new FragmentSpec(ExBuyRecordsFragment.class, null)).getWindow().getDecorView();
        List<String> status = Arrays.asList("待开奖", "已开奖");
        // Newest issue first: 2024151 is still waiting for its draw, while 2024150 has been drawn.
        assertEquals(status, shown(root, R.id.tv_status, status));
        List<String> issues = Arrays.asList("双色球 2024151期 ", "双色球 2024150期 ");
        // Each sub text ends with a space after the issue, and the expected strings keep it.
        assertEquals(issues, shown(root, R.id.sub_text, issues));
    }
}
