/*
 * Holds one ad's fields as public members and moves them through a Parcel. writeToParcel and the
 * Parcel constructor handle the same fields in the same order, and CREATOR rebuilds items from
 * that stream.
 */
package com.pelmebex.advertisement.self;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One self-run ad as the server sends it: what to show, where it leads (a web link, an apk or a
 * public account) and how a download is confirmed. Parcelable, since it travels to the web page
 * that shows it as an argument.
 */
public class AdItem implements Parcelable {
    public int adId;
    public String title;
    public String content;
    public String imagePath;
    public String imageCancel;
    public String imageWeixin;
    public String link;
    public String packageName;
    public String appName;
    public String type;
    public String promptType;
    public String version;
    public int openMode;
    public int alertTime;
    public int position;
    public List<String> markets;

    public AdItem() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; adding or reordering a field in one place
     * but not the other shifts every later value.
     */
    protected AdItem(Parcel in) {
        adId = in.readInt();
        title = in.readString();
        content = in.readString();
        imagePath = in.readString();
        imageCancel = in.readString();
        imageWeixin = in.readString();
        link = in.readString();
        packageName = in.readString();
        appName = in.readString();
        type = in.readString();
        promptType = in.readString();
        version = in.readString();
        openMode = in.readInt();
        alertTime = in.readInt();
        position = in.readInt();
        markets = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(adId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imagePath);
        dest.writeString(imageCancel);
        dest.writeString(imageWeixin);
        dest.writeString(link);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(type);
        dest.writeString(promptType);
        dest.writeString(version);
        dest.writeInt(openMode);
        dest.writeInt(alertTime);
        dest.writeInt(position);
        // A null list is written as null and read back as null by createStringArrayList; otherwise
        // the copy is written and a new ArrayList comes back.
        dest.writeStringList(markets == null ? null : new ArrayList<String>(markets));
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild AdItem objects and arrays from a Parcel.
     */
    public static final Creator<AdItem> CREATOR = new Creator<AdItem>() {
        @Override
        public AdItem createFromParcel(Parcel in) {
            return new AdItem(in);
        }

        @Override
        public AdItem[] newArray(int size) {
            return new AdItem[size];
        }
    };
}
