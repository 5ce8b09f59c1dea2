/*
 * Holds one result group of the number-filter request: Gson fills unpredictNum, title and the list
 * of FilterPredictionResultBall entries. The Parcelable code writes and reads these three fields
 * in one fixed order. The nested list is parcelled element by element through
 * FilterPredictionResultBall's own CREATOR, so both classes must keep their field orders in step.
 */
package com.pelmebex.experimentalprediction.module

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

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
     * Reads unpredictNum, title, then result, the order writeToParcel writes them; a null result
     * stays null.
     */
    constructor(parcel: Parcel) : this() {
        unpredictNum = parcel.readString()
        title = parcel.readString()
        result = parcel.createTypedArrayList(FilterPredictionResultBall.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(unpredictNum)
        parcel.writeString(title)
        // Each element is written through its own writeToParcel, and a null list is written as
        // length -1.
        parcel.writeTypedList(result)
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
