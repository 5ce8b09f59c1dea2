/*
 * Stores recently previewed CardInfo entries in tb_recentpreview, keeping one row per index and at
 * most 100 rows. CardInfo fields map to columns this way: index to masteruser_id, title to
 * masterusername, icon to type, subtitle to date, summary to avatarURl, and color to predictId.
 * Every read method reverses the same mapping. One database handle is opened in the constructor
 * and shared by all methods until close is called.
 */
package com.pelmebex.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmebex.common.model.CardInfo;

import java.util.ArrayList;
import java.util.List;

public class RecentPreviewDbManager
{
	private RecentPreviewDbHelper dbHelper;
	private SQLiteDatabase database;


	public RecentPreviewDbManager(Context context)
	{
		dbHelper = new RecentPreviewDbHelper(context);
		// All writes also go through this handle; on Android, getReadableDatabase normally returns
		// a writable database.
		database = dbHelper.getReadableDatabase();
	}


	/**
	 * 添加最近浏览记录
	 *
	 * @param recentInfo
	 */
	public void saveRecentPreview(String tabble, CardInfo recentInfo)
	{
		if(tabble == null || recentInfo == null){
			return;
		}
		// For an id that already exists, only the date column is refreshed from the subtitle;
		// title, icon and the other fields keep their stored values.
		if (hasRecord(String.valueOf(recentInfo.getIndex())))
		{
			updateDate("tb_recentpreview", recentInfo);
		} else
		{

			// 记录达到100条时删除最旧的一条
			if (queryAll().size() >=100){
				deleteById("tb_recentpreview", queryLast("tb_recentpreview").getIndex());
			}
			database.beginTransaction();
			try
			{
				// The positional VALUES must follow the column order in createTable. Any insert
				// error is printed and the entry is not saved.
				database.execSQL("INSERT INTO " + tabble + " VALUES(?," +
								" ?, ?, ?," +
								" ?,?)",
						new Object[]{recentInfo.getIndex(),
								recentInfo.getTitle(), recentInfo.getIcon(),recentInfo.getSubtitle(),recentInfo.getSummary(),recentInfo.getColor()});
				database.setTransactionSuccessful();
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				database.endTransaction();
			}
		}

	}

	/**
	 * 更新记录时间
	 *
	 * @param tableName
	 * @param searchHotwordInfo
	 */
	public void updateDate(String tableName, CardInfo searchHotwordInfo)
	{
		if (tableName == null || searchHotwordInfo == null) return;
		ContentValues values = new ContentValues();
		// The subtitle carries the date value, matching the insert mapping.
		values.put("date", searchHotwordInfo.getSubtitle());
		database.update(tableName, values, "masteruser_id=?", new String[]{"" + searchHotwordInfo.getIndex()});
	}


	public boolean hasRecord(String masteruser_id)
	{
		// True when at least one row has this id; the primary key makes that at most one.
		Cursor cursor = database.rawQuery("select * from tb_recentpreview where masteruser_id=?", new String[] {masteruser_id});
		boolean hasindb = cursor.moveToNext();
		cursor.close();
		return hasindb;
	}

	public List<CardInfo> queryAll()
	{
		// Reads every row, newest date first, with dates ordered as text.
		Cursor cursor = database.rawQuery("select * from tb_recentpreview order by date desc", null);
		List<CardInfo> list = new ArrayList<CardInfo>();
		while (cursor.moveToNext())
		{
			CardInfo recentBean = new CardInfo();
			int masteruser_id = cursor.getInt(cursor.getColumnIndex("masteruser_id"));
			String masterusername = cursor.getString(cursor.getColumnIndex("masterusername"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			String avatarURl = cursor.getString(cursor.getColumnIndex("avatarURl"));
			String predictId = cursor.getString(cursor.getColumnIndex("predictId"));
			recentBean.setSubtitle(date);
			recentBean.setIndex(masteruser_id);
			recentBean.setTitle(masterusername);
			recentBean.setIcon(type);
			recentBean.setSummary(avatarURl);
			recentBean.setColor(predictId);
			list.add(recentBean);
		}
		cursor.close();
		return list;
	}

	public List<CardInfo> queryPage(int position)
	{
		// position is a row offset, not a page number. Example: position 40 returns rows 41 to 60
		// in date-descending order.
		Cursor cursor = database.rawQuery("select * from tb_recentpreview order by date desc limit " + position + "," + 20, null);
		List<CardInfo> list = new ArrayList<CardInfo>();
		while (cursor.moveToNext())
		{
			CardInfo recentBean = new CardInfo();
			int masteruser_id = cursor.getInt(cursor.getColumnIndex("masteruser_id"));
			String masterusername = cursor.getString(cursor.getColumnIndex("masterusername"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			String avatarURl = cursor.getString(cursor.getColumnIndex("avatarURl"));
			String predictId = cursor.getString(cursor.getColumnIndex("predictId"));
			recentBean.setSubtitle(date);
			recentBean.setIndex(masteruser_id);
			recentBean.setTitle(masterusername);
			recentBean.setIcon(type);
			recentBean.setSummary(avatarURl);
			recentBean.setColor(predictId);
			list.add(recentBean);
		}
		cursor.close();
		return list;
	}

	public CardInfo queryLast(String tableName){
		Cursor cursor = database.rawQuery("select * from tb_recentpreview order by date desc", null);
		// saveRecentPreview calls this only once the table holds 100 or more rows, so a row exists
		// to read here.
		cursor.moveToLast();
		CardInfo recentBean = new CardInfo();
		int masteruser_id = cursor.getInt(cursor.getColumnIndex("masteruser_id"));
		String masterusername = cursor.getString(cursor.getColumnIndex("masterusername"));
		String type = cursor.getString(cursor.getColumnIndex("type"));
		String date = cursor.getString(cursor.getColumnIndex("date"));
		String avatarURl = cursor.getString(cursor.getColumnIndex("avatarURl"));
		String predictId = cursor.getString(cursor.getColumnIndex("predictId"));
		recentBean.setSubtitle(date);
		recentBean.setIndex(masteruser_id);
		recentBean.setTitle(masterusername);
		recentBean.setIcon(type);
		recentBean.setSummary(avatarURl);
		recentBean.setColor(predictId);
		cursor.close();
		return recentBean;
	}
	public void deleteById(String tableName, int id)
	{
		if (tableName == null) return;
		// Removes the row whose masteruser_id equals id; an id with no row deletes nothing.
		database.delete(tableName, "masteruser_id=?", new String[]{"" + id});
	}
	public void close()
	{
		// Closes the shared handle; after this, the manager's other methods can no longer query
		// through it.
		database.close();
	}

}
