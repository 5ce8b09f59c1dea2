/*
 * Gson model of the envelope that GsonResponseBodyConverter parses every response into first. A
 * missing status stays 0, which matches neither ApiConfig.ERROR_CODE nor
 * ApiConfig.SESSION_EXPIRED_CODE.
 */
package com.pelmebex.experimentalprediction.net;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("msg")
    private String msg;

    @SerializedName("tr")
    private String trace;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getTrace() {
        return trace;
    }

    boolean isError() {
        return status == ApiConfig.ERROR_CODE;
    }

    boolean isSessionExpired() {
        return status == ApiConfig.SESSION_EXPIRED_CODE;
    }
}
