/*
 * Gson model of a list response: the issue strings from "issue_list" and the Master entries from
 * "masters".
 */
package com.pelmebex.experimentalprediction.module;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MasterList {
    @SerializedName("issue_list")
    @Expose
    public List<String> issueList;
    @SerializedName("masters")
    @Expose
    public List<Master> masters;
}
