/*
 * Holds a draw result made of an array of character strings on top of the shared draw fields, and
 * moves it through an Android Parcel. writeToParcel writes the base fields first, then a length
 * and the array. CREATOR reads the base fields back in the same order, then sizes and fills the
 * array.
 */
package com.pelmebex.common.lotteryopen.lotteryresult;

import android.os.Parcel;
import android.support.annotation.NonNull;

import com.pelmebex.common.lotteryopen.lotteryconfig.CharacterConfig;
import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;

/**
 * 设计实现生肖彩的开奖结果对象
 */
public class CharacterLotteryResult extends LotteryResult {

    /**
     * May be null; getCount then reports 0, and writeToParcel sends it as an empty array.
     */
    public String[] characters;

    /**
     * 返回结果的个数
     */
    @Override
    public int getCount() {
        return characters == null ? 0 : characters.length;
    }


    @Override
    public String toString() {
        // Reads config.name directly, so config must be set before this is called.
        return CharacterLotteryResult.class.getSimpleName() + " name:" + config.name + ", characters: " + CommonUtils.joinObjects(characters) + ", issue:" + issue;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null array is sent as an empty one, so the reader always finds a length. After a round
        // trip, characters is an empty array, never null.
        String[] chars = characters == null ? new String[0] : characters;
        // The length prefix lets CREATOR allocate the array before readStringArray fills it in
        // place.
        dest.writeInt(chars.length);
        dest.writeStringArray(chars);
    }

    public static final Creator<CharacterLotteryResult> CREATOR = new Creator<CharacterLotteryResult>() {

        @Override
        public CharacterLotteryResult createFromParcel(Parcel source) {
            CharacterLotteryResult result = new CharacterLotteryResult();
            // These reads must follow LotteryResult.writeToParcel exactly, field for field. A
            // change there has to be mirrored here and in the other result creators.
            result.issue = source.readString();
            result.result = source.readString();
            result.drawCode = source.readString();
            result.drawDate = source.readString();
            // The config is read with CharacterConfig's class loader so that the nested parcelable
            // can be resolved.
            result.config = source.readParcelable(CharacterConfig.class.getClassLoader());
            result.startTime = source.readLong();
            result.endTime = source.readLong();
            result.prizeText = source.readString();
            result.remark = source.readString();

            ArrayList<WinnerDetail> winnerDetails = new ArrayList<>();
            source.readTypedList(winnerDetails, WinnerDetail.CREATOR);

            result.winnerDetails = winnerDetails;
            int length = source.readInt();
            // With a length of 0 this yields an empty array, matching the null-to-empty rule on
            // the write side.
            result.characters = new String[length];
            source.readStringArray(result.characters);
            return result;
        }

        @Override
        public CharacterLotteryResult[] newArray(int size) {
            return new CharacterLotteryResult[size];
        }
    };

}
