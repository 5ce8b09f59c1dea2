package com.pelmebex.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.AndroidUtil;
import com.common.ImageLoadCallback;
import com.pelmebex.common.fragment.CommunityListFragment;
import com.pelmebex.common.fragment.CommunityRoomFragment;
import com.pelmebex.common.fragment.LotteryDiaryFragment;
import com.pelmebex.common.fragment.MessageCenterFragment;
import com.pelmebex.common.fragment.PlansFragment;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.ItemConfig;
import com.pelmebex.core.util.ItemConfigPair;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.webview.WebviewFragmentWithRefreshOnResume;
import com.pelmebex.kotlin.ui.activity.LotteryStationHelperActivity;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;

import java.util.List;

import app.share.ShareManager;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

/**
 * 彩种工具箱
 */
public class ToolboxAdapter extends RecyclerView.Adapter<ToolboxViewHolder> {
	private Context context;
	private LayoutInflater inflater;
	private List<ItemConfigPair> items;
	/**
	 * Applied to every item's layout params on each bind, so all columns share this width.
	 */
	private int itemWidth;
	private String sourceTag;

	public ToolboxAdapter(Context context, List<ItemConfigPair> items, int itemWidth, String sourceTag) {
		this.context = context;
		this.items = items;
		this.itemWidth = itemWidth;
		this.sourceTag = sourceTag;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Shows the unread badge only for a logged-in user and only on type 10. A count above 99 is
	 * shown as "99+", so 150 reads "99+". Type 11 only gets the badge style applied. Any exception
	 * is printed and swallowed, so binding continues.
	 */
	private void updateMessageTip(ToolboxViewHolder holder, int type) {
		try {
			if (!User.isCurrentUserLogin()) {
				holder.msgTipView.setVisibility(View.GONE);
				return;
			}
			int unreadNum = PrefsHelper.getInstance().getInt("key_msg_tip");
			if (unreadNum > 0) {
				if (10 == type) {
					holder.msgTipView.setVisibility(View.VISIBLE);
					holder.msgTipView.setText(unreadNum > 99 ? "99+" : ("" + unreadNum));
				}
			} else {
				holder.msgTipView.setVisibility(View.GONE);
			}
			if (11 == type) {
				CommonUtils.setBadgeStyle(context, holder.msgTipView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ToolboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.list_item_toolbox, parent, false);
		return new ToolboxViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ToolboxViewHolder holder, int position) {
		// Each position is a column with two slots: pair.first goes in the top slot and
		// pair.second in the bottom slot.
		final ItemConfigPair pair = items.get(position);
		ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
		params.width = itemWidth;
		holder.itemView.setLayoutParams(params);
		if (pair.first != null) {
			holder.topLayout.setVisibility(View.VISIBLE);
			loadIcon(pair.first, holder.topIcon);
			holder.topName.setText(pair.first.name);
			updateMessageTip(holder, pair.first.type);
			holder.topLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleItemClick(pair.first, (Activity) context);
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the empty top slot's space, so the bottom slot
			// stays at the same height as in other columns.
			holder.topLayout.setVisibility(View.INVISIBLE);
		}
		// A checked pair drops the bottom slot entirely with GONE, and its space is removed.
		if (pair.checked) {
			holder.bottomLayout.setVisibility(View.GONE);
		} else {
			if (pair.second != null) {
				// The resource icon is set first. loadIcon then loads the remote image when the
				// item has a URL, and otherwise sets the same resource again.
				holder.bottomIcon.setImageResource(pair.second.iconRes);
				holder.bottomName.setText(pair.second.name);
				loadIcon(pair.second, holder.bottomIcon);
				holder.bottomLayout.setVisibility(View.VISIBLE);
				holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleItemClick(pair.second, (Activity) context);
					}
				});
				holder.bottomLayout.setVisibility(View.VISIBLE);
			} else {
				holder.bottomLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Dispatches on item.type. Types 1 to 4 and 13 open the lottery choice dialog, 5 opens the
	 * community list and 6 to 9 open a community room. Types 10 and 18 send a logged-out user to
	 * login with the target fragment. Type 11 checks UserManager's user rather than
	 * User.isCurrentUserLogin. Types 15 and 16 go through ensureLogin. Type 18 records no
	 * analytics event.
	 */
	private void handleItemClick(ItemConfig item, Activity activity) {
		if (item.type == 1 || item.type == 2 || item.type == 3 || item.type == 4 || item.type == 13) {
			AnalyticsManager.getInstance().trackEvent("xuanzhe_caizhong_tankuang", "value", "选择彩种弹框" + item.name);
			CommonDialogs.showSelectLotteryTypeDialog(activity, item);
		} else if (item.type == 5) {
			AnalyticsManager.getInstance().trackEvent("shequ_dating", "value", item.name);
			FragmentSpec fragmentSpec = new FragmentSpec(CommunityListFragment.class)
					.putStringArg("title", item.name).putStringArg("key", item.key);
			MultiTabActivity.startFragmentSpec(activity, fragmentSpec);
		} else if (item.type == 6 || item.type == 7 || item.type == 8 || item.type == 9) {
			AnalyticsManager.getInstance().trackEvent("shequ_dating", "value", item.name);
			FragmentSpec fragmentSpec = new FragmentSpec(CommunityRoomFragment.class)
					.putStringArg("title", item.name).putStringArg("key", item.key);
			MultiTabActivity.startFragmentSpec(activity, fragmentSpec);
		} else if (item.type == 10) {
			if (!User.isCurrentUserLogin()) {
				LoginActivity.startWithDialog(activity, new FragmentSpec(MessageCenterFragment.class));
			} else {
				MultiTabActivity.startFragment(activity, MessageCenterFragment.class, null);
			}
			AnalyticsManager.getInstance().trackEvent("WoDe_YeMian", "value", item.name);
		} else if (item.type == 11) {
			if (null == UserManager.getInstance().getUser()) {
				LoginActivity.startWithDialog(activity, null);
			} else {
				Intent intent = new Intent(activity, LotteryStationHelperActivity.class);
				activity.startActivity(intent);
			}
			AnalyticsManager.getInstance().trackEvent("WoDe_YeMian", "value", item.name);
		} else if (item.type == 12) {
			ShareManager.shareText(activity, SettingManager.getInstance().shareMessage);
			AnalyticsManager.getInstance().trackEvent("WoDe_YeMian", "value", item.name);
		} else if (item.type == 15) {
			String url = MasterRankApi.getInstance().buildMasterLogin("master_home_page_v1");
			final FragmentSpec spec = WebviewFragmentWithRefreshOnResume.createSpec(url, "加载中...", true, true, true, false)
					.putBooleanArg("ksenfp_c0032_", true)
					.putBooleanArg("KUWTAST_c0032_", true).setShowTitle(false);
			UserManager.getInstance().ensureLogin(activity, spec);
			AnalyticsManager.getInstance().trackEvent("WoDe_YeMian", "value", item.name);
		} else if (item.type == 16) {
			UserManager.getInstance().ensureLogin(activity, new FragmentSpec(PlansFragment.class));
			AnalyticsManager.getInstance().trackEvent("WoDe_YeMian", "value", item.name);
		} else if (item.type == 17) {
			String url = ApiUrlBuilder.getInstance().buildUrl("/v8/share/messagepage");
			CommonUtils.openCommonWebView(activity, url);
			AnalyticsManager.getInstance().trackEvent("WoDe_YeMian", "value", item.name);
		} else if (item.type == 18) {
			if (!User.isCurrentUserLogin()) {
				LoginActivity.startWithDialog(activity, new FragmentSpec(LotteryDiaryFragment.class));
			} else {
				MultiTabActivity.startFragment(activity, LotteryDiaryFragment.class, null);
			}
		} else if (item.tag instanceof WangcaiAdPosition) {
			WangcaiAdPosition position = (WangcaiAdPosition) item.tag;
			AdManager.getInstance().getClickHandlerManager().handleWangcaiAdItemClick(position, activity);
			AnalyticsManager.getInstance()
					.trackEvent("AD_AllAd_Click", "value", "点击" + sourceTag + "icon" + position.text);
		}
	}

	private void loadIcon(ItemConfig item, ImageView imageView) {
		if (!TextUtils.isEmpty(item.iconUrl)) {
			// Both callbacks are empty, so a failed load leaves the view with whatever image it
			// already had.
			AndroidUtil.displayImageToImageView(item.iconUrl, imageView, null, context, new ImageLoadCallback() {
				@Override
				public void onSuccess(String imageUri, ImageView imageView, Object o) {

				}

				@Override
				public void onFailure(String imageUri, ImageView imageView, Object o, String errorMessage, String stackTrace) {

				}
			});
		} else {
			// Without a URL the local resource icon is used.
			imageView.setImageResource(item.iconRes);
		}
	}

}
