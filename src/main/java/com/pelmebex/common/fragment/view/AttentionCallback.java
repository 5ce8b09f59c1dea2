/*
 * View contract for the expert list: load success or failure, a loaded page of experts, and one
 * expert's attention state changing.
 */
package com.pelmebex.common.fragment.view;

import com.pelmebex.common.model.data.Expert;

import java.util.List;

public interface AttentionCallback {
    void onLoadFailed(int taskId, Object result, Object param);

    void onLoadSucceeded(int taskId, Object result, Object param);

    void onListLoaded(List<Expert> list);

    void onAttentionChanged(Expert specialist);
}
