/*
 * Mutable holder for one int in a public field.
 */
package com.pelmebex.experimentalprediction;

public class IntValue {
    public int value;

    public IntValue(int value) {
        this.value = value;
    }
}
