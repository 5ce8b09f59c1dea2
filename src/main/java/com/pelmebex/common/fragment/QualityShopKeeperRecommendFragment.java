/*
 * Shows one shopkeeper taken from the "data" argument: name, description, the QR image loaded with
 * Glide, and a horizontal strip of shop pictures built with ShopkeeperRecommendAdapter. The save
 * button records an analytics event and then hands the QR image to CommonUtils to save it and open
 * WeChat. The back button finishes the activity.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelmebex.common.adapter.ShopkeeperRecommendAdapter;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.ShopInfoList;
import com.pelmebex.core.util.CommonUtils;

/**
 * 单个店主推荐页，展示店主信息和二维码
 */
public class QualityShopKeeperRecommendFragment extends FragmentBase implements View.OnClickListener {

    /**
     * This is null when the arguments have no "data" entry, and every use below checks for that.
     */
    private ShopInfoList.ShopInfo shopInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quality_shopkeeper_recommend, container, false);
        shopInfo = (ShopInfoList.ShopInfo) getArguments().getSerializable("data");

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        TextView tvName = (TextView) view.findViewById(R.id.tvShopkeeperName);
        TextView tvDescribe = (TextView) view.findViewById(R.id.tvDescribe);
        TextView tvShopkeeperSaveQr = (TextView) view.findViewById(R.id.tvShopkeeperSaveQr);
        ImageView backBtn = (ImageView) view.findViewById(R.id.backBtn);
        ImageView ivShopkeeperQr = (ImageView) view.findViewById(R.id.ivShopkeeperQr);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // With no shopInfo the text views keep their layout defaults, no QR image is loaded, and
        // the picture strip gets no adapter.
        if (shopInfo != null) {
            tvName.setText(shopInfo.name);
            tvDescribe.setText(shopInfo.description);
            Glide.with(QualityShopKeeperRecommendFragment.this).load(shopInfo.getWechatPic()).into(ivShopkeeperQr);
        }

        backBtn.setOnClickListener(this);
        tvShopkeeperSaveQr.setOnClickListener(this);
        if (shopInfo != null) {
            recyclerView.setAdapter(new ShopkeeperRecommendAdapter(getActivity(), shopInfo.shopPics));
        }

        return view;
    }

    /**
     * The save action needs shopInfo; with a null value, a tap on it does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvShopkeeperSaveQr && shopInfo != null) {
            AnalyticsManager.getInstance().trackEvent("GongBingYinLiuPage_AllPage_ShiYan_Pop_Click", "value", "保存二维码并打开微信-单个店主-试验");
            CommonUtils.saveQrCodeAndOpenWeixin(getContext(), shopInfo.getWechatPic());
        } else if (id == R.id.backBtn) {
            getActivity().finish();
        }
    }
}
