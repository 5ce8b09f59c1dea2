/*
 * Mutable holder for one bet entry: an int kind and index plus a title and subtitle, set through
 * setters or the public fields directly.
 */
package com.pelmebex.core.domain;

public class BetInfo {

    public int kind;
    public int index;
    public String title;
    public String subtitle;

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
