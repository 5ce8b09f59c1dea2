/*
 * Holds one expert's display data (name, icon, description text, fan count, user id and a followed
 * flag) and builds lists of them from two JSON shapes. parseFollowedExperts reads flat entries
 * from the "data" array and marks an expert followed when its user id matches an entry of
 * "followed_experts". parseExperts reads entries split into "user" and "profile" objects and marks
 * every result followed. Both return a new list in the order of the "data" array and fill each
 * expert only through its setters.
 */
package com.pelmebex.common.model.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Expert {
    private String name;
    private String icon;
    private String descriptions;
    private int fansCount;
    private String userId;
    private boolean followed;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFollowed() {
        return followed;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Each "data" entry is a flat object with name, icon, descriptions, fans_count and user_id; a
     * field absent there comes back from optString as empty text and from optInt as 0. Example:
     * user_id "42" with followed_experts [7, 42] matches at j = 1, so followed is set to true and
     * the inner loop stops.
     */
    public static List<Expert> parseFollowedExperts(JSONObject data) throws JSONException {
        List<Expert> experts = new ArrayList<>();

        JSONArray jsonArray = data.optJSONArray("data");
        JSONArray followedArray = data.optJSONArray("followed_experts");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            Expert expert = new Expert();

            String name = jsonObject.optString("name");
            String icon = jsonObject.optString("icon");
            String descriptions = jsonObject.optString("descriptions");
            int fansCount = jsonObject.optInt("fans_count");
            String userId = jsonObject.optString("user_id");

            for (int j = 0; j < followedArray.length(); j++) {
                // Each followed id is cast to int and compared by its decimal text with the string
                // user_id, so "42" matches 42.
                int followedUserId = (int) followedArray.get(j);
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(String.valueOf(followedUserId))) {
                    if (userId.equals(String.valueOf(followedUserId))) {
                        expert.setFollowed(true);
                        break;
                    }
                }
            }

            // A JSON null name comes out of optString as the text "null", which is stored as an
            // empty name instead.
            if ("null".equals(name)) {
                name = "";
            }
            expert.setName(name);
            expert.setFansCount(fansCount);
            expert.setDescriptions(descriptions);
            expert.setIcon(icon);
            expert.setUserId(userId);

            experts.add(expert);
        }

        return experts;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * Name and icon come from the optional "user" object and stay unset when it is missing;
     * fans_count, descriptions and user_id always come from "profile".
     */
    public static List<Expert> parseExperts(JSONObject data) throws JSONException {
        List<Expert> experts = new ArrayList<>();

        JSONArray jsonArray = data.optJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            Expert expert = new Expert();
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            JSONObject userObject = jsonObject.optJSONObject("user");
            JSONObject profileObject = jsonObject.optJSONObject("profile");
            if (userObject != null) {
                String name = userObject.optString("name");
                String icon = userObject.optString("icon");
                if ("null".equals(name)) {
                    name = "";
                }
                expert.setName(name);
                expert.setIcon(icon);
            }

            int fansCount = profileObject.optInt("fans_count");
            String descriptions = profileObject.optString("descriptions");
            String userId = profileObject.optString("user_id");

            expert.setFansCount(fansCount);
            expert.setDescriptions(descriptions);
            expert.setUserId(userId);

            // Every expert built here is marked followed without checking any id against a
            // followed list.
            expert.setFollowed(true);

            experts.add(expert);
        }

        return experts;
    }

}
