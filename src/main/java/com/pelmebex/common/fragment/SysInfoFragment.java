/*
 * Displays build and channel values from SysInfo, the four hosts held in AppConfig and a text dump
 * of SettingManager, and lets buttons rewrite those hosts or request refreshes. onCreateView
 * inflates the layout and hands the root to initViews, which stores it in rootView; onClick and
 * refreshMasterLabel then find every view through that field, so both need initViews to have run
 * first. Host edits write straight into the shared ApiUrlBuilder and AppConfig singletons. The
 * expert-data switch lives in CacheUtil under a single key that refreshMasterLabel reads and
 * onClick flips.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.R;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.AppConfig;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.CacheUtil;
import mango.common.navigation.MultiTabActivity;

/**
 * Shows client and host information and lets the hosts and cached switches be changed.
 */
public class SysInfoFragment extends FragmentBase implements View.OnClickListener {

	/**
	 * Root of the inflated layout, set by initViews; it stays null until onCreateView has run, and
	 * every later view lookup goes through it.
	 */
	private View rootView;

	private void initViews(View rootView) {

		// This is assigned first because refreshMasterLabel, called next, finds its button through this
		// field.
		this.rootView = rootView;

		refreshMasterLabel();

		// onClick builds this same labelled host text again after host changes, one host per line
		// with a trailing newline, so a format change must be made in all three places.
		CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.hosts),
				"hostS0:       " + AppConfig.getInstance().s0Host +
						"\nhostUser:    " + AppConfig.getInstance().userHost +
						"\nhostTrade:  " +
						AppConfig.getInstance().tradeHost +
						"\nhostApi:      " + AppConfig.getInstance().apiHost+"\n");
		// One listener serves all eight buttons, and onClick tells them apart by view id.
		CommonUtils.setClickListenerById(rootView, R.id.ok_btn, this);
		CommonUtils.setClickListenerById(rootView,R.id.update_master,this);
		CommonUtils.setClickListenerById(rootView, R.id.all_btn, this);
		CommonUtils.setClickListenerById(rootView, R.id.update_adtest, this);
		CommonUtils.setClickListenerById(rootView,R.id.update_ad,this);
		CommonUtils.setClickListenerById(rootView, R.id.update_lottery_info,
				this);
		CommonUtils.setClickListenerById(rootView, R.id.update_setting, this);
		CommonUtils.setClickListenerById(rootView, R.id.restart_push_service,
				this);

		CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.debugflag),
				Boolean.toString(SysInfo.isDebug));
		CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.installedChannel),
				SysInfo.installChannel);
		CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.channel),
				SysInfo.channel);
		CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.version_code),
				Integer.toString(SysInfo.clientVersionCode));

		SettingManager settingMgr = SettingManager.getInstance();
		// The dump captures the settings only when the view is built; the update_setting button
		// does not redraw it.
		String dump = CommonUtils.dumpObject(settingMgr);
		CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.dump), dump);
	}

	private void refreshMasterLabel(){
		// Uses the same cache key that onClick writes. When the value is true the button offers to
		// hide the expert data, and when it is false the button offers to show it.
		boolean prediction_key = CacheUtil.getCacheBoolean(DoubleBallApplication.getInstance().getApplicationContext(),"master_prediction_key_sysinfo");
		Button updateMaster = (Button) rootView.findViewById(R.id.update_master);
		updateMaster.setText(prediction_key?"不显示专家数据":"显示专家数据");
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// One hostname from the hostname field replaces all four AppConfig hosts and the
		// ApiUrlBuilder host. For example, typing h1 sets s0Host, userHost, tradeHost and apiHost
		// all to h1, and HTTP is forced.
		if (id == R.id.ok_btn) {
			ApiUrlBuilder.getInstance().forceHttp = true;
			EditText hostNameEdit = rootView.findViewById(
					R.id.hostname);
			String hostname = hostNameEdit.getText().toString();

			ApiUrlBuilder.getInstance().setHost(hostname);
			AppConfig.getInstance().s0Host = hostname;
			AppConfig.getInstance().userHost = hostname;
			AppConfig.getInstance().tradeHost = hostname;
			AppConfig.getInstance().apiHost = hostname;
			CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.hosts),
					"hostS0:       " + AppConfig.getInstance().s0Host +
							"\nhostUser:    " + AppConfig.getInstance().userHost +
							"\nhostTrade:  " +
							AppConfig.getInstance().tradeHost +
							"\nhostApi:      " +
							AppConfig.getInstance().apiHost+"\n");

		} else if (id == R.id.all_btn) {
			// Unlike ok_btn, each host gets its own field. The hostname field feeds only s0Host
			// and ApiUrlBuilder, and the other three come from host_user, host_trade and host_api.
			ApiUrlBuilder.getInstance().forceHttp = true;
			EditText hostNameEdit = rootView.findViewById(
					R.id.hostname);
			EditText hostUserEdit = rootView.findViewById(
					R.id.host_user);
			EditText hostTradeEdit = rootView.findViewById(
					R.id.host_trade);
			EditText hostApiEdit = rootView.findViewById(
					R.id.host_api);
			String hostname = hostNameEdit.getText().toString();
			ApiUrlBuilder.getInstance().setHost(hostname);
			AppConfig.getInstance().s0Host = hostname;
			AppConfig.getInstance().userHost =
					hostUserEdit.getText().toString();
			AppConfig.getInstance().tradeHost =
					hostTradeEdit.getText().toString();
			AppConfig.getInstance().apiHost =
					hostApiEdit.getText().toString();
			CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.hosts),
					"hostS0:       " + AppConfig.getInstance().s0Host +
							"\nhostUser:    " + AppConfig.getInstance().userHost +
							"\nhostTrade:  " +
							AppConfig.getInstance().tradeHost +
							"\nhostApi:      " +
							AppConfig.getInstance().apiHost+"\n");

		} else if (id == R.id.update_setting) {
			SettingManager settingMgr = SettingManager.getInstance();
			// The on-screen settings dump is not refreshed after this request.
			settingMgr.requestUpdate(true);
		} else if (id == R.id.update_lottery_info) {
			MasterRankApi lotteryApi = MasterRankApi.getInstance();
			lotteryApi.loadLotteryConfig(0, null, true);
		} else if (id == R.id.restart_push_service) {
		} else if (id == R.id.update_ad) {
			throw new RuntimeException("not supported");
		} else if (id == R.id.update_adtest) {
			throw new RuntimeException("not supported");
		}else if (id == R.id.update_master){
			// Reads the switch, stores the inverse, and then relabels. refreshMasterLabel reads the stored
			// value again, so the label shows the new state.
			boolean prediction_key = CacheUtil.getCacheBoolean(DoubleBallApplication.getInstance().getApplicationContext(),"master_prediction_key_sysinfo");

			CacheUtil.putCacheBoolean(DoubleBallApplication.getInstance().getApplicationContext(),"master_prediction_key_sysinfo",!prediction_key);
			refreshMasterLabel();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the fragment framework. The next step casts
		// the host activity to MultiTabActivity, so this fragment must be shown inside one.
		View rootView = inflater.inflate(com.pelmebex.core.R.layout.fragment_info,
				container, false);

		((MultiTabActivity)getActivity()).setTitleVisible();
		initViews(rootView);
		return rootView;
	}

}
