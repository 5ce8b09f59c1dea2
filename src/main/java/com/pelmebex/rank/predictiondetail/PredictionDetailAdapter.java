/*
 * Feeds prediction entries into a ListView, one row per entry, with no row clickable. setItems
 * swaps in the caller's list and notifies the view. getView reuses a recycled row when given one,
 * then writes the master's nickname and the money tag into it. It builds the numbers text with
 * highlightNums, which marks numbers also found in the entry's label in red bold HTML.
 */
package com.pelmebex.rank.predictiondetail;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.rank.dom.PredictionEntry;

import java.util.ArrayList;
import java.util.HashSet;

public class PredictionDetailAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount works before setItems is called.
     */
    private ArrayList<PredictionEntry> items = new ArrayList<PredictionEntry>(0);
    private String lotteryKey;
    private String highlightKey;

    /**
     * Keeps a reference to the caller's list, not a copy, and redraws at once.
     */
    public void setItems(ArrayList<PredictionEntry> items, String lotteryKey) {
        this.items = items;
        this.lotteryKey = lotteryKey;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (null == convertView) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_prediction_detail_entry, parent, false);
        } else {
            view = convertView;
        }

        PredictionEntry entry = (PredictionEntry) getItem(position);

        View nickNameText = view.findViewById(R.id.title);
        CommonUtils.setTextIfNotEmpty(nickNameText, entry.master.nickname);
        View tags = view.findViewById(R.id.tags);
        // With no money text the tag view is GONE; otherwise it is filled and shown again, which
        // matters because a recycled row may arrive with it hidden.
        if (TextUtils.isEmpty(entry.money)) {
            CommonUtils.setVisibilityAll(View.GONE, tags);
        } else {
            CommonUtils.setTextIfNotEmpty(tags, entry.money);
            CommonUtils.setVisibilityAll(View.VISIBLE, tags);
        }
        TextView predictionText = (TextView) view.findViewById(R.id.prediction);
        String content = highlightNums(entry, this.lotteryKey);
        predictionText.setText(Html.fromHtml(content));

        // Both branches set a background, so a recycled row never keeps the previous row's
        // highlight; entry.master must not be null here or above.
        if (entry.master.nickname.equals(this.highlightKey)) {
            view.setBackgroundColor(0xffffffcc);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        view.setTag(position);
        return view;
    }

    // 预测号码中与开奖号码相同的部分标红加粗
    private static String highlightNums(PredictionEntry entry, String lotteryKey) {

        String predictionText = entry.hitNumbers;
        String resultText = entry.label;
        // Without a label there is nothing to match, so commas become spaces: "01,05,09" turns
        // into "01 05 09".
        if (TextUtils.isEmpty(resultText)) {
            return predictionText.replace(',', ' ');
        }

        StringBuilder sb = new StringBuilder();
        String[] prediction = predictionText.split(",");
        String[] result = resultText.split(",");

        HashSet<String> resultSet = new HashSet<String>(result.length);
        for (String element : result) {
            resultSet.add(element);
        }
        
        // Example: hitNumbers "01,05,09" and label "05,12" give "01 <font
        // color='red'><b>05</b></font> 09"; matching is exact string equality, so "5" does not
        // match "05".
        for (String element : prediction) {
            if (resultSet.contains(element)) {
                sb.append("<font color='red'><b>").append(element).append("</b></font> ");
            } else {
                sb.append(element).append(' ');
            }
        }
        // Drops the single trailing space appended after the last number.
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

}
