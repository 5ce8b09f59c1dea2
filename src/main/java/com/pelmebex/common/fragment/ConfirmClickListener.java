/*
 * Click handler for the issue-number dialog's confirm button. It reads the typed issue, stores it
 * on the fragment reached through the MoreClickListener chain, saves that row's numbers, and then
 * dismisses the dialog.
 */
package com.pelmebex.common.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.CommonDialog;

class ConfirmClickListener implements View.OnClickListener {
    final ItemClickListener itemListener;
    final CommonDialog dialog;

    ConfirmClickListener(ItemClickListener itemClickListener, CommonDialog commonDialog) {
        itemListener = itemClickListener;
        dialog = commonDialog;
    }
    @Override
    public void onClick(View v) {
        String input = dialog.getInputText();
        // An empty input shows a toast and returns without dismissing, so the user can type again.
        if (TextUtils.isEmpty(input)) {
            CommonUtils.showToast("请输入期号", itemListener.moreListener.adapter.fragment.getContext());
            return;
        }
        // Storing the issue on the fragment means later saves from any row, including the bulk
        // save, skip the prompt and reuse this value.
        itemListener.moreListener.adapter.fragment.issue = input;
        itemListener.moreListener.adapter.fragment.saveNumbers(itemListener.moreListener.map);
        CommonUtils.showToast("已成功保存选号,可到'号码库'查看", itemListener.moreListener.adapter.fragment.getContext());
        dialog.dismiss();
    }
}
