package com.pelmebex.common.enumeration;

/**
 * What a list or page shows instead of (or over) its content.
 */
public enum ErrorPageEnum {
    NONE, LOADING, WIFI_ERROR, SERVER_ERROR, EMPTY_ERROR
}
