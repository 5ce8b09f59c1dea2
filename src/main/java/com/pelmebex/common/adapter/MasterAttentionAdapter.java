/*
 * Lists experts with a truncated name, fan count, description, avatar and a follow button. A
 * follow tap calls the OrderPresenter's showOrder when the user is logged in and otherwise opens
 * LoginActivity. A row tap goes through openDetail with the same login check. toggleAttention
 * flips an expert's follow flag in memory, moves the fan count by one, and rebinds every row.
 */
package com.pelmebex.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.forecast.contract.bet.OrderPresenter;
import com.pelmebex.common.model.data.Expert;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.experimentalprediction.PredictionNavigator;
import com.pelmebex.login.LoginActivity;

import java.util.List;

public class MasterAttentionAdapter extends ItemRecyclerAdapter<Expert> {

	/**
	 * Holds whichever follow label was bound most recently; each bind overwrites it.
	 */
	private TextView attendText;
	private int grayColor;
	private int redColor;

	private OrderPresenter attendCallback;
	private Context context;

	public MasterAttentionAdapter(Context context, List objects, boolean fromPrediction,
			OrderPresenter attendCallback) {
		super(context, objects);
		this.attendCallback = attendCallback;
		this.context = context;
		// Both colours are resolved once here, so binding does not look them up for every row.
		grayColor = context.getResources().getColor(R.color.color_888888);
		redColor = context.getResources().getColor(R.color.color_da5454);
	}

	/**
	 * 已登录时打开专家详情，未登录时跳转登录页
	 *
	 * @param expert
	 */
	private void openDetail(Expert expert) {
		if (User.isCurrentUserLogin()) {
			PredictionNavigator.openSpecialistModel(context, expert);
		} else {
			context.startActivity(new Intent(context, LoginActivity.class));
		}
	}

	@Override
	public int getLayoutRes(int position) {
		return R.layout.master_attention_list_item;
	}

	@Override
	public void bindItem(BaseViewHolder holder, int position, final Expert expert) {
		String name = expert.getName();
		if (TextUtils.isEmpty(name)) {
			holder.setText(R.id.name, "");
		} else {
			// Names longer than 6 characters keep only their first 6; for example, "ABCDEFGH"
			// shows as "ABCDEF".
			if (name.length() > 6) {
				String nn = name.substring(0, 6);
				holder.setText(R.id.name, nn);
			} else
				holder.setText(R.id.name, name);
		}
		holder.setText(R.id.fans, "粉丝：" + expert.getFansCount());

		// An empty or null description falls back to the generic specialist intro string.
		if (TextUtils.isEmpty(expert.getDescriptions())) {
			holder.setText(R.id.master_detail, context.getString(R.string.specialist_intro));
		} else {
			holder.setText(R.id.master_detail, expert.getDescriptions());
		}

		HeadPortraitView headPortraitView = (HeadPortraitView) holder.findView(R.id.icon);
		headPortraitView.loadImage(expert.getIcon(), false);

		attendText = (TextView) holder.findView(R.id.tv_attend);
		// The selected state drives both the text and the colour: a followed expert shows the
		// already-followed text in gray, and an unfollowed one shows the follow text in red.
		attendText.setSelected(expert.isFollowed());
		attendText.setText(attendText.isSelected() ? ResourceUtil.getStringById(R.string.already_attention) : ResourceUtil.getStringById(R.string.add_attention));
		attendText.setTextColor(attendText.isSelected() ? grayColor : redColor);
		holder.findView(R.id.tv_attend).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (User.isCurrentUserLogin()) {
					attendCallback.showOrder(expert);
				} else {
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});

		holder.setOnClickListener(R.id.ll_content, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openDetail(expert);
			}
		});
	}

	/**
	 * Changes only the in-memory Expert; for example, a followed expert with 10 fans becomes
	 * unfollowed with 9. notifyDataSetChanged then rebinds all rows, so the button and fan text
	 * pick up the change.
	 */
	public void toggleAttention(Expert expert) {
		expert.setFollowed(!expert.isFollowed());
		if (expert.isFollowed())
			expert.setFansCount(expert.getFansCount() + 1);
		else
			expert.setFansCount(expert.getFansCount() - 1);
		notifyDataSetChanged();
	}

}
