/*
 * Holds one ball number and its recurrence count from a filter result, filled by Gson from
 * ball_num and recur_num. It is parcelled so that FilterPredictionResult can carry a list of them.
 */
package com.pelmebex.experimentalprediction.module

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FilterPredictionResultBall() : Parcelable {

    @SerializedName("ball_num")
    @Expose
    var ballNum: Int? = null

    @SerializedName("recur_num")
    @Expose
    var recurNum: Int? = null

    /**
     * Reads ballNum and then recurNum, matching writeToParcel. readValue returns null for a value
     * written as null, and the safe cast keeps that null instead of throwing.
     */
    constructor(parcel: Parcel) : this() {
        ballNum = parcel.readValue(Int::class.java.classLoader) as? Int
        recurNum = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(ballNum)
        parcel.writeValue(recurNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FilterPredictionResultBall> {
        override fun createFromParcel(parcel: Parcel): FilterPredictionResultBall {
            return FilterPredictionResultBall(parcel)
        }

        override fun newArray(size: Int): Array<FilterPredictionResultBall?> {
            return arrayOfNulls(size)
        }
    }
}
