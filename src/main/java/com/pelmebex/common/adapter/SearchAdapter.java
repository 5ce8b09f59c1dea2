/*
 * Shows a mixed list of search-history strings and master users, choosing the layout by each
 * element's runtime class. resolveViewType maps a String to TYPE_HISTORY and a User to TYPE_HOT,
 * and getLayoutRes turns that type into a layout. bindItem fills each row by the same class check.
 * History rows report clicks to the optional ClickListener, and master rows open that master's
 * page directly.
 */
package com.pelmebex.common.adapter;

import android.content.Context;
import android.view.View;

import com.pelmebex.common.adapter.base.BaseRecyclerAdapter;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.core.R;
import com.pelmebex.core.callback.ClickListener;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.experimentalprediction.PredictionNavigator;
import com.pelmebex.rank.User;

import java.util.List;

public class SearchAdapter<T> extends BaseRecyclerAdapter<T> {
    private List<T> dataList;
    /**
     * Type codes shared by resolveViewType and getLayoutRes; elements that are neither String nor
     * User get type 0 and layout 0.
     */
    private static int TYPE_HISTORY = 1;
    private static int TYPE_HOT = 2;
    private Context context;
    private ClickListener itemClickListener;

    /**
     * Without a click listener, history rows ignore taps, while master rows still open their page.
     */
    public SearchAdapter(Context context, List<T> items) {
        super(context, items);
        dataList = items;
        this.context = context;
    }

    public SearchAdapter(Context context, List<T> items, ClickListener itemClickListener) {
        super(context, items);
        dataList = items;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getLayoutRes(int viewType) {
        if (viewType == TYPE_HISTORY)
            return R.layout.item_search_history;
        else if (viewType == TYPE_HOT)
            return R.layout.item_hot_search;
        return 0;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final int position, T item) {
        if (item instanceof String) {
            // The text is read from the list at the bound position, not from the item argument.
            holder.setText(R.id.tv_name, (String) dataList.get(position));
            holder.getImageView(R.id.iv_history_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete icon reports its own view id and the position to onItemSelected,
                    // so the listener can tell a delete apart from a row tap.
                    if (itemClickListener != null)
                        itemClickListener.onItemSelected(R.id.iv_history_delete, position);
                }
            });
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the rest of the row goes to onViewClicked with the row view and
                    // position.
                    if (itemClickListener != null)
                        itemClickListener.onViewClicked(holder.getRootView(), position);
                }
            });
        } else if (item instanceof User) {
            final User user = (User) dataList.get(position);
            holder.setText(R.id.tv_name, user.masterName);
            HeadPortraitView headPortraitView = (HeadPortraitView) holder.findView(R.id.avatar);
            headPortraitView.loadImage(user.masterIcon, false);
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The master id is turned into a string by concatenation before the page is
                    // opened.
                    PredictionNavigator.openSpecialist(context, user.masterId + "", user.masterIcon, user.masterName);
                }
            });
        }
    }

    @Override
    public int resolveViewType(int position, T item) {
        // The type depends only on the element's class, so the same check must hold in bindItem
        // for the row to be filled.
        if (dataList.get(position) instanceof String) {
            return TYPE_HISTORY;
        } else if (dataList.get(position) instanceof User) {
            return TYPE_HOT;
        }
        return 0;
    }
}
