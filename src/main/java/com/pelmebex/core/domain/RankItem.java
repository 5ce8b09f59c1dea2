/*
 * Parses the "data" array of a JSON response into RankItem groups, each carrying an id, a name, an
 * icon string and a list of GroupMaster entries read from its nested "masters" array, where every
 * GroupMaster gets a UserInfo parsed from its "user" object.
 */
package com.pelmebex.core.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankItem {

    public int id;
    public String name;
    public String predictIcon;
    public ArrayList<GroupMaster> masters;

    /**
     * Returns an empty list, not null, when "data" is missing or not an array.
     */
    public static ArrayList<RankItem> parseList(JSONObject jsonObject) {
        ArrayList<RankItem> rankItems = new ArrayList<RankItem>();
        JSONArray array = jsonObject.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject2 = array.optJSONObject(i);
                RankItem rankItem = new RankItem();
                rankItem.id =  jsonObject2.optInt("id");
                rankItem.name =  jsonObject2.optString("name");
                rankItem.predictIcon =  jsonObject2.optString("predict_icon", "");
                JSONArray array2 = jsonObject2.optJSONArray("masters");
                // When "masters" is absent the field stays null rather than becoming an empty
                // list, so readers must check for null.
                if (array2 != null) {
                    ArrayList<GroupMaster> groupMasters = new ArrayList<GroupMaster>();
                    for (int k = 0; k < array2.length(); k++) {
                        JSONObject jsonObject3 = array2.optJSONObject(k);
                        GroupMaster groupMaster = new GroupMaster();
                        jsonObject3.optInt("id");
                        jsonObject3.optInt("rank");
                        groupMaster.maxMaster = jsonObject3.optString("max_m");
                        groupMaster.nInMaster = jsonObject3.optString("n_in_m");
                        groupMaster.user = UserInfo.parse(jsonObject3.optJSONObject("user"));
                        groupMasters.add(groupMaster);
                    }
                    rankItem.masters = groupMasters;
                }
                rankItems.add(rankItem);
            }
        }
        return rankItems;
    }

    /**
     * One member of a rank group, holding the same master strings as MasterRank plus its user.
     */
    public static class GroupMaster {
        public UserInfo user;
        public String maxMaster;
        public String nInMaster;
    }
}
