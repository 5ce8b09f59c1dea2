/*
 * Runs the aggregator's pay path end to end against the test server. A 600 order is placed and
 * checked in the server's pay_orders table. That order's id is then polled twice: once while
 * unpaid, with no retries, which must fail, and once after the server marks it paid, which must
 * succeed.
 */
package app.pay.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.jalrevo.payment.PayResult;
import pay.PayLauncher;
import pay.PayOrder;
import testsupport.ServerRule;

/** The aggregator's WeChat H5 pay against the stand-in gateway: the order, then the poll. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AggregatorPayTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void orderIsPlacedAndOnlyAPaidOrderSucceeds() throws Exception {
        // init must come before pay: it sets the merchant id, app id and notify URL the order is
        // sent with.
        PayLauncher.init("mch-1", "app-1", "https://notify.example/pay");
        PayPollerTest.Recorder payment = new PayPollerTest.Recorder();
        PayLauncher.pay(RuntimeEnvironment.getApplication(), new PayOrder.Builder().setPayType(1).setMoney(600)
                .setOutTradeNo("plan-42").setProductName("专家方案").setNotifyUrl("https://notify.example/pay").build(), payment);

        List<Map<String, Object>> orders = server.state().table("pay_orders").rows;
        assertTrue(ServerRule.await(() -> orders.size() == 1));
        assertEquals("WECHAT_WAP", orders.get(0).get("service"));
        // The amount reaches the server unchanged as the string "600", with no unit conversion.
        assertEquals("600", orders.get(0).get("money"));
        assertEquals("plan-42", orders.get(0).get("outTradeNo"));
        // the order went through: the page opens, no error
        assertEquals("[start]", payment.events.toString());

        // The server's own row id, not outTradeNo, is what the poller queries.
        String orderId = String.valueOf(orders.get(0).get("id"));
        // the gateway answers "notpay": a poll with no attempts left fails the payment
        PayPollerTest.Recorder unpaid = new PayPollerTest.Recorder();
        // submitQuery makes a single query with no attempts left, so an unpaid answer ends
        // straight in PAY_FAIL.
        new PayPoller(unpaid, orderId, null).submitQuery();
        assertTrue(ServerRule.await(() -> !unpaid.events.isEmpty()));
        assertEquals(PayResult.PAY_FAIL.getCode() + ":" + PayResult.PAY_FAIL.getMessage(), unpaid.events.get(0));

        server.state().markPaid(orderId);
        PayPollerTest.Recorder paid = new PayPollerTest.Recorder();
        // startPolling sets up the attempts, so after markPaid the first answer already yields
        // PAY_SUCCESS.
        new PayPoller(paid, orderId, null).startPolling();
        assertTrue(ServerRule.await(() -> !paid.events.isEmpty()));
        assertEquals(PayResult.PAY_SUCCESS.getCode() + ":" + PayResult.PAY_SUCCESS.getMessage(), paid.events.get(0));
    }
}
