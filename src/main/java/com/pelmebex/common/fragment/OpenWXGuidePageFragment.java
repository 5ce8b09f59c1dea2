/*
 * Shows a guide screen with one button that leads the user into the Weixin app. When the app is
 * installed, tapping the button saves a bundled asset image to the gallery, launches the app and
 * finishes the host activity. Otherwise it shows a toast.
 */
package com.pelmebex.common.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.ImageUtil;

import mango.common.navigation.MultiTabActivity;

public class OpenWXGuidePageFragment extends FragmentBase implements View.OnClickListener {

    private TextView weixinButton;


    /**
     * Both calls cast the host to MultiTabActivity, so this fragment can only be shown inside one;
     * any other host throws ClassCastException here.
     */
    private void showTitle(String title) {
        ((MultiTabActivity) getActivity()).setTitleVisible();
        ((MultiTabActivity) getActivity()).setTitleText(title);// 标题赋值
    }

    private void saveQrCodeToGallery(){
        // 将二维码图片保存到相册
        Bitmap bmp = ImageUtil.loadAssetBitmap(getContext(), "qx_code.jpg");
        // The gallery copy keeps the asset's file name.
        ImageUtil.saveImageToGallery(getContext(), bmp, "qx_code.jpg");
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_feedback_open_weixin) {
            if (CommonUtils.isWeixinInstalled(getContext())) {
                // The image is saved before the launch call, so it is already in the gallery when
                // the other app opens.
                saveQrCodeToGallery();
                CommonUtils.openWeixin(getContext());
                // Finishing the host activity removes this guide, so coming back does not land on
                // it again.
                getActivity().finish();
            }else{
                CommonUtils.showToast(ResourceUtil.getStringById(R.string.no_open_weixin), getContext());
            }
        }

    }

    /**
     *
     * onCreateView 视图创建
     *
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_feedback_lead, container, false);
        weixinButton = (TextView) convertView.findViewById(R.id.tv_feedback_open_weixin);

        showTitle("关注流程");

        weixinButton.setOnClickListener(this);
        return convertView;
    }
}
