/*
 * Shows Quanguo records fetched through GaopinDataHandler in a ListView backed by QuanguoAdapter.
 * A list saved in the instance state is restored in onCreate and bound directly in onCreateView.
 * Otherwise requestData runs and a cancelable progress dialog shows until a result arrives. Load
 * callbacks become Messages for mHandler, which closes the dialog and, on success with a non-null
 * list, replaces mArrayList and refreshes the adapter. The current list is saved under "quanguo"
 * for recreation.
 */
package com.pelmebex.doubleball.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmebex.doubleball.R;
import com.pelmebex.doubleball.adapter.QuanguoAdapter;
import com.pelmebex.doubleball.datahandler.GaopinDataHandler;
import com.pelmebex.doubleball.datahandler.IDataHandler;
import com.pelmebex.doubleball.domain.Quanguo;

import java.util.ArrayList;

public class GaopinFragment extends Fragment implements AdapterView.OnItemClickListener{

	private ListView mListView;
	private QuanguoAdapter mAdapter;
	private ArrayList<Quanguo> mArrayList;
	private ProgressDialog mProgressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mArrayList = new ArrayList<Quanguo>();
		if(null!=savedInstanceState){
			// A missing key yields null here; onCreateView handles null and empty alike by
			// starting a fetch.
			mArrayList = savedInstanceState.getParcelableArrayList("quanguo");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.quanguo_page, null);
		mListView = (ListView) view.findViewById(R.id.quanguoListView);
		mAdapter = new QuanguoAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(this);
		// A restored but empty list is treated as no data, so the request is made again.
		if(null == mArrayList || mArrayList.size() == 0){
			requestData();
			mProgressDialog = ProgressDialog.show(getActivity(), "", "正在获取数据...");
			mProgressDialog.setCancelable(true);
		}else{
			mAdapter.setData(mArrayList);
			mAdapter.notifyDataSetChanged();
		}
		return view;
	}
	
	
	/**
	 * Code 1 means success with the list in obj and code 2 means failure. Both close the dialog,
	 * but only code 1 can change the list.
	 */
	private Handler mHandler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Null once onDestroyView has run, and possibly no longer showing if the user
				// cancelled it.
				if(null!=mProgressDialog&&mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				// With no payload the old list stays on screen.
				if(null!=msg.obj){
					mArrayList = (ArrayList<Quanguo>) msg.obj;
					mAdapter.setData(mArrayList);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				//停止刷新
				if(null!=mProgressDialog&&mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				break;
			}
		}
	};
	
	private void requestData(){
		GaopinDataHandler.getInstance().publishTask(getActivity(), new IDataHandler() {
			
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	}
	
	@Override
	public void onDestroyView() {
		if(null!=mProgressDialog&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		// With the field null, a message that arrives late skips the dismiss instead of acting on
		// a dialog whose view is gone.
		mProgressDialog = null;
		super.onDestroyView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written even when the list is null or empty; on restore either case leads to a new
		// request.
		outState.putParcelableArrayList("quanguo", mArrayList);

	}
}
