/*
 * Checks the share intents ShareManager starts for each target and the missing-app branch. Target
 * apps are made present by registering a PackageInfo with Robolectric's package manager. Each
 * share's intent is then taken from the activity's started-activity queue and its package,
 * component, type and text extras are compared. Without a registered app, no intent is started and
 * a toast is shown.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Share: the message each target gets, and the fallback when the target app is missing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareManagerTest {

    private Activity activity;
    /**
     * Title, description and link are reused by every target; each target builds its own text from
     * them.
     */
    private final ShareContent content = new ShareContent("trend", "双色球走势", "最近30期", "https://h5.example/t/1");

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Only the package name is registered, which is enough for the share code to find the
        // target app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Before
    public void setUp() {
        // A fresh activity per test, so the started-intent queue begins empty.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void eachTargetGetsItsOwnMessage() {
        // The static text share needs no installed app; it carries the raw string as EXTRA_TEXT of
        // type text/plain.
        ShareManager.shareText(activity, "今日开奖 03 07 12");
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", text.getType());
        assertEquals("今日开奖 03 07 12", text.getStringExtra(Intent.EXTRA_TEXT));

        install("com.sina.weibo");
        ShareManager.getInstance().shareToWeibo(activity, null, content);
        Intent weibo = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sina.weibo", weibo.getPackage());
        // Built as "#旺彩" + app name + "#" + title + two spaces + description + link, with no space
        // before the link.
        assertEquals("#旺彩" + activity.getString(main.com.advertisement.R.string.app_name) + "#双色球走势  最近30期https://h5.example/t/1",
                weibo.getStringExtra(Intent.EXTRA_TEXT));

        install("com.tencent.mobileqq");
        ShareManager.getInstance().shareToQq(activity, content);
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", qq.getComponent().getClassName());

        ShareManager.getInstance().shareToWeChatTimeline(activity, content, ShareManager.TYPE_TEXT);
        Intent timeline = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", timeline.getComponent().getClassName());
        // The timeline text keeps the title and link but drops the description; the title also
        // goes in as the subject.
        assertEquals("双色球走势  https://h5.example/t/1", timeline.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("双色球走势", timeline.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void missingAppGivesAToastAndNoShare() {
        ShareManager.getInstance().shareToWeibo(activity, null, content);
        // Nothing is registered in this test, so shareToWeibo finds no app. The looper is idled
        // first so that anything posted to the main thread, such as the toast, has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("无法打开微博,请先安装微博.", ShadowToast.getTextOfLatestToast());
    }
}
