/*
 * Checks with the payment server whether an order was paid and reports one outcome through a
 * PayCallback. startPolling arms a one-shot Timer whose PollTask, after 1.5 s, stamps startTime
 * and calls checkForeground; that method holds off while the app is in the foreground, then calls
 * submitQuery, which sends a signed GET through RequestDispatcher with this object as the
 * ResultCallback. Answers arrive on the main thread in onResult or onError, and a non-success
 * result is retried through RetryTask while attempts remain and the app stays in the background.
 */
package app.pay.poll;

import com.pelmebex.core.net.AppConfig;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import app.pay.model.ResultResponse;
import app.pay.net.HttpRequest;
import app.pay.net.RequestDispatcher;
import app.pay.net.ResultCallback;
import cn.jalrevo.payment.PayConfig;
import cn.jalrevo.payment.PayResult;
import pay.PayCallback;
import pay.core.PayManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

// Polls the order status after a payment until it succeeds, fails or runs out of attempts
public final class PayPoller implements ResultCallback {
    /**
     * Set only by startPolling, to 15; before that it is 0, so any non-success answer would fail
     * at once.
     */
    private int maxAttempts;
    private int retryDelayMs;
    /**
     * Counts non-success answers; with maxAttempts 15 the 15th such answer makes 15 < 15 false, so
     * at most 15 queries are sent.
     */
    private int attemptCount = 0;
    private String orderId;

    /**
     * Package-private so PollTask can stamp it just before checkForeground; the 7000 ms foreground
     * limit is measured from this value.
     */
    long startTime;
    private long now;
    private Context context;
    private PayCallback callback;

    public PayPoller(PayCallback callback, String orderId, Context context) {
        this.callback = callback;
        this.orderId = orderId;
        this.context = context;
    }

    // waits while the app is in the foreground, giving up after 7 seconds
    final void checkForeground() {
        Context context = this.context;
        if (context != null && PayManager.isAppInForeground(context)) {
            System.out.println("1forer");
            this.now = System.currentTimeMillis();
            // Each pass sleeps 300 ms and calls itself, so a foreground app gives about 7000 / 300
            // ≈ 23 nested calls on the Timer thread before PAY_FAIL, and then no query is sent.
            if (this.now - this.startTime > 7000) {
                if (this.callback != null) {
                    this.callback.onError(PayResult.PAY_FAIL.getCode(), PayResult.PAY_FAIL.getMessage());
                }
            } else {
                try {
                    Thread.sleep(300);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                this.checkForeground();
            }
            return;
        }
        System.out.println("1background");
        // Reached as soon as context is null or the app is in the background.
        this.submitQuery();
    }

    final void submitQuery() {
        String url = AppConfig.getInstance().url("https://api.payment-service.example/sdkServer/thirdpayorder");
        // order query for the order status
        Map<String, String> map = new HashMap<>();
        map.put("mchId", PayConfig.appId);
        map.put("appid", PayConfig.appSecret);
        map.put("version", "3.0");
        map.put("signType", "MD5");
        map.put("pdorderid", this.orderId);
        map.put("outTradeNo", "");
        // The signature input is the app secret, the order id and the notify url joined without
        // separators, hashed by PayManager.md5 into the sign parameter.
        String key = PayConfig.appSecret + this.orderId + PayConfig.notifyUrl;
        map.put("sign", PayManager.md5(key));
        String queryString = PayManager.toQueryString(map);
        // The two-argument constructor selects GET, so the query string is appended to the url
        // after '?'.
        HttpRequest request = new HttpRequest(url, queryString);
        RequestDispatcher.execute(request, this);
    }

    public final void startPolling() {
        Log.i("demoPaySdk", "query()");
        // Must run before any answer arrives, because onResult compares attemptCount against these
        // limits.
        this.maxAttempts = 15;
        this.retryDelayMs = 1500;
        // first time
        Timer timer = new Timer();
        // PollTask cancels this timer after its single run, so the Timer's thread ends once the
        // first check is done.
        timer.schedule(new PollTask(this, timer), 1500);
    }

    @Override
    public final void onResult(String result) {
        if (this.callback != null) {
            // Only the exact string "success" counts as paid; any other value, null included, is
            // treated as not yet paid.
            ResultResponse statusResp = PayManager.parseStatusResponse(result);
            String status = statusResp.getResult();
            System.out.println(this.attemptCount + "/" + this.maxAttempts);
            if ("success".equals(status)) {
                // Success is delivered through the callback's onError method, carrying the
                // PAY_SUCCESS code and message.
                this.callback.onError(PayResult.PAY_SUCCESS.getCode(), PayResult.PAY_SUCCESS.getMessage());
                this.context = null;
            } else {
                ++attemptCount;
                if (attemptCount < maxAttempts) {
                    // A retry needs attempts left and the app in the background; new Handler()
                    // binds to the main looper here because CallbackHandler runs onResult there.
                    Context context = this.context;
                    // when in foreground
                    if (context != null && PayManager.isAppInForeground(context)) {
                        // A non-success answer while the user is back in the app ends polling at
                        // once.
                        this.callback.onError(PayResult.PAY_FAIL.getCode(), PayResult.PAY_FAIL.getMessage());
                        this.context = null;
                    } else {
                        // start query after delay
                        new Handler().postDelayed(new RetryTask(this), (long)retryDelayMs);
                    }
                } else {
                    // Attempts are exhausted, so the final PAY_FAIL is reported.
                    this.callback.onError(PayResult.PAY_FAIL.getCode(), PayResult.PAY_FAIL.getMessage());
                    this.context = null;
                }
            }
        }
    }

    @Override
    public final void onError(String error) {
        // Called for "noNet" answers and when onResult throws; either way polling ends with
        // PAY_FAIL and no retry.
        this.callback.onError(PayResult.PAY_FAIL.getCode(), PayResult.PAY_FAIL.getMessage());
    }
}
