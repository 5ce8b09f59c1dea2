/*
 * Reads the VIP level and expiry from JSON into public fields and carries them through Parcels.
 * Both values are 0 when their key is missing or the object is null.
 */
package com.pelmebex.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The "vip" object of the login reply.
 */
public class UserVIP implements Parcelable
{
    public int level;
    public long expireTime;

    /**
     * Used by parse. Both fields stay 0 until it fills them.
     */
    public UserVIP()
    {
    }

    public static UserVIP parse(JSONObject data) {
        UserVIP vip = new UserVIP();
        if (data != null) {
            vip.level = data.optInt("level", 0);
            vip.expireTime = data.optLong("expire_time", 0);
        }
        return vip;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Written as an int, then a long. The Parcel constructor must read the same types in the
        // same order.
        dest.writeInt(this.level);
        dest.writeLong(this.expireTime);
    }

    protected UserVIP(Parcel in)
    {
        this.level = in.readInt();
        this.expireTime = in.readLong();
    }

    public static final Creator<UserVIP> CREATOR = new Creator<UserVIP>()
    {
        @Override
        public UserVIP createFromParcel(Parcel source)
        {
            return new UserVIP(source);
        }

        @Override
        public UserVIP[] newArray(int size)
        {
            return new UserVIP[size];
        }
    };
}
