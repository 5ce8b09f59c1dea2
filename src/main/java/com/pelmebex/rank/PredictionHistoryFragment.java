/*
 * Shows one master's recent hit-or-miss record for a lottery as a table with one tab per category
 * group, and leads from it to the paid prediction numbers. Selecting a tab stores the group's
 * comma-joined item names in selectedCategory and requests recent results (task 2), which
 * onSuccess hands to renderScoreTable. Tapping a result cell requests that issue and item (task 1)
 * and shows the draw, hits and predictions in a dialog. The status button requests the current
 * predictions (task 3): with hasMore set it opens PredictionNumsFragment, otherwise the pay page,
 * whose RESULT_OK in handleActivityResult also opens PredictionNumsFragment.
 */
package com.pelmebex.rank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.fragment.PayFragment;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.SegmentLayout;
import com.pelmebex.rank.dom.FeedPage;
import com.pelmebex.rank.dom.PredictionDetailResult;
import com.pelmebex.rank.dom.PredictionEntry;
import com.pelmebex.rank.dom.PredictionRow;
import com.pelmebex.rank.dom.RankBadge;
import mango.common.navigation.MultiTabActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class PredictionHistoryFragment extends PredictionBaseFragment implements SegmentLayout.SegmentSelectionListener  {

	private LinearLayout scoreContainer;
	private SegmentLayout categorySegment;
	/**
	 * Comma-joined item names of the selected tab; empty until a tab is selected, and
	 * renderScoreTable draws nothing while it is empty.
	 */
	private volatile String selectedCategory = "";
	/**
	 * Holds the item name of the last result cell built, taken from selectedCategory, not an issue
	 * number.
	 */
	private volatile String selectedIssue = "";

    /**
     * Adds one segment per category in LotteryCatalog's sorted order, then selects the index
     * LotteryCatalog gives for userSessionId, so that index must refer to the same ordering.
     */
    private void initCategoryTabs() {
    	 for (RankBadge cat : LotteryCatalog.getSortedCategories(predictionId)) {
    		 categorySegment.addSegment(this.getActivity(), cat.label);
    	 }

    	 categorySegment.setSelectSome(LotteryCatalog.getCategoryIndex(predictionId, userSessionId));
    }
    
    /**
     * Lays out a header pass (i = -1) and then one row per entry, each with an issue column plus
     * one column per cell of the first entry; 2 entries of 3 cells give 3 rows of 4 cells. Column
     * headers come from the names in selectedCategory, so it needs at least as many names as
     * cells, and every row needs as many cells as the first.
     */
    private void renderScoreTable(ArrayList<PredictionRow> extras) {
    	// Returns before removeAllViews, so on empty data or no selected tab the previous table
    	// stays on screen.
    	if (extras == null || extras.size() <= 0 || TextUtils.isEmpty(selectedCategory)) {
    		return;
    	}
       scoreContainer.removeAllViews();
        
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        
   	 for(int i = -1; i < extras.size() ; i ++ ) {
        	LinearLayout categoryRow = (LinearLayout)inflater.inflate(R.layout.predication_category_row, scoreContainer, false);
    		
    		// create cells
    		PredictionRow row = null;
    		// The header row gets an empty row object only to fill the variable; header cells
    		// never read row.cells.
    		if ( i <= -1  ) {
    			row = new PredictionRow();
    			row.cells = new ArrayList<String[]>(extras.get(0).cells.size());
    		} else {
    			row = extras.get(i);
    		}
    		
        	
        	for(int j =0 ; j <  extras.get(0).cells.size() + 1; j++)
        	{
        		LinearLayout cellLayout = (LinearLayout)inflater.inflate(R.layout.cell_item,categoryRow, false);
        		TextView text = (TextView)cellLayout.findViewById(R.id.content);
        		
        		if ( j <= 0 || i <= -1 ) {   // header row and issue column background color
        			cellLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
        		}
        		
        		if ( i <= -1 ) {
        			if ( j <= 0 ) {
        				text.setText("开奖期号");
        			} else {
        				text.setText(LotteryCatalog.getItem(predictionId, selectedCategory.split(",")[j - 1]).nickname);
        			}
        		} else {
        			if ( j <= 0 ) {
        				text.setText(row.title + "期"); // issue
        			} else {
        				
        				// Each cell is a two-element array: index 0 equal to "1" marks a hit (red
        				// bold text, right flag) and anything else a miss (orange text, wrong
        				// flag); index 1 is the text shown.
        				if ( row.cells.get(j - 1)[0].equals("1")) {
        					text.setTextColor(Color.parseColor("#ee3301"));
        					text.getPaint().setFakeBoldText(true);
        					text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flag_right, 0, 0, 0);
        				} else {
        					text.setTextColor(Color.parseColor("#f38135"));
        					text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flag_wrong, 0, 0, 0);
        				}
        				
        				text.setText(row.cells.get(j - 1)[1]);
        				
        				// Issue and item name are copied into finals per cell so each click
        				// listener requests its own issue and item, not values overwritten by
        				// later loop passes.
        				final String issue = row.title;
                        selectedIssue = selectedCategory.split(",")[j -1];
        				final String number = selectedIssue;
        				text.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								purchaseNums(issue, number);
								
							}
        					
        				});
        			}
        		}
        		
        		categoryRow.addView(cellLayout);
        		
        		
        	}
        	
        	scoreContainer.addView(categoryRow);
        }   
        

    }
   
   
   /**
    * Relies on loadConfig filling rankMap for predictionId before it returns; otherwise nothing is
    * requested.
    */
   void loadPredictionNums() {
	   showProgressDialog2();
	   if (LotteryConfigManager.rankMap.get(predictionId) == null) {
			LotteryConfigManager.loadConfig(getActivity());
	   }
	   if (LotteryConfigManager.rankMap.get(predictionId) == null) {
			hideProgressDialog2();
			return;
	   }
	   // Task id 3 routes the reply to the case 3 branch of onSuccess, which chooses between the
	   // numbers page and the pay page.
	   MasterRankApi.getInstance().loadMasterPredictions(3, this, LotteryConfigManager.rankMap.get(predictionId).items, predictionId, masterId, issueNo);
   }
    

	@Override
	public void onSegmentSelected(final int position) {
		showProgressDialog2();
		// Each tab switch replaces selectedCategory and requests the latest 10 results for those
		// items with task id 2; the progress dialog is hidden when that reply has been rendered.
		selectedCategory = LotteryCatalog.joinItemNames(predictionId, position);
		MasterRankApi.getInstance().loadRecentResult(2, this, predictionId, masterId, 10, selectedCategory);
		
	}
	

	@Override
	public void onClick(View view) {		
		// Only the status button is handled; when isReady is false a toast says this issue's
		// numbers have not been uploaded.
		if ( view.getId() == R.id.opt_btn ) {
			if ( isReady ) {
				loadPredictionNums();
			} else {
				CommonUtils.showToast("未上传本期预测号码", this.getActivity());
			}
			return ;
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		rootView = inflater.inflate(R.layout.fragment_prediction_history, container, false);
		this.setupTitleBarWithText(rootView, TrendUtil.getLotteryName(predictionId)+" - 大师预测总战绩");
		
		TextView rightView = (TextView) rootView.findViewById(R.id.set_btn);
		rightView.setBackgroundResource(R.drawable.btn_title_bg);
		rightView.setText(" 关注 ");
		rightView.setOnClickListener(this);
		// The follow button is wired to this listener but kept invisible, and onClick does nothing
		// for its id.
		rightView.setVisibility(View.INVISIBLE);
		
		bindUserInfo();
		
		statusText = (TextView)rootView.findViewById(R.id.opt_btn);
		statusText.setOnClickListener(this);
		
		LinearLayout scoreAllContainer = (LinearLayout)rootView.findViewById(R.id.categrory_score_all_layout);
		scoreContainer = (LinearLayout)rootView.findViewById(R.id.categrory_score_latest_layout);
		
		categorySegment = (SegmentLayout)rootView.findViewById(R.id.category_type_layout);
		categorySegment.setSegmentSelectionListener(this);
	
		// initialize category
		initCategoryTabs();
		// Closed by one of the hideProgressDialog2 calls in onSuccess once a reply arrives.
		showProgressDialog2();
		
		return rootView;
	}
	
	@Override
	public void onSuccess(final int taskId, final Object result, final Object context)
			throws Exception {
		super.onSuccess(taskId, result, context);
		

		switch(taskId) {
		case 2:
            
        	detailHelper = (PredictionDetailResult)result;
			
			renderScoreTable(detailHelper.extras);
			
            this.bindIssueInfo();
			
            hideProgressDialog2();
            break;
		case 1: {
			hideProgressDialog2();
        	// Any exception while building the dialog is printed and swallowed, so a malformed
        	// reply just shows no dialog; the progress dialog is already hidden at that point.
        	try {
        		final PredictionEntry ret = (PredictionEntry)result;
        		String message = buildResultMessage(ret);
        		
        		String category = LotteryCatalog.getItem(predictionId, ret.master.masterId).nickname;
        		
        		String title = category + " - 第" + ret.name + "期";
        		
        		final CommonDialog confirmDialog = CommonDialog.displayDialog(this.getActivity(), title, message, "确定", true);
        		confirmDialog.setMainHtml(message, 0);
        		confirmDialog.showOkOnly();
        	}
        	catch(Exception ext) {
        		ext.printStackTrace();
        	}
			break;
		}
		case 3:
			hideProgressDialog2();
			FeedPage feeds = (FeedPage)result;
			// Set hasMore opens the numbers page directly; unset sends the user to pay, with a
			// description naming the master and the issue.
			if ( feeds.hasMore) {
				launch(PredictionNumsFragment.class, this.getActivity(), predictionId, issueNo, masterId, isFree, isReady,  userName, ""+viewCount, iconUrl, userSessionId, "");
			} else {
				String desc = "" +
				        "查看【"+this.userName + "】 第" + this.issueNo + " 期全部11个类别的预测号码。";
			    this.openPayPage("rank", "查看预测号码", desc);
			}
			 
			break;
		}
		
	}
	



	/**
	 * 请求某期某类别的预测号码
	 */
	private void purchaseNums(final String issue, final String category2) {
		// Task id 1 makes onSuccess show the result dialog for this issue and item.
		MasterRankApi.getInstance().requestPurchase(1, this, this.predictionId, masterId, issue, category2);
		showProgressDialog2();
	}
	
	
	/**
	 * 生成开奖、命中与预测号码的提示内容
	 */
	private String buildResultMessage(final PredictionEntry feed) {
		// Produces HTML for CommonDialog.setMainHtml: the draw rendered by LotteryResult.toHtml,
		// then hits and predictions, separated by empty paragraphs; empty hit or prediction
		// strings are replaced by placeholder text.
		StringBuilder builder = new StringBuilder();
		
		String systemPrediction = ((TextUtils.isEmpty(feed.numbers)) ? "(无)" : feed.numbers);
		String predictions[] = systemPrediction.split(",");
		
		String hits = (TextUtils.isEmpty(feed.hitNumbers) ? "(未命中)" : feed.hitNumbers);
		String spilts[] = hits.split(",");
		
		String kj = LotteryResult.toHtml(LotteryResult.createResult(predictionId, feed.name, feed.summary), false);
		
		
		builder.append("开奖:").append(kj).append("<p></p>")
		.append("命中: " + hits).append("<p></p>")
		.append( "预测: " + systemPrediction)
		;
		return builder.toString();
	}
	
	

	@Override
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		 // 支付页返回成功后打开预测号码
		 if ( resultCode == Activity.RESULT_OK ) { 
			 // Any OK result opens the numbers page without checking the request code; other
			 // results leave the user on this page.
			 launch(PredictionNumsFragment.class, this.getActivity(), predictionId, issueNo, masterId, isFree, isReady,  userName, ""+viewCount, iconUrl, userSessionId, "");
		 }
		
		
	}

	
	/**
	 * Packs master, lottery, issue and userSessionId (sent as category_id) into a map passed as
	 * the serializable "data" extra alongside title and "des", then starts PayFragment with
	 * request code 0; its outcome comes back through handleActivityResult.
	 */
	protected void openPayPage(String business, String title, String desc) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("master_id", masterId);
		data.put("lottery_key", predictionId);
		data.put("issue", issueNo);
		data.put("category_id",  userSessionId);
		data.put("business", "rank");
		
		final Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("des", desc);
		params.putSerializable("data", data);
		
		
		MultiTabActivity.startFragmentForResult(getActivity(), 0, PayFragment.class,params);
	}
}
