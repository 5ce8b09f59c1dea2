/*
 * Creates the lottery_filter table in db_lottery_filter.db at schema version 1. onUpgrade does
 * nothing, so raising the version leaves existing tables and rows as they are.
 */
package com.pelmebex.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LotteryFilterDbHelper extends SQLiteOpenHelper {

	public LotteryFilterDbHelper(Context context) {
		super(context, "db_lottery_filter.db", null, 1);
	}

	/**
	 * IF NOT EXISTS makes a repeated call leave an existing table untouched. Because _id is an
	 * integer primary key, SQLite assigns its value when an insert omits it.
	 */
	private void createTable(SQLiteDatabase db, String tableName) {
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName
				+ " (_id integer PRIMARY KEY NOT NULL,filtername varchar NOT NULL,filterkey varchar NOT NULL,isexclude integer NOT NULL DEFAULT(0),"
				+ "createtime integer NOT NULL DEFAULT(0),lotterykey varchar NOT NULL,content varchar NOT NULL,title varchar NOT NULL);";
		db.execSQL(sql);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, "lottery_filter");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
