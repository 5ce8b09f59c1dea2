/*
 * Holds one record of five strings and implements Parcelable so that lists of them can be saved in
 * a Bundle, as the fragments here do under the key "quanguo". writeToParcel writes the fields in a
 * fixed order and CREATOR reads them back in that same order. A Parcel carries no field names, so
 * both must change together or values would shift silently between fields.
 */
package com.pelmebex.doubleball.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Quanguo implements Parcelable {
	private String caizhong;
	private String qihao;
	private String kaijiangriqi;
	private String red;
	private String blue;

	public String getCaizhong() {
		return caizhong;
	}

	public void setCaizhong(String caizhong) {
		this.caizhong = caizhong;
	}

	public String getQihao() {
		return qihao;
	}

	public void setQihao(String qihao) {
		this.qihao = qihao;
	}

	public String getKaijiangriqi() {
		return kaijiangriqi;
	}

	public void setKaijiangriqi(String kaijiangriqi) {
		this.kaijiangriqi = kaijiangriqi;
	}

	public String getRed() {
		return red;
	}

	public void setRed(String red) {
		this.red = red;
	}

	public String getBlue() {
		return blue;
	}

	public void setBlue(String blue) {
		this.blue = blue;
	}

	@Override
	public int describeContents() {
		// Nothing special such as a file descriptor is written, so the content flags are zero.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, so a field that was never set comes back as null after
		// unparceling.
		dest.writeString(caizhong);
		dest.writeString(qihao);
		dest.writeString(kaijiangriqi);
		dest.writeString(red);
		dest.writeString(blue);
	}

	public static final Parcelable.Creator<Quanguo> CREATOR = new Parcelable.Creator<Quanguo>() {
		@Override
		public Quanguo createFromParcel(Parcel source) {
			Quanguo quanguo = new Quanguo();
			quanguo.caizhong = source.readString();
			quanguo.qihao = source.readString();
			quanguo.kaijiangriqi = source.readString();
			quanguo.red = source.readString();
			quanguo.blue = source.readString();
			return quanguo;
		}

		@Override
		public Quanguo[] newArray(int size) {
			// Used by the framework when reading arrays of this type.
			return new Quanguo[size];
		}
	};
}
