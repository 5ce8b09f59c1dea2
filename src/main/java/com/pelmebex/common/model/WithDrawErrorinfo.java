/*
 * Describes a validation result for one withdrawal form field: a state number, a message, a reason
 * and a value. parseErrorMap builds one entry for each of four fixed field keys. The class is
 * Parcelable and writes and reads its four fields in the same order.
 */
package com.pelmebex.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONObject;

public class WithDrawErrorinfo implements Parcelable {
    public int state;
    public String message;
    public String reason;
    public String value;

    public WithDrawErrorinfo() {
    }

    /**
     * A null object yields an instance with state 0 and null strings. An object that is present
     * fills its missing keys with 0 or "".
     */
    private static WithDrawErrorinfo parseInfo(JSONObject object) {
        WithDrawErrorinfo errorinfo = new WithDrawErrorinfo();
        if (object != null) {
            errorinfo.state = object.optInt("state");
            errorinfo.message = object.optString("msg");
            errorinfo.reason = object.optString("reason");
            errorinfo.value = object.optString("val");
        }

        return errorinfo;
    }

    /**
     * Always returns a map with exactly the keys image, id_no, account_name and phone, even when a
     * key is absent from the input. Each value is therefore non-null, and callers can read any of
     * the four without a null check.
     */
    public static HashMap<String, WithDrawErrorinfo> parseErrorMap(JSONObject object) {
        HashMap<String, WithDrawErrorinfo> map = new HashMap<>();
        map.put("image", parseInfo(object.optJSONObject("image")));
        map.put("id_no", parseInfo(object.optJSONObject("id_no")));
        map.put("account_name", parseInfo(object.optJSONObject("account_name")));
        map.put("phone", parseInfo(object.optJSONObject("phone")));
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeString(message);
        dest.writeString(reason);
        dest.writeString(value);
    }

    protected WithDrawErrorinfo(Parcel in) {
        state = in.readInt();
        message = in.readString();
        reason = in.readString();
        value = in.readString();
    }

    public static final Creator<WithDrawErrorinfo> CREATOR = new Creator<WithDrawErrorinfo>() {
        @Override
        public WithDrawErrorinfo createFromParcel(Parcel in) {
            return new WithDrawErrorinfo(in);
        }

        @Override
        public WithDrawErrorinfo[] newArray(int size) {
            return new WithDrawErrorinfo[size];
        }
    };
}
