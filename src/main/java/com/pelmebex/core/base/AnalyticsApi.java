/*
 * Empty interface that AnalyticsManager implements; it declares no methods.
 */
package com.pelmebex.core.base;

public interface AnalyticsApi {
}
