/*
 * Callback interface that is handed the int index of a selected position.
 */
package com.pelmebex.banner.listener;

public interface PositionListener {
    void onPositionSelected(int position);
}
