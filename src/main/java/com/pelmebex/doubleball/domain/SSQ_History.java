/*
 * Holds one record as eight strings with plain getters and setters, and implements Parcelable so
 * it can travel in a Bundle or Intent. writeToParcel and CREATOR.createFromParcel form a matched
 * pair: the eight writes and eight reads go in the same order (qihao, kaijiangDate, red, blue,
 * yidengjiang, zhushu, erdengjiang, jiangchi). Adding or reordering a field means editing both.
 * toString lists every field by name.
 */
package com.pelmebex.doubleball.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class SSQ_History implements Parcelable{

	private String qihao;
	private String kaijiangDate;
	private String red;
	private String blue;
	private String yidengjiang;
	private String zhushu;
	private String erdengjiang;
	private String jiangchi;
	public String getQihao() {
		return qihao;
	}
	public void setQihao(String qihao) {
		this.qihao = qihao;
	}
	public String getKaijiangDate() {
		return kaijiangDate;
	}
	public void setKaijiangDate(String kaijiangDate) {
		this.kaijiangDate = kaijiangDate;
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
	public String getYidengjiang() {
		return yidengjiang;
	}
	public void setYidengjiang(String yidengjiang) {
		this.yidengjiang = yidengjiang;
	}
	public String getZhushu() {
		return zhushu;
	}
	public void setZhushu(String zhushu) {
		this.zhushu = zhushu;
	}
	public String getErdengjiang() {
		return erdengjiang;
	}
	public void setErdengjiang(String erdengjiang) {
		this.erdengjiang = erdengjiang;
	}
	public String getJiangchi() {
		return jiangchi;
	}
	public void setJiangchi(String jiangchi) {
		this.jiangchi = jiangchi;
	}
	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags to report.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the layout that createFromParcel reads back. writeString tolerates
		// null, so unset fields return as null, not as empty strings.
		dest.writeString(qihao);
		dest.writeString(kaijiangDate);
		dest.writeString(red);
		dest.writeString(blue);
		dest.writeString(yidengjiang);
		dest.writeString(zhushu);
		dest.writeString(erdengjiang);
		dest.writeString(jiangchi);
		
	}
	
	public static final Parcelable.Creator<SSQ_History> CREATOR = new Parcelable.Creator<SSQ_History>() {
		@Override
		public SSQ_History createFromParcel(Parcel source) {
			// Built with the implicit no-argument constructor; the fields are then assigned
			// directly rather than through the setters.
			SSQ_History history = new SSQ_History();
			history.qihao = source.readString();
			history.kaijiangDate = source.readString();
			history.red = source.readString();
			history.blue = source.readString();
			history.yidengjiang = source.readString();
			history.zhushu = source.readString();
			history.erdengjiang = source.readString();
			history.jiangchi = source.readString();
			return history;
		}

		@Override
		public SSQ_History[] newArray(int size) {
			return new SSQ_History[size];
		}
	};
	@Override
	public String toString() {
		// String concatenation renders null fields as the text null, so an unset blue shows as
		// blue=null.
		return "SSQ_History [qihao=" + qihao + ", kaijiangDate=" + kaijiangDate
				+ ", red=" + red + ", blue=" + blue + ", yidengjiang="
				+ yidengjiang + ", zhushu=" + zhushu + ", erdengjiang="
				+ erdengjiang + ", jiangchi=" + jiangchi + "]";
	}
	
}
