/*
 * Enforces a per-day cap on how many items may be opened, keeping all state in one private
 * SharedPreferences file. tryView lets through any token already recorded for the item. Otherwise,
 * if the stored day is still today, it spends one unit of the stored allowance and records the
 * token; on a new day it stamps the time and zeroes the allowance. markViewed is what refills the
 * allowance, so viewing new items depends on it having been called that day.
 */
package com.pelmebex.experimentalprediction;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelmebex.common.DoubleBallApplication;

public class DailyQuotaManager {
	private SharedPreferences prefs;

	private String prefsName = "sharedPreferences";

	private String curTimeKey = "cur_time";

	private String allowCountKey = "allow_count";

	/**
	 * Count written by markViewed; each newly opened token then spends one, e.g. 5 allows five new
	 * tokens, with the toast showing 4, 3, 2, 1, 0.
	 */
	private int dailyAllowance = 5;

	private DailyQuotaManager() {
		prefs = DoubleBallApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	private void saveAllowCount() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(allowCountKey, dailyAllowance);
		editor.apply();
		editor.commit();
	}

	private void resetAllowCount() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(allowCountKey, 0);
		editor.apply();
		editor.commit();
	}

	private void saveRemainingCount(int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(allowCountKey, value);
		editor.apply();
		editor.commit();
	}

	/**
	 * A missing timestamp counts as today. Both strings are fixed-width yyyy-MM-dd, so endsWith
	 * holds only for the same calendar date.
	 */
	private boolean isSameDayAsLastShown() {
		long lastTime = prefs.getLong(curTimeKey, 0);
		if (lastTime == 0) {
			return true;
		} else {
			String dateStr = DateUtil.formatDate(lastTime);
			String nowStr = DateUtil.formatDate(System.currentTimeMillis());
			return nowStr.endsWith(dateStr);
		}
	}

	private void saveCurTime() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(curTimeKey, System.currentTimeMillis());
		editor.apply();
		editor.commit();
	}

	/**
	 * groupKey stores the last itemKey opened in that group, and itemKey stores its tokens
	 * concatenated; switching to another item drops the previous item's tokens, so only one item
	 * per group keeps history.
	 */
	private boolean checkViewed(String groupKey, String itemKey, String token) {
		if (TextUtils.isEmpty(groupKey) || TextUtils.isEmpty(itemKey)
				|| TextUtils.isEmpty(token)) {
			return false;
		}

		String previousKey = prefs.getString(groupKey, "");
		if (itemKey.equals(previousKey)) {

			String tokens = prefs.getString(itemKey, "");
			// Substring test on the concatenation, with no separator between tokens.
			return tokens.contains(token);
		} else {

			savePref(groupKey, itemKey);

			removePref(previousKey);

			return false;
		}
	}

	private void removePref(String key) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.apply();
		editor.commit();
	}

	private void savePref(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.apply();
		editor.commit();
	}

	private void appendPref(String key, String str) {
		SharedPreferences.Editor editor = prefs.edit();
		String value = prefs.getString(key, "");
		value += str;
		editor.putString(key, value);
		editor.apply();
		editor.commit();
	}

	public static DailyQuotaManager getInstance() {
		return instance;
	}

	public boolean tryView(String groupKey, String itemKey, String token) {
		if (checkViewed(groupKey, itemKey, token)) {
			return true;
		}

		if (isSameDayAsLastShown()) {
			int remainingAllowance = 0;
			remainingAllowance = prefs.getInt(allowCountKey, 0);
			if (remainingAllowance == 0) {
				return false;
			}

			remainingAllowance -= 1;
			if (remainingAllowance < 0) {
				remainingAllowance = 0;
			}
			saveRemainingCount(remainingAllowance);

			appendPref(itemKey, token);
			Toast.makeText(
					DoubleBallApplication.getInstance(),
					"当天还可查看" + remainingAllowance + "",
					Toast.LENGTH_SHORT).show();
			return true;
		} else {
			saveCurTime();
			// Returns false after the reset, so on a new day nothing new opens until markViewed
			// refills the count.
			resetAllowCount();
			return false;
		}
	}

	public void markViewed() {
		saveCurTime();
		saveAllowCount();
	}

	/**
	 * Created when the class loads, which runs the constructor, so the application instance must
	 * already exist by then.
	 */
	private static DailyQuotaManager instance = new DailyQuotaManager();

}
