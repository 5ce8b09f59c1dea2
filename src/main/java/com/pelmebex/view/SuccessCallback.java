package com.pelmebex.view;

/**
 * Told when a piece of work for the host (T) has finished.
 */
public interface SuccessCallback<T> {
    void success();
}
