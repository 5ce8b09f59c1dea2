/*
 * Lottery config whose results are plain character lists: createResult gives a
 * CharacterLotteryResult, and fillResult splits the result string on commas into its characters.
 * It writes nothing beyond LotteryConfig's five fields, so CREATOR reads back index, key, name,
 * dateFormat and description in that order. Key and name are passed as the constructor's first two
 * arguments.
 */
package com.pelmebex.common.lotteryopen.lotteryconfig;

import android.os.Parcel;

import com.pelmebex.common.lotteryopen.lotteryresult.CharacterLotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;

public class CharacterConfig extends LotteryConfig {

	public CharacterConfig(String name,String shortName, String dateFormat,String description) {
		super(name, shortName,dateFormat,description);
	}

	@Override
	public void fillResult(String resultString, LotteryResult result) {
		// The cast throws ClassCastException if result was not created by this config's
		// createResult.
		CharacterLotteryResult characterLottery = (CharacterLotteryResult) result;
		characterLottery.characters = resultString.split(",");
	}

	@Override
	public LotteryResult createResult() {
		return new CharacterLotteryResult();
	}

	public static final Creator<CharacterConfig> CREATOR = new Creator<CharacterConfig>() {

		@Override
		public CharacterConfig createFromParcel(Parcel parcel) {
			
			int index = parcel.readInt();
			String name = parcel.readString();
			String shortName = parcel.readString();
			String dateFormat = parcel.readString();
			String description = parcel.readString();
			CharacterConfig config = new CharacterConfig(name, shortName,dateFormat,description);
			config.index = index;
			return config;
		}

		@Override
		public CharacterConfig[] newArray(int size) {
			return new CharacterConfig[size];
		}
	};
}
