/*
 * Holds one titled group of predicted balls, filled by Gson from title and p_data. As a data class
 * it gets equals, hashCode and copy over both fields. The Parcelable code writes title, then the
 * ball list through BallData's writeToParcel, and the parcel constructor reads them back in that
 * order.
 */
package com.pelmebex.experimentalprediction.module

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Equality compares ballList by its contents, so two groups with equal balls in the same order are
 * equal.
 */
data class PredictData(

    @SerializedName("title")
    @Expose
    val title: String? = null,

    @SerializedName("p_data")
    @Expose
    val ballList: List<BallData>? = null
): Parcelable {
    /**
     * createTypedArrayList builds each element with BallData's CREATOR. A null ballList is written as
     * length -1 and reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createTypedArrayList(BallData)
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeTypedList(ballList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PredictData> {
        override fun createFromParcel(parcel: Parcel): PredictData {
            return PredictData(parcel)
        }

        override fun newArray(size: Int): Array<PredictData?> {
            return arrayOfNulls(size)
        }
    }
}
