/*
 * Lists the prize distribution by province and lets the caller reorder the rows by sales or by
 * note count, ascending or descending. Each sort reorders details in place, records the sorted
 * column in sortMode and refreshes the list. bindItem then draws the sorted column in the dark
 * color and the other in the light one, and ties are broken by province name under Chinese
 * collation.
 */
package com.pelmebex.common.adapter;

import android.content.Context;
import android.graphics.Color;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.model.WinWhere;
import com.pelmebex.core.R;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class WhereDistributionAdapter extends ItemRecyclerAdapter<WinWhere.WinWhereDetail> {

    private int darkColor = Color.rgb(0x22, 0x22, 0x22);
    private int lightColor = Color.rgb(0x77, 0x77, 0x77);
    /**
     * 2 means sorted by sale and 1 by note number; starting at 2 makes sales the dark column
     * before any sort.
     */
    private int sortMode = 2;
    private ArrayList<WinWhere.WinWhereDetail> details;
    /**
     * Chinese-locale collator, used only to break ties between equal values.
     */
    private RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);

    public WhereDistributionAdapter(Context context, ArrayList<WinWhere.WinWhereDetail> items) {
        super(context, items);
        // details is the same list given to the base class, so sorting reorders the shown data in
        // place.
        details = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return details != null ? details.size() : 0;
    }

    @Override
    public int getLayoutRes(int valType) {
        return R.layout.list_item_where_distribution;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int index, WinWhere.WinWhereDetail winWhereDetail) {
        viewHolder.setText(R.id.province, winWhereDetail.province);
        viewHolder.setText(R.id.sale, String.valueOf(winWhereDetail.sale));
        viewHolder.setText(R.id.note_number, String.valueOf(winWhereDetail.noteNumber));
        // Any other sortMode value leaves the colors as the layout or a previous bind set them.
        if (sortMode == 2) {
            viewHolder.setTextColor(R.id.sale, darkColor);
            viewHolder.setTextColor(R.id.note_number, lightColor);
        } else if (sortMode == 1) {
            viewHolder.setTextColor(R.id.sale, lightColor);
            viewHolder.setTextColor(R.id.note_number, darkColor);
        }
    }

    public void sortBySale(final boolean ascending) {
        Collections.sort(details, new Comparator<WinWhere.WinWhereDetail>() {
            @Override
            public int compare(WinWhere.WinWhereDetail o1, WinWhere.WinWhereDetail o2) {
                long d;
                if (ascending) {
                    // The difference is held in a long and only its sign is returned, so sales of
                    // 120 and 80 give 1 when ascending and -1 when descending.
                    d = (o1.sale - o2.sale);
                    if (d == 0) {
                        return collator.compare(o1.province, o2.province);
                    }
                } else {
                    d = (o2.sale - o1.sale);
                    if (d == 0) {
                        // Descending also reverses the province tiebreak, so rows with equal sales
                        // list their provinces in reverse collation order.
                        return collator.compare(o2.province, o1.province);
                    }
                }
                return d > 0 ? 1 : (d == 0 ? 0 : -1);
            }
        });
        sortMode = 2;
        notifyDataSetChanged();
    }

    public void sortByNoteNumber(final boolean ascending) {
        Collections.sort(details, new Comparator<WinWhere.WinWhereDetail>() {
            @Override
            public int compare(WinWhere.WinWhereDetail o1, WinWhere.WinWhereDetail o2) {
                long d;
                if (ascending) {
                    d = (o1.noteNumber - o2.noteNumber);
                    if (d == 0) {
                        return collator.compare(o1.province, o2.province);
                    }
                } else {
                    d = (o2.noteNumber - o1.noteNumber);
                    if (d == 0) {
                        return collator.compare(o2.province, o1.province);
                    }
                }
                return d > 0 ? 1 : (d == 0 ? 0 : -1);
            }
        });
        // Sorting by note number sets mode 1, which swaps the dark and light columns in bindItem.
        sortMode = 1;
        notifyDataSetChanged();
    }
}
