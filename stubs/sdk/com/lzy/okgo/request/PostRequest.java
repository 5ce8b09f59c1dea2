// Stand-in for OkGo's POST request with a JSON body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Without upJson this sends empty JSON, where OkGo sends form fields.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private String json = "";

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest<T> upJson(JSONObject json) {
        return upJson(json.toString());
    }

    @Override
    protected RequestBody body() {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
    }
}
