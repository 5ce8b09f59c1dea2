/*
 * Drives the aggregator SDK's result handling without a server. PayPoller is fed poll answers and
 * errors directly through onResult and onError. PayManager.pay is given bad orders to show which
 * checks reject an order and whether that happens before or after onStart. Each case records its
 * callbacks in a Recorder and compares the exact event list.
 */
package app.pay.poll;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.jalrevo.payment.PayResult;
import pay.PayCallback;
import pay.PayOrder;
import pay.core.PayManager;

/** The aggregator pay SDK's result branches: the order poll's answers and the order checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayPollerTest {

    /**
     * Records onStart as "start" and onError as "code:msg". Success also arrives here as
     * PAY_SUCCESS, since onError is the only method that adds a code.
     */
    public static class Recorder implements PayCallback {
        public final List<String> events = new ArrayList<>();

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onError(int code, String msg) {
            events.add(code + ":" + msg);
        }
    }

    private static String pollAnswer(String status) {
        // A well-formed poll reply with resultCode "0"; only status varies, e.g. "success" or
        // "notpay".
        return "{\"resultCode\":\"0\",\"message\":\"\",\"result\":{\"mchId\":\"m\",\"pdorderid\":\"pd1\",\"chorderid\":\"\","
                + "\"outTradeNo\":\"\",\"money\":\"100\",\"status\":\"" + status + "\",\"service\":\"WECHAT_WAP\",\"attach\":\"\"}}";
    }

    @Test
    public void paidOrderSucceedsUnpaidOrFailedPollFails() {
        Recorder paid = new Recorder();
        new PayPoller(paid, "pd1", null).onResult(pollAnswer("success"));
        // Comparing the whole list proves exactly one event is raised, with no start event before
        // it.
        assertEquals("[" + PayResult.PAY_SUCCESS.getCode() + ":" + PayResult.PAY_SUCCESS.getMessage() + "]", paid.events.toString());
        // an answer without the fields that the app reads but doesn't use still tells a paid order
        Recorder shortAnswer = new Recorder();
        // Only resultCode and result.status are present; the same single event proves that the
        // other fields do not affect the outcome.
        new PayPoller(shortAnswer, "pd4", null).onResult("{\"resultCode\":\"0\",\"result\":{\"status\":\"success\"}}");
        assertEquals(paid.events, shortAnswer.events);

        // a poll that has used up its attempts (none are left before startPolling sets them) fails the order
        Recorder unpaid = new Recorder();
        // A fresh poller has no attempts left, so notpay fails at once instead of scheduling
        // another query.
        new PayPoller(unpaid, "pd2", null).onResult(pollAnswer("notpay"));
        assertEquals("[" + PayResult.PAY_FAIL.getCode() + ":" + PayResult.PAY_FAIL.getMessage() + "]", unpaid.events.toString());

        Recorder broken = new Recorder();
        // A failed request, here "timeout", also ends in PAY_FAIL as its first event.
        new PayPoller(broken, "pd3", null).onError("timeout");
        assertEquals(PayResult.PAY_FAIL.getCode() + ":" + PayResult.PAY_FAIL.getMessage(), broken.events.get(0));
    }

    @Test
    public void orderChecksComeBeforeAnyRequest() {
        Recorder noMoney = new Recorder();
        // Money 0 is rejected with PARAMS_ERROR as the first event, so zero counts as missing
        // money.
        PayManager.pay(RuntimeEnvironment.getApplication(),
                new PayOrder.Builder().setPayType(1).setMoney(0).setOutTradeNo("o1").setProductName("plan").build(), noMoney);
        assertEquals(PayResult.PARAMS_ERROR.getCode() + ":money can't less than 0", noMoney.events.get(0));

        Recorder noTradeNo = new Recorder();
        PayManager.pay(RuntimeEnvironment.getApplication(),
                new PayOrder.Builder().setPayType(1).setMoney(100).setProductName("plan").build(), noTradeNo);
        assertEquals(PayResult.PARAMS_ERROR.getCode() + ":OutTradeNo can't be Empty", noTradeNo.events.get(0));

        Recorder badType = new Recorder();
        PayManager.pay(RuntimeEnvironment.getApplication(),
                new PayOrder.Builder().setPayType(3).setMoney(100).setOutTradeNo("o1").setProductName("plan").build(), badType);
        // Pay type 3 passes the earlier checks and onStart fires; only then is it rejected as
        // unsupported, unlike the money and trade-number checks, which fail before anything else.
        assertEquals("[start, " + PayResult.NO_SUPPORT_PAYTYPE.getCode() + ":" + PayResult.NO_SUPPORT_PAYTYPE.getMessage() + "]",
                badType.events.toString());
    }
}
