/*
 * Wraps one network request as an Observable of its response text. The constructor builds a
 * RequestSpec once, putting GET parameters into the URL or POST parameters into the body. Each
 * subscription made on the main thread attaches a fresh ResponseDisposable as the request's
 * listener and starts the call under the tag. Disposing the subscription cancels the request under
 * that same tag.
 */
package com.pelmebex.doubleball;

import android.net.Uri;
import android.os.Looper;

import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.RequestSpec;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

import java.util.HashMap;

public final class RequestObservable extends Observable<String> {
    private final String tag;
    private final RequestSpec request;

    /**
     * @param url  url for request
     * @param method 0 for GET, 1 for POST
     * @param params params of get/post request
     */
    public RequestObservable(String tag, String url, int method, String... params) {
        this.tag = tag;
        request = new RequestSpec();
        // For GET, params alternate key and value: ("a","1","q","x y") makes the url gain
        // "?a=1&q=x%20y". An odd count reads past the end of the array and throws.
        if (method == 0) {
            int length = params.length;
            for (int i = 0; i < length; i += 2) {
                if (i == 0) {
                    url += "?";
                } else {
                    url += "&";
                }
                url += params[i] + "=" + Uri.encode(params[i + 1]);
            }
        } else if (method == 1) {
            HashMap<String, String> params1 = CommonUtils.buildParams(params);
            String content = CommonUtils.buildQueryString(params1);
            request.postBody = content.getBytes();
        } else {
            throw new IllegalStateException("Must be GET or POST but was " + method);
        }

        request.url = ApiUrlBuilder.getInstance().buildUrl(new String[]{url});
        request.requestMethod = method;
        request.resultType = 3;
    }


    private boolean checkMainThread(Observer<?> observer) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onError(new IllegalStateException(
                    "To be called on the main thread but was " + Thread.currentThread().getName()));
            return false;
        }
        return true;
    }

    @Override protected void subscribeActual(Observer<? super String> observer) {
        // Off the main thread, the observer gets an error and no request is sent.
        if (!checkMainThread(observer)) return;
        ResponseDisposable responseDisposable = new ResponseDisposable(observer, tag);
        // The listener lives on the shared RequestSpec, so a later subscription to the same
        // instance replaces the earlier one's listener.
        request.responseListener = responseDisposable;
        observer.onSubscribe(responseDisposable);
        MasterRankApi.getInstance().makeRequest(request, tag);
    }

    static final class ResponseDisposable extends MainThreadDisposable implements ResponseListener {
        private final Observer<? super String> observer;
        private final String tag;

        public ResponseDisposable(Observer<? super String> observer, String tag) {
            this.observer = observer;
            this.tag = tag;
        }

        @Override
        protected void onDispose() {
            MasterRankApi.getInstance().cancelRequest(tag);
        }

        @Override
        public boolean onError(int requestId, Object msg, Object error) {
            // Responses that arrive after dispose are dropped.
            if (!isDisposed())
                observer.onError(new Exception(msg.toString()));
            return false;
        }

        @Override
        public void onSuccess(int requestId, Object msg, Object error) throws Exception {
            if (!isDisposed()) {
                // Success emits the body text once; no onComplete is sent here.
                observer.onNext(msg.toString());
            }
        }
    }
}
