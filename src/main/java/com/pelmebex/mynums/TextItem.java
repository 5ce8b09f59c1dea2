/*
 * Wraps a single text string in a mutable public field.
 */
package com.pelmebex.mynums;

public class TextItem {

    public String text = "";

    public TextItem(String text) {
        this.text = text;
    }
}
