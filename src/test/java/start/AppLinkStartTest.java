package start;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelmebex.core.R;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.doubleball.MainActivity;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.ServerRule;

/** An app link starts MainActivity in a fresh process, before the server's lottery list has replaced the bundled one. */
@RunWith(RobolectricTestRunner.class)
public class AppLinkStartTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void anAppLinkAtAColdStartShowsTheLocalPagesRows() throws Exception {
        // the bundled list is read on an io thread; the server's lands on the main looper, which has not run yet
        for (int i = 0; i < 1500 && LotteryConfigManager.lotteryConfigs == null; i++) Thread.sleep(20);
        PrefsHelper.getInstance().putInt("_last_index_lottery_home", 2); // the 地方 page, left last
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wangcai://com.pelmebex.doubleball/lottery_detail?lotteryKey=shuangseqiu&title=双色球"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        ArrayList<View> rows = new ArrayList<>();
        assertTrue(ServerRule.await(() -> {
            main.getWindow().getDecorView().findViewsWithText(rows, "湖北30选5", View.FIND_VIEWS_WITH_TEXT);
            return rows.stream().anyMatch(v -> v.getId() == R.id.lottery_name);
        }));
    }
}
