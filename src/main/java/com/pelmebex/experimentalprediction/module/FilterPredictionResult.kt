package com.pelmebex.experimentalprediction.module

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson creates instances through this empty constructor and then fills the var fields from JSON.
 */
class FilterPredictionResult() : Parcelable {

    @SerializedName("unpredict_num")
    @Expose
    var unpredictNum: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("result")
    @Expose
    var result: List<FilterPredictionResultBall>? = null

    /**
     * Reads unpredictNum then title, the order writeToParcel writes them. result is not written,
     * so an unparceled copy has result null.
     */
    constructor(parcel: Parcel) : this() {
        unpredictNum = parcel.readString()
        title = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(unpredictNum)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FilterPredictionResult> {
        override fun createFromParcel(parcel: Parcel): FilterPredictionResult {
            return FilterPredictionResult(parcel)
        }

        override fun newArray(size: Int): Array<FilterPredictionResult?> {
            return arrayOfNulls(size)
        }
    }

}
