/*
 * Error handed to AdListener.onNoAD; the feed code always sends code 0, with a message describing
 * the failure.
 */
package com.dorvabex.api;

/**
 * 用于返回给客户的错误信息。
 *
 */
public class AdError2 {
    /**
     * 错误代码
     */
    public int code;
    /**
     * 错误信息
     */
    public String message;

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
