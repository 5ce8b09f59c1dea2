/*
 * Receives the reply to the nickname update started by NicknameClickListener. On success it
 * borrows that listener's context to show a toast and reloads the profile through
 * UserManager.updateUserInfo. On failure it hands the error to the PageHelper created with the
 * click.
 */
package com.pelmebex.login;

import com.pelmebex.core.base.PageHelper;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;

class NicknameUpdateCallback implements ResponseListener {
    final NicknameClickListener clickListener;
    final PageHelper pageHelper;
    NicknameUpdateCallback(NicknameClickListener clickListener,
                           PageHelper pageHelper) {
        this.clickListener = clickListener;
        this.pageHelper = pageHelper;
    }

    @Override
    public void onSuccess(int requestCode, Object data, Object extra) throws Exception {
        CommonUtils.showToast("用户名修改成功", clickListener.context);
        UserManager.getInstance().updateUserInfo(clickListener.context);
    }

    @Override
    public boolean onError(int requestCode, Object data, Object extra) {
        // The return value is PageHelper's own answer for this error, passed back unchanged to the
        // request machinery.
        return pageHelper.handleError(requestCode, data, extra, clickListener.context);
    }
}
