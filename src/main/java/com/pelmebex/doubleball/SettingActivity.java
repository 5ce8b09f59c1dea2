/*
 * Settings screen where each row opens something. onCreate registers this activity as the click
 * listener of every row, and onClick dispatches on the view id to feedback, the update check,
 * help, about, two in-app web pages, an external browser link or the default-site dialog. The
 * chosen default site is kept as an index under "account_position" in the default
 * SharedPreferences. onCreate reads it to label the row, and the dialog writes it back. Update
 * checks go through Umeng with auto popup off, so updateListener decides what the user sees.
 */
package com.pelmebex.doubleball;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 版本更新
	 */
	private LinearLayout mVersionUpdateBtn;
	private LinearLayout mNavBtn;

	/**
	 * 帮助
	 */
	private LinearLayout mHelpBtn;

	/**
	 * 反馈
	 */
	private LinearLayout mFeedBackBtn;

	/**
	 * 关于界面
	 */
	private LinearLayout mAboutBtn;

	/**
	 * 设置默认的购彩网站
	 */
	private LinearLayout mDefaultBtn;

	/**
	 * 资讯入口
	 */
	private LinearLayout mZixunBtn;
	/**
	 * 预测入口
	 */
	private LinearLayout mYuceBtn;

	/**
	 * 设置默认的购彩网站
	 */
	private TextView mAccountTextView;

	/**
	 * Index into R.array.hobby of the chosen site. It is read in onCreate, preselected in the
	 * dialog and replaced on every choice, and it must stay below the array length because it
	 * indexes the array directly.
	 */
	private int mAccountPosition;

	private SharedPreferences mSharedPreferences;

	private static final int DIALOG = 1;

	private String shareContent = "双色球选号器，随时随地购彩，再也不用守候在电脑旁，各种玩法随心所欲。只要点击http://m.anzhi.com/info_1034553.html链接地址即可下载应用。大奖等着您哦！ ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// With auto popup off, no update dialog appears by itself; updates surface only through
		// updateListener after the user taps the update row.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		mVersionUpdateBtn = (LinearLayout) findViewById(R.id.versionUpdateBtn);
		mHelpBtn = (LinearLayout) findViewById(R.id.helpBtn);
		mAboutBtn = (LinearLayout) findViewById(R.id.aboutBtn);
		mDefaultBtn = (LinearLayout) findViewById(R.id.defaultBtn);
		mAccountTextView = (TextView) findViewById(R.id.accountName);
		mNavBtn = (LinearLayout) findViewById(R.id.navBtn);
		mYuceBtn=(LinearLayout)findViewById(R.id.yuceBtn);
		mZixunBtn=(LinearLayout)findViewById(R.id.zixunBtn);
		mYuceBtn.setOnClickListener(this);
		mZixunBtn.setOnClickListener(this);
		mNavBtn.setOnClickListener(this);
		mFeedBackBtn = (LinearLayout) findViewById(R.id.feedBackBtn);
		mVersionUpdateBtn.setOnClickListener(this);
		mHelpBtn.setOnClickListener(this);
		mAboutBtn.setOnClickListener(this);
		mDefaultBtn.setOnClickListener(this);
		mFeedBackBtn.setOnClickListener(this);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mAccountPosition = mSharedPreferences.getInt("account_position", 0);
		// A stored position past the end of R.array.hobby, for example after the array shrinks,
		// would throw ArrayIndexOutOfBoundsException here.
		mAccountTextView.setText(getResources().getStringArray(R.array.hobby)[mAccountPosition]);

		shareContent = "";
		// No online parameter is available, so the built-in text is used.
		if (TextUtils.isEmpty(shareContent)) {
			shareContent = "双色球选号器，随时随地购彩，再也不用守候在电脑旁，各种玩法随心所欲。只要点击http://m.anzhi.com/info_1034553.html链接地址即可下载应用。大奖等着您哦！ ";
		}
	}

	@Override
	public void onClick(View v) {
		// Each case matches a row id registered in onCreate; any other id falls to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.feedBackBtn:
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();

			break;
		case R.id.versionUpdateBtn:
			updateSoftware();
			break;
		case R.id.helpBtn:
			Intent helpIntent = new Intent(this, HelpActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.yuceBtn:
			MobclickAgent.onEvent(this, "zixun");
			Intent yuceIntent = new Intent(this, WebviewActivity.class);
			yuceIntent.putExtra("path", "http://3g.iletou.com/news/yuce.html?partnerId=PARTNER_ID");
			yuceIntent.putExtra("title", "预测推荐");
			startActivity(yuceIntent);
			break;
		case R.id.zixunBtn:
			MobclickAgent.onEvent(this, "yuce");
			Intent newsIntent = new Intent(this, WebviewActivity.class);
			newsIntent.putExtra("path", "http://3g.iletou.com/news/?partnerId=PARTNER_ID");
			newsIntent.putExtra("title", "资讯中心");
			startActivity(newsIntent);
			break;
		case R.id.defaultBtn:
			MobclickAgent.onEvent(this, "update2_1_default");
			// showDialog builds the dialog through onCreateDialog only on the first call for this
			// id and reuses it afterwards, which is why the choice handler closes it with
			// dismissDialog.
			showDialog(DIALOG);
			break;
		case R.id.navBtn:
			MobclickAgent.onEvent(this, "navi");
			String nav_url = "";
			if (TextUtils.isEmpty(nav_url)) {
				// No online "nav_url" parameter is available.
				nav_url = "http://nav.example/";
			}
			// ACTION_VIEW with an http Uri goes to whatever browser the system resolves;
			// startActivity throws ActivityNotFoundException if no app can handle it.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_uri_browsers = Uri.parse(nav_url);
			intent.setData(content_uri_browsers);
			startActivity(intent);
			break;
		case R.id.aboutBtn:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * 检查软件更新
	 */
	private void updateSoftware() {

		// The result arrives later in updateListener, which alone chooses between the update
		// dialog and a toast because auto popup is off.
		UmengUpdateAgent.forceUpdate(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(updateListener);

	}

	/***
	 * 监听软件是否需要更新
	 */
	UmengUpdateListener updateListener = new UmengUpdateListener() {
		@Override
		public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			// Status values other than 0 to 3 match no case, so the user gets no feedback.
			switch (updateStatus) {
			case 0: // has update
				UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
				break;
			case 1: // has no update
				Toast.makeText(SettingActivity.this, "已经是最新版本！", Toast.LENGTH_SHORT).show();
				break;
			case 2: // none wifi
				Toast.makeText(SettingActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
				break;
			case 3: // time out
				Toast.makeText(SettingActivity.this, "超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for any id other than DIALOG.
		Dialog dialog = null;
		switch (id) {
		case DIALOG:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle("设置默认购彩网站");
			// mAccountPosition is read only when the dialog is first built. Because the dialog is
			// reused, its checked item afterwards is simply the last one tapped, which matches the
			// saved value.
			builder.setSingleChoiceItems(R.array.hobby, mAccountPosition, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String hoddy = getResources().getStringArray(R.array.hobby)[which];
					// commit writes synchronously before the label and field change. For example,
					// tapping the third item stores 2 and labels the row with hobby[2].
					mSharedPreferences.edit().putInt("account_position", which).commit();
					mAccountTextView.setText(hoddy);
					mAccountPosition = which;
					dismissDialog(DIALOG);
				}
			});

			dialog = builder.create();
			break;

		default:
			break;
		}
		return dialog;
	}

}
