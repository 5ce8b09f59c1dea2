/*
 * Checks the share dialogs that the share2 route and the giveaway screen open. The first test
 * registers the QQ and WeChat packages. For each button it then reopens the share2 dialog, taps
 * the button's clickable ancestor and returns the toast that the tap ends in. The second test lays
 * out each dialog and checks that its width matches the display and that each button label fits on
 * one line.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.util.SchemeRouter;
import com.pelmebex.kotlin.ui.activity.GetLotteryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** Every button of the share dialogs reaches its target (the QQ stand-in answers; WeChat is there but unsigned). */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest extends Screens {

    /**
     * Registers the package with one signature in the shadow package manager, so the share code
     * finds the app installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps the button of the given word in the dialog that open() shows, and returns the toast it ends in. */
    private static String tap(Runnable open, String word) throws Exception {
        open.run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // find returns the first TextView whose text contains the word, so tapping QQ relies on
        // the QQ label coming before QQ空间 in the view tree.
        View button = find(dialog.getWindow().getDecorView(), word);
        // Climbs from the label to the nearest ancestor with a click listener, which is the cell
        // that handles the tap; such an ancestor must exist.
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        // Clears earlier toasts, so that the previous tap's result cannot end this wait.
        ShadowToast.reset();
        button.performClick();
        // The wait's result is not checked. If neither toast appears, the latest toast is
        // returned, possibly null, and the caller's assertion fails.
        ServerRule.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()) || ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("无法打开"));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachShareButtonReachesItsTarget() throws Exception {
        // Weibo is not registered here, so its button ends in the can't-open toast.
        install("com.tencent.mobileqq");
        install("com.tencent.mm");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Wrapped in a Runnable because handleRoute throws a checked exception; tap runs it once
        // per button, so each tap gets a fresh dialog.
        Runnable route = () -> {
            try {
                SchemeRouter.handleRoute(page, "share2", "{\"share_type\":1,\"title\":\"双色球开奖\",\"desc\":\"第2024150期\",\"url\":\"https://h5.example/k\"}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        assertEquals("分享成功", tap(route, "QQ"));
        assertEquals("分享成功", tap(route, "QQ空间"));
        assertEquals("无法打开微博,请先安装微博.", tap(route, "微博"));
        assertEquals("无法打开微信，请先安装微信。", tap(route, "微信"));
        assertEquals("无法打开微信，请先安装微信。", tap(route, "朋友圈"));
    }

    /** The two share dialogs that wrap their content (share2 type 1, a free-lottery result's share) span the screen too. */
    @Test
    public void theShareDialogsSpanTheScreenWithEachWordOnOneLine() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeRouter.handleRoute(page, "share2", "{\"share_type\":1,\"title\":\"双色球开奖\",\"url\":\"https://h5.example/k\"}");
        assertSpansTheScreen(ShadowDialog.getLatestDialog());
        // the giveaway's list of the user's own codes, each with its share button
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000461");
        // Seeds one task row owned by the signed-in user, so the giveaway screen lists a code with
        // a share button.
        server.state().table("send_lottery_tasks").insert(Call.obj("owner_id", user.id, "lottery_key", "shuangseqiu",
                "issue", "2024151", "result", "05,?,?,?,?,?,07", "state", 0));
        Activity giveaway = Robolectric.buildActivity(GetLotteryActivity.class).setup().get();
        assertTrue(ServerRule.await(() -> giveaway.findViewById(R.id.share) != null));
        giveaway.findViewById(R.id.share).performClick();
        assertSpansTheScreen(ShadowDialog.getLatestDialog());
    }

    private static void assertSpansTheScreen(Dialog dialog) throws Exception {
        View root = dialog.getWindow().getDecorView();
        // Waits for layout, since the width is zero until then; the dialog's root must then be
        // exactly the display's width in pixels.
        ServerRule.await(() -> root.getWidth() > 0);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, root.getWidth());
        for (String word : new String[] {"微信", "朋友圈", "QQ"}) {
            assertEquals(word, 1, ((TextView) find(root, word)).getLineCount());
        }
    }
}
