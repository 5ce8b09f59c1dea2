/*
 * Plain mutable holder for an order's merchant id, app id, protocol version, signature type, the
 * pdOrderId and outTradeNo identifiers and a signature, with final accessors and no validation of
 * any value.
 */
package app.pay.model;

// the order Info
public final class OrderInfo {
    /**
     * Every field starts null until its setter runs, and no setter checks or rejects a null or
     * empty value.
     */
    private String mchId;

    private String appId;

    private String version;

    private String signType;

    private String pdOrderId;

    private String outTradeNo;

    /**
     * Stored exactly as given; changing any other field never recomputes it, so a caller that
     * edits the order must set a matching signature itself.
     */
    private String sign;

    public final String getMchId() {
        return mchId;
    }

    public final void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final String getSignType() {
        return signType;
    }

    public final void setSignType(String signType) {
        this.signType = signType;
    }

    public final String getPdOrderId() {
        return pdOrderId;
    }

    public final void setPdOrderId(String pdOrderId) {
        this.pdOrderId = pdOrderId;
    }

    public final String getOutTradeNo() {
        return outTradeNo;
    }

    public final void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public final String getSign() {
        return sign;
    }

    public final void setSign(String sign) {
        this.sign = sign;
    }
}
