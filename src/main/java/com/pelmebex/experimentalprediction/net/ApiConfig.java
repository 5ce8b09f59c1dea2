/*
 * Mutable static settings: the status codes ApiResponse compares against, and the scheme and host
 * path of the prediction API.
 */
package com.pelmebex.experimentalprediction.net;

public class ApiConfig {
    /**
     * 业务相关错误码
     */
    public static int ERROR_CODE = 1;

    public static int SESSION_EXPIRED_CODE = 60000;

    public static String SCHEME = "https://";

    /**
     * 专家预测api path
     */
    public static String API_PATH = "api.prediction.example/api/";
}
