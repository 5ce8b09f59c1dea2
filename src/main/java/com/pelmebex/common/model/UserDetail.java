/*
 * Parses a user profile response into public fields: favorite, honor and review counts, a favorite
 * flag, a brief user record with per-lottery prices, and a list of medals, each with the issues it
 * covers. parse reads everything from the response's "data" object. When that object is absent, it
 * returns a detail with zero counts, a false flag, a null user and an empty medal list.
 */
package com.pelmebex.common.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDetail {

    public int favCount;
    public int honorCount;
    public boolean isFav;
    public int reviewCount;
    public UserBrief user;
    /**
     * medals, and each Medal's issues list, start empty, so parse only appends to them.
     */
    public List<Medal> medals = new ArrayList<>();

    public static class UserBrief {
        public int id;
        public String name;
        public String avatar;
        public int vTag;
        public int ssqPrice;
        public int dltPrice;
        public int fc3dPrice;
        public int pl3Price;
        public int qlcPrice;
    }

    public static class Medal {
        public String honorText;
        public String icon;
        public int count;
        public String times;
        public List<MedalIssue> issues = new ArrayList<>();
    }

    public static class MedalIssue {
        public String issue;
        public String productName;
    }

    /**
     * Each opt call supplies a default for a missing key: 0 for ints, false for is_fav and "" for
     * strings.
     */
    public static UserDetail parse(JSONObject object) {
        UserDetail userDetail = new UserDetail();
        JSONObject dataObj = object.optJSONObject("data");
        if (dataObj != null) {
            userDetail.favCount = dataObj.optInt("fav_count");
            userDetail.honorCount = dataObj.optInt("honor_count");
            userDetail.isFav = dataObj.optBoolean("is_fav");
            userDetail.reviewCount = dataObj.optInt("review_count");
            JSONArray medalArray = dataObj.optJSONArray("medals");
            if (medalArray != null) {
                // Medals keep the order of the JSON array, so the first entry becomes
                // medals.get(0) and the second becomes medals.get(1).
                for (int i = 0; i < medalArray.length(); i++) {
                    JSONObject item = medalArray.optJSONObject(i);
                    Medal medal = new Medal();
                    medal.honorText = item.optString("honor_text");
                    medal.icon = item.optString("icon");
                    medal.count = item.optInt("count");
                    medal.times = item.optString("times");
                    JSONArray issues = item.optJSONArray("issues");
                    if (issues != null) {
                        for (int j = 0; j < issues.length(); j++) {
                            JSONObject issueObj = issues.optJSONObject(j);
                            MedalIssue issue = new MedalIssue();
                            issue.issue = issueObj.optString("issue");
                            issue.productName = issueObj.optString("p_name");
                            medal.issues.add(issue);
                        }
                    }

                    userDetail.medals.add(medal);
                }
            }

            JSONObject userObj = dataObj.optJSONObject("user");
            UserBrief userBrief = new UserBrief();
            userBrief.id = userObj.optInt("id");
            userBrief.name = userObj.optString("name");
            // The avatar is read from the "icon" key, and each price is read from a key named
            // after its lottery.
            userBrief.avatar = userObj.optString("icon");
            userBrief.vTag = userObj.optInt("v_tag");
            userBrief.ssqPrice = userObj.optInt("shuangseqiu_price");
            userBrief.dltPrice = userObj.optInt("daletou_price");
            userBrief.fc3dPrice = userObj.optInt("fucai3d_price");
            userBrief.pl3Price = userObj.optInt("pailie3_price");
            userBrief.qlcPrice = userObj.optInt("qilecai_price");

            userDetail.user = userBrief;
        }

        return userDetail;
    }
}
