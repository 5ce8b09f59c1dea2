/*
 * Handles the OK button of the change-nickname dialog. It trims the input and rejects an empty
 * name, or one outside 2 to 10 characters, with a toast. Otherwise it sets the current user's
 * state to 1 in memory and in the "config" preferences. Only a name that differs from the current
 * one is sent to the server. The dialog closes after every branch.
 */
package com.pelmebex.login;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.pelmebex.core.base.PageHelper;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;

class NicknameClickListener implements View.OnClickListener {
    final TextDeleteView nameInput;
    /**
     * NicknameUpdateCallback also reads this context, for its toasts and for the profile reload.
     */
    final Context context;
    final Dialog dialog;

    NicknameClickListener(UserManager userManager,
                          TextDeleteView view,
                          Context context,
                          Dialog dialog) {
        this.nameInput = view;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        final PageHelper pageHelper = new PageHelper();
        final String nickName = nameInput.getText().trim();
        if (TextUtils.isEmpty(nickName)) {
            CommonUtils.showToast("输入的昵称不能为空", context);
        } else if (nickName.length() < 2 || nickName.length() > 10) {
            // Both bounds are inclusive, so names of 2 and 10 characters pass; "a" or an
            // 11-character name lands here.
            CommonUtils.showToast("请输入正确昵称(2到10个字符)", context);
        } else if (User.getCurrentUser().name.equals(nickName)) {
            //用户设置一个未修改的名称
            User.getCurrentUser().state = 1;
            // State 1 is stored even when the name is unchanged, because showChangeNikeNameDialog
            // only opens when the state is 2, so the prompt does not come back.
            SharedPreferences.Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
            editor.putInt("state", 1);
            editor.apply();
        } else {
            //用户设置了新的昵称
            User.getCurrentUser().state = 1;
            SharedPreferences.Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
            editor.putInt("state", 1);
            editor.apply();
            UserManager.getInstance().asyncUpdateUserInfo(1001,
                    CommonUtils.buildParams("name", nickName), new NicknameUpdateCallback(this, pageHelper)
            );
        }
        // This runs after the validation toasts too, so an invalid entry closes the dialog rather
        // than letting the user retry.
        dialog.dismiss();
    }
}
