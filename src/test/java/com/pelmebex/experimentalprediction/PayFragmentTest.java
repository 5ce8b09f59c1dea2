/*
 * Opens PayFragment in a MultiTabActivity with the arguments for a 2-coin open prediction and
 * checks two failed payments. One is an Alipay order the stub server reports as not paid; the
 * other is a coin payment with only one coin. In both, nothing is bought. openPayPage seeds the
 * prediction and waits until the pay methods and the price have loaded before any test taps.
 */
package com.pelmebex.experimentalprediction;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.shows;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelmebex.core.R;

import java.util.HashMap;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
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

/**
 * The experimental PayFragment with the arguments ItemCurrentForecastFragment.openPayment gives it (paying with
 * coins: MasterdetailActivityTest): Alipay answers unpaid and too few coins buy nothing; the screen stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    /** 红蓝先生 (2001) sells his open 2099001 for 2 coins; his pay page as his detail page's play tab opens it. */
    private Activity openPayPage(State.User user) throws Exception {
        // Seeds the 2-coin prediction whose price the page loads and shows as ￥2.0元.
        server.state().table("predictions").insert(Call.obj("master_id", "2001", "lottery_key", "shuangseqiu",
                "category", 1, "issue", "2099001", "prediction", "01,02,03", "price", 2));
        HashMap<String, String> data = new HashMap<>();
        data.put("master_id", "2001");
        data.put("lottery_key", "shuangseqiu");
        data.put("issue", "2099001");
        data.put("category_id", "1");
        data.put("first_page", "");
        data.put("business", "rank");
        // The data map goes in as a Serializable extra beside price_detail, and the string args
        // repeat the lottery, issue and play; the user id ties the order to the signed-in user.
        Bundle extras = new Bundle();
        extras.putBoolean("price_detail", true);
        extras.putSerializable("data", data);
        FragmentSpec spec = new FragmentSpec(PayFragment.class).putAllArgs(extras).putStringArg("type", "预测")
                .putStringArg("lottery_key", "shuangseqiu").putStringArg("issue", "2099001").putStringArg("category_id", "1")
                .putStringArg("user_id", String.valueOf(user.id));
        final Activity pay = Robolectric.buildActivity(MultiTabActivity.class,
                MultiTabActivity.createIntent(RuntimeEnvironment.getApplication(), spec)).setup().get();
        // Pay methods are found by tag; waiting for both the alipay view and the price means the
        // order details have loaded before a test clicks.
        assertTrue(ServerRule.await(() -> pay.getWindow().getDecorView().findViewWithTag("alipay") != null
                && shows(pay.getWindow().getDecorView(), "￥2.0元")));
        return pay;
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysOpen() throws Exception {
        State.User user = signIn(server, "13800000017");
        final Activity pay = openPayPage(user);
        pay.getWindow().getDecorView().findViewWithTag("alipay").performClick();

        // The failure shows as a toast and as the pay-fail image, and the screen stays open.
        assertTrue(ServerRule.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.iv_feedback_payfail).getVisibility());
        assertFalse(pay.isFinishing());
        // The Alipay tap created the first order row, which stays notpay.
        assertEquals("notpay", server.state().table("pay_orders").rows.get(0).get("status"));
        assertEquals(0, server.state().table("purchases").rows.size());
    }

    @Test
    public void tooFewCoinsBuyNothing() throws Exception {
        State.User user = signIn(server, "13800000018");
        // One coin against a price of 2.
        user.caibi = 1;
        final Activity pay = openPayPage(user);
        pay.getWindow().getDecorView().findViewWithTag("caibi").performClick();
        // OK on the confirm dialog sends the coin payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        // getLatestDialog is read inside the poll, so it finds the dialog shown after the confirm,
        // which reports too few coins.
        assertTrue(ServerRule.await(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "旺彩币不足")));
        // The balance stays 1: no coins are taken when the payment fails.
        assertEquals(1, user.caibi);
        assertEquals(0, server.state().table("purchases").rows.size());
    }
}
