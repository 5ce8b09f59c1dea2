/*
 * Runs the actions chosen from one generated row's more-menu: copy, open the DNA page, save and
 * delete. Each instance is bound to one NumsView row and the LinearLayout that wraps it, and is
 * created per row by NumberSelectionMachineFragment.addActionButtons. It reads the owning
 * fragment's state (trendSpec, lotteryData, customIssue, pendingRefresh, numsViews, totalCost) and
 * builds its number text through fragment.formatSelection.
 */
package com.pelmebex.common.fragment;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.share.ShareManager;
import com.pelmebex.common.lottery.LotteryWebUtil;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.NumsView;

import java.util.ArrayList;
import java.util.List;

class ActionClickListener implements View.OnClickListener {
    final NumberSelectionMachineFragment fragment;
    final NumsView numsView;

    ActionClickListener(NumberSelectionMachineFragment fragment, NumsView numsView, LinearLayout numsLayout) {

        this.fragment = fragment;
        this.numsView = numsView;
        this.layout = numsLayout;
    }

    /**
     * Row container holding numsView and its more button; delete empties and hides it instead of
     * detaching it from randNumsLayout.
     */
    final LinearLayout layout;

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked menu item; any id other than the four handled below
        // does nothing.
        int id = v.getId();
        if (id == R.id.tv_copy_number_selection) {
            // For these seven display names the text is passed through formatMultiline, copied and
            // also shared to WeChat; the same string is built twice, once for each call.
            if ("双色球".equals(fragment.trendSpec.displayName) || "大乐透".equals(fragment.trendSpec.displayName) || "福彩3D".equals(fragment.trendSpec.displayName) || "排列三".equals(fragment.trendSpec.displayName)
                    || "排列五".equals(fragment.trendSpec.displayName) || "七乐彩".equals(fragment.trendSpec.displayName) || "七星彩".equals(fragment.trendSpec.displayName)) {
                CommonUtils.copyToClipboard(CommonUtils.formatMultiline(TrendUtil.getLotteryName(fragment.lotteryData.getName()) + "选号:\n" + fragment.formatSelection(numsView,false), fragment.trendSpec.displayName,true), fragment.getContext());
                CommonUtils.showToast("复制成功", fragment.getContext());
                ShareManager.getInstance().shareTextToWeChat(fragment.getContext(),CommonUtils.formatMultiline(TrendUtil.getLotteryName(fragment.lotteryData.getName()) + "选号:\n" + fragment.formatSelection(numsView,false), fragment.trendSpec.displayName,true));
            } else {
                // Jinuo codes copy only the digits, formatted with numberPopup.selectedRow, with
                // no lottery-name header and no sharing.
                if (TrendUtil.isJinuo(fragment.trendSpec.code)){
                    CommonUtils.copyToClipboard( CommonUtils.formatDigitsText(fragment.formatSelection(numsView,false),fragment.numberPopup.selectedRow), fragment.getContext() );
                    CommonUtils.showToast("复制成功", fragment.getContext());
                }else {
                    CommonUtils.copyToClipboard(TrendUtil.getLotteryName(fragment.lotteryData.getName()) + "选号:\n" + fragment.formatSelection(numsView,false), fragment.getContext());
                    CommonUtils.showToast("复制成功", fragment.getContext());
                }
            }
        }
        else if (id == R.id.tv_dna_number_selection) {
            // With dnaFlag true the blue numbers follow the reds after a comma instead of "+"; for
            // example reds 01,02 and blue 03 give "01,02,03".
            LotteryWebUtil.openDnaPage(fragment.lotteryData.getName(), fragment.formatSelection(numsView, true), v.getContext());
        }
        else if (id == R.id.tv_save_number_selection) {
            // With pendingRefresh set, this single row is wrapped in a one-element list and handed
            // straight to the note dialog, with no custom-issue check.
            if (fragment.pendingRefresh){
                List<LotteryOrder>numsViews = new ArrayList<>();
                numsViews.add(new LotteryOrder(fragment.trendSpec.code, fragment. customIssue, fragment.initNumberPopup(), fragment.formatSelection(numsView,false)));
                CommonDialogs.saveLotteryNote(fragment.getContext(), fragment.pendingRefresh, fragment.trendSpec.code, fragment.fallbackText,numsViews);
            }else {
                // Without a custom issue the issue dialog is shown first, and its
                // SaveAfterLoginListener then opens showSaveOptions for this same row.
                if (TextUtils.isEmpty(fragment.customIssue)) {
                    fragment. showCustomIssueDialog(new SaveAfterLoginListener(this));
                } else {
                    // 弹出保存选项
                    fragment.showSaveOptions(numsView);
                }
            }
        }
        else if (id == R.id.tv_delete_number_selection) {
            if (fragment.numsViews != null && fragment.numsViews.size() > 0) {
                layout.removeAllViews();
                layout.setVisibility(View.GONE);
                // Dropping the row from numsViews makes the count below reflect the deletion.
                fragment.numsViews.remove(numsView);

                // Amount is totalCost × remaining rows × 2; for example totalCost 1 with 3 rows
                // left shows 3 bets and ¥6.
                fragment.hasSelectedView.setText(Html.fromHtml("共<font color = \"red\">" + fragment.numsViews.size() + "</font>注" + " " + "合计¥" + fragment.totalCost * fragment.numsViews.size()* 2));
            }
        }
    }
}
