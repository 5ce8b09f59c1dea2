/*
 * Holds one selectable ball with its display text and number. It can be passed through an Android
 * Parcel or through Java serialization.
 */
package com.pelmebex.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Ball implements Parcelable, Serializable {
    public boolean selected;
    public String text;
    public int number;

    /**
     * The parameters come in the order selected, text, number. This is not the order used on the
     * Parcel.
     */
    public Ball(boolean selected, String str, int num) {
        this.selected = selected;
        text = str;
        number = num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as text, number, then selected as a byte of 1 or 0. The Parcel constructor
        // treats any nonzero byte as true.
        dest.writeString(this.text);
        dest.writeInt(this.number);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected Ball(Parcel in) {
        this.text = in.readString();
        this.number = in.readInt();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<Ball> CREATOR = new Creator<Ball>() {
        @Override
        public Ball createFromParcel(Parcel source) {
            return new Ball(source);
        }

        @Override
        public Ball[] newArray(int size) {
            return new Ball[size];
        }
    };
}
