/*
 * Public-field holder for a titled entry with a cover and three integer counters.
 */
package com.pelmebex.login.community;

public class FavItem {
    public String title;
    public String cover;
    public int total;
    public int id;
    public int count;
}
