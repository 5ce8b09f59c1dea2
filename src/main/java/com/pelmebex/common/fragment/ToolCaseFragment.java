package com.pelmebex.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelmebex.common.lottery.LotteryWebUtil;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.util.ItemConfig;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.webview.WebviewFragment;
import com.pelmebex.kotlin.ui.fragment.news.InformationFragment;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.lotteryinfo.LotteryBase.LotteryType;
import com.pelmebex.rank.RankLandingFragment;
import com.pelmebex.rank.TopRankFragment;

import java.util.ArrayList;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

public class ToolCaseFragment extends FragmentBase {

	private RecyclerView recyclerView;
	private String lotteryKey;
	/**
	 * The field is static, so every instance shares it, and each onCreateView overwrites it with
	 * its own argument.
	 */
	public static boolean showBack=true;//是否后退按钮

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment must be created with arguments, or getArguments() returns null here. A
		// missing "isShowBack" reads as false through Bundle.getBoolean, which hides the back
		// button.
		lotteryKey = getArguments().getString("lotterykey");
		showBack=getArguments().getBoolean("isShowBack");
		View rootView = inflater.inflate(R.layout.gridlist_page_3, container, false);
		recyclerView = (RecyclerView)rootView.findViewById(R.id.grid);
		// The span of 3 must match the spanCount passed to setItems, so that padding fills exactly
		// the last row.
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
		ImageView backBtn =((ImageView)rootView.findViewById(R.id.page_header_back_btn));

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setBackgroundColor(0xfff4f5f5);

		ToolCaseAdapter adapter = new ToolCaseAdapter();
		// If no list was supplied, the adapter keeps a null list and getItemCount reports 0, which
		// leaves the grid empty.
		ArrayList<ItemConfig> mItemConfigList = (ArrayList<ItemConfig>) getArguments().getSerializable("tool_case_data");
		if(mItemConfigList != null){
			adapter.setItems(mItemConfigList, 3);
		}
		if (!showBack){
			backBtn.setVisibility(View.GONE);
		}
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);

		setupTitleBarWithText(rootView, "工具箱");
		setupBackButtonHidden(rootView);
		return rootView;
	}

	class ToolCaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		ArrayList<ItemConfig> items;

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final ItemConfig item = items.get(position);
			// Null entries are skipped, so a recycled holder keeps its previous text, icon and
			// listener.
			if (item == null) {
				return;
			}

			EntryViewHolder rawHolder = (EntryViewHolder)holder;
			rawHolder.titleView.setText(item.title);
			rawHolder.descView.setText(item.description);
			// The icon source is chosen in order: a remote URL, then a resource id, then a
			// transparent color. The transparent fallback stops a recycled cell from keeping
			// another entry's icon.
			if (item.imageUrl != null) {
				rawHolder.iconView.setImageUrl(item.imageUrl, com.pelmebex.core.util.RequestManager.getInstance().getImageLoader());
			} else if (item.iconRes != 0) {
				rawHolder.iconView.setImageResource(item.iconRes);
			} else {
				rawHolder.iconView.setImageResource(R.color.transparent);
			}

			rawHolder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (item == null) {
						return;
					}
					boolean handled = false;
					// A null target counts as handled, so tapping such a cell does nothing and
					// shows no toast.
					String targetUrl = item.targetUrl;
					if (targetUrl != null) {
						// The prefix check matches both http and https. Links containing either of
						// the two listed hosts open a fixed page tagged with SysInfo.APP_FLAG
						// through CommonUtils.openUrl. Every other link opens inside the app in
						// WebviewFragment.
						if (targetUrl.startsWith("http")) {
							if (targetUrl.contains("site-one.example")
									|| targetUrl.contains("site-two.example")) {
								CommonUtils.openUrl("https://site-two.example/?f="
										+ SysInfo.APP_FLAG);
								handled = true;
							} else {
								FragmentSpec spec = WebviewFragment.createSpec(item.targetUrl, item.title, true, true,
										false, true).putBooleanArg("ksenfp_c0032_", true);
								MultiTabActivity.startFragmentSpec(getContext(), spec);
								handled = true;
							}
						} else if (targetUrl.startsWith("s://")) {
							String parts = targetUrl.substring(4);
							if ("kaijiangzhibo".equals(parts)) {
								// The live page always uses the fixed "shuangseqiu" lottery, not
								// lotteryKey.
								MultiTabActivity.startFragmentSpec(getContext(),
										WebviewFragment.createSpec(LotteryWebUtil.getLiveUrl("shuangseqiu"),
												item.title, true, true,
												false, false).putBooleanArg("ksenfp_c0032_",
												true));
								handled = true;
							} else if ("haomatuijian".equals(parts)) {
								Class<? extends FragmentBase> destClz = RecommendationFragment.class;
								FragmentSpec spec = new FragmentSpec(destClz).putStringArg("lotterykey", lotteryKey);
								MultiTabActivity.startFragmentSpec(getContext(), spec);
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
								// A user who is not logged in gets the spec handed to
								// LoginActivity instead of having it opened directly.
								if (!User.isCurrentUserLogin()) {
									LoginActivity.startWithDialog(getContext(), spec);
								} else {
									MultiTabActivity.startFragmentSpec(getContext(), spec);
								}
								handled = true;
							} else if ("jiuzhuan".equals(parts)) {
								handled = true;
								MultiTabActivity.startFragment(getContext(), NineRingFragment.class, null);
							} else if ("jiangjinjisuanqi".equals(parts)) {
								handled = true;
								// The calculator URL is derived from this fragment's lotteryKey.
								String url = LotteryWebUtil.getBonusCalculatorUrl(lotteryKey);
								WebviewFragment.open("奖金计算器", url, getActivity());
							} else if ("gerenzhongxin".equals(parts)) {
								Class<? extends FragmentBase> destClz = MyZoneFragment.class;
								FragmentSpec spec = new FragmentSpec(destClz)
										.putBooleanArg("isShowTitlebar", false)
										.putBooleanArg("ik_need_btn_back", true);
								MultiTabActivity.startFragmentSpec(getActivity(), spec);
								handled = true;
							} else if ("haomatuijian".equals(parts)) {
								Bundle args = new Bundle();
								args.putString("lotterykey", lotteryKey);
								MultiTabActivity.startFragment(getActivity(), RecommendationFragment.class, args);
								handled = true;
							} else if ("haomadna".equals(parts)) {
								Class<? extends FragmentBase> destClz = NumberCreateDNAFragment.class;
								FragmentSpec spec = new FragmentSpec(destClz).putStringArg("lottery_key", lotteryKey);
								MultiTabActivity.startFragmentSpec(getActivity(), spec);
								handled = true;
							} else if ("paihangbang".equals(parts)) {
								TopRankFragment.open(getActivity(), 0);
								handled = true;
							} else if ("zixunjiqiao".equals(parts)) {
								Class<? extends FragmentBase> destClz = InformationFragment.class;
								FragmentSpec spec = new FragmentSpec(destClz).putStringArg("lotteryKey", lotteryKey)
										.putBooleanArg("showBack",true);
								MultiTabActivity.startFragmentSpec(getActivity(), spec);
								handled = true;
							} else if ("xuanhaodaquan".equals(parts)) {
								MultiTabActivity.startFragment(getActivity(), SelectionListFragment.class, null);
								handled = true;
							} else if ("haomaku".equals(parts)) {
								Class<? extends FragmentBase> destClz = MyNums2Fragment.class;
								FragmentSpec spec = new FragmentSpec(destClz).putStringArg("lottery_key", lotteryKey);
								MultiTabActivity.startFragmentSpec(getActivity(), spec);
								handled = true;
							} else if ("zoushitu".equals(parts)) {
								MultiTabActivity.startFragment(getActivity(), TrendListFragment.class, null);
								handled = true;
							} else if ("xuanhaosuoshui".equals(parts)) {
								Class<? extends FragmentBase> destClz = NumberSelectionMainFragment.class;
								FragmentSpec spec = new FragmentSpec(destClz).putStringArg("lottery_key",
										lotteryKey);
								MultiTabActivity.startFragmentSpec(getActivity(), spec);
								handled = true;
							} else if ("paihangyuce".equals(parts)){
								// Like the live page, this uses the fixed "shuangseqiu" model
								// rather than lotteryKey.
								FragmentSpec spec = new FragmentSpec(RankLandingFragment.class).putStringArg("belong_model","shuangseqiu");
								MultiTabActivity.startFragmentSpec(getActivity(), spec);
								handled = true;
							}else if ("shequ".equals(parts)){
								FragmentSpec spec = new FragmentSpec(CommunityFragment.class).putBooleanArg("SHOW_BACK", true);

								MultiTabActivity.startFragmentSpec(getActivity(), spec);
								handled = true;
							}else if ("kaijiang".equals(parts)){
								// The order argument is the code TrendUtil gives for
								// LotteryType.SHUANGSEQIU.
								FragmentSpec spec = new FragmentSpec(LotteryHomeFragment.class)
										.putStringArg("order", TrendUtil.getLotteryCode(LotteryType.SHUANGSEQIU))
										.putBooleanArg("logo", true);
								MultiTabActivity.startFragmentSpec(getActivity(), spec);
								handled = true;
							} else if ("duobao-gooddetail".equals(parts)) {
								openGoodDetail();
								handled = true;
							}
						}
					} else {
						handled = true;
					}
					if (handled != true) {
						CommonUtils.showToast(
								"应用版本太低，请到应用商店升级到最新版本。",
								getContext());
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

		private void openGoodDetail() {
			// Starts an activity implicitly, by action plus the default category, with fixed
			// extras. If no installed activity matches, startActivity throws
			// ActivityNotFoundException.
			Intent intent = new Intent();
			intent.setAction("com.pelmebex.daletou.gooddetail");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("goodsSaleId", String.valueOf(31));
			intent.putExtra("isAddBuy", true);
			intent.putExtra("isShowBuyDialog", false);
			String flag = "out";
			intent.putExtra("flag", flag);
			getActivity().startActivity(intent);
		}

		/**
		 * Pads the given list in place with empty ItemConfig objects up to a multiple of
		 * spanCount. For example, 7 items with a span of 3 gives 7 % 3 = 1, so 2 are appended,
		 * making 9. Six items or an empty list get no padding, and a spanCount of 0 throws
		 * ArithmeticException.
		 */
		public void setItems(ArrayList<ItemConfig> items, int spanCount) {
			this.items = items;
			if (items.size() % spanCount != 0) {
				int appendCount = spanCount - (items.size() % spanCount);
				for (int i = 0; i < appendCount; ++i) {
					items.add(new ItemConfig());
				}
			}
		}

		/**
		 * Looks up the three child views once per holder, so binding does not search the layout
		 * again.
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
