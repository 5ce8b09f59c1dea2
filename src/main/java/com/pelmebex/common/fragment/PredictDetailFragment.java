/*
 * Shows one prediction master's detail screen for a single lottery, built from the launch
 * arguments that launchDetailFull writes. onCreateView reads those arguments, builds one tab per
 * category, records the visit and fires request 1, plus request 4 when a user is logged in.
 * onSuccess routes each reply by request id: 1 fills the header and creates the ViewPager once, 3
 * opens the numbers screen or the pay page, and 4 and 5 set the favorite icon. Each pager page is
 * a ListView fed by its own PredictIssueAdapter, which pages through past issues. Tabs and pages
 * are built from the same sortWithSelectedFirst ordering, so a tab index and a page index refer to
 * the same category.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.common.LotteryConstants;
import com.pelmebex.common.adapter.BaseLoadMoreAdapter;
import com.pelmebex.common.model.CardInfo;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.BallUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.database.RecentPreviewDbManager;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.WrapLinearLayout;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;
import com.pelmebex.rank.LotteryCatalog;
import com.pelmebex.rank.PredictionBaseFragment;
import com.pelmebex.rank.PredictionNumsFragment;
import com.pelmebex.rank.dom.FeedPage;
import com.pelmebex.rank.dom.MasterInfo;
import com.pelmebex.rank.dom.PredictionDetailResult;
import com.pelmebex.rank.dom.PredictionEntry;
import com.pelmebex.rank.dom.RankBadge;
import com.pelmebex.rank.dom.RankFlags;
import com.pelmebex.rank.dom.RankRequester;
import com.pelmebex.rank.dom.RelationEntry;
import app.share.ShareContent;
import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Serves as the reply target for requests 1, 3, 4 and 5 and as the click handler for the header
 * buttons; the fields below are shared by the click, reply and pager code.
 */
public class PredictDetailFragment extends FragmentBase implements
		OnClickListener, ResponseListener {
	/**
	 * Created only when a user is logged in, either in onCreateView or on the first favorite
	 * click; it sends the relation query (4) and the favorite toggle (5).
	 */
	private RankRequester favManager;

	/**
	 * Read from the "VTAG" argument; 1 passes true to the avatar loader, and any non-zero value
	 * hides the paid badge in baseUtil.
	 */
	protected int viewType = 0;

	/**
	 * Set only by the fragment's own request-1 reply; rankInfo is its status block and supplies
	 * visible, enabled and notice.
	 */
	protected PredictionDetailResult rankResult = null;
	protected RankFlags rankInfo = null;

	/**
	 * Selected category id; when the argument is empty, onCreateView replaces it with the first
	 * master id of the first sorted category.
	 */
	protected String usiId;
	protected String lotteryKey;
	/**
	 * Starts empty, is then taken from the arguments, and is overwritten by rankInfo.notice once
	 * request 1 returns.
	 */
	protected String issue = "";
	protected String masterId;
	/**
	 * Defaults used when the arguments omit these flags; the request-1 reply replaces both.
	 */
	protected boolean userFree = true;
	protected boolean userReady = false;
	protected String userViews;
	protected String tags;
	protected String userName;
	protected String userIconUrl;
	private UserManager userManager;

	private RecentPreviewDbManager recentPreviewDb;

	private View rootView;

	/**
	 * Index of the page most recently built by createPageView.
	 */
	private int currentPosition;
	/**
	 * Shared by every page adapter: each PredictIssueAdapter reply overwrites it, so it holds the
	 * last page loaded by any tab, and sharePrediction reads it.
	 */
	private ArrayList<PredictionEntry> predictIssues;
	private ViewPager pager;
	/**
	 * 0 until the first request-1 reply creates the pager, then 1, so later replies do not build a
	 * second adapter.
	 */
	private int pagerLoaded = 0;

	/**
	 * Gets one entry each time createPageView runs, so a page that is built again is added again.
	 */
	private ArrayList<Integer> loadedPages = new ArrayList<Integer>();

	/**
	 * Stores the master in the recent-preview table by reusing CardInfo fields: title holds the
	 * name (or a fixed placeholder when it is empty), index holds masterId parsed as an int, icon
	 * holds the lottery key, subtitle holds the current time in milliseconds and summary holds the
	 * avatar URL. Integer.parseInt throws NumberFormatException when masterId is not a decimal
	 * integer. The manager stays in a field so that onDestroy can close it.
	 */
	private void saveRecentPreview() {
		recentPreviewDb = new RecentPreviewDbManager(getActivity());

		CardInfo card = new CardInfo();
		String tempName = TextUtils.isEmpty(userName) ? "(无名大神)" : userName;
		card.setTitle(tempName);
		card.setIndex(Integer.parseInt(masterId));
		card.setIcon(lotteryKey);
		card.setSubtitle(String.valueOf(System.currentTimeMillis()));
		card.setSummary(userIconUrl);
		recentPreviewDb.saveRecentPreview("tb_recentpreview", card);
	}

	/**
	 * Fills the horizontal tab strip (hori_scroll) through fillTabs; it runs before the pager
	 * exists, so tab clicks made early only change the highlight.
	 */
	private void initScrollNav() {
		LinearLayout linearLayout = (LinearLayout) rootView
				.findViewById(R.id.hori_scroll);

		LayoutInflater inflater = LayoutInflater.from(getContext());

		fillTabs(linearLayout);
	}

	@Override
	public void onClick(View v) {
		// Sends each registered button to its action: the view-numbers button, the favorite icon
		// and the three share targets.
		int id = v.getId();
		if (id == R.id.view_nums_btn) {
			// A logged-in user is required before any numbers check; otherwise the login dialog
			// opens and nothing else happens.
			if (User.getCurrentUser() == null) {
				LoginActivity.startWithDialog(getActivity(), null);
				return;
			}
			AnalyticsManager
					.getInstance()
					.trackEvent(
							"Prediction_ZhuanJiaList_ZhuanJiaDetail_Click",
							"value",
							"查看预测号码");
			// userReady comes from the arguments or from the request-1 reply; when it is false, no
			// request is sent, the toast names the master and the issue, and "no_data" is tracked.
			if (userReady)
				loadPredictNumbers();
			else {
				CommonUtils.showToast("【" + userName + "】" + "未上传 "
						+ issue
						+ " 期号码，请稍后再查看。", getActivity());
				trackResult("no_data");
			}
		} else if (id == R.id.favs) {
			AnalyticsManager
					.getInstance()
					.trackEvent(
							"Prediction_ZhuanJiaList_ZhuanJiaDetail_Click",
							"value",
							"收藏");
			// Sends toggle request 5 and shows progress; onSuccess hides the dialog when the reply
			// arrives. With no manager user, the login dialog opens only if User.getCurrentUser()
			// is also null.
			if (userManager.getUser() != null) {
				if (favManager == null)
					favManager = new RankRequester(userManager);
				favManager.loadFavorite(5, this, masterId);
				showProgressDialog2();
			} else {
				if (User.getCurrentUser() == null) {
					LoginActivity.startWithDialog(getActivity(), null);
					return;
				}
			}
		} else if (id == R.id.iv_circle_friend) {
			// Each share button stores its target in the static LotteryConstants.lotteryFilter,
			// which sharePrediction passes to shareByPlatform.
			LotteryConstants.lotteryFilter = "circle_friend";
			sharePrediction();
		} else if (id == R.id.iv_wechat) {
			LotteryConstants.lotteryFilter = "wechat";
			sharePrediction();
		} else if (id == R.id.iv_qq) {
			LotteryConstants.lotteryFilter = "qq";
			sharePrediction();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout first, because the early return below and every later findViewById
		// depend on rootView.
		rootView = inflater.inflate(R.layout.fragment_prediction_detail2,
				container, false);

		Bundle args = this.getArguments();
		// Without a lottery key argument, the host activity is finished and no view is returned,
		// so none of the later setup runs.
		if (args == null || args.getString("__k_pdf_0112__") == null) {
			getActivity().finish();
			return null;
		}

		lotteryKey = args.getString("__k_pdf_0112__");
		setupTitleBarWithText(rootView, TrendUtil.getLotteryName(lotteryKey)+" - 大师预测详情");

		// Defaults when keys are absent: issue "", views "0", name and icon "", free true, ready
		// false.
		issue = CommonUtils.getBundleString(args, "__k_pdf_issue__", "");
		masterId = args.getString("__k_mui_0112__");
		userViews = CommonUtils.getBundleString(args, "__k_user_views__", "0");

		userIconUrl = CommonUtils.getBundleString(args, "__k_user_icon_url__", "");
		userName = CommonUtils.getBundleString(args, "__k_user_name__", "");

		userFree = CommonUtils.getBundleBoolean(args, "__k_user_free__", Boolean.valueOf(true));
		userReady = CommonUtils.getBundleBoolean(args, "__k_user_ready__", Boolean.valueOf(false));
		usiId = args.getString("__k_usi_id__");
		tags = CommonUtils.getBundleString(args, "TAGS", "");
		viewType = getArguments().getInt("VTAG", 0);
		// The loop body runs at most once because of the break; if there are no categories, usiId
		// stays empty.
		if (usiId.equals(""))
			for (RankBadge badge : LotteryCatalog
					.getSortedCategories(lotteryKey)) {
				usiId = LotteryCatalog.getItemsInCategory(lotteryKey,
						badge.sortKey).get(0).masterId;
				break;
			}
		CommonUtils.setClickListenerForIds(rootView, this, new int[]{R.id.view_nums_btn});
		CommonUtils.setClickListenerForIds(rootView, this, new int[]{R.id.iv_wechat});
		CommonUtils.setClickListenerForIds(rootView, this, new int[]{R.id.iv_qq});
		CommonUtils.setClickListenerForIds(rootView, this, new int[]{R.id.iv_circle_friend});
		// Request 1 asks for page 0 with 20 entries; the reply comes back to this fragment's
		// onSuccess case 1, which then creates the pager.
		MasterRankApi.getInstance().loadRecentPrediction(1, this, 0, lotteryKey, masterId, 20,
				usiId, LotteryConfigManager.rankMap.get(lotteryKey).items);

		// The relation query (request 4) is sent only for a logged-in user, and its reply sets the
		// favorite icon.
		userManager = UserManager.getInstance();
		if (userManager.getUser() != null) {
			favManager = new RankRequester(userManager);
			favManager.loadRelation(4, this, masterId);
		}
		CommonUtils.setClickListenerForIds(rootView, this, new int[]{R.id.favs});

		initScrollNav();

		saveRecentPreview();

		// Reports the visit with the lottery name, the category nickname looked up by usiId, and a
		// price of 0 when free and 10 otherwise.
		AnalyticsManager
				.getInstance()
				.trackEvent(
						"YuCeXiangQing",
						"lottery",
						TrendUtil.getLotteryName(lotteryKey),
						"category",
						LotteryCatalog.getItems(lotteryKey).get(usiId).nickname,
						"price", userFree ? 0 : 10);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// recentPreviewDb is null when onCreateView returned early, so the check avoids closing a
		// manager that was never created.
		if (recentPreviewDb != null) {
			recentPreviewDb.close();
		}
	}

	@Override
	public void onSuccess(int requestId, Object data, Object userData)
			throws Exception {
		// Runs first for every request id, so the progress shown for requests 3 and 5 is always
		// dismissed.
		hideProgressDialog2();

		ImageView favs = (ImageView) rootView.findViewById(R.id.favs);

		switch (requestId) {
		case 1:
			// Case 1 is reached only from the onCreateView request, because page adapters register
			// themselves as listeners; it refreshes the ready and free flags and the issue from
			// the server status.
			rankResult = (PredictionDetailResult) data;
			rankInfo = rankResult.status;
			userReady = rankInfo.visible;
			userFree = rankInfo.enabled;
			issue = rankInfo.notice;

			if (!userReady) {
				CommonUtils.setTextById(rootView, R.id.view_nums_btn, "未上传预测号码");
			}

			baseUtil();

			// The page count equals the number of categories, in the same order as the tabs. An
			// offscreen limit of 20 keeps up to 20 pages on each side attached, so pages are
			// rarely destroyed.
			if (pagerLoaded == 0) {
				ArrayList<MasterInfo> masterInfos = LotteryCatalog
						.sortWithSelectedFirst(LotteryCatalog
								.getSortedCategories(lotteryKey), usiId,
								lotteryKey);
				PredictPagerAdapter adapter = new PredictPagerAdapter(
						masterInfos.size());
				pager = (ViewPager) rootView.findViewById(R.id.pager);
				pager.setAdapter(adapter);
				pager.setVisibility(View.VISIBLE);
				pager.addOnPageChangeListener(adapter);
				pager.setOffscreenPageLimit(20);
				pagerLoaded = 1;
			}
			hideProgressDialog2();
			break;
		// Reached only from loadPredictNumbers; when hasMore is false, the pay page opens with
		// request code 0, and its result arrives in handleActivityResult.
		case 3: {
			hideProgressDialog2();
			FeedPage feed = (FeedPage) data;
			if (feed.hasMore) { // user has paid before
				PredictionBaseFragment.launch(PredictionNumsFragment.class,
						getActivity(), lotteryKey, issue, masterId, userFree,
						userReady, userName, userViews + "", userIconUrl,
						usiId, tags);
				trackResult("paid_before");
			} else {
				openPayPage("rank", "查看预测号码", "查看【" + userName + "】"
						+ " 第" + issue + " 期全部11个类别的预测号码。");
			}
			break;
		}
		// relationType 1 shows the favorited icon; any other value shows the plain one.
		case 4:
			RelationEntry relEntry = (RelationEntry) data;
			if (relEntry.relationType == 1)
				favs.setImageResource(R.drawable.icon_shoucang);
			else
				favs.setImageResource(R.drawable.fav);
			int followStatus = relEntry.relationType;
			break;
		// The reply data is an Integer: 1 means the master was added to favorites, and any other
		// value means it was removed.
		case 5:
			int operationType = (Integer) data;
			if (operationType == 1) {
				favs.setImageResource(R.drawable.icon_shoucang);
				CommonUtils.showToast("专家收藏成功!", getContext());
			} else {
				favs.setImageResource(R.drawable.fav);
				CommonUtils.showToast("取消专家收藏成功！", getContext());
			}
			break;
		}
	}

	/**
	 * Fills the header with the avatar, the name (with the same placeholder as saveRecentPreview)
	 * and a lottery label. The paid badge is visible only when the master is not free and viewType
	 * is 0. Only three lottery keys get a label; every other key passes an empty string.
	 */
	protected void baseUtil() {
		HeadPortraitView icon = (HeadPortraitView) rootView
				.findViewById(R.id.icon);
		icon.loadImage(userIconUrl, viewType == 1);

		ImageView ivVip = (ImageView) rootView.findViewById(R.id.icon_paid);
		ivVip.setVisibility(userFree || viewType != 0 ? View.GONE
				: View.VISIBLE);
		CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.username), TextUtils
				.isEmpty(userName) ? "(无名大神)" : userName);
		String lotDesc = "";
		if (lotteryKey.equals("shuangseqiu"))
			lotDesc = "双色球";
		else if (lotteryKey.equals("daletou"))
			lotDesc = "大乐透";
		else if (lotteryKey.equals("fucai3d"))
			lotDesc = "福彩3d";
		CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.cate), lotDesc);
	}

	/**
	 * Sends request 3 after making sure rankMap has an entry for the lottery; the reload is tried
	 * once, and if the key is still missing, the dialog closes and nothing is requested.
	 */
	void loadPredictNumbers() {
		showProgressDialog2();
		// Reloads the lottery config when the key is missing from rankMap, before its masters are
		// read.
		if(LotteryConfigManager.rankMap.get(lotteryKey)==null){
			LotteryConfigManager.loadConfig(getActivity());
		}
		if(LotteryConfigManager.rankMap.get(lotteryKey)==null){
			hideProgressDialog2();
			return;
		}
		MasterRankApi.getInstance().loadMasterPredictions(3, this,
				LotteryConfigManager.rankMap.get(lotteryKey).items, lotteryKey,
				masterId, issue);
	}

	/**
	 * Restores every tab to black text with no background; it expects each child to be a
	 * LinearLayout whose first child is the TextView from lotcty_item.
	 */
	private void resetTabHighlight(LinearLayout navtabs) {
		for (int i = 0; i < navtabs.getChildCount(); i++) {
			LinearLayout nav = (LinearLayout) navtabs.getChildAt(i);
			TextView textView = (TextView) nav.getChildAt(0);
			textView.setTextColor(getResources().getColor(R.color.black1));
			nav.setBackgroundDrawable(null);
		}
	}

	/**
	 * Reports one numbers-view attempt; callers pass "no_data", "paid_before", "pay_ok" or
	 * "pay_fail".
	 */
	private void trackResult(String result) {
		AnalyticsManager
				.getInstance()
				.trackEvent(
						"YuCeDanQiChaKan",
						"lottery",
						TrendUtil.getLotteryName(lotteryKey),
						"category",
						LotteryCatalog.getItems(lotteryKey).get(usiId).nickname,
						"price", userFree ? 0 : 10,
						"result", result);
	}

	/**
	 * Launches with an empty issue and ready set to false, so the screen learns both from its
	 * request-1 reply.
	 */
	public static final void launchDetail(
			Class<? extends FragmentBase> fragmentClass, Context ctx,
			String lotteryKey, String summary, String masterId, boolean free,
			String MasterName, String userViews, String masterUrl,
			String usiId, String tags, int vTag) {
		launchDetailFull(fragmentClass, ctx, lotteryKey, "", masterId, free,
				false, MasterName, userViews, masterUrl, usiId, tags, vTag);
	}

	/**
	 * Writes the argument keys that onCreateView reads; a key renamed here must be renamed there
	 * too, or the screen falls back to its defaults or finishes.
	 */
	public static final void launchDetailFull(
			Class<? extends FragmentBase> fragmentClass, Context ctx,
			String lotteryKey, String issue, String masterId, boolean free,
			boolean enabled, String userName, String userViews,
			String userIconUrl, String usiId, String tags, int vTag) {
		FragmentSpec spec = new FragmentSpec(fragmentClass);
		MultiTabActivity.startFragmentSpec(
				ctx,
				spec.putStringArg("__k_pdf_0112__", lotteryKey)
						.putStringArg("__k_pdf_issue__", issue)
						.putStringArg("__k_mui_0112__", masterId)
						.putStringArg("__k_user_name__", userName)
						.putBooleanArg("__k_user_free__", free)
						.putBooleanArg("__k_user_ready__", enabled)
						.putStringArg("__k_user_icon_url__", userIconUrl)
						.putStringArg("__k_user_views__", userViews)
						.putStringArg("__k_usi_id__", usiId)
						.putStringArg("TAGS", tags).putIntArg("VTAG", vTag));
	}

	/**
	 * Passes restore=false, so no saved selection state is applied to the tabs.
	 */
	private void fillTabs(LinearLayout issueRoot) {
		fillIssueTabs(getActivity(), lotteryKey, issueRoot, null, false, false,
				3, usiId, getContext());
	}

	/**
	 * Request code 0 is the one openPayPage uses. On RESULT_OK the numbers screen opens; any other
	 * request code or result is tracked as "pay_fail".
	 */
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		super.handleActivityResult(requestCode, resultCode, data);

		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			PredictionBaseFragment.launch(PredictionNumsFragment.class,
					getActivity(), lotteryKey, issue, masterId, userFree,
					userReady, userName, userViews + "", userIconUrl,
					usiId, tags);
			trackResult("pay_ok");
		} else {
			trackResult("pay_fail");
		}
	}

	/**
	 * Packs the master, lottery, issue and category into a HashMap, stored under "data" as a
	 * Serializable, and starts PayFragment for result with request code 0.
	 */
	protected void openPayPage(String module, String title, String des) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("master_id", masterId);
		data.put("lottery_key", lotteryKey);
		data.put("issue", issue);
		data.put("category", usiId);
		data.put("business", "rank");

		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("des", des);
		bundle.putSerializable("data", data);

		MultiTabActivity.startFragmentForResult(getActivity(), 0,
				PayFragment.class, bundle);
	}

	/**
	 * Adds one tab per MasterInfo, in the order sortWithSelectedFirst returns. A tab's position is
	 * the pager page it selects, and the tab whose masterId equals categoryId starts highlighted.
	 * Returns -1 when ctx or listRoot is null.
	 */
	private float fillIssueTabs(final Context ctx, String lotteryName,
			final LinearLayout listRoot, OnClickListener listener,
			final boolean flag, final boolean restore, final int flags,
			String categoryId, Context context) {
		if (ctx == null || listRoot == null)
			return -1;

		ArrayList<RankBadge> badges = LotteryCatalog
				.getSortedCategories(lotteryName);

		LayoutInflater inflater = LayoutInflater.from(ctx);

		ArrayList<MasterInfo> masterInfos = LotteryCatalog
				.sortWithSelectedFirst(badges, categoryId, lotteryName);
		// Starts at 1 so that the final division has a non-zero divisor when the list is empty.
		int size = 1;
		int selectedIndex = 0;

		for (int counter = 0; counter < masterInfos.size(); ++counter) {
			MasterInfo masterInfo = masterInfos.get(counter);
			final int position = counter;

			size = masterInfos.size();

			LinearLayout container = (LinearLayout) inflater.inflate(
					R.layout.lotcty_item, listRoot, false);
			final TextView title = (TextView) container.findViewById(R.id.cate);
			title.setText(masterInfo.nickname);
			int padding = BallUtil.dpToPxScaled(ctx, 30.0F);
			title.setPadding(0, padding, 0, padding);
			title.setTag(masterInfo.masterId);
			if (!categoryId.equals("")
					&& masterInfo.masterId.equals(categoryId)) {
				title.setTextColor(context.getResources().getColor(R.color.red1));
				container.setBackgroundResource(R.drawable.high_light);
				selectedIndex = counter;
			}
			// When restore is set, each tab's selected state comes from a boolean preference whose
			// key is a fixed prefix plus the masterId.
			if (restore)
				title.setSelected(PrefsHelper
						.getInstance()
						.getBooleanOrDefault(
								"__kuspcp_"
										+ masterInfo.masterId, false));

			final HorizontalScrollView scrollView = (HorizontalScrollView) listRoot
					.getParent();
			// Clearing every tab before marking this one keeps exactly one tab highlighted; pager
			// is null until the first request-1 reply, so early clicks only move the highlight.
			container.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					resetTabHighlight(listRoot);
					// 滑动ViewPager
					if (pager != null) {
						pager.setCurrentItem(position, true);
					}
					LinearLayout layout = (LinearLayout) v;
					TextView nav = (TextView) layout.getChildAt(0);
					nav.setTextColor(getResources().getColor(R.color.red1));
					v.setBackgroundResource(R.drawable.high_light);
				}
			});

			listRoot.addView(container);
		}
		return selectedIndex / size;
	}

	/**
	 * Shows the drawn numbers for one issue. Each cell is as wide and as tall as "00" measured
	 * with the cell layout's paint, so two-digit numbers fit. Cells are created only when the
	 * container is empty, so a recycled row reuses its cells. Every number is red, and the last
	 * one or two are then recoloured blue by lottery.
	 */
	public void fillNumbers(Context ctx, WrapLinearLayout numsRoot,
			String numbers, String lotteryName) {
		if (TextUtils.isEmpty(numbers) || numsRoot == null || ctx == null) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(ctx);
		TextView fakeNum = (TextView) inflater.inflate(R.layout.item_predict_num,
						null, false);
		float textSize = fakeNum.getPaint().measureText("00");

		numsRoot.setCellHeight((int) textSize);
		numsRoot.setCellWidth((int) textSize);

		if (numsRoot.getChildCount() == 0) {
			for (int i = 0, length = numbers.split(",").length; i < length; i++) {
				TextView numberView = (TextView) LayoutInflater.from(ctx)
						.inflate(R.layout.item_predict_num, null, false);
				numberView.setWidth((int) textSize);
				numberView.setHeight((int) textSize);
				numsRoot.addView(numberView);
			}
		}

		String[] actualNums = numbers.split(",");
		int length = actualNums.length;
		for (int i = 0; i < length; i++) {
			((TextView) numsRoot.getChildAt(i))
					.setText(actualNums[i]);
			((TextView) numsRoot.getChildAt(i))
					.setTextColor(ctx.getResources().getColor(R.color.red1));
		}
		// Example: shuangseqiu with "01,05,12,20,23,30,07" gives six red cells and a blue 07;
		// daletou turns the last two cells blue.
		if (lotteryName.equals("shuangseqiu")
				|| lotteryName.equals("qilecai"))
			((TextView) numsRoot.getChildAt(length - 1))
					.setTextColor(ctx.getResources().getColor(R.color.blue1));
		if (lotteryName.equals("daletou")) {
			((TextView) numsRoot.getChildAt(length - 1))
					.setTextColor(ctx.getResources().getColor(R.color.blue1));
			((TextView) numsRoot.getChildAt(length - 2))
					.setTextColor(ctx.getResources().getColor(R.color.blue1));
		}
	}

	/**
	 * Shows the predicted numbers in black and highlights the ones that hit. The caller passes the
	 * entry's hit numbers as actualNums and its draw summary as cateId, so matching is done
	 * against the hit list. Positional fucai3d and pailie3 types use the draw digits as well.
	 */
	public void fillPredictNumbers(Context ctx, WrapLinearLayout numsRoot,
			String actualNums, String predictNums, String lotName, int type, String cateId) {
		if (ctx == null || numsRoot == null || TextUtils.isEmpty(predictNums)
				|| TextUtils.isEmpty(lotName)) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(ctx);
		TextView fakeNum = (TextView) inflater.inflate(R.layout.item_predict_num,
						null, false);
		float textSize = fakeNum.getPaint().measureText("00");

		numsRoot.setCellHeight((int) textSize);
		numsRoot.setCellWidth((int) textSize);
		// 将 * 拆成单独的一格
		String displayNums = predictNums;
		// For the positional types, each "*" becomes its own cell; for example "1,2*3,4*5" becomes
		// "1,2,*,3,4,*,5", which is seven cells with stars at indices 2 and 5.
		if ("fucai3d".equals(lotName) && (type == 20 || type == 21 || type == 22)
				|| "pailie3".equals(lotName) && (type == 42 || type == 43 || type == 44)) {
			displayNums = predictNums.replace("*", ",*,");
		}

		// Cells are added only on first use; on a recycled row, the null check below skips indices
		// beyond the cells that already exist.
		if (numsRoot.getChildCount() == 0) {
			for (int i = 0, length = displayNums.split(",").length; i < length; i++) {
				TextView numberView = (TextView) LayoutInflater.from(ctx)
						.inflate(R.layout.item_predict_num, null, false);
				numberView.setWidth((int) textSize);
				numberView.setHeight((int) textSize);
				numsRoot.addView(numberView);
			}
		}

		String[] actualNumbers = displayNums.split(",");
		for (int index = 0; index < actualNumbers.length; index++) {
			// Each cell is reset to black with no background before the highlight decision,
			// because recycled rows still carry the previous issue's colours.
			if (numsRoot.getChildAt(index) != null) {
				((TextView) numsRoot.getChildAt(index))
						.setText(actualNumbers[index]);
				((TextView) numsRoot.getChildAt(index)).setTextColor(ctx
						.getResources().getColor(R.color.black2));
				((TextView) numsRoot.getChildAt(index))
						.setBackgroundDrawable(null);
				String[] lotteryNums = actualNums.split(",");
				// Each lottery has its own list of special types; a lottery not named here gets no
				// highlight at all.
				if ("shuangseqiu".equals(lotName)) {
					int[] typeId = {9, 10, 11};
					highlightBlueCell(ctx, numsRoot, type, actualNumbers,
							index, lotteryNums, typeId);
				} else if ("daletou".equals(lotName)) {
					int[] typeId = {30, 31, 32, 33};
					highlightBlueCell(ctx, numsRoot, type, actualNumbers,
							index, lotteryNums, typeId);
				} else if ("qilecai".equals(lotName)) {
					int[] typeId = {};
					highlightBlueCell(ctx, numsRoot, type, actualNumbers,
							index, lotteryNums, typeId);
				} else if ("fucai3d".equals(lotName)) {
					int[] typeId = {20,21,22};
					highlightRedMatches(ctx,numsRoot,type,cateId,predictNums,actualNumbers,index,lotteryNums,typeId);
				} else if ("pailie3".equals(lotName)) {
					int[] typeId = {42, 43, 44};
					highlightRedMatches(ctx,numsRoot,type,cateId,predictNums,actualNumbers,index,lotteryNums,typeId);
				}
			}
		}
	}

	/**
	 * When type is in typeId, every cell equal to a hit number turns blue with the blue
	 * background; otherwise matches go through highlightCell and turn red. qilecai passes an empty
	 * list, so its matches are always red. Example: shuangseqiu type 9, cell "07", hits "03,07"
	 * gives a blue cell.
	 */
	private void highlightBlueCell(Context ctx,
								   WrapLinearLayout numsRoot,
								   int type,
								   String[] actualNumbers,
								   int i, String[] lotteryNums,
								   int[] typeId) {
		boolean isBlueMark = false;
		for (int j = 0; j < typeId.length; j++) {
			if (type == typeId[j]) {
				isBlueMark = true;
				break;
			}
		}

		if (isBlueMark) {
			for (int k = 0; k < lotteryNums.length; k++) {
				if (actualNumbers[i].equals(lotteryNums[k])) {
					((TextView) numsRoot.getChildAt(i)).setTextColor(ctx
							.getResources().getColor(R.color.blue1));
					((TextView) numsRoot.getChildAt(i))
							.setBackgroundResource(R.drawable.bg_predict_blue);
				}
			}
		} else {
			for (int k = 0; k < lotteryNums.length; k++) {
				if (actualNumbers[i].equals(lotteryNums[k])) {
					highlightCell(ctx, numsRoot, i);
				}
			}
		}
	}

	/**
	 * Marks one cell as a hit: red text on the red prediction background.
	 */
	private void highlightCell(Context ctx,
							   WrapLinearLayout numsRoot, int i) {
		((TextView) numsRoot.getChildAt(i)).setTextColor(ctx
				.getResources().getColor(R.color.red1));
		((TextView) numsRoot.getChildAt(i))
				.setBackgroundResource(R.drawable.bg_predict_red);
	}

	/**
	 * For positional types, it finds which hit number matches each draw position. remaining is the
	 * draw with commas removed, and redLottery holds the three "*"-separated predicted groups.
	 * Trace: draw "1,2,3", prediction "12*23*3", hits "1,2,3". "1" is at index 0 and in "12", so
	 * first is "1" and remaining becomes "#23". "2" is at index 1 and in "23", so second is "2"
	 * and remaining becomes "##3". "3" is at index 2 and in "3", so third is "3".
	 */
	private void highlightRedMatches(Context ctx,
									 WrapLinearLayout numsRoot,
									 int type,
									 String cateId,
									 String predictNums,
									 String[] actualNumbers,
									 int i, String[] lotteryNums, int[] typeId) {
		boolean isRedMark = false;
		for (int j = 0; j < typeId.length; j++) {
			if (type == typeId[j]) {
				isRedMark = true;
				break;
			}
		}

		if (isRedMark) {
			String remaining = cateId.replace(",", "");
			String[] redLottery = predictNums.split("\\*");
			String firstRedNum = "";
			String secondRedNum = "";
			String thirdRedNum = "";

			for (int k = 0; k < lotteryNums.length; k++) {
				if (remaining.indexOf(lotteryNums[k]) == 0
						&& redLottery[0].contains(lotteryNums[k])) {
					firstRedNum = lotteryNums[k];
					// Replacing the matched digit with "#" keeps a repeated digit from matching an
					// earlier position again.
					remaining = remaining.replaceFirst(firstRedNum, "#");
				} else if (remaining.indexOf(lotteryNums[k], 1) == 1
						&& redLottery[1].contains(lotteryNums[k])) {
					secondRedNum = lotteryNums[k];
					remaining = remaining.replaceFirst(secondRedNum, "#");
				} else if (remaining.indexOf(lotteryNums[k], 2) == 2
						&& redLottery[2].contains(lotteryNums[k])) {
					thirdRedNum = lotteryNums[k];
					remaining = remaining.replaceFirst(thirdRedNum, "#");
				}
			}

			// A cell is red only when its value equals the number matched for a group and its
			// index lies in that group's cell range for the type. For example, with three digits
			// per group the groups sit in cells 0-2, 4-6 and 8-10, with stars at 3 and 7, all
			// inside the typeId[0] ranges.
			if (((type == typeId[0] && (i >= 0 && i <= 2))
					|| (type == typeId[1] && (i >= 0 && i <= 3)) || (type == typeId[2] && (i >= 0 && i <= 4)))
					&& actualNumbers[i].equals(firstRedNum)) {
				((TextView) numsRoot.getChildAt(i)).setTextColor(ctx
						.getResources().getColor(R.color.red1));
				((TextView) numsRoot.getChildAt(i))
						.setBackgroundResource(R.drawable.bg_predict_red);
			}
			if (((type == typeId[0] && (i >= 4 && i <= 6))
					|| (type == typeId[1] && (i >= 5 && i <= 8)) || (type == typeId[2] && (i >= 6 && i <= 10)))
					&& actualNumbers[i].equals(secondRedNum)) {
				((TextView) numsRoot.getChildAt(i)).setTextColor(ctx
						.getResources().getColor(R.color.red1));
				((TextView) numsRoot.getChildAt(i))
						.setBackgroundResource(R.drawable.bg_predict_red);
			}
			if (((type == typeId[0] && (i >= 8 && i <= 11)) ||
					(type == typeId[1] && (i >= 10 && i <= 14)) ||
					(type == typeId[2] && (i >= 11 && i <= 16))) &&
					actualNumbers[i].equals(thirdRedNum)) {
				((TextView) numsRoot.getChildAt(i)).setTextColor(ctx
						.getResources().getColor(R.color.red1));
				((TextView) numsRoot.getChildAt(i))
						.setBackgroundResource(R.drawable.bg_predict_red);
			}
		} else {
			// Non-positional types of these lotteries turn every cell that equals a hit number
			// red.
			for (int k = 0; k < lotteryNums.length; k++) {
				if (actualNumbers[i].equals(lotteryNums[k])) {
					highlightCell(ctx, numsRoot, i);
				}
			}
		}
	}

	/**
	 * Takes the issue name from the second entry of predictIssues, which is the list last loaded
	 * by any tab, and uses an empty name when there are fewer than two entries. Nothing is shared
	 * when lotteryKey or masterId is empty. The local issue variable hides the field.
	 */
	private void sharePrediction() {
		String issue = "";
		if (predictIssues != null && predictIssues.size() != 0) {
			if (predictIssues.size() > 1) {
				PredictionEntry latestIssue = predictIssues.get(1);
				issue = latestIssue.name;
			}
		}
		String shareTitle = TrendUtil.getLotteryName(lotteryKey) + "第" + issue
				+ "期号大师预测";
		if(!TextUtils.isEmpty(lotteryKey)&&!TextUtils.isEmpty(masterId)){
			String shareUrl = ApiUrlBuilder
					.getInstance()
					.buildUrl(
							String.format(
									Locale.CHINA,
									"v8/share/prediction?lottery_key=%s&master_id=%s&max_id=0&is_hit=0&packageName="
											+ SysInfo.packageName, lotteryKey,
									masterId));
			ShareContent shareContent = new ShareContent("", shareTitle,
					"3000位真实专家实时预测，命中率超高。", shareUrl, "预测分享");
			CommonDialogs
					.shareByPlatform(getActivity(), shareContent,
							LotteryConstants.lotteryFilter);
		}
	}

	/**
	 * Provides one page per category. Each page is a FrameLayout whose child 0 is the loading view
	 * and whose child 1 is the list. When any page's data changes, run() is posted and removes the
	 * loading view from pages whose list now has items. As the page-change listener, it also keeps
	 * the selected tab visible and highlighted.
	 */
	class PredictPagerAdapter extends PagerAdapter implements
			OnPageChangeListener, Runnable {
		private int pageCount;
		// two views, loader and issue list
		HashMap<Integer, FrameLayout> pageViews = new HashMap<Integer, FrameLayout>();
		/**
		 * Created on the thread that builds the adapter, so run() is posted back to that thread's
		 * looper.
		 */
		Handler pageHandler = new Handler();

		/**
		 * A single observer is registered on every page's adapter, so a change on any page
		 * re-checks all pages.
		 */
		private DataSetObserver dataObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				pageHandler.post(PredictPagerAdapter.this);
			}
		};

		public PredictPagerAdapter(int pages) {
			pageCount = pages;
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout page = pageViews.get(position);
			if (page == null) {
				page = new FrameLayout(container.getContext());
				pageViews.put(position, page);
			}

			LayoutInflater inflater = LayoutInflater.from(container
					.getContext());
			inflater.inflate(R.layout.loading2, page);
			page.addView(createPageView(page, position));

			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Logger.logDebug("test", "calling destroyitem " + position);
			// Only detaches the view; the page stays in pageViews for reuse.
			container.removeView(((View) object));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			FrameLayout fl = pageViews.get(index);
			// A page that holds only its loading view gets its list built now.
			if (fl.getChildCount() == 1
					&& !(fl.getChildAt(0) instanceof ListView))
				fl.addView(createPageView(fl, index));
			// 将选中的标签滚动到可见区域
			HorizontalScrollView scrollView = (HorizontalScrollView) rootView
					.findViewById(R.id.scrollview);
			ViewGroup tabs = (ViewGroup) scrollView.getChildAt(0);
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			// offset is how far the tab's right edge extends past the screen. Example: tab left
			// 900, width 200, scrollX 0, screen 1080 gives offset 20, so the strip scrolls by 20 +
			// 66 = 86.
			int offset = ((tabs.getChildAt(index).getWidth() +tabs
					.getChildAt(index).getLeft() - scrollView.getScrollX()) - screenWidth);
			if (offset > 0) {
				scrollView.smoothScrollBy(
						offset + tabs.getChildAt(index).getWidth() / 3, 0);
			} else if ((tabs.getChildAt(index).getLeft() - scrollView
					.getScrollX()) < 0) {
				scrollView.smoothScrollBy(
						(tabs.getChildAt(index).getLeft() - scrollView
								.getScrollX() - tabs.getChildAt(index)
								.getWidth() / 3), 0);
			}

			// The tab at the same index as the page is highlighted; this relies on tabs and pages
			// sharing one ordering.
			resetTabHighlight((LinearLayout) tabs);
			LinearLayout selectedItem = (LinearLayout) tabs.getChildAt(index);
			TextView nav = (TextView) selectedItem.getChildAt(0);
			nav.setTextColor(getResources().getColor(R.color.red1));
			selectedItem.setBackgroundResource(R.drawable.high_light);

		}

		/**
		 * Recomputes the category order and builds a list for the category at index, whose
		 * masterId is parsed as an Integer. The observer is registered before the first load, so
		 * the first reply can remove the loading view.
		 */
		private View createPageView(ViewGroup parent, int index) {
			ArrayList<RankBadge> badges = LotteryCatalog
					.getSortedCategories(lotteryKey);

			ArrayList<MasterInfo> masterInfos = LotteryCatalog
					.sortWithSelectedFirst(badges, usiId, lotteryKey);
			ListView listView = (ListView) LayoutInflater.from(
					parent.getContext()).inflate(R.layout.list, parent, false);
			currentPosition = index;
			loadedPages.add(currentPosition);
			PredictIssueAdapter issueAdapter = new PredictIssueAdapter(
					Integer.valueOf(masterInfos.get(index).masterId),
					getContext());
			issueAdapter.registerDataSetObserver(dataObserver);
			listView.setAdapter(issueAdapter);
			issueAdapter.requestLoadMore(); // initial call
			listView.setDivider(null);
			return listView;
		}

		@Override
		public void run() { // scheduled by pageHandler when the dataset changed
							// state
			for (FrameLayout page : pageViews.values()) {
				if (page.getChildCount() == 2) {
					ListView lv = (ListView) page.getChildAt(1);
					if (lv.getAdapter() != null && lv.getAdapter().getCount() != 0)
						page.removeViewAt(0);
				}
			}
		}
	}

	/**
	 * Loads one category's issue history 20 entries at a time, using its own request-1 calls and
	 * replies.
	 */
	public class PredictIssueAdapter extends BaseLoadMoreAdapter implements
			ResponseListener {
		private LayoutInflater inflater;
		/**
		 * Paging cursor: 0 for the first request, then the label of the last entry in the previous
		 * reply.
		 */
		private int pageIndex = 0;
		/**
		 * The category's master id; it is sent as the category in requests and used as the type
		 * for the highlight rules.
		 */
		private int lotteryType;

		PredictIssueAdapter(int type, Context ctx) {
			lotteryType = type;
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.prelist_detail_item,
						parent, false);

				holder.issueNumView = (TextView) convertView
						.findViewById(R.id.issue_num);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.status);
				holder.actualNumsContainer = (WrapLinearLayout) convertView
						.findViewById(R.id.actual_nums_container);
				holder.predictNumsContainer = (WrapLinearLayout) convertView
						.findViewById(R.id.predict_nums_container);
				holder.predictNumsContainer = (WrapLinearLayout) convertView
						.findViewById(R.id.predict_nums_container);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PredictionEntry entry = (PredictionEntry) getItem(position);
			holder.issueNumView.setText("第" + entry.name + "期");
			fillNumbers(PredictDetailFragment.this.getContext(), holder.actualNumsContainer,
					entry.summary, lotteryKey);
			fillPredictNumbers(PredictDetailFragment.this.getContext(), holder.predictNumsContainer,
					entry.hitNumbers, entry.numbers, lotteryKey, lotteryType ,entry.summary);

			// "".split(",") has length 1, so the empty check is needed: no hits shows 0, and
			// "03,07" shows 2.
			int hitCount = entry.hitNumbers.split(",").length;
			int pointNumber = !TextUtils.isEmpty(entry.hitNumbers) ? hitCount : 0;
			holder.statusView.setText("中" + pointNumber);
			return convertView;
		}

		@Override
		public void onLoadMore() {
			// Uses this adapter as the listener, so replies go to the adapter's onSuccess and not
			// to the fragment's case 1.
			MasterRankApi.getInstance().loadRecentPrediction(1, this, pageIndex, lotteryKey,
					masterId, 20, Integer.toString(lotteryType),
					LotteryConfigManager.rankMap.get(lotteryKey).items);
		}

		@Override
		public boolean onError(int requestId, Object data, Object userData) {
			// Stops further loading and shows an error toast; returns false.
			setHasMore(false);
			CommonUtils.showToast("未成功获取数据, 请稍后重试", PredictDetailFragment.this.getContext());
			return false;
		}

		@Override
		public void onSuccess(int requestId, Object data, Object error)
				throws Exception {
			// A reply with fewer than 20 entries is taken as the last page. Otherwise the next
			// cursor is the last entry's label, and Integer.valueOf throws when that label is not
			// numeric. Each reply also overwrites the fragment's predictIssues.
			PredictionDetailResult result = (PredictionDetailResult) data;
			predictIssues = result.predictions;
			if (predictIssues.size() < 20) {
				setHasMore(false);
			} else {
				pageIndex = Integer.valueOf(predictIssues.get(
						predictIssues.size() - 1).label);
			}
			setItems(predictIssues);
		}

		/**
		 * Holds one row's views so that recycled rows skip findViewById.
		 */
		public final class ViewHolder {
			public TextView issueNumView;
			public TextView statusView;

			public WrapLinearLayout actualNumsContainer;
			public WrapLinearLayout predictNumsContainer;
		}
	}
}
