/*
 * Checks the program's start and its route handling against the server's seeded draws. The server
 * is started once for the class and is not reset between tests. freshProcess clears the static
 * signed-in user and the open-list cache, so each test begins as a new process would. The first
 * test runs the splash activity until it starts its next activity, resolves that intent to
 * MainActivity, and waits for the seeded issue to appear. The second sends a route string through
 * SchemeRouter and checks the screen it opens.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.fragment.SpecialLotteryResultDetailFragment;
import com.pelmebex.core.R;
import com.pelmebex.core.util.SchemeRouter;
import com.pelmebex.doubleball.MainActivity;

import java.time.Duration;

import main.com.advertisement.UniAdSplashActivity;
import mango.common.navigation.MultiTabActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.ServerRule;

/** The program's start and a route string, against the stand-in server's seeded draws. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The latest seeded 双色球 issue (stubs/server/seed.json). */
    private static final String SEEDED_ISSUE = "2024150";

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    /** The static state as a fresh process has it, whatever ran before in this JVM: no one signed in, no draws cached. */
    @Before
    public void freshProcess() {
        // Both fields are static, so without these lines a user signed in or a draw list cached by
        // an earlier test in this JVM would change what the screens request and show.
        com.pelmebex.core.domain.User.sCurrentUserLogin = null;
        com.pelmebex.core.util.LotteryConfigManager.openListCache = new java.util.HashMap<>();
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void splashHandsOnToMainActivityWhoseThreeTabsShowTheSeededDraws() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(UniAdSplashActivity.class).setup();
        Intent next = null;
        // Polls for up to 1000 rounds of about 40 ms each (20 ms of looper time plus a 20 ms
        // sleep) until the splash has started another activity.
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20); // replies come on the server's threads
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("com.main.entry", next.getAction());
        // Resolving the com.main.entry action through the package manager shows that the manifest
        // maps it to MainActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // R.id.tab_layout is expected to hold exactly three tab views.
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildCount());
        // texts flattens every TextView on the screen into one string, so the issue may appear in
        // any view of any tab that has been rendered.
        assertTrue(ServerRule.await(() -> texts(main.getWindow().getDecorView()).contains(SEEDED_ISSUE)));
    }

    @Test
    public void routeStringOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The route takes its arguments as a JSON string; here lottery_key selects shuangseqiu.
        SchemeRouter.handleRoute(from, "open_lottery_result", "{\"lottery_key\":\"shuangseqiu\"}");

        Intent intent = shadowOf(app).getNextStartedActivity();
        MultiTabActivity host = Robolectric.buildActivity(MultiTabActivity.class, intent).setup().get();
        // Idling lets the host's fragment transactions run before its fragments are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SpecialLotteryResultDetailFragment));
        assertTrue(ServerRule.await(() -> texts(host.getWindow().getDecorView()).contains(SEEDED_ISSUE)));
    }

    /**
     * Joins all text under a view depth first. A TextView gives its own text, a ViewGroup gives
     * each child's text followed by a newline, and any other view gives "". For example, a group
     * holding TextViews "a" and "b" yields "a\nb\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return sb.toString();
    }
}
