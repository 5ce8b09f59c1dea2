/*
 * Drives the pay page and the plan screens against the server that ServerRule starts, reading and
 * changing its state through server.state(). It checks that a 彩币 payment lowers the balance and
 * records one purchase, that a short balance records nothing, and that the card channel finishes
 * only after the server reports the order paid. Each test signs a user in, sets the balance on the
 * server state and opens the page. It then waits with ServerRule.await for rows that arrive
 * asynchronously, taps through the confirm dialog and reads the activity result and the server
 * tables back.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelmebex.activity.WebViewForPayActivity;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.doubleball.MainActivity;

import java.time.Duration;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import testsupport.ServerRule;

/**
 * Paying for a master's issue (PredictDetailFragment.openPayPage's arguments) with 彩币 or on the card pay page;
 * paying for a plan with 彩币.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest {

    /**
     * Runs once before the class's tests, so the server is up before the rule or any test uses it.
     */
    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    /**
     * Gives each test the server's tables and call counts, which the assertions read after the app
     * has talked to it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** The seed's 红蓝先生 (2001) sells his 双色球 2024141 prediction for 2 彩币. */
    private Activity openPayPage() {
        // PayFragment reads these keys from the serializable "data" argument: they name the
        // master, lottery, issue, category and business the order is for.
        HashMap<String, String> data = new HashMap<>();
        data.put("master_id", "2001");
        data.put("lottery_key", "shuangseqiu");
        data.put("issue", "2024141");
        data.put("category", "1");
        data.put("business", "rank");
        Bundle bundle = new Bundle();
        // The waits below look for this title followed by the issue, which is how the order name
        // preview shows.
        bundle.putString("title", "专家预测");
        bundle.putSerializable("data", data);
        // FragmentTestSupport.open returns the hosting activity, so tests can inspect its window,
        // dialogs and result.
        return FragmentTestSupport.open(new FragmentSpec(PayFragment.class, bundle));
    }

    @Test
    public void coinsPayForTheIssueAndTheBalanceGoesDown() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000109");
        // A balance of 5 against the price of 2 should leave 3, as the last assertions check.
        user.caibi = 5;
        Activity activity = openPayPage();
        // The channel rows and the price preview (order name) arrive separately.
        assertTrue(ServerRule.await(() -> activity.getWindow().getDecorView().findViewWithTag("caibi") != null
                && FragmentTestSupport.shows(activity.getWindow().getDecorView(), "专家预测 2024141")));

        // The row tagged caibi picks the coin channel and opens a confirm dialog; its btn_ok sends
        // the payment.
        activity.getWindow().getDecorView().findViewWithTag("caibi").performClick();
        ShadowDialog.getLatestDialog().findViewById(com.pelmebex.core.R.id.btn_ok).performClick();

        // A paid order finishes the activity, so the wait ends on isFinishing before the result
        // code and tables are read.
        assertTrue(ServerRule.await(() -> activity.isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, user.caibi);
        // Exactly one purchase row shows the payment was recorded once.
        assertEquals(1, server.state().table("purchases").rows.size());
    }

    /** 我的 → 我的套餐 → 订购 the 双色球 plan (20 元) → 旺彩币支付: the plan shows ordered in the list and on the page. */
    @Test
    public void coinsBuyAPlanThatShowsOrdered() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000116");
        // 50 coins less the plan's 20 should leave 30.
        user.caibi = 50;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        // Child 2 of the tab layout opens the 我的 tab; 我的套餐 appears only once its content loads.
        View zone = main.get().getWindow().getDecorView();
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(zone, "我的套餐")));
        ((View) Screens.find(zone, "我的套餐").getParent()).performClick();
        // Under Robolectric the tap only records a started intent, so the plans screen is built
        // from that intent here.
        ActivityController<MultiTabActivity> plans = Robolectric.buildActivity(MultiTabActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ViewGroup list = plans.get().findViewById(R.id.plans_layout);
        // Both plan rows load asynchronously before the first can be ordered.
        assertTrue(ServerRule.await(() -> list.getChildCount() == 2));

        list.getChildAt(0).findViewById(R.id.btn_order).performClick();
        // The plans screen goes to the background while the pay page is on top; resuming it later
        // is what the 已订购 wait relies on.
        plans.pause();
        Activity pay = Screens.startNext();
        assertTrue(ServerRule.await(() -> pay.getWindow().getDecorView().findViewWithTag("caibi") != null
                && FragmentTestSupport.shows(pay.getWindow().getDecorView(), "￥20.0元")));
        pay.getWindow().getDecorView().findViewWithTag("caibi").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(ServerRule.await(() -> pay.isFinishing()));
        // 50 - 20 = 30 shows the plan's price was charged in coins.
        assertEquals(30, user.caibi);

        plans.resume();
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(list.getChildAt(0), "已订购")));
        CommonUtils.openMyTaocan(plans.get());
        Activity page = Screens.startNext();
        // The shadow WebView does not fetch pages, so ServerRule.read fetches the last loaded URL
        // to get the HTML.
        String html = ServerRule.read(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(html, html.contains("<p>双色球专家套餐："));
        main.pause().stop().destroy(); // ends its subscriptions to the app-wide bus
    }

    @Test
    public void aShortBalanceBuysNothing() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000110");
        // A balance of 1 is below the price of 2, so the payment must be refused.
        user.caibi = 1;
        Activity activity = openPayPage();
        // The channel rows and the price preview (order name) arrive separately.
        assertTrue(ServerRule.await(() -> activity.getWindow().getDecorView().findViewWithTag("caibi") != null
                && FragmentTestSupport.shows(activity.getWindow().getDecorView(), "专家预测 2024141")));

        activity.getWindow().getDecorView().findViewWithTag("caibi").performClick();
        ShadowDialog.getLatestDialog().findViewById(com.pelmebex.core.R.id.btn_ok).performClick();

        // The refusal shows in a new dialog, and both the balance and the purchases table stay
        // unchanged.
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "旺彩币不足")));
        assertEquals(1, user.caibi);
        assertEquals(0, server.state().table("purchases").rows.size());
    }

    @Test
    public void theCardPageEndsThePaymentOnlyOnceTheOrderIsPaid() throws Exception {
        FragmentTestSupport.signIn(server.state(), "13800000115");
        Activity activity = openPayPage();
        // The payeco tag marks the card channel's row.
        assertTrue(ServerRule.await(() -> activity.getWindow().getDecorView().findViewWithTag("payeco") != null));

        activity.getWindow().getDecorView().findViewWithTag("payeco").performClick();
        // The order's card page opens (after the permission request every page may make).
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        // Other activities may be started for result first, so the loop drains them until the
        // WebViewForPayActivity intent turns up; a one-element array holds it because the lambda
        // cannot assign a local.
        assertTrue(ServerRule.await(() -> {
            for (ShadowActivity.IntentForResult i = shadowOf(activity).getNextStartedActivityForResult(); i != null && opened[0] == null;
                    i = shadowOf(activity).getNextStartedActivityForResult()) {
                if (WebViewForPayActivity.class.getName().equals(i.intent.getComponent().getClassName())) opened[0] = i;
            }
            return opened[0] != null;
        }));
        ShadowActivity.IntentForResult page = opened[0];
        // The only pay_orders row is the order just created, and its id must end the card page's
        // URL.
        String orderId = String.valueOf(server.state().table("pay_orders").rows.get(0).get("id"));
        assertTrue(page.intent.getStringExtra("url").endsWith("/h5pay/" + orderId));

        // The user leaves the card page (its title-bar back) without paying.
        Activity card = Screens.startNext(page.intent);
        // ll_activity_left is the card page's title-bar back; its result is handed to the pay
        // activity by hand, as Robolectric does not deliver it.
        card.findViewById(com.pelmebex.core.R.id.ll_activity_left).performClick();
        shadowOf(activity).receiveResult(page.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        // Unpaid, the order is asked after again every 2 s.
        assertTrue(ServerRule.await(() -> {
            // idleFor moves the main looper's clock 2 s each try, so the status polling runs
            // without real waiting; two or more calls show the poll repeats.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return server.calls("GET v3/trade/status") >= 2;
        }));
        assertFalse(activity.isFinishing());

        // Once the server has the order paid, the next poll should finish the page with RESULT_OK
        // and the order id as an extra.
        server.state().markPaid(orderId);
        assertTrue(ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return activity.isFinishing();
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(orderId, shadowOf(activity).getResultIntent().getStringExtra("orderId"));
    }
}
