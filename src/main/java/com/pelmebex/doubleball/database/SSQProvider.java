/*
 * Exposes one SQLite table through the ContentProvider interface. onCreate only builds the helper,
 * and the database file is opened on the first query or write. Each operation ignores the Uri's
 * path and acts on the whole table with the caller's selection, so callers filter by _id
 * themselves.
 */
package com.pelmebex.doubleball.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The saved double-ball picks (content://com.pelmebex.doubleball/ssqes, SsqContract): rows of _id,
 * time, red and blue, written by the random and manual pick screens and listed by the pick records.
 */
public class SSQProvider extends ContentProvider {
	private static final String TABLE = "ssqes";
	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		// Database version 1 with an empty onUpgrade, so raising the version would leave the
		// existing table as it is.
		mHelper = new SQLiteOpenHelper(getContext(), "ssq.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, red TEXT, blue TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No grouping or having clauses are used, and no notification Uri is set on the returned
		// cursor.
		return mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The new row id is appended to the caller's Uri; when the insert fails SQLite returns -1,
		// and that is the id appended.
		return ContentUris.withAppendedId(uri, mHelper.getWritableDatabase().insert(TABLE, null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any Uri.
		return null;
	}
}
