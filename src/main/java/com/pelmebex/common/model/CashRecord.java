/*
 * Builds a CashRecord from a JSON response by reading its nested "data" object; when "data" is
 * absent, the record still comes back, with null strings and zero numbers, rather than null.
 */
package com.pelmebex.common.model;

import org.json.JSONObject;

public class CashRecord {
    public String amount;
    public long createTime;
    public int cashState;
    public String accountName;
    public String msg;
    public String orderNumber;
    public String fee;
    public String realAmount;

    /**
     * The argument must not be null, or optJSONObject throws NullPointerException; inside "data",
     * missing string keys become "" and missing numbers 0.
     */
    public static CashRecord parse(JSONObject object) {
        CashRecord record = new CashRecord();
        JSONObject data = object.optJSONObject("data");
        if (data != null) {
            record.amount = data.optString("amount");
            record.createTime = data.optLong("create_time");
            record.cashState = data.optInt("cash_state");
            record.accountName = data.optString("account_name");
            record.msg = data.optString("msg");
            record.orderNumber = data.optString("order_number");
            record.fee = data.optString("fee");
            record.realAmount = data.optString("real_amount");
        }
        return record;
    }
}
