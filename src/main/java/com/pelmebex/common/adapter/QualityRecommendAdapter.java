/*
 * Lists shop owners' recommendations with a name, description and WeChat QR image. The last list
 * position is a footer with its own layout, and nothing is bound into it. Tapping save logs an
 * analytics event and hands the QR image URL to CommonUtils, which saves it and opens WeChat.
 */
package com.pelmebex.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pelmebex.common.adapter.base.BaseRecyclerAdapter;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.domain.ShopInfoList;
import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;

/**
 * 优质荐号选号详情adapter
 */

public class QualityRecommendAdapter extends BaseRecyclerAdapter<ShopInfoList.ShopInfo> {
    private ArrayList<ShopInfoList.ShopInfo> shops;
    private static int TYPE_ITEM = 1;
    private static int TYPE_FOOTER = 2;
    private Context context;

    public QualityRecommendAdapter(Context context, ArrayList<ShopInfoList.ShopInfo> items) {
        super(context, items);
        shops = items;
        this.context = context;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, final int position, final ShopInfoList.ShopInfo item) {
        // Recomputes the view type with the same rule the base adapter uses, so footer rows skip
        // all binding.
        int type = resolveViewType(position, item);
        if (type == TYPE_ITEM) {
            View line = viewHolder.itemView.findViewById(R.id.view_line);
            ImageView ivPic = (ImageView) viewHolder.itemView.findViewById(R.id.ivPic);
            viewHolder.setText(R.id.tvName, item.getName());
            viewHolder.setText(R.id.tvDescribe, item.getDescription());

            // Loads the QR image into the row with Glide, tied to the adapter's context.
            com.bumptech.glide.Glide.with(context).load(item.getWechatPic()).into(ivPic);

            // The row just above the footer hides its divider and shows the half-circle edge
            // instead. For example, with 4 entries, positions 0-2 are items and 3 is the footer,
            // so position 2 gets the half circle. The size check stops a single-entry list from
            // matching position -1.
            if (shops.size() > 1 && position == shops.size() - 2) {
                line.setVisibility(View.GONE);
                viewHolder.itemView.findViewById(R.id.rlHalfCircle).setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.VISIBLE);
                viewHolder.itemView.findViewById(R.id.rlHalfCircle).setVisibility(View.GONE);
            }

            viewHolder.itemView.findViewById(R.id.tvSaveQr).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.getInstance().trackEvent("GongBingYinLiuPage_AllPage_ShiYan_Pop_Click", "value", "保存二维码并打开微信-多个店主-试验");

                    CommonUtils.saveQrCodeAndOpenWeixin(context, item.getWechatPic());
                }
            });
        }
    }

    @Override
    public int getLayoutRes(int viewType) {
        if (viewType == TYPE_ITEM) {
            return R.layout.item_quality_shopkeeper_recommend_ticket_issue;
        } else {
            return R.layout.item_quality_bottom;
        }
    }

    @Override
    public int resolveViewType(int position, ShopInfoList.ShopInfo item) {
        // The last position is always the footer, whatever data is stored there, so a list of n
        // entries shows n-1 shop rows.
        if (position == shops.size() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }
}
