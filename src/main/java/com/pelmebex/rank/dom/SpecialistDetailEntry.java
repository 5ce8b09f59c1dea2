/*
 * Carries a specialist's profile and per-lottery counters as an Android Parcelable. The outer
 * writeToParcel writes three strings, four ints and then the lotteryKinds list, and
 * createFromParcel reads them back in the same order, so the two methods must change together. The
 * list goes through writeTypedList and createTypedArrayList with LotteryKind.CREATOR. That pair
 * hands each element to LotteryKind's own writeToParcel and createFromParcel.
 */
package com.pelmebex.rank.dom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SpecialistDetailEntry implements Parcelable
{
    /**
     * 标记id
     * */
    public String name;
    /**
     *用户id 
     * */
    public String avatar;
    /**
     * 用户昵称
     * */
    public String intro;
    /**
     * 连：属于几连败或者连赢
     * */
    public int streak;
    
    /**
     * 成功的基数
     * */
    public int wins;
    
    /**
     * 总共的基数
     * */
    public int total;
    
    /**
     * 成功率
     * */
    public int hits;
    
    
    /**
     * May be null: writeTypedList records a null list as such, and createTypedArrayList then
     * returns null, so readers should check before iterating.
     */
    public  List<LotteryKind> lotteryKinds;
    
    /**
     * Nested Parcelable for one lottery: a name and two long counters. It is written and read in
     * the order code, minBet, maxBet.
     */
    public static class LotteryKind implements Parcelable{
        /**
         * 彩种名称
         * */
        public String code;
        /**
         * 命中基数
         * */
        public long minBet;
        /**
         * 基数
         * */
        public long maxBet;
        
        /**
         * Reads code and then the two longs in write order; reading either long as an int would
         * shift every value after it.
         */
        public static final Creator<LotteryKind> CREATOR = new Creator<LotteryKind>()
        {
            @Override
            public LotteryKind createFromParcel(Parcel parcel)
            {
                LotteryKind e = new LotteryKind();
                e.code = parcel.readString();
                e.minBet = parcel.readLong();
                e.maxBet = parcel.readLong();
                return e;
            }

            @Override
            public LotteryKind[] newArray(int i)
            {
                return new LotteryKind[i];
            }
        };
        
        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flag)
        {
            parcel.writeString(code);
            parcel.writeLong(minBet);
            parcel.writeLong(maxBet);
        }
        
    }
    
    /**
     * Builds a new entry per parcel; newArray only sizes an array with null slots.
     */
    public static final Creator<SpecialistDetailEntry> CREATOR = new Creator<SpecialistDetailEntry>()
    {
        @Override
        public SpecialistDetailEntry createFromParcel(Parcel parcel)
        {
            SpecialistDetailEntry e = new SpecialistDetailEntry();
            e.name = parcel.readString();
            e.avatar = parcel.readString();
            e.intro = parcel.readString();
            e.streak = parcel.readInt();
            e.wins = parcel.readInt();
            e.total = parcel.readInt();
            e.hits = parcel.readInt();
            // Always yields a new ArrayList, whatever List type was written, so the reader never
            // shares the writer's list object.
            e.lotteryKinds = parcel.createTypedArrayList(LotteryKind.CREATOR);
            return e;
        }

        @Override
        public SpecialistDetailEntry[] newArray(int i)
        {
            return new SpecialistDetailEntry[i];
        }
    };
    
    @Override
    public int describeContents()
    {
        // Returns 0 because no field, nested ones included, holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag)
    {
        parcel.writeString(name);
        parcel.writeString(avatar);
        parcel.writeString(intro);
        parcel.writeInt(streak);
        parcel.writeInt(wins);
        parcel.writeInt(total);
        parcel.writeInt(hits);
        parcel.writeTypedList(lotteryKinds); 
    }
}
