/*
 * Gson model pairing a Master, read from the JSON key "user", with an Extra block of int flags and
 * display strings. Extra implements Parcelable so it can be handed on through a Parcel by itself;
 * MasterDetail and Master cannot. Both levels override toString for logging, and the Extra Parcel
 * constructor and writeToParcel must stay in the same field order.
 */
package com.pelmebex.experimentalprediction.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MasterDetail {
    /**
     * Bound to "user", not "master", so the JSON key and the field name differ.
     */
    @SerializedName("user")
    @Expose
    public Master master;
    @SerializedName("extra")
    @Expose
    public Extra extra;

    @Override
    public String toString() {
        return "MasterDetail{" +
                "master=" + master +
                ", extra=" + extra +
                '}';
    }

    /**
     * The flags is_login, is_fav, is_taocan and is_paid come in as ints; a missing key leaves 0.
     */
    public static class Extra implements Parcelable {
        @SerializedName("is_login")
        @Expose
        public int isLogin;
        @SerializedName("is_fav")
        @Expose
        public int isFav;
        @SerializedName("is_taocan")
        @Expose
        public int isPackage;
        @SerializedName("is_paid")
        @Expose
        public int isPaid;
        @SerializedName("issue")
        @Expose
        public String issue;
        @SerializedName("tr")
        @Expose
        public String tracking;
        @SerializedName("sale_exp")
        @Expose
        public String saleExp;
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("image")
        @Expose
        public String image;
        @SerializedName("description")
        @Expose
        public String description;
        @SerializedName("url")
        @Expose
        public String url;
        @SerializedName("view_record")
        @Expose
        public List<String> viewRecords;

        /**
         * Log labels differ from field names for two fields: isPackage prints as isMonthlyPayment
         * and tracking as tr, so search logs by those labels.
         */
        @Override
        public String toString() {
            return "Extra{" +
                    "isFav=" + isFav +
                    ", isLogin=" + isLogin +
                    ", isMonthlyPayment=" + isPackage +
                    ", isPaid=" + isPaid +
                    ", issue='" + issue + '\'' +
                    ", tr='" + tracking + '\'' +
                    ", saleExp='" + saleExp + '\'' +
                    ", title='" + title + '\'' +
                    ", image='" + image + '\'' +
                    ", description='" + description + '\'' +
                    ", url='" + url + '\'' +
                    ", viewRecords=" + viewRecords +
                    '}';
        }


        /**
         * Reads isFav before isLogin, matching writeToParcel rather than the declaration order;
         * the four ints, seven strings and string list must stay in this order on both sides.
         */
        protected Extra(Parcel in) {
            isFav = in.readInt();
            isLogin = in.readInt();
            isPackage = in.readInt();
            isPaid = in.readInt();
            issue = in.readString();
            tracking = in.readString();
            saleExp = in.readString();
            title = in.readString();
            image = in.readString();
            description = in.readString();
            url = in.readString();
            // A list written as null by writeStringList comes back as null here.
            viewRecords = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isFav);
            dest.writeInt(isLogin);
            dest.writeInt(isPackage);
            dest.writeInt(isPaid);
            dest.writeString(issue);
            dest.writeString(tracking);
            dest.writeString(saleExp);
            dest.writeString(title);
            dest.writeString(image);
            dest.writeString(description);
            dest.writeString(url);
            dest.writeStringList(viewRecords);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The framework looks up this field by the name CREATOR to rebuild Extra from a Parcel.
         */
        public static final Creator<Extra> CREATOR = new Creator<Extra>() {
            @Override
            public Extra createFromParcel(Parcel in) {
                return new Extra(in);
            }

            @Override
            public Extra[] newArray(int size) {
                return new Extra[size];
            }
        };
    }

}
