/*
 * Holds one filter group: a key, a display name, a checked flag and a list of sub-entries. It is
 * built through setters and moved as an Android Parcel. writeToParcel and the Parcel constructor
 * share the order key, name, entries, checked.
 */
package com.pelmebex.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommonFilterConditionEntry implements Parcelable {
    private String key;
    private String name;
    private boolean checked;
    /**
     * getEntries returns this same list, not a copy, so changes made through it affect this
     * object.
     */
    private ArrayList<FilterConditionEntry> entries;

    public CommonFilterConditionEntry() {
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public boolean getChecked() {
        return checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.name);
        // The list goes in the middle of the write order, before checked. The constructor reads it
        // with createTypedArrayList at the same position.
        dest.writeTypedList(entries);
        // Written last as a byte of 1 or 0; any nonzero byte reads back as true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected CommonFilterConditionEntry(Parcel in) {
        this.key = in.readString();
        this.name = in.readString();
        // Uses FilterConditionEntry.CREATOR for each element and must stay between the name and
        // checked reads.
        entries = in.createTypedArrayList(FilterConditionEntry.CREATOR);
        this.checked = in.readByte() != 0;
    }

    public static final Creator<CommonFilterConditionEntry> CREATOR = new Creator<CommonFilterConditionEntry>() {
        @Override
        public CommonFilterConditionEntry createFromParcel(Parcel source) {
            return new CommonFilterConditionEntry(source);
        }

        @Override
        public CommonFilterConditionEntry[] newArray(int size) {
            return new CommonFilterConditionEntry[size];
        }
    };

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ArrayList<FilterConditionEntry> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<FilterConditionEntry> entries) {
        this.entries = entries;
    }
}
