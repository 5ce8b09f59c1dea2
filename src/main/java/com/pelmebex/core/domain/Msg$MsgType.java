package com.pelmebex.core.domain;

/**
 * Message types. UNKNOW is listed first, so its ordinal is 0.
 */
public enum Msg$MsgType {
        UNKNOW , LIVE_COMMENT, NOTICE, FOLLOW, OPEN_PAGE
    }
