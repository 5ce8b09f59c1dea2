/*
 * Parses a JSON array of shop descriptions into ShopInfo records, each holding a name, a
 * description, a wechatPic string and a list of picture strings. ShopInfo is Serializable, and its
 * fields are Strings and an ArrayList of Strings, which also serialize.
 */
package com.pelmebex.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoList implements Serializable {

    public static class ShopInfo implements Serializable{
        public String wechatPic;
        public String description;
        public ArrayList<String> shopPics;
        public String name;

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public String getWechatPic() {
            return wechatPic;
        }
    }

    /**
     * Returns null, not an empty list, for a null array. The wechatPic, descript and name keys are
     * required: getString throws JSONException if one is missing, which abandons the whole list.
     */
    public static ArrayList<ShopInfo> parseList(JSONArray array) throws JSONException {
        if (array != null) {
            ArrayList<ShopInfo> shopInfoList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ShopInfo info = new ShopInfo();
                JSONObject object = array.getJSONObject(i);
                info.wechatPic = object.getString("wechatPic");
                // The description comes from the "descript" key.
                info.description = object.getString("descript");
                info.name=object.getString("name");

                // The entry is added before shopPics is set, and the field is assigned later in
                // the same pass, so each returned entry has a list, possibly empty.
                shopInfoList.add(info);

                JSONArray shopPicArray = object.optJSONArray("shopPic");
                ArrayList<String> shopPics = new ArrayList<>();
                if (shopPicArray != null) {
                    for (int j = 0; j < shopPicArray.length(); j++) {
                        shopPics.add(shopPicArray.optString(j));
                    }
                }

                info.shopPics = shopPics;

            }

            return shopInfoList;
        }

        return null;
    }
}
