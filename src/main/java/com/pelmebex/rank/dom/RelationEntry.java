/*
 * Carries a relation count and a relation type as an Android Parcelable, for passing inside a
 * Bundle or Intent.
 */
package com.pelmebex.rank.dom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of ints. Read order in createFromParcel must mirror writeToParcel:
 * relationCount first, then relationType.
 */
public class RelationEntry implements Parcelable {
        public int relationCount;
        public int relationType;
        /**
         * Builds a fresh entry per parcel; a new field must be read here at the same position it
         * is written in writeToParcel.
         */
        public static final Creator<RelationEntry> CREATOR = new Creator<RelationEntry>()
        {
            @Override
            public RelationEntry createFromParcel(Parcel parcel)
            {
                RelationEntry e = new RelationEntry();
                e.relationCount = parcel.readInt();
                e.relationType = parcel.readInt();
                return e;
            }

            @Override
            public RelationEntry[] newArray(int i)
            {
                // Only allocates the array; every slot starts null.
                return new RelationEntry[i];
            }
        };

        @Override
        public int describeContents()
        {
            // Returns 0 since neither field is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flag)
        {
            parcel.writeInt(relationCount);
            parcel.writeInt(relationType);
        }
    }
