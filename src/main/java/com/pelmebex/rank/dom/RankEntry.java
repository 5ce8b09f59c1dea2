package com.pelmebex.rank.dom;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelmebex.rank.User;

/**
 * Parcelable row of a rank list. createFromParcel must read fields in exactly the order
 * writeToParcel writes them, or every later field shifts.
 */
public class RankEntry implements Parcelable
{
    /**
     * 标记id
     * */
    public String aTagId;
    /**
     *用户id 
     * */
    public String aUserId;
    /**
     * 用户昵称
     * */
    public String aNickname;
    /**
     * 用户头像
     * */
    public String aAvatarUrl;
    /**
     * 击败的神算子数量
     * */
    public int aWonCount;
    
    /**
     * 分数
     * */
    public int aScore;
    /**
     * 排名
     * */
    public int aRank;
    /**
     * 百分比
     * */
    public int aWonPercent;
    
    /**
     * 上升了多少
     * 升
     * */
    public int aUpRank;
    
    public double aBonus;
    
    /**
     * 如果是0，那么是正常页面，
     * 1是彩友顶啊加载出来的
     * */
    public int aIsUpPage;
    /**
     * 用户基础信息
     * */
    public User aUserInfo;

    /**
     * Reads back the sequence written by writeToParcel: four strings, five ints, one double, then
     * the nested User.
     */
    public static final Creator<RankEntry> CREATOR = new Creator<RankEntry>()
    {
        @Override
        public RankEntry createFromParcel(Parcel parcel)
        {
            RankEntry e = new RankEntry();
            e.aTagId = parcel.readString();
            e.aUserId = parcel.readString();
            e.aNickname = parcel.readString();
            e.aAvatarUrl = parcel.readString();
            e.aWonCount = parcel.readInt();
            e.aScore = parcel.readInt();
            e.aRank = parcel.readInt();
            e.aWonPercent = parcel.readInt();
            e.aUpRank = parcel.readInt();
            e.aBonus = parcel.readDouble();
            // The User class loader is passed so the nested Parcelable can be rebuilt in the
            // receiving process.
            e.aUserInfo = parcel.readParcelable(User.class.getClassLoader());
            return e;
        }

        @Override
        public RankEntry[] newArray(int i)
        {
            return new RankEntry[i];
        }
    };
    
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag)
    {
        parcel.writeString(aTagId);
        parcel.writeString(aUserId);
        parcel.writeString(aNickname);
        parcel.writeString(aAvatarUrl);
        parcel.writeInt(aWonCount);
        parcel.writeInt(aScore);
        parcel.writeInt(aRank);
        parcel.writeInt(aWonPercent);
        parcel.writeInt(aUpRank);
        parcel.writeDouble(aBonus);
        // Flag 0 writes the nested User as a plain value; it must stay the last field to match
        // createFromParcel.
        parcel.writeParcelable(aUserInfo, 0);
    }
}
