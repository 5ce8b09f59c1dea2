/*
 * Ad-removal record for a user. It is built from JSON or from stored preferences in User, and
 * carried between components as a Parcelable.
 */
package com.pelmebex.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class UserAdInfo implements Parcelable
{
    public boolean canRemove;
    public String createTime;
    public long expireTime;
    public int adId;

    public UserAdInfo()
    {
    }

    /**
     * A null object gives a default instance: canRemove false, expireTime 0, adId 0 and createTime
     * null. A non-null object with missing keys sets createTime to an empty string instead.
     */
    public static UserAdInfo parseFromJson(JSONObject data) {
        if (data == null) {
            return new UserAdInfo();
        }
        UserAdInfo adInfo = new UserAdInfo();
        adInfo.canRemove = data.optBoolean("can_remove", false);
        adInfo.createTime = data.optString("create_time", "");
        adInfo.expireTime = data.optLong("expire_time", 0);
        adInfo.adId = data.optInt("id", 0);
        return adInfo;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The field order here must match the Parcel constructor. canRemove travels as a byte of 1
        // or 0.
        dest.writeByte((byte) (this.canRemove ? 1 : 0));
        dest.writeString(this.createTime);
        dest.writeLong(this.expireTime);
        dest.writeInt(this.adId);
    }

    protected UserAdInfo(Parcel in)
    {
        this.canRemove = in.readByte() != 0;
        this.createTime = in.readString();
        this.expireTime = in.readLong();
        this.adId = in.readInt();
    }

    public static final Creator<UserAdInfo> CREATOR = new Creator<UserAdInfo>()
    {
        @Override
        public UserAdInfo createFromParcel(Parcel source)
        {
            return new UserAdInfo(source);
        }

        @Override
        public UserAdInfo[] newArray(int size)
        {
            return new UserAdInfo[size];
        }
    };
}
