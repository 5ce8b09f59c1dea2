/*
 * Declares an empty interface with no methods to implement.
 */
package com.pelmebex.common.model.expert.contract;

public interface TrendObserver {
}
