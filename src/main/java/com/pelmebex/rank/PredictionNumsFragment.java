/*
 * Lists a master's predicted numbers for the current issue. onCreateView builds the title, the
 * issue heading and the list, then calls requestNums, which makes sure the lottery config is
 * loaded and requests the predictions with task 3. onSuccess fills the adapter from that reply,
 * and the status button opens PredictionHistoryFragment with the same master and issue arguments.
 */
package com.pelmebex.rank;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.rank.dom.FeedPage;

/**
 * 预测号码
 *
 */
public class PredictionNumsFragment extends PredictionBaseFragment {
    private PredictionAdapter numsAdapter = null;

    private FeedPage numsResponse = null;
    

    /**
     * Posts the request to a Handler after delay milliseconds (0 from onCreateView), so it runs
     * after the current message finishes. If the config still lacks predictionId after loading, it
     * hides the dialog and requests nothing.
     */
    protected void requestNums(final int taskId, int delay) {
        showProgressDialog2();
        new Handler().postDelayed(new Runnable() {
            public void run() {
            	if (LotteryConfigManager.rankMap.get(predictionId) == null) {
            		LotteryConfigManager.loadConfig(getActivity());
            	}
            	if (LotteryConfigManager.rankMap.get(predictionId) == null) {
            		hideProgressDialog2();
            		return;
            	}
                MasterRankApi.getInstance().loadMasterPredictions(taskId, PredictionNumsFragment.this,
                        LotteryConfigManager.rankMap.get(predictionId).items, predictionId ,
                        masterId, issueNo);
            }
        }, delay);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.opt_btn) {

            	FragmentActivity activity = getActivity();

            	launch(PredictionHistoryFragment.class, activity, predictionId, issueNo, masterId, isFree, isReady,  userName, ""+viewCount, iconUrl, userSessionId, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	
        rootView = inflater.inflate(R.layout.fragment_prediction_nums, container, false);
        
		this.setupTitleBarWithText(rootView, "预测号码");
		TextView rightView = (TextView) rootView.findViewById(R.id.set_btn);
		rightView.setBackgroundResource(R.drawable.btn_title_bg);
		rightView.setText("分享");
		rightView.setOnClickListener(this);
		rightView.setVisibility(View.INVISIBLE);
		
	
        // With no config map at all, the host activity is closed and no view is returned.
        if (LotteryConfigManager.rankMap == null) {
        	this.getActivity().finish();
        	return null;
        }
        
        statusText = (TextView)rootView.findViewById(R.id.opt_btn);
        statusText.setText("查看总战绩");
		statusText.setOnClickListener(this);
        
        View issueView = rootView.findViewById(R.id.categrory_title);
        CommonUtils.setTextIfNotEmpty(issueView, issueNo + " 期预测号码");

        
        ListView numsList = (ListView) rootView.findViewById(R.id.list);
        numsAdapter = new PredictionAdapter();
        numsList.setAdapter(numsAdapter);
        // request data
		requestNums(3, 0);
        return rootView;
    }
    

	@Override
	public void onSuccess(final int taskId, final Object result, final Object context)
			throws Exception {
		super.onSuccess(taskId, result, context);
		switch(taskId) {
			case 3: {
			    hideProgressDialog2();
				numsResponse = (FeedPage)result;
				// Items are replaced only when hasMore is set; otherwise the list keeps its
				// current contents.
				if ( numsResponse.hasMore) {
					numsAdapter.replaceItems(numsResponse.items);
				}
			}
		}
	}
    
    
}
