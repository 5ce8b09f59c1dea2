/*
 * Reads the real-name check from JSON into a read-only value and carries it through Parcels. parse
 * fills missing keys with empty strings or 0. writeToParcel and the Parcel constructor must keep
 * the same field order and types.
 */
package com.pelmebex.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The "id_no" object of the login reply: the real-name check. verifyStatus 0 means not verified.
 */
public class UserIdno implements Parcelable
{
    private String realName;
    private String idNumber;
    private int verifyStatus;
    private String hint;

    public UserIdno()
    {
    }

    public static UserIdno parse(JSONObject data) {
        UserIdno idno = new UserIdno();
        // Null data leaves the three strings null, not empty as for missing keys, so callers of
        // the getters must handle both.
        if (data != null) {
            idno.realName = data.optString("name", "");
            idno.idNumber = data.optString("id_no", "");
            idno.verifyStatus = data.optInt("status", 0);
            idno.hint = data.optString("hint", "");
        }
        return idno;
    }

    public String getRealName()
    {
        return realName;
    }

    public String getIdNumber()
    {
        return idNumber;
    }

    public int getVerifyStatus()
    {
        return verifyStatus;
    }

    public String getHint()
    {
        return hint;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Written as String, String, int, String. A new field must go at the same position in both
     * this method and the Parcel constructor, or later fields read the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.realName);
        dest.writeString(this.idNumber);
        dest.writeInt(this.verifyStatus);
        dest.writeString(this.hint);
    }

    protected UserIdno(Parcel in)
    {
        this.realName = in.readString();
        this.idNumber = in.readString();
        this.verifyStatus = in.readInt();
        this.hint = in.readString();
    }

    public static final Creator<UserIdno> CREATOR = new Creator<UserIdno>()
    {
        @Override
        public UserIdno createFromParcel(Parcel source)
        {
            return new UserIdno(source);
        }

        @Override
        public UserIdno[] newArray(int size)
        {
            return new UserIdno[size];
        }
    };
}
