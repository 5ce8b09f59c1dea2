/*
 * Receives events for a list of ButtonConfig records: a refresh, a full load, one record added,
 * updated, removed or selected, an empty list, and a record's raw fields as strings. Failure,
 * not-found and error callbacks each carry the task id, result and param.
 */
package com.pelmebex.common.fragment.callback;

import com.pelmebex.common.model.ButtonConfig;

import java.util.List;

public interface RecordCallback  {
    void onRecordRefresh();

    void onRecordFailure(int taskId, Object result, Object param);

    void onRecordNotFound(int taskId, Object result, Object param);

    void onRecordsLoaded(List<ButtonConfig> recordList);

    void onRecordAdded(ButtonConfig addedRecord);

    void onRecordUpdated(ButtonConfig updatedRecord);

    void onRecordRemoved(ButtonConfig removedRecord);

    void onRecordsEmpty();

    void onRecordError(int taskId, Object result, Object param);

    void onRecordFields(String gameType, String number, String site, String json);

    void onRecordSelected(ButtonConfig record);
}
