/*
 * Callback that dispatches an integer event id with variable arguments.
 */
package com.pelmebex.core.callback;

public interface EventCallback extends BaseCallback {
    public void dispatchEvent(int eventId, Object... args);
}
