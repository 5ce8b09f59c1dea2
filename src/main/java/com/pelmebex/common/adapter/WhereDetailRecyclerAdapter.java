/*
 * Shows win-location rows in a RecyclerView, one per entry, with province, note count, sales and
 * the hit address. Tapping the address opens a dialog with the full address text.
 * DistributionHolder looks up the four views once per holder, and each bind reuses them.
 */
package com.pelmebex.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.model.WinWhereDetail2;
import com.pelmebex.core.R;
import com.pelmebex.core.view.CommonDialog;

import java.util.ArrayList;

public class WhereDetailRecyclerAdapter extends RecyclerView.Adapter<WhereDetailRecyclerAdapter.DistributionHolder> {
    public Context context;
    private ArrayList<WinWhereDetail2> items;

    public WhereDetailRecyclerAdapter(Context context, ArrayList<WinWhereDetail2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(DistributionHolder holder, int position) {
        // The item is final so the click listener shows the address of the row most recently bound
        // to this holder.
        final WinWhereDetail2 item = this.items.get(position);
        holder.provinceView.setText(item.province);
        holder.noteNumberView.setText(String.valueOf(item.noteNumber));
        holder.saleView.setText(String.valueOf(item.sale));
        holder.hitAddressView.setText(String.valueOf(item.hitAddress));
        holder.hitAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog.displayDialog(context,"彩票站点",item.hitAddress,"确定",true);
            }
        });
    }

    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public DistributionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout params
        // and leaves adding the view to RecyclerView.
        return new DistributionHolder(LayoutInflater.from(this.context).inflate(R.layout.list_item_where_distribution2, parent, false));
    }

    static class DistributionHolder extends RecyclerView.ViewHolder {
        TextView hitAddressView;
        TextView noteNumberView;
        TextView provinceView;
        TextView saleView;

        public DistributionHolder(View itemView) {
            super(itemView);
            this.provinceView = (TextView) itemView.findViewById(R.id.province);
            this.noteNumberView = (TextView) itemView.findViewById(R.id.note_number);
            this.saleView = (TextView) itemView.findViewById(R.id.sale);
            this.hitAddressView = (TextView) itemView.findViewById(R.id.hitAddress);
        }
    }
}
