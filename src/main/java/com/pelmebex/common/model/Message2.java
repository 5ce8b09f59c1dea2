/*
 * Holds a message's title, type, creation time, note, reference, count and status as public
 * fields, with no parsing or checks.
 */
package com.pelmebex.common.model;

public class Message2 {

    public String title;
    public int type;
    public long createTime;
    public String note;
    public String reference;
    public int count;
    public int status;
}
