/*
 * Callback for an action on a list item: check state, position, payload, view and resource id.
 */
package com.pelmebex.common.widget;

import android.view.View;

public interface ItemActionListener {

    void onItemAction(boolean isChecked,int position,Object object,View view,int resourceId);
}
