/*
 * Sends one community post at a time and keeps it in the cache so it survives restarts. submit
 * marks the message as sending, saves it and broadcasts it. publish then either posts text
 * directly, or first fetches an upload token through TokenHandler, uploads each image with
 * UploadTask and passes the joined URLs to sendToServer through UploadCallback. Server replies
 * land in this singleton's onSuccess or onError, which broadcast the final state on EventBus,
 * report timing stats, and either clear the cache or save the failed message for a retry. Shared
 * fields hold the pending message and the timers these helpers update.
 */
package com.pelmebex.publish;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.common.live.LivePosition;
import com.pelmebex.common.live.LivePrediction;
import com.pelmebex.common.util.LogUtil;
import com.pelmebex.common.widget.imagepicker.ImagePicker;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.domain.UserInfo;
import com.pelmebex.core.net.AppConfig;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.FileUtil;
import com.pelmebex.core.util.StorageUtils;
import com.pelmebex.doubleball.EventBus;
import app.lottery.stats.ImageTypeHelper;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostPublisher implements ResponseListener {
	/**
	 * Created eagerly, so the cached post is restored and checked as soon as the class loads;
	 * sendToServer passes this instance as the listener for the final post request.
	 */
	private static PostPublisher instance = new PostPublisher();
	/**
	 * The one message being sent or kept after a failure, or null when nothing is pending; saveMsg
	 * and clear keep it in step with the COMMUNITY_KEY cache entry.
	 */
	private LiveMsg pendingMsg;
	/**
	 * Start of the phase being timed: set when publishing begins and reset by UploadCallback once
	 * the images are up, so messageTime then measures only the post request.
	 */
	long requestStartTime = -1;
	long imageTime = -1;

	private long messageTime = -1;
	/**
	 * Filled by UploadCallback from UploadTask.totalSize, which already holds the per-file
	 * average.
	 */
	long imageAverageSize = 0;
	int imageCount = 0;


	private PostPublisher() {
		loadSavedMsg();
	}

	public static PostPublisher getInstance() {
		return instance;
	}

	private void loadSavedMsg() {
		String state = CacheUtil.getCacheString(DoubleBallApplication.getInstance().getApplicationContext(), COMMUNITY_KEY);
		// An empty entry means nothing is pending; clear writes "" and toJson returns "" on
		// failure, so both read back as no message.
		if (!TextUtils.isEmpty(state)) {
			pendingMsg = fromJson(state);
		}
		// Runs even when nothing was restored, because it returns at once for a null message.
		checkState();
	}

	public String getTag() {
		return CommunityIdGenerator.nextId();
	}

	@Override
	public boolean onError(int errorCode, Object error, Object tag) {
		// Measured before handleError so that the failure stats it reports include the request
		// time.
		messageTime = System.currentTimeMillis() - requestStartTime;
		handleError(error.toString());
		return true;
	}

	@Override
	public void onSuccess(int errorCode, Object object, Object tag) throws Exception {
		JSONObject data = (JSONObject) object;
		JSONObject msgObject = data.optJSONObject("message");
		LiveMsg devMsg = LiveMsg.fromJson(msgObject);
		if (devMsg != null) {
			// 1: 发布成功
			devMsg.displayMode = 1;
			// The server's copy of the message goes to listeners, marked as published and no
			// longer pending.
			devMsg.pending = false;
			EventBus.getInstance().post(devMsg);
			// 发表成功后就把image picker里面的图片列表清空
			ImagePicker.getInstance().clearSelectedImages();
		}
		// Drops the cache without posting a clear event, since the success message was just
		// posted.
		clear(false);
		messageTime = System.currentTimeMillis() - requestStartTime;
		reportStats("ok",null);
	}



	private void publishMsg(final LiveMsg msg, boolean hasImage) {
		requestStartTime = System.currentTimeMillis();
		// With images, sending continues asynchronously through TokenHandler and UploadCallback
		// before sendToServer runs.
		if (hasImage) {
			// 如果需要上传图片
			requestToken(msg);
		} else {
			// 直接发给服务器
			sendToServer(msg, "");
		}
	}

	private void requestToken(LiveMsg msg) {
		// The message's hashCode serves as the request id here and in the later publish calls.
		MasterRankApi.getInstance().loadQiniuAuth(msg.hashCode(), new TokenHandler(this, msg));
	}

	public interface UploadListener {
		void onUploaded(String result);
	}

	/**
	 * One-shot uploader for a post's images: the constructor builds the keys and run starts every
	 * upload. Result state lives in fields, so a task should run only once.
	 */
	class UploadTask implements Runnable {
		private UploadListener listener;
		ArrayList<String> objectKeys = new ArrayList<>();
		// The upload host goes through the app's one host setting (AppConfig.url).
		String uploadUrl = AppConfig.getInstance().url("https://upload.qiniup.com");
		Configuration config = new Configuration.Builder()
				.zone(new FixedZone(new String[]{uploadUrl.replaceFirst("^https?://", "").replaceAll("/+$", "")}))
				.useHttps(uploadUrl.startsWith("https")).build();
		UploadManager uploader = new UploadManager(config);
		ArrayList<String> uploadedUrls = new ArrayList<>();
		StringBuffer resultBuilder = new StringBuffer();
		boolean failed = false;
		String token;
		ArrayList<String> filePaths;
		long totalSize;

		public UploadTask(String token, ArrayList<String> filePaths, int msgID) {
			this.token = token;
			this.filePaths = filePaths;
			for (int i = 0; i < filePaths.size(); i++) {
				String filePath = filePaths.get(i);
				// Each key is the current day as yyyyMMdd, a slash, the file's MD5, a dot, the
				// image extension and then the current millisecond time, so the same file uploaded
				// twice gets distinct keys.
				String dateDir = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis());
				File file = new File(filePath);
				if (file.isFile()) {
					totalSize += file.length();
				}
				String fileName = FileUtil.md5(file);
				// 文件后缀
				String objectKey = dateDir + "/" + fileName + "." + ImageTypeHelper.INSTANCE.getImageExtension(filePath) + System.currentTimeMillis();
				objectKeys.add(objectKey);
			}
			// Turns the byte sum into a per-file average; files that are not regular files add 0
			// but still count. filePaths must be non-empty, which publish ensures by uploading
			// only when images exist.
			totalSize = totalSize / filePaths.size();
		}

		@Override
		public void run() {
			// Each file is read whole into memory and queued; completions come back later through
			// the handler, possibly in any order.
			for (int i = 0; i < filePaths.size(); i++) {
				byte[] data = StorageUtils.readFileBytes(DoubleBallApplication.getInstance(), filePaths.get(i));
				uploader.put(data, objectKeys.get(i), token, new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo rinfo, JSONObject jsonObject) {
						// After the first failure every later completion is ignored, so
						// handleError runs once per task and the listener is not called.
						if (failed)
							return;
						if (rinfo.isOK()) {
							String fileUrl = AppConfig.getInstance().promoHost + key;
							uploadedUrls.add(fileUrl);
							// The final result is built only when the number of successes matches
							// the number of files.
							if (uploadedUrls.size() == filePaths.size()) {
								// 好开心，全部好了
								ArrayList<String> sortUrls = new ArrayList<>();
								// Restores the input order by finding each object key inside its
								// URL: keys k1 and k2 finishing as k2 then k1 still give
								// "promoHost+k1,promoHost+k2".
								for (int i = 0; i < objectKeys.size(); i++) {
									String objKey = objectKeys.get(i);
									for (int j = 0; j < uploadedUrls.size(); j++) {
										String url = uploadedUrls.get(j);
										if (url.contains(objKey)) {
											sortUrls.add(url);
											break;
										}
									}
								}
								for (int i1 = 0; i1 < sortUrls.size(); i1++) {
									resultBuilder.append(sortUrls.get(i1));
									if (i1 < sortUrls.size() - 1) {
										resultBuilder.append(",");
									}
								}
								String result = resultBuilder.toString();
								if (listener != null) {
									listener.onUploaded(result);
								}
							}
						} else {
							failed = true;
							handleError(rinfo.error);
						}
					}
				}, null);
			}
		}

		public void setListener(UploadListener listener) {
			this.listener = listener;
		}
	}

	private final static String COMMUNITY_KEY = "community_key";

	/**
	 * Runs the expiry and state check first, so a message older than 12 hours comes back as null.
	 */
	public LiveMsg getPendingMsg() {
		checkState();
		return pendingMsg;
	}

	private void saveMsg(LiveMsg temp) {
		// The passed message becomes the pending one, so later changes to either reference affect
		// the same object.
		pendingMsg = temp;
		pendingMsg.pending = true;
		String jsonStr = toJson(temp);
		CacheUtil.putCacheString(DoubleBallApplication.getInstance().getApplicationContext(), COMMUNITY_KEY, jsonStr);
	}

	public void clearPending() {
		clear(true);
	}

	private String toJson(LiveMsg msg) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", msg.type);
			// 彩票key
			jsonObject.put("lottery_key", msg.lotteryKey);
			// checked is written under both "isa" and "isabnormality"; fromJson reads
			// "isabnormality" last, so that value wins.
			jsonObject.put("isa", msg.checked);

			JSONObject userObject = new JSONObject();
			// 添加自己的信息
			if (msg.user != null) {
				userObject.put("icon", msg.user.getIcon());
				userObject.put("name", msg.user.getName());
				userObject.put("id", msg.user.getId());
			}
			jsonObject.put("user", userObject);

			JSONArray imageJson = new JSONArray();
			// 添加图片
			for (int i = 0; i < msg.images.size(); i++) {
				imageJson.put(msg.images.get(i));
			}
			jsonObject.put("images", imageJson);

			JSONObject positionJson = new JSONObject();
			LivePosition position = msg.position;
			if (position != null) {
				positionJson.put("landmarker", position.city);
				positionJson.put("latitude", position.latitude);
				positionJson.put("longitude", position.longitude);
			}
			jsonObject.put("location", positionJson);
			jsonObject.put("publish_time", msg.publishTime);
			jsonObject.put("content", msg.content);
			// 开奖
			jsonObject.put("score", msg.score);
			// 奖期
			jsonObject.put("issue", msg.issue);
			// 中奖
			jsonObject.put("award", msg.award);
			// 谁中奖
			jsonObject.put("name", msg.winName);

			// Stored keys differ from field names: extraA as prestring, deleted as
			// isclientmessage, extraB as win_info, extraC as erro_tip, sourceCode as error_type
			// and pending as iscache; fromJson uses the same mapping.
			jsonObject.put("prestring", msg.extraA);
			jsonObject.put("isclientmessage", msg.deleted);

			jsonObject.put("win_info", msg.extraB);


			jsonObject.put("id", msg.msgId);
			jsonObject.put("isabnormality", msg.checked);
			jsonObject.put("erro_tip", msg.extraC);
			jsonObject.put("error_type", msg.sourceCode);
			jsonObject.put("iscache", msg.pending);
			jsonObject.put("display_mode", msg.displayMode);
		} catch (JSONException e) {
			e.printStackTrace();
			// An empty string makes the cache look empty, so a message that fails to serialize is
			// not restored later.
			return "";
		}
		return jsonObject.toString();
	}

	/**
	 * Entry point for a new or re-edited post; with publish false the message is only saved and
	 * broadcast as sending.
	 */
	public void submit(LiveMsg msg, boolean publish) {
		if (msg == null)
			return;
		// 0: 发送中
		msg.displayMode = 0;
		msg.pending = true;

		saveMsg(msg);

		// After saveMsg, pendingMsg is msg itself, so this clears the flag on the message about to
		// be broadcast.
		pendingMsg.checked = false;
		EventBus.getInstance().post(msg);
		if (msg.type == 3) {
			Toast.makeText(DoubleBallApplication.getInstance(), "已发送，审核通过后，将在“中奖”中显示。", Toast.LENGTH_SHORT).show();
		}
		if (publish) {
			publish(msg);
		}
	}

	public void publish(LiveMsg msg) {
		publishMsg(msg, !msg.images.isEmpty());
	}

	void sendToServer(final LiveMsg message, final String pics) {

		// With a position, the server timestamp is fetched first and the post is sent inside its
		// callback. A missing timestamp is sent as "0". Messages restored from the cache have a
		// position only when one was saved.
		if (message.position != null) {
			// Errors from the timestamp request go to handleError, while the post itself reports
			// to this singleton's onSuccess and onError.
			MasterRankApi.getInstance().publishTimestamp(message.hashCode(), new ResponseListener() {
				@Override
				public boolean onError(int errorCode, Object error, Object tag) {
					handleError(error.toString());
					return false;
				}

				@Override
				public void onSuccess(int errorCode, Object object, Object tag) throws Exception {
					JSONObject data = (JSONObject) object;
					String timestamp = data.optInt("timestamp") + "";
					String city = message.position.city;
					String lat = message.position.latitude + "";
					String lng = message.position.longitude + "";
					MasterRankApi.getInstance().publishPredictionWithLocation(message.hashCode(), instance, message.content, message.extraA, pics, lng, lat, city, timestamp, message.type + "", message.extraB, message.winName, message.lotteryKey);
				}
			});
		} else {
			// Without a position, longitude, latitude, city and timestamp are all sent as empty
			// strings.
			MasterRankApi.getInstance().publishPredictionWithLocation(message.hashCode(), instance, message.content, message.extraA, pics, "", "", "", "", message.type + "", message.extraB, message.winName, message.lotteryKey);
		}
	}

	/**
	 * Wipes the message and its cache entry; with isClearEvent, a blank LiveMsg in clear mode
	 * tells listeners to drop the shown post.
	 */
	public void clear(boolean isClearEvent) {
		pendingMsg = null;
		CacheUtil.putCacheString(DoubleBallApplication.getInstance().getApplicationContext(), COMMUNITY_KEY, "");
		if (isClearEvent) {
			LiveMsg live = new LiveMsg();
			// 3: 清除
			live.displayMode = 3;
			EventBus.getInstance().post(live);
		}
	}

	void handleError(String error) {
		String extraC;
		int sourceCode;
		// The error text is matched by substring in a fixed order, and the first match picks the
		// stats label, sourceCode and user message. Anything else falls back to sourceCode 101,
		// which checkState also assigns.
		if (error.contains("40002")) {
			reportStats("fail","JinYan");
			sourceCode = 102;
			extraC = "您已被禁言，请解禁之后再次尝试";
		} else if (error.contains("40003")) {
			reportStats("fail","NeiRongChongFu");
			sourceCode = 103;
			extraC = "您已发布相同内容，点击此处再次编辑";
		} else if (error.contains("40004")) {
			reportStats("fail","CiShuShangXian");
			sourceCode = 102;
			extraC = "今日发帖次数已达上限，明天再来发布";
		} else if (error.contains("40005")) {
			reportStats("fail","ZiShuBuZu");
			sourceCode = 103;
			extraC = "该帖字数不足，点击此处再次编辑";
		} else if (error.contains("40007")) {
			reportStats("fail","WuShouJiHao");
			sourceCode = 104;
			extraC = "需绑定手机号才可发布";
		} else {
			sourceCode = 101;
			LogUtil.logTrace("UPDATE PHOTO ERROR ERROR MESSAGE IS " + (TextUtils.isEmpty(error) ? "" : error));
			reportStats("fail","Unknow");
			extraC = "该帖发布失败，点击此处重新发布";
		}
		// With no pending message only the stats are reported; otherwise the message is marked
		// failed, broadcast and saved so it can be resent.
		if (pendingMsg != null) {
			// 2: 发布失败
			pendingMsg.displayMode = 2;
			pendingMsg.extraC = extraC;
			pendingMsg.sourceCode = sourceCode;
			pendingMsg.checked = true;
			EventBus.getInstance().post(pendingMsg);
			saveMsg(pendingMsg);
		}
	}

	private LiveMsg fromJson(String msg) {
		LiveMsg liveMsg = new LiveMsg();
		try {
			JSONObject jsonObject = new JSONObject(msg);
			liveMsg.type = jsonObject.optInt("type");
			liveMsg.lotteryKey = jsonObject.optString("lottery_key");
			liveMsg.checked = jsonObject.optBoolean("isa");

			UserInfo user = new UserInfo();
			JSONObject userObject = jsonObject.optJSONObject("user");
			if (userObject != null) {
				user.setName(userObject.optString("name"));
				user.setIcon(userObject.optString("icon"));
				user.setId(userObject.optInt("id"));
			}

			liveMsg.user = user;
			ArrayList<String> images = new ArrayList<>();

			JSONArray imagesJson = jsonObject.optJSONArray("images");
			if (imagesJson != null) {
				for (int i = 0; i < imagesJson.length(); i++) {
					images.add(imagesJson.optString(i));
				}
			}

			liveMsg.images = images;
			liveMsg.publishTime = jsonObject.optLong("publish_time");
			liveMsg.content = jsonObject.optString("content");
			liveMsg.extraA = jsonObject.optString("prestring");
			// A non-empty prestring must itself be JSON; if it is not, the JSONException clears
			// the pending post with a clear event and null is returned.
			if (!TextUtils.isEmpty(liveMsg.extraA)) {
				liveMsg.prediction = LivePrediction.fromJson(new JSONObject(liveMsg.extraA));
			}
			LivePosition position = null;

			JSONObject locationObject = jsonObject.optJSONObject("location");
			// A position is restored only when both coordinates were saved; toJson writes an empty
			// location object for a message without one, which reads back as null.
			if (locationObject != null && locationObject.has("latitude") && locationObject.has("longitude")) {
				position = new LivePosition();
				position.longitude = locationObject.optDouble("longitude");
				position.latitude = locationObject.optDouble("latitude");
				position.city = locationObject.optString("landmarker");
			}

			liveMsg.position = position;
			liveMsg.score = jsonObject.optString("score");
			liveMsg.issue = jsonObject.optString("issue");
			liveMsg.award = jsonObject.optString("award");
			liveMsg.winName = jsonObject.optString("name");
			liveMsg.deleted = jsonObject.optBoolean("isclientmessage");

			liveMsg.msgId = jsonObject.optString("id");
			liveMsg.extraB  = jsonObject.optString("win_info");
			liveMsg.checked = jsonObject.optBoolean("isabnormality");
			liveMsg.extraC = jsonObject.optString("erro_tip");
			liveMsg.sourceCode = jsonObject.optInt("error_type");
			liveMsg.pending = jsonObject.optBoolean("iscache");
			liveMsg.displayMode = jsonObject.optInt("display_mode");
		} catch (JSONException e) {
			clearPending();
			return null;
		}
		return liveMsg;
	}

	public interface CompressListener {
		void onCompressed(String path);
	}

	/**
	 * Compression runs on a new thread, so the listener is called off the caller's thread; it is
	 * not called at all on an exception or a null file.
	 */
	public void compressImage(final String path, final CompressListener listener) throws Exception {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				File file = null;
				try {
					file = Compressor.getInstance(DoubleBallApplication.getInstance().getApplicationContext()).compressImage(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (listener != null && file != null) {
					listener.onCompressed(file.getAbsolutePath());
				}
			}
		});
		thread.start();
	}

	/**
	 * Unlike getPendingMsg, this does not run checkState first.
	 */
	public boolean hasPending() {
		return pendingMsg != null;
	}

	/**
	 * Reads the timing and image fields as they were last set; totalTime is imageTime plus
	 * messageTime.
	 */
	private void reportStats(String result, String errorCode){
		AnalyticsManager.getInstance().trackEvent("TieZiFaBu",
				"messageTime",messageTime,"imageTime",imageTime,
				"totalTime",(imageTime + messageTime),"imageCount",imageCount,
				"imageAverageSize",imageAverageSize,"result",result,
				"errorCode",errorCode);
	}
	/**
	 * Normalizes the pending message: expired or already published messages are removed, and any
	 * state other than failed is turned into failed.
	 */
	private void checkState() {
		if (pendingMsg == null) {
			return;
		}
		pendingMsg.pending = true;
		// The limit is 1000*60*60*12 = 43,200,000 ms, counted from publishTime to now.
		long time = System.currentTimeMillis();
		// 超过12小时的数据直接清除
		if (time - pendingMsg.publishTime > 1000 * 60 * 60 * 12) {
			clear(false);
			return;
		}
		int pendingMode = pendingMsg.displayMode;
		// 成功的
		if (pendingMode == 1) {
			clear(false);
		} else if (pendingMode != 2) {
			// A message still in sending mode, as one restored after a restart mid-send would be,
			// is shown as a failure the user can resend.
			pendingMsg.displayMode = 2;
			pendingMsg.sourceCode = 101;
			pendingMsg.extraC = "该帖发布失败，点击此处重新发布";
			pendingMsg.checked = true;
			saveMsg(pendingMsg);
		}
	}


}
