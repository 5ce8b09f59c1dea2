/*
 * One column of a prediction round. enabled comes from the LotteryType option, label from its
 * column name, values are the predicted codes split on commas, and hitValues are the codes for the
 * same row and column in hit_data.
 */
package com.pelmebex.common.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PredictionItem implements Parcelable {

    public boolean enabled = true;

    public String label = "";

    public ArrayList<String> values = new ArrayList<>();

    public ArrayList<String> hitValues = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order enabled, label, values, hitValues must match PredictionItem(Parcel). The enabled
     * flag travels as a single byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.label);
        dest.writeStringList(this.values);
        dest.writeStringList(this.hitValues);
    }

    public PredictionItem() {
    }

    protected PredictionItem(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.label = in.readString();
        // Both lists are recreated from the Parcel as new ArrayLists.
        this.values = in.createStringArrayList();
        this.hitValues = in.createStringArrayList();
    }

    public static final Creator<PredictionItem> CREATOR = new Creator<PredictionItem>() {
        @Override
        public PredictionItem createFromParcel(Parcel source) {
            return new PredictionItem(source);
        }

        @Override
        public PredictionItem[] newArray(int size) {
            return new PredictionItem[size];
        }
    };
}
