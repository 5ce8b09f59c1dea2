/*
 * Holds the enabled flag, title, link URL and count for one configurable button, set through
 * setters and read through getters. The two ignore methods accept a value and store nothing, so
 * nothing passed to them can be read back.
 */
package com.pelmebex.common.model;

public class ButtonConfig {
    private boolean enabled;
    private String title;
    private String url;
    private int count;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void ignoreNote(String note) {
    }

    public int getCount() {
        return count;
    }

    public void ignoreCode(int code) {
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
