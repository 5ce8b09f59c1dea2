package com.pelmebex.rank.dom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable detail of a specialist with per-lottery hit counts. The read order in
 * createFromParcel must match writeToParcel field for field.
 */
public class SpecialistDetailEntry implements Parcelable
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
     * 连：属于几连败或者连赢
     * */
    public int aBlock;
    
    /**
     * 成功的基数
     * */
    public int aBaseWon;
    
    /**
     * 总共的基数
     * */
    public int aBaseTotal;
    
    /**
     * 成功率
     * */
    public int aWonPercent;
    
    
    public  List<LotteryKind> aLottery;
    
    /**
     * Nested Parcelable for one lottery: a name and two long counters. It is written and read in
     * the order aName, aB, aT.
     */
    public static class LotteryKind implements Parcelable{
        /**
         * 彩种名称
         * */
        public String aName;
        /**
         * 命中基数
         * */
        public long aB;
        /**
         * 基数
         * */
        public long aT;
        
        public static final Creator<LotteryKind> CREATOR = new Creator<LotteryKind>()
        {
            @Override
            public LotteryKind createFromParcel(Parcel parcel)
            {
                LotteryKind e = new LotteryKind();
                e.aName = parcel.readString();
                // Read as longs to match writeLong; reading an int here would misalign everything
                // after it.
                e.aB = parcel.readLong();
                e.aT = parcel.readLong();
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
            parcel.writeString(aName);
            parcel.writeLong(aB);
            parcel.writeLong(aT);
        }
        
    }
    
    public static final Creator<SpecialistDetailEntry> CREATOR = new Creator<SpecialistDetailEntry>()
    {
        @Override
        public SpecialistDetailEntry createFromParcel(Parcel parcel)
        {
            SpecialistDetailEntry e = new SpecialistDetailEntry();
            e.aTagId = parcel.readString();
            e.aUserId = parcel.readString();
            e.aNickname = parcel.readString();
            e.aBlock = parcel.readInt();
            e.aBaseWon = parcel.readInt();
            e.aBaseTotal = parcel.readInt();
            e.aWonPercent = parcel.readInt();
            // Pairs with writeTypedList below. A null list is written as length -1 and comes back
            // as null, not as an empty list.
            e.aLottery = parcel.createTypedArrayList(LotteryKind.CREATOR);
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag)
    {
        parcel.writeString(aTagId);
        parcel.writeString(aUserId);
        parcel.writeString(aNickname);
        parcel.writeInt(aBlock);
        parcel.writeInt(aBaseWon);
        parcel.writeInt(aBaseTotal);
        parcel.writeInt(aWonPercent);
        // Must stay last and use LotteryKind elements so createTypedArrayList can rebuild them
        // with LotteryKind.CREATOR.
        parcel.writeTypedList(aLottery); 
    }
}
