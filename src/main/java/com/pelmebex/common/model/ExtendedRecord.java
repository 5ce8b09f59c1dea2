/*
 * Adds one extra string to the fields inherited from RecordBase, stored and returned unchanged.
 */
package com.pelmebex.common.model;

public class ExtendedRecord extends RecordBase {

    private String extra;

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
