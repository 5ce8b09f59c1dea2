/*
 * Handles the reply to the follow-status lookup started from a message's report button, then opens
 * the report dialog for that message. A successful reply is reduced to one followed flag, which
 * goes both into the dialog and into the ReportActionListener that handles the dialog's buttons,
 * so a later follow toggle knows the state it starts from. Failures are shown as dialogs, and the
 * chain clickListener.adapter.activity supplies the context for every dialog here.
 */
package com.pelmebex.common.adapter;

import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.net.ApiError;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.view.CommonDialog;

import org.json.JSONObject;

class FollowCheckCallback implements ResponseListener {
    final ReportClickListener clickListener;

    FollowCheckCallback(ReportClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onError(int what, Object extra, Object attachment) {
        if (extra instanceof Throwable) {
            Throwable e = (Throwable) extra;
            e.printStackTrace();
            String msg = e.getMessage();
            if (msg == null) {
                msg = "";
            }

            if (extra instanceof ApiError) {
                ApiError ae = (ApiError) extra;
                if (ae.errorData != null) {
                    String status = "status";
                    // An errorData status of 60000 routes to the adapter's banned dialog with the
                    // exception message; any other ApiError is shown as a plain dialog of its
                    // text.
                    if (ae.errorData.optInt(status) == 60000) {
                        clickListener.adapter.showBannedDialog(clickListener.adapter.activity, msg);
                    } else {
                        CommonDialog.displayDialog(clickListener.adapter.activity, "",
                                extra.toString(), "", true);
                    }
                } else {
                    CommonDialog.displayDialog(clickListener.adapter.activity, "",
                            extra.toString(), "", true);
                }
            }
        } else {
            CommonDialog.displayDialog(clickListener.adapter.activity, "",
                    extra.toString(), "", true);
        }
        // Returning true marks the error as handled.
        return true;
    }

    @Override
    public void onSuccess(int what, Object data, Object attachment) throws Exception {
        JSONObject jsonObject = (JSONObject) data;
        boolean followed = false;
        if (jsonObject != null) {
            // The flag stays false unless the reply exists, has status 0 and carries a true
            // followed field; a missing status reads as -1 and counts as failure.
            if (jsonObject.optInt("status", -1) == 0) {
                followed = jsonObject.optBoolean("followed",false);
            }
        }

        CommonDialogs.showReportDialog(clickListener.adapter.activity,
                clickListener.msg.hidden, followed,
                new ReportActionListener(this, followed));
    }
}
