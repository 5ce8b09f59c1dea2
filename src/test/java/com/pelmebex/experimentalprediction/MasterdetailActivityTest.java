/*
 * Opens an expert's detail page the way PredictionNavigator launches it and drives it against the
 * stub server. One test buys a 2-coin open prediction: the detail page starts the pay screen for a
 * result, and the confirmed coin payment finishes that screen. Its result is then handed back, so
 * the detail page offers the numbers. The other test opens an expert the server lacks and checks
 * that the loading dialog still goes away.
 */
package com.pelmebex.experimentalprediction;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.shows;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.core.R;

import mango.common.navigation.MultiTabActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/**
 * An expert's detail page (MasterdetailActivity, opened through PredictionNavigator.openMasterDetail) with a
 * tab per play; a paid expert's open issue offers payment, is bought with coins on its pay page (PayFragment), and
 * then offers the numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterdetailActivityTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    /** Taps the shown text: the nearest view from it up that has a click listener. */
    static void tap(View view, String text) {
        // find returns the first shown TextView with exactly this text, and the loop then climbs
        // the parents until one has a click listener, so a label inside a clickable row or button
        // taps that row.
        View target = find(view, text);
        while (!target.hasOnClickListeners()) target = (View) target.getParent();
        target.performClick();
    }

    /**
     * Pre-order search: the view itself is tested before its children, and views are skipped
     * unless isShown holds, which also checks every ancestor's visibility.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void paidExpertsOpenIssueIsBoughtWithCoinsThenOffersTheNumbers() throws Exception {
        State.User viewer = signIn(server, "13800000003");
        // Five coins against a price of 2, so the purchase leaves 3.
        viewer.caibi = 5;
        server.state().table("predictions").insert(Call.obj("master_id", "2001", "lottery_key", "shuangseqiu",
                "category", 1, "issue", "2099001", "prediction", "01,02,03,04,05", "price", 2));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The navigator starts the detail activity from a plain host activity, and its intent is
        // taken from that host's shadow.
        PredictionNavigator.openMasterDetail(from, "shuangseqiu", "2001", "", "", "");
        MasterdetailActivity detail = Robolectric.buildActivity(MasterdetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        final View root = detail.getWindow().getDecorView();
        // The pay offer appears only once the detail page has loaded the prediction with its
        // nonzero price.
        assertTrue(ServerRule.await(() -> shows(root, "立即付费查看")));
        tap(root, "立即付费查看");

        ShadowActivity.IntentForResult order = shadowOf(detail).getNextStartedActivityForResult();
        final MultiTabActivity pay = Robolectric.buildActivity(MultiTabActivity.class, order.intent).setup().get();
        // The coin button acts once the order's price has loaded.
        assertTrue(ServerRule.await(() -> shows(pay.getWindow().getDecorView(), "旺彩币支付") && shows(pay.getWindow().getDecorView(), "￥2.0元")));
        tap(pay.getWindow().getDecorView(), "旺彩币支付");
        // The coin payment asks for confirmation first; OK sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(ServerRule.await(pay::isFinishing));
        assertEquals(3, viewer.caibi);

        // The pay screen's own result code and intent are passed back, so the detail page handles
        // them as if the system had returned them.
        shadowOf(detail).receiveResult(order.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(ServerRule.await(() -> shows(root, "点击查看号码")));
    }

    @Test
    public void anExpertTheServerDoesNotKnowEndsTheLoading() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PredictionNavigator.openMasterDetail(from, "shuangseqiu", "9999", "", "", "");
        Robolectric.buildActivity(MasterdetailActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        // Right after setup, before the server answers, the latest dialog is the loading dialog.
        assertTrue(loading instanceof com.pelmebex.core.view.LoadingDialog);
        // Whatever the server answers for master 9999, which it does not hold, the dialog has to
        // be dismissed for this to pass.
        assertTrue(ServerRule.await(() -> !loading.isShowing()));
    }
}
