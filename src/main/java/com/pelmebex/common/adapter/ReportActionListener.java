/*
 * Handles taps on the report dialog's two buttons for one message. The report button opens
 * ReportFragment for result with the author and message ids once the user is logged in, and the
 * attend button sends a follow toggle whose reply goes to FollowResultCallback along with the
 * tapped view. The followed flag is the state FollowCheckCallback captured when the dialog opened
 * and is not updated afterwards.
 */
package com.pelmebex.common.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelmebex.common.fragment.ReportFragment;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.login.LoginActivity;
import mango.common.navigation.MultiTabActivity;

class ReportActionListener implements View.OnClickListener {
    final FollowCheckCallback callback;
    final boolean followed;

    ReportActionListener(FollowCheckCallback callback, boolean followed) {
        this.callback = callback;
        this.followed = followed;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() ==R.id.report_btn) {
            // The hidden flag is the one the adapter's setMessageFlag can change on the shared
            // message.
            if (callback.clickListener.msg.hidden) {
                CommonUtils.showToast("",
                        callback.clickListener.adapter.activity);
            } else if(callback.clickListener.msg != null && !TextUtils.isEmpty(String.valueOf(callback.clickListener.msg.user.getId()))
                    && !TextUtils.isEmpty(callback.clickListener.msg.msgId)){
                //验证用户是否登录
                if (!User.isCurrentUserLogin()) {
                    LoginActivity.startWithDialog(callback.clickListener.adapter.activity, null);
                    return;
                }

                Bundle args = new Bundle();
                args.putString("userId",String.valueOf(callback.clickListener.msg.user.getId()));
                args.putString("msgId",callback.clickListener.msg.msgId);
                // Request code 200 tags the report result returned to the activity.
                MultiTabActivity.startFragmentForResult(callback.clickListener.adapter.activity, 200,
                        ReportFragment.class, args);
            } else{
                CommonUtils.showToast("您要举报的帖子已不存在～",callback.clickListener.adapter.activity);
            }
        } else if (v.getId() ==R.id.attend_btn) {
            // The request asks for the opposite of the captured state, and the reply handler
            // derives the new state the same way.
            MasterRankApi.getInstance().toggleFollow(0, new FollowResultCallback(this, v),
                    String.valueOf(callback.clickListener.msg.user.getId()),
                    !followed);
        }
    }
}
