/*
 * Stores month/day/user rows in their own table and reads back the days recorded for one month and
 * user. saveOrUpdate writes straight to a ScheduleCountDB database inside one transaction.
 * deleteAll, delete and queryDays go through ScheduleCountProvider's content URI instead.
 * cuserEventInfo turns a cursor row into a ScheduleCount carrying only the day. creater issues
 * CREATE TABLE IF NOT EXISTS, so running it on a database that already has the table changes
 * nothing.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;

import java.util.ArrayList;
import java.util.List;

public class ScheduleCountHolder {
	public interface Table {
		String TABLE_NAME = "sptas_shedule_count_tb";
		String _ID = "_id";
		String MONTH = "_month";
		String DAY = "_day";
		String CUID = "_cuid";

		/**
		 * Projection for queryDays; cuserEventInfo reads only DAY from it, so DAY must stay in
		 * this array.
		 */
		public static final String[] COLUMNS = { _ID, MONTH, DAY, CUID };
	}
	
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(ScheduleCountHolder.Table.TABLE_NAME);
		createSQL.append(" ( ");
		createSQL.append(ScheduleCountHolder.Table._ID).append(" INTEGER ").append(" PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(ScheduleCountHolder.Table.MONTH).append(" varchar(20) , ");
		createSQL.append(ScheduleCountHolder.Table.DAY).append(" varchar(20) , ");
		createSQL.append(ScheduleCountHolder.Table.CUID).append(" varchar(20) ").append(" )");
		db.execSQL(createSQL.toString());
	}
	
	private static ScheduleCountHolder instance = null;

	private ScheduleCountHolder() {

	}

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static ScheduleCountHolder getInstance() {
		if (null == instance)
			instance = new ScheduleCountHolder();
		return instance;
	}
	
	/**
	 * Builds the row for one entry: the caller's month and CUID are stamped onto every entry, and
	 * only the day comes from the ScheduleCount.
	 */
	private ContentValues getMatterInfoValues(ScheduleCount matterInfo, String month, String CUID) {
		ContentValues values = new ContentValues();
		values.put(ScheduleCountHolder.Table.MONTH, month);
		values.put(ScheduleCountHolder.Table.DAY, matterInfo.getDay());
		values.put(ScheduleCountHolder.Table.CUID, CUID);
		return values;
	}

	// check if the matter exist, update it, or insert a new matter
	public void saveOrUpdate(List<ScheduleCount> scheduleCounts, String month, String CUID) {
		// Opens its own helper on the application context rather than going through the provider,
		// so these writes bypass ScheduleCountProvider; the finally block closes this database.
		ScheduleCountDB dbHolder = new ScheduleCountDB(WeiMiApplication.getApplication());
		SQLiteDatabase db = dbHolder.getWritableDatabase();
		try {
			// One transaction covers the whole list: if any update or insert throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back every row written
			// in this call.
			db.beginTransaction();
			for (ScheduleCount matterInfo : scheduleCounts) {
				ContentValues values = getMatterInfoValues(matterInfo, month, CUID);
				// Example: days [5, 12] with month M and CUID C each first try to update rows
				// matching (M, d, C), and a row is inserted only when zero rows matched, so
				// repeating the call leaves one row per day instead of duplicates.
				int row = db.update(ScheduleCountHolder.Table.TABLE_NAME, values, ScheduleCountHolder.Table.MONTH + " =? "
						+ " AND " + ScheduleCountHolder.Table.DAY + " =? " + " AND " + ScheduleCountHolder.Table.CUID + " =? ",
						new String[] { month, matterInfo.getDay() + "", CUID });
				if (row <= 0)
					db.insert(ScheduleCountHolder.Table.TABLE_NAME, null, values);
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Removes every day recorded for the given month and user.
	 */
	public void deleteAll(String month,String cuid) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(ScheduleCountProvider.CONTENT_URI, ScheduleCountHolder.Table.MONTH + " =? "
				+ " AND " + ScheduleCountHolder.Table.CUID + " =? ", new String[] { month,cuid });
	}
	
	public void delete(String month,String day, String cuid) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(ScheduleCountProvider.CONTENT_URI, ScheduleCountHolder.Table.MONTH + " =? "
				+ " AND " + ScheduleCountHolder.Table.DAY + " =? " + " AND " + ScheduleCountHolder.Table.CUID + " =? ", new String[] { month,day,cuid });
	}

	/**
	 * Selection arguments are in CUID, then month order, to match the placeholders. Days come back
	 * in the order the provider returns them, and the list is empty when nothing matches or no
	 * cursor is returned.
	 */
	public List<String> queryDays(String month,String cuid) {
		List<String> matterInfos = new ArrayList<String>();
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(ScheduleCountProvider.CONTENT_URI,ScheduleCountHolder.Table.COLUMNS
				, ScheduleCountHolder.Table.CUID + " =? and " +ScheduleCountHolder.Table.MONTH + " =? "
				, new String[] { cuid+"",month+"" }, null);
		if (null != cursor && cursor.moveToFirst()) {
			do {
				ScheduleCount matterInfo = cuserEventInfo(cursor);
				matterInfos.add(matterInfo.getDay());
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return matterInfos;
	}

	/**
	 * Expects the cursor to be on a row with DAY in its projection; other columns are ignored.
	 */
	public ScheduleCount cuserEventInfo(Cursor cursor) {
		ScheduleCount matterInfoCache = new ScheduleCount();
		matterInfoCache.setDay(cursor.getString(cursor.getColumnIndex(ScheduleCountHolder.Table.DAY)));
		
		return matterInfoCache;
	}
}
