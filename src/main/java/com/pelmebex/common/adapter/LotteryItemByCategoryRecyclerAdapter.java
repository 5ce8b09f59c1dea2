/*
 * Drives the lottery home list, where one raw list holds header and divider markers, SectionItem
 * headings, LotteryItem results and feed ads. getItemViewType maps each entry to a numeric type.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. bindConfigItems
 * adds one tappable label per item config and routes taps to fragments or ad handlers by config
 * type. Ads enter through FeedAdHelper, which inserts ad data into the same list both when setData
 * runs and when onFeedAdAvailable fires.
 */
package com.pelmebex.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.fragment.AddAttentionFragment;
import com.pelmebex.common.fragment.NumberSelectionMainFragment;
import com.pelmebex.common.fragment.RecommendationFragment;
import com.pelmebex.common.fragment.ToolboxFragment;
import com.pelmebex.common.fragment.WangCaiInformationFragment;
import com.pelmebex.common.lotteryopen.LotteryItem;
import com.pelmebex.common.lotteryopen.SectionItem;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.trendv2.TrendFeatureFragment;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.ItemConfig;
import com.pelmebex.core.view.FlowLayout;
import com.pelmebex.core.view.LotteryResultView2;
import com.pelmebex.kotlin.ui.fragment.lottery.LotteryHistoryListFragment;
import com.pelmebex.kotlin.ui.fragment.news.InformationFreshThings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;
import main.com.advertisement.uniad.core.feed.FeedAdHelper;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

public class LotteryItemByCategoryRecyclerAdapter extends RecyclerView.Adapter implements FeedAdHelper.IFeedAdLoadListener {

    /**
     * Sentinel entries matched by reference identity, so only these exact objects produce the
     * header and divider rows.
     */
    public static final Object headerMarker = new Object();
    public static final Object dividerMarker = new Object();


    /**
     * Raw list mixing marker objects, SectionItem, LotteryItem and ad data. Its entries decide the
     * view types.
     */
    private ArrayList items = new ArrayList();
    private Context context;
    private LayoutInflater inflater;

    private View emptyView;
    private RecyclerView recyclerView;

    private ItemClickListener itemClickListener;
    private FeedAdHelper adHelper;

    public LotteryItemByCategoryRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Context must be an Activity. The cast here, and the later ones in click handlers, throw
        // otherwise.
        adHelper = new FeedAdHelper("feed_lottery_home",
                this, new AdContext((Activity) context, null), AdManager.getInstance());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Checks run in order. Markers come first. A SectionItem of exact class gives type 5 unless
     * its title is "最近查看", which gives type 1. A LotteryItem gives 3 when previousResult is set
     * and 0 otherwise. Anything else asks the ad helper. For example, a SectionItem titled "最近查看"
     * gives 1, and a LotteryItem with a previous result gives 3.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) == headerMarker) {
            return 2;
        } else if (items.get(position) == dividerMarker) {
            return 4;
        } else if (items.get(position).getClass() == SectionItem.class && !"最近查看".equals(((SectionItem) items.get(position)).title)) {
            return 5;
        } else if (items.get(position).getClass() == SectionItem.class) {
            return 1;
        } else if (items.get(position) instanceof LotteryItem && ((LotteryItem) items.get(position)).previousResult != null) {
            return 3;
        } else if (items.get(position) instanceof LotteryItem) {
            return 0;
        } else {
            // The ad helper receives the default type from the superclass and may return an ad
            // view type of its own.
            return adHelper.getItemViewType(items.get(position), super.getItemViewType(position));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed from the current item, so binding always matches getItemViewType.
        final int type = getItemViewType(position);
        if (type == 2) {//添加关注
            CommonUtils.setClickListenerById(((ItemViewHolder) holder).rootView, R.id.add_attention, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultiTabActivity.startFragmentForResult((Activity) context, 0, AddAttentionFragment.class, null);
                }
            });
        } else if (type == 1) {//分类tab
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            SectionItem sectionItem = (SectionItem) getItemAt(position);
            itemHolder.sectionName.setText(sectionItem.title);
            // The section's position field is used as a drawable resource id.
            itemHolder.iconView.setImageResource(sectionItem.position);
        } else if (type == 5) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            SectionItem sectionItem = (SectionItem) getItemAt(position);
            // The divider above a section heading is hidden only when it is the very first row.
            if (position == 0) {
                itemHolder.divider.setVisibility(View.GONE);
            } else {
                itemHolder.divider.setVisibility(View.VISIBLE);
            }
            itemHolder.sectionName.setText(sectionItem.title);
            itemHolder.iconView.setImageResource(sectionItem.position);
        } else if (type == 3) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final LotteryItem lotteryItem = (LotteryItem) getItemAt(position);

            itemHolder.nameText.setText(lotteryItem.latestResult.config.name);
            // For example, issue 2023001 shows as "2023001期".
            itemHolder.issueText.setText(lotteryItem.latestResult.issue + "期");
            // Formats the draw start time as month and day followed by "开奖", for example
            // "03月05日开奖".
            itemHolder.timeText.setText(new SimpleDateFormat("MM月dd日").format(new Date(lotteryItem.latestResult.startTime)) + "开奖");
            itemHolder.resultView.setLotteryResult(lotteryItem.latestResult);
            if (lotteryItem.previousResult == null) {
                CommonUtils.setViewVisibility(itemHolder.shijiContainer, View.INVISIBLE);
            } else {
                CommonUtils.setViewVisibility(itemHolder.shijiContainer, View.VISIBLE);
                itemHolder.extraResultView.setLotteryResult(lotteryItem.previousResult);
            }

            // The listener captures the position passed to this bind and reports that value when
            // tapped.
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(lotteryItem, position);
                    }
                }
            });

            bindConfigItems(itemHolder, lotteryItem);

        } else if (getItemAt(position) instanceof LotteryItem) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final LotteryItem lotteryItem = (LotteryItem) getItemAt(position);

            itemHolder.nameText.setText(lotteryItem.latestResult.config.name);
            itemHolder.issueText.setText(lotteryItem.latestResult.issue + "期");
            itemHolder.timeText.setText(new SimpleDateFormat("MM月dd日").format(new Date(lotteryItem.latestResult.startTime)) + "开奖");
            itemHolder.resultView.setLotteryResult(lotteryItem.latestResult);

            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(lotteryItem, position);
                    }
                }
            });

            bindConfigItems(itemHolder, lotteryItem);
        } else {
            // Everything not handled above, including divider marker rows, goes to the ad helper.
            adHelper.bindViewHolder(holder, getItemAt(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad types are checked first, so an ad view type never falls into the numbered layouts
        // below.
        if(adHelper.isAdType(viewType)){
            View view = LayoutInflater.from(context).inflate(R.layout.item_lottery_home_ad_entry, parent, false);
            return new RecyclerView.ViewHolder(view) {};
        }
        View view;
        if (viewType == 2) {
            view = inflater.inflate(R.layout.list_entry_add_attention_layout, parent, false);
        } else if (viewType == 4) {
            view = inflater.inflate(R.layout.list_entry_divider, parent, false);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.list_entry_lottery_section, parent, false);
        } else if (viewType == 5) {
            view = inflater.inflate(R.layout.list_entry_lottery_section_space, parent, false);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.list_entry_lottery_f3d_item, parent, false);
        } else {
            // Type 0 and any other unmatched type use the plain lottery item layout.
            view = inflater.inflate(R.layout.list_entry_lottery_item, parent, false);
        }

        // One holder class serves every non-ad layout. Views missing from a layout stay null.
        return new ItemViewHolder(view);
    }

    @Override
    public void onFeedAdAvailable() {
        // Ads that finish loading after setData are merged into the current list, and the whole
        // list is refreshed.
        adHelper.tryInsertAdDataToAdapterData(items, this);
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored. Otherwise the caller's list becomes the data, and the ad helper is
     * handed that same list. Exceptions are printed and swallowed: items may already be replaced
     * while the empty state and notify steps are skipped.
     */
    public void setData(ArrayList items) {
        if (items != null) {
            try {
                this.items = items;
                adHelper.tryInsertAdDataToAdapterData(items, this);
                updateEmptyState();
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until attach has supplied both views. With 0 items the empty view shows and the
     * list hides, and with any items it is the other way round.
     */
    private void updateEmptyState() {
        if (this.recyclerView != null && this.emptyView != null) {
            this.emptyView.setVisibility(this.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            this.recyclerView.setVisibility(this.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Call this before setData so the empty state is applied on the first data load.
     */
    public void attach(RecyclerView recyclerView, View emptyView) {
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.recyclerView.setAdapter(this);
    }

    /**
     * Holders are recycled, so old labels are removed first. Each config gets one inflated
     * TextView, and "立即购彩" is coloured red. On tap, types 1 to 5 open recommendation, number
     * selection, history, toolbox or trend screens and log an analytics event. Type 6 handles a
     * Wangcai ad click. Types 8 and 9 open the information screen, and type 10 opens WangCai
     * information. Any other type does nothing.
     */
    private void bindConfigItems(ItemViewHolder holder, final LotteryItem lotteryItem) {
        holder.flowLayout.removeAllViews();
        final ArrayList<ItemConfig> lotteryConfigs = lotteryItem.configs;
        for (int i = 0; i < lotteryConfigs.size(); i++) {
            final ItemConfig itemConfig = lotteryConfigs.get(i);
            final TextView textView = (TextView)LayoutInflater.from(context).inflate(R.layout.home_item_config, null, false);
            if ("立即购彩".equals(itemConfig.name)) {
                textView.setTextColor(ResourceUtil.getColorById(R.color.text_red1));
            }
            textView.setText(itemConfig.name);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (itemConfig.type) {
                        case 1: {
                            //号码推荐
                            Bundle bundle = new Bundle();
                            // The fragment receives the lottery key under "lotterykey".
                            bundle.putString("lotterykey", lotteryItem.latestResult.config.key);
                            MultiTabActivity.startFragment(context, RecommendationFragment.class, bundle);

                            AnalyticsManager.getInstance()
                                    .trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "号码推荐");
                        }
                        break;

                        case 2: {
                            //选号
                            MultiTabActivity.startFragmentSpec(context, (new FragmentSpec(NumberSelectionMainFragment.class)).putStringArg("lottery_key", lotteryItem.latestResult.config.key));

                            AnalyticsManager.getInstance()
                                    .trackEvent("KaiJiang_XiangQing_AllPage_Open", "value","选号");
                        }
                        break;

                        case 3: {
                            //历史开奖
                            MultiTabActivity.startSpecForResult((Activity) context, 0, (new FragmentSpec(LotteryHistoryListFragment.class)).setTag(TrendUtil.getLotteryName(lotteryItem.latestResult.config.key)).putStringArg("klk11c", lotteryItem.latestResult.config.key));

                            AnalyticsManager.getInstance()
                                    .trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "历史开奖");
                        }
                        break;

                        case 4: {
                            //跳转到工具箱
                            MultiTabActivity.startFragment(context, ToolboxFragment.class, null);

                            AnalyticsManager.getInstance()
                                    .trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "工具箱");
                        }
                        break;

                        case 5: {
                            // 走势图
                            MultiTabActivity.startFragmentSpec(context,
                                    new FragmentSpec(TrendFeatureFragment.class)
                                            .putStringArg("lottery_key", lotteryItem.latestResult.config.key));

                            AnalyticsManager.getInstance()
                                    .trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", "走势图");
                        }
                        break;

                        case 6: {
                            // Only a WangcaiAdPosition is handled. Any other adPosition value
                            // makes the tap do nothing.
                            Object item = itemConfig.adPosition;
                            if(item instanceof WangcaiAdPosition){
                                WangcaiAdPosition adItem = (WangcaiAdPosition) item;
                                AdManager.getInstance().getClickHandlerManager().handleWangcaiAdItemClick(adItem, (Activity) context);
                                // The click is logged under the "kaijiang-wenzi" position after
                                // the click handler runs.
                                AdManager.getInstance().getAdLogger().onAdClick("kaijiang-wenzi", adItem, null);
                            }
                        }
                        break;

                        case 8: {//新鲜料
                            // Flag 0 is passed as the information type, and the config's title is
                            // stored under the lottery key name.
                            openInformation(0,itemConfig.title);
                        }
                        break;

                        case 9: {
                            // Same as type 8 but with flag 1.
                            openInformation(1,itemConfig.title);
                        }
                        break;

                        case 10: {
                            MultiTabActivity.startFragmentSpec(context, (new FragmentSpec(WangCaiInformationFragment.class)).
                                    putStringArg("lotteryKey", lotteryItem.latestResult.config.key).putBooleanArg("showBack",true));
                        }
                        break;
                    }
                }
            });
            holder.flowLayout.addView(textView);
        }
    }

    /**
     * Packs the type flag and title into the argument keys named by InformationFreshThings and
     * opens that fragment.
     */
    private void openInformation(int flag,String title) {
        Bundle bundle = new Bundle();
        bundle.putInt(InformationFreshThings.ArgKeys.getTypeKeyName(),flag);
        bundle.putString(InformationFreshThings.ArgKeys.getLotteryKeyName(),title);
        MultiTabActivity.startFragment(context,InformationFreshThings.class, bundle);
    }

    public Object getItemAt(int index) {
        return items.get(index);
    }

    /**
     * Drops all references. After this, getItemCount and binding throw on the null list, so the
     * adapter must not be used again.
     */
    public void clear() {
        items = null;
        recyclerView = null;
        emptyView = null;
        context = null;
    }

    /**
     * Inner class so that it can read the adapter's context for dp conversion. It must therefore
     * be created before clear runs.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView nameText;
        public TextView issueText;
        public TextView timeText;
        public LotteryResultView2 resultView;

        FlowLayout flowLayout;

        public TextView sectionName;
        public ImageView iconView;
        public View divider;

        public LotteryResultView2 extraResultView;
        public LinearLayout shijiContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            nameText = (TextView) itemView.findViewById(R.id.lottery_name);
            issueText = (TextView) itemView.findViewById(R.id.issue);
            timeText = (TextView) itemView.findViewById(R.id.time);
            resultView = (LotteryResultView2) itemView.findViewById(R.id.lottery_view);
            flowLayout = (FlowLayout) itemView.findViewById(R.id.flow_layout);

            // Only layouts that contain a flow layout get the 5 dp horizontal and vertical
            // spacing.
            if (flowLayout != null) {
                flowLayout.setHorizontalSpacing(CommonUtils.dpToPx(context, 5.0F));
                flowLayout.setVerticalSpacing(CommonUtils.dpToPx(context, 5.0F));
            }

            sectionName = (TextView) itemView.findViewById(R.id.section_name);
            divider = itemView.findViewById(R.id.divider);

            extraResultView = (LotteryResultView2) itemView.findViewById(R.id.extra_lottery_view);
            shijiContainer = (LinearLayout) itemView.findViewById(R.id.shiji_container);
            iconView = (ImageView) itemView.findViewById(R.id.icon);

        }
    }

    public interface ItemClickListener {

        /**
         * Receives the tapped item and the adapter position captured when the row was bound.
         */
        void onItemClick(LotteryItem lotteryItem, int position);
    }
}
