/*
 * Dialog-style screen for choosing one of two lottery-buying websites. onCreate shows a fixed
 * promotion line and preselects the radio button saved as "account_position" in the default
 * preferences. Tapping either site's row or radio button saves its position (0 or 1), opens
 * WebviewActivity with that site's address and a fixed title, and closes this screen. Checking the
 * checkbox stores "checked" as true.
 */
package com.pelmebex.doubleball;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class ChooseShopActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout iLetouLayout;
	private RadioButton iLetouRbt;
	private LinearLayout caibabaLayout;
	private RadioButton caibabaRbt;
	private CheckBox shopCheckBox;
	private SharedPreferences mSharedPreferences;
	private TextView shopAdTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_shop_dialog);
		iLetouLayout = (LinearLayout)findViewById(R.id.iletouLayout);
		iLetouRbt = (RadioButton)findViewById(R.id.iletouRbt);
		caibabaLayout = (LinearLayout)findViewById(R.id.caibabaLayout); 
		caibabaRbt = (RadioButton)findViewById(R.id.caibabaRbt);
		shopCheckBox = (CheckBox)findViewById(R.id.shopCheckbox);
		shopAdTextView = (TextView)findViewById(R.id.shopAdTextView);
		iLetouRbt.setChecked(true);
		caibabaRbt.setChecked(false);
		setTitle("选择购彩网站");
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// No online config is available, so the fixed text is used.
		String adContent = "";
		if (TextUtils.isEmpty(adContent)) {
			adContent = "彩巴巴新用户首次充值12元赠送5元";
		}
		setAdContent(adContent);
		
		
		// 0 selects the first site and 1 the second; any other stored value leaves the first site
		// checked as set above.
		int position = mSharedPreferences.getInt("account_position", 0);
		
		setDefaultPosition(position);
		
		shopCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// Only a check writes; unchecking leaves any stored true in place.
				if (isChecked && mSharedPreferences != null) {
					mSharedPreferences.edit().putBoolean("checked", true).commit();
				}
			}
		});
		iLetouLayout.setOnClickListener(this);
		iLetouRbt.setOnClickListener(this);
		caibabaLayout.setOnClickListener(this);
		caibabaRbt.setOnClickListener(this);
	}
	
	public void setAdContent(String content){
		shopAdTextView.setText(content);
	}
	
	/**
	 * Only 0 and 1 change the buttons; other values return with the current checks untouched.
	 */
	public void setDefaultPosition(int position){
		if(position == 0){
			iLetouRbt.setChecked(true);
			caibabaRbt.setChecked(false);
			
		}else if(position == 1){
			iLetouRbt.setChecked(false);
			caibabaRbt.setChecked(true);
			
		}
		return;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iletouLayout:
		case R.id.iletouRbt:
			if (mSharedPreferences != null) {
				// commit writes synchronously, so the choice is saved before the screen closes.
				mSharedPreferences.edit().putInt("account_position", 0).commit();
			}
			iLetouRbt.setChecked(true);
			caibabaRbt.setChecked(false);
			// The first site's address is fixed here, while the second's can come from
			// preferences.
			Intent intent = new Intent( ChooseShopActivity.this, WebviewActivity.class);
	    	intent.putExtra("path", "http://3g.iletou.com/?partnerId=YOUR_PARTNER_ID");
	    	intent.putExtra("title", "购彩大厅");
			startActivity(intent);
			// finish after startActivity, so going back from the web page skips this chooser.
			finish();
			break;
		case R.id.caibabaLayout:
		case R.id.caibabaRbt:
			if (mSharedPreferences != null) {
				mSharedPreferences.edit().putInt("account_position", 1).commit();
			}
			iLetouRbt.setChecked(false);
			caibabaRbt.setChecked(true);
			Intent buyIntent = new Intent( ChooseShopActivity.this, WebviewActivity.class);
			// This reads the activity's own preference file, not the default one used for
			// account_position. A stored empty string falls back to the built-in address.
			String url = getPreferences(Context.MODE_PRIVATE).getString("caibaba_url", "http://cai888.cn/?tid=YOUR_TID");
			if (!TextUtils.isEmpty(url)) {
				buyIntent.putExtra("path", url);
			} else {
				buyIntent.putExtra("path", "http://cai888.cn/?tid=YOUR_TID");
			}
	    	buyIntent.putExtra("title", "购彩大厅");
			startActivity(buyIntent);
			finish();
			break;
		default:
			break;
		}
	}
}
