/*
 * Shows the draw result and prize table of one lottery, chosen by the "lottery_key" argument, and
 * lets the user look up another issue. onCreateView inflates the layout, initViews reads the key
 * and opens a progress dialog, and loadCacheResult either passes the cached latest result straight
 * to onSuccess or closes the dialog. A lookup goes through queryIssue to MasterRankApi with this
 * fragment as listener. onSuccess or onError then switches the result views, and onSuccess fills
 * the winner table through showWinners, createRow and createCell.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedOnlyLotteryResult;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.LotteryResultView2;

import java.text.DecimalFormat;

public class LotteryDetailQueryFragment extends FragmentBase implements View.OnClickListener, ResponseListener {

	/**
	 * Read from the arguments in initViews. It selects both the cached item in
	 * LotteryConfigManager.lotteryItems and the config passed with each issue query.
	 */
	private String lotteryKey = null;
	/**
	 * Only assigned from the cache in loadCacheResult; fetched results go to onSuccess without
	 * being stored here.
	 */
	private LotteryResult lotteryResult;

	/**
	 * Groups thousands with no decimals, e.g. 1234567 becomes "1,234,567".
	 */
	private DecimalFormat moneyFormat = new DecimalFormat("#,###");

	private View  rootView;

	private EditText issueInput;
	private TextView submitButton;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		rootView = inflater.inflate(R.layout.fragment_lottery_query_detail, container, false);

		initViews(rootView);

		// Must run after initViews, which assigns the issueInput and submitButton fields this
		// method uses.
		loadCacheResult();

		return rootView;
	}

	/**
	 * Clears and refills the winner table. When there are no winner details the table is only
	 * emptied: neither its visibility nor noResultLayout changes, so the previous state stays.
	 */
	private void showWinners(LinearLayout layout, View noResultLayout, LotteryResult lotteryResult) {
		Context context = getActivity();

		// 清空
		layout.removeAllViews();
		// 添加新数据
		if (lotteryResult.winnerDetails != null && lotteryResult.winnerDetails.size() > 0) {
			CommonUtils.setVisibilityAll(View.VISIBLE, layout);

			// Header row; each later row takes a winner's name, count and money text as given.
			layout.addView(createRow(context, "奖级", "注数", "金额", false));

			// winner
			for (int j = 0; j < lotteryResult.winnerDetails.size(); ++j) {
				LotteryResult.WinnerDetail winner = lotteryResult.winnerDetails.get(j);
				layout.addView(createRow(context, winner.name, String.valueOf(winner.count), winner.money, false));
			}
			// calc
			if (!TextUtils.isEmpty(lotteryResult.drawCode)) {
				// The sales row shows drawCode and the next row shows drawDate, both through
				// formatMoney, so each must be a whole-number string.
				layout.addView(createRow(context, "销售额", formatMoney(lotteryResult.drawCode) + " 元", null, false));
			}
			if (!TextUtils.isEmpty(lotteryResult.drawDate)) {
				// Only this row passes isLast and so gets the table's bottom margin; with an empty
				// drawDate no row gets it.
				layout.addView(createRow(context, getString(R.string.jiang_chi), formatMoney(lotteryResult.drawDate) + " 元", null, true));
			}
			CommonUtils.setVisibilityAll(View.GONE, noResultLayout);
		}

	}

	private void initViews(View rootView) {
		// getArguments() must be non-null here; the key feeds the title and every later lookup.
		lotteryKey = getArguments().getString("lottery_key");

		String lotteryName = TrendUtil.getLotteryName(lotteryKey);
		setupTitleBarWithText(rootView, lotteryName + "开奖详情");
		issueInput = (EditText) rootView.findViewById(R.id.lottery_quest_detail_issue_et);
		submitButton = (TextView) rootView.findViewById(R.id.lottery_quest_detail_submit_query_btn);
		// The dialog stays open until onSuccess, onError or the no-cache branch of loadCacheResult
		// closes it.
		this.showProgressDialog2();
	}

	private void loadCacheResult() {
		// Each check guards the next lookup: the map, the entry or its latestResult may be null,
		// and any null falls through to closing the dialog.
		if(LotteryConfigManager.lotteryItems != null
				&& LotteryConfigManager.lotteryItems.get(lotteryKey) != null
				&& LotteryConfigManager.lotteryItems.get(lotteryKey).latestResult != null) {
			lotteryResult = LotteryConfigManager.lotteryItems.get(lotteryKey).latestResult;
			issueInput.setHint("请输入您要查询的期号，如" + lotteryResult.issue + "。");
            // Reuses the network success path with request code 0, the same code queryIssue sends,
            // so cached and fetched results render the same way.
            this.onSuccess(0, lotteryResult, null);
		} else {
			this.hideProgressDialog2();
		}
		// Registered in both branches, so lookups work with or without a cached result.
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.lottery_quest_detail_submit_query_btn) {
			queryIssue();
		}
	}

	@Override
	public boolean onError(int requestCode, Object errorCode, Object msg) {
        // Hides every result view and the winner table, shows the no-detail layout, and titles the
        // page with the issue the user typed.
        this.hideProgressDialog2();
        CommonUtils.setVisibilityAll(View.GONE, rootView.findViewById(R.id.winner_detail));
		CommonUtils.setVisibilityAll(View.VISIBLE, rootView.findViewById(R.id.no_detail_layout));
		CommonUtils.setVisibilityAll(View.GONE, rootView.findViewById(R.id.time));
		CommonUtils.setVisibilityAll(View.GONE, rootView.findViewById(R.id.lottery_result));
		CommonUtils.setVisibilityAll(View.GONE, rootView.findViewById(R.id.lottery_view));
		CommonUtils.setVisibilityAll(View.GONE, rootView.findViewById(R.id.extra_lottery_view));

		TextView issue = (TextView) rootView.findViewById(R.id.issue);
		issue.setText(Html.fromHtml(issueInput.getText().toString() + "<font color=\"black\">期开奖结果</font>"));
		return true;
	}


	@Override
	public void onSuccess(int requestCode, Object obj, Object ext) {
		LotteryResult results = (LotteryResult) obj;
        this.hideProgressDialog2();
		// A null result or one without an issue opens an error dialog instead, and the views keep
		// their previous content.
		if(results != null && !TextUtils.isEmpty(results.issue)) {
			if(rootView == null) {
				return;
			}
			TextView issue = (TextView) rootView.findViewById(R.id.issue);
			issue.setText(Html.fromHtml(results.issue + "<font color=\"black\">期开奖结果</font>"));
			CommonUtils.setVisibilityAll(View.VISIBLE, rootView.findViewById(R.id.time));
			String openTime = DateUtils.formatMonthDay(results.startTime) + "开奖  " + DateUtils.formatWeekdayChinese(results.startTime);
			CommonUtils.setTextById(rootView, R.id.time, openTime);
			// Needs results.config to be non-null. fucai3d uses lottery_view plus an optional
			// second ball row; all other lotteries use lottery_result alone.
			if("fucai3d".equals(results.config.key)) {
				CommonUtils.setVisibilityAll(View.VISIBLE, rootView.findViewById(R.id.lottery_result_f3d));
				CommonUtils.setVisibilityAll(View.VISIBLE, rootView.findViewById(R.id.lottery_view));
				LotteryResultView2 lotteryResultView = (LotteryResultView2) rootView.findViewById(R.id.lottery_view);
				lotteryResultView.setLotteryResult(results);

				if(TextUtils.isEmpty(results.remark)){
					CommonUtils.setVisibilityAll(View.GONE, rootView.findViewById(R.id.shiji_container));
				}else {
					RedOnlyLotteryResult failed = new RedOnlyLotteryResult();
					// The remark is a comma list shown as red-only balls, e.g. "1,2,3" gives the
					// balls "1", "2" and "3".
					failed.redBalls = results.remark.split(",");
					CommonUtils.setVisibilityAll(View.VISIBLE, rootView.findViewById(R.id.extra_lottery_view));
					LotteryResultView2 shijiView = (LotteryResultView2) rootView.findViewById(R.id.extra_lottery_view);
					shijiView.setLotteryResult(failed);
				}
			} else {
				CommonUtils.setVisibilityAll(View.VISIBLE, rootView.findViewById(R.id.lottery_result));
				LotteryResultView2 lotteryResultView = (LotteryResultView2) rootView.findViewById(R.id.lottery_result);
				lotteryResultView.setLotteryResult(results);
			}
            LinearLayout winnerView = (LinearLayout) rootView.findViewById(R.id.winner_detail);
            View noResultLayout = rootView.findViewById(R.id.no_detail_layout);
			showWinners(winnerView, noResultLayout, results);

		} else {

			CommonDialog.displayDialog(getActivity(), "出错了", "对不起，暂无数据，请稍后再试。", "确定", true);
		}

	}

	public void queryIssue() {
		// Requires more than four characters, so "1234" shows the toast while "12345" is sent; the
		// content is not checked to be numeric.
		if (!TextUtils.isEmpty(issueInput.getText().toString()) && issueInput.getText().toString().length() > 4) {
			if (getActivity() != null) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Nothing may hold the focus (e.g. the key board already closed): fall back to the input field.
				android.view.View focus = getActivity().getCurrentFocus();
				imm.hideSoftInputFromWindow((focus != null ? focus : issueInput).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// The issue goes to the API as typed, and the reply reaches onSuccess or onError with
			// request code 0. No progress dialog is opened for this request.
			MasterRankApi.getInstance().loadLotteryDetailForIssue(0, this, LotteryConfigManager.lotteryConfigs.get(lotteryKey), String.valueOf(issueInput.getText().toString()));
		} else {
			CommonUtils.showToast("请输入正确的期号", getActivity());
		}
	}

	private String formatMoney(String value) {
		// Long.valueOf throws NumberFormatException for text that is not a whole number, such as
		// an empty or decimal amount; the callers skip empty strings.
		return moneyFormat.format(Long.valueOf(value));
	}

	/**
	 * Row container that gives every cell the height of the tallest one, so wrapped and
	 * single-line cells line up.
	 */
	private static class LinearLayoutWithSameChildrenHeight extends LinearLayout {

		public LinearLayoutWithSameChildrenHeight(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			final int count = getChildCount();
			int max = 0;
			int min = -Integer.MAX_VALUE;
			for (int i = 0; i < count; i++) {
				final View v = getChildAt(i);
				final int measuredHeight = v.getMeasuredHeight();
				max = Math.max(measuredHeight, max);
				min = Math.min(measuredHeight, min);
			}

			// 如果所有的高度一样, 就不用重新计算了。
			if (max == min) {
				return;
			}

			// Second pass measures each child again at its first-pass width and the maximum
			// height, both EXACTLY. For example, cells measured at 90, 140 and 90 px all become
			// 140.
			final int spec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
			for (int i = 0; i < count; i++) {
				final View v = getChildAt(i);
				final int measuredWidth = v.getMeasuredWidth();
				final int widthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
				v.measure(widthSpec, spec);
			}
		}
	}

	private LinearLayout createRow(Context context, String key, String value1, String value2, boolean isLast) {
		LinearLayout row;
		// With two values, the value cells split 5:5; with value2 null, the single value cell
		// takes weight 10. The key cell always has weight 3, so rows split 3:5:5 or 3:10.
		float weight1 = 5;
		float weight2 = 5;
		if (value2 == null) {
			weight1 = 10;
			weight2 = 0;
		}
		row = new LinearLayoutWithSameChildrenHeight(context);
		// key
		int[] margins = { 1, 1, 0, isLast ? 1 : 0 };
		CommonUtils.adjustBorders(margins);
		row.addView(createCell(context, key, 3, margins));
		if (value2 != null) {
			// cell2
			margins = new int[] { 1, 1, 0, isLast ? 1 : 0 };
			CommonUtils.adjustBorders(margins);
			row.addView(createCell(context, value1, weight1, margins));
			// cell3
			margins = new int[] { 1, 1, 1, isLast ? 1 : 0 };
			CommonUtils.adjustBorders(margins);
			row.addView(createCell(context, value2, weight2, margins));
		} else {
			// cell2
			margins = new int[] { 1, 1, 1, isLast ? 1 : 0 };
			CommonUtils.adjustBorders(margins);
			row.addView(createCell(context, value1, weight1, margins));
		}
		return row;
	}

	private TextView createCell(Context context, String text, float weight, int[] margins) {
		// A width of 0 with a weight lets LinearLayout divide the row by weight alone, whatever
		// the text length.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = margins[0];
		layoutParams.topMargin = margins[1];
		layoutParams.rightMargin = margins[2];
		layoutParams.bottomMargin = margins[3];
		layoutParams.weight = weight;

		final TextView summ = new TextView(context);
		summ.setGravity(Gravity.CENTER);
		summ.setTextColor(Color.BLACK);
		summ.setText(text);
		summ.setBackgroundColor(Color.WHITE);
		summ.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		summ.setLayoutParams(layoutParams);
		summ.setPadding(8, 30, 8, 30);
		// Set after setLayoutParams, but it changes the same params object, so it still applies at
		// the next layout.
		layoutParams.gravity = Gravity.CENTER;
		return summ;
	}


}
