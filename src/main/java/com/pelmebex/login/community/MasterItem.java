/*
 * Builds MasterItem objects from JSON. parseList reads the text of an array and parses each
 * element with parse, keeping the order.
 */
package com.pelmebex.login.community;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterItem {
    public String message;
    public int masterId;
    public String name;
    public String icon;
    public int views;
    public int ups;
    public int favs;
    public int itemId;
    public int vTag;

    /**
     * Throws JSONException if the text is not an array or any element is not an object; an empty
     * array gives an empty list.
     */
    public static ArrayList<MasterItem> parseList(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        ArrayList<MasterItem> masterItemList = new ArrayList<MasterItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.getJSONObject(i);
            masterItemList.add(parse(jo) );
        }
        return masterItemList;
    }

    /**
     * Every field is optional: a missing key leaves "" for text and 0 for numbers. The JSON "id"
     * fills itemId.
     */
    public static MasterItem parse(JSONObject jo) throws JSONException {
        MasterItem bean = new MasterItem();
        bean.message = jo.optString("message", "");
        bean.masterId = jo.optInt("master_id", 0);
        bean.name = jo.optString("name", "");
        bean.icon = jo.optString("icon", "");
        bean.views = jo.optInt("views", 0);
        bean.ups = jo.optInt("ups", 0);
        bean.favs = jo.optInt("favs", 0);
        bean.itemId = jo.optInt("id", 0);
        bean.vTag = jo.optInt("v_tag", 0);
        return bean;
    }

}
