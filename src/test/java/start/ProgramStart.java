package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import main.com.advertisement.UniAdSplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testsupport.ServerRule;

/**
 * The start command (README): runs the program in Robolectric, its host here. Starts the stand-in server,
 * lets Robolectric create the Application from the manifest, launches the launcher activity, follows it to
 * the activity it hands on to, and saves a screenshot of each screen shown under target/screens/.
 * Run with: mvn -B test -Dtest=ProgramStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the person using it grants what the app asks for (ActivityBase asks at start)
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launch);
        for (int screen = 1; activity != null; screen++) {
            run(3000);
            shoot(activity, screen + "-" + activity.getClass().getSimpleName());
            Intent next = null;
            for (int i = 0; i < 300 && next == null; i++) {
                run(20);
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null) {
                shootTabs(activity, screen);
                return;
            }
            activity = open(next);
        }
    }

    private static Activity open(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        System.out.println("start: " + intent + " -> " + (info == null ? null : info.activityInfo.name));
        if (info == null) return null;
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** MainActivity's tab bar: each tab is selected in turn and shot. */
    private static void shootTabs(Activity activity, int screen) throws Exception {
        int id = activity.getResources().getIdentifier("tab_layout", "id", activity.getPackageName());
        View bar = id == 0 ? null : activity.findViewById(id);
        if (!(bar instanceof ViewGroup)) return;
        ViewGroup tabs = (ViewGroup) bar;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            try {
                tabs.getChildAt(i).performClick();
                run(3000);
                shoot(activity, screen + "-tab" + i);
            } catch (RuntimeException e) {
                System.out.println("start: tab " + i + " failed: " + e);
                e.printStackTrace(System.out);
            }
        }
    }

    /** Runs the main looper (where replies and timers are delivered) for about ms milliseconds. */
    private static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private static void shoot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: saved target/screens/" + name + ".png");
    }
}
