/*
 * Final class with a private constructor and no members.
 */
package com.pelmebex.experimentalprediction;

public final class PredictionHomeTypeMap {

    private PredictionHomeTypeMap() {
    }
}
