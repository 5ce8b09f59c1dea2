/*
 * Empty interface with no methods, so it adds no behaviour.
 */
package com.pelmebex.core.callback;

public interface ListenerMarker {
}
