/*
 * Creates the mynums table in db_mynums.db at schema version 2, taking its name from
 * MyNumsDbManager, and migrates version 1 databases.
 */
package com.pelmebex.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyNumsDbHelper extends SQLiteOpenHelper {

	public MyNumsDbHelper(Context context) {
		super(context, "db_mynums.db", null, 2);
	}

	private void createTable(SQLiteDatabase db, String tableName) {
		// Column order matters, because MyNumsDbManager.addRecord inserts by position, with _id
		// first and isopen last.
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "lotterykey VARCHAR, "
						+ "issue VARCHAR, " + "date VARCHAR, " + "numstype INTEGER, " + "nums VARCHAR, "
						+ "createtime VARCHAR, " + "times INTEGER, " + "hits VARCHAR, " 
						+ "filters VARCHAR, " + "other VARCHAR,"
						+ "islong INTEGER default 0, "
						+ "isopen INTEGER default 0)";
		db.execSQL(sql);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, MyNumsDbManager.getTableName());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 is migrated. ALTER TABLE appends islong and isopen with default 0, which
		// gives the same column order as a fresh table, and old rows read 0 for both.
		if (oldVersion == 1) {
			db.execSQL("ALTER TABLE " + MyNumsDbManager.getTableName() + " ADD COLUMN islong INTEGER default 0");
			db.execSQL("ALTER TABLE " + MyNumsDbManager.getTableName() + " ADD COLUMN isopen INTEGER default 0");
		}
	}
}
