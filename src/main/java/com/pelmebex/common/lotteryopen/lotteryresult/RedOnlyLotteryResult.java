/*
 * Holds a draw result with a single red-ball array on top of the shared draw fields, and moves it
 * through an Android Parcel. writeToParcel writes the base fields and then a length followed by
 * the strings. CREATOR reads them back in the same order.
 */
package com.pelmebex.common.lotteryopen.lotteryresult;

import android.os.Parcel;
import android.support.annotation.NonNull;

import com.pelmebex.common.lotteryopen.lotteryconfig.RedOnlyConfig;
import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;

/**
 * 设计实现只有红球玩法的开奖结果对象
 */
public class RedOnlyLotteryResult extends LotteryResult {

    /**
     * 红球序列
     */
    public String[] redBalls;

    /**
     * 返回结果的个数
     */
    @Override
    public int getCount() {
        // A null array counts as 0 balls.
        return redBalls == null ? 0 : redBalls.length;
    }

    @Override
    public String toString() {
        // Reads config.name, so config must not be null.
        return RedOnlyLotteryResult.class.getSimpleName() + " name:" + config.name + ", red: " + CommonUtils.joinObjects(redBalls) + ", issue:" + issue;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Null is sent as an empty array, so after a round trip redBalls is an empty array rather
        // than null.
        String[] reds = redBalls == null ? new String[0] : redBalls;
        dest.writeInt(reds.length);
        dest.writeStringArray(reds);
    }

    public static final Creator<RedOnlyLotteryResult> CREATOR = new Creator<RedOnlyLotteryResult>() {

        @Override
        public RedOnlyLotteryResult createFromParcel(Parcel source) {
            RedOnlyLotteryResult result = new RedOnlyLotteryResult();
            // The read order must match LotteryResult.writeToParcel field for field.
            result.issue = source.readString();
            result.result = source.readString();
            result.drawCode = source.readString();
            result.drawDate = source.readString();
            // The config is resolved with RedOnlyConfig's class loader.
            result.config = source.readParcelable(RedOnlyConfig.class.getClassLoader());
            result.startTime = source.readLong();
            result.endTime = source.readLong();
            result.prizeText = source.readString();
            result.remark = source.readString();

            ArrayList<WinnerDetail> winnerDetails = new ArrayList<>();
            source.readTypedList(winnerDetails, WinnerDetail.CREATOR);

            result.winnerDetails = winnerDetails;
            // The length prefix lets the array be allocated before readStringArray fills it.
            int length = source.readInt();
            result.redBalls = new String[length];
            source.readStringArray(result.redBalls);
            return result;
        }

        @Override
        public RedOnlyLotteryResult[] newArray(int size) {
            return new RedOnlyLotteryResult[size];
        }
    };

}
