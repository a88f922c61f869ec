/*
 * Stores JSON text per target id and user in copy_tb, going through CopyInfoProvider's content URI
 * rather than opening the database directly. creater builds the table for CopyInfoDB.
 * saveOrUpdate, delete and query each filter on the pair of target id and user id, so the same
 * target may hold one record per user.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.drarazo.weimi.boot.WeiMiApplication;

public class CopyInfoHolder {
	private static CopyInfoHolder instance= null;
	/**
	 * COLUMNS[0] is the auto-increment row id, and query reads with this projection.
	 */
	public interface Table {
		String TABLE_NAME = "copy_tb"; 
		String TARGET_ID = "i_id";
		String _JSON = "i_json";
		String CUID = "i_cuid";// '操作的用户ID',
		String[] COLUMNS = { BaseColumns._ID, TARGET_ID, _JSON, CUID };
	}
		/**
		 * IF NOT EXISTS lets this run safely on an existing database.
		 */
		public static void creater(SQLiteDatabase db) {
			StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
			createSQL.append(Table.TABLE_NAME);
			createSQL.append(" ( ");
			createSQL.append(Table.COLUMNS[0]).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			createSQL.append(Table.TARGET_ID).append(" varchar(30) , ");
			createSQL.append(Table._JSON).append(" varchar(30) , ");
			createSQL.append(Table.CUID).append(" varchar(30)");
			createSQL.append(" )");
			db.execSQL(createSQL.toString());
		}
		
		public static CopyInfoHolder getInstance() {
			if(instance==null){
				instance= new CopyInfoHolder();
			}
			return instance;
		}
		
		private CopyInfoHolder() {
			super();
		}
    
		/**
		 * Tries an update on the target id and user pair first; only when no row changed does it
		 * insert, so repeat saves overwrite instead of duplicating.
		 */
		public void saveOrUpdate(CopyInfo copyInfo,String cuid){
			Context context= WeiMiApplication.getApplication();
			ContentResolver contentResolver= context.getContentResolver(); 
			int rows = contentResolver.update(CopyInfoProvider.CONTENT_URI, getCopyInfoValues(copyInfo, cuid),Table.TARGET_ID + " =? AND "
					+Table.CUID+"=? ",new String[]{copyInfo.getId(),cuid+""});
			if(rows == 0){
				contentResolver.insert(CopyInfoProvider.CONTENT_URI, getCopyInfoValues(copyInfo, cuid));
			}
		}
		
		private ContentValues getCopyInfoValues(CopyInfo copyInfo, String cuid) {
			ContentValues values = new ContentValues();
			values.put(Table.TARGET_ID, copyInfo.getId());
			values.put(Table._JSON, copyInfo.getData());
			values.put(Table.CUID, cuid);
			return values;
		}
		
		/**
		 * Fills only id and data; the user column and row id are not copied into CopyInfo.
		 */
		private CopyInfo cuserEventInfo(Cursor cursor) {
			CopyInfo copyInfo = new CopyInfo();
			copyInfo.setId(cursor.getString(cursor.getColumnIndex(Table.TARGET_ID)));
			copyInfo.setData(cursor.getString(cursor.getColumnIndex(Table._JSON)));
			return copyInfo;
		}
		
		public void delete(String id, String cuid) {
			Context context= WeiMiApplication.getApplication();
			ContentResolver contentResolver= context.getContentResolver(); 
			contentResolver.delete(CopyInfoProvider.CONTENT_URI, Table.TARGET_ID + " =? AND "
					+Table.CUID+"=? ", new String[]{id+"",cuid+""});
		}
		
		/**
		 * Returns the first matching row as a CopyInfo, or null when nothing matches or the cursor
		 * is null; the cursor is closed either way.
		 */
		public CopyInfo query(String id, String cuid) {
			CopyInfo copyInfo = null;
			Context context= WeiMiApplication.getApplication();
			ContentResolver contentResolver= context.getContentResolver(); 
			Cursor cursor = contentResolver.query(CopyInfoProvider.CONTENT_URI, Table.COLUMNS, Table.TARGET_ID + " =? AND "+Table.CUID+"=? ", new String[]{id+"",cuid+""}, null);
			if (cursor != null && cursor.moveToFirst()) {
				copyInfo = cuserEventInfo(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
			return copyInfo;
		}
}
