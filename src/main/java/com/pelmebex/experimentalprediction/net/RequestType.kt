package com.pelmebex.experimentalprediction.net

/**
 * 接口请求类型
 */
public enum class RequestType {

    /**
     * RequestManager never gives TYPE_NONE a status entry, so its status is never tracked.
     */
    TYPE_NONE,
    // 请求类型：退出登录
    TYPE_LOGIN_OUT,

    /**
     * PK榜相关请求
     */
    // 进行中的开局列表
    TYPE_GAME_LIST,
    // 开局详情
    TYPE_GAME_DETAIL,
    // 已完成的开局列表
    TYPE_COMPLETE_GAME_LIST,
    // 已完成开局详情
    TYPE_COMPLETE_GAME_DETAIL,
    // 支付
    TYPE_PAY_GAME,

    /**
     * 连挂
     */
    // 连挂列表
    TYPE_PREDICT_HIT_COUNT,
    // 历史连挂列表
    TYPE_PREDICT_HIT_COUNT_LIST,
    // 连挂列表详情
    TYPE_PREDICT_HIT_COUNT_DETAIL,

    /**
     * 智能滤号
     */
    TYPE_PREDICT_FILTER,
    TYPE_PREDICT_FILTER_RESULT,

    /**
     * 轮播图
     */
    TYPE_GAME_CAROUSEL,

    /**
     * 购买彩票
     */
    TYPE_BUY_LOTTERY,

    OPEN_LIST_REQUEST_CODE
}
