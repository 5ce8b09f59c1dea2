/*
 * Describes one place: its name, address, district text, a selected flag and a LatLonPoint.
 * parseLocations turns the "pois" array of a JSON object into a list of these, each one
 * unselected. The class is Parcelable, so instances can be passed in a Parcel with the point
 * nested inside.
 */
package com.pelmebex.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationBean implements Parcelable {
    private LatLonPoint location;
    private String name;
    private String address;
    private boolean selected;
    private String district;

    public LocationBean(String name, String address, boolean selected, LatLonPoint location, String district) {
        this.name = name;
        this.address = address;
        this.selected = selected;
        this.location = location;
        this.district = district;
    }

    public static final Creator<LocationBean> CREATOR = new Creator<LocationBean>() {
        @Override
        public LocationBean createFromParcel(Parcel in) {
            return new LocationBean(in);
        }

        @Override
        public LocationBean[] newArray(int size) {
            return new LocationBean[size];
        }
    };

    public void setLocation(LatLonPoint location) {
        this.location = location;
    }

    public LatLonPoint getLocation() {
        return location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public LocationBean() {}

    /**
     * Reads the fields in the order writeToParcel writes them. The nested point is read with
     * LatLonPoint's class loader, and the flag comes back true for any non-zero byte.
     */
    protected LocationBean(Parcel in) {
        location = (LatLonPoint) in.readParcelable(LatLonPoint.class.getClassLoader());
        name = in.readString();
        address = in.readString();
        selected = in.readByte() != 0;
        district = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(location, flags);
        dest.writeString(name);
        dest.writeString(address);
        // The boolean is stored as the byte 1 or 0, because the constructor reads it back with
        // readByte.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(district);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Returns an empty list when "pois" is missing. It throws JSONException if an element of the
     * array is not an object.
     */
    public static List<LocationBean> parseLocations (JSONObject object) throws JSONException{
        JSONArray array = object.optJSONArray("pois");
        List<LocationBean> locationBeans = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i ++) {
            LocationBean locationBean = new LocationBean();
            JSONObject item = array.getJSONObject(i);
            locationBean.setName(item.optString("name", ""));
            locationBean.setAddress(item.optString("address", ""));
            // District joins two strings with no separator. For example, cityname "A" and adname
            // "B" give "AB", and a missing key adds nothing.
            locationBean.setDistrict(item.optString("cityname", "") + item.optString("adname", ""));
            LatLonPoint latLonPoint = new LatLonPoint(0, 0);
            // The location string is read as "longitude,latitude", so "116.4,39.9" sets longitude
            // to 116.4 and latitude to 39.9. An empty or missing value leaves the point at (0, 0),
            // and a non-numeric part makes Double.parseDouble throw NumberFormatException.
            String strLocation = item.optString("location", "");
            if (!TextUtils.isEmpty(strLocation)) {
                String[] ps = strLocation.split(",");
                latLonPoint.setLongitude(Double.parseDouble(ps[0]));
                latLonPoint.setLatitude(Double.parseDouble(ps[1]));
            }
            locationBean.setLocation(latLonPoint);
            // Every parsed place starts unselected.
            locationBean.setSelected(false);
            locationBeans.add(locationBean);
        }

        return locationBeans;
    }
}
