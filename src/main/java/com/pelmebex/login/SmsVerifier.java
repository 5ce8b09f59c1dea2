/*
 * Sends and checks SMS verification codes against the server. Each public flow first asks the
 * server for its time through getServerTime, then passes that timestamp as the "_t" parameter to
 * the actual send or check request. sendCode yields the server's sms_id, which checkCode needs
 * together with the entered code; checkCode yields a Boolean. A failure at any step goes straight
 * to the caller's listener.
 */
package com.pelmebex.login;

import com.pelmebex.core.net.ApiManager;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.RequestSpec;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser2;
import com.pelmebex.core.util.CommonUtils;

import org.json.JSONObject;

public class SmsVerifier extends ApiManager {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static SmsVerifier instance = new SmsVerifier();

    private SmsVerifier() {}

    public static SmsVerifier getInstance() {
        return instance;
    }

    /**
     * Two requests run in sequence. On success the caller's listener receives only the sms_id;
     * otherwise it gets the error from whichever request failed.
     */
    public void sendCode(int requestCode, final String phone, final String bizId, final ResponseListener listener) {
        getServerTime(requestCode, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object result, Object extra) throws Exception {
                requestSendCode(requestCode, phone, bizId, (String) result, listener);
            }

            @Override
            public boolean onError(int requestCode, Object error, Object extra) {
                // A failed time fetch skips the send request and reports the error to the caller.
                return listener.onError(requestCode, error, extra);
            }
        });
    }

    public void requestSendCode(int requestCode, String phone, String bizId, String timestamp, ResponseListener listener) {
        RequestSpec spec = new RequestSpec();
        spec.requestCode = requestCode;
        spec.url = ApiUrlBuilder.getInstance().buildUrl("v6/verify/sendcode");
        spec.parameters = CommonUtils.buildParams("phone", phone, "business_id", bizId, "_t", timestamp);
        spec.responseListener = listener;
        spec.urlEncryptionMethod = 2;
        spec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object object) throws Exception {
                JSONObject jo = (JSONObject) object;
                // getString throws if "sms_id" is absent rather than returning null.
                return jo.getString("sms_id");
            }
        };
        makeRequest(spec);
    }

    /**
     * smsId is the value returned by an earlier sendCode; the timestamp is fetched fresh for this
     * check.
     */
    public void checkCode(int requestCode, final String phone, final String smsId, final String vCode, final ResponseListener listener) {
        getServerTime(requestCode, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object result, Object extra) throws Exception {
                requestCheckCode(requestCode, phone, smsId, vCode, (String) result, listener);
            }

            @Override
            public boolean onError(int requestCode, Object error, Object extra) {
                return listener.onError(requestCode, error, extra);
            }
        });
    }

    public void requestCheckCode(int requestCode, String phone, String smsId, String vCode, String timestamp, ResponseListener listener) {
        RequestSpec spec = new RequestSpec();
        spec.requestCode = requestCode;
        spec.url = ApiUrlBuilder.getInstance().buildStaticUrl("v2/verify/checkcode");
        spec.parameters = CommonUtils.buildParams("phone", phone, "sms_id", smsId, "code", vCode, "_t", timestamp);
        spec.responseListener = listener;
        spec.urlEncryptionMethod = 2;
        spec.responseParser = new ResponseParser2() {
            @Override
            public Object parse(Object object) throws Exception {
                JSONObject jo = (JSONObject) object;
                // Only an integer 1 counts as valid. 0 or any other number gives false, and a
                // missing key throws.
                return jo.getInt("valid") == 1;
            }
        };
        makeRequest(spec);
    }

    /**
     * Unwraps the "timestamp" field from the reply and hands it to the listener as a String; extra
     * is null on both success and error.
     */
    public void getServerTime(int requestCode, final ResponseListener listener) {
        RequestSpec spec = new RequestSpec();
        spec.requestCode = requestCode;
        spec.url = ApiUrlBuilder.getInstance().buildApiUrl("v2/verify/gettime");
        spec.responseListener = new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object result, Object extra) throws Exception {
                JSONObject obj = (JSONObject) result;
                String timestamp = obj.getString("timestamp");
                listener.onSuccess(requestCode, timestamp, null);
            }

            @Override
            public boolean onError(int requestCode, Object error, Object extra) {
                return listener.onError(requestCode, error, null);
            }
        };
        spec.resultType = 3;
        makeRequest(spec);
    }

}
