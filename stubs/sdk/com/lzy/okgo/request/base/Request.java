// Stand-in for OkGo's request: headers, then execute sends it through OkHttp and reports to the callback on the main
// thread (onStart, then onSuccess for a 2xx answer or onError, then onFinish).
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {
    protected final String url;
    private final okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(String name, String value) {
        headers.set(name, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        return (R) this;
    }

    protected abstract okhttp3.RequestBody body();

    @SuppressWarnings("unchecked")
    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart((Request<T, ? extends Request>) this);
        okhttp3.RequestBody body = body();
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).headers(headers.build())
                .method(body == null ? "GET" : "POST", body).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    // Only a null body reaches onError here, while OkGo's response also carries
                    // the exception.
                    callback.onError(new Response<>(null));
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final int code = response.code();
                final String text = response.body() == null ? null : response.body().string();
                main.post(() -> {
                    if (code >= 200 && code < 300) {
                        callback.onSuccess(new Response<>((T) text));
                    } else {
                        callback.onError(new Response<>((T) text));
                    }
                    callback.onFinish();
                });
            }
        });
    }
}
