/*
 * Shows an exchange code with its name and description, plus an optional QR image loaded from a
 * URL. One click handler serves three buttons. Back closes the activity, and copy puts the code on
 * the clipboard. Save-QR hands the image URL to CommonUtils to save it and open WeChat. Copy and
 * save-QR also log an analytics event.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;

public class ExchangeLotteryFragment extends FragmentBase implements View.OnClickListener {
    /**
     * Set in onCreateView and read by the save-QR click; a null or empty value skips both the
     * image load and the save action.
     */
    private String wechatPicUrl;
    /**
     * Kept as a field so the copy handler reads the code shown on screen.
     */
    private TextView codeText;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.tv_Copy) {
            // Copies the text as displayed, which is the "ticketCode" argument.
            CommonUtils.copyToClipboard(codeText.getText().toString(), getActivity());
            CommonUtils.showToast("已成功复制号码到剪贴板", getActivity());

            // The shared event name plus this value label tells which button was pressed.
            AnalyticsManager.getInstance().trackEvent("MyCoinPage_ExchangeLottery_Click", "value", "复制兑换码");
        } else if (v.getId() == R.id.tv_Save_Qr) {
            if (!TextUtils.isEmpty(wechatPicUrl)) {
                CommonUtils.saveQrCodeAndOpenWeixin(getContext(), wechatPicUrl);

                AnalyticsManager.getInstance().trackEvent("MyCoinPage_ExchangeLottery_Click", "value", "保存二维码并打开微信");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_exchange_lottery, container, false);
        // Every shown value comes from the arguments, so getArguments() must be non-null.
        String code = getArguments().getString("ticketCode");
        String name = getArguments().getString("name");
        String descript = getArguments().getString("descript");
        wechatPicUrl = getArguments().getString("wechatPic");

        ImageView iv_back = (ImageView) v.findViewById(R.id.iv_back);
        codeText = (TextView) v.findViewById(R.id.tv_Lottery_Code);
        TextView tv_describe = (TextView) v.findViewById(R.id.tv_describe);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        ImageView iv_Shopkeeper_Qr = (ImageView) v.findViewById(R.id.iv_Shopkeeper_Qr);
        TextView tv_Save_Qr = (TextView) v.findViewById(R.id.tv_Save_Qr);
        TextView tv_Copy = (TextView) v.findViewById(R.id.tv_Copy);

        // Glide loads the image into the view in the background; without a URL the view keeps its
        // layout content.
        if (!TextUtils.isEmpty(wechatPicUrl)) {
            Glide.with(getContext()).load(wechatPicUrl).into(iv_Shopkeeper_Qr);
        }

        codeText.setText(code);
        tv_describe.setText(descript);
        tv_name.setText(name);

        iv_back.setOnClickListener(this);
        tv_Copy.setOnClickListener(this);
        tv_Save_Qr.setOnClickListener(this);
        return v;
    }
}
