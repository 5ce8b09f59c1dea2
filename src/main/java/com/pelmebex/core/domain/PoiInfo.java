/*
 * parsePois walks the optional "pois" array and returns one PoiInfo per element; a missing array
 * yields an empty list.
 */
package com.pelmebex.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiInfo {

    public static List<PoiInfo> parsePois(JSONObject json) throws JSONException {
        JSONArray arr = json.optJSONArray("pois");
        List<PoiInfo> list = new ArrayList<>();

        // The null check sits in the loop condition, so a missing array skips the loop; a
        // non-object element makes getJSONObject throw JSONException.
        for(int i=0; arr != null && i<arr.length(); ++i){
            PoiInfo pi = new PoiInfo();
            JSONObject obj = arr.getJSONObject(i);
            obj.optString("id","");
            obj.optString("name","");
            obj.optString("type","");
            obj.optString("location","");
            obj.optString("address");
            list.add(pi);
        }

        return list;
    }
}
