/*
 * One round of a prediction, holding one PredictionItem per option column, the total count of
 * predicted values across those columns, and a trend flag. The fields must be written to and read
 * from a Parcel in the same order: items, hitCount, then trendFlag.
 */
package com.pelmebex.common.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PredictionData implements Parcelable {

    public ArrayList<PredictionItem> items = new ArrayList<>();

    /**
     * LivePrediction sets this to the sum of values sizes over all items. It counts predictions
     * made, not hits.
     */
    public int hitCount = 0;

    public boolean trendFlag = false;

    public PredictionData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.items);
        dest.writeInt(this.hitCount);
        dest.writeByte(this.trendFlag ? (byte) 1 : (byte) 0);
    }

    protected PredictionData(Parcel in) {
        this.items = in.createTypedArrayList(PredictionItem.CREATOR);
        this.hitCount = in.readInt();
        this.trendFlag = in.readByte() != 0;
    }

    public static final Creator<PredictionData> CREATOR = new Creator<PredictionData>() {
        @Override
        public PredictionData createFromParcel(Parcel source) {
            return new PredictionData(source);
        }

        @Override
        public PredictionData[] newArray(int size) {
            return new PredictionData[size];
        }
    };
}
