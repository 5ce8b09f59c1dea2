/*
 * Hosts the number-picking screen for one lottery: it reads its arguments, finds the matching game
 * config, and fills a ViewPager with NumberSelectionMachineFragment,
 * NumberSelectionOrdinaryFragment or NumberSelectionDanTuoFragment pages depending on mode, the
 * chosen style and any prefilled numbers. onCreateView runs initViews, setupPages and requestData
 * in that order, because page building needs the views and config that initViews stores, and
 * responses need the adapter that setupPages creates. Three requests tagged 0, 1 and 2 come back
 * through onSuccess, which pushes the issue, the miss counts and the recent results into every
 * page. The helper menu opens recent-result panels, toggles miss display, shows the play rules and
 * navigates to other screens.
 */
package com.pelmebex.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.pelmebex.common.LotteryConstants;
import com.pelmebex.common.adapter.FragmentAdapter;
import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.model.Section;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.trendv2.TrendFeatureFragment;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.PagerTabIndicator;
import com.pelmebex.core.view.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

public class NumberSelectionMainFragment extends FragmentBase implements
		View.OnClickListener, EventCallback, ResponseListener {
	/**
	 * Argument keys read in initViews; NUMS_ARG's value ends with a space, so callers must pass
	 * this constant rather than a hand-typed key.
	 */
	public static String MODE_KEY = "mode";
	public static String LOTTERY_KEY_ARG = "lottery_key";
	public static String NUMS_TYPE_ARG = "nums_type";
	public static String NUMS_ARG = "nums ";

	private SelectionNums lotteryCategory;
	private String playTypeId;
	/**
	 * Filled only through addPage, so every entry is a NumsSelectionBaseClass, which the casts on
	 * adapter items depend on.
	 */
	private List<Fragment> pages = new ArrayList<>();
	private PagerTabIndicator tabIndicator;
	private PopupMenu menu;
	private ViewPager viewPager;
	private FragmentAdapter adapter;
	/**
	 * redNums, blueNums and numberMatrix are set only by the miss-data response (result 1), stay
	 * null until it arrives, and are passed as they stand to each page's refreshWithCounts.
	 */
	private int[] redNums;
	private int[] blueNums;
	private int[][] numberMatrix;
	/**
	 * Whether miss counts are shown; loaded from the "_vct_show_miss" preference in setupPages and
	 * flipped by toggleMiss.
	 */
	private boolean showMiss;
	private String numsText;
	private String mode;
	private String lotteryKey;
	/**
	 * Play type whose style string equals the "style" argument; null when none matches, which
	 * setupPages treats as style -1.
	 */
	private SelectionNums.SelectionType selectedPlayType;
	private List<SelectionNums.SelectionType> playTypes;
	private String flag;
	/**
	 * Handed to each page together with flag in addPage, and only when flag is non-empty.
	 */
	private LotteryOrder selectedNumbers;
	private int style;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_selection_number, container, false);
		// initViews must run first: it assigns viewPager, tabIndicator, lotteryCategory and
		// playTypes, all of which setupPages dereferences.
		initViews(view);
		setupPages();
		// Requests are sent only after the pages exist, so onSuccess has an adapter to fill.
		requestData(lotteryCategory.getName(), playTypeId);
		return view;
	}

	@Override
	public void dispatchEvent(int eventId, Object... args) {

	}
	private void setupPages() {
		fillTabTitles();
		if (!TextUtils.isEmpty(mode)) {
			// This local hides the style field and is re-derived from selectedPlayType, so an
			// unmatched style gives -1 and builds one page per qualifying type.
			int style =  -1 ;
			if (selectedPlayType!=null){
				style = Integer.parseInt(selectedPlayType.getStyle());
			}
			// With no matched type, types named 普通 or 直选 get an ordinary page, and every other
			// type whose style is not 1 gets a NumberSelectionDanTuoFragment.
			if (style == -1) {
				for (int i = 0; i < playTypes.size(); i++) {
					SelectionNums.SelectionType type = playTypes.get(i);
					if (type.getName().equals("普通") || type.getName().equals("直选")) {
						addPage(new NumberSelectionOrdinaryFragment(), type);
					} else {
						int selectType = Integer.parseInt(type.getStyle());
						if (selectType != 1) {
							addPage(new NumberSelectionDanTuoFragment(), type);
						}
					}
				}
			}else if (style == 2){
					// Style 2 adds only an ordinary page, and only when numbers were passed in and
					// the type's name matches; otherwise the page list stays empty.
					if(!TextUtils.isEmpty(numsText)){
						if (selectedPlayType .getName().equals("普通") || selectedPlayType .getName().equals("直选")) {
							addPage(new NumberSelectionOrdinaryFragment(), selectedPlayType );
						}
					}
			}
			else if(style==3||style==4||style==5){
				if(!TextUtils.isEmpty(numsText)){
					addPage(new NumberSelectionDanTuoFragment(), selectedPlayType );
				}
			}
		}else {
			// Without a mode every configured type gets a page in config order: 机选 as a machine
			// page, 普通 or 直选 as ordinary, and the rest as NumberSelectionDanTuoFragment.
			for (int i = 0; i < playTypes.size(); i++) {
				SelectionNums.SelectionType type = playTypes.get(i);
				if (type.getName().equals("机选")) {
					addPage(new NumberSelectionMachineFragment(),type);
				}else if (type.getName().equals("普通") || type.getName().equals("直选")) {
					addPage(new NumberSelectionOrdinaryFragment(), type);
				} else {
					addPage(new NumberSelectionDanTuoFragment(), type);
				}
			}
		}

		adapter = new FragmentAdapter(getChildFragmentManager(), pages);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				tabIndicator.setScrollPosition(position, positionOffset);       //文字的持续动画
			}

			@Override
			public void onPageSelected(int position) {
				tabIndicator.resetTabStyles();
				tabIndicator.selectTab(position);
				// All pages are switched off first and then only the selected one is enabled, so
				// at most one page is enabled at a time.
				if(adapter!=null){
					for (int i = 0; i < adapter.getCount(); i++) {
						((NumsSelectionBaseClass)adapter.getItem(i)).enabled = false ;
					}
					((NumsSelectionBaseClass)adapter.getItem(position)).enabled = true ;
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The first page is enabled here because no page-selected callback has run yet for the
		// initial position.
		if(pages!=null&&pages.size()!=0){
			((NumsSelectionBaseClass)pages.get(0)).enabled = true ;
		}

		// The stored preference is read after the pages exist so that applyMissVisibility can push
		// it into each of them.
		showMiss = PrefsHelper.getInstance().getBoolean("_vct_show_miss");
		applyMissVisibility();
		// Allowing pages.size() offscreen pages keeps every page attached while another one is
		// shown.
		viewPager.setOffscreenPageLimit(pages.size());
	}

	/**
	 * Titles follow the category's types: with a mode and prefilled numbers the tab bar is hidden
	 * and no titles are added; with a mode alone 机选 is left out; without a mode every name is
	 * used.
	 */
	private void fillTabTitles() {
		ArrayList<String> titles = new ArrayList<>();
		ArrayList<SelectionNums.SelectionType> types = (ArrayList<SelectionNums.SelectionType>) lotteryCategory.getTypes();
		if (types != null && types.size() > 0) {
			for (int i = 0; i < types.size(); i++) {
				SelectionNums.SelectionType type = types.get(i);
				if (!TextUtils.isEmpty(mode)) {
					if (!TextUtils.isEmpty(numsText)) {
						tabIndicator.setVisibility(View.GONE);
					} else {
						if (!type.getName().equals("机选")) {
							titles.add(type.getName());
						}
					}
				} else {
					titles.add(type.getName());
				}
			}
		}
		tabIndicator.setTabItemTitles(titles);
	}
	private void initViews(View view) {
		// getArguments() must be non-null here; a missing "style" argument reads as 0.
		numsText = getArguments().getString(NUMS_ARG);
		lotteryKey = getArguments().getString(LOTTERY_KEY_ARG);
		mode = getArguments().getString(MODE_KEY);
		flag = getArguments().getString("flag");

		style = getArguments().getInt("style");
		selectedNumbers = (LotteryOrder) getArguments().getSerializable("numbers");

		ArrayList<SelectionNums> category = LotteryGameConfig.getInstance()
				.getItems();
		// First pass: playTypes and selectedPlayType come from the category whose name equals
		// lotteryKey; the style match is by string, e.g. style 3 matches a type whose style is
		// "3".
		for (int i = 0; i < category.size(); i++) {
			SelectionNums selectionNums = category.get(i);
			if (selectionNums.getName().equals(lotteryKey)) {
				playTypes = selectionNums.getTypes();
				for (int j = 0; j < playTypes.size(); j++) {
					String type = String.valueOf(style);
					if (type.equals(playTypes.get(j).getStyle())) {
						selectedPlayType = playTypes.get(j);
						break;
					}
				}
			}
		}


		TextView setBtn = (TextView) view.findViewById(R.id.set_btn);
		CommonUtils.applyStyle(setBtn, 0);
		setBtn.setText("助手");
		// Second pass sets lotteryCategory; playTypeId is overwritten on each step, so it ends as
		// the last type's style. If no category matches, lotteryCategory stays null and the
		// setupTitleBarWithText call below dereferences it, so lotteryKey must name a configured
		// category.
		ArrayList<SelectionNums> categories = LotteryGameConfig.getInstance().getItems();
		if (categories != null && categories.size() > 0) {
			for (int i = 0; i < categories.size(); i++) {
				SelectionNums category1 = categories.get(i);
				if (category1.getName().equals(lotteryKey)) {
					lotteryCategory = category1;
					for (int j = 0; j < category1.getTypes().size(); j++) {
						SelectionNums.SelectionType type = category1
								.getTypes().get(j);
						playTypeId = type.getStyle();
					}
					break;
				}
			}
		}
		setupTitleBarWithText(view, TrendUtil.getLotteryName(lotteryCategory.getName()));
		menu = PopupMenu.inflateMenuWrap(getActivity(), R.layout.selection_number_more);
		menu.bindClickListeners(this,
				R.id.goto_trend,
				R.id.show_open_nums,
				R.id.hide_miss_nums,
				R.id.show_tip,
				R.id.goto_my_nums
		);
		// Called after the menu is inflated, since it looks up the trend item inside that menu.
		updateTrendVisibility();
		setBtn.setOnClickListener(this);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		tabIndicator = (PagerTabIndicator) view.findViewById(R.id.pagerIndicator);
		tabIndicator.setOnTabItemChangeListener(new PagerTabIndicator.TabItemChangeListener() {
			@Override
			public void onTabClick(int pos) {
				viewPager.setCurrentItem(pos);
			}
		});
	}

	/**
	 * Toggles the recent-results panel on at most the first four pages: hidden panels open with an
	 * animation, open ones close along with their overlay. If a page has no results, its panel is
	 * hidden, a tip is shown and the loop stops, so pages already handled stay toggled.
	 */
	protected void showOpenNums() {
		if(adapter!=null){
			for(int i = 0; i < adapter.getCount(); i ++){
				if(i==4)break;
				final NumsSelectionBaseClass fragment = (NumsSelectionBaseClass)adapter.getItem(i);

				if(!fragment.hasLatestResults()){
					//若没有获取到开奖信息则提示

					fragment.historyLayout.setVisibility(View.GONE);
					showTipDialog("未获取开奖信息");
					return;
				}
				if(fragment.historyLayout.getVisibility()==View.GONE){
					//开奖信息隐藏时展开显示
					fragment.historyLayout.setVisibility(View.VISIBLE);
					// Height grows from 10% to full while width stays the same, pivoting at the
					// top-left corner, and opacity rises from 0.62 to 1 over 128 ms.
					ScaleAnimation sa=new ScaleAnimation(1.0f,1.0f,0.10f,1.0f);
					AlphaAnimation aa=new AlphaAnimation(0.62f,1.0f);
					AnimationSet as=new AnimationSet(true);
					as.addAnimation(sa);          //把缩放和透明添加到动画集里
					as.addAnimation(aa);
					as.setDuration(128);    //动画时间
					as.setAnimationListener(new Animation.AnimationListener() {    //动画监听动执行后做的任务，这里是显示隐藏点击框
						@Override
						public void onAnimationEnd(Animation animation) {
							fragment.setTabGone.setVisibility(View.VISIBLE);

						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationStart(Animation animation) {

						}
					});
					fragment.historyLayout.startAnimation(as);
					fragment.setTabGone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//每一个fragment都有一个点击框，在点击框外任意点击，会隐藏掉所有开奖信息
							for(int j = 0; j < adapter.getCount(); j ++){
								NumsSelectionBaseClass fragment1 = (NumsSelectionBaseClass)adapter.getItem(j);
								fragment1.historyLayout.setVisibility(View.GONE);
								fragment1.setTabGone.setVisibility(View.GONE);

							}
						}
					});

				}else{
					fragment.historyLayout.setVisibility(View.GONE);
					fragment.setTabGone.setVisibility(View.GONE);

				}
			}
		}
	}

	/**
	 * Flips the flag only when pages exist, stores it under the same key that setupPages reads,
	 * and applies it to every page.
	 */
	protected void toggleMiss(){
		if(adapter!=null) {
			showMiss = !showMiss;
			PrefsHelper.getInstance().putBoolean("_vct_show_miss", showMiss);

			for (int i = 0; i < adapter.getCount(); i++) {
				((NumsSelectionBaseClass) adapter.getItem(i)).setMissVisible(showMiss);
			}
		}
	}

	protected void showPlayTips(){
		CommonDialog.displayDialog(getActivity(), "玩法说明", lotteryCategory.getReadme(), "确定", true);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Before the menu is shown, the miss item's text is set from showMiss so that it names the
		// action the next tap will perform.
		if(id == R.id.set_btn){
			AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_XuanHaoPage_Click", "value", "助手");
			if (menu != null) {
				((TextView) menu.findView(R.id.hide_miss_nums)).setText(showMiss ? "隐藏遗漏" : "显示遗漏");
				menu.showAsDropDown(v);
			}
		}else if(id == R.id.goto_trend){
			AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_XuanHaoPage_Click", "value", "走势图");
			MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(TrendFeatureFragment.class).putStringArg(LOTTERY_KEY_ARG, lotteryKey));
		}else if(id == R.id.show_open_nums){
			AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_XuanHaoPage_Click", "value", "近期开奖");
			showOpenNums();
		}else if(id == R.id.hide_miss_nums){
			AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_XuanHaoPage_Click", "value", "显示遗漏");
			toggleMiss();
		}else if(id == R.id.show_tip){
			AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_XuanHaoPage_Click", "value", "玩法说明");
			showPlayTips();
		}else if(id == R.id.goto_my_nums){
			AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_XuanHaoPage_Click", "value", "号码库");
			MultiTabActivity.startFragmentSpec(getActivity(),new FragmentSpec(MyNums2Fragment.class).putStringArg(LOTTERY_KEY_ARG, lotteryKey));
		}
	}
	public void applyMissVisibility(){
		if(adapter!=null){
			for (int i = 0; i < adapter.getCount(); i++) {
				((NumsSelectionBaseClass) adapter.getItem(i)).setMissVisible(showMiss);
			}
		}
	}

	@Override
	public boolean onError(int result, Object ecode, Object extra) {
		return true;
	}

	@Override
	public void onSuccess(int result, Object object, Object extra) throws Exception {
		// Result codes match the tags given in requestData: 0 is the next issue, 1 the miss data,
		// 2 the recent results.
		switch (result) {
			case 0: {
				String issue = (String) object;
				if (adapter != null) {
					for (int i = 0; i < adapter.getCount(); i++) {
						((NumsSelectionBaseClass) adapter.getItem(i)).customIssue = issue;
					}
				}
				break;
			}
			case 1: {
				Section lotteryPan = (Section) object;
				// Sections are sorted by name: a name containing 红 or equal to 基码 sets redNums,
				// and 蓝球, 特码 or 后区 set blueNums; within one section the last column wins because
				// each pass overwrites the array.
				for (int j = 0; j < lotteryPan.getSections().size(); j++) {
					//找到红 蓝 球 小红球
					if (!lotteryPan.getSections().get(j).getName().contains("红") &&
							!("基码").equals(lotteryPan.getSections().get(j).getName())) {
						if (("蓝球").equals(lotteryPan.getSections().get(j).getName()) ||
								("特码").equals(lotteryPan.getSections().get(j).getName()) ||
								("后区").equals(lotteryPan.getSections().get(j).getName())
								) {
							List<Section.SectionItem2.SectionColumn> columns = lotteryPan.getSections().get(j).getColumns();
							for (int k = 0; k < columns.size(); k++) {
								blueNums = columns.get(k).getValues();
							}
						} else {
							// 其余区域：取每个区域首列的号码组成二维数组
							numberMatrix = new int[lotteryPan.getSections().size()][];
							for (int k = 0; k < numberMatrix.length; k++) {
								int[] values = lotteryPan.getSections().get(k).getColumns().get(0).getValues();
								numberMatrix[k] = new int[values.length];
								for (int n = 0; n < numberMatrix[k].length; n++) {
									numberMatrix[k][n] = values[n];
								}
							}
						}
					} else {
						List<Section.SectionItem2.SectionColumn> columns = lotteryPan.getSections().get(j).getColumns();
						for (int k = 0; k < columns.size(); k++) {
							redNums = columns.get(k).getValues();
						}
					}

				}
				// Without a mode, page i gets index i. With a mode, the ordinary page at 0 gets 1
				// and the dan-tuo page (at 1, or at 0 when it is the only page) gets 2.
				if (TextUtils.isEmpty(mode)) {
					if (adapter != null) {
						for (int i = 0; i < adapter.getCount(); i++) {
							NumsSelectionBaseClass fragment = (NumsSelectionBaseClass) adapter.getItem(i);
							fragment.refreshWithCounts(redNums, blueNums, numberMatrix, i);
							fragment.setMissVisible(showMiss);
						}
					}
				} else {
					ArrayList<SelectionNums.SelectionType> selectTypes = (ArrayList<SelectionNums.SelectionType>) lotteryCategory.getTypes();
					if (selectTypes != null && selectTypes.size() > 0) {
						for (int i = 0; i < selectTypes.size(); i++) {
							SelectionNums.SelectionType type = selectTypes.get(i);
							// danTuoPos is 1 when there are at least two pages and 0 otherwise; a
							// page is refreshed only when the page at the expected slot has the
							// expected class, and type names other than these three are skipped.
							int danTuoPos = adapter.getCount() > 1 ? 1 : 0;
							if (type.getName().equals("普通") || type.getName().equals("直选")) {
								if (adapter.getCount() == 0 || !(adapter.getItem(0) instanceof NumberSelectionOrdinaryFragment)) {
									continue;
								}
								NumsSelectionBaseClass fragment = (NumsSelectionBaseClass) adapter.getItem(0);
								fragment.refreshWithCounts(redNums, blueNums, numberMatrix, 1);
								fragment.setMissVisible(showMiss);
							} else if (type.getName().equals("胆拖")) {
								if (adapter.getCount() == 0 || !(adapter.getItem(danTuoPos) instanceof NumberSelectionDanTuoFragment)) {
									continue;
								}
								NumsSelectionBaseClass fragment1 = (NumsSelectionBaseClass) adapter.getItem(danTuoPos);
								fragment1.refreshWithCounts(redNums, blueNums, numberMatrix, 2);
								fragment1.setMissVisible(showMiss);
							}
						}
					}
				}
				break;
			}
			case 2: {
				// The same list is given to every page before each page displays it.
				ArrayList latestResults = (ArrayList) object; //近期开奖中的期数和号码
				if (adapter != null) {
					for (int i = 0; i < adapter.getCount(); i++) {
						NumsSelectionBaseClass fragment = (NumsSelectionBaseClass) adapter.getItem(i);
						fragment.latestResults = latestResults;
						fragment.showLatestResults();
					}
				}
				break;
			}
			default:
				break;
		}
	}



	/**
	 * lotteryKey must be non-null; the trend menu item is shown only when lotteryKey equals the
	 * code of some entry in LotteryConstants.lotteryTypes.
	 */
	protected void updateTrendVisibility(){
		// True only if trend available.
		boolean showTrend = false;
		for(int i = 0; i < LotteryConstants.lotteryTypes.length; i ++){
			if(lotteryKey.equals(
					TrendUtil.getLotteryCode(LotteryConstants.lotteryTypes[i]))){
				showTrend = true;
				break;
			}
		}
		if (menu != null) {
			TextView trend = (TextView)menu.findView(R.id.goto_trend);
			if(showTrend){
				trend.setVisibility(View.VISIBLE);
			} else {
				trend.setVisibility(View.GONE);
			}
		}
	}

	//利用lotteryName和playTypeId来请求网络（启动网络数据）
	protected void requestData(String lotteryName, String playTypeId) {
		// The first argument is the tag that onSuccess switches on; each case reads only its own
		// result, so no ordering among the three responses is needed.
		MasterRankApi.getInstance().loadNextIssue(0, lotteryName, this);
		MasterRankApi.getInstance().loadMiss(1, lotteryName, playTypeId, this);   //彩种详细（基本信息）
		// Recent results use the config mapped to lotteryName and ask for 10 entries.
		MasterRankApi.getInstance().loadRecentLotteryResults(2, this,LotteryConfigManager.lotteryConfigs.get(lotteryName), 10, true);   //快速查询
	}

	/**
	 * Configures a page from this fragment's state and arguments before adding it to the list; the
	 * lottery name and numbers are set only when flag is non-empty, and absent arguments give
	 * false and an empty string.
	 */
	private void addPage(NumsSelectionBaseClass fragment, SelectionNums.SelectionType type) {
		//在SetupPages()中调用addPage方法添加到可滑动的页面列表中
		fragment.setSelectionData(type,lotteryCategory,numsText,mode);
		if (flag!=null&&!flag.equals("")){
			fragment.setLotteryName(flag);
			fragment.setLotteryConfig(selectedNumbers);
		}
		if( getArguments() != null ){
			fragment.pendingRefresh = getArguments().getBoolean("ComFromLotteryNote");
			fragment.fallbackText = getArguments().getString("FixIssue", "");
		}
		pages.add(fragment);
	}

	public void showTipDialog(String prompt){
		final CommonDialog dialog;
		dialog = CommonDialog.displayDialog(getActivity(),"温馨提醒",prompt,"确定",true);

		// The OK button is replaced with one that only dismisses the dialog.
		dialog.setOkButton("确定",0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.showSplit();
	}


	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
		super.handleActivityResult(requestCode, resultCode, intent);
		// Request code 100 is forwarded to every machine page; other codes are handled only by the
		// base class.
		if(requestCode == 100){
			for(int j =0 ;j<pages.size(); j++){
				if(pages.get(j) instanceof NumberSelectionMachineFragment)
					((NumberSelectionMachineFragment)pages.get(j)).handleResult(requestCode,resultCode,intent);
			}
		}
	}

}
