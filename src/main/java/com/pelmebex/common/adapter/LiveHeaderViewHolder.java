/*
 * Holds the views of a live section header. The constructor sets the message view to type 1 and
 * adds one avatar of the current user to the thumbnail strip. The avatar is added only at
 * construction, so each holder has exactly one, and reusing the holder does not add more.
 */
package com.pelmebex.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.LiveMessageView;

import java.util.ArrayList;

public class LiveHeaderViewHolder extends RecyclerView.ViewHolder {
	public Context context;
	public LiveMessageView liveMessageView;
	public LinearLayout liveThumb;
	public LinearLayout linkLayout;
	public TextView linkName;

	public LiveHeaderViewHolder(View itemView, Context context) {
		super(itemView);
		this.context = context;
		new ArrayList<>();
		liveMessageView = (LiveMessageView) itemView.findViewById(R.id.live_message);
		liveMessageView.setType(1);
		liveThumb = (LinearLayout) itemView.findViewById(R.id.live_thump);
		linkLayout = (LinearLayout) itemView.findViewById(R.id.llLink);
		linkName = (TextView) itemView.findViewById(R.id.linkName);
		// With no current user, or a user without user info, the icon is an empty string. The
		// special flag is true only when VTag equals 1.
		String icon = User.getCurrentUser() != null && User.getCurrentUser().getUserInfo() != null ? User.getCurrentUser().icon : "";
		boolean special = (User.getCurrentUser() != null && User.getCurrentUser().getUserInfo() != null && User.getCurrentUser().getUserInfo().getVTag() == 1);
		liveThumb.addView(createAvatar(icon, special));
	}

	/**
	 * Builds a 30dp-square portrait with a 5dp left margin. boolIsZy is passed straight to
	 * loadImage along with the icon.
	 */
	private HeadPortraitView createAvatar(String icon, boolean boolIsZy) {
		HeadPortraitView image = new HeadPortraitView(context);
		image.loadImage(icon, boolIsZy);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				CommonUtils.dpToPx(context, 30f), CommonUtils.dpToPx(context, 30f));
		params.leftMargin = CommonUtils.dpToPx(context, 5f);
		image.setLayoutParams(params);
		return image;
	}
}
