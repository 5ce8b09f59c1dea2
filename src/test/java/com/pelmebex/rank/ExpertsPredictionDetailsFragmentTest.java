package com.pelmebex.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;

import mango.common.navigation.MultiTabActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import testsupport.ServerRule;

/** J19: an expert's forecasts (ExpertsPredictionDetailsFragment, opened by CommonUtils.openExpertPrediction): one tab per play. */
@RunWith(RobolectricTestRunner.class)
public class ExpertsPredictionDetailsFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void signOut() {
        User.logOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsATabForEachPlayTheExpertPredicts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        State.User viewer = server.state().login("13800000004");
        app.getSharedPreferences("config", 0).edit().putString("id", String.valueOf(viewer.id))
                .putString("sid", viewer.sid).putString("token", viewer.token).commit();
        User.tryLoginUser(app);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.openExpertPrediction(from, "shuangseqiu", 2001, "红蓝先生", "");
        Intent next = shadowOf(from).getNextStartedActivity();
        final TabLayout tabs = (TabLayout) Robolectric.buildActivity(MultiTabActivity.class, next).setup().get()
                .findViewById(R.id.tl_previous_forecast_head);

        assertTrue(ServerRule.await(() -> tabs.getTabCount() == 2));
        assertEquals("红球25码", tabs.getTabAt(0).getText().toString());
        assertEquals("蓝球定三", tabs.getTabAt(1).getText().toString());
    }
}
