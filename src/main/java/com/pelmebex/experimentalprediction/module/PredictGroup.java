/*
 * Builds a flat list of PredictGroup rows from a JSON object's "data" array, so that one list can
 * hold both section headers and items of the same type. Each run of consecutive entries sharing a
 * "title" is preceded by a header row, and each entry becomes an item row with its id, name, icon
 * and masters. Each master element becomes a GroupMaster holding its record string and a UserInfo
 * built by UserInfo.parse.
 */
package com.pelmebex.experimentalprediction.module;

import com.pelmebex.core.domain.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PredictGroup {
    public int id;
    public String name;
    public String icon;
    public String title;
    /**
     * 0 marks an item row and 1 a header row; only parseGroups sets 1, and header rows carry only
     * title.
     */
    public int headerFlag = 0;
    //玩法中的专家
    public ArrayList<GroupMaster> masters;

    public static class GroupMaster {
        public String record;
        public UserInfo user;
    }

    public static ArrayList<PredictGroup> parseGroups(JSONObject data) {
        ArrayList<PredictGroup> predictGroupArrayList = new ArrayList<PredictGroup>();
        JSONArray jsonArray = data.optJSONArray("data");
        if(jsonArray != null) {
            // Starts empty, so a first entry with an empty or missing title gets no header; titles
            // A, A, B yield header A, item, item, header B, item, and A, B, A yields a second
            // header A.
            String groupTitle = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject groupJs = jsonArray.optJSONObject(i);
                String  title = groupJs.optString("title", "");
                // a new title starts a group: insert a header entry first
                if(!groupTitle.equals(title)) {
                    PredictGroup headerEntry = new PredictGroup();
                    headerEntry.headerFlag = 1;
                    headerEntry.title = title;
                    groupTitle = title;
                    predictGroupArrayList.add(headerEntry);
                }
                PredictGroup predictGroup = new PredictGroup();
                predictGroup.id = groupJs.optInt("id");
                predictGroup.name = groupJs.optString("name");
                predictGroup.icon = groupJs.optString("predict_icon", "");
                JSONArray userJsonArray = groupJs.optJSONArray("masters");
                // When "masters" is absent the item's masters field stays null rather than
                // becoming an empty list.
                if (userJsonArray != null) {
                    ArrayList<GroupMaster> groupMasters = new ArrayList<GroupMaster>();
                    for (int k = 0; k < userJsonArray.length(); k++) {
                        GroupMaster groupMaster = new GroupMaster();
                        JSONObject groupMasterJs = userJsonArray.optJSONObject(k);
                        groupMasterJs.optInt("id");
                        groupMasterJs.optInt("rank");
                        groupMaster.record = groupMasterJs.optString("record");
                        groupMaster.user = UserInfo.parse(groupMasterJs.optJSONObject("user"));
                        groupMasters.add(groupMaster);
                    }
                    predictGroup.masters = groupMasters;
                }
                predictGroupArrayList.add(predictGroup);
            }
        }
        // Returns an empty list when "data" is missing or not an array.
        return predictGroupArrayList;
    }
}
