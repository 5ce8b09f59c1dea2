package com.pelmebex.experimentalprediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.core.R;

import java.util.ArrayList;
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

import stubserver.Call;
import testsupport.ServerRule;

/** J20: the ranked expert list of one play (RanklistFragment, the FragmentSpec PushManager's ranking route builds). */
@RunWith(RobolectricTestRunner.class)
public class RanklistFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    static void titles(View view, List<String> out) {
        if (view.getId() == R.id.tv_prechild_title && view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) titles(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void expertsOfThePlayAreListedByTheirHitsAgainstTheDraws() throws Exception {
        // Eleven drawn 红球25码 predictions of all 33 red numbers give 数据控 66 hits, more than anyone can have otherwise.
        String[] issues = {"2024121", "2024122", "2024123", "2024124", "2024125", "2024126", "2024127", "2024128",
                "2024129", "2024130", "2024131"};
        StringBuilder all = new StringBuilder();
        for (int n = 1; n <= 33; n++) all.append(n == 1 ? "" : ",").append(String.format("%02d", n));
        for (String issue : issues) {
            server.state().table("predictions").insert(Call.obj("master_id", "2005", "lottery_key", "shuangseqiu",
                    "category", 1, "issue", issue, "prediction", all.toString(), "price", 0));
        }
        Intent intent = MultiTabActivity.createIntent(RuntimeEnvironment.getApplication(),
                new FragmentSpec(RanklistFragment.class).putStringArg("lottery_key", "shuangseqiu").putIntArg("predict_id", 1)
                        .putStringArg("sub_title", "红球25码").putIntArg("rank_type", 0));
        final View root = Robolectric.buildActivity(MultiTabActivity.class, intent).setup().get().getWindow().getDecorView();

        final List<String> shown = new ArrayList<>();
        assertTrue(ServerRule.await(() -> {
            shown.clear();
            titles(root, shown);
            return shown.size() >= 2;
        }));
        assertEquals("数据控", shown.get(0));
        assertEquals("红蓝先生", shown.get(1));
    }
}
