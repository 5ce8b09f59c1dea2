/*
 * Holds one ball of a prediction, filled by Gson from the keys num and is_hit and passed between
 * Android components as a Parcelable. The parcel constructor reads the fields in the same order
 * that writeToParcel writes them.
 */
package com.pelmebex.experimentalprediction.module

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BallData(
    @SerializedName("num")
    @Expose
    val number: String? = null,

    @SerializedName("is_hit")
    @Expose
    val hit: Int? = null
):Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(number)
        // writeValue records the value's type along with it, so a null hit survives the parcel and
        // reads back as null.
        parcel.writeValue(hit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BallData> {
        override fun createFromParcel(parcel: Parcel): BallData {
            return BallData(parcel)
        }

        override fun newArray(size: Int): Array<BallData?> {
            return arrayOfNulls(size)
        }
    }
}
