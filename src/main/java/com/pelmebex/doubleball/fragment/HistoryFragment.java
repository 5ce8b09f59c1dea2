/*
 * Lists SSQ records stored behind SsqContract.contentUri, read through the ContentResolver into
 * mSSQList and shown with JixuanAdapter. The list is rebuilt from the provider in onCreateView and
 * again on each onResume. Rows can be removed one at a time with each item's delete button, or all
 * at once from an options menu entry after a confirmation dialog. Both paths delete in the
 * provider first and then update mSSQList and the adapter. Tapping a row turns its red and blue
 * numbers into a web address and opens it in WebviewActivity.
 */
package com.pelmebex.doubleball.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmebex.core.database.SsqContract;
import com.pelmebex.doubleball.R;
import com.pelmebex.doubleball.WebviewActivity;
import com.pelmebex.doubleball.adapter.JixuanAdapter;
import com.pelmebex.doubleball.domain.SSQ;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HistoryFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView mListView;
	private JixuanAdapter mAdapter;
	private ArrayList<SSQ> mSSQList;
	/**
	 * initData reads each of these columns by name, so every column it uses must be listed here.
	 */
	private String[] ssqProjection = {"_id","time","red","blue"};
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu is never invoked and the delete-all entry does not
		// appear.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The second argument, 1, is the item id that onOptionsItemSelected matches on.
		menu.add(0, 1, 1, "删除所有");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			new AlertDialog.Builder(getActivity())
			.setTitle("删除所有记录")
			.setMessage("您确定要删除所有记录吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A null selection deletes every row. The in-memory list is then replaced with
					// an empty one instead of being queried again.
					getActivity().getContentResolver().delete(SsqContract.contentUri, null, null);
					mSSQList = new ArrayList<SSQ>();
					mAdapter.setData(mSSQList);
					mAdapter.notifyDataSetChanged();
				}
			})
			.setNegativeButton("取消", null)
			.show();
			break;
		}
		// Also reached for item 1, right after the dialog is shown.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.history_record_fragment,null);
		mListView = (ListView) view.findViewById(R.id.historyListView);
		mAdapter = new JixuanAdapter(getActivity());
		mSSQList = initData();
		mAdapter.setData(mSSQList);
		mAdapter.setOnClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		View emptyView = view.findViewById(R.id.empty);
		mListView.setEmptyView(emptyView);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Replaces the list with a fresh copy. The positions used by onClick and onItemClick index
		// into this latest list.
		mSSQList = initData();
		mAdapter.setData(mSSQList);
		mAdapter.notifyDataSetChanged();
	}
	
	private ArrayList<SSQ> initData(){
		ArrayList<SSQ> list = new ArrayList<SSQ>();
		// The cursor is closed here once all rows have been read.
		Cursor c = getActivity().getContentResolver().query(SsqContract.contentUri, ssqProjection, null, null, null);
		// moveToFirst returns false for an empty result, so no rows leaves the list empty; a null
		// cursor is handled the same way.
		if(null != c && c.moveToFirst()){
            do{
                String time = c.getString(c.getColumnIndex("time"));
                String red = c.getString(c.getColumnIndex("red"));
                String blue = c.getString(c.getColumnIndex("blue"));
                // The _id is kept as text and later passed as the selection argument when a single
                // row is deleted.
                String id = c.getString(c.getColumnIndex("_id"));
                SSQ temp = new SSQ();
                temp.setId(id);
                temp.setBlue(blue);
                temp.setRed(red);
                temp.setTime(time);
                list.add(temp);
            }while(c.moveToNext());
        }
		if(null != c){
			c.close();
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deleteBtn:
			// The cast requires the button's tag to hold the row position as an Integer. That
			// index picks both the provider row and the list entry.
			int pos = (Integer) v.getTag();
			String id = mSSQList.get(pos).getId();
			getActivity().getContentResolver().delete(SsqContract.contentUri, "_id=?", new String[]{id});
			// Removing by int index shifts the later rows down by one, so the adapter is refreshed
			// at once to keep positions in step with the list.
			mSSQList.remove(pos);
			mAdapter.setData(mSSQList);
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// the purchase page is always enabled
		String buy_on_off = "1";
		if("1".equals(buy_on_off)){
			SSQ ssq = mSSQList.get(position);
			String red = ssq.getRed();
			String blue = ssq.getBlue();
			// Red is stored space-separated. Repeated spaces yield empty tokens, which the isEmpty
			// check skips.
			String[] reds = red.split(" ");
			StringBuffer sbf = new StringBuffer();
			for(int i=0;i<reds.length;i++){
				if(!TextUtils.isEmpty(reds[i])){
					sbf.append(reds[i]);
					sbf.append(",");
				}
			}
			String redStr = sbf.toString();
			// Drops the trailing comma. For example, "01  05 12" splits into 01, empty, 05 and 12,
			// builds "01,05,12," and ends as "01,05,12".
			redStr = redStr.substring(0, redStr.length()-1);
			Intent intent = new Intent(getActivity(),WebviewActivity.class);
			// The comma-joined reds and the blue value are appended as query parameters, together
			// with a fixed tid value.
			String path = "http://cai888.cn/shuangseqiu/zixuan.html?reds=" + redStr + "&blues=" + blue + "&tid=859";
			intent.putExtra("path", path);
			startActivity(intent);
		}
		
	}
}
