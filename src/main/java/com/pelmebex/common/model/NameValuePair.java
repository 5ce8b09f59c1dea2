/*
 * Pairs a string key with a string value in public fields.
 */
package com.pelmebex.common.model;

public class NameValuePair {
    public NameValuePair(String k, String v) {
        key = k;
        value = v;
    }

    public String key;
    public String value;
}
