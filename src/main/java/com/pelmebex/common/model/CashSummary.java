/*
 * Reads four cash figures as strings from the "data" object of a JSON response. The fields stay
 * null when "data" is absent, and each missing key inside it becomes an empty string.
 */
package com.pelmebex.common.model;

import org.json.JSONObject;

public class CashSummary {

    public String commission;
    public String availableCash;
    public String cashIng;
    public String cumulativeCash;

    public void parse(JSONObject root) {
        JSONObject data = root.optJSONObject("data");
        if (data != null) {
            commission = data.optString("commission", "");
            availableCash = data.optString("available_cash", "");
            cashIng = data.optString("cash_ing", "");
            cumulativeCash = data.optString("cumulative_cash", "");
        }
    }
}
