/*
 * Adapter for a single list that mixes String search-history entries with User hot entries.
 * resolveViewType maps Strings to type 1 and Users to type 2, getLayoutRes turns those into the
 * history or hot-search layout, and bindItem branches on the same type test. History rows report
 * delete and row clicks back through the optional ClickListener with their position. User rows
 * open the specialist screen themselves.
 */
package com.pelmebex.experimentalprediction;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelmebex.common.adapter.base.BaseRecyclerAdapter;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.core.R;
import com.pelmebex.core.callback.ClickListener;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.login.UserManager;

import java.util.List;

public class SearchHistoryAdapter<T> extends BaseRecyclerAdapter<T> {
    /**
     * View-type codes; an item that is neither a String nor a User gets type 0, which getLayoutRes
     * maps to layout 0.
     */
    private static int historyType = 1;

    private static int hotType = 2;

    private Context context;

    private List<T> items;

    public SearchHistoryAdapter(Context context, List<T> items) {

        super(context, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final int position, T item) {

        if (item instanceof String) {
            // Reads the row from this adapter's own list at position rather than from the item
            // argument.
            holder.setText(R.id.tv_name, (String) items.get(position));


            holder.getImageView(R.id.iv_history_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the two-argument constructor clickListener stays null, and both history
                    // clicks do nothing.
                    if (clickListener != null) {
                        // The position is captured when the row is bound, so after an entry is
                        // removed the rows must be rebound for later clicks to report current
                        // positions.
                        clickListener.onItemSelected(R.id.iv_history_delete, position);
                    }
                }
            });

            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onViewClicked(holder.getRootView(), position);
                    }
                }
            });


        } else if (item instanceof User) {

            final User user = (User) items.get(position);
            holder.setText(R.id.tv_name, user.name);
            HeadPortraitView iv = (HeadPortraitView) holder.findView(R.id.avatar);
            iv.loadImage(user.icon, false);

            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Always uses the package-local SpecialistActivity, without the
                    // SysInfo.isexpredict() choice that PredictionNavigator makes.
                    Intent intent = new Intent(context, SpecialistActivity.class);
                    intent.putExtra("config", SpecialistActivity.createArguments("" + user.id, user.icon, user.name, 0));
                    UserManager.getInstance().ensureSpeLogin(context, intent);
                }
            });
        }
    }

    private ClickListener clickListener;

    public SearchHistoryAdapter(Context context, List<T> items, ClickListener clickListener) {

        super(context, items);
        this.items = items;
        this.context = context;
        this.clickListener = clickListener;
    }


    @Override
    public int getLayoutRes(int viewType) {
        if (viewType == historyType) {
            return R.layout.item_search_history;
        } else if (viewType == hotType) {
            return R.layout.item_hot_search;
        }
        return 0;
    }


    @Override
    public int resolveViewType(int position, T t) {
        if (items.get(position) instanceof String) {
            return historyType;
        } else if (items.get(position) instanceof User) {
            return hotType;
        }
        return 0;
    }
}
