/*
 * Shows bottom ad tool cards in a RecyclerView, one per ItemConfig, each sized to an equal share
 * of the screen width. Binding tints the card from the WangcaiAdPosition background colour, then
 * fills the icon and title. loadIcon loads a remote icon when a URL is present and otherwise uses
 * the bundled resource. Tapping a named card passes its WangcaiAdPosition to AdManager's click
 * handler and logs an analytics event. The context must be an Activity, because both binding and
 * clicking cast it.
 */
package com.pelmebex.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.AndroidUtil;
import com.common.ImageLoadCallback;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.ItemConfig;

import java.util.List;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;

/**
 * 
 * 功能： 底部广告好工具卡片
 */
public class BottomAdAdapter extends RecyclerView.Adapter<BottomAdAdapter.BottomAdViewHolder> {

    private Context context;
    private List<ItemConfig> items;
    private LayoutInflater inflater;
    /**
     * Number of cards that share one screen width; binding divides the usable width by it, so it
     * must be positive.
     */
    private int spanCount;


    public BottomAdAdapter(Context context, List<ItemConfig> items, int spanCount){
        this.context = context;
        this.items = items;
        this.spanCount = spanCount;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 设置背景颜色和圆角
     *
     * @param colorString "#dddddd"
     */
    public void applyBackground(View target, String colorString) {
        if(TextUtils.isEmpty(colorString))
            return;
        // mutate() gives this view its own drawable state, so the colour and radius do not leak to
        // other views built from the same background resource. The cast needs the layout
        // background to be a GradientDrawable, and parseColor throws IllegalArgumentException on
        // text it cannot parse.
        GradientDrawable drawable = (GradientDrawable) target.getBackground().mutate();
        drawable.setColor(Color.parseColor(colorString));
        drawable.setCornerRadius(CommonUtils.dpToPx(context, 3.3f));
    }


    @Override
    public BottomAdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.list_item_bottom_ad, parent, false);
        return new BottomAdViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(BottomAdViewHolder holder, int position) {
        final ItemConfig config = items.get(position);

        //动态调整大小
        ViewGroup.LayoutParams layoutParams =  holder.itemView.getLayoutParams();
        // Subtracts (spanCount-1) gaps between cards plus two outer margins, each 7dp. For
        // example, with spanCount 4 that is 35dp; at 3 px per dp on a 1080 px screen, 1080-105 =
        // 975, so each card is 243 px wide after truncation.
        int width = CommonUtils.getScreenWidth((Activity) context) - CommonUtils.dpToPx(context, (spanCount-1+2)*7);
        layoutParams.width = (int)((float)width/spanCount);
        holder.itemView.setLayoutParams(layoutParams);

        //设置背景
        if(config.adPosition instanceof WangcaiAdPosition){
            WangcaiAdPosition itemTemp = (WangcaiAdPosition) config.adPosition;
            applyBackground(holder.itemView, itemTemp.backgroundColor);
        }

        // Items without a name clear the icon and title, hide the layout and drop the click listener.
        if (config.name != null) {
            // The resource icon is set first as a placeholder, so something shows while loadIcon
            // fetches a remote image.
            holder.icon.setImageResource(config.iconRes);
            holder.title.setText(config.name);
            loadIcon(config, holder.icon);

            holder.toolboxLayout.setVisibility(View.VISIBLE);
            holder.toolboxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked again at click time; a card with any other position
                    // type does nothing when tapped.
                    if (config.adPosition instanceof WangcaiAdPosition) {
                        WangcaiAdPosition itemTemp = (WangcaiAdPosition) config.adPosition;
                        AdManager.getInstance().getClickHandlerManager().handleWangcaiAdItemClick(itemTemp, (Activity) context);
                        // The event value is the fixed Chinese prefix followed by the ad's text.
                        AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "底部广告位"+ itemTemp.text);
                    }
                }
            });
        } else {
            // A recycled holder can still show a previous item's data, so everything is cleared.
            // INVISIBLE rather than GONE keeps the cell's space, so the row stays aligned.
            holder.icon.setImageDrawable(null);
            holder.title.setText(null);
            holder.toolboxLayout.setVisibility(View.INVISIBLE);
            holder.toolboxLayout.setOnClickListener(null);
        }

    }

    /**
     * Looks up the card's container, icon and title once, when the row view is created, so binding
     * does not search for them again.
     */
    static class BottomAdViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        LinearLayout toolboxLayout;

        BottomAdViewHolder(View v) {
            super(v);
            toolboxLayout = (LinearLayout) v.findViewById(R.id.ll_toolbox_bottom);
            icon = (ImageView) v.findViewById(R.id.imgUrlBottom);
            title = (TextView) v.findViewById(R.id.proNameBottom);
        }
    }

    /**
     * A null or empty URL falls back to iconRes. Both load callbacks are empty, so a failed
     * download leaves whatever image was set before, normally the placeholder set during binding.
     */
    private void loadIcon(ItemConfig config, final ImageView imageView) {
        if(!TextUtils.isEmpty(config.iconUrl)) {
            AndroidUtil.displayImageToImageView(config.iconUrl, imageView, null, context, new ImageLoadCallback() {
                @Override
                public void onSuccess(String imageUri, ImageView iView, Object cookies) {
                }

                @Override
                public void onFailure(String imageUri, ImageView iView, Object cookies, String msg, String failUrl) {
                }
            });
        }else {
            imageView.setImageResource(config.iconRes);
        }
    }
}
