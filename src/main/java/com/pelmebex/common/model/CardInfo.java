/*
 * Holds the display fields of one card, an int index plus icon, title, subtitle, color and summary
 * strings, each read and written through accessors that keep null or any value exactly as given.
 */
package com.pelmebex.common.model;

public class CardInfo {

    /**
     * Stays 0 until setIndex is called, so 0 is also what an unset card reports.
     */
    private int index;
    private String icon;
    private String title;
    private String subtitle;
    private String color;
    private String summary;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public String getSummary() {
        return summary;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
