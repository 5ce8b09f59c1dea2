/*
 * Starts the report flow for one message: after a login check, a tap on the report button asks the
 * server whether the current user follows the author, and FollowCheckCallback opens the report
 * dialog from the reply.
 */
package com.pelmebex.common.adapter;

import android.view.View;

import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.login.LoginActivity;

class ReportClickListener implements View.OnClickListener {
    final LiveMessageListAdapter adapter;
    final LiveMsg msg;

    ReportClickListener(LiveMessageListAdapter adapter, LiveMsg msg) {
        this.adapter = adapter;
        this.msg = msg;
    }

    @Override
    public void onClick(final View v) {
        if (!User.isCurrentUserLogin()) {
            LoginActivity.startWithDialog(adapter.activity, null);
            return;
        }
        if (v.getId() == R.id.btn_report) {
            // Pending messages get no report dialog.
            if (msg.pending) {
                return;
            }
            MasterRankApi.getInstance().loadIsFollow(0, new FollowCheckCallback(this),
                    String.valueOf(msg.user.getId()));
        }
    }
}
