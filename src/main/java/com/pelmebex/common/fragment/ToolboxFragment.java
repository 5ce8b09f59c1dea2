package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelmebex.common.lottery.LotteryWebUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.net.AppConfig;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.ItemConfig;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.webview.WebviewFragment;
import com.pelmebex.login.LoginActivity;

import java.util.ArrayList;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.AdPositionItem;
import main.com.advertisement.uniad.core.config.AppPosition;
import main.com.advertisement.uniad.core.config.MultiItemAppPosition;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

public class ToolboxFragment extends FragmentBase {

	private RecyclerView recyclerView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.gridlist_page_1, container, false);
		// Bundle.getStringArray returns null when the key is absent, and removeExcluded then
		// returns without removing anything.
		String[] deletelist = getArguments().getStringArray("data");
		recyclerView = (RecyclerView)rootView.findViewById(R.id.grid);
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setBackgroundColor(0xfff4f5f5);

		ToolboxAdapter adapter = new ToolboxAdapter();
		// The ArrayList copy constructor makes a new list holding the same ItemConfig objects, so
		// removals and inserts leave AppConfig.menuItems unchanged.
		ArrayList<ItemConfig> menuItems = new ArrayList<ItemConfig>(AppConfig.getInstance().menuItems);
		// Exclusion runs before the ads are added, so ad entries are never removed, and ad display
		// positions index into the already filtered list.
		removeExcluded(menuItems, deletelist);
		addAdItems(menuItems, "gongjuxiang-icon");
		adapter.setItems(menuItems, 3);
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);

		setupTitleBarWithText(rootView, "示例工具箱");
		setupBackButtonHidden(rootView);
		return rootView;
	}

	private void removeExcluded(ArrayList<ItemConfig> menuItems, String[] deletelist) {
		if(menuItems == null || deletelist == null || menuItems.isEmpty() || deletelist.length == 0) return;

		// Walking backward means removing index i shifts only positions that have already been
		// checked. An entry is dropped when any exclusion string contains its title; for example,
		// "Trend chart tools" removes an item titled "Trend chart".
		for(int i = menuItems.size() -1; i >= 0 ; i --){
			ItemConfig itemConfig = menuItems.get(i);
			if(itemConfig == null)continue;
			for(String name : deletelist) {
				if(name.contains(itemConfig.title)){
					menuItems.remove(i);
					break;
				}
			}
		}

	}

	private void addAdItems(ArrayList<ItemConfig> menuItems, String gongjuxiang) {
		// A null config for the key means no ads are added.
		AppPosition appPosition = AdManager.getInstance().getAdConfig().getDisplayConfig(gongjuxiang);
		if (appPosition == null) {
			return;
		}
		// The config must be a MultiItemAppPosition, or this cast throws ClassCastException.
		MultiItemAppPosition config = (MultiItemAppPosition) appPosition;
		for (AdPositionItem adPositionItem : config.displayConfigItemList) {
			int index = adPositionItem.displayPosition;
			AdPosition adPositionConfig = adPositionItem.adPositionConfig;
			// Only WangcaiAdPosition entries become grid items, and all other ad types are
			// skipped.
			if (!(adPositionConfig instanceof WangcaiAdPosition)){
				continue;
			}
			WangcaiAdPosition wangcaiAdPosition = (WangcaiAdPosition) adPositionConfig;
			ItemConfig item = new ItemConfig(wangcaiAdPosition.text, wangcaiAdPosition.description, wangcaiAdPosition.imageUrl, wangcaiAdPosition.targetUrl, wangcaiAdPosition.openWith);
			// Keeping the ad config on the item is what makes the click listener send it to the ad
			// handler.
			item.adPosition = adPositionItem.adPositionConfig;
			// Items are inserted in list order, so earlier inserts shift later positions. For
			// example, with 5 items, positions 2 and 9 place the first ad at index 2 (size 6) and
			// append the second at index 6.
			if (index < menuItems.size()){
				menuItems.add(index, item);
			} else {
				menuItems.add(item);
			}
		}
	}

	class ToolboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		ArrayList<ItemConfig> items;

		public void setItems(ArrayList<ItemConfig> items, int spanCount) {
			this.items = items;
			// Unlike ToolCaseFragment, this pads with null, and null cells are bound as blank
			// cells.
			if (items.size() % spanCount != 0) {
				// For example, 10 items with a span of 3 gives 10 % 3 = 1, so 2 nulls are
				// appended, making 12.
				int appendCount = spanCount - (items.size() % spanCount);
				for (int i = 0; i < appendCount; ++i) {
					items.add(null);
				}
			}
		}

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final ItemConfig item = items.get(position);
			EntryViewHolder rawHolder = (EntryViewHolder)holder;
			// Clearing the text, icon and listener makes a recycled padding cell show nothing and
			// ignore taps.
			if (item == null) {
				rawHolder.titleView.setText(null);
				rawHolder.descView.setText(null);
				rawHolder.iconView.setImageUrl(null, com.pelmebex.core.util.RequestManager.getInstance().getImageLoader());
				rawHolder.rootView.setOnClickListener(null);
				return;
			}
			rawHolder.titleView.setText(item.title);
			rawHolder.descView.setText(item.description);
			rawHolder.iconView.setImageUrl(item.imageUrl, com.pelmebex.core.util.RequestManager.getInstance().getImageLoader());
			rawHolder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (item == null) {
						return;
					}
					boolean handled = false;
					Object object = item.adPosition;
					// Ad taps skip the toast check, because that check sits in the else branch, so
					// handled is never read for them. The analytics label adds the ad text to a
					// fixed prefix.
					if (object instanceof WangcaiAdPosition) {
						WangcaiAdPosition config = (WangcaiAdPosition) object;
						AdManager.getInstance().getClickHandlerManager().handleWangcaiAdItemClick(config, getActivity());
						AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value",
								"工具箱底部功能广告位" + config.text);

					} else {
						String targetUrl = item.targetUrl;

						if (targetUrl.startsWith("http://") ||
								targetUrl.startsWith("https://")) {
							FragmentSpec spec = WebviewFragment.createSpec(targetUrl,
									item.title, true, true, false, true)
									.putBooleanArg("ksenfp_c0032_", true);
							MultiTabActivity.startFragmentSpec(getActivity(), spec);
							handled = true;
						} else if (targetUrl.startsWith("s://")) {
							String parts = targetUrl.substring(4);
							if ("kaijiangzhibo".equals(parts)) {
								MultiTabActivity.startFragmentSpec(getContext(),
										WebviewFragment.createSpec(LotteryWebUtil.getLiveUrl("shuangseqiu"),
												item.title, true, true,
												false, false).putBooleanArg("ksenfp_c0032_",
												true));
								handled = true;
							} else if ("haomatuijian".equals(parts)) {
								// Unlike ToolCaseFragment, this opens recommendations without
								// passing a lottery key.
								Class<?> destClz = RecommendationFragment.class;
								MultiTabActivity.startFragment(getContext(), destClz, null);
								handled = true;
							} else if ("xuetang".equals(parts)) {
								Class<?> destClz = LearnFragment.class;
								MultiTabActivity.startFragment(getContext(), destClz, null);
								handled = true;
							} else if ("haomachaxun".equals(parts)) {
								MasterRankApi api = MasterRankApi.getInstance();
								String url = api.buildWeblogin("/static/search_number.html");
								FragmentSpec spec = WebviewFragment.createSpec(
										url, "加载中...", true, true, true, false)
											.setShowTitle(false)
											.putBooleanArg("ksenfp_c0032_", true)
											.putBooleanArg("KUWTAST_c0032_", true);
								if (!User.isCurrentUserLogin()) {
									LoginActivity.startWithDialog(getContext(), spec);
								} else {
									MultiTabActivity.startFragmentSpec(getActivity(), spec);
								}
								handled = true;
							} else if ("jiuzhuan".equals(parts)) {
								handled = true;
								MultiTabActivity.startFragment(getActivity(), NineRingFragment.class, null);
							} else if ("zhongjiang".equals(parts)) {
								handled = true;
								MultiTabActivity.startFragment(getActivity(), WinWhereDistributionFragment.class, null);
							}
						}

						if (handled != true) {
							CommonUtils.showToast(
									"应用版本太低，请到应用商店升级到最新版本。",
									getContext());
						}
					}
				}
			});
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
														  int viewType) {
			View entryView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.toolbox_entry, parent, false);
			return new EntryViewHolder(entryView);
		}

		/**
		 * Caches the entry's child views once per holder for reuse across binds.
		 */
		private class EntryViewHolder extends RecyclerView.ViewHolder {

			View rootView;
			TextView titleView;
			TextView descView;
			NetworkImageView iconView;

			public EntryViewHolder(View itemView) {
				super(itemView);
				rootView = itemView;
				titleView = (TextView)itemView.findViewById(R.id.title);
				descView = (TextView)itemView.findViewById(R.id.description);
				iconView = (NetworkImageView)itemView.findViewById(R.id.icon);
			}
		}
	}

}
