/*
 * Holds a title, subtitle, content text and a list of image strings in public fields, and passes
 * them through a Parcel in that order.
 */
package com.pelmebex.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SendAwardBean implements Parcelable {
    public String title;
    public String subtitle;
    public String content;
    public ArrayList<String> images;

    public SendAwardBean() {
        // images starts as an empty list, so a new bean can be appended to without a null check.
        images = new ArrayList<>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(content);
        dest.writeStringList(images);
    }

    public static final Creator<SendAwardBean> CREATOR = new Creator<SendAwardBean>() {
        @Override
        public SendAwardBean createFromParcel(Parcel in) {
            return new SendAwardBean(in);
        }

        @Override
        public SendAwardBean[] newArray(int size) {
            return new SendAwardBean[size];
        }
    };

    protected SendAwardBean(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        content = in.readString();
        // createStringArrayList reads what writeStringList wrote, and it returns null if a null
        // list was written.
        images = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
