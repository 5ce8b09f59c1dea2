/*
 * Lists history entries fetched through SSQHistoryDataHandler, and any tap opens
 * CaipiaoHistoryActivity. requestData's callbacks post message 1 (success, list in obj) or message
 * 2 (failure) to mHandler, which dismisses the progress dialog and, on success, gives the list to
 * the adapter. The list is stored in onSaveInstanceState under "ssq_history" and restored in
 * onCreate, so recreation with a non-empty list shows it without fetching again.
 */
package com.pelmebex.doubleball.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmebex.doubleball.CaipiaoHistoryActivity;
import com.pelmebex.doubleball.R;
import com.pelmebex.doubleball.adapter.SSQHistoryAdapter;
import com.pelmebex.doubleball.datahandler.IDataHandler;
import com.pelmebex.doubleball.datahandler.SSQHistoryDataHandler;
import com.pelmebex.doubleball.domain.SSQ_History;

import java.util.ArrayList;

/**
 * 列出了中奖信息
 */
public class SSQHistoryFragment extends Fragment implements AdapterView.OnItemClickListener{

	private ListView mListView ;
	private SSQHistoryAdapter mAdapter ;
	/**
	 * Shared by the adapter and the handler. It is null after a restore that lacks the key, and
	 * onCreateView then fetches as it does for an empty list.
	 */
	private ArrayList<SSQ_History> mArrayList ;
	private ProgressDialog mProgressDialog ;
	
	/**
	 * Both outcomes close the dialog. Only a success with a non-null obj replaces the list, so a
	 * failure leaves the screen as it was.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss() ;
				}
				if (msg.obj != null) {
					mArrayList = (ArrayList<SSQ_History>) msg.obj ;
					mAdapter.setData(mArrayList) ;
					mAdapter.notifyDataSetChanged() ;
				}
				break;
			case 2:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss() ;
				}
				break;
				
				default:
					break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mArrayList = new ArrayList<SSQ_History>() ;
		if (null != savedInstanceState) {
			mArrayList = savedInstanceState.getParcelableArrayList("ssq_history") ;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ssq_history, null) ;
		
		mListView = (ListView) view.findViewById(R.id.historyListView) ;
		mAdapter = new SSQHistoryAdapter(getActivity()) ;
		mListView.setAdapter(mAdapter) ;
		mListView.setOnItemClickListener(this) ;
		
		
		// The dialog is shown only while a fetch is pending; a restored list goes straight to the
		// adapter.
		if (mArrayList == null || mArrayList.size() == 0) {
			requestData() ;
			
			mProgressDialog = ProgressDialog.show(getActivity(), "", "正在获取数据...") ;
			// Being cancelable, the dialog may already be closed when a result arrives, hence the
			// isShowing checks.
			mProgressDialog.setCancelable(true) ;
		}else{
			
			mAdapter.setData(mArrayList) ;
			mAdapter.notifyDataSetChanged() ;
		}
		
		return view;
	}
	private void requestData(){
		SSQHistoryDataHandler.getInstance().publishTask(getActivity(), new IDataHandler() {
			
			@Override
			public void loadSuccess(Object data) {
				Message msg = new Message() ;
				msg.what = 1 ;
				msg.obj = data ;
				mHandler.sendMessage(msg) ;
			}
			
			@Override
			public void loadFail(Object data) {
				Message msg = new Message() ;
				msg.what = 2 ;
				msg.obj = data ;
				mHandler.sendMessage(msg) ;
			}
		}) ;
	}
	
	@Override
	public void onDestroyView() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss() ;
		}
		// Dropping the reference lets a message arriving after the view is destroyed skip the
		// dismiss step.
		mProgressDialog = null ;
		super.onDestroyView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current list under the same key onCreate reads.
		outState.putParcelableArrayList("ssq_history", mArrayList) ;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), CaipiaoHistoryActivity.class) ;
		// Every row opens the history for the fixed game "双色球", whatever position was tapped.
		intent.putExtra("caizhong", "双色球") ;
		getActivity().startActivity(intent) ;
	}
	
}
