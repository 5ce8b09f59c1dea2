/*
 * Lists a lottery's past draws and opens the detail screen for a tapped draw. onCreate binds an
 * empty SSQHistoryAdapter, asks the history data handler for the draws and shows a progress
 * dialog. The callbacks post message 1 with the list, or 2 on failure, to mHandler, which
 * dismisses the dialog and on success stores the list in mArrayList and pushes it into the
 * adapter. onSaveInstanceState and onCreate pass the list through the bundle key "ssq_history",
 * and onItemClick reads mArrayList by position to build the detail intent.
 */
package com.pelmebex.doubleball;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.doubleball.adapter.SSQHistoryAdapter;
import com.pelmebex.doubleball.datahandler.CaizhongHistoryDataHandler;
import com.pelmebex.doubleball.datahandler.IDataHandler;
import com.pelmebex.doubleball.domain.SSQ_History;

import java.util.ArrayList;

public class CaipiaoHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    /** 返回按钮 */
    private Button mBackBtn;
    /** 彩种名头部标题 */
    private TextView mTitleTextView;
    /** 2色球开奖历史列表显示 */
    private ListView mListView;
    /**
     * Current draws. This list backs both the adapter and item clicks, so positions in the list
     * view must match indices here.
     */
    private ArrayList<SSQ_History> mArrayList;
    /** 数据加载进度条 */
    private ProgressDialog mProgressDialog;
    /** 彩种名称 */
    private String mCaizhong;
    
    /** 2色球开奖历史适配器 */
    private SSQHistoryAdapter mAdapter;
    
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (msg.obj != null) {
                    // The loaded list replaces whatever onCreate put here, including a list
                    // restored from the bundle.
                    mArrayList = (ArrayList<SSQ_History>) msg.obj;
                    mAdapter.setData(mArrayList);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                break;
            default:
                break;
            }
        }
        
    };
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caipiao_history);
        mListView = (ListView) findViewById(R.id.historyListView);
        
        mAdapter = new SSQHistoryAdapter(CaipiaoHistoryActivity.this);
        mListView.setAdapter(mAdapter);
        mCaizhong = getIntent().getStringExtra("caizhong");
        // This check runs before the bundle restore further down, so it sees the field as it
        // stands on entry to onCreate.
        if (mArrayList == null || mArrayList.size() == 0) {
        	requestData(mCaizhong);
        	mProgressDialog = ProgressDialog.show(this, "", "正在获取数据...");
        	mProgressDialog.setCancelable(true);
        } else {
        	mAdapter.setData(mArrayList);
        	mAdapter.notifyDataSetChanged();
        }
        mListView.setOnItemClickListener(this);
        // Starts from an empty list, then takes the saved list when the activity is being
        // recreated; the request made above may later replace it.
        mArrayList = new ArrayList<SSQ_History>();
        if (savedInstanceState != null) {
            mArrayList = savedInstanceState.getParcelableArrayList("ssq_history");
        }
        mBackBtn = (Button) findViewById(R.id.backBtn);
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mBackBtn.setOnClickListener(this);
        if (!TextUtils.isEmpty(mCaizhong)) {
            mTitleTextView.setText(mCaizhong);
        }
    }
    
    private void requestData(String caizhong) {
        CaizhongHistoryDataHandler.getInstance().publishTask(caizhong, this, new IDataHandler() {
            
            @Override
            public void loadSuccess(Object data) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
            
            @Override
            public void loadFail(Object data) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        super.onDestroy();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list under the key onCreate restores from, so a recreated screen gets its rows
        // back into mArrayList.
        outState.putParcelableArrayList("ssq_history", mArrayList);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backBtn:
            finish();
            break;
        default:
            break;
        }
        
    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    	// With no data there is nothing to open, so taps before loading finishes are ignored.
    	if (mArrayList == null || mArrayList.size() == 0) {
    		return;
    	}
    	SSQ_History ssq_History = mArrayList.get(position);
    	Intent intent = new Intent(this, CaipiaoDetailActivity.class);
    	intent.putExtra("caizhong", mCaizhong);
    	// The detail screen needs both the lottery name and the tapped draw's number, under the
    	// keys it reads, "caizhong" and "qihao".
    	intent.putExtra("qihao", ssq_History.getQihao());
    	startActivity(intent);
    	
    }
}
