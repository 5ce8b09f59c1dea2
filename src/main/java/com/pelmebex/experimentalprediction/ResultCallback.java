/*
 * Generic callback reporting an error code plus any number of results.
 */
package com.pelmebex.experimentalprediction;

public interface ResultCallback<T> {
    void onResult(int errno, T... params);
}
