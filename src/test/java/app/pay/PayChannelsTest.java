package app.pay;

import static org.junit.Assert.assertEquals;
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmebex.common.fragment.PayFragment;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.switfpass.pay.activity.PayPlugin;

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
 * Each SDK pay channel of the pay page, as PredictDetailFragment opens it, runs to the billing stand-in's unpaid
 * answer and the page's cancelled/failed branch; a test's own paid answer runs to the success branch (the order,
 * paid on the server, finishes the page with RESULT_OK). 彩币 and the card page: PayFragmentTest.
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
        PayPlugin.paid = false;
    }

    private Activity openPayPage() throws Exception {
        return openPayPage("jalrevo_weixin");
    }

    /** The pay page with the stand-in offering that WeChat channel (the page shows one per group). */
    private Activity openPayPage(String weChatChannel) throws Exception {
        JsonObject channels = new JsonObject();
        channels.add("weixin", JsonParser.parseString("[\"" + weChatChannel + "\"]"));
        server.state().seed.root.add("pay_channels", channels);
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
        assertTrue(ServerRule.await(() -> activity.getWindow().getDecorView().findViewWithTag(weChatChannel) != null));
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

    private static boolean toast(String text) throws Exception {
        return ServerRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The page polls the order every 2 s until the stand-in says it is paid. */
    private void paidOnServer(Activity activity, String orderId) throws Exception {
        server.state().markPaid(orderId);
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void alipayFailsAndWeChatGoesToTheAggregator() throws Exception {
        Activity activity = openPayPage();
        // alipay: the served Alipay SDK (no Alipay app or server here) answers resultStatus 5000, not paid
        pay(activity, "alipay");
        assertTrue(toast("支付失败"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_feedback_payfail).getVisibility());

        // jalrevo: the aggregator gets the order in fen (its poll's unpaid/paid answers: AggregatorPayTest)
        String order = pay(activity, "jalrevo_weixin");
        List<Map<String, Object>> orders = server.state().table("pay_orders").rows;
        assertTrue(ServerRule.await(() -> orders.size() == 3));
        assertEquals("WECHAT_WAP", orders.get(2).get("service"));
        assertEquals(order, orders.get(2).get("outTradeNo"));
        assertEquals("200", orders.get(2).get("money"));
    }

    @Test
    public void pluginWeChatIsCancelledUnlessPaid() throws Exception {
        Activity activity = openPayPage("nowpay_weixin");
        pay(activity, "nowpay_weixin");
        assertTrue(toast("提示:交易状态:取消"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_feedback_payfail).getVisibility());

        BramelioPlugin.paid = true;
        String order = pay(activity, "nowpay_weixin");
        assertTrue(toast("提示:交易状态:成功"));
        paidOnServer(activity, order);
    }

    @Test
    public void swiftPassWeChatIsNotPaidUnlessPaid() throws Exception {
        Activity activity = openPayPage("weifutong_weixin");
        pay(activity, "weifutong_weixin");
        swiftPassAnswers(activity);
        assertTrue(toast("取消支付"));

        PayPlugin.paid = true;
        String order = pay(activity, "weifutong_weixin");
        swiftPassAnswers(activity);
        paidOnServer(activity, order);
    }

    /** Runs the SwiftPass screen the page started and hands its answer back to the page. */
    private static void swiftPassAnswers(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(ServerRule.await(() -> {
            for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if (PayPlugin.class.getName().equals(next.intent.getComponent().getClassName())) started[0] = next.intent;
            }
            return started[0] != null;
        }));
        PayPlugin plugin = Robolectric.buildActivity(PayPlugin.class, started[0]).setup().get();
        shadowOf(activity).receiveResult(started[0], shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
    }
}
