/*
 * Handles the buttons of the per-row operation dialog: the view's id selects the action. The
 * actions are opening a web page for the row's numbers, saving the row, copying or sharing it, and
 * deleting it. Every action reaches the fragment through moreListener.adapter.fragment and uses
 * the row map held by MoreClickListener.
 */
package com.pelmebex.common.fragment;

import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;

import com.pelmebex.common.lottery.LotteryWebUtil;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.login.LoginActivity;
import app.share.ShareManager;

import java.util.Iterator;

class ItemClickListener implements View.OnClickListener {
    final MoreClickListener moreListener;

    ItemClickListener(MoreClickListener moreClickListener) {
        moreListener =moreClickListener;
    }
    @Override
    public void onClick(View v) {
        final CommonDialog dialog;
        int id = v.getId();
        if (id == R.id.btn_dna) {

            // A user who is not logged in is sent to login, and the page is not opened. A
            // logged-in user gets the page for the row's first key.
            if (!User.isCurrentUserLogin()) {
                LoginActivity.startWithDialog(moreListener.adapter.fragment.getContext(), null);
            } else {
                Iterator<String> iterator = moreListener.map.keySet().iterator();
                if (iterator.hasNext()) {
                    String key = iterator.next();
                    LotteryWebUtil.openDnaPage(moreListener.adapter.fragment.lotteryKey, key, moreListener.adapter.fragment.getContext());
                }
            }
        } else if (id == R.id.btn_save) {
            // With no issue known, the dialog's Cancel and Confirm buttons use CancelClickListener
            // and ConfirmClickListener. Confirm stores the typed issue on the fragment and then
            // saves this row. A known issue saves at once.
            if (TextUtils.isEmpty(moreListener.adapter.fragment.issue)) {
                dialog = CommonDialog.displayDialog(moreListener.adapter.fragment.getActivity(), "自定义期号", "您可以手动输入期号之后，将号码保存到号码库。"
                        + TrendUtil.getLotteryName(moreListener.adapter.fragment.lotteryKey) + "格式为" + moreListener.adapter.fragment.issueFormat + ",请您正确输入期号", "确定", false);
                dialog.showSplit();
                dialog.setInputVisibility(View.VISIBLE);
                dialog.setInputHint(moreListener.adapter.fragment.issueFormat);
                // Unlike the bulk-save dialog, this one can also be closed by tapping outside it.
                dialog.setCanceledOnTouchOutside(true);
                dialog.getInputView().setKeyListener(new DigitsKeyListener(false, true));
                dialog.setCancelButton("取消", 0, new CancelClickListener(ItemClickListener.this, dialog));
                dialog.setOkButton("确定", 0, new ConfirmClickListener(ItemClickListener.this, dialog));
            } else {
                moreListener.adapter.fragment.saveNumbers(moreListener.map);
                CommonUtils.showToast("已成功保存选号,可到'号码库'查看", moreListener.adapter.fragment.getContext());
            }
        }
        else if (id == R.id.btn_copy) {
            // Formats the row's first key the same way the fragment's share button does: "+" after
            // index 5 or index 4 for the two display names, and the raw key otherwise.
            TrendUtil.TrendConfig config = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(moreListener.adapter.fragment.lotteryKey));
            String numbers = config.displayName + "选号:\n";
            final Iterator<String> iterator = moreListener.map.keySet().iterator();
            if (iterator.hasNext()) {
                String key = iterator.next();
                String[] tmp = key.split(",");
                if (config.displayName.equals("双色球")) {
                    String s = "";
                    for (int j = 0; j < tmp.length; j++) {
                        s += tmp[j] + (j == 5 ? "+" : (j == tmp.length - 1 ? "" : ",")) ;
                    }
                    numbers += s + "\n";
                } else if (config.displayName.equals("大乐透")) {
                    String s = "";
                    for (int j = 0; j < tmp.length; j++) {
                        s += tmp[j] + (j == 4 ? "+" : (j == tmp.length - 1 ? "" : ",")) ;
                    }
                    numbers += s + "\n";
                } else {
                    numbers += key + "\n";
                }
            }
            // This key list differs from the bulk share's list. It adds fucai3d and pailie3 and
            // leaves out qilecai; only keys on it get multiline formatting and a share sheet.
            if (moreListener.adapter.fragment.lotteryKey.equals("shuangseqiu") ||
                    moreListener.adapter.fragment.lotteryKey.equals("daletou") ||
                    moreListener.adapter.fragment.lotteryKey.equals("fucai3d") ||
                    moreListener.adapter.fragment.lotteryKey.equals("pailie3")) {
                CommonUtils.copyToClipboard(CommonUtils.formatMultiline(numbers, TrendUtil.getLotteryName(moreListener.adapter.fragment.lotteryKey), true), moreListener.adapter.fragment.getContext());
                ShareManager.getInstance().shareText(moreListener.adapter.fragment.getContext(), CommonUtils.formatMultiline(numbers, TrendUtil.getLotteryName(moreListener.adapter.fragment.lotteryKey), true));
            } else {
                CommonUtils.copyToClipboard(numbers, moreListener.adapter.fragment.getContext());
            }
            CommonUtils.showToast("复制成功", moreListener.adapter.fragment.getContext());
        }
        else if (id == R.id.btn_delete) {
            // Removes the row from filterResults, the adapter's list. refreshEmptyState then calls
            // notifyDataSetChanged and updates the empty layout from filterResults.
            moreListener.adapter.fragment.filterResults.remove(moreListener.map);
            moreListener.adapter.fragment.refreshEmptyState();
        }
    }
}
