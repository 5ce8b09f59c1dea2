/*
 * Opening a writable database in the constructor makes the helper create lottery_nums on first
 * use.
 */
package com.pelmebex.core.database;

import android.content.Context;

public class LotteryNumsDbManager {

	private LotteryNumsDbHelper helper;

	public LotteryNumsDbManager(Context context) {
		helper = new LotteryNumsDbHelper(context);
		helper.getWritableDatabase();
	}

	public static String getTableName() {
		return "lottery_nums";
	}
}
