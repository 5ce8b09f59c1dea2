/*
 * Minimal holder for a single text string in a public field.
 */
package com.pelmebex.core.domain;

public class Label {
    public String text;
}
