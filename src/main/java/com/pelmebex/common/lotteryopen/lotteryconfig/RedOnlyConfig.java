/*
 * Lottery config for draws with a single group of numbers. createResult gives a
 * RedOnlyLotteryResult, and fillResult stores every comma-separated value as its redBalls, with no
 * fixed count. It adds no parcel fields, so CREATOR reads back LotteryConfig's index, key, name,
 * dateFormat and description in that order.
 */
package com.pelmebex.common.lotteryopen.lotteryconfig;

import android.os.Parcel;

import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedOnlyLotteryResult;

public class RedOnlyConfig extends LotteryConfig{
	public RedOnlyConfig(String name,String shortName, String dateFormat,String description) {
		super(name, shortName,dateFormat,description);
	}
	
	@Override
	public void fillResult(String resultString,LotteryResult result) {
		// For example, "3,8,15" gives three balls; String.split drops trailing empty values.
		String[] value = resultString.split(",");
		RedOnlyLotteryResult redOnlyResult = (RedOnlyLotteryResult)result;
		redOnlyResult.redBalls = value;
	}

	public static final Creator<RedOnlyConfig> CREATOR = new Creator<RedOnlyConfig>() {

		@Override
		public RedOnlyConfig createFromParcel(Parcel parcel) {
			
			int index = parcel.readInt();
			String name = parcel.readString();
			String shortName = parcel.readString();
			String dateFormat = parcel.readString();
			String description = parcel.readString();
			RedOnlyConfig config = new RedOnlyConfig(name, shortName,dateFormat,description);
			config.index = index;
			return config;
		}

		@Override
		public RedOnlyConfig[] newArray(int size) {
			return new RedOnlyConfig[size];
		}
	};


	@Override
	public LotteryResult createResult() {
		return new RedOnlyLotteryResult();
	}

}
