/*
 * Saves and loads filter conditions in the lottery_filter table, where all rows stored with the
 * same lottery key and createtime form one saved group. getFilterConditions asks getCreateTimes
 * for the distinct times, newest first, then builds one CommonFilterConditionEntry per time
 * through getFilterCondition. The row _id travels in the FilterConditionEntry's type, so
 * deleteFilter can remove a single row. The constructor opens a writable database that every
 * method uses until close().
 */
package com.pelmebex.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmebex.common.model.CommonFilterConditionEntry;
import com.pelmebex.common.model.FilterConditionEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LotteryFilterDbManager {
	private LotteryFilterDbHelper helper;
	private SQLiteDatabase db;

	public LotteryFilterDbManager(Context context) {
		helper = new LotteryFilterDbHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Returns null, not an empty list, when the lottery has no saved rows. Otherwise it returns
	 * one group per distinct createtime, newest first.
	 */
	public ArrayList<CommonFilterConditionEntry> getFilterConditions(String lotteryKey) {
		ArrayList<Long> time = getCreateTimes(lotteryKey);
		if (time == null || time.size() == 0)
			return null;
		ArrayList<CommonFilterConditionEntry> list = new ArrayList<CommonFilterConditionEntry>();
		for (int i = 0; i < time.size(); i++) {
			list.add(getFilterCondition(lotteryKey, time.get(i)));
		}
		return list;
	}

	/**
	 * GROUP BY makes each createtime appear once. An empty list comes back when no row matches.
	 */
	public ArrayList<Long> getCreateTimes(String lotteryKey) {
		Cursor cursor = db
				.rawQuery(
						"select createtime from lottery_filter where lotterykey =?"
								+ " group by createtime order by createtime desc",
						new String[] { String.valueOf(lotteryKey) });
		if (cursor == null)
			return null;
		ArrayList<Long> time = new ArrayList<Long>();
		while (cursor.moveToNext()) {
			time.add(cursor.getLong(cursor.getColumnIndex("createtime")));
		}
		cursor.close();
		return time;
	}

	/**
	 * No _id is given, so SQLite assigns one. Rows meant to load back as one group must share both
	 * createtime and lotterykey.
	 */
	public void insertFilter(final FilterConditionEntry entry) {
		ContentValues values = new ContentValues();
		values.put("filtername", entry.getFilterName());
		values.put("filterkey", entry.getFilterKey());
		values.put("isexclude", entry.isExclude());
		values.put("createtime", entry.getCreateTime());
		values.put("lotterykey", entry.getLotteryKey());
		try {
			values.put("content", entry.conditionsToJson());
		} catch (JSONException e) {
			values.put("content", "");
			e.printStackTrace();
		}
		values.put("title", entry.getSaveTitle());
		db.insert("lottery_filter", null, values);
	}

	/**
	 * The group's name is the lottery key and its key comes from the title column, so with several
	 * rows the last row's title wins. A row whose content fails to parse is still added, just
	 * without conditions set.
	 */
	public CommonFilterConditionEntry getFilterCondition(String lotteryKey, long createTime) {
		Cursor cursor = db.rawQuery("select * from lottery_filter where createtime= ?"
				+ " and lotterykey=?", new String[] { String.valueOf(createTime), String.valueOf(lotteryKey) });
		if (cursor == null)
			return null;
		CommonFilterConditionEntry allEntry = new CommonFilterConditionEntry();
		allEntry.setName(lotteryKey);
		ArrayList<FilterConditionEntry> filters = new ArrayList<FilterConditionEntry>();
		while (cursor.moveToNext()) {
			FilterConditionEntry filterEntry = new FilterConditionEntry();
			// _id is kept in type, and deleteFilter reads it back from there.
			filterEntry.setType(cursor.getInt(cursor.getColumnIndex("_id")));
			filterEntry.setFilterKey(cursor.getString(cursor.getColumnIndex("filterkey")));
			filterEntry.setFilterName(cursor.getString(cursor.getColumnIndex("filtername")));
			filterEntry.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
			filterEntry.setExclude(cursor.getInt(cursor.getColumnIndex("isexclude")));
			allEntry.setKey(cursor.getString(cursor.getColumnIndex("title")));
			try {
				filterEntry.setFilterConditions(filterEntry.parseConditions(cursor.getString(cursor
						.getColumnIndex("content"))));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			filters.add(filterEntry);
		}
		allEntry.setEntries(filters);
		cursor.close();
		return allEntry;
	}

	/**
	 * Deletes exactly one row, selected by the _id held in the entry's type.
	 */
	public void deleteFilter(FilterConditionEntry filterEntry) {
		db.delete("lottery_filter", "_id=?",
				new String[] { String.valueOf(filterEntry.getType()) });
	}

	/**
	 * A null or empty list deletes nothing. Otherwise each entry is removed by its own single-row
	 * delete.
	 */
	public void deleteFilters(List<FilterConditionEntry> filters) {
		if (filters != null && filters.size() > 0) {
			for (int i = 0; i < filters.size(); i++) {
				deleteFilter(filters.get(i));
			}
		}
	}

	/**
	 * Closes the shared database, so later calls on this manager run against a closed database.
	 */
	public void close() {
		db.close();
	}
}
