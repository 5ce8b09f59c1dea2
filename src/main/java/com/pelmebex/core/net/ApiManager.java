package com.pelmebex.core.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.RequestManager;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a RequestSpec through the shared Volley queue. GET parameters go into the query string;
 * a POST sends postBody, or else the parameters as a form. urlEncryptionMethod 1 signs the query
 * with the user's session (sid) and token, 2 signs it without a session, 0 sends it as it is.
 * Replies are the envelope {status, msg, data}: status 0 is delivered to onSuccess (the whole
 * JSONObject, or its text for resultType 1, through spec.responseParser; the third argument is
 * spec.extra, or the same reply when there is none), any other status to onError as an ApiError
 * carrying the reply (60000: the session has expired).
 */
public class ApiManager {

    public static final int STATUS_SESSION_EXPIRED = 60000;

    public void makeRequest(RequestSpec spec) {
        makeRequest(spec, null);
    }

    public void makeRequest(RequestSpec spec, String tag) {
        send(spec, tag, true);
    }

    /** For third-party JSON services: the reply has no envelope. */
    public void makeRequestMap(RequestSpec spec) {
        send(spec, null, false);
    }

    public void cancelRequest(String tag) {
        RequestManager.getInstance().cancelAll(tag);
    }

    /**
     * The url with params and a signature: sid (when a session is given), then
     * sign = md5 of the parameters sorted by name as "k=v&k=v" followed by the token.
     */
    public String generateVerifiedUrl(String url, HashMap<String, String> params, String sessionId, String token) {
        HashMap<String, String> signed = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        if (!TextUtils.isEmpty(sessionId)) {
            signed.put("sid", sessionId);
        }
        signed.put("sign", sign(signed, token));
        return appendQuery(url, signed);
    }

    public static String sign(Map<String, String> params, String token) {
        ArrayList<String> keys = new ArrayList<String>(params.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder source = new StringBuilder();
        for (String key : keys) {
            if (source.length() > 0) source.append('&');
            source.append(key).append('=').append(params.get(key) == null ? "" : params.get(key));
        }
        source.append(token == null ? "" : token);
        return CommonUtils.hashToHex(source.toString());
    }

    private static String appendQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> p : params.entrySet()) {
            sb.append(sep).append(p.getKey()).append('=').append(encode(p.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The URL the spec is sent to. */
    String requestUrl(RequestSpec spec) {
        boolean paramsInBody = spec.requestMethod == Request.Method.POST && spec.postBody == null;
        HashMap<String, String> query = paramsInBody ? null : spec.parameters;
        if (spec.urlEncryptionMethod == 1) {
            String sid = spec.user != null ? spec.user.sessionId : null;
            String token = spec.user != null ? spec.user.token : null;
            return generateVerifiedUrl(spec.url, query, sid, token);
        } else if (spec.urlEncryptionMethod == 2) {
            return generateVerifiedUrl(spec.url, query, null, null);
        }
        return appendQuery(spec.url, query);
    }

    private void send(final RequestSpec spec, String tag, final boolean envelope) {
        RequestManager manager = RequestManager.getInstance();
        if (manager.getRequestQueue() == null) {
            manager.init(DoubleBallApplication.getInstance());
        }
        String url = requestUrl(spec);
        Logger.logDebug("request", url);
        SpecRequest request = new SpecRequest(spec, url, envelope);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        manager.addRequestWithTag(request, tag);
    }

    /** Turns one reply into the listener's callbacks (on the main thread, from Volley). */
    static void deliver(RequestSpec spec, String text, boolean envelope) {
        ResponseListener listener = spec.responseListener;
        Object parsed;
        try {
            JSONObject json = new JSONObject(text);
            if (envelope && json.optInt("status", 0) != 0) {
                if (listener != null) {
                    listener.onError(spec.requestCode, new ApiError(json.optString("msg"), json), spec.extra);
                }
                return;
            }
            Object result = spec.resultType == 1 ? text : json;
            parsed = spec.responseParser != null ? spec.responseParser.parse(result) : result;
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(spec.requestCode, new VolleyError(e), spec.extra);
            }
            return;
        }
        if (listener != null) {
            try {
                listener.onSuccess(spec.requestCode, parsed, spec.extra != null ? spec.extra : parsed);
            } catch (Exception e) {
                Logger.logException("request", e);
            }
        }
    }

    static class SpecRequest extends Request<String> {
        private final RequestSpec spec;
        private final boolean envelope;

        SpecRequest(final RequestSpec spec, String url, boolean envelope) {
            super(spec.requestMethod, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (spec.responseListener != null) {
                        spec.responseListener.onError(spec.requestCode, error, spec.extra);
                    }
                }
            });
            this.spec = spec;
            this.envelope = envelope;
        }

        /** The session of the signed-in user goes with every request. */
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            User user = User.getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.sessionId)) {
                return super.getHeaders();
            }
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("sid", user.sessionId);
            return headers;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return spec.parameters;
        }

        @Override
        public String getBodyContentType() {
            if (spec.postBody != null && spec.postBody.length > 0 && (spec.postBody[0] == '{' || spec.postBody[0] == '[')) {
                return "application/json; charset=UTF-8";
            }
            return super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return spec.postBody != null ? spec.postBody : super.getBody();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String text;
            try {
                text = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                text = new String(response.data);
            }
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String text) {
            deliver(spec, text, envelope);
        }
    }
}
