/*
 * Receiver contract that carries only a success or failure signal, with no payload.
 */
package com.pelmebex.common.forecast.callback;

public interface ResultCallback {
    void onFail();
    void onSuccess();
}
