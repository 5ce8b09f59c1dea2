/*
 * Carries a ranking master between components through a Parcel, writing and reading its three
 * strings in one fixed order.
 */
package com.pelmebex.rank;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 榜单上的大师（ResponseParser 从 master_id / master_name / master_icon 填写）
 */
public class User implements Parcelable {
	public String masterId;
	public String masterName;
	public String masterIcon;

	/**
	 * createFromParcel reads in the same order writeToParcel writes (id, name, icon); changing the
	 * order on one side only would swap the values.
	 */
	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel parcel) {
			User u = new User();
			u.masterId = parcel.readString();
			u.masterName = parcel.readString();
			u.masterIcon = parcel.readString();
			return u;
		}

		@Override
		public User[] newArray(int i) {
			return new User[i];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(masterId);
		parcel.writeString(masterName);
		parcel.writeString(masterIcon);
	}
}
