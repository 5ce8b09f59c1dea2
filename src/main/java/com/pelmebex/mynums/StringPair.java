/*
 * Holds two strings as a mutable public first and second pair.
 */
package com.pelmebex.mynums;

public class StringPair {

    public String first;

    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
