/*
 * Process-wide handler for uncaught exceptions. Once init registers it, any crash builds a text
 * report with app, device and login details plus the stack trace, opens CrashActivity with that
 * report, and ends the process. The handler that was the default when the singleton was built is
 * kept so restoreDefaultHandler can put it back. init must run before any crash, since
 * uncaughtException starts the activity through the context it stores.
 */
package com.pelmebex.core.datahandler.config;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.login.UserManager;

/**
 * 捕获奔溃
 */
public class CrashHandler  implements Thread.UncaughtExceptionHandler{

	private static CrashHandler sInstance = new CrashHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler(){
		// This runs when sInstance is created, so it captures whatever was the default before init
		// replaces it with this handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static CrashHandler getInstance(){
		return sInstance;
	}

	public void init(Context context){
		this.context = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		Intent intent = new Intent(context, CrashActivity.class);
		intent.putExtra("message", buildCrashReport(throwable));
		// NEW_TASK lets startActivity work when the stored context is not an activity, such as an
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		// Exits with code 10 right after asking for the activity. The saved default handler is
		// never called for this crash.
		System.exit(10);
	}


	public void restoreDefaultHandler() {
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
	}

	private String buildCrashReport(Throwable throwable) {
		StringBuilder sb = new StringBuilder();
		sb.append("\nAppName :: " + SysInfo.appName);
		sb.append("\nChannel :: " + SysInfo.channel);
		sb.append("\nDeviceId :: " + SysInfo.deviceId);
		sb.append("\nClientDeviceId :: " + SysInfo.serverGeneratedDeviceId);
		sb.append("\nClientVersionName :: " + SysInfo.clientVersionName);
		sb.append("\nClientVersionCode :: " + SysInfo.clientVersionCode);
		sb.append("\nPackageName :: " + SysInfo.packageName);
		sb.append("\nPhoneModel :: " + Build.MODEL);
		sb.append("\nPhoneRelease :: " + Build.VERSION.RELEASE);
		sb.append("\nSDK :: " + Build.VERSION.SDK);

		// User details are included only while a user is logged in; otherwise the report gets a
		// not-logged-in marker line.
		boolean loginUser = User.isCurrentUserLogin();
		if (loginUser) {
			User user = UserManager.getInstance().getUser();
			sb.append("\nUserID :: " + user.id);
			sb.append("\nUserName :: " + user.name);
			sb.append("\nUserIcon :: " + user.icon);
		} else {
			sb.append("UserInfo :: 未登录");
		}

		sb.append("\nException :: " + CommonUtils.getStackTraceString(throwable));

		return sb.toString();
	}
}
