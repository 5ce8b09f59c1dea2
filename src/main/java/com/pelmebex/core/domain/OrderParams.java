/*
 * Its constructor takes a t string, number, date, id and deadline flag.
 */
package com.pelmebex.core.domain;

public class OrderParams {
    public OrderParams(String t, String num, String date, String id, boolean deadline) {
    }
}
