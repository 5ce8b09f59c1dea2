/*
 * Receiver contract for a string map keyed by integers, with a separate signal for the empty case.
 */
package com.pelmebex.common.forecast.callback;

import java.util.HashMap;

public interface MapCallback {
    void onMapLoaded(HashMap<Integer, String> map);
    void onEmpty();
}
