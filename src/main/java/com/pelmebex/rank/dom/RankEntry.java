/*
 * Carries one row of a ranking as an Android Parcelable. writeToParcel writes masterId,
 * description, nickname, avatar, the five ints, winRate and the nested User, and
 * CREATOR.createFromParcel reads them back in exactly that order. Adding a field means adding it
 * at the same position on both sides, or every later value is read from the wrong place. The extra
 * field is not part of the parcel, so a copy read back has extra 0.
 */
package com.pelmebex.rank.dom;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelmebex.rank.User;

public class RankEntry implements Parcelable
{
    /**
     * 标记id
     * */
    public String masterId;
    /**
     *用户id 
     * */
    public String description;
    /**
     * 用户昵称
     * */
    public String nickname;
    /**
     * 用户头像
     * */
    public String avatar;
    /**
     * 击败的神算子数量
     * */
    public int wins;
    
    /**
     * 分数
     * */
    public int hits;
    /**
     * 排名
     * */
    public int rank;
    /**
     * 百分比
     * */
    public int streak;
    
    /**
     * 上升了多少
     * 升
     * */
    public int total;
    
    public double winRate;
    
    /**
     * 如果是0，那么是正常页面，
     * 1是彩友顶啊加载出来的
     * */
    public int extra;
    /**
     * 用户基础信息
     * */
    public User user;

    /**
     * Builds a new entry per parcel and reads in write order; the User is read with User's class
     * loader so its own CREATOR can be found.
     */
    public static final Creator<RankEntry> CREATOR = new Creator<RankEntry>()
    {
        @Override
        public RankEntry createFromParcel(Parcel parcel)
        {
            RankEntry e = new RankEntry();
            e.masterId = parcel.readString();
            e.description = parcel.readString();
            e.nickname = parcel.readString();
            e.avatar = parcel.readString();
            e.wins = parcel.readInt();
            e.hits = parcel.readInt();
            e.rank = parcel.readInt();
            e.streak = parcel.readInt();
            e.total = parcel.readInt();
            e.winRate = parcel.readDouble();
            e.user = parcel.readParcelable(User.class.getClassLoader());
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
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag)
    {
        parcel.writeString(masterId);
        parcel.writeString(description);
        parcel.writeString(nickname);
        parcel.writeString(avatar);
        parcel.writeInt(wins);
        parcel.writeInt(hits);
        parcel.writeInt(rank);
        parcel.writeInt(streak);
        parcel.writeInt(total);
        parcel.writeDouble(winRate);
        // Passes flags 0 to the nested User's write.
        parcel.writeParcelable(user, 0);
    }
}
