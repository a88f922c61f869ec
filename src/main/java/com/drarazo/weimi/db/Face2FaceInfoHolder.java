/*
 * Stores face-to-face records in a local table and reads them back, going through the content
 * resolver at Face2FaceInfoProvider.CONTENT_URI for everything except table creation. Rows are
 * keyed by host id, the type's index and the user id cuid. Writes use update first and insert when
 * nothing matched. Reads rebuild Face2FaceInfo objects from a cursor row. isValid treats a record
 * as live while the current time is before its creation time plus its validity time.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.f2f.Face2FaceInfo;
import com.drarazo.weimi.f2f.Face2FaceType;

public class Face2FaceInfoHolder {

	/**
	 * Every column is declared varchar(30), which gives SQLite TEXT affinity. Numbers written
	 * through getFace2FaceInfoValues are therefore stored as text and parsed back by getLong and
	 * getDouble when read.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		sql.append(Table.TABLE_NAME);
		sql.append(" ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append(Table.HOST_ID + " varchar(30) , ");
		sql.append(Table.NUMBER + " varchar(30) , ");
		sql.append(Table.CRTTM + " varchar(30) , ");
		sql.append(Table.VALITETM + " varchar(30) , ");
		sql.append(Table.TYPE + " varchar(30) , ");
		sql.append(Table.BLAT + " varchar(30) , ");
		sql.append(Table.BLNG + " varchar(30) , ");
		sql.append(Table.SITE + " varchar(30) , ");
		sql.append(Table.CUID + " varchar(30)");
		sql.append(" )");
		db.execSQL(sql.toString());
	}
	
	/**
	 * Deletes every row matching the record's host id, type index and cuid. The type is stored as
	 * its index, so it is matched as that index turned into a string.
	 */
	public static void delete(final Face2FaceInfo acqActInfo,final String cuid){
		final ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(Face2FaceInfoProvider.CONTENT_URI, Table.HOST_ID+" =? and "+ Table.TYPE+" =? "+ " and " + Table.CUID + " =? ", new String[]{acqActInfo.getHostId()+"",acqActInfo.getType().index+"",cuid});
	}
	
	public static void delete(final String hostId,final Face2FaceType type,final String cuid){
		final ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(Face2FaceInfoProvider.CONTENT_URI, Table.HOST_ID+" =? and "+ Table.TYPE+" =? "+ " and " + Table.CUID + " =? ", new String[]{hostId+"",type.index+"",cuid});
	}
	
	
	/**
	 * Tries an update on the host id, type and cuid triple and inserts only when no row was
	 * changed. The first save of a triple inserts a row, and later saves overwrite that row's
	 * fields.
	 */
	public static void saveOrUpdate(Face2FaceInfo acqActInfo,final String cuid) {
		final ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values = getFace2FaceInfoValues(acqActInfo,cuid);
		int effectInt = contentResolver.update(Face2FaceInfoProvider.CONTENT_URI, values,  Table.HOST_ID+" =? and "+ Table.TYPE+" =? "+ " and " + Table.CUID + " =? ", new String[]{acqActInfo.getHostId()+"",acqActInfo.getType().index+"",cuid});
		if (effectInt <= 0) {
			contentResolver.insert(Face2FaceInfoProvider.CONTENT_URI,values);
		}
	}

	/**
	 * Maps the record's fields to columns, storing the type as its index and taking cuid from the
	 * argument rather than from the record.
	 */
	private static ContentValues getFace2FaceInfoValues(Face2FaceInfo acqActInfo,final String cuid) {
		ContentValues values = new ContentValues();
		values.put(Table.HOST_ID, acqActInfo.getHostId());
		values.put(Table.NUMBER, acqActInfo.getNumber());
		values.put(Table.CRTTM, acqActInfo.getT());
		values.put(Table.VALITETM, acqActInfo.getValidT());
		values.put(Table.TYPE, acqActInfo.getType().index);
		values.put(Table.BLAT, acqActInfo.getLat());
		values.put(Table.BLNG, acqActInfo.getLon());
		values.put(Table.CUID, cuid);
		return values;
	}

	/**
	 * Reads the cursor's current row, so the cursor must already be positioned and must include
	 * every column read here, as the Table.COLUMNS projection in query does. The type is rebuilt
	 * from its stored index through Face2FaceType.valueBy.
	 */
	public static Face2FaceInfo cuserEventInfo(Cursor cursor) {
		Face2FaceType type=Face2FaceType.valueBy(cursor.getInt(cursor
						.getColumnIndex(Table.TYPE)));
		Face2FaceInfo acqActInfo = new Face2FaceInfo(type);
		acqActInfo.setHostId(cursor.getString(cursor.getColumnIndex(Table.HOST_ID)));
		acqActInfo.setNumber(cursor.getString(cursor.getColumnIndex(Table.NUMBER)));
		acqActInfo.setT(cursor.getLong(cursor.getColumnIndex(Table.CRTTM)));
		acqActInfo.setValidT(cursor.getLong(cursor.getColumnIndex(Table.VALITETM)));
		acqActInfo.setType(type);
		acqActInfo.setLat(cursor.getDouble(cursor.getColumnIndex(Table.BLAT)));
		acqActInfo.setLon(cursor.getDouble(cursor.getColumnIndex(Table.BLNG)));
		return acqActInfo;
	}
	
	/**
	 * Returns the first row matching the triple, or null when there is none; the cursor is closed
	 * in both cases.
	 */
	public static Face2FaceInfo query(String hostId,final Face2FaceType type,final String cuid) {
		Face2FaceInfo acqActInfo=null;
		final ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor =contentResolver.query(Face2FaceInfoProvider.CONTENT_URI, 
						         Table.COLUMNS,
						         Table.HOST_ID + " =? "+"and "+ Table.TYPE+" =? "+ " and " + Table.CUID + " =? ", 
						         new String[] { hostId+"" ,type.index+"",cuid }, 
						         null);
		if (cursor != null && cursor.moveToFirst()) { 
			acqActInfo=cuserEventInfo(cursor);
		}
		if (cursor != null){
			cursor.close();
		}
		return acqActInfo;
	}
	
	
	/**
	 * Sorts matching rows by VALITETM descending and uses the top row, returning CRTTM plus
	 * VALITETM; for example, 1000 and 500 give 1500. It returns 0 when no row matches. The
	 * selection arguments follow this clause's own order: host, cuid, then type.
	 */
	public static long getValidTime(String hostId,final Face2FaceType type,final String cuid) {
		long validTime = 0;
		final ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(Face2FaceInfoProvider.CONTENT_URI,  
							  new String[] { Table.CRTTM, Table.VALITETM },
						      Table.HOST_ID + " =? " + "and " + Table.CUID + " =? "+" AND "+Table.TYPE+" =? "	,
						      new String[] { hostId+"", cuid,type.index+"" }, 
							  Table.VALITETM + " desc " );
		if (cursor != null && cursor.moveToFirst()) {
			validTime= cursor.getLong(cursor.getColumnIndex(Table.CRTTM)) + cursor.getLong(cursor.getColumnIndex(Table.VALITETM));
		}
		if (cursor != null) { cursor.close(); }
		return validTime;
	}
	
	/**
	 * With no matching row, getValidTime returns 0, so this is false. Otherwise it is true only
	 * while the current millisecond time is strictly less than the stored sum, so that sum must be
	 * on the same millisecond scale.
	 */
	public static boolean isValid(String hostId,final Face2FaceType type,final String cuid) {
		long currentTime = System.currentTimeMillis();
		long valiteTime = getValidTime(hostId,type,cuid);
		return currentTime < valiteTime;
	}
	
	
	public interface Table {
		public static final String TABLE_NAME = "acq_acts_tb";
		public static final String HOST_ID = "_HOST_ID";
		public static final String NUMBER = "_NUMBER_";
		public static final String CRTTM = "CRTTM";
		public static final String VALITETM = "VALITETM";
		public static final String TYPE = "_TYPE_";
		public static final String BLAT = "BLAT";
		public static final String BLNG = "BLNG";
		public static final String SITE = "SITE";
		public static final String CUID = "i_cuid";

		/**
		 * Projection used by query, which gives cuserEventInfo every column it reads.
		 */
		public static final String[] COLUMNS = new String[] { "_id" ,
																HOST_ID, 
																NUMBER,
																CRTTM,
																VALITETM,
																CRTTM,
																TYPE,
																BLAT,
																BLNG,
																SITE,
																CUID};
		 
	}
	
}
