// Stand-in for the bramelio pay plugin result.
package com.bramelio.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
