/*
 * Gson model of a response carrying Master entries under the key "user" plus an ExtraInfo block
 * with an int from "is_lottery" and a content string.
 */
package com.pelmebex.experimentalprediction.module;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MasterResponse {
    @SerializedName("user")
    @Expose
    public List<Master> user;
    @SerializedName("extra")
    @Expose
    public ExtraInfo extra;

    public static class ExtraInfo {
        @SerializedName("is_lottery")
        @Expose
        public int isLottery;
        @SerializedName("content")
        @Expose
        public String content;
    }
}
