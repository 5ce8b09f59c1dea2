/*
 * Plain holder of one order's fields, filled through setters and read back through getters, with
 * no validation or conversion.
 */
package com.pelmebex.common.payment;

/**
 * The order data of an aggregator (jalrevo) WeChat H5 payment, as the trade server returns it.
 * money is in yuan.
 */
public class JalreVoRequest {
    private String appId;
    private String appKey;
    /**
     * Kept as text, so whatever decimal form the server sends is passed on unchanged.
     */
    private String money;
    private String mchId;
    private String notifyUrl;
    private String productName;
    private String outTradeNo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
