/*
 * Checks ApiManager without a live reply: requestUrl for each urlEncryptionMethod, and the static
 * deliver for status 0, other statuses, an expired session and a non-JSON body. Recorder keeps
 * each callback as {requestCode, result or error, extra}, and spec() sets code 7 and extra
 * "extra", so assertions can check that both come back with the result.
 */
package com.pelmebex.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CryptoUtil;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How ApiManager builds a request from a RequestSpec and turns the {status, msg, data} reply into callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiManagerTest {

    /** Records the callbacks of one request. */
    static class Recorder implements ResponseListener {
        /**
         * One array per call in call order; index 1 is the result or the error.
         */
        final List<Object[]> successes = new ArrayList<Object[]>();
        final List<Object[]> errors = new ArrayList<Object[]>();

        @Override
        public boolean onError(int requestCode, Object error, Object extra) {
            errors.add(new Object[] {requestCode, error, extra});
            return true;
        }

        @Override
        public void onSuccess(int requestCode, Object result, Object extra) {
            successes.add(new Object[] {requestCode, result, extra});
        }
    }

    /**
     * Two parameters whose names sort lottery_key before page, which fixes the order of the signed
     * string below.
     */
    private static RequestSpec spec(int encryption, Recorder recorder) {
        RequestSpec spec = new RequestSpec();
        spec.requestCode = 7;
        spec.url = "http://127.0.0.1:1/api/v6/social/hotlist";
        spec.parameters = new java.util.HashMap<String, String>();
        spec.parameters.put("page", "2");
        spec.parameters.put("lottery_key", "shuangseqiu");
        spec.urlEncryptionMethod = encryption;
        spec.responseListener = recorder;
        spec.extra = "extra";
        return spec;
    }

    /**
     * Hex of the MD5 of the UTF-8 bytes, used to recompute the expected sign.
     */
    private static String md5(String s) throws Exception {
        return CryptoUtil.toHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
    }

    @Test
    public void signsTheQueryAsTheSpecAsks() throws Exception {
        ApiManager api = new ApiManager();

        // Method 0 puts the parameters in the query and adds no sign.
        Uri plain = Uri.parse(api.requestUrl(spec(0, null)));
        assertEquals("2", plain.getQueryParameter("page"));
        assertNull(plain.getQueryParameter("sign"));

        RequestSpec userSpec = spec(1, null);
        userSpec.user = new User();
        userSpec.user.sessionId = "S1";
        userSpec.user.token = "T1";
        Uri signed = Uri.parse(api.requestUrl(userSpec));
        assertEquals("S1", signed.getQueryParameter("sid"));
        // Method 1 signs the parameters sorted by name plus sid, joined by &, with the token
        // appended directly: "lottery_key=shuangseqiu&page=2&sid=S1" + "T1".
        assertEquals(md5("lottery_key=shuangseqiu&page=2&sid=S1T1"), signed.getQueryParameter("sign"));

        // Method 2 without a user adds no sid and signs the parameters alone.
        Uri anonymous = Uri.parse(api.requestUrl(spec(2, null)));
        assertNull(anonymous.getQueryParameter("sid"));
        assertEquals(md5("lottery_key=shuangseqiu&page=2"), anonymous.getQueryParameter("sign"));

        RequestSpec form = spec(0, null);
        // With requestMethod 1 the URL comes back unchanged, the parameters left out of the query.
        form.requestMethod = 1;
        assertEquals(form.url, api.requestUrl(form));
    }

    @Test
    public void statusZeroIsParsedAndDelivered() throws Exception {
        Recorder recorder = new Recorder();
        RequestSpec spec = spec(0, recorder);
        spec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object data) throws Exception {
                return ((JSONObject) data).getJSONObject("data").getInt("count");
            }
        };
        // Status 0: the parser receives the whole reply object and returns data.count, so the
        // success result is 3.
        ApiManager.deliver(spec, "{\"status\":0,\"msg\":\"\",\"data\":{\"count\":3}}", true);
        assertEquals(1, recorder.successes.size());
        assertEquals(7, recorder.successes.get(0)[0]);
        assertEquals(3, recorder.successes.get(0)[1]);
        assertEquals("extra", recorder.successes.get(0)[2]);

        Recorder raw = new Recorder();
        RequestSpec text = spec(0, raw);
        // resultType 1 delivers the reply text unchanged, with no parser set.
        text.resultType = 1;
        ApiManager.deliver(text, "{\"status\":0,\"data\":[]}", true);
        assertEquals("{\"status\":0,\"data\":[]}", raw.successes.get(0)[1]);
    }

    @Test
    public void otherStatusesAndExpiredSessionsAreErrors() {
        Recorder recorder = new Recorder();
        // Status 1, status 60000 and an unparsable body each reach onError; no success is
        // recorded.
        ApiManager.deliver(spec(0, recorder), "{\"status\":1,\"msg\":\"余额不足\"}", true);
        ApiManager.deliver(spec(0, recorder), "{\"status\":60000,\"msg\":\"请重新登录\"}", true);
        ApiManager.deliver(spec(0, recorder), "<html>", true);

        assertTrue(recorder.successes.isEmpty());
        assertEquals(3, recorder.errors.size());
        ApiError refused = (ApiError) recorder.errors.get(0)[1];
        // The reply's msg becomes the ApiError message.
        assertEquals("余额不足", refused.getMessage());
        ApiError expired = (ApiError) recorder.errors.get(1)[1];
        // The ApiError keeps the reply as errorData, so its status shows the expired session.
        assertEquals(ApiManager.STATUS_SESSION_EXPIRED, expired.errorData.optInt("status"));
        // A body that is not JSON gives an error of another type.
        assertFalse(recorder.errors.get(2)[1] instanceof ApiError);

        Recorder map = new Recorder();
        // With the last argument false, status "1" and no data still count as success.
        ApiManager.deliver(spec(0, map), "{\"status\":\"1\",\"regeocode\":{}}", false);
        assertEquals(1, map.successes.size());
    }
}
