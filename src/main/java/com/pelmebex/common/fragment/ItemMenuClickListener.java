/*
 * Handles the buttons of one stored order's operation dialog. It branches on the tapped view id to
 * do one of these: keep the order (守号), save it as a note behind a daily reward-ad gate, open its
 * DNA page, copy and share its text, delete it, edit it, open shrink filtering, or open its trend.
 * It reaches the fragment's database, adapter, current lottery and pendingItem through the
 * MyNumsItemListener it was built with. A new instance is made per dialog and bound to a single
 * order.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.view.View;

import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.lottery.LotteryWebUtil;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.database.MyNumsDbManager;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;

import app.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

class ItemMenuClickListener implements View.OnClickListener {
    final MyNumsItemListener actionListener;
    final LotteryOrder item;

    ItemMenuClickListener(MyNumsItemListener actionListener, LotteryOrder item) {
        this.actionListener = actionListener;
        this.item = item;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.btn_shouhao) {
            // The stored copy has amount set to 1, and the duplicate check is run against that
            // same copy. The shown item keeps its own amount.
            AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_HaoMaKu_Click", "value", "守号");
            LotteryOrder orderCopy = new LotteryOrder(item);
            orderCopy.amount = 1;
            boolean isExists = actionListener.fragment.dbManager.hasRecord(MyNumsDbManager.getTableName(), orderCopy);
            // A matching record only triggers a toast, so the same number is never inserted twice
            // from here.
            if (isExists) {
                CommonUtils.showToast("该号码已守号", actionListener.fragment.getActivity());
            } else {
                actionListener.fragment.dbManager.addRecord(MyNumsDbManager.getTableName(), orderCopy);
                CommonUtils.showToast("添加守号成功", actionListener.fragment.getActivity());
                actionListener.fragment.refreshList();
            }
        } else if (id == R.id.btnSaveLotteryNote) {
            // The dialog and note helpers take a list, so the single order is wrapped in one.
            List list = new ArrayList();
            list.add(item);
            int counts = PrefsHelper.getInstance().getIntOrDefault("past_byp_counts", 0);
            // If no date is stored yet, the default is the current time, so the elapsed time comes
            // out as 0.
            long saveDate = PrefsHelper.getInstance().getLongOrDefault("past_byp_date", System.currentTimeMillis());
            // This is the ad gate. With counts 0 or 1 the ad prompt is shown. With counts 2 or
            // more, it is shown only once 86,400,000 ms (a day) have passed since the stored date.
            // Example: counts 2 with the date stored 3 hours ago goes to the direct-save branch.
            if (counts < 2 || System.currentTimeMillis() - saveDate >= 24 * 60 * 60 * 1000l) {
                // When the day has passed after two or more views, the counter restarts, so two
                // more ad views are needed before saves become direct again.
                if (counts >= 2) {
                    PrefsHelper.getInstance().putInt("past_byp_counts", 0);
                }
                // The date is stamped when the prompt opens, whether or not the ad is then
                // watched. AdCloseListener stamps it again on close.
                PrefsHelper.getInstance().putLong("past_byp_date", System.currentTimeMillis());
                CommonDialogs.showGotoNoteAdDialog(actionListener.fragment.getActivity(), new AdRewardClickListener(this, list));
            } else {
                PrefsHelper.getInstance().putBoolean("past_byp", true);
                // 已经看过广告了，不再提醒
                AnalyticsManager.getInstance().trackEvent("save_lottery_notes_from_nums_library");
                CommonDialogs.saveLotteryNote(actionListener.fragment.getActivity(), false, actionListener.fragment.currentLottery.code, item.content, list);
            }
        } else if (id == R.id.btn_dna) {
            AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_HaoMaKu_Click", "value", "DNA");
            String playType = item.playType;
            // For example, " 01 02+03 " is trimmed to "01 02+03", the plus becomes a comma to give
            // "01 02,03", and removing spaces leaves "0102,03".
            playType = playType.trim().replace("+", ",").replaceAll(" ", "");//去除字符串中的所有空格串
            LotteryWebUtil.openDnaPage(actionListener.fragment.currentLottery.code, playType, actionListener.fragment.getActivity());
        } else if (id == R.id.btn_copy) {
            AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_HaoMaKu_Click", "value", "复制");
            // The text comes from the adapter's formatting of the entry rather than from a raw
            // field. The same string is copied and then shared.
            String content = actionListener.fragment.adapter.getEntryText(item);
            CommonUtils.copyToClipboard(content, actionListener.fragment.getActivity());
            CommonUtils.showToast("复制成功", actionListener.fragment.getActivity());
            ShareManager.getInstance().shareTextToWeChat(actionListener.fragment.getActivity(), content);
        } else if (id == R.id.btn_delete) {
            AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_HaoMaKu_Click", "value", "删除");
            actionListener.fragment.dbManager.deleteRecord(item);
            actionListener.fragment.refreshList();
        } else if (id == R.id.tv_compile_number) {
            AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_HaoMaKu_Click", "value", "编辑号码");
            // The editor receives the lottery key, the play numbers, the multiple as the type
            // argument and the whole order as "numbers", under the "item" mode and the "mynums"
            // flag.
            FragmentSpec spec = new FragmentSpec(NumberSelectionMainFragment.class)//
                    .putStringArg("lottery_key", item.orderNo)//
                    .putStringArg("mode", "item")//
                    .putStringArg(NumberSelectionMainFragment.NUMS_ARG, item.playType)//
                    .putIntArg(NumberSelectionMainFragment.NUMS_TYPE_ARG, item.multiple)//
                    .putStringArg("flag", "mynums")//
                    .putSerializableArg("numbers", item);
            // For jinuo codes, a multiple up to 20 gives style 2 and anything above gives style 3.
            // Other codes use max(1, multiple) + 1, so multiple 0 or 1 gives 2 and multiple 3
            // gives 4.
            if (TrendUtil.isJinuo(actionListener.fragment.currentLottery.code)) {
                if (item.multiple <= 20) {
                    spec.putIntArg("style", 2);
                } else {
                    spec.putIntArg("style", 3);
                }
            } else {
                spec.putIntArg("style", Math.max(1, item.multiple) + 1);
            }
            // This is started for a result with request code 1. The list is refreshed afterwards
            // by the fragment's onResume.
            MultiTabActivity.startSpecForResult(actionListener.fragment.getActivity(), 1, spec);
        } else if (id == R.id.tv_shrink) {// 缩水过滤
            // This finds the configured item whose name equals the order's lottery key and takes
            // its issue format. If none matches, an empty string is passed.
            ArrayList<SelectionNums> selectionNumses = LotteryGameConfig.getInstance().getItems();
            String currentIssue = "";
            for (int i = 0; i < selectionNumses.size(); i++) {
                if (selectionNumses.get(i).getName().equals(item.orderNo)) {
                    currentIssue = selectionNumses.get(i).getIssue();
                    break;
                }
            }
            Bundle args = new Bundle();
            args.putString(NumberSelectionMainFragment.LOTTERY_KEY_ARG, item.orderNo);
            args.putInt(NumberSelectionMainFragment.NUMS_TYPE_ARG, item.multiple);
            args.putString(NumberSelectionMainFragment.NUMS_ARG, item.playType);
            args.putString("issue", item.content);
            args.putString("issue_format", currentIssue);
            AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_HaoMaKu_Click", "value", "缩水过滤");
            MultiTabActivity.startFragment(actionListener.fragment.getActivity(), FilterFragment.class, args);
        } else if (id == R.id.tv_look_trend) {//进入走势图
            // The order is parked on the fragment because onTrendUpdated reads pendingItem to
            // build the trend arguments.
            actionListener.fragment.pendingItem = item;
            actionListener.fragment.presenter.showMessage(item.orderNo);
        }
    }
}
