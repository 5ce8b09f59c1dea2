/*
 * Handles the reply to the follow toggle sent from the report dialog's attend button: it updates
 * that button's text, shows a toast and posts an "attention" event on the EventBus for other
 * listeners. The new state is derived by inverting the state captured when the dialog opened, not
 * read from the reply.
 */
package com.pelmebex.common.adapter;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.doubleball.EventBus;

import org.json.JSONObject;

class FollowResultCallback implements ResponseListener {
    final ReportActionListener reportAction;
    final View attendView;

    FollowResultCallback(ReportActionListener reportAction, View attendView) {
        this.reportAction = reportAction;
        this.attendView = attendView;
    }

    @Override
    public boolean onError(int what, Object extra, Object attachment) {
        CommonUtils.showToast("关注操作失败，请稍后重试",
                reportAction.callback.clickListener.adapter.activity);
        return true;
    }

    @Override
    public void onSuccess(int what, Object data, Object attachment) throws Exception {
        JSONObject jsonObject = (JSONObject) data;
        boolean followed = false;
        if (jsonObject != null) {
            // Only status 0 counts as success, and then the new state is the opposite of the
            // captured one, e.g. captured true gives false; any other status leaves it false.
            if (jsonObject.optInt("status", -1) == 0) {
                followed = !reportAction.followed;
            }
        }

        // The view passed in by ReportActionListener is the tapped attend button and is cast to
        // TextView here.
        TextView attendText = (TextView) attendView;
        attendText.setText(followed ? "" : "");

        CommonUtils.showToast(followed ? "" : "",
                reportAction.callback.clickListener.adapter.activity);

        EventBus.getInstance().post("attention");
    }
}
