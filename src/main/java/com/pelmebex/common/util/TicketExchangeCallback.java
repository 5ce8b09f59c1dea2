/*
 * Handles the ticket exchange status reply by closing the loading dialog. When the reply has a
 * data object, it shows the result dialog and wires its button to a TicketExchangeListener built
 * from that data.
 */
package com.pelmebex.common.util;

import android.app.Dialog;
import android.widget.Button;

import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.view.LoadingDialog;

import org.json.JSONObject;

class TicketExchangeCallback implements ResponseListener {

    final LoadingDialog dialog;

    final Dialog resultDialog;

    final Button button;

    TicketExchangeCallback(CommonDialogs commonDialogs, LoadingDialog dialog, Dialog resultDialog, Button button) {
        this.dialog = dialog;
        this.resultDialog = resultDialog;
        this.button = button;
    }

    @Override
    public boolean onError(int i, Object o, Object o2) {
        // On error only the loading dialog closes; the result dialog is not shown.
        dialog.dismiss();
        return false;
    }

    @Override
    public void onSuccess(int i, Object o, Object o2) throws Exception {
        dialog.dismiss();
        JSONObject json = (JSONObject) o;
        // With no reply or no data object nothing is shown, and the button keeps its old listener.
        if (json != null) {
            String statusMsg = json.optString("msg");
            JSONObject bdata = json.optJSONObject("data");
            if (bdata != null) {
                resultDialog.show();
                String status = bdata.optString("status");
                // optString gives an empty string for missing keys; this key is read with a
                // capital T.
                String ticketCode = bdata.optString("TicketCode");
                String name = bdata.optString("name");
                String descript = bdata.optString("descript");
                String wechatPic = bdata.optString("wechatPic");
                // Status "1" labels the button as already exchanged; every other status asks the
                // user to confirm.
                if ("1".equals(status)) {
                    button.setText("已兑换");
                } else {
                    button.setText("确认兑换");
                }
                button.setOnClickListener(new TicketExchangeListener(this, status, ticketCode, name, wechatPic, descript, statusMsg));
            }

        }
    }
}
