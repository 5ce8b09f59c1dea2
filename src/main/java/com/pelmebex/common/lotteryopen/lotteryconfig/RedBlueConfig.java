/*
 * Lottery config for draws split into red and blue numbers. fillResult puts the first redCount
 * comma-separated values into redBalls and the next blueCount into blueBalls of a
 * RedBlueLotteryResult. Its parcel form is the five base fields followed by redCount and
 * blueCount, which CREATOR reads back in that order. displayMode is not parcelled, so it is 0
 * after unparcelling.
 */
package com.pelmebex.common.lotteryopen.lotteryconfig;

import android.os.Parcel;

import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedBlueLotteryResult;

public class RedBlueConfig extends LotteryConfig {
	public int redCount;
	public int blueCount;
	public int displayMode;

	public RedBlueConfig(String name,String shortName, String dateFormat,String description,int redCount, int blueCount) {
		super(name, shortName, dateFormat,description);
		this.redCount = redCount;
		this.blueCount = blueCount;
	}

	@Override
	public void fillResult(String resultString, LotteryResult result) {
		// With redCount 6 and blueCount 1, "01,05,12,20,28,33,09" gives six reds and blue "09".
		// Values beyond redCount plus blueCount are ignored, and too few values make
		// System.arraycopy throw IndexOutOfBoundsException.
		String[] value = resultString.split(",");
		RedBlueLotteryResult redBlueResult = (RedBlueLotteryResult) result;
		redBlueResult.redBalls = new String[redCount];
		redBlueResult.blueBalls = new String[blueCount];
		System.arraycopy(value, 0, redBlueResult.redBalls, 0, redCount);
		System.arraycopy(value, redCount, redBlueResult.blueBalls, 0, blueCount);
	}

	@Override
	public String toString() {
		return RedBlueConfig.class.getName() + " red:" + redCount + ", blue:" + blueCount;
	}

	public static final Creator<RedBlueConfig> CREATOR = new Creator<RedBlueConfig>() {

		@Override
		public RedBlueConfig createFromParcel(Parcel parcel) {
			
			int index = parcel.readInt();
			String name = parcel.readString();
			String shortName = parcel.readString();
			String dateFormat = parcel.readString();
			String description = parcel.readString();
			int redCount = parcel.readInt();
			int blueCount = parcel.readInt();
			RedBlueConfig config = new RedBlueConfig(name, shortName,dateFormat, description,redCount, blueCount);
			config.index = index;
			return config;
		}

		@Override
		public RedBlueConfig[] newArray(int size) {
			return new RedBlueConfig[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields go first so CREATOR can read them before the two counts.
		super.writeToParcel(dest, flags);
		dest.writeInt(redCount);
		dest.writeInt(blueCount);
	}

	@Override
	public LotteryResult createResult() {
		return new RedBlueLotteryResult();
	}
}
