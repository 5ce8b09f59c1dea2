/*
 * Builds a flat list of PredictRank rows from a JSON object's "data" array for a sectioned list.
 * Whenever an entry's "title" differs from the previous one, a header row with headerFlag 1 and
 * that groupTitle is added before the entry's item row. Each item row gets the predict name, icon
 * and id plus week and month rankings, each parsed by RankUser.parseRankUsers into UserInfo
 * wrappers.
 */
package com.pelmebex.experimentalprediction.module;

import com.pelmebex.core.domain.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PredictRank {
    //预测方案图标
    public String predictIcon;
    //预测方案名称
    public String predictName;
    public int predictId;
    //周排名
    public ArrayList<RankUser> weekRank;
    //月排名
    public ArrayList<RankUser> monthRank;
    /**
     * 0 for item rows, 1 for header rows; header rows fill only groupTitle.
     */
    public int headerFlag = 0;
    /**
     * Stays "" on item rows; parseRanks sets it only on header rows.
     */
    public String groupTitle = "";

    public static class RankUser {
        public UserInfo user;

        /**
         * A null array gives an empty list, so weekRank and monthRank are never null after
         * parseRanks.
         */
        public static ArrayList<RankUser> parseRankUsers(JSONArray jsonArray) {
            ArrayList<RankUser> rankUserArrayList = new ArrayList<RankUser>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    RankUser rankUser = new RankUser();
                    JSONObject userJs = jsonArray.optJSONObject(i);
                    userJs.optInt("rank");
                    rankUser.user = UserInfo.parse(userJs.optJSONObject("user"));
                    rankUserArrayList.add(rankUser);
                }
            }
            return rankUserArrayList;
        }
    }


    public static ArrayList<PredictRank> parseRanks(JSONObject data) {
        ArrayList<PredictRank> predictRankArrayList = new ArrayList<PredictRank>();
        JSONArray jsonArray = data.optJSONArray("data");
        if (jsonArray != null) {
            // Starts empty, so leading entries with a blank title get no header; titles X, X, Y
            // produce header X, two items, header Y, one item.
            String groupTitle = "";
            for (int j = 0; j < jsonArray.length(); j++) {
                PredictRank predictRank = new PredictRank();
                JSONObject tempRankJs = jsonArray.optJSONObject(j);
                String  title = tempRankJs.optString("title", "");
                // a new title starts a group: insert a header entry first
                if(!groupTitle.equals(title)) {
                    PredictRank headerEntry = new PredictRank();
                    headerEntry.headerFlag = 1;
                    headerEntry.groupTitle = title;
                    groupTitle = title;
                    predictRankArrayList.add(headerEntry);
                }
                predictRank.predictName = tempRankJs.optString("predict_name");
                predictRank.predictIcon = tempRankJs.optString("predict_icon", "");
                predictRank.predictId = tempRankJs.optInt("predict_id");
                predictRank.weekRank = RankUser.parseRankUsers(tempRankJs.optJSONArray("week_rank"));
                predictRank.monthRank = RankUser.parseRankUsers(tempRankJs.optJSONArray("month_rank"));
                predictRankArrayList.add(predictRank);
            }
        }
        // Returns an empty list when "data" is missing or not an array.
        return predictRankArrayList;
    }
}
