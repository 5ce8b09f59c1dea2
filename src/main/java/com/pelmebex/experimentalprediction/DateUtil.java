/*
 * Static formatters for millisecond timestamps; every method builds a new SimpleDateFormat, so it
 * uses the default locale and time zone and no formatter is shared between threads. formatDate's
 * yyyy-MM-dd output is what the daily quota compares to detect a new day. The two relative
 * formatters compare the timestamp's year, month and day-of-month with the current Calendar, and
 * give finer output the closer the time is.
 */
package com.pelmebex.experimentalprediction;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {

    public static int getDayOfMonth(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        String str = sdf.format(millis);
        return Integer.parseInt(str);
    }

    public static String formatShortDate(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("");
        return sdf.format(millis);
    }

    public static String formatMediumDate(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("");
        return sdf.format(millis);
    }

    public static String formatLongDate(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("");
        return sdf.format(millis);
    }

    public static String formatFullDate(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("");
        return sdf.format(millis);
    }

    /**
     * Returns 1 to 12, which is why callers compare it with Calendar.MONTH plus one, since
     * Calendar months start at 0.
     */
    public static int getMonth(long mTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        String str = sdf.format(mTime);
        return Integer.parseInt(str);
    }

    private static String getYearString(long mTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(mTime);
    }

    public static String formatDate(long mTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(mTime);
    }

    public static String formatDateTime(long mTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return sdf.format(mTime);
    }

    /**
     * Day distance is only computed when year and month both match, so the 31st of last month seen
     * on the 1st falls into the month branch, not the day == 1 branch.
     */
    public static String formatRelativeTime(long mTime) {
        Calendar cal = Calendar.getInstance();

        if (getYearString(mTime).equals(String.valueOf(cal.get(Calendar.YEAR)))) {
            if ((cal.get(Calendar.MONTH) + 1) == getMonth(mTime)) {
                int day = cal.get(Calendar.DAY_OF_MONTH) - getDayOfMonth(mTime);
                if (day == 0) {// 0天前
                    // Seconds elapsed; e.g. 150 s gives 150 / 60 = 2 from the minutes branch, and
                    // 7200 s gives 7200 / 60 / 60 = 2 from the hours branch, both returned as bare
                    // numbers.
                    long timeDiff = (cal.getTimeInMillis() - mTime) / 1000;
                    if (timeDiff < 60){  //60秒之前
                        return "";
                    }
                    else if (timeDiff / 60 < 60) {// 1小时之前
                        return timeDiff / 60 + "";
                    } else if (timeDiff / 60 / 60 < 24) {// 24小时之前
                        return timeDiff / 60 / 60 + "";
                    } else {
                        return formatDateTime(mTime);
                    }
                } else if (day == 1) {// 1天前

                    return "" + formatShortDate(mTime);
                } else if (day == 2) {// 2天前

                    return "" + formatShortDate(mTime);
                } else {
                    return formatFullDate(mTime);
                }

            } else {
                return formatFullDate(mTime);
            }
        } else {
            return formatDateTime(mTime);
        }
    }

    /**
     * 按与当前时间的差距格式化相对时间，不在今年时只返回年份
     */
    public static String formatRelativeDate(long mTime) {
        Calendar cal = Calendar.getInstance();

        // Mirrors formatRelativeTime step for step and differs only in the fallback formatters, so
        // a threshold changed in one method has to be changed in the other.
        if (getYearString(mTime).equals(String.valueOf(cal.get(Calendar.YEAR)))) {
            if ((cal.get(Calendar.MONTH) + 1) == getMonth(mTime)) {
                int day = cal.get(Calendar.DAY_OF_MONTH) - getDayOfMonth(mTime);
                if (day == 0) {// 0天前
                    long timeDiff = (cal.getTimeInMillis() - mTime) / 1000;
                    if (timeDiff < 60) {// 60秒之前
                        return "";
                    } else if (timeDiff / 60 < 60) {// 1小时之前
                        return timeDiff / 60 + "";
                    } else if (timeDiff / 60 / 60 < 24) {// 24小时之前
                        return timeDiff / 60 / 60 + "";
                    } else {
                        return getYearString(mTime);
                    }
                } else if (day == 1) {// 1天前
                    return "";
                } else if (day == 2) {// 2天前
                    return "";
                } else {
                    return formatLongDate(mTime);
                }

            } else {
                return formatMediumDate(mTime);
            }
        } else {
            return getYearString(mTime);
        }
    }
}
