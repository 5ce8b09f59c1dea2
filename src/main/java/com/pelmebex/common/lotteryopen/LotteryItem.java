/*
 * Holds a lottery's latest and previous results, together with its configs, status and selection
 * flag, and carries them across a Parcel. writeToParcel and CREATOR must use the same order:
 * latestResult, previousResult, then status. configs and selectState are not written, so an
 * unparcelled item has configs null and selectState 0.
 */
package com.pelmebex.common.lotteryopen;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.core.util.ItemConfig;

import java.util.ArrayList;

public class LotteryItem implements Parcelable{
	public LotteryResult latestResult;
	public LotteryResult previousResult;
	public ArrayList<ItemConfig> configs;
	public int status = 0;
	/** 1 while the item is picked in a selectable list (not parcelled). */
	public int selectState;
	public LotteryItem() {
	}

	@Override
	public void writeToParcel(@NonNull Parcel parcel, int flags) {
		parcel.writeParcelable(latestResult,1);
		parcel.writeParcelable(previousResult,1);
		parcel.writeInt(status);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LotteryItem> CREATOR = new Creator<LotteryItem>() {

		@Override
		public LotteryItem createFromParcel(Parcel parcel) {
			LotteryItem item = new LotteryItem();
			item.latestResult = parcel.readParcelable(LotteryResult.class.getClassLoader());
			item.previousResult = parcel.readParcelable(LotteryResult.class.getClassLoader());
			item.status = parcel.readInt();
			return item;
		}

		@Override
		public LotteryItem[] newArray(int i) {
			return new LotteryItem[i];
		}
	};

}
