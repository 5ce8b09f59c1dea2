/*
 * Creates the lottery_nums table in db_lottery_nums.db at version 1, taking the table name from
 * LotteryNumsDbManager so both classes agree. onUpgrade makes no changes.
 */
package com.pelmebex.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LotteryNumsDbHelper extends SQLiteOpenHelper {

	public LotteryNumsDbHelper(Context context) {
		super(context, "db_lottery_nums.db", null, 1);
	}

	/**
	 * AUTOINCREMENT stops SQLite from reusing _id values of deleted rows.
	 */
	private void createTable(SQLiteDatabase db, String tableName) {
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "lotterykey VARCHAR, " + "issue VARCHAR, "
				+ "date VARCHAR, " + "nums VARCHAR, " + "other VARCHAR)";
		db.execSQL(sql);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, LotteryNumsDbManager.getTableName());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
