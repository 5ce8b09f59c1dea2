/*
 * An empty marker interface; the statistics contract below extends it.
 */
package com.pelmebex.common.model.contract;

public interface ExpertBaseContract {
}
