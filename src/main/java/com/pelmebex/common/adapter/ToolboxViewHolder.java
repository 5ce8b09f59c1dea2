/*
 * Holds the views of a toolbox row made of a top cell and a bottom cell, each with an icon and a
 * name, plus a message tip view.
 */
package com.pelmebex.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.core.R;

class ToolboxViewHolder extends RecyclerView.ViewHolder {
	RelativeLayout topLayout;
	ImageView topIcon;
	TextView topName;
	RelativeLayout bottomLayout;
	ImageView bottomIcon;
	TextView bottomName;
	TextView msgTipView;

	/**
	 * Looks up all seven views once per inflated row, so binding code reads them from the holder
	 * without calling findViewById again.
	 */
	ToolboxViewHolder(View view) {
		super(view);
		topLayout = (RelativeLayout) view.findViewById(R.id.ll_toolbox_top);
		topIcon = (ImageView) view.findViewById(R.id.imgUrlTop);
		topName = (TextView) view.findViewById(R.id.proNameTop);
		bottomLayout = (RelativeLayout) view.findViewById(R.id.ll_toolbox_bottom);
		bottomIcon = (ImageView) view.findViewById(R.id.imgUrlBottom);
		bottomName = (TextView) view.findViewById(R.id.proNameBottom);
		msgTipView = (TextView) view.findViewById(R.id.msg_tip_view);
	}
}
