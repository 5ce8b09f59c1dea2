/*
 * Formats epoch-millisecond timestamps and durations into display strings, mostly with Chinese
 * unit words, and stores or checks timestamps in SharedPreferences. Each formatter builds a fresh
 * SimpleDateFormat in the device's default time zone and locale, except formatWeekday, which fixes
 * GMT+8. The two relative-time formatters compare the current Calendar's year, month and day with
 * fields parsed back out of the formatted timestamp, then pick a shorter or longer format.
 * isExpired and saveTimestamp share a preference key: saveTimestamp writes the current time, and
 * isExpired judges expiry against that stored value.
 */
package com.pelmebex.core.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	public static long SECOND_MILLIS = 1000;

	public static long MINUTE_MILLIS = 60 * SECOND_MILLIS;

	public static long HOUR_MILLIS = 60 * MINUTE_MILLIS;

	public static long DAY_MILLIS = 24 * HOUR_MILLIS;

	// One Week
	public static long WEEK_MILLIS = 7 * DAY_MILLIS;

	// 30 days
	public static long MONTH_MILLIS = 30 * DAY_MILLIS;

	/**
	 * A new SimpleDateFormat is built on each call, since instances are not safe to share across
	 * threads; the same holds for every formatter below.
	 */
	public static String formatFull(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
	}

	/**
	 * Picks one of three greetings from the current local hour: 6 to 11, 12 to 17, and any other
	 * hour, so 0 to 5 falls into the evening case.
	 */
	public static String greeting() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		if (hour >= 6 && hour < 12) {
			return "上午好";
		} else if (hour >= 12 && hour < 18) {
			return "下午好";
		} else {
			return "晚上好";
		}
	}

	public static String formatHourMinute(long time) {
		return new SimpleDateFormat("HH:mm").format(time);
	}

	public static String formatTimeOfDay(long time) {
		return new SimpleDateFormat("HH:mm").format(time);
	}

	public static String formatMonthDay(long time) {
		return new SimpleDateFormat("MM月dd日").format(time);
	}

	public static String formatMonthDayWeekTime(long time) {
		return new SimpleDateFormat("MM-dd E HH:mm").format(time);
	}

	public static String formatMonthDayTime(long time) {
		return new SimpleDateFormat("MM月dd日 HH:mm").format(time);
	}

	public static int getMonth(long time) {
		return Integer.parseInt(new SimpleDateFormat("MM").format(time));
	}

	public static String formatDateMinute(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
	}

	private static String formatYear(long time) {
		return new SimpleDateFormat("yyyy").format(time);
	}

	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}

	public static String formatDateWeekTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd E HH:mm").format(time);
	}

	public static String formatChineseDateTime(long time) {
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(time);
	}

	/**
	 * Treats time as a count of minutes, not milliseconds: t becomes 1440 minutes per day and then
	 * 60 per hour. For 1500 the result is 1 day, for 90 it is 1 hour, and for 45 it is 45 minutes.
	 * Only the largest unit is shown, and zero or negative input gives an empty string.
	 */
	public static String formatElapsedShort(long time) {
		long t = DAY_MILLIS / MINUTE_MILLIS; // minutes per day
		int days = (int) (time / t);
		if (days > 0) {
			return days + "天";
		}

		t = HOUR_MILLIS / MINUTE_MILLIS;
		int hours = (int) (time / t);
		if (hours > 0) {
			return hours + "小时";
		}
		int imin = (int) time;
		if (imin > 0) {
			return imin + "分钟";
		}
		return "";
	}

	/**
	 * The same year, month and day as now gives an elapsed-time string: under 60 seconds
	 * (including a future time, whose difference is negative), then whole minutes, then whole
	 * hours. The previous day of the same month gives the yesterday form with HH:mm. Other days of
	 * this month use month-day-weekday-time, other months this year use month-day-time, and other
	 * years use the full date with weekday.
	 */
	public static String formatRelativeTime(long time) {
		Calendar c = Calendar.getInstance();
		int currentYearInt = c.get(Calendar.YEAR);
		String currentYear = currentYearInt + "";
		String dateYear = formatYear(time);
		String currentDay = c.get(Calendar.DAY_OF_MONTH) + "";
		String currentMonth = (c.get(Calendar.MONTH) + 1) + "";
		// Years are compared as strings, but only equality is used, so string ordering does not
		// matter.
		int yearTemp = currentYear.compareTo(dateYear);
		if (0 == yearTemp) {// 如果是今年的话
			if (currentMonth.equals(getMonth(time) + "")) {
				if (currentDay.equals(getDayOfMonth(time) + "")) {
					long millis = c.getTimeInMillis() - time;
					long sec = millis / 1000;
					if (sec < 60) { // 一分钟内
						return "1分钟以内";
					} else {// 一分钟以外
						long min = sec / 60;
						if (min < 60) {// 一小时
							return min + "分钟前";
						} else {
							long hour = min / 60;
							if (hour < 24) {
								return hour + "小时前";
							}
						}
					}
				} else if ((Integer.parseInt(currentDay) - 1) == getDayOfMonth(time)) {
					return "昨天 " + formatHourMinute(time);
				} else {
					return formatMonthDayWeekTime(time);
				}
			} else {
				return formatMonthDayTime(time);
			}
		}
		return formatDateWeekTime(time);
	}

	/**
	 * Follows formatRelativeTime but adds a two-days-ago case (day of month minus 2). It uses
	 * month-day-time for other days of this month and the Chinese full date for other years.
	 */
	public static String formatRelativeTimeWithDays(long time) {
		Calendar c = Calendar.getInstance();
		int currentYearInt = c.get(Calendar.YEAR);
		String currentYear = currentYearInt + "";
		String dateYear = formatYear(time);
		String currentDay = c.get(Calendar.DAY_OF_MONTH) + "";
		String currentMonth = (c.get(Calendar.MONTH) + 1) + "";
		int yearTemp = currentYear.compareTo(dateYear);
		if (0 == yearTemp) {// 如果是今年的话
			if (currentMonth.equals(getMonth(time) + "")) {
				if (currentDay.equals(getDayOfMonth(time) + "")) {
					long millis = c.getTimeInMillis() - time;
					long sec = millis / 1000;
					if (sec < 60) { // 一分钟内
						return "1分钟以内";
					} else {// 一分钟以外
						long min = sec / 60;
						if (min < 60) {// 一小时
							return min + "分钟前";
						} else {
							long hour = min / 60;
							if (hour < 24) {
								return hour + "小时前";
							}
						}
					}
				} else if ((Integer.parseInt(currentDay) - 1) == getDayOfMonth(time)) {
					return "昨天 " + formatTimeOfDay(time);
				} else if ((Integer.parseInt(currentDay) - 2) == getDayOfMonth(time)) {
					return "前天 " + formatTimeOfDay(time);
				} else {
					return formatMonthDayTime(time);
				}
			} else {
				return formatMonthDayTime(time);
			}
		}
		return formatChineseDateTime(time);
	}

	/**
	 * Returns the 1-based day of month by parsing the formatted dd field, so it compares directly
	 * with Calendar.DAY_OF_MONTH. getMonth likewise yields 1 to 12 to match MONTH + 1.
	 */
	public static int getDayOfMonth(long time) {
		return Integer.parseInt(new SimpleDateFormat("dd").format(time));
	}

	/**
	 * Splits a millisecond duration into days, hours and minutes, appending each nonzero part. For
	 * 90061000 ms (1 day, 1 hour, 1 minute, 1 second) the result is 1天1时1分, with the seconds
	 * dropped. Zero or negative input, or one with no whole second, yields the fallback.
	 */
	public static String formatDuration(long duration) {
		if (duration <= 0) {
			return "不久";
		}

		String show = "";
		long temp = 0; // 剩余毫秒

		int day = (int) (duration / DAY_MILLIS);
		if (day > 0) {
			show += day + "天";
		}

		temp = duration - day * DAY_MILLIS;
		int hour = (int) (temp / HOUR_MILLIS);
		if (hour > 0) {
			show += hour + "时";
		}

		temp = temp - hour * HOUR_MILLIS;
		int minu = (int) (temp / MINUTE_MILLIS);
		if (minu > 0) {
			show += minu + "分";
		}
		temp = temp - minu * MINUTE_MILLIS;
		// The sum is zero only when days, hours and minutes are all zero, so seconds appear only
		// for durations under one minute; 5000 ms gives 5秒.
		if (day + hour + minu + minu <= 0) {
			int sec = (int) (temp / SECOND_MILLIS);
			if (sec > 0) {
				show += sec + "秒";
			}
		}

		if (TextUtils.isEmpty(show.trim())) {
			show = "不久";
		}
		return show.trim();
	}

	/**
	 * 格式化时长，如 2天21小时
	 */
	public static String formatDurationShort(long duration) {
		if (duration <= 0) {
			return "不久";
		}

		String show = "";
		long temp = 0; // 剩余毫秒

		int day = (int) (duration / DAY_MILLIS);
		if (day > 0) {
			show += day + "天";
		}

		temp = duration - day * DAY_MILLIS;
		int hour = (int) (temp / HOUR_MILLIS);
		// Returns as soon as an hour or minute part is found, so at most two units appear. 2 days
		// 21 hours 5 minutes gives 2天21小时, 1 day 0 hours 5 minutes gives 1天5分钟, and exactly 1 day
		// gives 1天. Anything under one minute falls to the fallback.
		if (hour > 0) {
			show = show + hour + "小时";
			return show;
		}

		temp = temp - hour * HOUR_MILLIS;
		int minu = (int) (temp / MINUTE_MILLIS);
		if (minu > 0) {
			show = show + minu + "分钟";
			return show;
		}

		if (TextUtils.isEmpty(show.trim())) {
			show = "不久";
		}
		return show.trim();
	}

	public static String formatWeekdayChinese(long time) {
		return formatWeekday(time, "周");
	}

	public static String formatWeekday(long time, String prefix) {

		// Indexed directly by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for
		// Saturday, so 日 is at index 1 and 六 at index 7. Indexes 0 and 8 are never read.
		String[] weekdays = { "六", "日", "一", "二", "三", "四", "五", "六", "日" };
		if(prefix == null){
			prefix = "";
		}
		Calendar calendar = Calendar.getInstance();
		// The weekday is taken in GMT+8 regardless of the device zone; setFirstDayOfWeek does not
		// change the DAY_OF_WEEK values read below.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		calendar.setTimeInMillis(time);
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		return prefix + weekdays[weekday];
	}

	public static String formatNow() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
	}

	/**
	 * A missing key reads as 0, so the difference is the whole current epoch time and the key
	 * counts as expired for any limit smaller than that. Math.abs also treats a stored time in the
	 * future, such as after the clock moved back, as elapsed time.
	 */
	public static boolean isExpired(SharedPreferences preferences, String key, long expireTimeMillis) {
		long savetime = System.currentTimeMillis();
		long lasttime = preferences.getLong(key, 0);
		return Math.abs(lasttime - savetime) > expireTimeMillis;
	}

	public static void saveTimestamp(SharedPreferences preferences, String key) {
		long savetime = System.currentTimeMillis();
		// commit() writes synchronously, so a later isExpired call sees the new value.
		preferences.edit().putLong(key, savetime).commit();
	}

}
