/*
 * Records search keys per type and user and lists them newest first. saveOrUpdate stamps the
 * current time on an entry, refreshing the existing row for the same trimmed key, type and user or
 * inserting a new one. queryAll reads one type's rows back through SearchInfoProvider ordered by
 * that stamp. Every instance method is synchronized on the single shared instance, so these calls
 * run one at a time.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoHolder {

	public interface Table {
		String TABLE_NAME = "search_info_tab";
		String KEY = "i_key";
		String TYPE = "i_type";
		String TIME = "i_time";
		String CUID = "i_cuid"; 

		/**
		 * TIME is left out because only KEY and TYPE are read back; SQLite can still sort by a
		 * column that is not in the projection.
		 */
		public static final String[] COLUMNS = { KEY, TYPE, CUID };
	}

	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" (");
		createSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.KEY).append(" varchar(20) , ");
		createSQL.append(Table.TYPE).append(" varchar(1),");
		createSQL.append(Table.TIME).append(" varchar(15),");
		createSQL.append(Table.CUID).append(" varchar(20)");
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}
	
	private static SearchInfoHolder instance;
	
	private SearchInfoHolder() {
	}

	public static synchronized SearchInfoHolder getInstance() {
		if (null == instance)
			instance = new SearchInfoHolder();
		return instance;
	}
	
	public synchronized void saveOrUpdate(SearchInfo searchInfo,String cuid) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		// Example: a key of " abc " is stored and matched as "abc", so searches that differ only
		// in surrounding spaces refresh one row's time instead of adding rows.
		values.put(Table.KEY, (searchInfo.getKey()+"").trim());
		values.put(Table.TYPE, searchInfo.getType().type);
		// Milliseconds go into a TEXT-affinity column, so the DESC sort in queryAll compares
		// strings, which matches numeric order while every stamp has the same digit count.
		values.put(Table.TIME, System.currentTimeMillis());
		values.put(Table.CUID, cuid);
		int row = contentResolver.update(SearchInfoProvider.CONTENT_URI, values, Table.KEY
				+ "=?  AND "+Table.TYPE + "=?  AND " + Table.CUID + "=? ", new String[] { (searchInfo.getKey()+"").trim(),searchInfo.getType().type+"",cuid+"" });
		if (row <= 0)
			contentResolver.insert(SearchInfoProvider.CONTENT_URI, values);
	}
	
	public synchronized SearchInfo cursorSearchInfo(Cursor cursor) {
		SearchInfo searchInfo = new SearchInfo();
		searchInfo.setKey(cursor.getString(cursor.getColumnIndex(Table.KEY)));
		searchInfo.setType(SearchInfo.Type.valueBy(cursor.getInt(cursor.getColumnIndex(Table.TYPE))));
		return searchInfo;
	}
		
	/**
	 * Rows for one type and user come back newest first; the list is empty when none match or no
	 * cursor is returned.
	 */
	public synchronized List<SearchInfo> queryAll(SearchInfo.Type type,String cuid) {
		List<SearchInfo> rst = new ArrayList<SearchInfo>();
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(SearchInfoProvider.CONTENT_URI, Table.COLUMNS, Table.TYPE+"=? AND " + Table.CUID + "=? ",
				new String[] {type.type+"", cuid+"" }, Table.TIME+" DESC ");
		if (null != cursor && cursor.moveToFirst()) {
			do {
				rst.add(cursorSearchInfo(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return rst;
	}

}
