/*
 * Holds a text line and a list of WinWhereDetail rows, each with a level, province, sale and note
 * number. Both classes are Parcelable. The outer class writes its text and then the rows as a
 * typed list, and each row writes its four fields in a fixed order that its Parcel constructor
 * reads back.
 */
package com.pelmebex.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WinWhere implements Parcelable {
    public String text;
    public ArrayList<WinWhereDetail> details;

    public static class WinWhereDetail implements Parcelable {
        public int level;
        public String province;
        /**
         * sale and noteNumber are longs and pass through the Parcel as longs, so their write and
         * read calls must stay paired.
         */
        public long sale;
        public long noteNumber;

        public WinWhereDetail() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(level);
            dest.writeString(province);
            dest.writeLong(sale);
            dest.writeLong(noteNumber);
        }

        protected WinWhereDetail(Parcel in) {
            level = in.readInt();
            province = in.readString();
            sale = in.readLong();
            noteNumber = in.readLong();
        }

        public static final Creator<WinWhereDetail> CREATOR = new Creator<WinWhereDetail>() {
            @Override
            public WinWhereDetail createFromParcel(Parcel in) {
                return new WinWhereDetail(in);
            }

            @Override
            public WinWhereDetail[] newArray(int size) {
                return new WinWhereDetail[size];
            }
        };
    }

    /**
     * A new instance has empty text and an empty list rather than nulls.
     */
    public WinWhere() {
        text = "";
        details = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeTypedList(details);
    }

    protected WinWhere(Parcel in) {
        text = in.readString();
        // createTypedArrayList builds each row with WinWhereDetail.CREATOR, and it returns null if
        // a null list was written.
        details = in.createTypedArrayList(WinWhereDetail.CREATOR);
    }

    public static final Creator<WinWhere> CREATOR = new Creator<WinWhere>() {
        @Override
        public WinWhere createFromParcel(Parcel in) {
            return new WinWhere(in);
        }

        @Override
        public WinWhere[] newArray(int size) {
            return new WinWhere[size];
        }
    };
}
