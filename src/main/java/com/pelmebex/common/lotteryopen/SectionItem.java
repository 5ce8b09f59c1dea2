/*
 * Describes a titled section with an item count and a list position, and carries title and count
 * across a Parcel in that order. position is not written, so an unparcelled item has position -1,
 * as does one built with the no-argument constructor.
 */
package com.pelmebex.common.lotteryopen;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class SectionItem implements Parcelable {
    public String title;
    public int count;
    public int position = -1;

    public SectionItem() {
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SectionItem> CREATOR = new Creator<SectionItem>() {

        @Override
        public SectionItem createFromParcel(Parcel parcel) {
            SectionItem item = new SectionItem();
            item.title = parcel.readString();
            item.count = parcel.readInt();
            return item;
        }

        @Override
        public SectionItem[] newArray(int i) {
            return new SectionItem[i];
        }
    };

    /**
     * Leaves count at 0.
     */
    public SectionItem(String title, int position) {
        this.title = title;
        this.position = position;
    }
}
