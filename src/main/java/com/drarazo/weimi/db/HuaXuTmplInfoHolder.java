/*
 * Stores template records for each account in huaxu_tmpl_tb. JSON from the server is turned into
 * ContentValues, then upserted on the pair (_tmpt_id, _cuid), either through HuaXuTmplInfoProvider
 * or, in saveOrUpdate1, directly on an ActionTmplInfoDBHelper database inside a transaction. Reads
 * map cursor rows back to HuaXuTmplInfo, and updateDownloaded sets the download flag on one stored
 * row.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.act.HuaXuTmplInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaXuTmplInfoHolder {

	public static interface Table {
		public static final String TABLE_NAME = "huaxu_tmpl_tb";
		public static final String TMPT_ID = "_tmpt_id";
		public static final String TMPT_NAME = "_tmpt_name";
		public static final String DES = "_info_desc";
		public static final String THUMB = "_thumbnails";
		public static final String ZIP = "_zip";
		public static final String HTML = "_html";
		public static final String PRICES = "_price";
		public static final String TIME = "_time";
		public static final String IS_PRICED = "_is_priced";
		public static final String IS_DOWNLOAD = "_download";
		public static final String CUID = "_cuid";
		/**
		 * The projection used by query and getMaxtime; cursorHuaXuTmptInfo needs every column it
		 * reads to be in it, since getColumnIndex gives -1 for an absent column.
		 */
		public static final String[] CLOUMNS = {TMPT_ID,THUMB,ZIP,HTML,TMPT_NAME,
				DES,PRICES,IS_PRICED,IS_DOWNLOAD,TIME,CUID};
	}

	/**
	 * Every column is declared varchar; the two flags hold the 1 or 0 that a Boolean put stores,
	 * which the == 1 test in cursorHuaXuTmptInfo relies on.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.TMPT_ID + " varchar(50) , ");
		createSQL.append(Table.TMPT_NAME + " varchar(50) , ");
		createSQL.append(Table.THUMB + " varchar(100) , ");
		createSQL.append(Table.ZIP + " varchar(100) , ");
		createSQL.append(Table.HTML + " varchar(100) , ");
		createSQL.append(Table.TIME + " varchar(30) , ");
		createSQL.append(Table.DES + " varchar(200),");
		createSQL.append(Table.PRICES + " varchar(20),");
		createSQL.append(Table.IS_DOWNLOAD + " varchar(10),"); //1:下载
		createSQL.append(Table.CUID + " varchar(30),");
		createSQL.append(Table.IS_PRICED + " varchar(10)");//1:已付费
		createSQL.append(
		  " )");
		db.execSQL(createSQL.toString());
	}
	
	
	/**
	 * Returns an empty HuaXuTmplInfo, never null, when nothing matches the account and template
	 * id; otherwise the first row is mapped.
	 */
	public  static HuaXuTmplInfo query(String cuid,String matterTmplId){
		HuaXuTmplInfo items=new HuaXuTmplInfo();
		ContentResolver contentResolver=WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor=contentResolver.query(HuaXuTmplInfoProvider.CONTENT_URI, Table.CLOUMNS,
				Table.CUID+"=? and "+Table.TMPT_ID+"=? ",new String[]{cuid,matterTmplId+""}, null);
		if(cursor!=null&&cursor.moveToFirst()){
		  	items=cursorHuaXuTmptInfo(cursor);
		}
		if(cursor!=null)
			cursor.close();
		return items;
	}
	
	
	/**
	 * Sorting the account's rows by _time descending makes the first row the latest; 0 is returned
	 * when the account has no rows.
	 */
	public static long getMaxtime(String cuid) {
		long rst =0l;
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(
				HuaXuTmplInfoProvider.CONTENT_URI, Table.CLOUMNS, Table.CUID + "=? ",new String[] {cuid},
						Table.TIME + " DESC ");
		if (cursor != null && cursor.moveToFirst()) {
			rst = cursor.getLong(cursor.getColumnIndex(Table.TIME));
		}
		if (cursor != null)	cursor.close();
		return rst;
	}
	
	/**
	 * The cursor must already sit on a row; _is_priced and _cuid are not read into the object.
	 */
	public static HuaXuTmplInfo cursorHuaXuTmptInfo(Cursor cursor){
		HuaXuTmplInfo items=new HuaXuTmplInfo();
		items.setId(cursor.getString(cursor
				.getColumnIndex(Table.TMPT_ID)));
		items.setName(cursor.getString(cursor
				.getColumnIndex(Table.TMPT_NAME)));
		items.setDesc(cursor.getString(cursor
				.getColumnIndex(Table.DES)));
		items.setThumbnails(cursor.getString(cursor
				.getColumnIndex(Table.THUMB)));
		items.setHtml_url(cursor.getString(cursor
				.getColumnIndex(Table.HTML)));
		items.setZip_url(cursor.getString(cursor
				.getColumnIndex(Table.ZIP)));
		items.setPrice(cursor.getDouble(cursor
				.getColumnIndex(Table.PRICES)));
		items.setTime(cursor.getLong(cursor
				.getColumnIndex(Table.TIME)));
		// Only a stored 1 reads as downloaded; any other value gives false.
		items.setDownload(cursor.getInt(cursor
				.getColumnIndex(Table.IS_DOWNLOAD))==1?true:false);
		return items;
	}
	
	/**
	 * Keys are read in order, and a missing one stops the filling without rethrowing. If "price"
	 * is missing, id through html_url are set, but price, time and both flags are absent. Without
	 * "id" this returns null and the callers save nothing.
	 */
	private static ContentValues getContentValues(JSONObject json){
		ContentValues values = new ContentValues();
		try {
			values.put(Table.TMPT_ID, json.getString("id"));
			values.put(Table.TMPT_NAME, json.getString("name"));
			values.put(Table.DES, json.getString("desc"));
			values.put(Table.THUMB, json.getString("thumbnails"));
			values.put(Table.ZIP, json.getString("zip_url"));
			values.put(Table.HTML, json.getString("html_url"));
			values.put(Table.PRICES, json.getDouble("price"));
			values.put(Table.TIME, json.getLong("time"));
			// Both flags are reset on every save, so re-saving a template already marked
			// downloaded clears its flag.
			values.put(Table.IS_PRICED,false);
			values.put(Table.IS_DOWNLOAD, false);
		} catch (JSONException e) {
			return values.containsKey(Table.TMPT_ID) ? values : null;
		}
		return values;
	}
	
	/**
	 * Only updates an existing row for this template and account; when none matches, nothing is
	 * inserted.
	 */
	public static void updateDownloaded(String tmpid,String cuid){
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values=new ContentValues();
		values.put(Table.IS_DOWNLOAD, true);
		contentResolver.update(HuaXuTmplInfoProvider.CONTENT_URI, values, 
				Table.TMPT_ID+"=? and "+Table.CUID + "=? ",new String[]{tmpid,cuid});
	}
	
	
	public static void saveOrUpdate(final JSONObject json, final String cuid){
		ContentValues values = getContentValues(json);
		if (values == null) return;
		// The account id is added before the update so it is written on both the update and the
		// insert path.
		values.put(Table.CUID,cuid);
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		int row=contentResolver.update(HuaXuTmplInfoProvider.CONTENT_URI, values, 
				Table.TMPT_ID+"=? and "+Table.CUID + "=? ",new String[]{values.getAsString(Table.TMPT_ID),cuid});
		if (row <= 0) {
			contentResolver.insert(HuaXuTmplInfoProvider.CONTENT_URI, values);
		}
	}
	
	public static void saveOrUpdate1(final JSONObject json, final String cuid){
		ActionTmplInfoDBHelper dbHolder = new ActionTmplInfoDBHelper(WeiMiApplication.getApplication());
		final SQLiteDatabase db = dbHolder.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = getContentValues(json);
			// Returning here still runs the finally block, which ends the transaction without
			// success and closes the database.
			if (values == null) return;
			values.put(Table.CUID,cuid);
			int row=db.update(HuaXuTmplInfoHolder.Table.TABLE_NAME,values,
					Table.TMPT_ID+"=? and "+Table.CUID + "=? ",new String[]{values.getAsString(Table.TMPT_ID),cuid});
			if(row<=0){
				db.insert(HuaXuTmplInfoHolder.Table.TABLE_NAME, null,values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	
	/**
	 * Each constant carries a fixed index: NULL is -1, FIRST is 1 and LAST is 2.
	 */
	public enum HuaXuTmplDefaultType{
		
		NULL(-1),FIRST(1),LAST(2);
		
		public int index=-1;
		
		HuaXuTmplDefaultType(int index){
			this.index=index;
		}
		
	}
}
