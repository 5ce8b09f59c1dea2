/*
 * Builds a key and name pair from a JSON object using optString, which yields an empty string for
 * a missing key.
 */
package com.pelmebex.common.trendv2;

import org.json.JSONObject;

public class TrendOption
{
    public String key;
    public String name;

    public static TrendOption fromJson(JSONObject jsonOption)
    {
        TrendOption option = new TrendOption();
        option.key = jsonOption.optString("key");
        option.name = jsonOption.optString("name");
        return option;
    }
}
