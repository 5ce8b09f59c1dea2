/*
 * Parses a trade preview reply into price fields, plus one ChannelInfo for each channel entry.
 */
package com.pelmebex.login.community;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceInfo {
    public static class ChannelInfo{

    }
    public String subject;
    public double price;
    public ArrayList<ChannelInfo> channels;
    public String weekAddPrice;
    public String monthAddPrice;
    public String basePrice;
    public boolean alertEnabled;
    public String tradeRule;
    public String saleExpiry;

    /**
     * subject, price and channel_list are required and throw JSONException when missing. The
     * optional text fields fall back to "" and alertEnabled falls back to false.
     */
    public static PriceInfo parse(String json) throws JSONException {
        PriceInfo info = new PriceInfo();
        JSONObject object = new JSONObject(json);
        info.subject = object.getString("subject");
        // getDouble also accepts a numeric string such as "12.5"; any other text throws.
        info.price = object.getDouble("price");
        info.weekAddPrice = object.optString("week_add_price");
        info.monthAddPrice = object.optString("month_add_price");
        info.basePrice = object.optString("base_price");
        object.optInt("master_rank");
        info.alertEnabled = object.optBoolean("if_alert");
        info.tradeRule = object.optString("tr");
        info.saleExpiry = object.optString("sale_exp");
        // ChannelInfo has no fields, so the list only records how many channel entries there were;
        // for example, three entries give three empty objects.
        info.channels = new ArrayList<>();
        JSONArray array = object.getJSONArray("channel_list");
        for (int i = 0; i < array.length(); i++) {
            PriceInfo.ChannelInfo channelInfo = new ChannelInfo();
            // the values are not kept, but each entry must carry these keys
            String key = array.getJSONObject(i).getString("key");
            String icon = array.getJSONObject(i).getString("icon");
            String name = array.getJSONObject(i).getString("name");
            info.channels.add(channelInfo);
        }
        return info;
    }
}
