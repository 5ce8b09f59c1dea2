/*
 * Enum of three prediction home types: RECOMMENDMASTER, UNWIN and PKDATA.
 */
package com.pelmebex.experimentalprediction

enum class PredictionHomeType {
    RECOMMENDMASTER,

    UNWIN,

    PKDATA
}
