package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.bramelio.plugin.api.BramelioPlugin;
import com.pelmebex.common.fragment.PayFragment;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import testsupport.ServerRule;

/**
 * J25: each pay channel of the pay page, as PredictDetailFragment opens it, runs to the billing stand-in's unpaid
 * answer and the page's cancelled/failed branch; a test's own paid answer runs to the success branch (the order,
 * paid on the server, finishes the page with RESULT_OK).
 */
@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void reset() {
        BramelioPlugin.paid = false;
        User.logOut(RuntimeEnvironment.getApplication());
    }

    private Activity openPayPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        State.User user = server.state().login("13800000531");
        app.getSharedPreferences("config", 0).edit().putString("id", String.valueOf(user.id))
                .putString("sid", user.sid).putString("token", user.token).commit();
        User.tryLoginUser(app);
        // WeChat present (the WeChat channels check it first)
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(wechat);

        HashMap<String, String> data = new HashMap<>();
        data.put("master_id", "2001");
        data.put("lottery_key", "shuangseqiu");
        data.put("issue", "2024141");
        data.put("category", "1");
        data.put("business", "rank");
        Bundle args = new Bundle();
        args.putString("title", "专家预测");
        args.putSerializable("data", data);
        Intent intent = MultiTabActivity.createIntent(app, new FragmentSpec(PayFragment.class, args));
        Activity activity = Robolectric.buildActivity(MultiTabActivity.class, intent).setup().get();
        assertTrue(ServerRule.await(() -> activity.getWindow().getDecorView().findViewWithTag("payeco") != null));
        return activity;
    }

    /** Taps the channel's row and waits for the order the stand-in keeps for it. */
    private String pay(Activity activity, String channel) throws Exception {
        List<Map<String, Object>> orders = server.state().table("pay_orders").rows;
        int before = orders.size();
        activity.getWindow().getDecorView().findViewWithTag(channel).performClick();
        assertTrue(ServerRule.await(() -> orders.size() > before));
        assertEquals(channel, orders.get(before).get("channel"));
        return String.valueOf(orders.get(before).get("id"));
    }

    /** The web pay page the card channel opened for its result (the base activity asks for permissions first). */
    private static Intent payPage(Activity activity) throws Exception {
        Intent[] page = new Intent[1];
        ServerRule.await(() -> {
            for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if (started.intent.hasExtra("url")) page[0] = started.intent;
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static boolean toast(String text) throws Exception {
        return ServerRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The page polls the order every 2 s until the stand-in says it is paid. */
    private void paidOnServer(Activity activity, String orderId) throws Exception {
        server.state().markPaid(orderId);
        for (int i = 0; i < 5 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            ServerRule.await(activity::isFinishing);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void alipayFailsAndTheCardPayPageIsPaidOnlyWhenTheServerSaysSo() throws Exception {
        Activity activity = openPayPage();
        // alipay: the served Alipay SDK, with no Alipay app here, answers a failed payment
        pay(activity, "alipay");
        assertTrue(toast("支付失败"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_feedback_payfail).getVisibility());

        // payeco: the card pay page opens; backing out of it pays nothing and the page stays
        String order = pay(activity, "payeco");
        Intent page = payPage(activity);
        assertEquals(server.server().url() + "/h5pay/" + order, page.getStringExtra("url"));
        shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(activity.isFinishing());

        // the page comes back done: the order is polled until the server has it paid
        order = pay(activity, "payeco");
        page = payPage(activity);
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, null);
        paidOnServer(activity, order);
    }

    @Test
    public void weChatPayGoesToTheAggregator() throws Exception {
        Activity activity = openPayPage();
        // jalrevo: the aggregator gets the order in fen (its poll's unpaid/paid answers: AggregatorPayTest)
        String order = pay(activity, "jalrevo_weixin");
        List<Map<String, Object>> orders = server.state().table("pay_orders").rows;
        assertTrue(ServerRule.await(() -> orders.size() == 2));
        assertEquals("WECHAT_WAP", orders.get(1).get("service"));
        assertEquals(order, orders.get(1).get("outTradeNo"));
        assertEquals("200", orders.get(1).get("money"));
    }
}
