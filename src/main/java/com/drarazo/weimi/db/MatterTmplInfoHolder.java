/*
 * Caches templates per user in a SQLite table. saveOrUpdate takes a JSON array, upserts each
 * object keyed on template id plus user id inside one transaction and returns the parsed
 * templates; query, queryAll and getMaxtime read rows back through MatterTmplInfoProvider and map
 * them with cursorMatterTmptInfo, and updateDownloaded sets the download flag. Writes open the
 * database directly while reads go through the content resolver, both over the same database file.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.tmpl.MatterTmplInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatterTmplInfoHolder {
	
	/**
	 * CLOUMNS covers every column except the autoincrement _id and is the projection used by all
	 * three readers.
	 */
	public interface Table {
		public static final String	TABLE_NAME	= "matter_tmpl_tb";

		public static final String TMPT_ID = "_tmpt_id";
		public static final String TMPT_NAME = "_tmpt_name";
		public static final String DES = "_info_desc";
		public static final String THUMB = "_thumbnails";
		public static final String ZIP = "_zip";
		public static final String HTML = "_html";
		public static final String IS_PRICED = "_is_priced";
		public static final String PRICES = "_price";
		public static final String TIME = "_time";
		public static final String IS_DOWNLOAD = "_download";
		public static final String CUID = "_cuid";
		
		public static final String[] CLOUMNS = new String[]{
			TMPT_ID,THUMB,ZIP,HTML,TMPT_NAME,
			DES,PRICES,IS_PRICED,IS_DOWNLOAD,TIME,CUID
		};
		
	}

	/**
	 * Rows are matched on TMPT_ID and CUID, not _id. The flag columns are varchar but receive
	 * Boolean values, which Android binds as 1 or 0.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.TMPT_ID+" varchar(50) , ");
		createSQL.append(Table.TMPT_NAME+" varchar(50) , ");
		createSQL.append(Table.THUMB+" varchar(100) , ");
		createSQL.append(Table.ZIP+" varchar(100) , ");
		createSQL.append(Table.HTML+" varchar(100) , ");
		createSQL.append(Table.TIME+" varchar(30) , ");
		createSQL.append(Table.DES+" varchar(200),");
		createSQL.append(Table.PRICES+" varchar(20),");
		createSQL.append(Table.IS_DOWNLOAD+" varchar(10),");
		createSQL.append(Table.CUID+" varchar(30),");
	    createSQL.append(Table.IS_PRICED+" varchar(10)");
	    createSQL.append(" )"); 
		db.execSQL(createSQL.toString());
	}
	
	/**
	 * Returns the first matching row, or a MatterTmplInfo built with true when no row matches or
	 * the resolver returns null, so callers never receive null; the cursor is closed either way.
	 */
	public static MatterTmplInfo query(String cuid,String matterTmplId){
		MatterTmplInfo info = new MatterTmplInfo(true);
		ContentResolver resolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = resolver.query(MatterTmplInfoProvider.CONTENT_URI, Table.CLOUMNS, Table.CUID+"=? and "+Table.TMPT_ID+"=? ", new String[] {cuid,matterTmplId+""}, null);
		if(null != cursor && cursor.moveToFirst()){
			info = cursorMatterTmptInfo(cursor);
		}
		if(null != cursor){
			cursor.close();
		}
		return info;
	}
	
	/**
	 * FIRST puts a MatterTmplInfo(true) ahead of the stored rows, LAST appends it after them, NULL
	 * adds none. Example: two stored templates with LAST give [t1, t2, extra]. Row order is what
	 * the provider returns, since no sort order is passed.
	 */
	public static List<MatterTmplInfo> queryAll(MatterTmplDefaultType tmplDefaultType,String cuid){
		ArrayList<MatterTmplInfo> infos = new ArrayList<MatterTmplInfo>();
		if(MatterTmplDefaultType.FIRST.index == tmplDefaultType.index){
			infos.add(new MatterTmplInfo(true));
		}
		ContentResolver resolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = resolver.query(MatterTmplInfoProvider.CONTENT_URI, Table.CLOUMNS, Table.CUID+"=? ", new String[] {cuid}, null);
		if(null != cursor && cursor.moveToFirst()){
			do {
				infos.add(cursorMatterTmptInfo(cursor));
			} while (cursor.moveToNext());
		}
		if(MatterTmplDefaultType.LAST.index == tmplDefaultType.index){
			infos.add(new MatterTmplInfo(true));
		}
		
		if(null != cursor){
			cursor.close();
		}
		return infos;
	}
	
	/**
	 * Reads TIME from the first row when sorted by TIME descending; a user with no rows gives 0.
	 */
	public static long getMaxtime(String cuid){
		long rst = 0L;
		ContentResolver resolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = resolver.query(MatterTmplInfoProvider.CONTENT_URI, Table.CLOUMNS, Table.CUID+"=? ", new String[] {cuid}, Table.TIME+" DESC ");
		if(null != cursor && cursor.moveToFirst()){
			rst =  cursor.getLong(cursor.getColumnIndex(Table.TIME));
		}
		if(null != cursor){
			cursor.close();
		}
		return rst;
	}
	
	/**
	 * IS_PRICED and CUID are not read back. Download becomes true only when the stored value reads
	 * as 1, which is how true is bound on write.
	 */
	public static MatterTmplInfo cursorMatterTmptInfo(Cursor cursor){
		MatterTmplInfo info = new MatterTmplInfo();
		info.setId(cursor.getString(cursor.getColumnIndex(Table.TMPT_ID)));
		info.setName(cursor.getString(cursor.getColumnIndex(Table.TMPT_NAME)));
		info.setDesc(cursor.getString(cursor.getColumnIndex(Table.DES)));
		info.setThumbnails(cursor.getString(cursor.getColumnIndex(Table.THUMB)));
		info.setHtml_url(cursor.getString(cursor.getColumnIndex(Table.HTML)));
		info.setZip_url(cursor.getString(cursor.getColumnIndex(Table.ZIP)));
		info.setPrice(cursor.getDouble(cursor.getColumnIndex(Table.PRICES)));
		info.setTime(cursor.getLong(cursor.getColumnIndex(Table.TIME)));
		info.setDownload(cursor.getInt(cursor.getColumnIndex(Table.IS_DOWNLOAD))==1);
		return info;
	}

	/**
	 * A missing or mistyped key stops the filling at that key, and the fields put before it are
	 * still returned; without "id" null is returned and the template is skipped. Every new row
	 * starts as priced and not downloaded.
	 */
	private static ContentValues getContentValues(JSONObject json) {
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
			values.put(Table.IS_PRICED, true);
			values.put(Table.IS_DOWNLOAD, false);
		} catch (JSONException e) {
			return values.containsKey(Table.TMPT_ID) ? values : null;
		}
		return values;
	}
	
	/**
	 * Only the row matching both ids changes; when none matches nothing is inserted.
	 */
	public static void updateDownloaded(String tmpid,String cuid){
		ContentResolver resolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.IS_DOWNLOAD, true);
		resolver.update(MatterTmplInfoProvider.CONTENT_URI, values, Table.TMPT_ID+"=? and "+Table.CUID+"=? ", new String[] {tmpid,cuid});
	}
	
	/**
	 * setTransactionSuccessful is reached only after the loop, so an exception thrown partway
	 * through the array rolls back the whole batch and propagates. The finally block ends the
	 * transaction and closes the database on either path.
	 */
	public static List<MatterTmplInfo> saveOrUpdate(JSONArray jsonArray ,String cuid){
		List<MatterTmplInfo> rst = new ArrayList<MatterTmplInfo>();
		MatterTmplInfoDB dbHolder = new MatterTmplInfoDB(WeiMiApplication.getApplication());
		SQLiteDatabase db = dbHolder.getWritableDatabase();
		db.beginTransaction();
		try {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				ContentValues values = getContentValues(json);
				if (values == null) continue;
				// Adding CUID after parsing lets the same values serve as both update content and
				// insert row, with the caller's cuid as owner.
				values.put(Table.CUID, cuid);
				int row = db.update(Table.TABLE_NAME, values, Table.TMPT_ID+"=? and "+Table.CUID+"=? ", new String[]{values.getAsString(Table.TMPT_ID),cuid});
				if(row<=0){
					db.insert(Table.TABLE_NAME, null, values);
				}
				// Entries come from the JSON rather than the stored row, one per object that
				// yielded values, in array order.
				rst.add(MatterTmplInfo.creator(json));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
		return rst;
	}
	
	/**
	 * Tells queryAll where to place the extra MatterTmplInfo(true) entry; queryAll compares by
	 * index.
	 */
	public enum MatterTmplDefaultType{
		NULL(-1),
		FIRST(1),
		LAST(2);
		
		public int index = -1;
		MatterTmplDefaultType(int index){
			this.index = index;
		}
	}
	
}
