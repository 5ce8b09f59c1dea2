/*
 * Verifies a phone number by SMS code. On creation it either sends a code, when no smsId argument
 * was given, or starts the 60-count wait for a code already sent. It listens for incoming SMS
 * through SMSReceiver to auto-fill the four-character field, and on submit it either checks the
 * code with SmsVerifier or binds the phone through UserManager. Two of the three static starters
 * hand over state through static fields that onCreateView copies into the instance and clears.
 * sendCount limits resends, and when the limit is reached LockTimer drives a five-minute lock. The
 * result goes back as an activity result, through a listener, or as a follow-up success screen in
 * bind mode.
 */
package com.pelmebex.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.domain.UserProfile;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.view.Dialog1;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.sms.SMSReceiver;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

public class SMSVerificationFragment extends FragmentBase implements View.OnClickListener,
		EventCallback {
	/**
	 * Runs while sending is locked. At zero it shows the resend button again, allows requests and
	 * resets sendCount to 0, which permits four more sends before the next lock.
	 */
	class LockTimer extends CountdownTimer {
		public LockTimer(String taskId, int count) {
			super(taskId, count);
		}

		@Override
		void onTick(int count) {
			if (count == 0) {
				setResendVisible(false);
				canRequestCode = true;
				sendCount = 0;
			}
		}
	}

	/**
	 * Shows the remaining count in the wait text on each tick. At zero or below it swaps the wait
	 * text for the resend button.
	 */
	class ResendTimer extends CountdownTimer {
		public ResendTimer(String taskId, int count) {
			super(taskId, count);
		}

		@Override
		void onTick(int count) {
			if (count > 0)
				waitText.setText("预计手机接收短信倒计时" + count + "秒");
			else {
				setResendVisible(false);
			}
		}
	}

	private SMSReceiver smsReceiver;
	private View rootView;
	private String phone;
	private SmsVerifier smsSender;
	private TextView sendCodeView;
	private TextView submitView;
	private TextView waitText;
	private EditTextDeleteView vcodeView;
	private ResendTimer resendTimer;
	private LockTimer lockTimer;
	private String smsId;
	private String buziId;
	private EventCallback listener;
	/**
	 * False while the lock timer runs, so onSendLimit starts only one lock.
	 */
	private boolean canRequestCode = true;
	/**
	 * Static handoff from startWithListener to the next created instance. onCreateView reads it
	 * and clears it.
	 */
	private static EventCallback pendingListener;
	private boolean bindMode = false;
	private static boolean pendingBindMode;
	private String fromTaskCenter;
	/**
	 * Submit is enabled only with at least four characters. The LengthFilter of 4 set in
	 * onCreateView caps the field, so in practice this means exactly four.
	 */
	TextWatcher vcodeWatcher = new TextWatcher()
	{

		@Override
		public void afterTextChanged(Editable s)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if (TextUtils.isEmpty(s.toString()) || s.toString().length() < 4)
			{
				submitView.setEnabled(false);
				submitView.setBackgroundResource(R.color.gray3);
				return;
			}
			submitView.setEnabled(true);
			submitView.setBackgroundResource(R.drawable.bg_submit);
		}
	};
	/**
	 * Starts at 1 to count a code sent before this screen opened.
	 */
	private int sendCount = 1;

	/**
	 * sendCount is raised before the request returns, so a failed send still counts toward the
	 * limit. On success the new smsId replaces the one taken from the arguments.
	 */
	private void resendCode() {
		showProgressDialog2();
		sendCount++;
		smsSender.sendCode(1, phone, buziId, new ResponseListener() {

			@Override
			public boolean onError(int action, Object target, Object errorData) {
				return SMSVerificationFragment.this.onError(action, target, errorData);
			}

			@Override
			public void onSuccess(int action, Object target, Object result)
					throws Exception {
				smsId = (String) target;
				CommonUtils.showToastRes(R.string.sms_send, getContext());
				hideProgressDialog2();
				// The fragment may be detached by the time the response arrives, so the timer and
				// views are not touched in that case.
				if(getActivity()==null){
					return;
				}
				resendTimer = new ResendTimer(buziId, 60);
				resendTimer.start();
				setResendVisible(true);
			}
		});
	}

	/**
	 * Asks for confirmation first. Only btn_cancel finishes the activity with RESULT_CANCELED, and
	 * other buttons do nothing here.
	 */
	private void cancelAndExit() {
		CommonDialogs.showMsgAfterDialog(getActivity(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_cancel) {
					getActivity().setResult(Activity.RESULT_CANCELED);
					getActivity().finish();
				}
			}
		});
	}

	/**
	 * Only BUTTON1 triggers a resend. The dialog is dismissed for any button.
	 */
	private void showResendDialog() {
		new Dialog1(getActivity()).hideTitle().setContentText("重新获取验证码")
				.setOnButtonClickListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON1) {
							resendCode();
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Called from onDestroy to stop both timers and unregister the receiver.
	 */
	private void releaseTimers() {
		releaseResendTimerAndReceiver();
		if (lockTimer != null) {
			lockTimer.cancel();
			lockTimer = null;
		}
	}

	/**
	 * Kept separate from releaseTimers so that auto-fill can stop the resend countdown and the
	 * receiver while the lock timer keeps running.
	 */
	private void releaseResendTimerAndReceiver() {
		if (resendTimer != null) {
			resendTimer.cancel();
			resendTimer = null;
		}
		if (smsReceiver != null) {
			smsReceiver.unregister(getContext());
			smsReceiver = null;
		}
	}

	/**
	 * Starts the lock only if it is not already running, so taps during the lock do not restart
	 * the five-minute count. The dialog is shown either way.
	 */
	private void onSendLimit() {
		if (canRequestCode) {
			startLockTimer();
			showTooFrequentDialog();
		} else {
			showTooFrequentDialog();
		}
	}

	private void showTooFrequentDialog() {
		new Dialog1(getActivity()).hideTitle().setContentText("请求过于频繁,请您5分钟后再次尝试")
				.setButtonTexts("等待", "确定")
				.setOnButtonClickListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// BUTTON1 leaves the screen with RESULT_CANCELED, and any button dismisses
						// the dialog.
						if (which == DialogInterface.BUTTON1) {
							getActivity().setResult(Activity.RESULT_CANCELED);
							getActivity().finish();
						}
						dialog.dismiss();
					}
				}).show();

	}

	private void startLockTimer() {
		// The lock is marked active before the timer starts, so onSendLimit cannot start a second
		// one.
		canRequestCode = false;
		// The count passed here is 300, one tick per second.
		lockTimer = new LockTimer("five_minute", 300);
		lockTimer.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.send_code) {
			// Example: sendCount starts at 1 and resendCode adds one per send, so after three
			// resends it is 4 and the next tap hits the limit. If onCreateView sent the first code
			// itself, sendCount is already 2 and only two resends are left.
			if (sendCount > 3) {
				onSendLimit();
			} else {
				showResendDialog();
			}

		} else if (id == R.id.submit) {
			String code = vcodeView.getText().toString();
			// A second guard for the submit button, which the watcher normally keeps disabled
			// below four characters.
			if (TextUtils.isEmpty(code)) {
				CommonUtils.showToast("请输入正确的验证码", v.getContext());
				return;
			}
			// bindMode is fixed at creation from pendingBindMode.
			if (bindMode) {
				bindPhone(smsId, code, getActivity());
			} else {
				verifyCode(smsId, code, getActivity());

			}
		} else if (id == R.id.page_header_back_btn) {
			cancelAndExit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The static handoffs are read once and cleared, so a later launch does not inherit this
		// listener or bind mode.
		listener = pendingListener;
		pendingListener = null;
		// pendingBindMode is also a one-shot handoff and is cleared here.
		bindMode = pendingBindMode;
		pendingBindMode = false;
		// Every starter supplies a bundle. from_task_center is only set by startBindPhone and is
		// null otherwise.
		Bundle args = this.getArguments();
		phone = args.getString("phone");
		smsId = args.getString("smsId");
		buziId = args.getString("buziId");
		fromTaskCenter = args.getString("from_task_center");
		this.rootView = inflater.inflate(R.layout.fragment_sms_verification, container, false);
		CommonUtils.setTextById(rootView, R.id.phone, CommonUtils.formatPhoneNumber(phone));
		setupTitleBarWithText(rootView, "设置密码");
		smsSender = SmsVerifier.getInstance();
		// The receiver is registered for the life of the view, and messages reach dispatchEvent
		// through the listener. It is released in releaseResendTimerAndReceiver.
		smsReceiver = new SMSReceiver();
		smsReceiver.register(getContext());
		smsReceiver.setListener(this);
		waitText = (TextView) rootView.findViewById(R.id.text_wait);
		sendCodeView = (TextView) rootView.findViewById(R.id.send_code);
		submitView = (TextView) rootView.findViewById(R.id.submit);
		vcodeView = (EditTextDeleteView) rootView.findViewById(R.id.vcode);
		vcodeView.getAlertText().setText("短信验证码:");
		vcodeView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		vcodeView.getEditText().addTextChangedListener(vcodeWatcher);

		CommonUtils.setClickListenerForIds(this.rootView, this, new int[] {
				R.id.send_code, R.id.submit });
		// With no smsId this screen sends the first code itself. Otherwise a code was already
		// sent, so only the wait countdown starts.
		if (TextUtils.isEmpty(smsId)) {
			resendCode();
		} else {
			resendTimer = new ResendTimer(buziId, 60);
			resendTimer.start();
		}
		return this.rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseTimers();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The back button listener is attached here, after onCreateView has set up the other click
		// targets.
		CommonUtils.setClickListenerForIds(this.rootView, this, new int[] {
				R.id.page_header_back_btn});
	}

	@Override
	public boolean isCustomTitleBar() {
		// Shows the exit confirmation as a side effect and returns true.
		this.cancelAndExit();
		return true;
	}

	/**
	 * Without a listener the result is an Intent carrying smsId, smsCode and phone, set with
	 * RESULT_OK. With a listener it dispatches event 104 with the phone, smsId and smsCode
	 * arguments in that order. The activity finishes in both cases.
	 */
	private void returnResult(String smsId, String smsCode, Activity activity) {
		if (activity == null) {
			return;
		}
		if (listener == null) {
			Intent intent = new Intent();
			intent.putExtra("smsId", smsId);
			intent.putExtra("smsCode", smsCode);
			intent.putExtra("phone", phone);

			activity.setResult(Activity.RESULT_OK, intent);
		} else {
			listener.dispatchEvent(104, phone, smsId, smsCode);
		}
		activity.finish();
	}

	private void verifyCode(final String smsId, final String smsCode, final Activity activity) {
		showProgressDialog2();
		smsSender.checkCode(1001, phone, smsId, smsCode, new ResponseListener() {

			@Override
			public boolean onError(int action, Object target, Object errorData) {
				return SMSVerificationFragment.this.onError(action, target, errorData);
			}

			@Override
			public void onSuccess(int action, Object target, Object result)
					throws Exception {
				hideProgressDialog2();
				Logger.logError("verifyCode", "onsucess");
				// target is expected to be a Boolean success flag, and the cast throws if it is
				// anything else.
				boolean success = (Boolean) target;
				if (success) {
					returnResult(smsId, smsCode, activity);
				} else {
					CommonUtils.showToast("验证码错误，请检查", activity);
				}
			}
		});
	}

	/**
	 * Exactly one of the two views is visible: true shows the wait text, false shows the resend
	 * button.
	 */
	public void setResendVisible(boolean resendWait) {
		if (resendWait) {
			waitText.setVisibility(View.VISIBLE);
			sendCodeView.setVisibility(View.GONE);
		} else {
			waitText.setVisibility(View.GONE);
			sendCodeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * context is cast to Activity, so it must be one. No static handoff is set, so the result
	 * returns through setResult.
	 */
	public static void startForResult(int requestCode, Context context, String phone,
			String smsId, String buziId) {
		FragmentSpec spec = new FragmentSpec(SMSVerificationFragment.class, CommonUtils.buildBundle(new String[] {"phone",
				phone, "smsId", smsId, "buziId", buziId}));
		MultiTabActivity.startSpecForResult((Activity) context, requestCode, spec);
	}

	public static void startWithListener(EventCallback listener, Context context, String phone,
			String smsId, String buziId) {
		// Must be set before the launch because onCreateView of the new instance consumes it.
		SMSVerificationFragment.pendingListener = listener;
		MultiTabActivity.startFragmentSpec(context, new FragmentSpec(
				SMSVerificationFragment.class, CommonUtils.buildBundle(new String[] {"phone", phone, "smsId", smsId, "buziId", buziId})));
	}

	public static void startBindPhone(boolean bindMode, int requestCode, Activity activity, String phone,
			String smsId, String buziId, String fromTaskCenter) {
		// The flag travels through a static field, while fromTaskCenter travels in the argument
		// bundle.
		SMSVerificationFragment.pendingBindMode = bindMode;
		MultiTabActivity.startSpecForResult(activity, requestCode, new FragmentSpec(SMSVerificationFragment.class,
				CommonUtils.buildBundle(new String[] {"phone", phone, "smsId", smsId, "buziId", buziId, "from_task_center", fromTaskCenter})));
	}

	private void bindPhone(final String smsId, final String smsCode, final Activity activity) {
		if (activity == null) {
			return;
		}
		UserManager userManager = UserManager.getInstance();
		userManager.asyncBindPhone(1005, phone, smsId, smsCode,
		new ResponseListener() {

			@Override
			public boolean onError(int action, Object target, Object errorData) {
				// Errors go to the base handling, not to this fragment's onError override.
				SMSVerificationFragment.super.onError(action, target, errorData);
				return false;
			}

			@Override
			public void onSuccess(int action, Object target, Object result)
					throws Exception {
				// After the bind succeeds, the screen closes, the cached profile phone is updated,
				// a bus event is posted and the success screen opens with request code 1101.
				activity.finish();
				SMSVerificationFragment.pendingBindMode = false;
				CommonUtils.showToast("手机号绑定成功", activity);
				User user = UserManager.getInstance().getUser();
				if(user!=null){
					UserProfile up = user.getUserProfile();
					if(up!=null){
						up.phone = phone;
					}
				}
				EventBus.getInstance().post("_bind_phone_success_");
				MultiTabActivity.startSpecForResult(activity, 1101,
						new FragmentSpec(BindingMobilePhoneSuccess.class).
						putStringArg("phone", phone).
						putStringArg("smsCode", smsCode).
						putStringArg("smsId", smsId).
						putStringArg("from_task_center", fromTaskCenter));
			}
		});
	}
	@Override
	public void dispatchEvent(int eventId, Object... eventArgs) {
		// Event 103 carries the SMS body in eventArgs[0]. When no numeric code can be extracted,
		// nothing happens.
		switch (eventId) {
		case 103:
			String smsContent = (String) eventArgs[0];
			String vcode = CommonUtils.extractNumberCode(smsContent);
			if (vcode != null) {
				vcodeView.setText(vcode);
				// After auto-fill the resend countdown and SMS receiver are released. The lock
				// timer keeps running so it can lift the lock.
				releaseResendTimerAndReceiver();
				FragmentActivity activity = this.getActivity();
				if (activity != null) {
					CommonUtils.showToast("已自动填写验证码", activity);
				}
			}
			break;
		default:
			break;
		}
	}
}
