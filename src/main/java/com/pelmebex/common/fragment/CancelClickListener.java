/*
 * Click handler for the issue-number dialog's cancel button; it only dismisses the dialog it was
 * built with and keeps nothing else.
 */
package com.pelmebex.common.fragment;

import android.view.View;

import com.pelmebex.core.view.CommonDialog;

class CancelClickListener implements View.OnClickListener {
    final CommonDialog dialog;

    CancelClickListener(ItemClickListener itemClickListener, CommonDialog commonDialog) {
        dialog = commonDialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
