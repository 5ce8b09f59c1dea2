/*
 * Sends three rank-related requests through the inherited makeRequest, each keyed by a user id.
 * Every method fills a RequestSpec the same way: the caller's request code and listener, request
 * method 0, a static URL for its endpoint, the user the UserManager holds, URL encryption method 1
 * and a single id parameter. Only the endpoint and the response parser differ between them.
 * Results reach the caller through the listener under the request code it passed.
 */
package com.pelmebex.rank.dom;

import com.pelmebex.core.net.ApiManager;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.RequestSpec;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.net.ResponseParser2;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.login.UserManager;

import org.json.JSONObject;

/**
 * 该类用于请求排行页面的数据
 *
 */
public class RankRequester extends ApiManager {
	
	/**
	 * Read on every call, so each request carries whichever user the manager holds at that moment.
	 */
	private UserManager userManager;
	
	public RankRequester(UserManager userManager) {
		this.userManager = userManager;
	}

    /**
     * 收藏相关的接口
     */
	public void loadFavorite(int requestCode,
			ResponseListener responseListener, String userId) {
		RequestSpec rs = new RequestSpec();
		rs.requestCode = requestCode;
		rs.requestMethod = 0;
		rs.url = ApiUrlBuilder.getInstance().buildStaticUrl("v2/rank/favmaster");
		rs.responseListener = responseListener;
		rs.user = this.userManager.getUser();
		rs.urlEncryptionMethod = 1;
		rs.parameters = CommonUtils.buildParams("id", userId);
		// Turns the JSON response into its integer state field; JSONObject.getInt throws if the
		// field is absent or not a number.
		rs.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object result) throws Exception {
				return ((JSONObject) result).getInt("state");
			}
		};
		this.makeRequest(rs);
	}

    /**
     * 关系相关的接口
     */
	public void loadRelation(int requestCode,
			ResponseListener responseListener, String userId) {
		RequestSpec rs = new RequestSpec();
		rs.requestCode = requestCode;
		rs.requestMethod = 0;
		rs.url = ApiUrlBuilder.getInstance().buildStaticUrl("v2/rank/relation");
		rs.responseListener = responseListener;
		rs.user = this.userManager.getUser();
		rs.urlEncryptionMethod = 1;
		rs.parameters = CommonUtils.buildParams("id", userId);
		rs.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object result) throws Exception {
				// Relation parsing is delegated to the shared ResponseParser, and its result goes
				// to the listener as is.
				return ResponseParser.parseRelation((JSONObject) result);
			}
		};
		this.makeRequest(rs);
	}

    /**
     * 点赞相关的接口
     */
	public void upMaster(int requestCode, ResponseListener responseListener,
			String userId) {
		RequestSpec rs = new RequestSpec();
		rs.requestCode = requestCode;
		rs.requestMethod = 0;
		rs.url = ApiUrlBuilder.getInstance().buildStaticUrl("v2/rank/upmaster");
		rs.responseListener = responseListener;
		rs.user = this.userManager.getUser();
		rs.urlEncryptionMethod = 1;
		rs.parameters = CommonUtils.buildParams("id", userId);
		rs.responseParser = new ResponseParser2() {
			@Override
			public Object parse(Object result) throws Exception {
				// Same parsing as loadFavorite: the response is reduced to its integer state
				// field.
				return ((JSONObject) result).getInt("state");
			}
		};
		this.makeRequest(rs);
	}
}
