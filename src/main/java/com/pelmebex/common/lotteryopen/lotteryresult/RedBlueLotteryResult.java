/*
 * Holds a draw result with a red-ball array and a blue-ball array on top of the shared draw
 * fields, and moves it through an Android Parcel. writeToParcel writes the base fields, then red
 * and blue, each as a length followed by the strings. CREATOR reads the base fields in the same
 * order and then the two arrays in that order. toString adds the winner description after the ball
 * lists.
 */
package com.pelmebex.common.lotteryopen.lotteryresult;

import android.os.Parcel;
import android.support.annotation.NonNull;

import com.pelmebex.common.lotteryopen.lotteryconfig.RedBlueConfig;
import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;

/**
 * 设计实现双色球开奖结果对象
 */
public class RedBlueLotteryResult extends LotteryResult {

    /**
     * 红球序列
     */
    public String[] redBalls;
    /**
     * 蓝球序列
     */
    public String[] blueBalls;

    /**
     * 返回结果的个数
     */
    @Override
    public int getCount() {
        // A missing array counts as 0. For example, 6 red and 1 blue give 7, while null red and 2
        // blue give 2.
        int count = 0;
        if (redBalls != null) {
            count += redBalls.length;
        }
        if (blueBalls != null) {
            count += blueBalls.length;
        }
        return count;
    }

    @Override
    public String toString() {
        // Needs a non-null config. describeWinners is appended on a new line and has its own text
        // for an empty winner list.
        return getClass().getSimpleName() + " name:" + config.name + ", issue:" + issue + ", red: " + CommonUtils
                .joinObjects(redBalls) + ", blue:" + CommonUtils
                .joinObjects(blueBalls) + "\n" + describeWinners();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null red array is sent as empty so the reader always finds a length prefix.
        String[] reds = redBalls == null ? new String[0] : redBalls;
        dest.writeInt(reds.length);
        dest.writeStringArray(reds);

        // Blue is written after red. CREATOR reads the arrays in the same order, so swapping them
        // here would swap the colours on read.
        String[] blues = blueBalls == null ? new String[0] : blueBalls;
        dest.writeInt(blues.length);
        dest.writeStringArray(blues);
    }

    public static final Creator<RedBlueLotteryResult> CREATOR = new Creator<RedBlueLotteryResult>() {

        @Override
        public RedBlueLotteryResult createFromParcel(Parcel source) {
            RedBlueLotteryResult result = new RedBlueLotteryResult();
            // Must mirror LotteryResult.writeToParcel exactly, field for field.
            result.issue = source.readString();
            result.result = source.readString();
            result.drawCode = source.readString();
            result.drawDate = source.readString();
            // The config is resolved with RedBlueConfig's class loader.
            result.config = source.readParcelable(RedBlueConfig.class.getClassLoader());
            result.startTime = source.readLong();
            result.endTime = source.readLong();
            result.prizeText = source.readString();
            result.remark = source.readString();

            ArrayList<WinnerDetail> winnerDetails = new ArrayList<>();
            source.readTypedList(winnerDetails, WinnerDetail.CREATOR);

            result.winnerDetails = winnerDetails;

            // The length prefix sizes the array before readStringArray fills it in place. A length
            // of 0 yields an empty array.
            int length = source.readInt();
            result.redBalls = new String[length];
            source.readStringArray(result.redBalls);

            int length2 = source.readInt();
            result.blueBalls = new String[length2];
            source.readStringArray(result.blueBalls);
            return result;
        }

        @Override
        public RedBlueLotteryResult[] newArray(int size) {
            return new RedBlueLotteryResult[size];
        }
    };

}
