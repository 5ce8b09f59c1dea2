// Stand-in for a Getui notification message (the stand-in never shows one).
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {
    public GTNotificationMessage(String appid, String clientId) {
        super(appid, clientId);
    }
}
