/*
 * Shared base for draw results. It holds issue, draw code, date, config, the time range, prize
 * text, remark and winner details, and writes them to a Parcel in a fixed order. Each subclass's
 * CREATOR reads that order back by hand before its own arrays. createResult packs an issue, draw
 * code and time into a JSONObject and passes it to the config registered under a key, which
 * returns the parsed result. toHtml renders red/blue or red-only results as coloured HTML, while
 * describeWinners and toString give plain debug text.
 */
package com.pelmebex.common.lotteryopen.lotteryresult;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig;
import com.pelmebex.core.util.LotteryConfigManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 设计用于开奖结果的基础对象
 */
public abstract class LotteryResult implements Parcelable {

    /**
     * 期号
     */
    public String issue;

    /**
     * 开奖结果
     */
    public String result;

    /**
     * 开奖结果码
     */
    public String drawCode;

    /**
     * 开奖时间
     */
    public String drawDate;

    /**
     * 当前彩种的配置信息
     */
    public LotteryConfig config;

    /**
     * 前一个开奖时间
     */
    public long startTime;

    /**
     * 当前一个开奖时间
     */
    public long endTime;

    /**
     * 奖金描述
     */
    public String prizeText;

    /**
     * 备注信息
     */
    public String remark;

    /**
     * 中奖详情
     */
    public ArrayList<WinnerDetail> winnerDetails;


    /**
     * 返回中奖信息的描述文本
     */
    public String describeWinners() {

        // A null or empty list returns a fixed message instead of an empty string. Otherwise each
        // detail is written on its own line, with a trailing newline after the last one.
        if (winnerDetails == null || winnerDetails.size() == 0) {
            return "No winnder detail list";
        } else {
            StringBuilder sb = new StringBuilder();
            for (WinnerDetail winner : winnerDetails) {
                sb.append(winner.toString());
                sb.append('\n');
            }
            return sb.toString();
        }
    }

    /**
     * 返回结果的个数
     */
    public abstract int getCount();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Dereferences config, so config must not be null here.
        return getClass().getSimpleName() + " name:" + config.name + ", issue:" + issue;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(issue);
        dest.writeString(result);
        dest.writeString(drawCode);
        dest.writeString(drawDate);
        // The nested config is written as a parcelable with its class name. The subclass creators
        // read it back with readParcelable and their own config class loader.
        dest.writeParcelable(config, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(prizeText);
        dest.writeString(remark);
        // Written last among the base fields. Subclass creators read it with readTypedList into a
        // fresh list before reading their own arrays.
        dest.writeTypedList(winnerDetails);
    }

    /**
     * Same as toHtml(result, true).
     */
    public final static String toHtml(LotteryResult result) {
        return toHtml(result, true);
    }

    /**
     * Only RedBlue and RedOnly results produce content; any other type, or null, returns a single
     * space. The issue flag affects only the red/blue branch, and the red-only branch always
     * prints the bare issue. For example, issue "2018001", red {"01","02"}, blue {"03"} and
     * issue=true give " 第2018001期 &nbsp <font color='#ea2a2f'>01 &nbsp 02 &nbsp </font> &nbsp
     * <font color='#2786f6'>03 &nbsp </font>".
     */
    public final static String toHtml(LotteryResult result, boolean issue) {
        StringBuilder sb = new StringBuilder();
        sb.append(" ");
        if (result instanceof RedBlueLotteryResult) {
            RedBlueLotteryResult result1 = (RedBlueLotteryResult) result;
            if (issue) {
                sb.append("第").append(result1.issue).append("期");
            }
            sb.append(" &nbsp ");
            sb.append("<font color='#ea2a2f'>");
            {
                // The ball arrays are iterated directly, so they must be non-null. Each ball is
                // followed by " &nbsp ", including the last one.
                for (String ball : result1.redBalls) {
                    sb.append(ball);
                    sb.append(" &nbsp ");
                }
            }
            sb.append("</font>");
            sb.append(" &nbsp ");
            sb.append("<font color='#2786f6'>");
            {
                for (String ball : result1.blueBalls) {
                    sb.append(ball);
                    sb.append(" &nbsp ");
                }
            }
            sb.append("</font>");
        } else if (result instanceof RedOnlyLotteryResult) {
            RedOnlyLotteryResult result1 = (RedOnlyLotteryResult) result;
            // Unlike the red/blue branch, no 第/期 wrapper is added and the issue flag is ignored.
            sb.append(result1.issue);
            sb.append(" &nbsp ");
            sb.append("<font color='#ea2a2f'>");
            {
                for (String ball : result1.redBalls) {
                    sb.append(ball);
                    sb.append(" &nbsp ");
                }
            }
            sb.append("</font>");
        }
        return sb.toString();
    }

    /**
     * One winner line of a draw, with a name, an amount kept as text and a count.
     */
    public static class WinnerDetail implements Parcelable {

        public String name, money;
        public int count;

        public WinnerDetail(String name, String money, int count) {
            this.name = name;
            this.money = money;
            this.count = count;
        }

        @Override
        public String toString() {
            return "WinnerDetail name:" + name + ", money:" + money + ", count:" + count;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            // Written in the order count, money, name, which differs from the constructor's
            // parameter order. CREATOR reads in this same order and then reorders the values into
            // the constructor.
            dest.writeInt(count);
            dest.writeString(money);
            dest.writeString(name);
        }

        public static final Creator<WinnerDetail> CREATOR = new Creator<WinnerDetail>() {

            @Override
            public WinnerDetail createFromParcel(Parcel source) {
                int count = source.readInt();
                String money = source.readString();
                String name = source.readString();
                return new WinnerDetail(name, money, count);

            }

            @Override
            public WinnerDetail[] newArray(int size) {
                return new WinnerDetail[size];
            }
        };
    }

    /**
     * 创建一个彩果
     *
     * @param key    玩法标识
     * @param draw_code   开奖号码
     */
    public static LotteryResult createResult(String key, String draw_code) {
        // Uses an empty issue and a time of 0.
        return LotteryResult.createResult(key, "", 0, draw_code);
    }

    /**
     * 创建一个彩果
     *
     * @param key    玩法标识
     * @param issue  彩果期号
     * @param draw_code   开奖号码
     */
    public static LotteryResult createResult(String key, String issue, String draw_code) {
        // Uses a time of 0.
        return LotteryResult.createResult(key, issue, 0, draw_code);
    }

    /**
     * 创建一个彩果
     *
     * @param key    玩法标识
     * @param issue  彩果期号
     * @param time   开奖时间
     * @param draw_code   开奖号码
     */
    public static LotteryResult createResult(String key, String issue, long time, String draw_code) {
        // The keys issue, result and time form the input expected by the config's parseResult.
        JSONObject object = new JSONObject();
        try {
            object.put("issue", issue);
            object.put("result", draw_code);
            object.put("time", time);

            // If no config is registered for the key, calling parseResult on the missing config
            // throws inside the try block, so the method returns null.
            LotteryConfig config = LotteryConfigManager.lotteryConfigs.get(key);
            return config.parseResult(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
