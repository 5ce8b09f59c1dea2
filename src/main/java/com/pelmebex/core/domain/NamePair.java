/*
 * Mutable key/value pair of strings, set and read through accessors; both start as null.
 */
package com.pelmebex.core.domain;

public class NamePair {

    private String value;


    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private String key;
}
