/*
 * Carries a filter result: the before and after counts and the shrink rate as strings, plus the
 * applied conditions as a list of maps from a key to a list of string values. It is Parcelable: it
 * writes the three strings and then the whole condition list as one Serializable, and
 * createFromParcel reads them back in that same order.
 */
package com.pelmebex.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterResultEntity implements Parcelable {
    private String beforeShrink;
    private String afterShrink;
    private String shrinkRate;
    private ArrayList<HashMap<String, ArrayList<String>>> filterCondition;

    public String getAfterShrink() {
        return afterShrink;
    }

    public String getBeforeShrink() {
        return beforeShrink;
    }

    public void setShrinkRate(String shrinkRate) {
        this.shrinkRate = shrinkRate;
    }

    public String getShrinkRate() {
        return shrinkRate;
    }

    @Override
    public String toString() {
        return "FilterResultEntity{" +
                "before_shrink='" + beforeShrink + '\'' +
                ", after_shrink='" + afterShrink + '\'' +
                ", shrink_rate='" + shrinkRate + '\'' +
                ", filterCondition=" + filterCondition +
                '}';
    }

    public FilterResultEntity() {}

    public static final Creator<FilterResultEntity> CREATOR = new Creator<FilterResultEntity>() {
        @Override
        public FilterResultEntity createFromParcel(Parcel in) {
            // Restores the fields through the setters in the order writeToParcel writes them. The
            // condition list comes back through readSerializable and is cast to the list-of-maps
            // type.
            FilterResultEntity entity = new FilterResultEntity();
            entity.setBeforeShrink(in.readString());
            entity.setAfterShrink(in.readString());
            entity.setShrinkRate(in.readString());
            entity.setFilterCondition((ArrayList<HashMap<String, ArrayList<String>>>) in.readSerializable());
            return entity;
        }

        @Override
        public FilterResultEntity[] newArray(int size) {
            return new FilterResultEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(beforeShrink);
        dest.writeString(afterShrink);
        dest.writeString(shrinkRate);
        // writeSerializable sends the list as one serialized object, which works because
        // ArrayList, HashMap and String are Serializable. The list must stay the last value
        // written, because it is the last value read.
        dest.writeSerializable(filterCondition);
    }

    public void setAfterShrink(String afterShrink) {
        this.afterShrink = afterShrink;
    }

    public void setBeforeShrink(String beforeShrink) {
        this.beforeShrink = beforeShrink;
    }

    public ArrayList<HashMap<String, ArrayList<String>>> getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(ArrayList<HashMap<String, ArrayList<String>>> filterCondition) {
        this.filterCondition = filterCondition;
    }
}
