package com.pelmebex.rank.dom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of ints. Read order in createFromParcel must mirror writeToParcel:
 * aWonLossesCount first, then aHasFollow.
 */
public class RelationEntry implements Parcelable {
        public int aWonLossesCount;
        public int aHasFollow;
        public static final Creator<RelationEntry> CREATOR = new Creator<RelationEntry>()
        {
            @Override
            public RelationEntry createFromParcel(Parcel parcel)
            {
                // Swapping these two reads would silently exchange the two values, since both are
                // ints.
                RelationEntry e = new RelationEntry();
                e.aWonLossesCount = parcel.readInt();
                e.aHasFollow = parcel.readInt();
                return e;
            }

            @Override
            public RelationEntry[] newArray(int i)
            {
                return new RelationEntry[i];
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
            parcel.writeInt(aWonLossesCount);
            parcel.writeInt(aHasFollow);
        }
    }
