// Stand-in for OkGo's request callback.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    /**
     * Never called here, since this stub keeps no cache.
     */
    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
