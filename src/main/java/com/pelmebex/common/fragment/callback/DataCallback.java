/*
 * Receives results of data requests: loaded pay channels, price info, or a JSON object with its
 * id. It also reports three distinct failure kinds (failure, network error, not found), each
 * carrying the task id, result and param.
 */
package com.pelmebex.common.fragment.callback;

import com.pelmebex.common.model.PayChannel;
import com.pelmebex.login.community.PriceInfo;

import java.util.List;

import org.json.JSONObject;

public interface DataCallback {
    void onModelsLoaded(List<PayChannel> modelList);

    void onFailure(int taskId, Object result, Object param);

    void onNetworkError(int taskId, Object result, Object param);

    void onNotFound(int taskId, Object result, Object param);

    void onUserLoaded(PriceInfo priceInfo);

    void onJsonLoaded(int id, JSONObject json);
}
