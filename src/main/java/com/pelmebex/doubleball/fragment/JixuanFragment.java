/*
 * Generates random red and blue lottery bets, shows them in a list, and lets the user delete,
 * clear, save or open a bet in a web page. showNumber starts a RandomDouble with the bet count and
 * mHandler. Its result comes back to mHandler as message 1, a list of int arrays, which setView
 * formats into two index-aligned lists: mSSQList, shown by the adapter, and mSaveArray, written by
 * saveRecord. The count starts at 5, can be set from 1 to 10 through a dialog, and is reused when
 * a shake regenerates the bets. The accelerometer listener is registered in onResume and removed
 * in onPause.
 */
package com.pelmebex.doubleball.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmebex.core.database.SsqContract;
import com.pelmebex.doubleball.R;
import com.pelmebex.doubleball.RandomDouble;
import com.pelmebex.doubleball.WebviewActivity;
import com.pelmebex.doubleball.adapter.JixuanAdapter;
import com.pelmebex.doubleball.domain.SSQ;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class JixuanFragment extends Fragment implements android.view.View.OnClickListener,
		 AdapterView.OnItemClickListener ,SensorEventListener {
	
	private Button mClearBtn ;
	private Button mBetBtn ;
	private TextView mTxtBottom ;
	private TextView mJxRedCount ;
	private ListView mBetList ;
	private JixuanAdapter mJixuanAdapter ;
	
	/**
	 * Holds one SSQ per bet for the adapter. Entry i here and entry i in mSaveArray always
	 * describe the same bet, so every add, remove and clear touches both lists.
	 */
	private ArrayList<SSQ> mSSQList ;
	/**
	 * Holds the same bets as maps with "red" and "blue" keys, the form saveRecord reads when
	 * inserting rows.
	 */
	private ArrayList<HashMap<String, String>> mSaveArray ;
	private SensorManager sensorManager = null;
	private Vibrator vibrator = null;
	/**
	 * Bet count for later generations. The dialog sets it to 1..10 and a shake reuses it, while
	 * the first generation in onCreateView passes 5 directly.
	 */
	private int num = 5 ;//机选数目
	
	
	
	/**
	 * Message 1 replaces the shown bets. Both lists are cleared first, so bets from an earlier
	 * generation are not saved along with the new ones.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mSaveArray.clear() ;//开奖完成后把已选择的清空 否者再投注时会保存
				mSSQList.clear() ;
				ArrayList listArray = (ArrayList) msg.obj ;
				setView(listArray) ;
				break;
			}
		};
	};
	
	/**
	 * Each element but the last is a red number and the last is the blue one, each zero-padded to
	 * two digits. For example {3, 12, 7, 21, 30, 33, 9} gives red "03    12    07    21    30
	 * 33    ", with four spaces after every red including the last, and blue "09". The footer
	 * shows count and cost at 2 per bet, so 5 arrays give "共5注10元".
	 */
	private void setView(ArrayList listArray){
		for (int i = 0; i< listArray.size(); i++) {
			SSQ ssq = new SSQ() ;
			HashMap<String, String> map = new HashMap<String, String>() ;
			int[] dt = (int[]) listArray.get(i) ;
			
			String red = "" ; 
			String blue = "" ; 
			
			for (int j = 0; j < dt.length; j++) {
				if (j != dt.length -1) {//红球
					if (dt[j] < 10) {
						red += "0" + dt[j] + "    " ;
					}else{
						red += dt[j] + "    " ;
					}
				}else{////蓝球
					if (dt[j] < 10) {
						blue += "0" + dt[j] ;
					}else{
						blue += dt[j] ;
					}
				}
			}
			ssq.setRed(red) ;
			ssq.setBlue(blue) ;
			mSSQList.add(ssq) ;
			
			map.put("red", red) ;
			map.put("blue", blue) ;
			mSaveArray.add(map) ;
			
		}
		
		// Setting the adapter again makes the list redraw with the rebuilt data.
		mJixuanAdapter.setData(mSSQList) ;
		mBetList.setAdapter(mJixuanAdapter) ;
		int allMoney =  listArray.size() * 2 ;
		mTxtBottom.setText("共" + listArray.size()+ "注" + allMoney + "元") ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jixuan_fragment, null) ;
		
		mClearBtn = (Button) view.findViewById(R.id.btnClear) ;
		mBetBtn = (Button) view.findViewById(R.id.btnBet) ;
		mTxtBottom = (TextView) view.findViewById(R.id.txtBottom) ;
		mBetList = (ListView) view.findViewById(R.id.betlist) ;
		mJxRedCount = (TextView) view.findViewById(R.id.jxRedCount) ;
		mClearBtn.setOnClickListener(this) ;
		mBetBtn.setOnClickListener(this) ;
		mJxRedCount.setOnClickListener(this) ;
		
		mSaveArray = new ArrayList<HashMap<String,String>>() ;
		
		mSSQList = new ArrayList<SSQ>() ;
		mJixuanAdapter = new JixuanAdapter(getActivity()) ;
		mJixuanAdapter.setOnClickListener(this) ;
		mBetList.setOnItemClickListener(this) ;
		
		// First generation; its bets appear only once mHandler receives the result.
		showNumber(5);  //默认显示5行数字
		
		// The services are looked up here, before onResume registers the listener. onSensorChanged
		// depends on vibrator already being set.
		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		return view;
	}
	
	
	/**
	 * Each call starts a fresh generator. Whatever it posts replaces the current list, including
	 * bets the user had deleted or kept.
	 */
	private void showNumber(int num){
		RandomDouble rd = new RandomDouble(num, mHandler) ;
        rd.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deleteBtn:
			// The delete button's tag carries the row position as an Integer. The same index is
			// removed from both lists to keep them aligned, and the footer is recomputed at 2 per
			// remaining bet.
			int position = (Integer) v.getTag() ;
			mSSQList.remove(position) ;
			mSaveArray.remove(position) ;
			mJixuanAdapter.setData(mSSQList) ;
			mJixuanAdapter.notifyDataSetChanged() ;
			
			int allMoney =  mSSQList.size() * 2 ;
			mTxtBottom.setText("共" + mSSQList.size()+ "注" + allMoney + "元") ;
			break;
		case R.id.jxRedCount:
			
			final String mItems[] = {"1","2","3","4","5","6","7","8","9","10"} ;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("机选注数").setItems(mItems, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the zero-based index of the chosen item, so which + 1 matches its
					// label, from 1 to 10.
					num = which + 1 ;
					showNumber(num);
					mJxRedCount.setText(num + "") ;
				}
			}) ;
			AlertDialog ad = builder.create() ;
			ad.show();
			break;
		case R.id.btnClear:
			// Clearing both lists empties the view and leaves saveRecord nothing to insert; the
			// footer drops to "共0注0元".
			mSaveArray.clear() ;
			
			mSSQList.clear() ;
			mJixuanAdapter.setData(mSSQList) ;
			mBetList.setAdapter(mJixuanAdapter) ;
			
			int allMoney1 =  mSSQList.size() * 2 ;
			mTxtBottom.setText("共" + mSSQList.size()+ "注" + allMoney1 + "元") ;
			break;
		case R.id.btnBet:
			
			saveRecord();
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Inserts one row per bet into SsqContract.contentUri, each with red, blue and today's date as
	 * yyyy-MM-dd, then shows a toast. With no bets it returns before any insert or toast.
	 */
	private void saveRecord(){
		if (mSaveArray == null || mSaveArray.size() <= 0) {
			return ;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(new Date());
		for (int i = 0; i < mSaveArray.size(); i++) {
			ContentValues values = new ContentValues() ;
			values.put("time", time) ;
			values.put("blue", mSaveArray.get(i).get("blue")) ;
			values.put("red", mSaveArray.get(i).get("red")) ;
			getActivity().getContentResolver().insert(SsqContract.contentUri, values);
		}
		Toast.makeText(getActivity(), "保存成功~", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		String buy_on_off = "1";
		if ("1".equals(buy_on_off)) {
		
			SSQ ssq = mSSQList.get(position) ;
			String red1 = ssq.getRed() ;
			String blue1 = ssq.getBlue() ;
			// Splitting on a single space leaves empty tokens inside the four-space gaps, which
			// isEmpty skips. "03    12    " becomes "03,12,", and the substring then drops the
			// final comma to give "03,12".
			String redArray[] = red1.split(" ") ;
			StringBuffer sbf = new StringBuffer() ;
			for (int i = 0; i < redArray.length; i++) {
				if (!TextUtils.isEmpty(redArray[i])) {
					sbf.append(redArray[i]) ;
					sbf.append(",") ;
				}
			}
			String red = sbf.toString() ;
			red = red.substring(0, red.length() - 1) ;
			
			Intent intent = new Intent(getActivity(), WebviewActivity.class) ;
			// The reds and the blue go into the page URL as query parameters, which
			// WebviewActivity receives as the "path" extra.
			String path = "http://lottery-shop.example/shuangseqiu/zixuan.html?reds="+red+"&blues="+blue1+"&tid=859" ;
			intent.putExtra("path", path) ;
			startActivity(intent) ;
		}
		
	}
	
	@Override
	public void onPause() { //停止检测
		super.onPause();
		// Unregistering here stops shake detection while the fragment is not in the foreground.
		sensorManager.unregisterListener(this); 
	}
	@Override
	public void onResume() { //监听

		super.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Readings include gravity of about 9.8 on the resting axis, so only a sharp shake
            // pushes an axis past 17. Every such event regenerates num bets and vibrates for 500
            // ms. Nothing spaces events apart, so one long shake can trigger several generations.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
                    .abs(values[2]) > 17)) {

                showNumber(num) ;
                vibrator.vibrate(500);
            }
        }
	}

}
