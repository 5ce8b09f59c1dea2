/*
 * Receives an action's items or result, each passed back with an extra parameter string.
 */
package com.pelmebex.common.fragment.view;

import java.util.ArrayList;

public interface AttentionActionCallback {
    void onActionItems(ArrayList itemList, String extraParams);

    void onActionResult(int taskId, Object result, Object param, String extraParams);
}
