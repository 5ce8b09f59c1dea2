/*
 * Shows a mixed list, choosing the layout and binding for each item by its runtime class.
 * resolveViewType maps a class to a type number, getLayoutRes maps that number to a layout, and
 * bindItem repeats the instanceof chain to fill the row and attach a click handler. Some branches
 * forward clicks to the optional OnItemClickListener; others open a screen directly.
 */
package com.pelmebex.experimentalprediction;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelmebex.common.adapter.base.BaseRecyclerAdapter;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.model.CardInfo;
import com.pelmebex.common.model.MemberList;
import com.pelmebex.common.model.SendAwardBean;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.UserInfo;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.experimentalprediction.module.PredictRecord;
import com.pelmebex.experimentalprediction.module.UserHolder;
import com.pelmebex.login.UserManager;
import com.pelmebex.login.community.FavItem;

import java.util.List;

public class MultiTypeAdapter<T> extends BaseRecyclerAdapter<T> {
    /**
     * Raw-typed reference to the constructor's list. Most bind branches read their item from it by
     * position instead of using the data parameter.
     */
    private List itemList;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    private  Context context;
    /**
     * TYPE_BUY_RECORD, declared further down, is 4.
     */
    private static int TYPE_COLLECTION = 1;
    private static int TYPE_PREDICTION = 2;
    private static int TYPE_AWARD= 3;
    public MultiTypeAdapter(Context context, List<T> items) {
        super(context, items);
        this.itemList=items;
        this.context = context;

    }
    public MultiTypeAdapter(Context context, List<T> items, BaseRecyclerAdapter.OnItemClickListener clickListener) {
        this(context, items);
        this.itemClickListener = clickListener;
    }
    @Override
    public void bindItem(BaseViewHolder holder, final int position, T data) {
        if (data instanceof MemberList.Member) {
            // Reading by position means the list and the position must refer to the same item.
            final MemberList.Member user = (MemberList.Member) this.itemList.get(position);
            holder.setText(R.id.tv_name, user.getUser().getName());
            HeadPortraitView avatar = (HeadPortraitView) holder.findView(R.id.avatar);
            avatar.loadImage(user.getUser().getIcon(), false);

            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a listener, clicks on this row do nothing.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.getRootView(), position);
                    }
                }
            });
        } else if (data instanceof CardInfo) {
            final CardInfo cardInfo=(CardInfo) this.itemList.get(position);
            holder.setText(R.id.tv_name, cardInfo.getTitle());
            HeadPortraitView avatar = (HeadPortraitView) holder.findView(R.id.avatar);
            // The avatar loads from getSummary, and getIcon serves both as the key for the
            // displayed lottery name and as the key passed to openMasterDetail. getIndex is passed
            // as a string and getColor as the last argument.
            avatar.loadImage(cardInfo.getSummary(), false);
            holder.setText(R.id.sub_text, getLotteryName(cardInfo.getIcon()));
            holder.setVisibleOrGone(R.id.tv_status, false);

            holder.getRootView().setOnClickListener(new View.OnClickListener() {@Override
                public void onClick(View view) {
                    PredictionNavigator.openMasterDetail(context, cardInfo.getIcon(), cardInfo.getIndex() + "", "", "", cardInfo.getColor());
                }
            });

        }else if (data instanceof PredictRecord) {
            final PredictRecord  data_pr = (PredictRecord) this.itemList.get(position);
            holder.setText(R.id.tv_name, data_pr.getMaster().getName());
            HeadPortraitView avatar = (HeadPortraitView) holder.findView(R.id.avatar);
            avatar.loadImage(data_pr.getMaster().getIcon(), false);

            holder.setText(R.id.sub_text, data_pr.getKeyName() +" " +  data_pr.getIssue() + "期" + " " + data_pr.getPredictName());
            holder.setVisibleOrGone(R.id.tv_status, true);
            holder.setVisibleOrGone(R.id.iv_status, false);

            // isUnwin 0 with unwin 1 shows the refunded label. Otherwise a result of "-1" shows
            // pending and any other result shows drawn. For example, isUnwin 0, unwin 0 and result
            // "-1" give pending with the refund tag visible. getResult must be non-null.
            if (data_pr.getIsUnwin()==0 && data_pr.getUnwin()==1) {
                holder.setText(R.id.tv_status,  "已退还");
            }else {
                if (data_pr.getResult().equals("-1")) {
                    holder.setText(R.id.tv_status, "待开奖");

                } else {
                    holder.setText(R.id.tv_status, "已开奖");
                }
            }
            // The refund tag depends only on isUnwin == 0, whatever the status text.
            holder.setVisibleOrGone(R.id.tv_refund_tag,  data_pr.getIsUnwin()==0);

            holder.getRootView().setOnClickListener(new View.OnClickListener() {@Override
                public void onClick(View view) {
                    PredictionNavigator.openPredictionInfo(context, data_pr.getLotteryKey(), data_pr.getMasterId(), data_pr.getIssue());
                }
            });

        }
        else if (data instanceof FavItem) {
            final FavItem user = (FavItem) this.itemList.get(position);
            holder.setText(R.id.tv_name, user.title);
            HeadPortraitView avatar = (HeadPortraitView) holder.findView(R.id.avatar);
            avatar.loadImage(user.cover, false);
            holder.setText(R.id.sub_text, "被收藏数：" + user.total + "  被浏览数:" + user.count);
            holder.setTextColor(R.id.sub_text, context.getResources().getColor(R.color.gray3));
            holder.setVisibleOrGone(R.id.tv_status, false);
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent is not started here; it is handed to UserManager.ensureSpeLogin
                    // together with the context.
                    Intent intent = new Intent(context, SpecialistActivity.class);
                    intent.putExtra("config", SpecialistActivity.createArguments("" + user.id, user.cover, user.title, 0));
                    UserManager.getInstance().ensureSpeLogin(context, intent);
                }
            });
        }  else if (data instanceof SendAwardBean) {
            // This branch and the UserHolder branch use the data parameter instead of indexing
            // itemList.
            final SendAwardBean  user = (SendAwardBean) data;
            holder.setText(R.id.name, user.subtitle);
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.getRootView(), position);
                    }

                }
            });

        }else if (data instanceof UserHolder) {
            final UserHolder  userHolder = (UserHolder) data;
            // With no user, the row's views and click handler are left as they were.
            if (userHolder!=null&&userHolder.user!=null) {
                final UserInfo user = userHolder.user;
                holder.setText(R.id.tv_name, user.getName());
                HeadPortraitView avatar = (HeadPortraitView) holder.findView(R.id.avatar);
                avatar.loadImage(userHolder.user.getIcon(), false);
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


    }

    @Override
    public int getLayoutRes(int viewType) {
        // Member maps to the collection layout, SendAwardBean to the award layout and
        // PredictRecord to the buy-record layout. All other items, such as CardInfo, FavItem and
        // UserHolder, get the prediction layout.
        if (viewType == TYPE_COLLECTION) {
            return R.layout.item_mycollection_dl;
        } else if (viewType == TYPE_AWARD) {
            return R.layout.item_selectedlottery_dl;
        } else if (viewType == TYPE_BUY_RECORD) {
            return R.layout.item_buyrecord_dl;
        } else  {
            return R.layout.item_myprediction_dl;

        }
    }
    private static int TYPE_BUY_RECORD = 4;

    @Override
    public int resolveViewType(int position, T object) {
        // Any class not tested here falls through to TYPE_PREDICTION.
        if (object instanceof MemberList.Member) {
            return TYPE_COLLECTION;
        } else if (object instanceof SendAwardBean) {
            return TYPE_AWARD;
        }else if (object instanceof PredictRecord) {
            return TYPE_BUY_RECORD;
        } else { return TYPE_PREDICTION;

        }
    }

    /* Maps a lottery key to its display name; unknown keys give an empty string. */
    public String  getLotteryName(String  value) {
        String name="";
        // Calling equals on value throws a NullPointerException for null, so callers must pass a
        // key.
        if (value.equals("shuangseqiu") ) {
             name="双色球";
        }else if (value.equals("daletou") ) {
            name="大乐透";
        }else if (value.equals("fucai3d") ) {
            name="福彩3d";
        }else if (value.equals("pailie3") ) {
            name="排列3";
        }else if (value.equals("qilecai") ) {
            name="七乐彩";
        }
        return name;
    }
}
