/*
 * Declares a receiver for a list of NamePair values, together with a cancel operation.
 */
package com.pelmebex.common.contract;

import com.pelmebex.core.domain.NamePair;

import java.util.List;

public interface CancellableListCallback {
    void onListLoaded(List<NamePair> list);
    void cancel();
}
