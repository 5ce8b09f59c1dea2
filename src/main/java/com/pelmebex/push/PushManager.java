/*
 * Turns push payloads into on-screen actions and reports them, and routes in-app URIs to screens.
 * parseMessage maps a JSON payload to a typed message by its "type" code. dispatchMessage skips
 * keys already recorded in preferences, then shows a notification, starts a puller, opens a URL or
 * clears notifications, and reports the outcome to the message's statistics URL. A main-looper
 * Handler, which is handed to each MessagePuller, feeds messages back into dispatchMessage and
 * stops pullers by key. handleUri picks a screen by the URI's last path segment, and some targets
 * first require a login.
 */
package com.pelmebex.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.igexin.sdk.PushService;
import com.pelmebex.activity.DelegateActivity;
import com.pelmebex.activity.SpecialistActivity;
import com.pelmebex.activity.WebViewActivity;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.fragment.AccountJifenFragment;
import com.pelmebex.common.fragment.BuyRecordsFragment;
import com.pelmebex.common.fragment.CoinRecharge2Fragment;
import com.pelmebex.common.fragment.CommunityParticularsFragment;
import com.pelmebex.common.fragment.FansFollowFragment;
import com.pelmebex.common.fragment.LotteryResultDetailFragment;
import com.pelmebex.common.fragment.MessageCenterFragment;
import com.pelmebex.common.fragment.MyNums2Fragment;
import com.pelmebex.common.fragment.NumberCreateDNAFragment;
import com.pelmebex.common.fragment.PlansFragment;
import com.pelmebex.common.fragment.RecommendationFragment;
import com.pelmebex.common.fragment.SpecialLotteryResultDetailFragment;
import com.pelmebex.common.fragment.WithdrawDepositFragment;
import com.pelmebex.common.fragment.WithdrawParticularFragment;
import com.pelmebex.common.lottery.LotteryWebUtil;
import com.pelmebex.common.trendv2.TrendFragment;
import com.pelmebex.common.util.LotteryKeeperUtils;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiError;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.tag.TagManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SchemeRouter;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.webview.WebviewFragment;
import com.pelmebex.core.view.webview.WebviewFragmentWithRefreshOnResume;
import com.pelmebex.experimentalprediction.EventBus;
import com.pelmebex.experimentalprediction.IntValue;
import com.pelmebex.experimentalprediction.MasterdetailActivity;
import com.pelmebex.experimentalprediction.MyCollectionFragment;
import com.pelmebex.experimentalprediction.PredictionFragment;
import com.pelmebex.experimentalprediction.PredictionNavigator;
import com.pelmebex.experimentalprediction.PredictionNoticeDetailFragment;
import com.pelmebex.experimentalprediction.PredictionNoticeGridFragment;
import com.pelmebex.experimentalprediction.PredictionRankGridFragment;
import com.pelmebex.experimentalprediction.RanklistFragment;
import com.pelmebex.experimentalprediction.RanklistTestFragment;
import com.pelmebex.experimentalprediction.UnwinRefundActivity;
import com.pelmebex.experimentalprediction.screen.CompleteGameListActivity;
import com.pelmebex.experimentalprediction.screen.GameListActivity;
import com.pelmebex.kotlin.ui.activity.InformationCommentDetailActivity;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;
import com.pelmebex.push.notifier.ContentNotifier;
import com.pelmebex.push.notifier.LotteryResultNotifier;
import com.pelmebex.push.visit.UrlVisitHandler;
import com.pelmebex.push.message.CleanPushMessage;
import com.pelmebex.push.message.CommentNotificationMessage;
import com.pelmebex.push.message.ContentPushMessage;
import com.pelmebex.push.message.FunctionNotificationMessage;
import com.pelmebex.push.message.LotteryResultPushMessage;
import com.pelmebex.push.message.PullMessage;
import com.pelmebex.push.message.PushMessageBase;
import com.pelmebex.push.message.TextPushMessage;
import com.pelmebex.push.message.UrlVisitMessage;
import com.pelmebex.push.processor.CustomerPushService;
import com.pelmebex.push.processor.GetuiIntentService;

import app.data.model.CommentList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager implements Handler.Callback {

	/**
	 * Preferences key for the last client id the server accepted. The constructor reads it, and
	 * reportClientId compares against it and rewrites it only after a successful report.
	 */
	public static String pushClientIdKey = "push_client_id";

	/**
	 * Sent to the server with the client id and used to pick the token log line. Only initGetui
	 * assigns a value, and it is GETUI, the same as the default.
	 */
	public enum PushType {
		MI, GETUI
	};

	/**
	 * Created eagerly when the class loads, so the handler binds to the main looper whichever
	 * thread first touches the class.
	 */
	private static final PushManager instance = new PushManager();
	private PushType pushType = PushType.GETUI;

	public PushType getPushType() {
		return pushType;
	}

	/**
	 * Bound to the main looper with this object as its callback, so handleMessage, and through it
	 * dispatchMessage, runs on the main thread for anything posted here.
	 */
	private Handler handler;
	private SharedPreferences prefs;
	/**
	 * Preferences key of the ";"-separated list of handled message keys. recordReceivedKey writes
	 * it and isKeyReceived reads it.
	 */
	private String pulledMessageKey = "pulled_message_key";

	/**
	 * Cached client id. It starts from preferences, is replaced when a report succeeds, and is
	 * sent as the "c" statistics parameter, or as the text "null" when empty.
	 */
	private String clientId;
	/**
	 * Running pullers keyed by the message key each one waits for. A puller is removed, and
	 * stopped, once that key is dispatched or a stop request arrives on the handler.
	 */
	private HashMap<String, MessagePuller> pullers = new HashMap<String, MessagePuller>();

	/**
	 * "what" codes handled by handleMessage. Code 1 carries a Pair of message and Context. Code 2
	 * carries the key whose puller should stop.
	 */
	private static final int MSG_ID_HANDLE_MESSAGE = 1;
	private static final int MSG_ID_STOP_PUILLING = 2;

	private PushManager() {
		handler = new Handler(Looper.getMainLooper(), this);
		prefs = PrefsHelper.getInstance().getPrefs();
		clientId = prefs.getString(pushClientIdKey, null);
	}

	/**
	 * Only writes a debug line naming the active push provider. Any PushType other than GETUI or
	 * MI logs nothing.
	 */
	private void logDeviceToken(String token) {
		if (pushType == PushType.GETUI)
			Logger.logDebug("push", "getui deviceToken obtain success, the token is :" + token);
		else if (pushType == PushType.MI)
			Logger.logDebug("push", "mi deviceToken obtain success, the token is :" + token);
	}

	/**
	 * Returns null when "v" is missing or is not 1, and when "type" is missing or unknown.
	 * Malformed JSON throws JSONException. Example: {"v":1,"type":3,...} gives a
	 * ContentPushMessage that has parsed its own fields from the same object. Type 99998 gives a
	 * bare PushMessageBase, which dispatchMessage records and reports but does not display.
	 */
	public static PushMessageBase parseMessage(String json) throws JSONException {
		JSONObject jobj = new JSONObject(json);
		int protocolVersion = jobj.optInt("v", -1);
		if (protocolVersion != 1) {
			Logger.logDebug("push", "Unsupported protocol version:" + protocolVersion);
			return null;
		}
		int type = jobj.optInt("type", -1);
		PushMessageBase msg = null;
		switch (type) {
			case 1:
				msg = new LotteryResultPushMessage();
				break;
			case 2:
				msg = new TextPushMessage();
				break;
			case 3:
				msg = new ContentPushMessage();
				break;
			case 4:
				msg = new FunctionNotificationMessage();
				break;
			case 1000:
				msg = new CommentNotificationMessage();
				break;
			case 99999:
				msg = new CleanPushMessage();
				break;
			case 99998:
				msg = new PushMessageBase();
				break;
			case 99997:
				msg = new PullMessage();
				break;
			case 99996:
				msg = new UrlVisitMessage();
				break;
		}
		// Parsing runs only once a known type has selected a concrete class.
		if (msg != null)
			msg.parse(jobj);

		return msg;
	}

	/**
	 * Keeps a bounded rolling history. Fewer than 20 stored keys: the new key is appended. 20 or
	 * more: the oldest ten are dropped first. Example: with 20 keys stored, tokens 11 to 20 are
	 * kept and the new one is appended, leaving 11. An empty key is ignored. With nothing stored,
	 * the key becomes the whole value.
	 */
	public void recordReceivedKey(String key) {
		if (TextUtils.isEmpty(key))
			return;

		String keys = prefs.getString(pulledMessageKey, "");
		// msg keys seperated by `;`

		StringTokenizer token = new StringTokenizer(keys, ";");
		// countTokens ignores empty tokens, so a stored empty string counts as zero and the key is
		// written without a leading separator.
		int tc = token.countTokens();
		if (tc != 0) {
			if (tc < 20) {
				key = keys + ";" + key;
			}
			else {
				StringBuilder sb = new StringBuilder();
				// Skips the ten oldest keys. This loop runs only when at least 20 tokens exist, so
				// nextElement cannot run out.
				for (int i = 0; i < 10; i++) {
					token.nextElement();
				}
				while (token.hasMoreElements()) {
					sb.append(token.nextElement());
					sb.append(';');
				}
				sb.append(key);
				key = sb.toString();
			}
		}

		// commit writes synchronously, so a key is persisted before dispatchMessage reports the
		// message.
		prefs.edit().putString(pulledMessageKey, key).commit();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_ID_HANDLE_MESSAGE:
				Pair<PushMessageBase, Context> pair = (Pair<PushMessageBase, Context>) msg.obj;
				// Every Throwable from dispatching is caught and printed, so a bad message cannot
				// escape into the main looper.
				try {
					dispatchMessage(pair.first, pair.second);
				}
				catch (Throwable ex) {
					ex.printStackTrace();
				}
				return true;
			case MSG_ID_STOP_PUILLING:
				// Passing null removes the puller registered under the key and stops it.
				PushManager.getInstance().setPuller((String) msg.obj, null);
				return true;
		}

		return false;
	}

	public static PushManager getInstance() {
		return instance;
	}

	/**
	 * Registers both service classes with the Getui SDK, then the intent service that receives its
	 * callbacks, and only then turns push on. All four calls use the caller's Context.
	 */
	private void initGetui(Context context) {
		Log.d("push", "Use getui push");
		pushType = PushType.GETUI;
		com.igexin.sdk.PushManager.getInstance().initialize(context, CustomerPushService.class);
		com.igexin.sdk.PushManager.getInstance().initialize(context, PushService.class);
		com.igexin.sdk.PushManager.getInstance().registerPushIntentService(context, GetuiIntentService.class);
		com.igexin.sdk.PushManager.getInstance().turnOnPush(context);
	}

	/**
	 * Does nothing when push is disabled in SysInfo. Otherwise push is always set up through
	 * Getui.
	 */
	public void init(Context context) {
		if (!SysInfo.isPushEnabled()) {
			return;
		}

		initGetui(context);
	}

	/**
	 * Returns true on every path that does not throw. Duplicate messages and handled ones are both
	 * reported as successes. A pull message whose expected key was already received is reported
	 * and returns at once, without starting a puller or recording its own key. Types without a
	 * case, such as 99998, show nothing but still have their key recorded.
	 */
	public boolean dispatchMessage(PushMessageBase msg, Context context) throws JSONException {
		String key = msg.key;
		if (isKeyReceived(key)) {
			Logger.logDebug("push", "Message with key " + key + " is already received, not handling again");
		}
		else {
			// A pull message exists to fetch the message with expectedKey. If that message already
			// arrived, pulling again is pointless.
			if (msg.type == 99997) {
				PullMessage pmsg = (PullMessage) msg;
				if (isKeyReceived(pmsg.expectedKey)) {
					Logger.logDebug("push", "Message with expected key " + pmsg.expectedKey
							+ " is already received, not handling again");
					reportMessage(msg, true, context);
					return true;
				}
			}

			Logger.logDebug("push", "Processing message with type:" + msg.type);
			switch (msg.type) {
				case 1:
					new LotteryResultNotifier().show((LotteryResultPushMessage) msg, context);
					break;
				case 2:
					showTextNotification((TextPushMessage) msg, context);
					break;
				case 3:
					new ContentNotifier().show((ContentPushMessage) msg, context);
					break;
				case 4:
					showFunctionNotification((FunctionNotificationMessage) msg, context);
					break;
				case 1000:
					showCommentNotification((CommentNotificationMessage) msg, context);
					break;
				case 99997:
					startPuller((PullMessage) msg, context);
					break;
				case 99996:
					UrlVisitHandler.visit((UrlVisitMessage) msg);
					break;
				case 99999:
					cleanNotifications((CleanPushMessage) msg, context);
					break;
			}
			// Recording the key makes later copies duplicates. Because pullers are keyed by the
			// key they expect, removing this key also stops any puller that was waiting for the
			// message that just arrived.
			if (!TextUtils.isEmpty(key)) {
				this.recordReceivedKey(key);
				Logger.logDebug("push", "Marking message with key " + key + " as received.");
				PushManager.getInstance().setPuller(key, null);
			}
		}
		reportMessage(msg, true, context);
		return true;
	}

	/**
	 * Example: with "a;bc" stored, key "b" searches for ";b;" inside ";a;bc;" and is not found,
	 * while "bc" is found. An empty or null key is never treated as received.
	 */
	public boolean isKeyReceived(String key) {
		if (TextUtils.isEmpty(key))
			return false;

		String keys = prefs.getString(pulledMessageKey, "");
		// A key counts as received only when it matches a whole token of the stored ";"-joined
		// string.
		return (";" + keys + ";").indexOf(";" + key + ";") != -1;
	}

	/**
	 * Builds an implicit intent limited to this app's package. When tab is non-empty it is sent as
	 * the "tab_name_to_select" extra. buildPendingIntent puts it beneath the real target so that
	 * going back leads there.
	 */
	public static Intent buildRedirectIntent(Context context, String tab) {
		Intent intent = new Intent();
		intent.setAction("com.pelmebex.push.redirect");
		intent.setPackage(SysInfo.packageName);
		if (!TextUtils.isEmpty(tab)) {
			intent.putExtra("tab_name_to_select", tab);
		}
		return intent;
	}

	/**
	 * Opens msg.url with ACTION_VIEW. With request code 0 and FLAG_UPDATE_CURRENT, an existing
	 * PendingIntent for an equal intent (same action and URI) is reused and its extras refreshed.
	 */
	private void showFunctionNotification(FunctionNotificationMessage msg, Context context) {
		Uri data = Uri.parse(msg.url);
		Intent intent = new Intent(Intent.ACTION_VIEW, data);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		CommonUtils.showNotification(-1, R.drawable.icon, null, msg.title, msg.content, msg.title, null, pi, true,
				context);
	}

	/**
	 * Reports only when the id is non-empty and differs from the stored one. Preferences and the
	 * field change only in onSuccess, so a failed report leaves the old value and the next call
	 * tries again. The user id is null when nobody is logged in. Tag setup and tag upload run on
	 * every call, whether or not a report was sent.
	 */
	public void reportClientId(final Context context, final String clientId) {
		String ctid = PrefsHelper.getInstance().getStringOrDefault(pushClientIdKey, "");
		if (!TextUtils.isEmpty(clientId) && !clientId.equals(ctid)) {
			Logger.logDebug("push", "Updating push clientd to " + clientId);
			MasterRankApi masterApi = MasterRankApi.getInstance();
			masterApi.reportPushClientId(0, clientId, "android", SysInfo.APP_FLAG,
					PushManager.getInstance().getPushType(),
					User.getCurrentUser() != null ? User.getCurrentUser().id : null, SysInfo.clientVersionName,
					SysInfo.deviceId, new ResponseListener() {

						@Override
						public boolean onError(int code, Object errMsg, Object extra) {
							// Only an ApiError that carries errorData adds detail to the log. Any
							// other error object logs an empty suffix.
							String error = "";
							if (errMsg instanceof ApiError) {
								JSONObject data = ((ApiError) errMsg).errorData;
								if (data != null)
									error = data.toString();
							}
							Logger.logError("push", "report push client id to server failed! " + error);
							return true;
						}

						@Override
						public void onSuccess(int code, Object data, Object extra) throws Exception {

							// The preference and the in-memory id are both updated, so
							// reportMessage uses the new id straight away and the next
							// reportClientId call with the same id sends nothing.
							PrefsHelper.getInstance().putString(pushClientIdKey, clientId);
							PushManager.this.clientId = clientId;
							logDeviceToken(clientId);
							// Assumes the success payload is a JSONObject. The "status" and "data"
							// values are only logged.
							JSONObject obj = (JSONObject) data;
							Logger.logDebug("push",
									"report push client id to server success!  status = " + obj.optInt("status")
											+ " extra message:" + obj.optString("data"));

						}

					});
		}

		TagManager.getInstance().initTags(context);
		TagManager.getInstance().pushTags(context);
	}

	/**
	 * An empty or null key returns null without looking in the map.
	 */
	public MessagePuller getPuller(String key) {
		if (TextUtils.isEmpty(key))
			return null;

		return pullers.get(key);
	}

	/**
	 * A null puller removes the entry under key and stops it, and nothing happens if none was
	 * registered. A non-null puller is stored under key. startPuller checks for an existing entry
	 * before calling this.
	 */
	public void setPuller(String key, MessagePuller puller) {
		if (puller == null) {
			MessagePuller p = pullers.remove(key);
			if (p != null)
				p.stop();
		}
		else {
			pullers.put(key, puller);
		}
	}

	/**
	 * Allows at most one puller per expected key. The puller gets the main-looper handler so its
	 * results return through handleMessage. It is started first and then registered under
	 * expectedKey.
	 */
	private void startPuller(PullMessage pumsg, Context context) {
		if (PushManager.getInstance().getPuller(pumsg.expectedKey) != null) {
			Logger.logDebug("push", "Already a puller running for this message key " + pumsg.expectedKey
					+ ", not handling again");
			return;
		}

		Logger.logDebug("push", "Start a message puller for message key :" + pumsg.expectedKey);
		MessagePuller puller = new MessagePuller(pumsg, context, PushManager.getInstance().handler);
		puller.start();
		PushManager.getInstance().setPuller(pumsg.expectedKey, puller);
	}

	/**
	 * The unread count is saved under "key_msg_tip" only when positive, so zero or a negative
	 * count keeps the old value. The notification appears only when live push is enabled. Ticker
	 * example: count 3 gives "有3条消息未读", and count 0 puts "多" in place of the number.
	 */
	private void showCommentNotification(CommentNotificationMessage msg, Context context) {
		int count = msg.unreadCount;
		if (count > 0) {
			PrefsHelper.getInstance().putInt("key_msg_tip", msg.unreadCount);
		}

		if (PrefsHelper.getInstance().isLivePushEnabled()) {
			Intent intent = MultiTabActivity.createIntent(context, new FragmentSpec(MessageCenterFragment.class, null));
			showNotification(
					msg,
					context,
					intent,
					msg.title,
					msg.title,
					"有" + (count > 0 ? count : "多") + "条消息未读"
					);
		}
	}

	/**
	 * Puts a redirect to the "social" tab beneath the message center intent. Tapping the
	 * notification goes through DelegateActivity.
	 */
	private void showNotification(CommentNotificationMessage msg, Context context, Intent intent, String title,
			String text, String tickerTxt) {
		Intent rintent = buildRedirectIntent(context, "social");
		PendingIntent pi = PushManager.buildPendingIntent(msg, context, intent, rintent);

		CommonUtils.showNotification(-1, R.drawable.icon, null, title, text, tickerTxt, null, pi, true, context);
	}

	/**
	 * A notificationId of 0 clears every notification this app posted. Any other value cancels
	 * only that id.
	 */
	private void cleanNotifications(CleanPushMessage msg, Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int id = msg.notificationId;
		if (id == 0)
			nm.cancelAll();
		else
			nm.cancel(id);
	}

	/**
	 * With no URL, the notification opens the launcher activity. With a URL, it opens a web view
	 * fragment for that URL. Either way a redirect to the "default" tab sits beneath it. The
	 * message's own id is used as the notification id.
	 */
	private void showTextNotification(TextPushMessage msg, Context context) {
		Intent intent = null;
		if (TextUtils.isEmpty(msg.url)) {
			intent = new Intent();
			intent.setComponent(new ComponentName(context, CommonUtils.getLauncherActivityName(context)));
		}
		else {
			intent = MultiTabActivity.createIntent(context,
					WebviewFragment.createAdSimpleSpec(msg.url, null));
		}

		Intent rintent = PushManager.buildRedirectIntent(context, "default");
		PendingIntent pi = buildPendingIntent(msg, context, intent, rintent);
		CommonUtils.showNotification(msg.id, R.drawable.icon, null, msg.title, msg.content, msg.ticker, null, pi,
				false, context);
	}

	/**
	 * Wraps target in a DelegateActivity intent that carries the target and the message. Putting
	 * msg.id into the action makes each message's intent distinct under Intent.filterEquals, so
	 * request code 0 with FLAG_UPDATE_CURRENT does not overwrite other messages' pending intents.
	 * If pre_intents are given and the version number is above 11, they form a back stack with the
	 * delegate on top. Otherwise only the delegate is used.
	 */
	@SuppressLint("NewApi")
	public static PendingIntent buildPendingIntent(PushMessageBase msg, Context context, Intent target,
			Intent... pre_intents) {
		PendingIntent pi;
		Intent intent = new Intent(context, DelegateActivity.class);
		intent.putExtra("real-intent", target);
		intent.putExtra("message", msg);
		intent.setAction("com.pelmebex.action.view_" + msg.id);
		// Calling with no varargs passes an empty array, not null, so both checks are needed to
		// reach the single-intent branch.
		if (pre_intents != null && pre_intents.length != 0) {
			if (SysInfo.androidVersionNumber <= 11) {
				pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			else {
				ArrayList<Intent> intents = new ArrayList<Intent>();
				for (Intent it : pre_intents) {
					intents.add(it);
				}
				intents.add(intent);
				pi = PendingIntent.getActivities(context, 0, intents.toArray(new Intent[intents.size()]),
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
		}
		else {
			pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return pi;
	}

	/**
	 * Picks the success or failure URL template, and an empty template sends nothing. A missing
	 * user or client id is sent as the literal text "null". dispatchMessage always calls this with
	 * success true.
	 */
	public void reportMessage(PushMessageBase msg, boolean success, Context context) {
		String reportUrl = "";
		if (success)
			reportUrl = msg.reportUrlOnSuccess;
		else
			reportUrl = msg.reportUrlOnFailure;

		if (TextUtils.isEmpty(reportUrl))
			return;

		String uid = "null";
		if (User.getCurrentUser() != null)
			uid = User.getCurrentUser().id;

		String cid = clientId;
		if (TextUtils.isEmpty(cid))
			cid = "null";

		String messageId = String.valueOf(msg.id);

		sendStatistics(reportUrl, messageId, SysInfo.deviceId, cid, SysInfo.packageName, msg.statId, uid,
				SysInfo.clientVersionCode, CommonUtils.getNetworkTypeName(context));
	}

	/**
	 * Fills the template's single-letter placeholders from the name/value pairs: d device, c
	 * client id, m message id, a package, s stat id, u user, v version code, n network type. The
	 * request is sent asynchronously with no callback.
	 */
	private static void sendStatistics(String urlTemplate, String messageId, String did, String cid, String apkName,
			String sid, String uid, int version, String network) {
		if (!TextUtils.isEmpty(urlTemplate)) {
			String url = CommonUtils.fillUrlParams(
					urlTemplate,
					new String[] { "d", did, "c", cid, "m", messageId, "a", apkName, "s", sid, "u", uid, "v",
							String.valueOf(version), "n", network });
			CommonUtils.fetchUrlAsync(url);
		}
	}

	/**
	 * Routes on the URI's last path segment. Unless ignoreHost is set, the host must equal the
	 * package name. Example: host equal to the package name, path ending "lottery_detail", query
	 * lotteryKey=k&title=t opens SpecialLotteryResultDetailFragment with lottery_key=k and
	 * lottery_name=t. Some branches launch directly. Others only set fragmentSpec, which the final
	 * block starts, behind a login when needLogin=true. Unknown paths go to SchemeRouter.
	 */
	public static void handleUri(Context context, Intent intent, boolean ignoreHost) {
		if (intent == null || intent.getData() == null)
			return;

		Intent r = null;
		Uri uri = intent.getData();
		if (uri == null)
			return;

		String host = uri.getHost();
		// A URI with no host is rejected here too, unless ignoreHost is set.
		if (!ignoreHost && (TextUtils.isEmpty(host) || !host.equals(SysInfo.packageName))) {
			return;
		}

		String path = uri.getLastPathSegment();
		if (TextUtils.isEmpty(path)) {
			return;
		}
		String msgId = uri.getQueryParameter("msgId");
		String needLogin = uri.getQueryParameter("needLogin");
		// Only the exact value "true" counts. It affects only branches that leave fragmentSpec set
		// for the final block.
		boolean mustLoginBeforeAction = !TextUtils.isEmpty(needLogin) && needLogin.equals("true");
		FragmentSpec fragmentSpec = null;
		String needReportParam = uri.getQueryParameter("need_report");
		boolean needReport = !TextUtils.isEmpty(needReportParam) && needReportParam.equals("true");

		String reportId = "";
		if (needReport)
			reportId = uri.getQueryParameter("report_id");

		if (path.equals("lottery_issue_detail")) {
			String key = uri.getQueryParameter("lotteryKey");
			String issue = uri.getQueryParameter("lotteryIssue");
			String title = uri.getQueryParameter("title");
			// Query values go into the fragment arguments unchecked. A missing parameter is passed
			// as null.
			MultiTabActivity.startFragmentSpec(context, new FragmentSpec(LotteryResultDetailFragment.class)
					.putStringArg("title", title).putStringArg("klk11c", key).putStringArg("kli11d", issue));
		}
		else if (path.equals("lottery_detail")) {
			String title = uri.getQueryParameter("title");
			String key = uri.getQueryParameter("lotteryKey");

			MultiTabActivity.startFragmentSpec(context,
					new FragmentSpec(SpecialLotteryResultDetailFragment.class).putStringArg("lottery_key", key)
							.putStringArg("lottery_name", title));
		}

		else if (path.equals("trend_graph")) {
			String lotteryKey = uri.getQueryParameter("lotteryKey");
			String trendGrop = uri.getQueryParameter("trendGroup");
			String title = uri.getQueryParameter("title");
			MultiTabActivity.startFragmentSpec(context, new FragmentSpec(TrendFragment.class).putStringArg("lottery_key", lotteryKey).putStringArg("trend_group",
					trendGrop).putStringArg("title", title));

		}

		else if (path.equals("number_library")) {
			String lottery_key = uri.getQueryParameter("lotteryKey");
			Bundle bundle = new Bundle();
			bundle.putString("lottery_key", lottery_key);
			// number_library and number_recommand read the same query parameter but store it under
			// different bundle keys, "lottery_key" and "lotterykey".
			MultiTabActivity.startFragment(context, MyNums2Fragment.class, bundle);
		}

		else if (path.equals("number_recommand")) {
			String lottery_key = uri.getQueryParameter("lotteryKey");
			Bundle bundle = new Bundle();
			bundle.putString("lotterykey", lottery_key);
			MultiTabActivity.startFragment(context, RecommendationFragment.class, bundle);
		}
		else if (path.equals("number_heat")) {
			String lotterykey = uri.getQueryParameter("lotteryKey");
			// The bet-heat page URL is built from the lottery key and opened in a web view
			// fragment with a fixed set of display flags.
			String url = LotteryWebUtil.getBetHeatUrl(lotterykey);
			MultiTabActivity.startFragmentSpec(context, WebviewFragment.createAdSpec(url, "", true, true, false, false, true, "heat_num")
					.putBooleanArg("ksenfp_c0032_", true)
			);
		}

		else if (path.equals("dna")) {
			String key = uri.getQueryParameter("lotteryKey");
			MultiTabActivity.startFragmentSpec(context,
					new FragmentSpec(NumberCreateDNAFragment.class).putStringArg("lottery_key", key));
		}

		else if (path.equals("master_home")) {
			String url = MasterRankApi.getInstance().buildMasterLogin("master_home_page_v1");
			// ensureLogin receives this spec, and fragmentSpec is set back to null afterwards so
			// the final block does not open the page a second time.
			fragmentSpec = WebviewFragmentWithRefreshOnResume.createSpec(url, "加载中...", true, true, true, false).putBooleanArg(
					"ksenfp_c0032_",
					true).putBooleanArg("KUWTAST_c0032_", true).setCacheable(false);

			UserManager.getInstance().ensureLogin(context, fragmentSpec);
			fragmentSpec = null;
		}

		else if (path.equals("account_rmb")) {
			// Logged-out users get the login dialog only. Nothing is queued to open after they log
			// in.
			if (UserManager.getInstance().getUser() == null) {
				LoginActivity.startWithDialog(context, null);
			}
			else {
				MultiTabActivity.startFragmentSpec(context, new FragmentSpec(
						WithdrawDepositFragment.class).putStringArg("rmb_amount", ""));
			}

		}

		else if (path.equals("privilege_plan")) {
			// The login requirement here does not depend on needLogin. The spec goes straight to
			// ensureLogin.
			UserManager.getInstance().ensureLogin(context, new FragmentSpec(PlansFragment.class));
		}

		else if (path.equals("message_detail")) {
			String id = uri.getQueryParameter("id");
			Bundle bundle = new Bundle();
			bundle.putString("ik_msgid", id);
			MultiTabActivity.startFragment(context, CommunityParticularsFragment.class, bundle);
		}
		else if (path.equals("message_center")) {
			String position = uri.getQueryParameter("tab");
			// A missing or non-numeric "tab" falls back to 0.
			fragmentSpec = new FragmentSpec(MessageCenterFragment.class).putIntArg("position",
					parseIntOrDefault(position, 0));

			// The message center always requires login, whatever needLogin says. Clearing
			// fragmentSpec stops the final block from starting it a second time.
			UserManager.getInstance().ensureLogin(context, fragmentSpec);
			fragmentSpec = null;
		}

		else if (path.equals("my_fans")) {
			fragmentSpec = new FragmentSpec(FansFollowFragment.class).putBooleanArg("ik_is_me",
					true).putBooleanArg("ik_is_fans", true);

			// The fans list always requires login, whatever needLogin says. Clearing fragmentSpec
			// stops the final block from starting it a second time.
			UserManager.getInstance().ensureLogin(context, fragmentSpec);
			fragmentSpec = null;
		}

		else if (path.equals("news")) {
			try {
				String newsID = uri.getQueryParameter("newsId");
				String model = uri.getQueryParameter("model");
				String video = uri.getQueryParameter("video");
				User user = UserManager.getInstance().getUser();
				String sid = user == null ? "" : user.sessionId;
				Bundle bundle = new Bundle();
				bundle.putString("sid", sid);
				bundle.putString("title", TextUtils.isEmpty(model) ? "" : model);
				bundle.putString("video", video);
				// A missing or non-numeric newsId throws here. The surrounding catch swallows it,
				// and nothing opens.
				int newsIdValue = Integer.parseInt(newsID.trim());
				bundle.putInt("id", newsIdValue);

				String act = SysInfo.packageName.equals("com.pelmebex.wangcai")?"&hide=true":"";
				// Example: newsId " 42 " becomes 42, and the suffix is
				// "v7/information/articledetail?id=42&showLike=false", with "&hide=true" before
				// "&showLike" for one specific package name.
				String suffix = "v7/information/articledetail?id=" + newsIdValue + act + "&showLike=false";
				String url = ApiUrlBuilder.getInstance().buildUrl(new String[] { suffix });

				CommonUtils.openInformation(context, url, bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}


		}else if (path.equals("news_comment")){
			// Rebuilds a comment from query parameters and passes it serialized in a bundle under
			// "bean", so the detail screen can open without fetching the comment.
			Intent intent1 = new Intent(context, InformationCommentDetailActivity.class);
			Bundle bundle = new Bundle();
			CommentList.Comment bean = new CommentList.Comment();

			String user_id = uri.getQueryParameter("user_id");
			String obj_id = uri.getQueryParameter("obj_id");
			String content = uri.getQueryParameter("content");
			String create_time = uri.getQueryParameter("create_time");
			String model = uri.getQueryParameter("model");
			String id = uri.getQueryParameter("id");
			String repliesCount = uri.getQueryParameter("replies_count");
			String thumbUpCount = uri.getQueryParameter("thumbup_count");
			String name = uri.getQueryParameter("name");
			String icon = uri.getQueryParameter("icon");

			bean.setUserName(name);
			bean.setUserIcon(icon);
			// Each count and id is trimmed and parsed. A missing parameter or a non-numeric one
			// is caught, and nothing opens.
			try {
				bean.setUserId(Integer.parseInt(user_id.trim()));
				bean.setObjId(Integer.parseInt(obj_id.trim()));
				bean.setContent(content);
				bean.setCreateTime(Long.parseLong(create_time.trim()));
				bean.setCommentId(Integer.parseInt(id.trim()));
				bean.setThumbUpCount(Integer.parseInt(thumbUpCount.trim()));
				bean.setRepliesCount(Integer.parseInt(repliesCount.trim()));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}



			bundle.putSerializable("bean",bean);
			intent1.putExtra("bundle",bundle);
			intent1.putExtra("type", InformationCommentDetailActivity.Companion.getSourceTag());
			intent1.putExtra("model", model);
			context.startActivity(intent1);
		}
		else if (path.equals("more")) {

			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so
			// the flag is added only in that case.
			r = new Intent("com.pelmebex.flag.MORE");
			r.setPackage(SysInfo.packageName);
			if (!(context instanceof Activity)) {
				r.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(r);

		}
		else if (path.equals("my_profile")) {
			String id = uri.getQueryParameter("id");
			String tab = uri.getQueryParameter("tab");
			// A missing or non-numeric "tab" falls back to 0.
			PredictionNavigator.openSpecialistWithType(context, id, "", "", parseIntOrDefault(tab, 0));
		}
		else if (path.equals("download")) {
			String title = uri.getQueryParameter("title");
			String target = uri.getQueryParameter("target");
			String confirm = uri.getQueryParameter("download-confirm");
			String targetName = uri.getQueryParameter("app-name");
			String pName = uri.getQueryParameter("package-name");
			String type = uri.getQueryParameter("type");
		}
		else if (path.equals("privilege_plan")) {

			fragmentSpec = new FragmentSpec(PlansFragment.class);
		}
		else if ("persional_center".equals(path)) {

			// A logged-in user's id, icon and name are passed in the "config" extra, with 0 as the
			// last argument, and ensureSpeLogin decides whether to start the activity. A
			// logged-out user only gets the login dialog.
			if (User.isCurrentUserLogin()) {
				Intent intent1 = new Intent(context, SpecialistActivity.class);
				String data = "" + User.getCurrentUser().id;
				intent1.putExtra("config", SpecialistActivity.ARGS.createArguments(data,
						User.getCurrentUser().getUserInfo().getIcon(),
						User.getCurrentUser().getUserInfo().getName(),
						0));
				UserManager.getInstance().ensureSpeLogin(context, intent1);
				fragmentSpec = null;
			}
			else {
				LoginActivity.startWithDialog(context, null);
			}

		}
		else if (path.equals("caibi")) {
			// Launched by the final block, so needLogin=true puts this screen behind a login.
			fragmentSpec = new FragmentSpec(CoinRecharge2Fragment.class);
		}
		else if (path.equals("withdraw_particular")) {
			String id = uri.getQueryParameter("id");
			fragmentSpec = new FragmentSpec(WithdrawParticularFragment.class).putStringArg("id", id);
		}
		else if (path.equals("jifen_center")) {
			if (UserManager.getInstance().getUser() == null) {
				LoginActivity.startWithDialog(context, null);
			}
			else {
				String jifen = "";
				// The balance argument stays "" unless the query gives a non-empty "jifen".
				if (!TextUtils.isEmpty(uri.getQueryParameter("jifen"))) {
					jifen = uri.getQueryParameter("jifen");
				}
				MultiTabActivity.startFragmentSpec(context, new FragmentSpec(AccountJifenFragment.class).putStringArg("jifen_amount", jifen));
			}
		}
		else if (path.equals("discount")) {
			// FLAG_ACTIVITY_NEW_TASK is added only when the context is the application object. A
			// logged-out user is sent to login carrying this intent instead of opening it.
			String url = ApiUrlBuilder.getInstance().buildUrl(new String[] { "html/mytaocan" });
			r = new Intent(context, WebViewActivity.class);
			r.putExtra("url", url);
			r.putExtra("NEED_SSID", true);
			r.putExtra("NEED_APPFLAG", true);
			if (context instanceof DoubleBallApplication) {
				r.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			User user = UserManager.getInstance().getUser();
			if (User.isCurrentUserLogin())
				context.startActivity(r);
			else
				LoginActivity.startWithIntent(context, r);
		}
		else if (isPredictionPath(path) && PrefsHelper.getInstance().getBooleanOrDefault(SysInfo.IS_PREVIOUS_SHOW_PREDICTION, false)) {
			switch (path) {
				case "indent":
					fragmentSpec = new FragmentSpec(BuyRecordsFragment.class, null);
					break;
				case "collection":
					fragmentSpec = new FragmentSpec(MyCollectionFragment.class, null);
					break;
				case "refund":
					String lotteryKey = uri.getQueryParameter("lottery_key");
					// refund, pk, pk_detail and predict_detail start activities directly. Of
					// these, only pk and pk_detail check login and add FLAG_ACTIVITY_NEW_TASK for
					// the application context.
					r = new Intent(context, UnwinRefundActivity.class);
					r.putExtra("lottery_key", lotteryKey);
					context.startActivity(r);
					break;
				case "pk":
					String lotteryKey1 = uri.getQueryParameter("lottery_key");
					r = GameListActivity.ListIntentFactory.newIntent(context, lotteryKey1);
					if (context instanceof DoubleBallApplication) {
						r.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					if (!User.isCurrentUserLogin()) {
						LoginActivity.startWithIntent(context, r);
					}
					else
						context.startActivity(r);
					break;
				case "pk_detail":
					String lotteryKey2 = uri.getQueryParameter("lottery_key");
					r = CompleteGameListActivity.Companion.newIntent(context, lotteryKey2);
					if (context instanceof DoubleBallApplication) {
						r.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					if (!User.isCurrentUserLogin()) {
						LoginActivity.startWithIntent(context, r);
					}
					else
						context.startActivity(r);
					break;
				case "prediction":
					int tab = 0;
					try {
						// A missing "tab" makes parseInt throw NumberFormatException too, so both
						// missing and bad values leave tab at 0 before it is posted to
						// PredictionFragment.
						tab = Integer.parseInt(uri.getQueryParameter("tab"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					EventBus.INSTANCE.post(PredictionFragment.class, new IntValue(tab));
					break;
				case "predict_detail":
					Intent intent1 = new Intent(context, MasterdetailActivity.class);
					String lotteryKey3 = uri.getQueryParameter("lottery_key");
					intent1.putExtra("master_id", uri.getQueryParameter("master_id"));
					intent1.putExtra("lottery_key", lotteryKey3);
					context.startActivity(intent1);
					break;
				case "weekly_or_monthly":
					String lotteryKey4 = uri.getQueryParameter("lottery_key");
					String predictId1 = uri.getQueryParameter("predict_id");
					// Without predict_id the notice grid opens. With one, the detail opens, and a
					// non-numeric predict_id throws NumberFormatException out of handleUri.
					if (TextUtils.isEmpty(predictId1)) {
						fragmentSpec = new FragmentSpec(PredictionNoticeGridFragment.class).putStringArg(
								"lotterykey", lotteryKey4);
					}
					else {
						String subTitle5 = uri.getQueryParameter("sub_title");
						fragmentSpec = new FragmentSpec(PredictionNoticeDetailFragment.class)
								.putStringArg("lottery_key", lotteryKey4).putStringArg("subTitle", subTitle5).putIntArg(
										"predictId", Integer.parseInt(predictId1));
					}
					break;
				case "ranking_list":
					String lotteryKey6 = uri.getQueryParameter("lottery_key");
					String predictId3 = uri.getQueryParameter("predict_id");
					if (TextUtils.isEmpty(predictId3)) {
						// ranking_list and predict_successive share this layout and differ only in
						// the type and rank_type value, 0 here and 1 there.
						fragmentSpec = new FragmentSpec(PredictionRankGridFragment.class).putStringArg("lotterykey", lotteryKey6).putIntArg(
								"type",
								0);
					}
					else {
						String subTitle4 = uri.getQueryParameter("sub_title");
						// Only a package name exactly equal to "oppo" selects
						// RanklistTestFragment.
						if (SysInfo.packageName.equals("oppo"))
							fragmentSpec = new FragmentSpec(RanklistTestFragment.class).putStringArg("lottery_key", lotteryKey6).putIntArg(
									"predict_id",
									Integer.parseInt(predictId3)).putStringArg(
									"sub_title", subTitle4).putIntArg("rank_type", 0);
						else
							fragmentSpec = new FragmentSpec(RanklistFragment.class).putStringArg("lottery_key", lotteryKey6).putIntArg("predict_id",
									Integer.parseInt(predictId3)).putStringArg(
									"sub_title", subTitle4).putIntArg("rank_type", 0);
					}
					break;
				case "predict_successive":
					String lotteryKey5 = uri.getQueryParameter("lottery_key");
					String predictId2 = uri.getQueryParameter("predict_id");
					if (TextUtils.isEmpty(predictId2)) {
						fragmentSpec = new FragmentSpec(PredictionRankGridFragment.class).putStringArg("lotterykey", lotteryKey5)
								.putIntArg(
										"type", 1);
					}
					else {
						String subTitle = uri.getQueryParameter("sub_title");
						if (SysInfo.packageName.equals("oppo"))
							fragmentSpec = new FragmentSpec(RanklistTestFragment.class).putStringArg("lottery_key", lotteryKey5).putIntArg(
									"predict_id",
									Integer.parseInt(predictId2)).putStringArg("sub_title", subTitle).putIntArg("rank_type", 1);
						else
							fragmentSpec = new FragmentSpec(RanklistFragment.class).putStringArg("lottery_key", lotteryKey5).putIntArg("predict_id",
									Integer.parseInt(predictId2)).putStringArg(
									"sub_title", subTitle).putIntArg("rank_type", 1);
					}
					break;
				default:
					return;
			}
		}
		else if (path.equals("shop_show")) {
			try {
				String type = uri.getQueryParameter("type");
				String id = uri.getQueryParameter("order_id");
				id = id == null ? null : "null".equals(id) ? null : id;//当order_id=null时，会有这种处理
				// An empty "type" becomes 0. A non-numeric one throws, is caught and printed, and
				// nothing opens.
				LotteryKeeperUtils.openKeeperRecommend(context, id, !TextUtils.isEmpty(type) ? Integer.parseInt(type) : 0, "hemai");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		else {

			// Copies every query parameter into a JSON object as strings and hands it to
			// SchemeRouter with the path segment. A query with no parameters sends "{}".
			try {
				JSONObject data = new JSONObject();
				if (uri.getQueryParameterNames() != null)
					for (String p : uri.getQueryParameterNames()) {
						data.put(p, uri.getQueryParameter(p));
					}
				SchemeRouter.handleRoute(context, path, data.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;

		}

		// Reached only by branches that set fragmentSpec and did not return. Branches that
		// launched on their own left it null.
		if (fragmentSpec != null) {
			if (mustLoginBeforeAction) {
				UserManager.getInstance().ensureLogin(context, fragmentSpec);
			}
			else {
				MultiTabActivity.startFragmentSpec(context, fragmentSpec);
			}
		}
	}

	/**
	 * Examples: " 3 " gives 3, "x" gives def, and null or "" gives def without attempting a parse.
	 */
	private static int parseIntOrDefault(String value, int def) {
		if (TextUtils.isEmpty(value))
			return def;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Membership is an exact, case-sensitive string match against this fixed list.
	 */
	private static boolean isPredictionPath(String path) {
		return Arrays.asList("indent", "collection", "refund", "pk", "pk_detail", "prediction", "predict_detail",
				"weekly_or_monthly", "ranking_list", "predict_successive").contains(path);
	}

	/**
	 * Always enforces the host check, so only URIs whose host equals the package name are routed.
	 */
	public static void handleIntent(Context context, Intent intent) {
		handleUri(context, intent, false);
	}
}
