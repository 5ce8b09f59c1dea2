/*
 * Lets the user pick red and blue balls by tapping buttons, keeps the picks in two lists, and
 * shows the bet count and cost after every tap. A red or blue tap toggles that number in reds or
 * blues, recolours its button and recomputes C(reds, 6) × blues. The bet button needs at least six
 * reds and one blue. It stores each six-red combination paired with each chosen blue through the
 * content resolver, then opens WebviewActivity with the picks. The clear button empties both lists
 * and resets every button.
 */
package com.pelmebex.doubleball.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmebex.core.database.SsqContract;
import com.pelmebex.doubleball.R;
import com.pelmebex.doubleball.WebviewActivity;
import com.pelmebex.doubleball.util.Combination;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class ShouxuanFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Red buttons for balls 1 to 33, where index i holds ball i+1; bbs does the same for blue
	 * balls 1 to 16.
	 */
	private Button[] rbs;
	private Button[] bbs;
	private Button btnBet, btnClear;
	/**
	 * Chosen numbers are kept as strings without leading zeros, in tap order. Because each tap
	 * toggles its number, a number is never present twice.
	 */
	private ArrayList<String> reds;
	private ArrayList<String> blues;
	private TextView txtBottom;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shouxuan_fragment, null);
		
		txtBottom = (TextView) view.findViewById(R.id.txtBottom);
		rbs = new Button[33];
		bbs = new Button[16];
		reds = new ArrayList<String>();
		blues = new ArrayList<String>();
		
		// Ball buttons get id 0 (red) or 1 (blue) so onClick can tell them apart
		for (int i = 0; i < 33; i++) {
			// Relies on btn_red01 to btn_red33 having consecutive resource ids. The tag keeps the
			// ball number because the id is overwritten below.
			rbs[i] = (Button) view.findViewById(R.id.btn_red01 + i);
			rbs[i].setId(0);
			rbs[i].setTag(""+(i+1));
			rbs[i].setOnClickListener(this);
		}
		
		for (int j = 0; j < 16; j++) {
			bbs[j] = (Button) view.findViewById(R.id.btn_blue01 + j);
			bbs[j].setId(1);
			bbs[j].setTag(""+(j+1));
			bbs[j].setOnClickListener(this);
		}
		btnBet = (Button) view.findViewById(R.id.btnBet);
		btnClear = (Button) view.findViewById(R.id.btnClear);
		btnBet.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			String red_num = (String) v.getTag();
			// The tag maps back to the array slot, e.g. tag "7" is rbs[6].
			int red_position = Integer.parseInt(red_num)-1;
			int pos;
			// A second tap on a chosen ball removes it and restores the unselected look.
			if(reds.indexOf(red_num) != -1){
				pos = reds.indexOf(red_num);
				reds.remove(pos);
				rbs[red_position].setBackgroundResource(R.drawable.redball_unsel);
				rbs[red_position].setTextColor(Color.RED);
			}else{
				reds.add(red_num);
				rbs[red_position].setBackgroundResource(R.drawable.redball_sel);
				rbs[red_position].setTextColor(Color.WHITE);
			}
			
			int red_count0 = reds.size();
			int blue_count0 = blues.size();
			if(red_count0 >= 6 && blue_count0 >= 1){
				int redTemp1,redTemp3;
				int zhushu;
				int zijin;
				// The bet count is C(r, 6) × b. With 7 reds and 2 blues: 7×6×5×4×3×2 = 5040, then
				// 5040 / 720 = 7, then 7 × 2 = 14 bets costing 28 at 2 each. With all 33 reds the
				// product is 797,448,960, which still fits in an int.
				redTemp1 = doFallingFactorial(red_count0, 6);
				redTemp3 = doFactorial(6);
				zhushu=redTemp1/redTemp3*blue_count0;
				zijin = zhushu * 2;
				txtBottom.setText("共"+zhushu+"注"+zijin+"元");
			}else{
				txtBottom.setText("共0注0元");
			}
			
			break;
			
		case 1:
			String blue_num = (String) v.getTag();
			int blue_position = Integer.parseInt(blue_num)-1;
			if(blues.indexOf(blue_num) != -1){
				pos = blues.indexOf(blue_num);
				blues.remove(pos);
				bbs[blue_position].setBackgroundResource(R.drawable.blueball_unsel);
				bbs[blue_position].setTextColor(Color.parseColor("#30bbd7"));
			}else{
				blues.add(blue_num);
				bbs[blue_position].setBackgroundResource(R.drawable.blueball_sel);
				bbs[blue_position].setTextColor(Color.WHITE);
			}
			
			int red_count1 = reds.size();
			int blue_count1 = blues.size();
			if(red_count1 >= 6 && blue_count1 >= 1){
				int redTemp1,redTemp3;
				int zhushu;
				int zijin;
				redTemp1 = doFallingFactorial(red_count1, 6);
				redTemp3 = doFactorial(6);
				zhushu=redTemp1/redTemp3*blue_count1;
				zijin = zhushu * 2;
				txtBottom.setText("共"+zhushu+"注"+zijin+"元");
			}else{
				txtBottom.setText("共0注0元");
			}			
			break;
			
		case R.id.btnClear:
			// Both lists are emptied and all 49 buttons are restored, so the counter and the
			// stored state agree again.
			blues.clear();
			reds.clear();
			for (int j = 0; j < 16; j++) {
				bbs[j].setBackgroundResource(R.drawable.blueball_unsel);
				bbs[j].setTextColor(Color.parseColor("#30bbd7"));
			}
			for(int k = 0 ; k < 33; k++){
				rbs[k].setBackgroundResource(R.drawable.redball_unsel);
				rbs[k].setTextColor(Color.RED);
			}
			txtBottom.setText("共0注0元");
			break;
			
		case R.id.btnBet:
			// Uses the same threshold as the counter: at least six reds and one blue.
			if(blues.size() > 0 && reds.size() > 5){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Every row saved by this tap shares today's date.
				String time = sdf.format(new Date());
				Vector all_red_list = Combination.getAllCombinations(new Vector<String>(reds));
				for(int j=0;j < blues.size(); j++){
					for(int i=0; i < all_red_list.size(); i++){
						String temp_red_list = all_red_list.elementAt(i).toString();
						char cha = ',';
						int count = 0;
						for(int k=0; k<temp_red_list.length(); k++){
							if(cha == temp_red_list.charAt(k)){
					              count++;
					        }
						}
						// only combinations of exactly six reds (five commas) are stored
						 if(count == 5){
								// Turns the combination's list text into bare numbers separated by
								// three spaces for the red column.
								temp_red_list = temp_red_list.replace("[", "");
								temp_red_list = temp_red_list.replace("]", "");
								temp_red_list = temp_red_list.replace(",", "   ");
								ContentValues values = new ContentValues();
								values.put("time", time);
								String blue = blues.get(j);
								// Blue is stored with four leading spaces and a zero pad, so "5"
								// becomes "    05" and "12" becomes "    12".
								if(blue.length() == 1){
									blue = "    0"+blue;
								}else{
									blue = "    "+blue;
								}
								
								values.put("blue", blue);
								values.put("red", temp_red_list);
								// One row is inserted for each blue with each six-red combination.
								getActivity().getContentResolver().insert(SsqContract.contentUri, values); 
						 }
					}
				}
				
				Toast.makeText(getActivity(), "保存成功~", Toast.LENGTH_SHORT).show();
				
				String buy_on_off = "1";
				if("1".equals(buy_on_off)){
					StringBuffer sbf = new StringBuffer();
					for(int i=0; i<reds.size(); i++){
						sbf.append(reds.get(i));
						sbf.append(",");
					}
					String redStr = sbf.toString();
					// Drops the trailing comma. The list cannot be empty here because of the check
					// above.
					redStr = redStr.substring(0, redStr.length()-1);
					
					sbf = new StringBuffer();
					for(int i=0; i<blues.size(); i++){
						sbf.append(blues.get(i));
						sbf.append(",");
					}
					String blueStr = sbf.toString();
					blueStr = blueStr.substring(0, blueStr.length()-1);
					
					Intent intent = new Intent(getActivity(), WebviewActivity.class);
					// Reds and blues are passed comma-joined in tap order, not sorted.
					String path = "http://cai888.cn/shuangseqiu/zixuan.html?reds="+redStr+"&blues="+blueStr+"&tid=859";
					intent.putExtra("path", path);
					startActivity(intent);
					
				}
				
			}else{
				Toast.makeText(getActivity(), "您必须选择六个红球一个篮球才能保存！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns n!, or -1 for negative n.
	 * Used for the 6! of the bet count C(n,6) × m = n × ... × (n-5) / 6! × m.
	 */
	public int doFactorial(int n){
		int result = 1;
		if(n<0){
			result=-1;
		}else if(n==0||n==1){
			result=1;
		}else{
			result=n*doFactorial(n-1);
		}
		return result;
	}

	/**
	 * Returns n × (n-1) × ... × (n-k+1), which equals n! / (n-k)!.
	 */
	private int doFallingFactorial(int n, int k){
		// With k = 0 the loop does not run and the result is 1.
		int result = 1;
		for(int i = 0; i < k; i++){
			result *= n - i;
		}
		return result;
	}
}
