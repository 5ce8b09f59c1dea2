/*
 * Pairs an int code with a label, both fixed at construction because no setters exist.
 */
package com.pelmebex.common.model;

public class CodeLabel {
    private int code;
    private String label;

    public CodeLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
