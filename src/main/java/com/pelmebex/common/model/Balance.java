/*
 * Reads a JSON response into a Balance: parse skips a null object and hands the nested "data"
 * object to BalanceInfo.parse, which fills the scalar fields with org.json opt defaults and
 * appends each "amount_weekly" entry to weeklyAmounts. The list is never cleared, so parsing twice
 * into the same instance adds the second set of weekly amounts after the first.
 */
package com.pelmebex.common.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Balance {
    public BalanceInfo info = new BalanceInfo();

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        json.optString("msg");
        // A missing or non-object "data" leaves info as it was, since BalanceInfo.parse returns at
        // once on null.
        info.parse(json.optJSONObject("data"));
    }

    public static class BalanceInfo {
        public int amount;
        public int days;
        /**
         * Holds -1 until parse reads a data object. Then a missing "state" key gives 0, not -1.
         */
        public int state = -1;
        public String amountBefore;
        public String videoState;
        /**
         * Seven is only the starting capacity; the list takes as many entries as the array has,
         * and a non-numeric entry is added as 0 by optInt.
         */
        public List<Integer> weeklyAmounts = new ArrayList<>(7);

        public void parse(JSONObject data) {
            if (data == null) {
                return;
            }
            amount = data.optInt("amount");
            state = data.optInt("state");
            days = data.optInt("days");
            amountBefore = data.optString("amount_bef");
            videoState = data.optString("video_state");
            JSONArray amounts = data.optJSONArray("amount_weekly");
            if (amounts != null) {
                for (int i = 0; i < amounts.length(); i++) {
                    weeklyAmounts.add(amounts.optInt(i));
                }
            }
        }
    }
}
