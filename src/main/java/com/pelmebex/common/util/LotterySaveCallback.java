/*
 * Handles the reply to saving a lottery note after a reward ad. It closes the loading dialog and
 * reports failures by toast. On success it either finishes the calling activity or offers to open
 * the note center.
 */
package com.pelmebex.common.util;

import android.app.Activity;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.net.ApiError;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.LoadingDialog;

import org.json.JSONObject;

class LotterySaveCallback implements ResponseListener {

    final RewardAdListener rewardAdListener;

    final LoadingDialog dialog;

    LotterySaveCallback(RewardAdListener rewardAdListener, LoadingDialog dialog) {
        this.rewardAdListener = rewardAdListener;
        this.dialog = dialog;
    }

    @Override
    public boolean onError(int i, Object o, Object o2) {
        if (o instanceof ApiError) {
            // For an ApiError the server's msg is shown, and nothing is shown when it carries no
            // error data. Other failures get a fixed message.
            JSONObject errorData = ((ApiError) o).errorData;
            if (errorData != null) {
                CommonUtils.showToast(errorData.optString("msg"),
                        DoubleBallApplication.getInstance());
            }
        } else {
            CommonUtils.showToast("保存到购彩随记失败",
                    DoubleBallApplication.getInstance());
        }
        dialog.dismiss();
        return false;
    }

    @Override
    public void onSuccess(int i, Object o, Object o2) throws Exception {
        dialog.dismiss();
        // finishActivity comes from the click listener that started the ad flow, reached through
        // the reward ad listener.
        if (rewardAdListener.clickListener.finishActivity) {
            dialog.dismiss();
            ((Activity) rewardAdListener.clickListener.context).finish();
        } else {
            CommonDialogs.showGotoNoteCenterDialog(rewardAdListener.clickListener.context);
        }
    }
}
