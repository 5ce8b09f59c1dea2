/*
 * A base record with title, subtitle, remark, timestamp and level, extended by ExtendedRecord and
 * TaggedRecord with one extra field each; accessors store and return values unchanged.
 */
package com.pelmebex.common.model;

public class RecordBase {
    private String title;
    /**
     * A long with no unit applied here; it reads 0 until setTimestamp is called.
     */
    private long timestamp;
    private int level;
    private String remark;
    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    public int getLevel() {
        return level;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {

    }

    public void setDescription(String description) {

    }
}
