/*
 * Renders prediction rows in a list whose load-more feature stays off, because the constructor and
 * replaceItems both set hasMore to false and onLoadMore does nothing. getItemView fills each row
 * with the master's nickname and the predicted numbers, highlighting those that also appear in
 * hitNumbers. replaceItems swaps in a whole new list and refreshes the view.
 */
package com.pelmebex.rank;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.adapter.BaseLoadMoreAdapter;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.rank.dom.PredictionEntry;

import java.util.ArrayList;

public class PredictionAdapter extends BaseLoadMoreAdapter {

	public PredictionAdapter() {
		super();
		setHasMore(false);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row view and inflates a new one only when none is supplied.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).
					inflate(R.layout.list_entry_prediction, parent, false);
		}
		PredictionEntry info = (PredictionEntry) getItem(position);	
		TextView result = ((TextView) convertView.findViewById(R.id.result));
		// A row without data or without its result TextView is hidden instead of being shown
		// empty.
		if (info == null || result == null) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			CommonUtils.setTextIfNotEmpty(convertView.findViewById(R.id.name), 
					info.master.nickname);
			if (!TextUtils.isEmpty(info.numbers)) {
				if (!TextUtils.isEmpty(info.hitNumbers)) {
			        // Stars are padded before splitting on commas, and a token counts as a hit
			        // only on exact string equality with a non-empty hit token. Example: numbers
			        // "03,07,12" with hitNumbers "07" show 07 bold in the accent colour and 03 and
			        // 12 plain.
			        String strs[] = info.numbers.replaceAll("\\*","   *   ").split(",");
			        String hitStrs[] = info.hitNumbers.split(",");
			        StringBuilder sb = new StringBuilder();
			        for(int i = 0; i < strs.length; i++){
						boolean isHit = false;
						for (int j = 0; j < hitStrs.length; j++) {
							if (!TextUtils.isEmpty(hitStrs[j]) && !TextUtils.isEmpty(strs[i])) {
								if (hitStrs[j].equals(strs[i])) {
									isHit = true;
									break;
								}
							}
						}
						if (isHit) {
							sb.append("<b><font color='#e44601'>" + strs[i] + "</font> &nbsp </b>");
						} else {
							sb.append("<font>" + strs[i] + " &nbsp </font>");
						}
			        }
			        result.setText(Html.fromHtml(sb.toString()));
		        } else {
		        	// With no hit data, commas become double spaces and the text is shown without
		        	// markup.
		        	result.setText(info.numbers.replaceAll(",", "  ").replaceAll("\\*", "   *   "));
		        }
	        } else {
		        // Empty numbers show a fixed placeholder.
		        result.setText("(无)");
			}
		}
		return convertView;
	}
	
	
	/**
	 * Clears first so old entries never mix with the new list.
	 */
	public void replaceItems(ArrayList<PredictionEntry> items) {
		clear();
		setItems(items);
		setHasMore(false);
		
		notifyDataSetChanged();
	}
	
	
	/**
	 * Does nothing, which matches hasMore always being set to false.
	 */
	@Override
	public void onLoadMore() {
	}

}
