// Stand-in for OkGo's response: the HTTP code and the body (or the failure).
package com.lzy.okgo.model;

public class Response<T> {
    private final int code;
    private final T body;
    private final Throwable exception;

    public Response(int code, T body, Throwable exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    public int code() { return code; }

    public T body() { return body; }

    public Throwable getException() { return exception; }
}
