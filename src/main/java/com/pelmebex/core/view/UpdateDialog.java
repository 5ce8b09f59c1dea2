/*
 * Shows an update prompt built from a JSON update description and drives it through install, app
 * store or download flows. The constructor picks updateMode once. show, the bottom button and the
 * retry text then act on that mode, starting UpdateService with the URL, the save directory, and
 * the MD5 and size encoded in the file name. Progress arrives from outside through updateProgress,
 * which swaps between the prompt, progress and failure layouts and installs on completion for
 * forced updates. Static helpers derive the local APK path and the expected MD5 and size from the
 * URL's last segment.
 */
package com.pelmebex.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.util.AppUpdateHelper;
import com.pelmebex.core.R;
import com.pelmebex.core.util.FileUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.StorageUtils;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.kotlin.update.UpdateService;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateDialog extends Dialog {
	
	/**
	 * True when updateType is 1. It hides the close button, ignores back presses, shows the
	 * failure layout on error and installs automatically at 100 percent.
	 */
	private boolean forceUpdate;
	// 0 安装, 1 应用商店, 2 显示时自动下载, 3 点击后下载
	private int updateMode = 3;

	private String downloadUrl, versionName;
	private ArrayList<String> targetMarkets;
	
	private Activity activity;
	private String updateContent;
	
	/**
	 * One decimal digit for the megabyte figures in progressTv.
	 */
	private DecimalFormat sizeFormat = new DecimalFormat("0.0");
	
	private View updateLayout, updateCloseLayout, progressLayout, failedLayout;
	private View updateBottomLayout, progressView, progressUnderView;

	private TextView updateContentTv, progressTv, failedTv;
	
	public UpdateDialog(Activity context, JSONObject updateInfo) {
		super(context, R.style.common_dialog);
		
		this.activity = context;
		// Only market packages installed on the device are kept, so an empty list rules out the
		// store route.
		targetMarkets = UpdateDialog.parseMarkets(updateInfo);
		downloadUrl = updateInfo.optString("downloadUrl");
		versionName = updateInfo.optString("versionName");
		updateContent = updateInfo.optString("updateContent" );
		if (TextUtils.isEmpty(updateContent)){
			updateContent = activity.getString(R.string.update_string_prompt);
		}
		// The resolved text, including the fallback prompt, is stored in preferences on every
		// construction.
		PrefsHelper.getInstance().putString("updateContent", updateContent);
		
		int updateType = updateInfo.optInt("updateType",0);
		forceUpdate = updateType == 1;

		int updateStyle = updateInfo.optInt("updateStyle",0);

		// Mode priority: an already downloaded APK with matching MD5 and size comes first. Next is
		// automatic download when updateStyle is 2, or is 1 on Wi-Fi. Then comes an installed
		// market, and otherwise download on tap. Example: updateStyle 1 off Wi-Fi with one
		// installed market gives mode 1.
		if(UpdateDialog.isApkDownloaded(context, downloadUrl)) {
			updateMode = 0;
		}else {
			if(updateStyle == 2 || (updateStyle == 1 && CommonUtils.isWifiConnected(activity))) {
				updateMode = 2;
			}else {
				if(targetMarkets.size() > 0) {
					updateMode = 1;
				}else {
					updateMode = 3;
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// A forced update ignores the back key entirely. Otherwise the download float window is
		// requested before the dialog closes and the host activity finishes.
		if (!forceUpdate) {
			// 非强制升级时，返回弹出浮动窗口
			showDownloadFloatWindow();
			super.onBackPressed();
			activity.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		// initViews must run after setContentView, since it looks up views in dialog_update.
		setCanceledOnTouchOutside(false);
		initViews();
	}
	
	@Override
	public void show() {
		super.show();
		// Mode 2 starts the download as soon as the dialog appears, but the progress layout only
		// shows once the bottom button is tapped.
		if(updateMode == 2)
			startUpdateService();
	}
	
	private void startUpdateService() {
		Intent i = new Intent(activity, UpdateService.class);
		i.putExtra("apkUrl", downloadUrl);
		String path = getApkFile(activity, downloadUrl).getAbsolutePath();
		// savePath is the APK file's directory, cut at its last slash, so the service writes where
		// getApkFile and isApkDownloaded look. Notifications are shown only for optional updates.
		i.putExtra("savePath", path.substring(0, path.lastIndexOf("/")));
		i.putExtra("showNoti", !forceUpdate);
		i.putExtra("versionName", versionName);
		i.putExtra("fileMd5Online", getFileMd5Online(downloadUrl));
		i.putExtra("fileSizeOnline", getFileSizeOnline(downloadUrl));
		activity.startService(i);
	}
	
	private void initViews(){
		updateLayout = findViewById(R.id.update_layout);
		updateCloseLayout = findViewById(R.id.update_close_layout);
		updateContentTv = (TextView) findViewById(R.id.update_content_tv);
		updateBottomLayout = findViewById(R.id.update_bottom_layout);
		
		progressLayout = findViewById(R.id.progress_layout);
		progressView = findViewById(R.id.progress_v);
		progressUnderView = findViewById(R.id.progress_u_v);
		progressTv = (TextView) findViewById(R.id.progress_tv);
		
		failedLayout = findViewById(R.id.failed_layout);
		failedTv = (TextView) findViewById(R.id.failed_tv);
		
		updateLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		failedLayout.setVisibility(View.GONE);
		
		if (forceUpdate)
			updateCloseLayout.setVisibility(View.GONE);
		else
			updateCloseLayout.setVisibility(View.VISIBLE);
		
		updateCloseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateDialog.this.dismiss();
				activity.finish();
			}
		});
		
		updateContentTv.setText(updateContent);
		
		updateBottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(updateMode == 0) {
					installApk(getApkFile(activity, downloadUrl));
				}else {
					if(updateMode == 1) {
						// 应用商店更新
						for(int i=0; i<targetMarkets.size(); i++) {
							// Stops at the first market that opens. If none opens, a generic
							// market chooser is shown.
							if(CommonUtils.openMarketDetail(SysInfo.packageName, targetMarkets.get(i), activity))
								return;
						}
						String tip = "选择应用商店";
						CommonUtils.openMarketChooser(SysInfo.packageName, tip, activity);
					}else {
						// Modes 2 and 3 re-check the file first, so a finished download installs
						// instead of downloading again. Mode 2 skips starting the service here
						// because show already started it.
						if(isApkDownloaded(activity, downloadUrl)) {
							installApk(getApkFile(activity, downloadUrl));
						}else {
							if(updateMode == 3)
								startUpdateService();
							updateLayout.setVisibility(View.GONE);
							progressLayout.setVisibility(View.VISIBLE);
							failedLayout.setVisibility(View.GONE);
						}
					}
				}
			}
		});
		
		failedTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry always restarts the service and shows the progress layout, whatever the
				// mode.
				updateLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				failedLayout.setVisibility(View.GONE);
				startUpdateService(); // 重新请求更新
			}
		});
	}

	/**
	 * A negative percent means failure, 0 to 99 means progress, and 100 or more means success. On
	 * failure an optional update leaves the layouts unchanged.
	 */
	public void updateProgress(Context context, int percent) {
		if(percent < 0) {
			// 更新失败
			if (forceUpdate) {
				updateLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				failedLayout.setVisibility(View.VISIBLE);
			}
		}else if(percent < 100) {
			// 更新进度
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)progressView.getLayoutParams();
			// The two views split a LinearLayout by weight, so percent and 100 - percent fill the
			// bar in proportion.
			param.weight = percent;
			progressView.setLayoutParams(param);
			param = (LinearLayout.LayoutParams)progressUnderView.getLayoutParams();
			param.weight = 100 - percent;
			progressUnderView.setLayoutParams(param);
			
			String nowSize = "0.0M", totalSize = "0.0M";
			String sizeOnline = getFileSizeOnline(downloadUrl);
			// Total bytes come from the size token in the URL. Without one, total is 0 and the
			// text reads 0.0M/0.0M. Example: size 10485760 at 50 percent gives 5.0M/10.0M.
			double total = TextUtils.isEmpty(sizeOnline) ? 0 : Double.parseDouble(sizeOnline);
			double now = percent * 1f;
			now = now * total / 100f;
			double t = total/(1024*1024d);
			double n = now/(1024*1024d);
			try {
				totalSize = sizeFormat.format(t) + "M";
				nowSize = sizeFormat.format(n) + "M";
			}catch(Exception e) {
				
			}
			progressTv.setText(nowSize + "/" + totalSize);
			
		}else {
			// 下载成功
			if (forceUpdate)
				installApk(getApkFile(context, downloadUrl));
			// After success the prompt layout returns, so the bottom button can install the file
			// that now matches.
			updateLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			failedLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The last URL segment, leading slash included, names the file inside the app's external files
	 * directory. A URL without a slash is used whole.
	 */
	public static File getApkFile(Context activity, String downloadUrl) {
		String path = downloadUrl;
		if(downloadUrl.lastIndexOf("/") >= 0) 
			path = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
		return new File(StorageUtils.getExternalFilesDirPath(activity, StorageUtils.FileTypeEnum.FILE), path);
	}

	/**
	 * Returns the token after a piece equal to size in the dash-separated last segment. Example:
	 * /app-size-1024-md5-ab12.apk gives 1024. Returns an empty string when the token is absent;
	 * the URL must contain a slash.
	 */
	public static String getFileSizeOnline(String apkUrl) {
		String fileSize = "";
		String path = apkUrl.substring(apkUrl.lastIndexOf("/"));
		String[] splits = path.split("-");
		for(int i=0; i<splits.length; i++) {
			if("size".equalsIgnoreCase(splits[i].trim())) {
				if(i + 1 < splits.length) {
					fileSize = splits[i+1];
				}
				break;
			}
		}
		return fileSize;
	}

	public void showDownloadFloatWindow() {
		EventBus.getInstance().post("show_download_float_window:" + downloadUrl);
	}

	/**
	 * optJSONArray returns null when currentMarket is missing; the exception that follows is
	 * caught and an empty list is returned.
	 */
	public static ArrayList<String> parseMarkets(JSONObject updateInfo) {
		ArrayList<String> targetMarkets = new ArrayList<String>();
		try {
			JSONArray marketArray = updateInfo.optJSONArray("currentMarket");
			for(int i=0; i<marketArray.length(); i++) {
				String pack = marketArray.optString(i);
				if(CommonUtils.isPackageInstalled(pack, DoubleBallApplication.getInstance()))
					targetMarkets.add(pack);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return targetMarkets;
	}
	
	/**
	 * Both online values must be non-empty and equal to the local MD5 and file length. Any
	 * exception during the check yields false.
	 */
	public static boolean isApkDownloaded(Context context, String downloadUrl) {
		
		try {
			File apk = getApkFile(context, downloadUrl);
			String md5 = FileUtil.md5(apk);
			String size = String.valueOf(FileUtil.getFileLength(apk));
			String onlineMd5 = UpdateDialog.getFileMd5Online(downloadUrl);
			String onlineSize = UpdateDialog.getFileSizeOnline(downloadUrl);
			if (!TextUtils.isEmpty(onlineMd5) && !TextUtils.isEmpty(onlineSize)
					&& onlineMd5.equals(md5) && onlineSize.equals(size))
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}

	/**
	 * Parses like getFileSizeOnline but for the md5 token, with the .apk suffix removed. The
	 * earlier example yields ab12, and a token without .apk gives an empty string.
	 */
	public static String getFileMd5Online(String apkUrl) {
		String fileMd5 = "";
		String path = apkUrl.substring(apkUrl.lastIndexOf("/"));
		String[] splits = path.split("-");
		for(int i=0; i<splits.length; i++) {
			if("md5".equalsIgnoreCase(splits[i].trim())) {
				if(i + 1 < splits.length) {
					String part = splits[i+1];
					if(part.contains(".apk"))
						fileMd5 = part.substring(0, part.lastIndexOf(".apk"));
				}
				break;
			}
		}
		return fileMd5;
	}

	private void installApk(File file) {
		if(AppUpdateHelper.isNewPackageRequired()) {
            AppUpdateHelper.installApkCheckPermission(getContext(), file.getPath());
        }else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Above API 23 the file is shared through FileProvider with read and write grants,
            // because newer Android versions reject file URIs passed to other apps. The authority
            // is the package name plus .provider.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            	intent.setDataAndType(FileProvider.getUriForFile(activity, SysInfo.packageName + ".provider", file), "application/vnd.android.package-archive");
            }else {
            	intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            activity.startActivity(intent);
        }
    }
}
