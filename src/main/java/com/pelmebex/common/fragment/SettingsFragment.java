/*
 * Builds the settings screen: the image-quality choice stored in the cached boolean "flow_flag",
 * the image cache size and its clearing, and logout. setupViews wires all rows when onCreateView
 * runs. Logout goes through a confirm dialog that sends an asynchronous logout request of type
 * 1001, answered through onSuccess/onError, and clears local user state. It then either restarts
 * the app through the splash activity or closes the activity, depending on
 * AdConfigParser.canRemove.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.FileUtil;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.view.Dialog1;
import com.pelmebex.login.UserManager;

import main.com.advertisement.UniAdSplashActivity;
import main.com.advertisement.uniad.core.AdConfigParser;

public class SettingsFragment extends FragmentBase implements ResponseListener {

	/**
	 * A true "flow_flag" shows the original-image label. The flag is read once here, and the
	 * dialog below updates the label in place.
	 */
	private void setupViews(View root) {
		final TextView flowText = (TextView) root.findViewById(R.id.tv_flow);
		if (CacheUtil.getCacheBoolean(getActivity(), "flow_flag")) {
			flowText.setText("最佳效果(下载原图)");
		} else {
			flowText.setText("较省流量(智能下图)");
		}
		// The logout row is visible only while a user is logged in. The click handler checks login
		// again because the state can change while the screen is open.
		if (!User.isCurrentUserLogin()) {
			root.findViewById(R.id.logout).setVisibility(View.GONE);
		} else {
			root.findViewById(R.id.logout).setVisibility(View.VISIBLE);
		}
		root.findViewById(R.id.logout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!User.isCurrentUserLogin()) {
							Toast.makeText(getActivity(), "您尚未登录", Toast.LENGTH_SHORT)
									.show();
						} else {
							showLogoutDialog(getActivity());
						}
					}
				});
		// This empty listener is replaced further down, where the same cache row gets the clearing
		// handler.
		root.findViewById(R.id.cache).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		
		root.findViewById(R.id.flow).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog receives the current flag so it can show the current choice.
						// The spare button stores false and the well button stores true, each
						// updating the label to match.
						CommonDialogs.showWellSpareDialog(
								getActivity(),
								CacheUtil.getCacheBoolean(getActivity(), "flow_flag"),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										int id = v.getId();
										if (id == R.id.spare) {
											CacheUtil.putCacheBoolean(getActivity(),
													"flow_flag", false);
											flowText.setText("较省流量(智能下图)");
										} else if (id == R.id.well) {
											CacheUtil.putCacheBoolean(getActivity(),
													"flow_flag", true);
											flowText.setText("最佳效果(下载原图)");
										}
									}
								});
					}
				});
		LinearLayout cache = (LinearLayout) root.findViewById(R.id.cache);
		final TextView cacheSize = (TextView) root.findViewById(R.id.cache_size);
		try {
			// The size is computed on the UI thread while the views are set up. Any exception here
			// skips the click handler and shows 0MB.
			String temp = "" + FileUtil.getDirSizeMb(FileUtil.getGlideCacheDir(getActivity()));
			cacheSize.setText(temp + "MB");
			cache.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion runs on a background thread. UI updates are posted with
					// runOnUiThread only while the fragment still has an activity, and the toasts
					// use the application context.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								if(getActivity()!= null){
									FileUtil.deleteFile(FileUtil.getGlideCacheDir(DoubleBallApplication.getInstance().getApplicationContext()).getAbsolutePath(),false);
								}
								if(getActivity()!= null){
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(DoubleBallApplication.getInstance().getApplicationContext(),"缓存清除完成",Toast.LENGTH_SHORT).show();
											if(cacheSize != null){
												cacheSize.setText("0MB");
											}
										}
									});
								}
							} catch (Exception ex) {
								if (getActivity() != null)
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(DoubleBallApplication.getInstance().getApplicationContext(), "缓存清除失败", Toast.LENGTH_SHORT).show();
										}
									});
								ex.printStackTrace();
							}
						}
					}).start();
				}
			});
		} catch (Exception e) {
			if (cacheSize != null)
				cacheSize.setText("0MB");
			e.printStackTrace();
		}
	}

	/**
	 * Empties the cached "comment", "thumb_up" and "notice" strings when the user logs out.
	 */
	private void clearUserData() {
		CacheUtil.putCacheString(getActivity().getApplicationContext(), "comment",
				"");
		CacheUtil.putCacheString(getActivity().getApplicationContext(), "thumb_up",
				"");
		CacheUtil.putCacheString(getActivity().getApplicationContext(), "notice",
				"");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View root = inflater.inflate(R.layout.settings_layout, container, false);
		setupTitleBarWithText(root, "设置");
		this.setupViews(root);
		return root;
	}

	/**
	 * Errors from the logout request are consumed here by returning true; other types go to the
	 * base class.
	 */
	@Override
	public boolean onError(int type, Object args, Object tags) {
		if (type == 1001) {
			return true;
		}
		return super.onError(type, args, tags);
	}

	@Override
	public void onSuccess(int type, Object args, Object tags) throws Exception {
		if (type == 1001) {
			Logger.logDebug("request_log_out:", "server success!");
		}
	}

	/**
	 * Starts the splash activity in a new task and then kills the current process, so the app
	 * comes back up from the splash screen.
	 */
	public void baseUtil() {
		Intent intent = new Intent(getActivity(), UniAdSplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void showLogoutDialog(final Context context) {
		new Dialog1(context).hideTitle()
				.setContentText("确定要退出登录？").setButtonTexts("是的", "取消")
				.setOnButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// 如果点击的是positive button
						case DialogInterface.BUTTON_POSITIVE:
							// The logout request is asynchronous. Local logout, data clearing and
							// navigation happen at once without waiting for the server, and the
							// progress dialog is shown and hidden within this same call.
							showProgressDialog2();
							UserManager.getInstance().asyncRequestUserLogout(
									1001, SettingsFragment.this, context);
							UserManager.getInstance().onUserLogout(context);		
							hideProgressDialog2();
							clearUserData();
							if (AdConfigParser.canRemove)
								baseUtil();
							else
								getActivity().finish();
							break;
						default:
							break;
						}
						// The dialog is dismissed whichever button was pressed.
						dialog.dismiss();
					}
				}).show();
	}
}
