/*
 * Builds a full-screen popup that lists a caller's adapter over a translucent black backdrop.
 * showWithAdapter only builds the popup; showAsDropDown shows it below an anchor, and a tap on the
 * backdrop or a call to hide dismisses it. Both of those use the popup made by showWithAdapter, so
 * that call must come first; each call replaces the previous popup.
 */
package com.pelmebex.rank;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.view.ListDividerDecoration;
import com.pelmebex.core.view.PopupMenu;

public class PredictioPopup<T> {

    private Context context;
    private PopupMenu popupMenu;

    public PredictioPopup(Context context) {
        this.context = context;
    }

    private void setupList(ItemRecyclerAdapter<T> adapter) {
        final View view = LayoutInflater.from(context).inflate(R.layout.prediction_popup, null, false);
        // Alpha 102 of 255 dims the screen behind the list to about 40 percent black.
        view.setBackgroundColor(Color.argb(102, 0, 0, 0));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
            }
        });
        popupMenu = PopupMenu.createMenu(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        final XRecyclerView listView = (XRecyclerView) view.findViewById(R.id.list);
        listView.setBackgroundColor(Color.WHITE);
        listView.addItemDecoration(new ListDividerDecoration(context, 1, R.drawable.pre_diver));
        listView.setLayoutManager(new LinearLayoutManager(context));
        // Paging and pull-to-refresh are off, so the adapter's items are shown as given.
        listView.setLoadingMoreEnabled(false);
        listView.setPullRefreshEnabled(false);
        listView.setAdapter(adapter);
    }

    public void showWithAdapter(ItemRecyclerAdapter<T> adapter) {
        setupList(adapter);
    }

    public void showAsDropDown(View anchor) {
        popupMenu.showAsDropDown(anchor);
    }

    public void hide() {
        popupMenu.dismiss();
    }
}
