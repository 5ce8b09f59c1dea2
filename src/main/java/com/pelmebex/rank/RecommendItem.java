/*
 * Turns the JSON array under "data" into RecommendItem objects, taking the reason, the first
 * prediction id and the user from each element; a missing or empty array gives an empty list. The
 * key argument names the user field whose numeric value sets hasProfit.
 */
package com.pelmebex.rank;

import com.pelmebex.core.domain.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendItem {
	public String reason;
	public UserInfo user;
	public String firstPredictId;
	public boolean hasProfit;

	public static ArrayList<RecommendItem> parseList(JSONObject obj,
			String key) {
		ArrayList<RecommendItem> items = new ArrayList<RecommendItem>();
		JSONArray array = obj.optJSONArray("data");
		// Returns an empty, non-null list so callers need no null check.
		if (array == null || array.length() <= 0) {
			return items;
		}

		JSONObject recommendObj;
		for (int i = 0; i < array.length(); i++) {
			RecommendItem item = new RecommendItem();
			recommendObj = array.optJSONObject(i);
			recommendObj.optInt("id");
			recommendObj.optInt("user_id");
			item.reason = recommendObj.optString("recommend_reason");
			recommendObj.optLong("create_time");
			item.firstPredictId = recommendObj.optString("first_pre_id");
			recommendObj.optString("views", "");
			recommendObj.optString("orders", "");

			JSONObject userObj = recommendObj.optJSONObject("user");
			if (userObj != null) {
				// For example, a value of 12.5 under key sets hasProfit to true, while a missing
				// value defaults to 0 and gives false.
				item.hasProfit = userObj.optDouble(key, 0) > 0;
				item.user = UserInfo.parse(userObj);
			}

			items.add(item);
		}

		return items;
	}
}
