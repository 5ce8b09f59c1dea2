/*
 * Shows a list of lottery games fetched through QuanguoDataHandler and opens a game's history when
 * a row is tapped. requestData's callbacks post message 1 (success, with the data in obj) or
 * message 2 (failure) to mHandler, which dismisses the progress dialog and, on success, hands the
 * list to the adapter. The list is saved in onSaveInstanceState under "quanguo" and read back in
 * onCreate, so a recreated fragment with a non-empty list skips the fetch.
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
import com.pelmebex.doubleball.adapter.QuanguoAdapter;
import com.pelmebex.doubleball.datahandler.IDataHandler;
import com.pelmebex.doubleball.datahandler.QuanguoDataHandler;
import com.pelmebex.doubleball.domain.Quanguo;

import java.util.ArrayList;

/**
 * 全国彩种选择页
 */
public class QuanguoFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView mListView ;
	private QuanguoAdapter mAdapter ;
	/**
	 * Backs both the adapter and onItemClick, so a tapped position indexes this list. It is null
	 * after a restore whose bundle lacks the key, which onCreateView treats like an empty list.
	 */
	private ArrayList<Quanguo> mArrayList ;
	private ProgressDialog mProgressDialog ;
	
	/**
	 * Turns the loader callbacks into messages, so the list and dialog updates run on this
	 * handler. Failure only dismisses the dialog, and a success with a null obj leaves the current
	 * list in place.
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
					mArrayList = (ArrayList<Quanguo>) msg.obj ;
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
		mArrayList = new ArrayList<Quanguo>() ;
		if (null != savedInstanceState) {
			mArrayList = savedInstanceState.getParcelableArrayList("quanguo") ;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.quanguo_page, null) ;
		
		mListView = (ListView) view.findViewById(R.id.quanguoListView) ;
		mAdapter = new QuanguoAdapter(getActivity()) ;
		mListView.setAdapter(mAdapter) ;
		mListView.setOnItemClickListener(this) ;
		
		// Fetches only when nothing usable was restored; otherwise the restored list is shown at
		// once without a dialog.
		if (mArrayList == null || mArrayList.size() == 0) {
			requestData() ;
			
			mProgressDialog = ProgressDialog.show(getActivity(), "", "正在获取数据...") ;
			// A cancelable dialog can be closed with back, which is why the handler checks
			// isShowing before dismissing.
			mProgressDialog.setCancelable(true) ;
		}else{
			
			mAdapter.setData(mArrayList) ;
			mAdapter.notifyDataSetChanged() ;
		}
		
		return view;
	}
	private void requestData(){
		QuanguoDataHandler.getInstance().publishTask(getActivity(), new IDataHandler() {
			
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
		// With the dialog nulled, a result that arrives after the view is gone skips the
		// dismissal, while mAdapter is still updated.
		mProgressDialog = null ;
		super.onDestroyView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes whatever list is current, empty or filled, under the key onCreate reads back.
		outState.putParcelableArrayList("quanguo", mArrayList) ;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), CaipiaoHistoryActivity.class) ;
		// Passes the tapped game's caizhong value to the history screen as the "caizhong" extra.
		intent.putExtra("caizhong", mArrayList.get(position).getCaizhong()) ;
		getActivity().startActivity(intent) ;
	}
	
}
