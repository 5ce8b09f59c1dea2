/*
 * Holds one master entry as deserialized by Gson: each field is bound to a JSON key through
 * @SerializedName, and @Expose marks it for Gson instances built to include only exposed fields.
 * Nested types model the sub-objects: RecAchievement, MasterExtra, a list of Honor entries each
 * carrying HonorIssue items, and a list of Predict entries. Of these, only Predict implements
 * Parcelable, so a Predict (with its PredictData list) can go into a Parcel on its own while
 * Master cannot. toString concatenates every field for logging and delegates nested objects to
 * their own toString.
 */
package com.pelmebex.experimentalprediction.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 专家信息
 */
public class Master {
    @SerializedName("id")
    @Expose
    public String masterId;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("icon")
    @Expose
    public String icon;
    /**
     * Read as an int flag from "is_master"; a missing key leaves Gson's default of 0.
     */
    @SerializedName("is_master")
    @Expose
    public int isMaster;
    /**
     * Counts such as this one, favsNum and fansNum are kept as Strings, so any arithmetic on them
     * needs parsing first.
     */
    @SerializedName("rev_num")
    @Expose
    public String revNum;
    @SerializedName("rec_rea")
    @Expose
    public String recRea;
    @SerializedName("is_predicted")
    @Expose
    public int isPredicted;
    @SerializedName("favs_num")
    @Expose
    public String favsNum;
    @SerializedName("fans_num")
    @Expose
    public String fansNum;
    @SerializedName("bet_ach")
    @Expose
    public String betAch;
    @SerializedName("rec_ach")
    @Expose
    public RecAchievement recAch;
    @SerializedName("extra")
    @Expose
    public MasterExtra extra;
    @SerializedName("honors")
    @Expose
    public List<Honor> honors;
    @SerializedName("predicts")
    @Expose
    public List<Predict> predicts;

    /**
     * Null fields print as "null"; RecAchievement, MasterExtra and Honor define no toString here,
     * so they print Object's default class-and-hash form.
     */
    @Override
    public String toString() {
        return "Master{" +
                "id='" + masterId + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", isMaster=" + isMaster +
                ", revNum='" + revNum + '\'' +
                ", recRea='" + recRea + '\'' +
                ", isPredict=" + isPredicted +
                ", favsNum='" + favsNum + '\'' +
                ", fansNum='" + fansNum + '\'' +
                ", betAch='" + betAch + '\'' +
                ", recAch=" + recAch +
                ", extra=" + extra +
                ", honors=" + honors +
                ", predicts=" + predicts +
                '}';
    }

    /**
     * Serves both as a Gson target and as a Parcelable, so the same instance can come from JSON
     * and then travel through a Parcel.
     */
    public static class Predict implements Parcelable {
        @SerializedName("m")
        @Expose
        public String matchCount;
        @SerializedName("n")
        @Expose
        public String total;
        @SerializedName("max_m")
        @Expose
        public String maxMatch;
        @SerializedName("predict_id")
        @Expose
        public String predictId;
        @SerializedName("predict_name")
        @Expose
        public String predictName;
        @SerializedName("pre_data")
        @Expose
        public String preData;
        @SerializedName("rank")
        @Expose
        public String rank;
        @SerializedName("is_new")
        @Expose
        public int isNew;
        @SerializedName("is_ball")
        @Expose
        public int isBall;
        @SerializedName("pre_data_new")
        @Expose
        public List<PredictData> preDataNew;

        /**
         * Reads fields in exactly the order writeToParcel writes them (seven strings, two ints,
         * then the typed list); reordering either side without the other shifts every later value.
         */
        protected Predict(Parcel in) {
            matchCount = in.readString();
            total = in.readString();
            maxMatch = in.readString();
            predictId = in.readString();
            predictName = in.readString();
            preData = in.readString();
            rank = in.readString();
            isNew = in.readInt();
            isBall = in.readInt();
            // Uses PredictData.CREATOR to rebuild each element; a null list written by
            // writeTypedList comes back as null, not empty.
            preDataNew = in.createTypedArrayList(PredictData.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(matchCount);
            dest.writeString(total);
            dest.writeString(maxMatch);
            dest.writeString(predictId);
            dest.writeString(predictName);
            dest.writeString(preData);
            dest.writeString(rank);
            dest.writeInt(isNew);
            dest.writeInt(isBall);
            dest.writeTypedList(preDataNew);
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires a public static field named CREATOR; the framework finds it by that
         * name to rebuild instances.
         */
        public static final Creator<Predict> CREATOR = new Creator<Predict>() {
            @Override
            public Predict createFromParcel(Parcel in) {
                return new Predict(in);
            }

            @Override
            public Predict[] newArray(int size) {
                return new Predict[size];
            }
        };
    }

    /**
     * Not Parcelable, unlike Predict; it is filled only by Gson.
     */
    public static class RecAchievement {
        /**
         * 排名
         */
        @SerializedName("rank")
        @Expose
        public int rank;
        /**
         * 排名升降
         */
        @SerializedName("rank_change")
        @Expose
        public int rankChange;
        /**
         * 命中率
         */
        @SerializedName("hit_rate")
        @Expose
        public double hitRate;
        @SerializedName("pub_time")
        @Expose
        public long pubTime;
        /**
         * 玩法名称
         */
        @SerializedName("predict_name")
        @Expose
        public String predictName;
        /**
         * 战绩，如"近10期中8期"
         */
        @SerializedName("record")
        @Expose
        public String record;
    }

    /**
     * defPreIds is held as one String, so any split into separate ids happens elsewhere.
     */
    public static class MasterExtra {
        /**
         * 期号
         */
        @SerializedName("issue")
        @Expose
        public String issue;
        /**
         * 预测id集合
         */
        @SerializedName("def_pre_ids")
        @Expose
        public String defPreIds;
        @SerializedName("max_id")
        @Expose
        public String maxId;
        @SerializedName("admin_rev_num")
        @Expose
        public String adminRevNum;
        @SerializedName("admin_ord_num")
        @Expose
        public String adminOrdNum;
    }

    /**
     * times and count are Strings from JSON, not numbers.
     */
    public static class Honor {
        @SerializedName("icon")
        @Expose
        public String icon;
        @SerializedName("times")
        @Expose
        public String times;
        @SerializedName("honor_text")
        @Expose
        public String honorText;
        @SerializedName("count")
        @Expose
        public String count;
        @SerializedName("issues")
        @Expose
        public List<HonorIssue> issues;

        /**
         * Each entry pairs the value from "p_name" with an issue string.
         */
        public static class HonorIssue {
            @SerializedName("p_name")
            @Expose
            public String playerName;
            @SerializedName("issue")
            @Expose
            public String issue;
        }

    }
}
