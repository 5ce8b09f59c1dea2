package com.pelmebex.experimentalprediction.net

/**
 * 接口请求状态
 */
public enum class Status(){
    // 正在请求
    LOADING,
    // 出现错误
    ERROR,
    // 返回数据
    SUCCESS,
    /**
     * Set only when a successful result is an empty List. Such results are not cached.
     */
    EMPTY_SUCCESS,
    // 空闲
    IDLE
}
