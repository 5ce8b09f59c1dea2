/*
 * Drives a video screen: it loads a page of items, decides whether playback may start based on
 * Wi-Fi state and a one-time prompt, and runs a per-second countdown. showError fetches an item
 * and either starts the countdown or calls saveValue at once. When the countdown reaches zero, the
 * timer handler calls saveValue with the stored videoId and contentId. attachView must run first,
 * because it creates the repository that every load uses, and all results go to the RecordCallback
 * view.
 */
package com.pelmebex.common.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.contract.ModelPresenter;
import com.pelmebex.common.fragment.callback.RecordCallback;
import com.pelmebex.common.model.ButtonConfig;
import com.pelmebex.common.model.contract.ForecastContract;
import com.pelmebex.common.model.data.repository.LiveVideoRepository;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayPresenter implements ModelPresenter {
	private Dialog wifiDialog;
	private Button confirmButton;
	private Button cancelButton;
	private boolean firstAttempt = true;
	private ButtonConfig pendingItem;
	private boolean confirmed;
	private List<ButtonConfig> items = new ArrayList<>();
	/**
	 * Countdown in milliseconds; it is only set to a whole number of seconds (count * 1000), so
	 * each 1000 ms step lands exactly on zero.
	 */
	private int remainingMillis;
	private String contentId;
	private String videoId;
	private RecordCallback view;
	private ForecastContract model;
	/**
	 * 每次减少1秒
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					remainingMillis = remainingMillis - 1000;
					if (remainingMillis > 0) {
						updateCountdownText();
						// Reschedules itself, giving one tick per second until the count reaches
						// zero.
						timerHandler.sendEmptyMessageDelayed(0, 1000);
					} else if (remainingMillis == 0) {
						updateCountdownText();
						saveValue(videoId, contentId);
						timerHandler.removeCallbacksAndMessages(null); // 删除消息队列中所有消息
					}
					break;
			}
		}
	};

	/**
	 * 显示剩余时间
	 */
	private void updateCountdownText() {
		// Splits milliseconds into days, hours, minutes and seconds by subtracting each larger
		// unit; for example 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, shown as 01 01
		// 01 01.
		int day = remainingMillis / (60 * 60 * 24 * 1000);
		int hour = (remainingMillis - day * 60 * 60 * 24 * 1000)
						/ 3600000;
		int minute = (remainingMillis- day * 60 * 60 * 24 * 1000 - hour
						* 60 * 60 * 1000) / 60000;
		int second = (remainingMillis - day * 60 * 60 * 24 * 1000 - hour
						* 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
		String formatDay = String.valueOf(day);
		String formatHour = String.valueOf(hour);
		String formatMinute = String.valueOf(minute);
		String formatSecond = String.valueOf(second);
		formatDay = padTwoDigits(formatDay);
		formatHour = padTwoDigits(formatHour);
		formatMinute = padTwoDigits(formatMinute);
		formatSecond = padTwoDigits(formatSecond);
		view.onRecordFields(formatDay, formatHour, formatMinute, formatSecond);
	}

	/**
	 * 前面补零
	 */
	protected String padTwoDigits(String time) {
		// Adds at most one zero, so "5" becomes "05" while values of two or more digits, such as a
		// 123-day count, pass through unchanged.
		return (time.length() < 2 ? "0" + time : time);
	}

	@Override
	public void attachView(RecordCallback callback) {
		this.view = callback;
		model = new LiveVideoRepository();
	}

	@Override
	public void detachView() {
		// Stops any pending countdown tick; the view reference is kept.
		timerHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void loadPage(String m, int p, int n) {
		model.loadForecastItems(new ForecastContract.ForecastItemsCallback() {
			@Override
			public void onForecastItemsLoaded(List<ButtonConfig> buttonConfigs) {
				// A null list or fewer than n items tells the view the list has ended, but the
				// items are still delivered below.
				if (buttonConfigs == null || buttonConfigs.size() < n) {
					view.onRecordsEmpty();
				}

				// The same items list instance is cleared, refilled and handed to the view each
				// time.
				items.clear();
				if (buttonConfigs != null) {
					items.addAll(buttonConfigs);
				}
				view.onRecordsLoaded(items);
			}

			@Override
			public void onError(int status, Object o, Object o1) {
				view.onRecordError(status, o, o1);
			}
		}, m, p, n);
	}


	@Override
	public void saveValue(String charge, String purpose) {
		// Tells the view a request has started before fetching the item for charge and purpose.
		view.onRecordRefresh();
		model.loadForecastItem(new ForecastContract.ForecastItemCallback() {
			@Override
			public void onForecastItemLoaded(ButtonConfig buttonConfig) {
				view.onRecordRemoved(buttonConfig);
			}

			@Override
			public void onError(int status, Object o, Object o1) {
				view.onRecordFailure(status, o, o1);
			}
		}, charge, purpose);
	}

	@Override
	public void showModel(ButtonConfig data, Context context) {
		// Stored so the dialog buttons, which read it at click time, act on the latest item passed
		// in.
		pendingItem = data;
		if (CommonUtils.isWifiConnected(DoubleBallApplication.getInstance())) {
			view.onRecordUpdated(data);
		} else {
			// The dialog appears only on the first non-Wi-Fi call; the button pressed sets
			// confirmed, and later non-Wi-Fi calls reuse that answer without asking again.
			if (firstAttempt) {
				firstAttempt = false;
				// The dialog and its buttons are built once and reused.
				if (wifiDialog == null) {
					wifiDialog = new Dialog(context, R.style.common_dialog);
					wifiDialog.setContentView(R.layout.dialog_goto_login);
					TextView content = (TextView) wifiDialog.findViewById(R.id.content);
					confirmButton = (Button) wifiDialog.findViewById(R.id.btn_ok);
					cancelButton = (Button) wifiDialog.findViewById(R.id.btn_cancel);
					confirmButton.setText("观看");
					cancelButton.setText("不看");
					content.setText("当前非wifi连接,\r\n观看视频将会消耗流量,\r\n是否观看?");
				}
				wifiDialog.show();
				confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 确认播放
						confirmed = true;
						view.onRecordUpdated(pendingItem);
						wifiDialog.dismiss();
					}
				});
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 取消播放
						confirmed = false;
						view.onRecordSelected(pendingItem);
						wifiDialog.dismiss();
					}
				});
			} else {
				if (confirmed) {
					view.onRecordUpdated(data);
				} else {
					view.onRecordSelected(data);
				}
			}
		}
	}

	@Override
	public void showError(String videoId) {
		this.videoId = videoId;
		view.onRecordRefresh();
		model.loadForecast(new ForecastContract.ForecastCallback() {

			@Override
			public void onForecastLoaded(ButtonConfig buttonConfig) {
				// A positive count starts a countdown of that many seconds; for example, count 5
				// gives 5000 ms and saveValue runs on the fifth tick. Otherwise saveValue runs at
				// once with the stored videoId and the item's title.
				if (buttonConfig.getCount() > 0) {
					remainingMillis = buttonConfig.getCount() * 1000;
					contentId=buttonConfig.getTitle();
					timerHandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					saveValue(VideoPlayPresenter.this.videoId, buttonConfig.getTitle());
				}
				// The view receives the loaded item in both branches.
				view.onRecordAdded(buttonConfig);
			}

			@Override
			public void onError(int result, Object o, Object o1) {
				view.onRecordNotFound(result, o, o1);
			}
		}, videoId);
	}
}
