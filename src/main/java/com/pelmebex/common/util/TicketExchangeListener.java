/*
 * Handles the exchange button. A status other than "1" or "0" only toasts the server message.
 * Those two statuses open ExchangeLotteryFragment when all four ticket fields are present. The
 * result dialog is closed in every case.
 */
package com.pelmebex.common.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelmebex.common.fragment.ExchangeLotteryFragment;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.util.CommonUtils;

import mango.common.navigation.MultiTabActivity;

class TicketExchangeListener implements View.OnClickListener {

    private final String status;
    private final String ticketCode;
    private final String name;
    private final String wechatPic;
    private final String descript;
    final String msg;
    final TicketExchangeCallback callback;


    TicketExchangeListener(TicketExchangeCallback c, String status, String ticketCode, String name, String wechatPic, String descript, String msg) {
        this.callback = c;
        this.status = status;
        this.ticketCode = ticketCode;
        this.name = name;
        this.wechatPic = wechatPic;
        this.descript = descript;
        this.msg = msg;
    }

    @Override
    public void onClick(View view) {
        // Example: status "2" with msg "x" shows a toast of x, while an empty msg shows nothing.
        if (!"1".equals(status) && !"0".equals(status)) {
            if (!TextUtils.isEmpty(msg)) {
                CommonUtils.showToast(msg, view.getContext());
            }

        } else {
            Bundle args = new Bundle();
            // If any of the four fields is empty, the page is not opened and no event is tracked,
            // yet the dialog still closes.
            if (!TextUtils.isEmpty(ticketCode) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(wechatPic) && !TextUtils.isEmpty(descript)) {
                args.putString("ticketCode", ticketCode);
                args.putString("name", name);
                args.putString("descript", descript);
                args.putString("wechatPic", wechatPic);
                MultiTabActivity.startFragment(view.getContext(), ExchangeLotteryFragment.class, args);
                AnalyticsManager.getInstance().trackEvent("JiFenTiXi_MyCoinBiPage_Click", "value", "兑换彩票");
            }

        }
        // resultDialog is read through the callback that created this listener.
        callback.resultDialog.dismiss();
    }
}
