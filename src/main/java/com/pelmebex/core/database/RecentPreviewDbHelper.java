/*
 * Opens the SQLite file that holds the recent-preview table at schema version 2. On first open it
 * creates the table. When it opens a version-1 file, it rebuilds the table and copies the old rows
 * into the new one.
 */
package com.pelmebex.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class RecentPreviewDbHelper extends SQLiteOpenHelper
{

	public RecentPreviewDbHelper(Context context)
	{
		// The version passed here must stay in step with onUpgrade, which migrates only from 1 to
		// 2.
		super(context, "db_recentpreview.db", null,
				2);
	}

	private void createTable(SQLiteDatabase db)
	{
		// masteruser_id is the primary key, so each id has at most one row. IF NOT EXISTS lets
		// upgradeTable call this after the rename without a clash.
		String sql = "CREATE TABLE IF NOT EXISTS " + "tb_recentpreview" + " " +
				"(masteruser_id INTEGER PRIMARY KEY, masterusername VARCHAR, type VARCHAR, date VARCHAR, avatarURl VARCHAR, predictId VARCHAR )";
		db.execSQL(sql);
	}

	private void upgradeTable(SQLiteDatabase db)
	{
		try
		{
			db.beginTransaction();

			// The steps run in this order: rename the old table, create a fresh one, copy the rows
			// across, then drop the renamed copy. Copied rows fill only the five listed columns,
			// so predictId is null for every migrated row.
			String sqlRename = "ALTER TABLE " + "tb_recentpreview" + " RENAME TO " + "tb_recentpreviewtemp";
			db.execSQL(sqlRename);

			createTable(db);

			String sqlInserAllFields = "INSERT INTO " + "tb_recentpreview" +
					" (masteruser_id,masterusername,type,date,avatarURl) " +
					" SELECT * FROM " + "tb_recentpreviewtemp";
			db.execSQL(sqlInserAllFields);

			String sqlDelete = "DROP TABLE IF EXISTS " + "tb_recentpreviewtemp";
			db.execSQL(sqlDelete);
			// If any step throws, endTransaction rolls back everything, the rename included. The
			// exception is only printed, so the open still goes ahead.
			db.setTransactionSuccessful();
		} catch (SQLiteException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			db.endTransaction();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int
			newVersion)
	{
		// Any other pair of versions leaves the schema as it is.
		if (oldVersion == 1 && newVersion == 2)
		{
			upgradeTable(sqLiteDatabase);
		}
	}

}
