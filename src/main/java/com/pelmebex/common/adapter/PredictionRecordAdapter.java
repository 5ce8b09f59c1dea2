/*
 * One adapter serves several record lists: members, expert cards, favourites, bet records and
 * award options. It picks both the layout and the binding by each item's runtime class.
 * resolveViewType maps members to the collection layout, awards to the award layout, and
 * everything else to the prediction layout; getLayoutRes turns that type into a layout resource.
 * bindItem fills the name, avatar and sub text for each class and sets the tap action. Members and
 * awards report to the optional item listener, cards open the expert prediction, favourites open
 * the specialist page, and bet records open PredictionInformationFragment.
 */
package com.pelmebex.common.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelmebex.common.adapter.base.BaseRecyclerAdapter;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.model.BetRecord;
import com.pelmebex.common.model.CardInfo;
import com.pelmebex.common.model.MemberList;
import com.pelmebex.common.model.SendAwardBean;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.login.community.FavItem;
import com.pelmebex.experimentalprediction.PredictionNavigator;
import com.pelmebex.rank.PredictionInformationFragment;
import mango.common.navigation.MultiTabActivity;

import java.util.List;

public class PredictionRecordAdapter<T> extends BaseRecyclerAdapter<T> {
    /**
     * View type ids returned by resolveViewType and compared in getLayoutRes; they must stay
     * distinct.
     */
    private static int TYPE_COLLECTION = 1;
    private static int TYPE_PREDICTION = 2;
    private static int TYPE_AWARD = 3;
    private List itemList;
    /**
     * Stays null with the two-argument constructor, so member and award taps then do nothing.
     */
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    private Context context;

    public PredictionRecordAdapter(Context context, List<T> items) {
        super(context, items);
        // itemList is the list handed to the base adapter. Reading it by position is meant to give
        // the item being bound.
        this.itemList = items;
        this.context = context;
    }

    public PredictionRecordAdapter(Context context, List<T> items, BaseRecyclerAdapter.OnItemClickListener clickListener) {
        super(context, items);
        this.itemList = items;
        this.context = context;
        this.itemClickListener = clickListener;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final int position, T item) {
        // The class checks run in order. An item matching none of them leaves the holder as it
        // was, with its previous text and listeners.
        if (item instanceof MemberList.Member) {
            // This branch reads from itemList at position rather than from item. Both match only
            // while itemList is the list the base class binds.
            MemberList.Member member = (MemberList.Member) itemList.get(position);
            holder.setText(R.id.tv_name, member.getUser().getName());
            HeadPortraitView headPortraitView = (HeadPortraitView) holder.findView(R.id.avatar);
            headPortraitView.loadImage(member.getUser().getIcon(), false);
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // Reports the position captured when the row was bound, not its current
                        // adapter position.
                        itemClickListener.onItemClick(holder.getRootView(), position);
                    }
                }
            });
        } else if (item instanceof CardInfo) {
            final CardInfo cardInfo = (CardInfo) itemList.get(position);
            holder.setText(R.id.tv_name, cardInfo.getTitle());
            HeadPortraitView headPortraitView = (HeadPortraitView) holder.findView(R.id.avatar);
            // The card's summary value is loaded as the avatar, and its icon value is used as the
            // lottery key for the sub text.
            headPortraitView.loadImage(cardInfo.getSummary(), false);
            holder.setText(R.id.sub_text, getLotteryName(cardInfo.getIcon()));
            // The status text is hidden for cards and favourites and shown only for bet records.
            holder.setVisibleOrGone(R.id.tv_status, false);
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.openExpertPrediction(context, cardInfo.getIcon(), cardInfo.getIndex(), "", cardInfo.getColor());
                }
            });
        } else if (item instanceof FavItem) {
            final FavItem favItem = (FavItem) itemList.get(position);
            holder.setText(R.id.tv_name, favItem.title);
            HeadPortraitView headPortraitView = (HeadPortraitView) holder.findView(R.id.avatar);
            headPortraitView.loadImage(favItem.cover, false);
            // For example, total 12 and count 340 give "被收藏数：12  被浏览数:340".
            holder.setText(R.id.sub_text, "被收藏数：" + favItem.total + "  被浏览数:" + favItem.count);
            holder.setTextColor(R.id.sub_text,  context.getResources().getColor(R.color.gray3));
            holder.setVisibleOrGone(R.id.tv_status, false);
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is joined with an empty string to turn it into the String argument.
                    PredictionNavigator.openSpecialist(context, favItem.id + "",
                            favItem.cover, favItem.title);
                }
            });
        } else if (item instanceof BetRecord) {
            final BetRecord betRecord = (BetRecord) itemList.get(position);
            holder.setText(R.id.tv_name, betRecord.getMaster().getName());
            HeadPortraitView headPortraitView = (HeadPortraitView) holder.findView(R.id.avatar);
            headPortraitView.loadImage(betRecord.getMaster().getIcon(), false);
            holder.setText(R.id.sub_text, betRecord.getLotteryName() + " " + betRecord.getIssue() + "期");
            holder.setVisibleOrGone(R.id.tv_status, true);
            holder.setVisibleOrGone(R.id.iv_status, false);
            // openStatus must be non-null. "-1" means the draw is still pending; any other value
            // shows as drawn.
            if (betRecord.getOpenStatus().equals("-1")) {
                holder.setText(R.id.tv_status, "待开奖");
            } else {
                holder.setText(R.id.tv_status, "已开奖");
            }
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These bundle keys are the arguments PredictionInformationFragment receives;
                    // purchase_history is always false from this list.
                    Bundle bundle = new Bundle();
                    bundle.putString("lottery_key", betRecord.getLotteryKey());
                    bundle.putString("master_id", betRecord.getMasterId());
                    bundle.putString("issue", betRecord.getIssue());
                    bundle.putBoolean("purchase_history", false);
                    MultiTabActivity.startFragment(context, PredictionInformationFragment.class, bundle);
                }
            });
            // The not-won marker shows only when winState is 0.
            holder.setVisibleOrGone(R.id.unwin, betRecord.getWinState() == 0 ? true : false);
        } else if (item instanceof SendAwardBean) {
            // Unlike the other branches, this one uses item directly instead of reading itemList.
            SendAwardBean award = (SendAwardBean) item;
            holder.setText(R.id.name, award.title);
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.getRootView(), position);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutRes(int viewType) {
        // Receives the type from resolveViewType. Cards, favourites and bet records all fall to
        // the else branch and share the prediction layout.
        if (viewType == TYPE_COLLECTION) {
            return R.layout.item_mycollection;
        } else if (viewType == TYPE_AWARD) {
            return R.layout.item_selectedlottery;
        } else {
            return R.layout.item_myprediction;
        }
    }

    @Override
    public int resolveViewType(int position, T item) {
        // Type comes from the item's class alone; position is not used.
        if (item instanceof MemberList.Member) {
            return TYPE_COLLECTION;
        } else if (item instanceof SendAwardBean) {
            return TYPE_AWARD;
        } else {
            return TYPE_PREDICTION;
        }
    }

    /**
     * Maps five exact lottery keys to their Chinese names and returns "" for anything else. For
     * example, "daletou" gives "大乐透". A null key throws on equals.
     */
    public String getLotteryName(String key) {
        if (key.equals("shuangseqiu")) {
            return "双色球";
        } else if (key.equals("daletou")) {
            return "大乐透";
        } else if (key.equals("fucai3d")) {
            return "福彩3d";
        } else if (key.equals("pailie3")) {
            return "排列3";
        } else if (key.equals("qilecai")) {
            return "七乐彩";
        }
        return "";
    }

}
