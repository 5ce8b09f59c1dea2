/*
 * Holds a user's counts, texts and contact as public fields, built from JSON or a Parcel. parse
 * maps the JSON keys onto the seven-argument constructor, with "ups" landing in praiseCount, then
 * sets contact on its own. The Parcel constructor rebuilds the object through the same
 * constructor, in writeToParcel's order.
 */
package com.pelmebex.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The "profile" object of the login and user replies. Null JSON gives an empty profile.
 */
public class UserProfile implements Parcelable
{
    public int fansCount;
    public int userId;
    public String desc;
    public int followCount;
    public String label;
    public String phone;
    public int praiseCount;
    /**
     * Starts empty because the seven-argument constructor doesn't set it. parse and the Parcel
     * constructor assign it afterwards.
     */
    public String contact = "";

    public UserProfile(int fansCount, int userId, String desc, int followCount, String label, String phone, int praiseCount)
    {
        this.fansCount = fansCount;
        this.userId = userId;
        this.desc = desc;
        this.followCount = followCount;
        this.label = label;
        this.phone = phone;
        this.praiseCount = praiseCount;
    }

    public static UserProfile parse(JSONObject data) {
        if (data == null) {
            // With null JSON every count is 0 and every text field, contact included, is empty
            // rather than null.
            return new UserProfile(0, 0, "", 0, "", "", 0);
        }
        // optInt without a default gives 0 for a missing or non-numeric key.
        UserProfile profile = new UserProfile(data.optInt("fans_count"), data.optInt("user_id"), data.optString("description", ""),
                data.optInt("follow_count"), data.optString("label", ""), data.optString("phone", ""), data.optInt("ups"));
        profile.contact = data.optString("contact", "");
        return profile;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getContact()
    {
        return contact;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.fansCount);
        dest.writeInt(this.userId);
        dest.writeString(this.desc);
        dest.writeInt(this.followCount);
        dest.writeString(this.label);
        dest.writeString(this.phone);
        dest.writeInt(this.praiseCount);
        dest.writeString(this.contact);
    }

    protected UserProfile(Parcel in)
    {
        // Java evaluates arguments left to right, so these reads follow writeToParcel: fansCount,
        // userId, desc, followCount, label, phone, praiseCount. contact is read last, after the
        // constructor runs.
        this(in.readInt(), in.readInt(), in.readString(), in.readInt(), in.readString(), in.readString(), in.readInt());
        this.contact = in.readString();
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>()
    {
        @Override
        public UserProfile createFromParcel(Parcel source)
        {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size)
        {
            return new UserProfile[size];
        }
    };
}
