/*
 * Stores and queries saved number records in the mynums table, mapping each row to and from a
 * LotteryOrder whose fields carry the column values: issue in content, nums in playType, islong in
 * amount, isopen in bonusLevel and lotterykey in orderNo. The constructor opens a writable
 * database that every instance method shares. addRecord checks hasRecord first, so a record that
 * hasRecord finds is not inserted again. Deletes and issue updates match rows by column values
 * rather than by _id. The static fixNumsType and importHistory each open their own manager and
 * close its helper when done.
 */
package com.pelmebex.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.BallUtil;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.lotteryinfo.LotteryBase.LotteryType;

import java.util.ArrayList;
import java.util.HashMap;

public class MyNumsDbManager {
	private MyNumsDbHelper helper;
	/**
	 * Opened once in the constructor and used by every query. Only the static methods close it, by
	 * closing the helper.
	 */
	private SQLiteDatabase db;

	public MyNumsDbManager(Context context) {
		helper = new MyNumsDbHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * MyNumsDbHelper creates the table under this name, but getLotteryKeys and getIssues write the
	 * same name literally, so all of them must change together.
	 */
	public static String getTableName() {
		return "mynums";
	}

	/**
	 * Lists each lottery key that has at least one saved row, using GROUP BY. An empty table gives
	 * an empty list.
	 */
	public ArrayList<String> getLotteryKeys() {
		Cursor cursor = db.rawQuery("select lotterykey from mynums group by lotterykey", null);
		if (cursor == null)
			return null;
		ArrayList<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("lotterykey")));
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Duplicate test used by addRecord. Rows match on nums, isopen and islong, taken from
	 * playType, bonusLevel and amount. A null table name or order gives false, and any query
	 * failure is logged and reported as false.
	 */
	public boolean hasRecord(String tableName, LotteryOrder tmpLO) {
		if(tableName == null || tmpLO == null)
			return false;
		Cursor cursor;
		try {
			String sql = "select * from " + tableName + " where nums = ? and isopen = ? and  islong = ?";
			String[] selectionArgs;
			// With amount 1 the issue is not compared, so such numbers count as present in any
			// issue. Otherwise the issue must match too, and an empty content means no match.
			if (tmpLO.amount == 1) {
				selectionArgs = new String[] { tmpLO.playType, String.valueOf(tmpLO.bonusLevel), String.valueOf(tmpLO.amount) };
			} else {
				if (TextUtils.isEmpty(tmpLO.content)) {
					return false;
				}
				sql += " and issue = ?";
				selectionArgs = new String[] { tmpLO.playType, String.valueOf(tmpLO.bonusLevel), String.valueOf(tmpLO.amount), tmpLO.content };
			}
			cursor = db.rawQuery(sql, selectionArgs);
			// Any matching row is enough; the cursor is closed before returning on both paths.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			
			if (cursor != null) {
				cursor.close();
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Returns rows of one lottery and issue, excluding those with islong 1, newest _id first. A
	 * row that fails to read is logged and skipped, and the rest are still read.
	 */
	public ArrayList<LotteryOrder> getNumsByIssue(String lotteryKey, String issue) {
		ArrayList<LotteryOrder> list = new ArrayList<LotteryOrder>();
		String sql = "SELECT * FROM " + getTableName() + " WHERE lotterykey= ? and issue = ? and islong != 1"
					 + " ORDER BY _id DESC";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(lotteryKey), String.valueOf(issue) });
		if (cursor == null)
			return null;
		
		while (cursor.moveToNext()) {
			try {
				LotteryOrder o = new LotteryOrder();
				o.status = cursor.getInt(cursor.getColumnIndex("_id"));
				o.orderNo = cursor.getString(cursor.getColumnIndex("lotterykey"));
				o.content = cursor.getString(cursor.getColumnIndex("issue"));
				o.note = cursor.getString(cursor.getColumnIndex("date"));
				o.multiple = cursor.getInt(cursor.getColumnIndex("numstype"));
				o.playType = cursor.getString(cursor.getColumnIndex("nums"));
				o.orderTime = cursor.getString(cursor.getColumnIndex("createtime"));
				o.issueCount = cursor.getInt(cursor.getColumnIndex("times"));
				o.prize = cursor.getString(cursor.getColumnIndex("hits"));
				o.winNumbers = cursor.getString(cursor.getColumnIndex("filters"));
				o.remark = cursor.getString(cursor.getColumnIndex("other"));
				o.amount = cursor.getInt(cursor.getColumnIndex("islong"));
				o.bonusLevel = cursor.getInt(cursor.getColumnIndex("isopen"));
				list.add(o);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * The insert is positional after null for _id, so the value order must follow the table's
	 * column order in MyNumsDbHelper, and SQLite then assigns _id. Records already found by
	 * hasRecord are skipped. A failed insert is logged, and ending the transaction without marking
	 * it successful rolls it back.
	 */
	public void addRecord(String tableName, LotteryOrder tmpLO) {
		if(tableName == null || tmpLO == null)
			return;
		if (hasRecord(tableName, tmpLO)) return;
		
		db.beginTransaction();
		try {
			db.execSQL("INSERT INTO " + tableName + " VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {
					tmpLO.orderNo, tmpLO.content, tmpLO.note, tmpLO.multiple,
					tmpLO.playType, tmpLO.orderTime, tmpLO.issueCount, tmpLO.prize,
					tmpLO.remark ,tmpLO.winNumbers,tmpLO.amount, tmpLO.bonusLevel
			});
			db.setTransactionSuccessful();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
		
	}
	
	/**
	 * Gives newIssue to every row of the lottery whose issue is not numeric, with one updateIssue
	 * call per row.
	 */
	public void updateIssues(String lotteryKey, String newIssue) {
		ArrayList<LotteryOrder> list = getNonNumericIssueNums(lotteryKey);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				updateIssue(list.get(i), newIssue);
			}
		}
	}
	
	/**
	 * Issues are sorted as text, descending, because issue is VARCHAR. For example, with 105
	 * distinct issues the 100 highest are dropped and the 5 lowest are returned.
	 */
	public ArrayList<String> getIssues(String lotteryKey) {
		ArrayList<String> list = new ArrayList<String>();
		String sql = "select issue from mynums where lotterykey= ? group by issue order by issue DESC";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(lotteryKey) });
		if (cursor == null)
			return null;
		int count = 0; // 跳过最新的100期
		while (cursor.moveToNext()) {
			if (++count <= 100) {
				continue;
			}
			try {
				list.add(cursor.getString(cursor.getColumnIndex("issue")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		cursor.close();
		return list;
	}
	 
	/**
	 * Deletes by issue, nums, createtime, islong and lotterykey, so every row sharing all five
	 * values is removed, not only one _id.
	 */
	public void deleteRecord(LotteryOrder tmpLO) {
		if (tmpLO == null) {
			return;
		}
		try {
			db.delete(getTableName(), " issue=? and  nums=? and createtime=? and islong=? and lotterykey=?",
					new String[] { tmpLO.content, tmpLO.playType, tmpLO.orderTime, String.valueOf(tmpLO.amount), tmpLO.orderNo });
			
			// 同一期只剩一条且 isopen 为 1 时，一并删除
			ArrayList<LotteryOrder> list = getNumsByIssue(tmpLO.orderNo, tmpLO.content);
			// getNumsByIssue leaves out rows with islong 1, so the single-survivor test counts
			// only the other rows.
			if(list != null && list.size() == 1) {
				LotteryOrder tempOrder = list.get(0);
				if(tempOrder.bonusLevel == 1) {
					db.delete(getTableName(), " issue=? and  nums=? and createtime=? and islong=? and lotterykey=?",
							new String[] { tempOrder.content, tempOrder.playType, tempOrder.orderTime, String.valueOf(tempOrder.amount), tempOrder.orderNo });
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * 把号码中含有 & 且 numstype 为 1 的记录改为 numstype 2
	 */
	public static void fixNumsType(Context context) {
		// Uses its own manager, so it runs without an instance. The helper is closed on both the
		// empty and the normal exit.
		MyNumsDbManager manager = new MyNumsDbManager(context);
		ArrayList<LotteryOrder> allNums = manager.getAllNums(null);
		if(allNums == null || allNums.size() <= 0) {
			manager.helper.close();
			return;
		}
		for (LotteryOrder tmpLO : allNums) {
			// The update matches by lotterykey, issue, createtime and nums, so all rows equal in
			// those columns get numstype 2.
			if(tmpLO.playType.contains("&") && tmpLO.multiple == 1) {
				ContentValues v = new ContentValues();
				v.put("numstype", 2);
				try {
					manager.updateRows(getTableName(), v, " lotterykey=? and issue=? and createtime=? and nums=? ", new String[] {tmpLO.orderNo, tmpLO.content, tmpLO.orderTime, tmpLO.playType});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		manager.helper.close();
		
	}
 
	/**
	 * A null or empty key returns every row; otherwise only that lottery's rows. Rows are sorted
	 * by issue descending as text, then by _id descending.
	 */
	public ArrayList<LotteryOrder> getAllNums(String lotteryKey) {
		ArrayList<LotteryOrder> list = new ArrayList<LotteryOrder>();
		
		String sql = "SELECT * FROM " + getTableName();
		String[] selectionArgs = null;
		if(!TextUtils.isEmpty(lotteryKey)) {
			sql += " WHERE lotterykey = ? ";
			selectionArgs = new String[] { lotteryKey };
		}
		sql += " ORDER BY issue DESC , _id DESC ";
		
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		if (cursor == null)
			return null;
		
		while (cursor.moveToNext()) {
			try {
				LotteryOrder o = new LotteryOrder();
				o.status = cursor.getInt(cursor.getColumnIndex("_id"));
				o.orderNo = cursor.getString(cursor.getColumnIndex("lotterykey"));
				o.content = cursor.getString(cursor.getColumnIndex("issue"));
				o.note = cursor.getString(cursor.getColumnIndex("date"));
				o.multiple = cursor.getInt(cursor.getColumnIndex("numstype"));
				o.playType = cursor.getString(cursor.getColumnIndex("nums"));
				o.orderTime = cursor.getString(cursor.getColumnIndex("createtime"));
				o.issueCount = cursor.getInt(cursor.getColumnIndex("times"));
				o.prize = cursor.getString(cursor.getColumnIndex("hits"));
				o.winNumbers = cursor.getString(cursor.getColumnIndex("filters"));
				o.remark = cursor.getString(cursor.getColumnIndex("other"));
				o.amount = cursor.getInt(cursor.getColumnIndex("islong"));
				o.bonusLevel = cursor.getInt(cursor.getColumnIndex("isopen"));
				list.add(o);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Does nothing when the table or where clause is empty or the args are null, so no update runs
	 * without a WHERE clause. Failures are logged.
	 */
	public void updateRows(String tableName, ContentValues v, String whereClause, String[] whereArgs) {
		if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(whereClause) || whereArgs == null)
			return;
		try {
			db.update(tableName, v, whereClause, whereArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Removes one issue's rows for one lottery but keeps rows with islong 1.
	 */
	public void deleteIssue(String lotteryKey, String issue) {
		try {
			db.delete(getTableName(), " issue=? and lotterykey=? and islong != 1", new String[] { issue, lotteryKey });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * selection is appended as raw SQL after WHERE and key as the LIMIT value, with no bound
	 * arguments. For example, table mynums, key "10" and selection "lotterykey='x'" give SELECT
	 * issue FROM mynums WHERE lotterykey='x' limit 10. A null table name returns null.
	 */
	public ArrayList<String> queryIssues(String tableName, String key, String selection) {
		if(tableName == null)
			return null;
		ArrayList<String> list = new ArrayList<String>();
		String sql = "SELECT issue FROM " + tableName;
		if(selection != null && selection.trim().length() > 0) {
			sql += " WHERE " + selection;
		}
		if(key != null && key.trim().length() > 0) {
			sql += " limit " + key;
		}
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor == null)
			return null;
		
		while (cursor.moveToNext()) {
			try {
				list.add(cursor.getString(cursor.getColumnIndex("issue")));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Feeds updateIssues and uses the same ordering as getAllNums.
	 */
	public ArrayList<LotteryOrder> getNonNumericIssueNums(String lotteryKey) {
		ArrayList<LotteryOrder> list = new ArrayList<LotteryOrder>();
		
		String sql = "SELECT * FROM " + getTableName();
		// Comparing issue + 0 with the text column keeps rows whose issue does not round-trip
		// as a number: "2014013" stays equal, while a non-numeric label becomes 0 and differs.
		// Only rows of the given lottery key are returned.
		sql += " WHERE lotterykey = ? and issue + 0 != issue ";
		sql += " ORDER BY issue DESC , _id DESC ";
		
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(lotteryKey) });
		if (cursor == null)
			return null;
		
		while (cursor.moveToNext()) {
			try {
				LotteryOrder o = new LotteryOrder();
				o.status = cursor.getInt(cursor.getColumnIndex("_id"));
				o.orderNo = cursor.getString(cursor.getColumnIndex("lotterykey"));
				o.content = cursor.getString(cursor.getColumnIndex("issue"));
				o.note = cursor.getString(cursor.getColumnIndex("date"));
				o.multiple = cursor.getInt(cursor.getColumnIndex("numstype"));
				o.playType = cursor.getString(cursor.getColumnIndex("nums"));
				o.orderTime = cursor.getString(cursor.getColumnIndex("createtime"));
				o.issueCount = cursor.getInt(cursor.getColumnIndex("times"));
				o.prize = cursor.getString(cursor.getColumnIndex("hits"));
				o.winNumbers = cursor.getString(cursor.getColumnIndex("filters"));
				o.remark = cursor.getString(cursor.getColumnIndex("other"));
				o.amount = cursor.getInt(cursor.getColumnIndex("islong"));
				o.bonusLevel = cursor.getInt(cursor.getColumnIndex("isopen"));
				list.add(o);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Matches by lotterykey, createtime and nums, not by _id or issue, so every row equal in those
	 * three columns takes newIssue.
	 */
	public void updateIssue(LotteryOrder tmpLO, String newIssue) {
		ContentValues v = new ContentValues();
		v.put("issue", newIssue);
		try {
			updateRows(getTableName(), v, " lotterykey=? and createtime=? and nums=? ", new String[] {tmpLO.orderNo, tmpLO.orderTime, tmpLO.playType});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 导入双色球历史
	 */
	public static void importHistory(Context context) {
		// Builds a table that maps each date in 2014 from February 9 through December 31 to an
		// issue number.
		HashMap<String, String> infoMap = new HashMap<String, String>();
		// February is fixed at 28 days, and the year is fixed at 2014.
		int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		int startIssue = 2014013;
		int year = 2014, day = 0;
		// 日期到期号的对照表，从二月起
		for (int m = 2; m <= daysOfMonth.length; m++) {
			for (int d = 1; d <= daysOfMonth[m - 1]; d++) {
				// day counts days from February 1, so earlier dates get no entry. For example,
				// February 9 has day 8 and week 2: it maps to 2014013, then the counter moves to
				// 2014014. February 10, with week 3, maps to 2014014. February 11, with week 4,
				// maps to 2014014 and then bumps the counter to 2014015.
				if (day >= 8) {
					int week = (day % 7) + 1;
					String time = year + "-" + BallUtil.formatTwoDigits(m) + "-" + BallUtil.formatTwoDigits(d);
					infoMap.put(time, "" + startIssue);
					if (week == 2 || week == 4 || week == 7) {
						startIssue ++;
					}
				}
				day ++;
			}
		}
		
		MyNumsDbManager numManager = new MyNumsDbManager(context);
		
		String[] projection = new String[]{"_id", "time", "red", "blue"};
		// Reads drawn numbers from the provider at SsqContract.contentUri. A null cursor skips the
		// import, but the helper is still closed.
		Cursor cursor = context.getContentResolver().query(SsqContract.contentUri, projection, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						try {
							String date = cursor.getString(cursor.getColumnIndex("time"));
							String red = cursor.getString(cursor.getColumnIndex("red"));
							String blue = cursor.getString(cursor.getColumnIndex("blue"));
							
							// continue inside a do-while jumps to the moveToNext condition, so
							// skipped rows still advance the cursor.
							if (red == null || blue == null || red.trim().length() <= 0 || blue.trim().length() <= 0) {
								continue;
							}
							// Rows whose date string has no entry in the table are skipped.
							String issue = infoMap.get(date);
							if (TextUtils.isEmpty(issue)) {
								continue;
							}
							
							// Collapses runs of spaces, step by step from ten down to two, into
							// single spaces, then commas separate the numbers. For example, red
							// "01  05 12" and blue "07" give "01,05,12+07".
							red = red.trim().replaceAll("          ", " ").replaceAll("       ", " ").replaceAll("      ", " ").replaceAll("     ", " ").replaceAll("    ", " ").replaceAll("   ", " ").replaceAll("  ", " ").trim();
							red = red.replaceAll(" ", ",");
							String numsStr = red + "+" + blue.trim();
							LotteryOrder tmpLO = new LotteryOrder(TrendUtil.getLotteryCode(LotteryType.SHUANGSEQIU), issue, 0, numsStr);
							// addRecord applies its hasRecord duplicate check to each imported
							// record.
							numManager.addRecord(MyNumsDbManager.getTableName(), tmpLO);
						} catch (Exception ex) {
							// A failing row is logged, and the loop moves on to the next one.
							ex.printStackTrace();
						}
					} while (cursor.moveToNext());
				}
				
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		numManager.helper.close();
	}
}
