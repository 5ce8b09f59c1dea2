// Stand-in for a Getui command result.
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
    private final int action;

    GTCmdMessage(String appid, String clientId, int action) {
        super(appid, clientId);
        this.action = action;
    }

    public int getAction() { return action; }
}
