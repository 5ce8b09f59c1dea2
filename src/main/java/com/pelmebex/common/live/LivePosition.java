/*
 * Location record for a live message, made up of a name, address, city, district, street, a type
 * and coordinates, that can be parcelled. writeToParcel and the Parcel constructor handle the same
 * eight fields in the same order and types. That matching order is what lets a value survive the
 * round trip. The no-argument constructor leaves the strings null, type 0 and both coordinates
 * 0.0.
 */
package com.pelmebex.common.live;

import android.os.Parcel;
import android.os.Parcelable;

public class LivePosition implements Parcelable {
    public String name;
    public String address;
    public int type;
    public String city;
    public double latitude;
    public double longitude;
    public String district;
    public String street;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeInt(this.type);
        dest.writeString(this.city);
        // Latitude is written before longitude. Both are doubles, so swapping them on one side
        // only would silently exchange the coordinates.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.district);
        dest.writeString(this.street);
    }

    public static final Parcelable.Creator<LivePosition> CREATOR = new Parcelable.Creator<LivePosition>() {
        public LivePosition createFromParcel(Parcel source) {
            return new LivePosition(source);
        }

        public LivePosition[] newArray(int size) {
            return new LivePosition[size];
        }
    };

    public LivePosition() {
    }

    /**
     * Must mirror writeToParcel field for field, in the same order and with the same read methods.
     */
    protected LivePosition(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.type = in.readInt();
        this.city = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.district = in.readString();
        this.street = in.readString();
    }
}
