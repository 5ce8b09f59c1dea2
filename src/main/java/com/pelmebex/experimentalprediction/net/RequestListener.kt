package com.pelmebex.experimentalprediction.net

/**
 * 网络请求回调接口
 */
public interface RequestListener {

    // 开始请求
    fun onRequestStart(requestType: RequestType) {
    }

    /**
     * 请求失败的回调
     * @param requestType 请求类型
     */

    fun onRequestError(requestType: RequestType, errorMessage: String) {
    }
}
