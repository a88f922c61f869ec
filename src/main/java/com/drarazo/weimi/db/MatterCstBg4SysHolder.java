/*
 * Keeps system-supplied custom backgrounds in sys_cst_bg_tb, keyed by FID. Queries and the
 * downloaded-flag update go through the content resolver at MatterCstBg4SysProvider.CONTENT_URI.
 * saveOrUpdate(JSONArray) instead opens MatterCstBgDB directly and upserts every parsed entry in
 * one transaction. queryAll and query share cursorActionTmptInfo as their row mapping.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.MatterSysCstBg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatterCstBg4SysHolder {
	/**
	 * FID has no unique constraint; the update-then-insert in saveOrUpdate is what keeps FIDs
	 * distinct.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" (" + Table._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.FID + " varchar(50) , ");
		createSQL.append(Table.TIME + " varchar(30) , ");
		createSQL.append(Table.DES + " varchar(50),");
		createSQL.append(Table.SORT_KEY + " varchar(5),");
		createSQL.append(Table.IS_DWLOADED + " varchar(1),");
		createSQL.append(Table.STATE + " varchar(1)");
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}

	/**
	 * Returns every row ordered by SORT_KEY ascending. A null or empty cursor gives an empty list,
	 * never null.
	 */
	public static List<MatterSysCstBg> queryAll() {
		List<MatterSysCstBg> infos = new ArrayList<>();
		ContentResolver contentResolver = WeiMiApplication.getApplication()
				.getContentResolver();
		Cursor cursor = contentResolver.query(MatterCstBg4SysProvider.CONTENT_URI, 
				Table.CLOUMNS, null, null, Table.SORT_KEY + " ASC ");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					MatterSysCstBg matSysCst = cursorActionTmptInfo(cursor);
					infos.add(matSysCst);
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return infos;
	}
	
	/**
	 * Returns the first row whose FID matches, or null when none does. The expression fid+"" binds
	 * a null fid as the text "null".
	 */
	public static MatterSysCstBg query(String fid){
		MatterSysCstBg matSysCst = null;
		ContentResolver contentResolver = WeiMiApplication.getApplication()
				.getContentResolver();
		Cursor cursor = contentResolver.query(MatterCstBg4SysProvider.CONTENT_URI, 
				Table.CLOUMNS, Table.FID +"=? ", new String[]{fid+""}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
					matSysCst = cursorActionTmptInfo(cursor);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return matSysCst;
	}
	
	/**
	 * Sorts all rows by TIME descending and reads the first row's TIME as a long. An empty table
	 * returns 0.
	 */
	public static long getMaxtime(){
		long rst = 0;
		ContentResolver contentResolver = WeiMiApplication.getApplication()
				.getContentResolver();
		Cursor cursor = contentResolver.query(MatterCstBg4SysProvider.CONTENT_URI, 
				Table.CLOUMNS, null, new String[]{}, Table.TIME + " DESC ");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				rst = cursor.getLong(cursor.getColumnIndex(Table.TIME));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return rst;
	}

	/**
	 * Looks columns up by name, so the projection must contain every column of Table.CLOUMNS.
	 * STATE and IS_DWLOADED are stored as text but read back as ints.
	 */
	public static MatterSysCstBg cursorActionTmptInfo(Cursor cursor) {
		MatterSysCstBg info = new MatterSysCstBg();
		info.setFid(cursor.getString(cursor
				.getColumnIndex(MatterCstBg4SysHolder.Table.FID)));
		info.setDes(cursor.getString(cursor
				.getColumnIndex(MatterCstBg4SysHolder.Table.DES)));
		info.setTime(cursor.getLong(cursor
				.getColumnIndex(MatterCstBg4SysHolder.Table.TIME)));
		info.setState(cursor.getInt(cursor
				.getColumnIndex(MatterCstBg4SysHolder.Table.STATE)));
		info.setSort_key(cursor.getString(cursor
				.getColumnIndex(MatterCstBg4SysHolder.Table.SORT_KEY)));
		info.setDownload(cursor.getInt(cursor
				.getColumnIndex(MatterCstBg4SysHolder.Table.IS_DWLOADED)));
		return info;
	}
	
	/**
	 * Sets IS_DWLOADED to 1 on each row with this FID. If no row matches, nothing changes.
	 */
	public static void updateDownloaded(String fid){
		ContentResolver contentResolver = WeiMiApplication.getApplication()
				.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.IS_DWLOADED, 1);
		contentResolver.update(MatterCstBg4SysProvider.CONTENT_URI, values, Table.FID + "=?  ", new String[]{fid});
	}
	
	private static ContentValues getContentValues(MatterSysCstBg bg){
		ContentValues values = new ContentValues();
		values.put(MatterCstBg4SysHolder.Table.FID, bg.getFid());
		values.put(MatterCstBg4SysHolder.Table.DES, bg.getDes());
		values.put(MatterCstBg4SysHolder.Table.TIME, bg.getTime());
		values.put(MatterCstBg4SysHolder.Table.STATE, bg.getState());
		values.put(MatterCstBg4SysHolder.Table.SORT_KEY, bg.getSort_key());
		values.put(MatterCstBg4SysHolder.Table.IS_DWLOADED, bg.getDownload());
		return values;
	}

	/**
	 * Runs on the caller's open database and inside its transaction. It updates the rows with this
	 * FID and inserts only when none matched.
	 */
	private static void saveOrUpdate(SQLiteDatabase db, MatterSysCstBg bg) {
		ContentValues values = getContentValues(bg);
		int row = db.update(Table.TABLE_NAME, values, Table.FID + "=? ", new String[]{values.getAsString(Table.FID)});
		if (row <= 0) {
			db.insert(Table.TABLE_NAME, null, values);
		}
	}
	
	/**
	 * Parses each entry with MatterSysCstBg.creator and saves it whatever its state, but returns
	 * only the entries whose state is 1, in array order. An exception on any entry leaves the
	 * transaction unmarked, so endTransaction rolls the whole batch back. The database is closed
	 * either way.
	 */
	public static List<MatterSysCstBg> saveOrUpdate(JSONArray jsonArray) {
		List<MatterSysCstBg> rst = new ArrayList<>();
		MatterCstBgDB dbHolder = new MatterCstBgDB(
				WeiMiApplication.getApplication());
		SQLiteDatabase db = dbHolder.getWritableDatabase();
		db.beginTransaction();
		try {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				MatterSysCstBg bg = MatterSysCstBg.creator(object);
				
				if(bg.getState() == 1){
					rst.add(bg);
				}
				
				saveOrUpdate(db, bg);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
		return rst;
	}
	
	public interface Table {
		public static final String TABLE_NAME = "sys_cst_bg_tb";
		public static final String _ID = BaseColumns._ID;
		public static final String FID = "_tmpt_id";
		public static final String DES = "_info_desc";
		public static final String TIME = "_time";
		public static final String STATE = "_v_state";
		public static final String IS_DWLOADED  = "_is_download";
		public static final String SORT_KEY  = "_sort_key";
		/**
		 * This is the projection for every query here; it leaves out _ID, which no reader uses.
		 */
		public static final String CLOUMNS[] = new String[] { FID, DES, 
			TIME, STATE, IS_DWLOADED, SORT_KEY};

	}
}
