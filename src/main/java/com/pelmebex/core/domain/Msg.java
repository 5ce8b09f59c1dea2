/*
 * Holds only the nested MsgType enum, which has five constants.
 */
package com.pelmebex.core.domain;

public class Msg {

    public enum MsgType {
        UNKNOW , LIVE_COMMENT, NOTICE, FOLLOW, OPEN_PAGE
    }
}
