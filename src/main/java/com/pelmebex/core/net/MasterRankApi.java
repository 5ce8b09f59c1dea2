/*
 * Client for the app's HTTP endpoints. Each public request method builds a fresh RequestSpec
 * holding the URL from ApiUrlBuilder, the caller's requestCode and listener, and either query
 * parameters or a form or JSON body, then passes it to makeRequest inherited from ApiManager.
 * Where a ResponseParser2 is attached, it turns the reply JSONObject into domain objects through
 * ResponseParser or LotteryConfig before the listener sees it. Several parsers also write the raw
 * JSON into ConfigCacheUtil, keyed by the request URL or by a caller-supplied preKey, or replace
 * static fields on LotteryConfigManager, so those side effects happen whenever the parser runs.
 * Calls tied to the signed-in user set spec.user together with urlEncryptionMethod 1, and one
 * eagerly created instance is shared through getInstance.
 */
package com.pelmebex.core.net;

import android.content.Context;
import android.text.TextUtils;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.cache.ConfigCacheUtil;
import com.pelmebex.common.lotteryopen.LotteryResultList;
import com.pelmebex.common.lotteryopen.LotteryResultSection;
import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.trendv2.TrendCell;
import com.pelmebex.common.trendv2.TrendOption;
import com.pelmebex.common.trendv2.TrendTable;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.FileUtil;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.doubleball.RequestObservable;
import com.pelmebex.push.PushManager;
import com.pelmebex.rank.LotteryCatalog;
import com.pelmebex.rank.dom.MasterInfo;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the shared singleton. Every request method builds its own RequestSpec, so
 * calls can be made from different screens without interfering, and all per-request data lives in
 * the spec or in the anonymous parser that captures the method's arguments.
 */
public class MasterRankApi extends ApiManager {

	/**
	 * Created when the class is loaded, so getInstance never returns null and needs no locking.
	 */
	private final static MasterRankApi instance = new MasterRankApi();

	/**
	 * Returns the single shared instance. No constructor is declared, so nothing here stops other
	 * code from creating more instances, but all state a request needs travels in its RequestSpec.
	 */
	public static MasterRankApi getInstance() {
		return instance;
	}
	
	/**
	 * Returns without building a request when masters is null or empty, so the listener is never
	 * called in that case. Otherwise it sends lottery_key and lets parseRankPage read the reply
	 * against the caller's masters map. The anonymous parser holds a reference to that map, so
	 * changes the caller makes before the reply arrives are seen while parsing.
	 */
	public void loadLanding(final int requestCode, ResponseListener listener, final String lotteryKey, final HashMap<String, MasterInfo> masters){
		if(masters == null || masters.size() <= 0)
			return;
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v2/rank/landing");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = CommonUtils.buildParams("lottery_key", lotteryKey);
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				return ResponseParser.parseRankPage((JSONObject)obj, masters);
			}
		};
		makeRequest(spec);
	}
	
	/**
	 * The prediction text goes out as the raw body through String.getBytes with the platform
	 * default charset, while lottery_key travels in spec.parameters. The call is bound to the
	 * current user with urlEncryptionMethod 1. publishPredictionV3 is identical apart from its v3
	 * path, so a change to one usually belongs in both.
	 */
	public void publishPrediction(int requestCode, ResponseListener listener, String lotteryKey, String predictContent) {
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v2/master/publish");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.responseListener = listener;
		spec.user = User.getCurrentUser();
		spec.urlEncryptionMethod = 1;
		spec.postBody = predictContent.getBytes();
		spec.parameters = CommonUtils.buildParams("lottery_key", lotteryKey);
		makeRequest(spec);
	}
	
	/**
	 * Same spec as publishPrediction but aimed at the v3 publish endpoint; the body is again the
	 * unmodified predictContent bytes.
	 */
	public void publishPredictionV3(int requestCode, ResponseListener listener, String lotteryKey, String predictContent) {
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v3/master/publish");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.responseListener = listener;
		spec.user = User.getCurrentUser();
		spec.urlEncryptionMethod = 1;
		spec.postBody = predictContent.getBytes();
		spec.parameters = CommonUtils.buildParams("lottery_key", lotteryKey);
		makeRequest(spec);
	}
	
	/**
	 * Sets requestMethod 1 but, unlike the form-body calls, puts master_id and category in
	 * spec.parameters and sends no postBody. No parser is set, so the listener gets the reply in
	 * whatever form the base class delivers.
	 */
	public void loadRankViews(int requestCode, ResponseListener listener, 
			String masterId, String rankType){
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v2/rank/views");
		RequestSpec spec = new RequestSpec();
		spec.requestMethod = 1;
		spec.requestCode = requestCode;
		spec.parameters = CommonUtils.buildParams("master_id", masterId, "category",
				rankType);
		spec.url = url;
		spec.responseListener = listener;
		makeRequest(spec);
	}
	
	/**
	 * Form-body pattern: the issue and key pairs are joined by buildQueryString and sent as
	 * postBody, and spec.parameters stays unset. updateUserDesc, submitIdCard, submitFeedback,
	 * setAlipay and several others below repeat the same shape.
	 */
	public void loadProvinceLotteryInfo(int requestCode, ResponseListener listener, String issue, String key){
		String url = ApiUrlBuilder.getInstance().buildUrl("v7/provinces/lotteryinfo");
		HashMap<String, String> params = CommonUtils.buildParams("issue", issue, "key", key);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.responseListener = listener;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		makeRequest(spec);
	}
	
	public void loadNumQueryBigShot(int requestCode, ResponseListener listener, String key, String type){
		// Both values are appended to the query string before buildUrl instead of going into
		// spec.parameters. For example, key "k1" and type "2" end the path with ?key=k1&kind=2.
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/lottery/numquerybigshit?key=" + key + "&kind=" + type);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		makeRequest(spec);
	}	
	
	/**
	 * preKey is only a cache key here and is never sent to the server.
	 */
	public void loadTopAndNoticeList(int requestCode, ResponseListener listener, final String preKey){
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/social/topandnoticelist?version_key=1");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		// 保存返回值到缓存文件
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				// The reply is written under preKey only when preKey is non-empty; the parser then
				// returns the same JSONObject, so the listener receives the unparsed reply either
				// way.
				if (!TextUtils.isEmpty(preKey))
					ConfigCacheUtil.writeConfig(obj.toString(), preKey);
				return obj;
			}
		};
		makeRequest(spec);
	}

	/**
	 * Chooses between someone else's list and the caller's own. A non-empty masterId that differs
	 * from the current user's id sends master_id with no user binding. An empty masterId, or one
	 * equal to the current id, sends sid set to the current id and marks the request as personal.
	 * For example, masterId "" with current id "42" sends sid=42.
	 */
	public void loadRewardList(int requestCode, ResponseListener listener, String masterId , String max_id){
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v4/reward/list");
		HashMap<String, String> params = new HashMap<String, String>();
		boolean isPersional = false;
		if(!TextUtils.isEmpty(masterId) && !User.getCurrentUser().id.equals(masterId)){
			params.put("master_id",masterId);
		}else{
			params.put("sid", User.getCurrentUser().id);
			isPersional = true;
		}
		// max_id is omitted when empty, so the first page is requested by passing null or ""
		// rather than a sentinel.
		if(!TextUtils.isEmpty(max_id)){
			params.put("max_id",max_id);
		}
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				return ResponseParser.parseAmountRecords((JSONObject)obj);
			}
		};
		// Only the personal branch attaches the user and urlEncryptionMethod 1, so viewing another
		// master's list does not depend on that binding.
		if(isPersional) {
			spec.user = User.getCurrentUser();
			spec.urlEncryptionMethod = 1;
		}
		makeRequest(spec);

	}

	/**
	 * Sends the reward id and new state as query parameters under the current user's binding; no
	 * parser is set, so the listener handles the raw reply.
	 */
	public void updateRewardState(int requestCode, ResponseListener listener, String rewardId , String state){
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v4/reward/state");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id",rewardId);
		params.put("state",state);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.responseListener = listener;
		spec.user = User.getCurrentUser();
		spec.urlEncryptionMethod = 1;
		makeRequest(spec);

	}

	public void loadIdCard(int requestCode, ResponseListener listener){
		// requestMethod 0 is set explicitly here, as in getIdentityInfo and loadAlipayAccount. The
		// other cash-out reads leave the spec default and use resultType 3 instead.
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/cashout/getidcard");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 0;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * The id is sent as redirect, and System.currentTimeMillis is appended so every call produces
	 * a distinct URL. resultType 3 is passed to the base class for the reply.
	 */
	public void loginThirdPartDb(int requestCode, ResponseListener listener, String id){
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/thirdpart/dblogin?"
			+ "redirect=" + id +"&timestamp=" + System.currentTimeMillis());
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}
	
	/**
	 * The parser hands the whole reply to parseSpecialistDetail, so the listener receives its
	 * result rather than JSON.
	 */
	public void loadMasterInfo(int requestCode, ResponseListener listener, String masterId){
		HashMap<String, String> params = CommonUtils.buildParams("id", masterId);
		
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v2/rank/masterinfo");
		RequestSpec spec = new RequestSpec();
		spec.parameters = params;
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				return ResponseParser.parseSpecialistDetail((JSONObject)obj);
			}
		};
		makeRequest(spec);
	}

	/**
	 * descId is posted as the description field in a form body built by buildQueryString.
	 */
	public void updateUserDesc(int requestCode, ResponseListener listener, String descId){
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/user/updatedesc");
		HashMap<String, String> params = CommonUtils.buildParams("description", descId);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		spec.requestMethod = 1;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		makeRequest(spec);
	}

	/**
	 * Adds app_channel and app_flag from SysInfo to the query and binds the current user, so the
	 * product list can differ by build channel.
	 */
	public void getPlans(int requestCode, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v5/taocan/products");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = CommonUtils.buildParams("app_channel", SysInfo.channel, "app_flag", SysInfo.getAppFlag());
		spec.user = User.getCurrentUser();
		spec.urlEncryptionMethod = 1;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadOnlineDataCache(int requestCode, ResponseListener listener){
		String url ;
		// The stored debug flag, defaulting to false, only switches the test query value. When it
		// is true the path carries test=1, otherwise test=0, and both include app_key set to
		// SysInfo.packageName and are built with buildAltUrlWith(true, ...).
		if (PrefsHelper.getInstance().getBooleanOrDefault("is_need_open_debug",false)) {
			url = ApiUrlBuilder.getInstance().buildAltUrlWith(true, "app_config/getonlinedatacache?test=1&app_key=" + SysInfo.packageName);
		} else {
			url = ApiUrlBuilder.getInstance().buildAltUrlWith(true, "app_config/getonlinedatacache?test=0&app_key=" + SysInfo.packageName);
		}
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * Same as loadImgbedAuth except that this one keeps the spec's default request method; both
	 * require the user binding.
	 */
	public void loadQiniuAuth(int requestCode, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/thirdpart/qiniuauth");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		spec.user = User.getCurrentUser();
		spec.urlEncryptionMethod = 1;
		makeRequest(spec);
	}

	/**
	 * The plain v2 product list needs no user binding, unlike getPlans.
	 */
	public void loadCaibiProducts(int requestCode, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v2/caibi/products");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * No parameters or parser; the listener interprets the timestamp reply itself.
	 */
	public void loadServerTimestamp(int requestCode, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v5/server/timestamp");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		makeRequest(spec);
	}
	
	/**
	 * The text shown over a lottery's trend charts; the listener gets the "data" string.
	 */
	public void loadTrendV2Text(int requestCode, String lotteryKey, ResponseListener listener) {
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = ApiUrlBuilder.getInstance().buildUrl("v6/lottery/trendtext");
		spec.parameters = CommonUtils.buildParams("lotteryKey", lotteryKey);
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				// optString returns "" rather than null when the reply has no "data" key, so the
				// listener always gets a non-null String.
				return ((JSONObject) obj).optString("data");
			}
		};
		makeRequest(spec);
	}

	/**
	 * Marks a prediction of the given issue and category as previewed.
	 */
	public void loadPreview(int requestCode, ResponseListener listener, String issue, String category) {
		// Both the issue and the category are sent as query parameters under the current user's
		// binding.
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = ApiUrlBuilder.getInstance().buildUrl("v6/predict/preview");
		spec.parameters = CommonUtils.buildParams("issue", issue, "category", category);
		spec.user = User.getCurrentUser();
		spec.urlEncryptionMethod = 1;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * The forecast information of a lottery issue; the listener gets the reply JSONObject.
	 */
	public void loadBallStats(int requestCode, ResponseListener listener, String lotteryKey, String issue) {
		// The listener gets the JSONObject unparsed; lottery_key and issue select the forecast.
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = ApiUrlBuilder.getInstance().buildUrl("v6/predict/forecastinfo");
		spec.parameters = CommonUtils.buildParams("lottery_key", lotteryKey, "issue", issue);
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * Takes no arguments beyond the code and listener, and returns the social timestamp reply with
	 * resultType 3.
	 */
	public void publishTimestamp(int requestCode, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/social/timestamp");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}
		
	/**
	 * Bound to the current user; parseFirstDescription reduces the reply before the listener sees
	 * it.
	 */
	public void loadUserDesc(int requestCode, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v5/userinfo/userdesc");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		spec.user = User.getCurrentUser();
		spec.urlEncryptionMethod = 1;
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				return ResponseParser.parseFirstDescription((JSONObject)obj);
			}
		};
		makeRequest(spec);
	}

	/**
	 * checkCashoutAccount, loadCashoutRmb, loadCashoutAccount and loadWithdrawDetail all send no
	 * parameters beyond the URL and ask for resultType 3.
	 */
	public void checkCashoutAccount(int requestCode, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/cashout/checkaccount");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadCashoutRmb(int requestCode, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/cashout/rmb");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * The only auth-token call here that also sets requestMethod 1, though it posts no body.
	 */
	public void loadImgbedAuth(int requestCode, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/thirdpart/imgbedauth");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.responseListener = listener;
		spec.user = User.getCurrentUser();
		spec.urlEncryptionMethod = 1;
		makeRequest(spec);
	}

	/**
	 * Posts the fixed account_type=jifen and channel=1 as a form body. loadUserByVideoDirect hits
	 * the same path with requestMethod 0 and no fields, so the two differ only in method and
	 * payload.
	 */
	public void loadUserByVideo(int requestCode, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildUrl("/v6/user/getbyvideo");
		HashMap<String, String> params = CommonUtils.buildParams("account_type","jifen","channel","1");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		spec.responseListener = listener;
		makeRequest(spec);
	}
	
	/**
	 * issueCount is converted to a string for issue_count, and rankType goes out under the name
	 * selected_category rather than category.
	 */
	public void loadRecentResult(int requestCode, ResponseListener listener, String lotteryKey, String masterId,
			int issueCount, String rankType) {
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v2/rank/recentresult");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = CommonUtils.buildParams("master_id", masterId, "selected_category", rankType,
				"lottery_key", lotteryKey, "issue_count", String.valueOf(issueCount));
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2() {
			
			@Override
			public Object parse(Object obj) throws Exception {
				return ResponseParser.parseRankDataSet((JSONObject)obj);
			}
		};
		makeRequest(spec);
	}
	
	public void loadMessageCount(int requestCode, ResponseListener listener, String run_type) {
		// run_type is appended directly as the type query value; resultType 3 is used for the
		// reply.
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/usermq/mqlen?type=" + run_type);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}
	
	/**
	 * Fetches the tag list with requestMethod 0 and no parameters.
	 */
	public void loadSocialTags(int requestCode, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("v7/social/tags");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 0;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadUserPredictDetail(int requestCode, ResponseListener listener, String masterId,String lotteryKey) {
		// Both ids are placed in the query string of the path itself rather than in
		// spec.parameters.
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/rank/userpredictdetail?master_id=" + masterId + "&lottery_key=" + lotteryKey);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadCashoutAccount(int requestCode, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/cashout/getaccount");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * The user id is a query parameter; parseContinuousHits turns the reply into the listener's
	 * result.
	 */
	public void loadAchievement(int requestCode, ResponseListener listener, String userId) {
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/rank/achievement");
		HashMap<String,String> params = CommonUtils.buildParams("user_id", userId);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				return ResponseParser.parseContinuousHits((JSONObject)obj);
			}
		};
		makeRequest(spec);
	}
	
	/**
	 * startRank is sent as start and prevNumber as count, both as decimal strings, under the
	 * current user's binding; parseIssueList shapes the result.
	 */
	public void loadMyPrediction(int requestCode, ResponseListener listener,
			String lotteryKey, int startRank, int prevNumber) {
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v2/master/myprediction");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				return ResponseParser.parseIssueList((JSONObject)obj);
			}
		};
		spec.user = User.getCurrentUser();
		spec.urlEncryptionMethod = 1;
		spec.parameters = CommonUtils.buildParams("lottery_key", lotteryKey, 
				"start", String.valueOf(startRank),
				"count", String.valueOf(prevNumber));
		makeRequest(spec);
	}
	
	public void loadRecommendNumber(int requestCode, String key, ResponseListener listener){
		// The lottery key is appended as the lottery query value.
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/recommend/number?lottery="+key);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * No parameters; resultType 3 for the reply.
	 */
	public void loadSilenceStatus(int requestCode, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/social/issilence");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void readMq(int requestCode, ResponseListener listener) {
		// read_all=1 is fixed in the URL, so this marks every message as read rather than a single
		// one.
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/usermq/mqread?read_all=1");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * The withdrawal id is appended to the query of the path.
	 */
	public void loadWithdrawDetail(int requestCode, ResponseListener listener, String id){
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/cashout/withdrawdetail?id=" + id);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadLotteryBatch(int requestCode, ResponseListener listener, final LotteryConfig config, String batchIssues) {
		// When config is null the key value in the URL is empty; batchIssues is appended exactly
		// as given.
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/lotterynums/batch?key=" + (config==null?"":config.key) + "&issues=" + batchIssues);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		// Walks the "data" array and keeps only entries that are JSON objects and for which the
		// one-argument config.parseResult returns non-null. The list can therefore be shorter than
		// the array: three entries with one null give two results.
		spec.responseParser = new ResponseParser2<ArrayList<LotteryResult>>() {
			@Override
			public ArrayList<LotteryResult> parse(Object obj) throws Exception {
				ArrayList<LotteryResult> results = new ArrayList<>();
				JSONArray array = ((JSONObject)obj).optJSONArray("data");
				for (int i = 0 ; i < array.length() ; i++) {
					JSONObject el = array.optJSONObject(i);
					if (el != null) {
						LotteryResult result = config.parseResult(el);
						if (result != null)
							results.add(result);
					}
				}
				return results;
			}
		};
		makeRequest(spec);
	}
	
	/**
	 * Builds a URL string for a WebView instead of making a request. With a signed-in user the
	 * session id and token feed generateVerifiedUrl; otherwise both are passed as null. The URL is
	 * logged at debug level first.
	 */
	public String buildWeblogin(String action) {
		String url = ServerConfig.getInstance().baseUrl + "/api/v1/user/weblogin";
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("action",action);
		Logger.logDebug("Webview going to load url", "url" + url);
		return User.getCurrentUser() != null ? generateVerifiedUrl(url, params, User.getCurrentUser().sessionId, User.getCurrentUser().token):
				generateVerifiedUrl(url, params, null, null);
	}
	
	/**
	 * Uses a fixed absolute address with the key as the last path segment, passed through
	 * AppConfig.url instead of ApiUrlBuilder.
	 */
	public void loadLiveResult(int requestCode, ResponseListener listener, String key) {
		String url = AppConfig.getInstance().url("http://log.app-service.example/api/v6/live/"+key);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * Same spec shape as loadIdCard, only pointing at the real-name endpoint.
	 */
	public void getIdentityInfo(int requestCode, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/cashout/getrealname");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 0;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * No parameters; the reply comes back with resultType 3.
	 */
	public void loadMyRankInfo(int requestCode, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/rank/myinfo");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 0;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * The lottery key is appended to the path's query; no parser.
	 */
	public void loadRealtimeInfo(int requestCode, ResponseListener listener, String key) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/predict/realtimeinfolist" + "?lottery_key="+key);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * The master id is appended to the query; resultType 3.
	 */
	public void loadUserPredict(int requestCode, ResponseListener listener, String masterId) {
		String url = ApiUrlBuilder.getInstance().buildUrl("v7/rank/userpredict?master_id=" + masterId);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void setMasterFavorite(int requestCode, ResponseListener listener, String masterId, String key){
		String url = "";
		// The request code selects the action: 1001 calls favmaster and 1002 calls unfavmaster, so
		// callers must pass one of these two codes.
		if (requestCode == 1001)
			url = ApiUrlBuilder.getInstance().buildUrl("/v7/rank/favmaster?master_id=" + masterId + "&lottery_key=" + key);
		else if (requestCode == 1002)
			url = ApiUrlBuilder.getInstance().buildUrl("/v7/rank/unfavmaster?master_id=" + masterId + "&lottery_key=" + key);

		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * Same shape as loadIdCard; the listener gets the reply unparsed.
	 */
	public void loadAlipayAccount(int requestCode, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/cashout/getalipay");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 0;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadLotteryDetail(int requestCode, ResponseListener listener, String issue) {
		// The issue becomes a path segment with no lottery key. loadLotteryDetailForIssue is the
		// keyed variant that also parses and caches.
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/lotterynums/detail/"+issue);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * Same as buildWeblogin but on the v4 master-login path. Here the log call comes before the
	 * action is added, which changes nothing in the returned URL.
	 */
	public String buildMasterLogin(String action) {
		String url = ServerConfig.getInstance().baseUrl + "/api/v4/user/masterlogin";
		HashMap<String, String> params = new HashMap<String, String>(1);
		Logger.logDebug("Webview going to load url", "url" + url);
		params.put("action",action);
		return User.getCurrentUser() != null ? generateVerifiedUrl(url, params, User.getCurrentUser().sessionId, User.getCurrentUser().token):
				generateVerifiedUrl(url, params, null, null);
	}

	/**
	 * parseIssue converts the reply to the listener's result.
	 */
	public void loadNextIssue(int requestCode, String key, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/lottery/nextissue?key="+key);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				return ResponseParser.parseIssue((JSONObject) obj);
			}
		};
		makeRequest(spec);
	}

	/**
	 * Delegates to the four-argument overload with type 0.
	 */
	public void clear(String userId, String maxId, String preKey) {
		clear(userId, maxId, preKey,0);
	}
	
	/**
	 * user_id and count are always sent, and max_id only when non-empty.
	 */
	public void loadUserList(int requestCode, ResponseListener listener, String userId, final String maxId,
			int count, final String preKey) {
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/social/userlist?version_key=1");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		if (!TextUtils.isEmpty(maxId))
			params.put("max_id", maxId);
		params.put("count", String.valueOf(count));

		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.responseListener = listener;
		// 保存返回值到缓存文件
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				// Only the page requested with maxId exactly "0" is cached under preKey. An empty
				// maxId sends no max_id and skips the cache, so callers wanting a cached first
				// page must pass "0".
				if ("0".equals(maxId))
					ConfigCacheUtil.writeConfig(obj.toString(), preKey);
				return obj;
			}
		};
		makeRequest(spec);
	}

	public void loadNoticeList(int requestCode, ResponseListener listener, String lotteryKey){
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/rank/weekmonthindex" + "?lottery_key="+lotteryKey);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);

	}

	/**
	 * issue is added only when non-empty, letting callers ask for the default issue. The parser
	 * looks up LotteryCatalog.getItems(lotteryKey) when the reply arrives, not when the request is
	 * made.
	 */
	public void loadPredictionDetail(int requestCode, ResponseListener listener,
			String masterId, final String lotteryKey, String issueCode, boolean hasPredictions) {
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v3/rank/predictiondetail");
		HashMap<String, String> params = CommonUtils.buildParams("lottery_key", lotteryKey,
				"master_id", masterId);
		if (!TextUtils.isEmpty(issueCode))
			params.put("issue", issueCode);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				return ResponseParser.parseRankDetail((JSONObject)obj, LotteryCatalog.getItems(lotteryKey));
			}
		};
		spec.parameters = params;
		spec.user = User.getCurrentUser();
		spec.urlEncryptionMethod = 1;
		makeRequest(spec);
	}

	/**
	 * Fetches today's draws with requestMethod 0 and resultType 3; loadLotteryTodayLive uses the
	 * same shape on the live path.
	 */
	public void loadLotteryToday(int requestCode, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/lotterynums/lotterytoday");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 0;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * Writes app_flag and app_channel into the caller's own map before sending, so that map keeps
	 * these two entries after the call and replaces any values it already held for them.
	 */
	public void purchaseExpertPrediction(int requestCode, ResponseListener listener, HashMap<String, String> params) {
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v2/caibi/rankpay");
		params.put("app_flag", SysInfo.getAppFlag());
		params.put("app_channel", SysInfo.channel);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.user = User.getCurrentUser();
		spec.urlEncryptionMethod = 1;
		spec.parameters = params;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadPeriodRankIndex(int requestCode, ResponseListener listener, String lotteryKey){
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/rank/periodranklistindex" + "?lottery_key="+lotteryKey);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * Reports that a pay screen is being opened (page, prediction, user) to analytics.
	 */
	public void reportPayEntry(String firstPage, String predictId, String userId) {
		// Only records an analytics event named Pay_Entry with three key and value pairs; nothing
		// goes through makeRequest.
		AnalyticsManager.getInstance().trackEvent("Pay_Entry", "first_page", firstPage, "predict_id", predictId,
				"user_id", userId);
	}

	public void queryOrderStatus(int requestCode, String orderId, ResponseListener listener) {
		// Uses buildPlainUrl, as loadUserJson does, instead of buildApiUrl or buildUrl, and binds
		// the current user.
		String url = ApiUrlBuilder.getInstance().buildPlainUrl("v3/trade/status");
		HashMap<String, String> params = CommonUtils.buildParams("orders_id", orderId);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.user = User.getCurrentUser();
		spec.urlEncryptionMethod = 1;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * Posts the three image values as a form body. resubmitIdCard sends the same fields to the
	 * reset path.
	 */
	public void submitIdCard(int requestCode, String imageFront, String imageBack, String image, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/cashout/setidcard");
		HashMap<String, String> params = CommonUtils.buildParams("image", image, "image_front", imageFront,
				"image_back", imageBack);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadComments(int requestCode, ResponseListener listener, String messageId) {
		// The message id is placed in the path, followed by version_key=1.
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/social/message/" + messageId + "?version_key=1");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * Contact and detail are posted as a form body.
	 */
	public void submitFeedback(int requestCode, String contact, String detail, ResponseListener listener){
		String url= ApiUrlBuilder.getInstance().buildUrl("v6/other/userfeedback");
		HashMap<String, String> params = CommonUtils.buildParams("contact", contact,
				"detail", detail);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		spec.responseListener = listener;
		makeRequest(spec);
	}
	
	/**
	 * maxDataSetId becomes max_id and prevSize becomes issue_count; parseRankSummary shapes the
	 * result.
	 */
	public void loadRecentPrediction(int requestCode, ResponseListener listener,
			final int maxDataSetId, final String lotteryKey, String masterId,
			int prevSize, String rankType, final HashMap<String, MasterInfo> masters) {
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v2/rank/recentprediction");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				return ResponseParser.parseRankSummary((JSONObject)obj);
			}
		};
		spec.parameters = CommonUtils.buildParams("max_id", Integer.toString(maxDataSetId),
				"master_id", masterId, "category", rankType, "lottery_key", lotteryKey,
				"issue_count", String.valueOf(prevSize));
		makeRequest(spec);
	}

	/**
	 * Each field is added only when non-empty, so with both empty the request carries an empty
	 * parameter map. It is bound to the current user.
	 */
	public void canPublishPredict(int requestCode, ResponseListener listener, String predictId, String
			lotteryKey) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v4/social/canpublishpredict");
		if (!TextUtils.isEmpty(predictId)) {
			params.put("predict_id", predictId);
		}
		if (!TextUtils.isEmpty(lotteryKey)) {
			params.put("lottery_key", lotteryKey);
		}
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.responseListener = listener;
		spec.user = User.getCurrentUser();
		spec.urlEncryptionMethod = 1;
		makeRequest(spec);
	}

	/**
	 * The name and account_name pair is posted as a form body.
	 */
	public void setAlipay(int requestCode,String account_name,String name, ResponseListener listener)
	{
		String url= ApiUrlBuilder.getInstance().buildUrl("/v7/cashout/setalipay");
		HashMap<String, String> params = CommonUtils.buildParams("name", name,
				"account_name", account_name);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadSameIssue(int requestCode, ResponseListener listener, final LotteryConfig config, String issue) {
		// Returns silently when config is null, so the listener is never called.
		if (config == null)
			return;
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/lottery/sameissue?key=" + config.key + "&issue=" + issue);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		// Same filtering as loadLotteryBatch but calls the two-argument parseResult with null as
		// the second argument.
		spec.responseParser = new ResponseParser2<ArrayList<LotteryResult>>() {
			@Override
			public ArrayList<LotteryResult> parse(Object obj) throws Exception {
				ArrayList<LotteryResult> results = new ArrayList<>();
				JSONArray array = ((JSONObject)obj).optJSONArray("data");
				for (int i = 0 ; i < array.length() ; i++) {
					JSONObject el = array.optJSONObject(i);
					if (el != null) {
						LotteryResult result = config.parseResult(el, null);
						if (result != null)
							results.add(result);
					}
				}
				return results;
			}
		};
		makeRequest(spec);
	}

	/**
	 * The live counterpart of loadLotteryToday, with the same method and result settings.
	 */
	public void loadLotteryTodayLive(int requestCode, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/lotterynums/lotterytodaylive");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 0;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * Identical fields to submitIdCard, sent to the reset endpoint.
	 */
	public void resubmitIdCard(int requestCode, String imageFront, String imageBack, String image, ResponseListener listener) {
		String url= ApiUrlBuilder.getInstance().buildUrl("/v7/cashout/resetidcard");
		HashMap<String, String> params = CommonUtils.buildParams("image", image, "image_front", imageFront,
				"image_back", imageBack);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * lotteryKey is not sent to the server; it is used only by the parser for the catalog lookup.
	 * The parser reads just the "data" sub-object of the reply.
	 */
	public void requestPurchase(int requestCode, ResponseListener listener, final String lotteryKey, String masterId,
			String issue, String rankType) {
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v2/rank/predictiondata");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = CommonUtils.buildParams("master_id", masterId, "category", rankType,
				"issue", issue);
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2() {	
			@Override
			public Object parse(Object obj) throws Exception {
				return ResponseParser.parseRankHistoryEntry(
						((JSONObject) obj).optJSONObject("data"), LotteryCatalog.getItems(lotteryKey));
			}
		};
		makeRequest(spec);
	}

	public void loadLotteryList(int requestCode, ResponseListener listener, String key,int maxDataSetId) {
		String url ="";
		// -1 means no page id: key "ssq" gives list/ssq, while maxDataSetId 20 gives list/ssq/20.
		if(maxDataSetId==-1){
			url = ApiUrlBuilder.getInstance().buildUrl("v6/lotterynums/list/" + key);
		}
		else{
			url = ApiUrlBuilder.getInstance().buildUrl("v6/lotterynums/list/" + key + "/"
					+Integer.toString(maxDataSetId));
		}

		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadMiss(int requestCode, String key, String style, ResponseListener listener) {
		// style is appended only when non-empty: key "k" with an empty style gives miss?key=k, and
		// style "a" gives miss?key=k&style=a.
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/lottery/miss?key=" + key
				+ (TextUtils.isEmpty(style) ? "" : "&style=" + style));
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				return ResponseParser.parseMessageGroups((JSONObject)obj);
			}
		};
		makeRequest(spec);
	}

	public void loadRankList(int requestCode, ResponseListener listener, final String lotteryKey, final String rankType,
			final String isHit, final String display, int maxRankId, final int prevSize, 
			boolean needSpecilistPredictedOnly) {
		// When isHit is empty the map is rebuilt without master_type rather than sending an empty
		// value. needSpecilistPredictedOnly then adds has_predicted=1 on top of either map.
		HashMap<String, String> params = CommonUtils.buildParams("start", Integer.toString(maxRankId),
				"count", Integer.toString(prevSize), "master_type", isHit, "order_by", display);
		if (TextUtils.isEmpty(isHit))
			params = CommonUtils.buildParams("start", Integer.toString(maxRankId),
					"count", Integer.toString(prevSize), "order_by", display);
		if (needSpecilistPredictedOnly)
			params.put("has_predicted", "1");
		String url;
		//双色球、大乐透、福彩3D 使用 v2 接口，其余使用 v3 接口
		if("shuangseqiu".equals(lotteryKey) || "daletou".equals(lotteryKey) || "fucai3d".equals(lotteryKey))
		url = ApiUrlBuilder.getInstance().buildApiUrl("v2/rank/rank", rankType);
		else
		url = ApiUrlBuilder.getInstance().buildApiUrl("v3/rank/rank", rankType);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.parameters = params;
		spec.url = url;
		spec.responseListener = listener;
		// parseRankEntries turns the reply into the listener's result for both the v2 and v3
		// paths.
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				return ResponseParser.parseRankEntries((JSONObject)obj);
			}
		};
		makeRequest(spec);
	}

	public void unbindPushUser(int requestCode, String token, String appFlag, String user, ResponseListener listener) {
		// Push endpoints use buildRawUrl with a leading slash; token, user_id and app_flag are
		// posted as a form body.
		String url = ApiUrlBuilder.getInstance().buildRawUrl("/push/v1/unbind/user");
		HashMap<String, String> params = CommonUtils.buildParams("token", token, "user_id", user, "app_flag", appFlag);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * No parameters; requestMethod 0 and resultType 3.
	 */
	public void loadMasterHot(int requestCode, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildUrl("/v6/rank/masterhot");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 0;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadSameWeek(int requestCode, ResponseListener listener, final LotteryConfig config,
			int week) {
		// Reads config.key directly, so config must not be null here; loadSameIssue guards this
		// case and this method does not.
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/lottery/sameweek?key=" + config.key + "&week=" + week);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		// Same filtering as loadSameIssue: non-object entries and null parse results are dropped
		// from the returned list.
		spec.responseParser = new ResponseParser2<ArrayList<LotteryResult>>() {
			@Override
			public ArrayList<LotteryResult> parse(Object obj) throws Exception {
				ArrayList<LotteryResult> results = new ArrayList<>();
				JSONArray array = ((JSONObject)obj).optJSONArray("data");
				for (int i = 0 ; i < array.length() ; i++) {
					JSONObject el = array.optJSONObject(i);
					if (el != null) {
						LotteryResult result = config.parseResult(el, null);
						if (result != null)
							results.add(result);
					}
				}
				return results;
			}
		};
		makeRequest(spec);
	}

	/**
	 * The real name and id number are posted as name and id_no in a form body.
	 */
	public void submitIdentity(int requestCode, String realName,String id, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/cashout/setrealname");
		HashMap<String, String> params = CommonUtils.buildParams("name", realName, "id_no", id);
		RequestSpec spec = new RequestSpec();
		spec.url = url;
		spec.requestCode = requestCode;
		spec.requestMethod = 1;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadWithdrawList(int requestCode, ResponseListener listener, int maxCashoutId, int count) {
		// Paging values are written straight into the query, with maxCashoutId as max_id.
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/cashout/withdrawlist?max_id="+maxCashoutId+"&count="+count);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadRecommendMaster(int requestCode, ResponseListener listener, String lotteryKey, int page, int count) {
		// Goes through buildConfiguredUrl, so a cached flag decides between the share and the
		// normal base URL.
		String url = buildConfiguredUrl("/v7/rank/recommendmaster?lottery_key=" + lotteryKey + "&page=" + page +"&count=" + count);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadList(int requestCode, ResponseListener listener, final int type) {
		String url = "";
		if (type == 1){//购买热榜
			url = ApiUrlBuilder.getInstance().buildApiUrl("v5/toplist/buylist");
		}else if (type == 0){//销售热榜
			url = ApiUrlBuilder.getInstance().buildApiUrl("v5/toplist/salelist");
		}
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				if (type == 1){//购买热榜
					return ResponseParser.parseRankUsers((JSONObject)obj);
				}else if (type == 0){//销售热榜
					return ResponseParser.parseTagList((JSONObject)obj);
				}
				// Any type other than 0 or 1 returns the reply unchanged instead of a parsed list.
				return obj;
			}
		};
		makeRequest(spec);
	}

	/**
	 * maxId is sent as a string for paging; loadMyPurchase has the same shape on the purchase
	 * path.
	 */
	public void loadMyOrders(int requestCode, int maxId, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/rank/myorders");
		HashMap<String, String> params = CommonUtils.buildParams("max_id",String.valueOf(maxId));
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.requestMethod = 0;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadRankIndex(int requestCode, ResponseListener listener, String lotteryKey,int rankType){
		// rankType is an int here and is appended as a decimal string.
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/rank/rankindex" + "?lottery_key="
				+lotteryKey+"&rank_type=" + rankType);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * Bound to the current user; parsePaidInfo receives the caller's masters map, captured by
	 * reference just as in loadLanding.
	 */
	public void loadMasterPredictions(int requestCode, ResponseListener listener, 
			final HashMap<String, MasterInfo> masters, String lotteryKey, String masterId, String issue) {
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v2/rank/issueprediction");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				return ResponseParser.parsePaidInfo((JSONObject)obj, masters);
			}
		};
		spec.parameters = CommonUtils.buildParams("issue", issue, "lottery_key", lotteryKey,
				"master_id", masterId);
		spec.user = User.getCurrentUser();
		spec.urlEncryptionMethod = 1;
		makeRequest(spec);
	}

	public void requestCurrentForecast(int requestCode, ResponseListener listener, String masterId,String lotteryKey,String issue)
	{
		// v8 endpoint; all three values are placed in the query of the path.
		String url = ApiUrlBuilder.getInstance().buildUrl("/v8/rank/predictresultdetail?master_id="
				+masterId+"&lottery_key="+lotteryKey+"&issue="+issue);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * passwd, amount and cash_out_account_id are posted as a form body, with resultType 3 for the
	 * reply.
	 */
	public void withdraw(int requestCode, String passwd, String amount, String accountId, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/cashout/withdraw");
		HashMap<String, String> params = CommonUtils.buildParams("passwd", passwd,
				"amount", amount, "cash_out_account_id", accountId);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadProvinceByGps(int requestCode, String latlng, ResponseListener listener) {
		// Reverse geocoding through the amap.com REST API: latlng is the location value, and the
		// key is read from a string resource. Only this method and loadNearbyPlaces use
		// makeRequestMap, and both pass the URL through AppConfig.url first.
		String url = "https://restapi.amap.com/v3/geocode/regeo?output=JSON&location=" + latlng +
				"&key=" + ResourceUtil.getStringById(R.string.web_map_key) + "&radius=1000&extensions=all";
		url = AppConfig.getInstance().url(url);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 0;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequestMap(spec);
	}

	public void loadLatestResults(int requestCode, ResponseListener listener, final HashMap<String, LotteryConfig> configs) {
		final String url = ApiUrlBuilder.getInstance().buildUrl("v6/lotterynums/latest/all");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2<HashMap<String,ArrayList<LotteryResultSection>>>() {
			@Override
			public HashMap<String, ArrayList<LotteryResultSection>> parse(Object obj) throws Exception {
				HashMap<String,ArrayList<LotteryResultSection>> datas = ResponseParser
						.parseLotteryRegions((JSONObject)obj, configs);
				// The raw reply is cached under the request URL only when parsing yields a map.
				if (datas != null)
					ConfigCacheUtil.writeConfig(obj.toString(), url);
				// Assigned whether or not datas is null, so a reply that parses to null also
				// replaces the shared LotteryConfigManager value with null.
				LotteryConfigManager.openListCache = datas;
				return datas;
			}
		};
		makeRequest(spec);
	}

	public void loadMyPurchase(int requestCode, int maxId, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/rank/mypurchase");
		HashMap<String, String> params = CommonUtils.buildParams("max_id",String.valueOf(maxId));
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.requestMethod = 0;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * needWriteCache decides whether this reply becomes the app-wide lottery configuration.
	 */
	public void loadLotteryConfig(int requestCode, ResponseListener listener, final boolean needWriteCache){
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/lotterynums/config");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2<HashMap<String,LotteryConfig>>() {
			@Override
			public HashMap<String,LotteryConfig> parse(Object obj) throws Exception {
				HashMap<String,LotteryConfig> ret = ResponseParser.parseLotteryConfigMap((JSONObject)obj);
				// The cache file and LotteryConfigManager.lotteryConfigs are replaced only when
				// needWriteCache is true and the parsed map is non-empty, so an empty reply never
				// overwrites a working configuration.
				if (needWriteCache && ret.size() > 0){
					FileUtil.writeCacheFile("__cfg_lk_1312", obj.toString().getBytes());
					LotteryConfigManager.lotteryConfigs = ret;
				}
				// Runs on every parse regardless of needWriteCache, so the award list is refreshed
				// even when the configuration is not.
				LotteryConfigManager.sendAwardList = ResponseParser.parseAwardSendList((JSONObject)obj);
				return ret;
			}
		};
		makeRequest(spec);
	}

	/**
	 * No parameters; requestMethod 0 and resultType 3.
	 */
	public void requestExchangeInfo(int requestCode, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildUrl("/v6/gongbingshop/payforticket");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 0;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadLotteryListPage(int requestCode, ResponseListener listener,
			final LotteryConfig config, int page) {
		// Returns silently when there is no config or its key is empty; the page number becomes
		// the last path segment.
		if (config == null || TextUtils.isEmpty(config.key))
			return;
		final String url = ApiUrlBuilder.getInstance().buildUrl("v6/lotterynums/list/" + config.key + "/" + Integer.toString(page));
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2<LotteryResultList>() {

			@Override
			public LotteryResultList parse(Object obj) throws Exception {
				LotteryResultList data = ResponseParser.parseLotteryPage((JSONObject)obj, config);
				// Caches the raw reply under the page URL only when parseLotteryPage returns data,
				// so a failed parse leaves an earlier cache entry in place.
				if (data != null)
					ConfigCacheUtil.writeConfig(obj.toString(), url);
				return data;
			}
		};
		makeRequest(spec);
	}

	public void loadForecastDetail(int requestCode, ResponseListener listener, String masterId,
							   String key, String issueCode, String firstPreId) {
		// A null firstPreId is sent as an empty value, giving ...&first_pre_id= at the end of the
		// URL.
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/rank/curpredict?" +
				"master_id=" + masterId +
				"&lottery_key=" + key +
				"&issue=" + issueCode +
				"&first_pre_id=" + (firstPreId == null ? "" : firstPreId));
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadLotteryDetailForIssue(int requestCode, ResponseListener listener, final LotteryConfig config, String issue) {
		// Reads config.key without a null check, so a config is required.
		final String url = ApiUrlBuilder.getInstance().buildUrl("v6/lotterynums/detail/" + config.key + "/"+issue);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2<LotteryResult>() {
			@Override
			public LotteryResult parse(Object obj) throws Exception {
				LotteryResult data = config.parseResult(((JSONObject)obj).optJSONObject("data"), null);
				// prizeText is filled from the "neighbours" array through joinArray only when that
				// key exists. The raw reply is cached under the URL only when a result was parsed.
				if(data != null && ((JSONObject)obj).has("neighbours"))
					data.prizeText = LotteryConfig.joinArray(((JSONObject)obj).optJSONArray("neighbours"));
				if (data != null)
					ConfigCacheUtil.writeConfig(obj.toString(), url);
				return data;
			}
		};
		makeRequest(spec);
	}

	public void loadPredictionInfo(int requestCode, ResponseListener listener, String masterId,
										String key, String issueCode) {
		// v8 detail endpoint; the master, key and issue go into the query of the path.
		String url = ApiUrlBuilder.getInstance().buildUrl("/v8/rank/masterpredictdetailnew?" +
				"master_id=" + masterId +
				"&lottery_key=" + key +
				"&issue=" + issueCode);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadRecentLotteryResults(int requestCode, ResponseListener listener,
										 final LotteryConfig config, int count, boolean needRequestSync) {
		// Returns silently without a config. needRequestSync is not read by this method.
		if (config == null)
			return;
		final String url = ApiUrlBuilder.getInstance().buildUrl("v6/lotterynums/recentlist");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.parameters = CommonUtils.buildParams("lottery_key", config.key, "count",
				count <= 0 ? "650" : Integer.toString(count));
		spec.url = url;
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2<ArrayList<LotteryResult>>() {
			@Override
			public ArrayList<LotteryResult> parse(Object obj) throws Exception {
				ArrayList<LotteryResult> datas = ResponseParser.parseLotteryResultList((JSONObject)obj, config);
				// The reply is cached under the URL without the parameters, so requests with
				// different counts for the same path share one cache entry.
				if (datas != null)
					ConfigCacheUtil.writeConfig(obj.toString(), url);
				return datas;
			}
		};
		makeRequest(spec);
	}

	public void loadWangcaiKouling(String predictId, int requestCode, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v8/wckouling");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		// predictId is sent under the parameter name key; requestMethod 1 is used, but no postBody
		// is set.
		spec.parameters = CommonUtils.buildParams("key", predictId);
		spec.requestMethod = 1;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadUserJson(int requestCode, HashMap<String, String> params, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildPlainUrl("v3/trade/orders");
		// Adds app_flag from the SysInfo.APP_FLAG field, not from getAppFlag as the other calls
		// do, into the caller's map before sending.
		params.put("app_flag", SysInfo.APP_FLAG);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.user = User.getCurrentUser();
		spec.urlEncryptionMethod = 1;
		spec.parameters = params;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * Returns an RxJava Observable built by RequestObservable instead of using a listener and
	 * makeRequest; the lottery key is given as a name and value pair.
	 */
	public Observable<String> loadMarqueeTexts(String key) {
		return new RequestObservable("prediction_realtimeinfo", "/v7/predict/realtimeinfo", 0,
				"lottery_key", key);
	}

	/**
	 * The token is posted as a form body.
	 */
	public void fastBindPhone(int requestCode, String token, ResponseListener listener) {
		String url= ApiUrlBuilder.getInstance().buildUrl("v6/user/fastbindphone");
		HashMap<String, String> params = CommonUtils.buildParams("token", token);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * page and count are always sent, and lottery_key only when a category is selected.
	 */
	public void loadHotList(int requestCode, ResponseListener listener, final int page, int count, String selectedCategory,
			final String preKey) {
		String url = ApiUrlBuilder.getInstance().buildUrl("v7/social/hotlist?version_key=1");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(count));
		if (!TextUtils.isEmpty(selectedCategory))
			params.put("lottery_key", selectedCategory);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				// 第一页保存返回值到缓存文件
				if (page == 1)
					ConfigCacheUtil.writeConfig(obj.toString(), preKey);
				return obj;
			}
		};
		makeRequest(spec);
	}

	public void loadUserByVideoDirect(int requestCode, ResponseListener listener){
		String url = ApiUrlBuilder.getInstance().buildUrl("/v6/user/getbyvideo");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 0;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * max_id, lottery_key and tag are each sent only when non-empty; website is sent as
	 * lottery_key and typeId as tag.
	 */
	public void loadNewList(int requestCode, ResponseListener listener, final String maxId, int count, String website,
			String typeId, final String preKey) {
		String url = ApiUrlBuilder.getInstance().buildUrl("v7/social/newlist?version_key=1");
		HashMap<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(maxId))
			params.put("max_id", maxId);
		if (!TextUtils.isEmpty(website))
			params.put("lottery_key", website);
		if (!TextUtils.isEmpty(typeId))
			params.put("tag", typeId);
		params.put("count", String.valueOf(count));
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.responseListener = listener;
		// 保存返回值到缓存文件
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				// As in loadUserList, only maxId "0" triggers caching; an empty maxId requests the
				// first page without caching it.
				if ("0".equals(maxId))
					ConfigCacheUtil.writeConfig(obj.toString(), preKey);
				return obj;
			}
		};
		makeRequest(spec);
	}

	/**
	 * Same paging and caching rules as loadNewList without the tag filter; selectedCategory is
	 * sent as lottery_key.
	 */
	public void loadHitList(int requestCode, ResponseListener listener, final String maxId, int count,
			String selectedCategory, final String preKey) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/social/hitlist?version_key=1");
		HashMap<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(maxId))
			params.put("max_id", maxId);
		if (!TextUtils.isEmpty(selectedCategory))
			params.put("lottery_key", selectedCategory);
		params.put("count", String.valueOf(count));
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.responseListener = listener;
		// 保存返回值到缓存文件
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				if ("0".equals(maxId))
					ConfigCacheUtil.writeConfig(obj.toString(), preKey);
				return obj;
			}
		};
		makeRequest(spec);
	}

	/**
	 * user_id is always sent, even when empty; caching follows the maxId "0" rule.
	 */
	public void loadUserFollowList(int requestCode, ResponseListener listener, final String userId, final String maxId, int count,
			final String preKey) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v6/social/userfollowlist?version_key=1");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		if (!TextUtils.isEmpty(maxId))
			params.put("max_id", maxId);
		params.put("count", String.valueOf(count));
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.responseListener = listener;
		// 保存返回值到缓存文件
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				if ("0".equals(maxId))
					ConfigCacheUtil.writeConfig(obj.toString(), preKey);
				return obj;
			}
		};
		makeRequest(spec);
	}

	/**
	 * All three values, including max_id, are passed to buildParams unconditionally.
	 */
	public void loadMoreComments(int requestCode, ResponseListener listener, String messageId, String maxId, int count) {
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/social/commentlist");
		HashMap<String, String> params = CommonUtils.buildParams("message_id", messageId,
				"max_id", maxId,
				"count", String.valueOf(count));
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * content is always posted; message_id and reply_to_comment are added only when non-empty, so
	 * the same call handles replies to both messages and comments.
	 */
	public void postComment(int requestCode, ResponseListener listener, String content,
			String messageId, String repliedToCommentId) {
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/social/comment");
		HashMap<String, String> params = CommonUtils.buildParams("content", content);
		if (!TextUtils.isEmpty(messageId))
		params.put("message_id", messageId);
		if (!TextUtils.isEmpty(repliedToCommentId))
		params.put("reply_to_comment", repliedToCommentId);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void voteMessage(int requestCode, ResponseListener listener, boolean isUp, String messageId) {
		// isUp true hits upmessage and false hits unupmessage.
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/social/" + (true==isUp ? "upmessage" : "unupmessage"));
		HashMap<String, String> params = CommonUtils.buildParams("message_id", messageId);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void uploadComment(int requestCode, ResponseListener listener, String action, String commentId) {
		// action is used as a path segment after v6/social/, so it must be a valid endpoint name;
		// the comment id goes in the query.
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/social/" + action + "?" +
				"comment_id=" + commentId);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadFollowList(int requestCode, ResponseListener listener, String userId, String maxId, boolean needFollowers) {
		// needFollowers picks followerlist, otherwise followlist; both ids are added only when
		// non-empty.
		String url = needFollowers ? ApiUrlBuilder.getInstance().buildUrl("v6/social/followerlist") :
				ApiUrlBuilder.getInstance().buildUrl("v6/social/followlist");
		HashMap<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(maxId))
			params.put("max_id", maxId);
		if (!TextUtils.isEmpty(userId))
			params.put("user_id", userId);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void publishPredictionWithLocation(int requestCode, ResponseListener listener, String socialString, String predict,
							  String socialPictureUris, String lng, String lat, String landMarker, String tempTimestamp,
							  String action, String success, String key, String lotteryKey) {
		// Nothing is sent when the message text is empty.
		if (TextUtils.isEmpty(socialString))
			return;

		String url = ApiUrlBuilder.getInstance().buildUrl("v7/social/publish");
		HashMap<String, String> params = CommonUtils.buildParams("message", socialString);
		if (!TextUtils.isEmpty(socialPictureUris))
			params.put("images", socialPictureUris);
		if (!TextUtils.isEmpty(action))
			params.put("type", action);
		if (!TextUtils.isEmpty(success))
			params.put("win_info", success);
		if (!TextUtils.isEmpty(key))
			params.put("key_name", key);
		if (!TextUtils.isEmpty(lotteryKey))
			params.put("lottery_key", lotteryKey);
		// Location is attached only when all four of lng, lat, landMarker and tempTimestamp are
		// non-empty; with any one missing, none of them and no secret_key are sent.
		if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(landMarker) && !TextUtils.isEmpty(tempTimestamp)) {
			params.put("longitude", lng);
			params.put("latitude", lat);
			params.put("landmarker", landMarker);
			params.put("timestamp", tempTimestamp);
			// The signed string puts the timestamp directly after landmarker with no separator.
			// For example, lng 116.4, lat 39.9, landMarker Park and timestamp 123 give
			// "longitude=116.4&latitude=39.9&landmarker=Park123". Its hashToHex value,
			// lower-cased, is sent as secret_key.
			String dataSign = "longitude=" + lng + "&latitude=" + lat + "&landmarker=" + landMarker + tempTimestamp;
			params.put("secret_key", CommonUtils.hashToHex(dataSign).toLowerCase());
		}
		// Unlike the form-body calls, the body here is JSON holding only predict_data, while every
		// other field travels in spec.parameters.
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("predict_data", predict);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.requestMethod = 1;
		spec.responseListener = listener;
		spec.user = User.getCurrentUser();
		spec.urlEncryptionMethod = 1;
		spec.postBody = jsonBody.toString().getBytes();
		makeRequest(spec);
	}

	/**
	 * The user id is a query parameter; no parser.
	 */
	public void loadIsFollow(int requestCode, ResponseListener listener, String userId) {
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/social/isfollow");
		HashMap<String, String> params = CommonUtils.buildParams("user_id", userId);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void toggleFollow(int requestCode, ResponseListener listener, String userId, boolean isFollow) {
		// isFollow true calls follow and false calls unfollow, with the same user_id parameter.
		String url = (true == isFollow) ? ApiUrlBuilder.getInstance().buildUrl("v6/user/follow") :
				ApiUrlBuilder.getInstance().buildUrl("v6/user/unfollow");
		HashMap<String, String> params = CommonUtils.buildParams("user_id", userId);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.parameters = params;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void requestDeviceIdFromServer(int requestCode, ResponseListener listener, String agent, String info, String ip,
			String phoneType, String deviceId, String release, String os, String appkey, String channel,
			String screen, String version, String imei) {
		String url = ApiUrlBuilder.getInstance().buildApiUrl("v5/server/activate");
		// Each argument is posted under a one-letter key in the order shown, so the argument order
		// must match these keys.
		HashMap<String, String> params = CommonUtils.buildParams("t", agent, "i", info, "m", ip, "p", phoneType,
				"d", deviceId, "s", release, "o", os, "a", appkey, "c", channel, "l", screen, "v", version, "n", imei);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.responseListener = listener;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		makeRequest(spec);
	}

	public void loadTrendGroup(int requestCode, String lotteryKey, String groupType, int categoryCount,
							   ResponseListener listener, final TrendCell.CellClickListener trendCellListener) {
		// The URL carries lotteryKey, trendGroup and amount, and it is also the cache key, so each
		// combination is cached separately.
		final String url = ApiUrlBuilder.getInstance().buildUrl("v6/lottery/trendgroup?lotteryKey=" + lotteryKey + "&trendGroup=" + groupType + "&amount=" + String.valueOf(categoryCount));
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		// 保存返回值到缓存文件
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				// The caller's cell click listener is handed to parseTrendGroup. The raw reply is
				// cached only when a table was parsed.
				TrendTable data = ResponseParser.parseTrendGroup((JSONObject) obj, trendCellListener);
				if (data != null)
					ConfigCacheUtil.writeConfig(obj.toString(), url);
				return data;
			}
		};
		makeRequest(spec);
	}

	public void loadTrend(int requestCode, String lotteryKey, ResponseListener listener, boolean needWriteCache) {
		final String url = ApiUrlBuilder.getInstance().buildUrl("v6/lottery/trend?lotteryKey=" + lotteryKey);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.responseListener = listener;
		// 保存返回值到缓存文件
		if (needWriteCache)
			spec.responseParser = new ResponseParser2() {
				@Override
				public Object parse(Object obj) throws Exception {
					ArrayList<TrendOption> data = ResponseParser.parseTrendList((JSONObject) obj);
					if (data != null)
						ConfigCacheUtil.writeConfig(obj.toString(), url);
					return data;
				}
			};
		makeRequest(spec);
	}

	/**
	 * postContent is sent as the raw body with the lottery key in the path; parseFilterResult
	 * builds the listener's result.
	 */
	public void loadShrinkFilter(int requestCode, String lotteryKey, ResponseListener listener, String postContent) {
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/shrink/filter/" + lotteryKey);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.postBody = postContent.getBytes();
		spec.responseListener = listener;
		spec.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object obj) throws Exception {
				return ResponseParser.parseFilterResult((JSONObject) obj);
			}
		};
		makeRequest(spec);
	}

    public void loadRecentListSimple(String lotteryKey, int requestCode, ResponseListener listener) {
        // The lottery key is in the query; requestMethod 0 with resultType 3.
        String url = ApiUrlBuilder.getInstance().buildUrl("v6/lotterynums/recentlistsimple?lottery_key=" + lotteryKey);
        RequestSpec spec = new RequestSpec();
        spec.requestCode = requestCode;
        spec.url = url;
        spec.requestMethod = 0;
        spec.resultType = 3;
        spec.responseListener = listener;
        makeRequest(spec);
    }

	public void loadMessages(int requestCode, ResponseListener listener, int maxMqId, String messageType) {
		String url = ApiUrlBuilder.getInstance().buildUrl("v6/usermq/mqlist?max_id=" + maxMqId + "&type=" + messageType);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		// The only call here that uses resultType 1.
		spec.resultType = 1;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void reportPushClientId(int requestCode, String dev_name, String plt_id, String app_key, PushManager.PushType push_type,
                           String xiaomi_id, String app_code, String share_url, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildRawUrl("/push/v1/online");
		// Push channel name: GETUI maps to getui, MI to xiaomi, and any other type to an empty
		// string.
		HashMap<String, String> params = CommonUtils.buildParams("token", dev_name, "platform", plt_id, "app_flag", app_key,
				"channel_name", (push_type == PushManager.PushType.GETUI ? "getui":
						push_type == PushManager.PushType.MI ? "xiaomi" : ""));
		// Sent under different names than the arguments: xiaomi_id goes as user_id, app_code as
		// app_version and share_url as device_id, each only when non-empty.
		if (!TextUtils.isEmpty(xiaomi_id))
			params.put("user_id", xiaomi_id);
		if (!TextUtils.isEmpty(app_code))
			params.put("app_version",app_code);
		if (!TextUtils.isEmpty(share_url))
			params.put("device_id",share_url);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void reportDeviceIdToServer(int requestCode, String dev_name, String plt_id, String share_url , String app_key,
			ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildRawUrl("/push/v1/bind/device");
		// The argument order does not follow the parameter names: plt_id is sent as app_flag and
		// app_key as platform.
		HashMap<String, String> params = CommonUtils.buildParams("token", dev_name, "device_id", share_url,
				"app_flag", plt_id, "platform", app_key);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void bindPushUser(int requestCode, String dev_name, String plf_id, String user_id, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildRawUrl("/push/v1/bind/user");
		// plf_id is sent as app_flag; this posts to the same form as unbindPushUser, on the bind
		// path.
		HashMap<String, String> params = CommonUtils.buildParams("token", dev_name, "user_id", user_id, "app_flag", plf_id);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadAccountHistory(int requestCode, ResponseListener listener, int maxTimestamp, int count) {
		// maxTimestamp is sent as max_id.
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/cashout/accounthistory?max_id="+maxTimestamp+"&count="+count);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * Reads a boolean cached under master_prediction_key_sysinfo through the application context.
	 * When it is true the path goes to buildShareUrl, otherwise to buildUrl. loadRecommendMaster,
	 * requestNewPublish, requestRankList and loadRankDetail route through this.
	 */
	public String buildConfiguredUrl(String appApilUrl){

		final Context context = DoubleBallApplication.getInstance().getApplicationContext();
		final boolean sysinfo = CacheUtil.getCacheBoolean(context, "master_prediction_key_sysinfo");
		if (sysinfo)
			return ApiUrlBuilder.getInstance().buildShareUrl(appApilUrl);
		else
			return ApiUrlBuilder.getInstance().buildUrl(appApilUrl);
	}

	public void requestNewPublish(int requestCode, ResponseListener listener, String lotteryKey, String isHit, int startRank, int prevNumber) {
		// isHit is sent as master_type, startRank as max_id and prevNumber as count.
		String url = buildConfiguredUrl("/v7/rank/lastpredict?lottery_key=" + lotteryKey + "&master_type=" + isHit
				+ "&max_id=" + startRank + "&count=" + prevNumber);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void requestRankList(int requestCode, ResponseListener listener, String lotteryKey, int isQuarter,
								   int index, String currentPeriod, int startRank, int prevNumber) {
		// isQuarter is sent as predict_id, index as type, currentPeriod as issue and startRank as
		// max_rank.
		String url = buildConfiguredUrl("/v7/rank/periodranklist?lottery_key="+lotteryKey+
				"&predict_id="+isQuarter+"&type="+index+
				"&issue="+currentPeriod+"&max_rank="+startRank+"&count="+prevNumber);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadRank(int requestCode, ResponseListener listener, String lotteryKey, int rankType) {
		// Unlike loadRankDetail, this uses buildUrl directly, so the cached switch does not apply.
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/rank/rank?lottery_key="
				+lotteryKey+"&rank_type="+rankType);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadRankDetail(int requestCode, ResponseListener listener, String lotteryKey, int rankType,
								   int predictType, String specialistType, int hotType, int maxRank, int prevNumber) {
		// predictType goes out as predict_id, specialistType as master_type, hotType as is_predict
		// and maxRank as max_rank.
		String url = buildConfiguredUrl("/v7/rank/ranklist?lottery_key="+lotteryKey+"&rank_type="+rankType+
				"&predict_id="+predictType+"&master_type="+specialistType+"&is_predict="+hotType+"&max_rank="+maxRank+
				"&count="+prevNumber);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadCollectedMasters(int requestCode, int startIndex, String lotteryKey, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/rank/myfav");
		// startIndex is sent as max_id for paging.
		HashMap<String, String> params = CommonUtils.buildParams("max_id",String.valueOf(startIndex),
				"lottery_key",lotteryKey);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 0;
		spec.parameters = params;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void searchMasters(int requestCode, String name, int page, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v6/rank/searchmaster");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 0;
		// name is sent as kword and page as a decimal string.
		spec.parameters = CommonUtils.buildParams("kword",name,"page",String.valueOf(page));
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadForecastList(int requestCode, ResponseListener listener, String masterId,
									String lotteryKey, String predictId, String issue, String type) {
		// issue is sent as max_id and type as is_hit.
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/rank/previouspredict" +
				"?master_id="+masterId+"&lottery_key="+lotteryKey+
				"&predict_id="+predictId+"&max_id="+issue+
				"&is_hit="+type);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public Observable<String> fetchNotice() {
		// Like loadMarqueeTexts, this returns a RequestObservable instead of taking a listener.
		return new RequestObservable("social_topnotice","/v7/social/topnotice", 0);
	}

	public void loadFavsList(int requestCode, int startIndex, String lotteryKey, String masterId, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/rank/favslist");
		// masterId is sent as user_id and startIndex as max_id.
		HashMap<String, String> params = CommonUtils.buildParams("max_id",String.valueOf(startIndex),
				"lottery_key",lotteryKey,"user_id", masterId);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 0;
		spec.parameters = params;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadNearbyPlaces(int requestCode, String location, int page, String keyword, ResponseListener listener) {
		String place_types = ResourceUtil.getStringById(R.string.map_query_type);
		try {
			// Only the place types are URL-encoded. With an empty keyword the URL includes page;
			// with a keyword it includes keywords and no page.
			place_types = URLEncoder.encode(place_types, "utf-8");
			String url = "";
			if (TextUtils.isEmpty(keyword)) {
				url = "https://restapi.amap.com/v3/place/around?output=JSON&location=" + location +
						"&types=" + place_types + "&key=" + ResourceUtil.getStringById(R.string.web_map_key) + "&page=" + page +
						"&extensions=all";
			} else {
				url = "https://restapi.amap.com/v3/place/around?output=JSON&location=" + location +
						"&types=" + place_types + "&key=" + ResourceUtil.getStringById(R.string.web_map_key) + "&keywords=" + keyword +
						"&extensions=all";
			}
			url = AppConfig.getInstance().url(url);
			RequestSpec spec = new RequestSpec();
			spec.requestCode = requestCode;
			spec.url = url;
			spec.requestMethod = 0;
			spec.resultType = 3;
			spec.responseListener = listener;
			makeRequestMap(spec);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * No parameters; resultType 3.
	 */
	public void loadLoginStatus(int requestCode, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v7/user/checksid");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 0;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void loadKeeperRecommend(int requestCode, String shopId, String origin, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v6/gongbingshop/shopdata");
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		if (!TextUtils.isEmpty(shopId))
			spec.parameters = CommonUtils.buildParams("shopid",shopId);
		if (!TextUtils.isEmpty(origin))
			spec.parameters = CommonUtils.buildParams("origin",origin);
		spec.requestMethod = 0;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void createLotteryNote(int requestCode, String type, String issue, String ballNumber, int lotteryCount, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v6/lottery_note/record");
		// past_byp and limit_byp are always the string "true"; type is sent as lottery and
		// ballNumber as number.
		HashMap<String, String> params = CommonUtils.buildParams("lottery", type, "issue", issue,
				"past_byp", String.valueOf(true), "limit_byp", String.valueOf(true),
				"number", ballNumber, "count", String.valueOf(lotteryCount));
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * The id is posted as ticket_id in a form body.
	 */
	public void deleteLotteryNote(int requestCode, String id, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v6/lottery_note/del");
		HashMap<String, String> params = CommonUtils.buildParams("ticket_id", id);
		RequestSpec spec = new RequestSpec();
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 1;
		spec.postBody = CommonUtils.buildQueryString(params).getBytes();
		spec.responseListener = listener;
		makeRequest(spec);
	}

	/**
	 * Same path as createLotteryNote, but with requestMethod 0 and a page parameter.
	 */
	public void loadLotteryNotes(int requestCode, int page, ResponseListener listener) {
		String url = ApiUrlBuilder.getInstance().buildUrl("/v6/lottery_note/record");
		RequestSpec spec = new RequestSpec();
		spec.parameters = CommonUtils.buildParams("page", String.valueOf(page));
		spec.requestCode = requestCode;
		spec.url = url;
		spec.requestMethod = 0;
		spec.resultType = 3;
		spec.responseListener = listener;
		makeRequest(spec);
	}

	public void clear(String userId, String maxId, String preKey, int type) {
	}
}
