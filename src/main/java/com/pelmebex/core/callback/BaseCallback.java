/*
 * Empty interface; EventCallback extends it to add event dispatch.
 */
package com.pelmebex.core.callback;

public interface BaseCallback {
}
