// Stand-in for the Getui message base.
package com.igexin.sdk.message;

public class GTPushMessage {
    private final String appid;
    private final String clientId;

    GTPushMessage(String appid, String clientId) {
        this.appid = appid;
        this.clientId = clientId;
    }

    public String getAppid() { return appid; }

    /**
     * This stub returns the appid field; Getui keeps the package name separately.
     */
    public String getPkgName() { return appid; }

    public String getClientId() { return clientId; }
}
