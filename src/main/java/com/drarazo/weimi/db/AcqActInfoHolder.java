/*
 * Stores activity records in the acq_acts_tb SQLite table, keyed by the pair of ACTID and a cuid,
 * so each cuid keeps its own copy of a record. Single-record reads, writes and counts go through
 * the content resolver at AcqActInfoProvider.CONTENT_URI, while the two bulk JSON imports open the
 * database directly through AcqActInfoDB and wrap the whole batch in one transaction.
 * getAcqActInfoValues and cuserEventInfo are the two mapping halves: enum-like fields go to the
 * table as their index and come back through valueBy, and the creator and comments are kept as
 * JSON text. Every public method is static synchronized on the class, so calls made through this
 * class run one at a time.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.contact.act.AcqActInfo;
import com.drarazo.weimi.contact.act.AcqActInfoMaster;
import com.drarazo.weimi.contact.act.AcqCmtInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcqActInfoHolder {
	
	/**
	 * Column names shared with AcqActInfoProvider, which implements this interface. CREATOR_JSON
	 * and CMS_JSON hold JSON text, and CUID is the owner key that is paired with ACTID in every
	 * single-record lookup.
	 */
	public interface Table{ 
		public static final String TABLE_NAME = "acq_acts_tb";
		
		public static final String ACTID = "ACTID";
		public static final String ACTTLE = "ACTTLE";
		public static final String ACTCONT = "ACTCONT";
		public static final String ACTCTM = "ACTCTM";
		public static final String ACTMIMENAME = "ACTMIMENAME";
		public static final String ACTTM = "ACTTM";
		public static final String ACTSTATE = "ACTSTATE";
		public static final String PAQR = "PAQR";
		public static final String PAQC = "PAQC";
		public static final String PAVR = "PAVR";
		public static final String BLAT = "BLAT";
		public static final String BLNG = "BLNG";
		public static final String SITE = "SITE";
		public static final String IF_UPLOADED = "IF_UPLOADED";
		
		public static final String CREATOR_JSON = "i_creator";
		public static final String ACTUID = "ACTUID";
		public static final String CMS_JSON = "i_cms";

		public static final String CUID = "i_cuid";
		
		/**
		 * Projection used by the full-record queries; a column left out of this array is not
		 * returned by query, queryAll, queryAllUnUploaded or countUpdated, so cuserEventInfo could
		 * not read it.
		 */
		public static final String[] COLUMNS = { BaseColumns._ID,ACTID, ACTTLE,ACTCONT, ACTCTM,ACTMIMENAME, ACTTM, ACTSTATE,
			PAQR,PAQC,PAVR,BLAT,BLNG,SITE,IF_UPLOADED,
			CREATOR_JSON,ACTUID,CMS_JSON,
			CUID };
	}
	
	/**
	 * Builds and runs the CREATE TABLE statement, and IF NOT EXISTS makes a repeat call a no-op.
	 * Every data column is declared varchar, so the int indexes written for ACTSTATE, PAVR and
	 * IF_UPLOADED sit in text-affinity columns, are read back with getInt, and are compared below
	 * against string arguments such as "0" or "1".
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME).append(" ( ").append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.ACTID).append(" varchar(30) , ");
		createSQL.append(Table.ACTTLE).append(" varchar(30) , ");
		createSQL.append(Table.ACTCONT).append(" varchar(30) , ");
		createSQL.append(Table.ACTCTM).append(" varchar(30) , ");
		createSQL.append(Table.ACTMIMENAME).append(" varchar(30) , ");
		createSQL.append(Table.ACTTM).append(" varchar(30) , ");
		createSQL.append(Table.ACTSTATE).append(" varchar(30) , ");
		createSQL.append(Table.PAQR).append(" varchar(30) , ");
		createSQL.append(Table.PAQC).append(" varchar(30) , ");
		createSQL.append(Table.PAVR).append(" varchar(30) , ");
		createSQL.append(Table.BLAT).append(" varchar(30) , ");
		createSQL.append(Table.BLNG).append(" varchar(30) , ");
		createSQL.append(Table.SITE).append(" varchar(30) , ");
		createSQL.append(Table.IF_UPLOADED).append(" varchar(30) , ");
		createSQL.append(Table.CREATOR_JSON).append(" varchar(200) , ");
		createSQL.append(Table.ACTUID).append(" varchar(30) , ");
		createSQL.append(Table.CMS_JSON).append(" varchar(200) , ");
		
		createSQL.append(Table.CUID).append(" varchar(30)");
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}
	
	/**
	 * Removes every row with this record's ACTID under the given cuid; when no row matches,
	 * nothing happens. The ACTID is joined with "" so that it always binds as a string argument.
	 */
	public static synchronized void delete(AcqActInfo acqActInfo, String cuid){
		final ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(
				AcqActInfoProvider.CONTENT_URI,
				Table.ACTID + " =? and " + Table.CUID + " =? ",
				new String[]{
					acqActInfo.getACTID()+"",cuid});
	}
	
	/**
	 * Same removal as the overload above, for callers that hold only the ACTID string.
	 */
	public static synchronized void delete(String ACTID, String cuid){
		final ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(
				AcqActInfoProvider.CONTENT_URI,
				Table.ACTID + " =? and " + Table.CUID + " =? ",
				new String[]{
					ACTID+"",cuid});
	}
	
	/**
	 * Returns the ACTTM of one row for the cuid. With isMax true the rows are sorted descending,
	 * so the first row has the largest ACTTM; otherwise they are sorted ascending and the first
	 * has the smallest. An empty result gives "" rather than null.
	 */
	public static synchronized String getTimeStamp(boolean isMax, String cuid){
		final ContentResolver cr = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = cr.query(
				AcqActInfoProvider.CONTENT_URI,
				new String[]{Table.ACTTM},
				Table.CUID + " =? ",
				new String[] { cuid },
				Table.ACTTM + (isMax ? " DESC " : " ASC "));
		String rst = "";
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				rst = cursor.getString(cursor.getColumnIndex(Table.ACTTM));
			}
		}
		if (cursor != null){
			cursor.close();
		}
		return rst;
	}

	/**
	 * Update-then-insert: the update matches on ACTID plus cuid, and a new row is inserted only
	 * when no row was changed. The table has no unique constraint on that pair, so this check is
	 * the only thing that stops a second row for the same pair.
	 */
	public static synchronized void saveOrUpdate(AcqActInfo acqActInfo, String cuid){
		final ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values = getAcqActInfoValues(acqActInfo, cuid);
		final int count = contentResolver.update(
				AcqActInfoProvider.CONTENT_URI,
				values,
				Table.ACTID + " =? and " + Table.CUID + " =? ",
				new String[]{acqActInfo.getACTID()+"",cuid});
		if (count <= 0) {
			contentResolver.insert(
					AcqActInfoProvider.CONTENT_URI,
					values);
		}
	}
	
	/**
	 * Flattens a record into column values. getACTSTATE, getPAVR, getIF_UPLOADED, getCreator and
	 * getCmtsJson are dereferenced directly, so each must be set before a save. ACTUID is copied
	 * from the creator's CID so that queryAll can filter on it without parsing CREATOR_JSON.
	 */
	private static ContentValues getAcqActInfoValues(AcqActInfo acqActInfo, String cuid){
		ContentValues values = new ContentValues();
		values.put(Table.ACTID, acqActInfo.getACTID());
		values.put(Table.ACTTLE, acqActInfo.getACTTLE());
		values.put(Table.ACTCONT, acqActInfo.getACTCONT());
		values.put(Table.ACTCTM, acqActInfo.getACTCTM());
		values.put(Table.ACTMIMENAME, acqActInfo.getACTMIMENAME());
		values.put(Table.ACTTM, acqActInfo.getACTTM());
		values.put(Table.ACTSTATE, acqActInfo.getACTSTATE().index);
		values.put(Table.PAQR, acqActInfo.getPAQR());
		values.put(Table.PAQC, acqActInfo.getPAQC());
		values.put(Table.PAVR, acqActInfo.getPAVR().index);
		values.put(Table.BLAT, acqActInfo.getBLAT());
		values.put(Table.BLNG, acqActInfo.getBLNG());
		values.put(Table.SITE, acqActInfo.getSITE());
		values.put(Table.IF_UPLOADED, acqActInfo.getIF_UPLOADED().index);
		values.put(Table.CREATOR_JSON, acqActInfo.getCreator().getJson4ActCreator().toString());
		values.put(Table.ACTUID, acqActInfo.getCreator().getCID());
		values.put(Table.CMS_JSON, acqActInfo.getCmtsJson().toString());
		values.put(Table.CUID,cuid);
		return values;
	}

	/**
	 * Rebuilds a record from the cursor's current row, the inverse of getAcqActInfoValues. Stored
	 * indexes go back through each enum's valueBy, and the creator and comment list are parsed
	 * from their JSON columns. ACTUID is not read back; the creator comes only from CREATOR_JSON.
	 * The cursor must already be on a row that includes these columns.
	 */
	public synchronized static AcqActInfo cuserEventInfo(Cursor cursor){
		AcqActInfo acqActInfo = new AcqActInfo();

		acqActInfo.setACTID(cursor.getString(cursor.getColumnIndex(Table.ACTID)));
		acqActInfo.setACTTLE(cursor.getString(cursor.getColumnIndex(Table.ACTTLE)));
		acqActInfo.setACTCONT(cursor.getString(cursor.getColumnIndex(Table.ACTCONT)));
		acqActInfo.setACTCTM(cursor.getString(cursor.getColumnIndex(Table.ACTCTM)));
		acqActInfo.setACTMIMENAME(cursor.getString(cursor.getColumnIndex(Table.ACTMIMENAME)));
		acqActInfo.setACTTM(cursor.getString(cursor.getColumnIndex(Table.ACTTM)));
		acqActInfo.setACTSTATE(AcqActInfoMaster.ACTSTATE_df.valueBy(cursor.getInt(cursor.getColumnIndex(Table.ACTSTATE))));
		acqActInfo.setPAQR(cursor.getString(cursor.getColumnIndex(Table.PAQR)));
		acqActInfo.setPAQC(cursor.getString(cursor.getColumnIndex(Table.PAQC)));
		acqActInfo.setPAVR(AcqActInfoMaster.PAVR_df.valueBy(cursor.getInt(cursor.getColumnIndex(Table.PAVR))));
		acqActInfo.setBLAT(cursor.getString(cursor.getColumnIndex(Table.BLAT)));
		acqActInfo.setBLNG(cursor.getString(cursor.getColumnIndex(Table.BLNG)));
		acqActInfo.setSITE(cursor.getString(cursor.getColumnIndex(Table.SITE)));
		acqActInfo.setIF_UPLOADED(AcqActInfoMaster.IF_UPLOAD_df.valueBy(cursor.getInt(cursor.getColumnIndex(Table.IF_UPLOADED))));
		acqActInfo.setCreator(CreatorInfo.creator4ActCreator(cursor.getString(cursor.getColumnIndex(Table.CREATOR_JSON))));
		acqActInfo.setAcqCmtInfos(AcqCmtInfo.getAcqCmtInfos(cursor.getString(cursor.getColumnIndex(Table.CMS_JSON))));
		
		return acqActInfo;
	}

	/**
	 * Hands each JSON entry of ACTS to AcqActCmtsHolder.saveComments on one writable database
	 * inside a single transaction. If an entry throws, setTransactionSuccessful is skipped and
	 * endTransaction rolls the whole batch back. A null ACTS does nothing.
	 */
	public static synchronized void updateComments(JSONArray ACTS, String CUID) {
		if(ACTS != null){
			final AcqActInfoDB helper = new AcqActInfoDB(WeiMiApplication.getApplication());
			final SQLiteDatabase db = helper.getWritableDatabase();
			try {
			    db.beginTransaction();
				for(int i = 0; i < ACTS.length(); i++){
					JSONObject ACT = ACTS.optJSONObject(i);
					AcqActCmtsHolder.saveComments(db, ACT, CUID);
				}
				db.setTransactionSuccessful();
			} finally {
			    db.endTransaction();
			    db.close();
			}
		}
	}

	/**
	 * Imports a batch of records from JSON and upserts each by ACTID and CUID directly on the
	 * table, all in one transaction. It returns only those records whose ACTSTATE index equals
	 * EFFECTIVE. A null ACTS returns an empty list.
	 */
	public static synchronized List<AcqActInfo> updateLocalDB(int NUMS, JSONArray ACTS, String CUID) {
		List<AcqActInfo> acqActInfos  = new ArrayList<AcqActInfo>();
		if(ACTS != null){
			final AcqActInfoDB helper = new AcqActInfoDB(WeiMiApplication.getApplication());
			final SQLiteDatabase db = helper.getWritableDatabase();
			try {
			    db.beginTransaction();
				for(int i = 0; i < ACTS.length(); i++){
					JSONObject ACT = ACTS.optJSONObject(i);
					AcqActInfo acqActInfo = AcqActInfo.creator(ACT);
					ContentValues values = getAcqActInfoValues(acqActInfo, CUID);
					final int count = db.update(
							Table.TABLE_NAME,
							values,
							Table.ACTID + " =? and " + Table.CUID + " =? ",
							new String[]{acqActInfo.getACTID()+"",CUID});
					if (count <= 0){
						db.insert(Table.TABLE_NAME, null, values);
					}
					
					// Example: for a batch of three where one entry has a non-EFFECTIVE state, all
					// three rows are written but only two records are returned.
					if(acqActInfo.getACTSTATE().index == AcqActInfoMaster.ACTSTATE_df.EFFECTIVE.index) {
						acqActInfos.add(acqActInfo);
					}
				}
				db.setTransactionSuccessful();
			} finally {
			    db.endTransaction();
			    db.close();
			}
		}
		return acqActInfos;
	}

	/**
	 * Looks up one record by ACTID and cuid and maps only the first matching row. It returns null
	 * when nothing matches or the cursor is null.
	 */
	public static synchronized AcqActInfo query(String actId, String cuid){
		AcqActInfo acqActInfo = null;
		final ContentResolver cr = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = cr.query(
				AcqActInfoProvider.CONTENT_URI,
				Table.COLUMNS,
				Table.ACTID + " =? and " + Table.CUID + " =? ",
				new String[] { actId + "" ,cuid +"" },
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				acqActInfo = cuserEventInfo(cursor);
			}
		}
		if (cursor != null){
			cursor.close();
		}
		return acqActInfo;
	}

	/**
	 * Collects every record for the cuid whose IF_UPLOADED column holds "0". It walks the cursor
	 * from the first row until moveToNext fails; an empty result gives an empty list, never null.
	 */
	public static synchronized List<AcqActInfo> queryAllUnUploaded(String cuid){
		List<AcqActInfo> acqActInfos = new ArrayList<AcqActInfo>();
		final ContentResolver cr = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = cr.query(
				AcqActInfoProvider.CONTENT_URI,
				Table.COLUMNS,
				Table.CUID + " =? and " + Table.IF_UPLOADED + " =? ",
				new String[] { cuid + "" , "0"},
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					AcqActInfo acqActInfo = cuserEventInfo(cursor);
					acqActInfos.add(acqActInfo);
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return acqActInfos;
	}
	
	/**
	 * Returns EFFECTIVE records for one cuid whose ACTUID equals act_uid. The sort argument
	 * carries "limit 10", which asks for at most the ten newest rows by ACTCTM in descending
	 * order.
	 */
	public static synchronized List<AcqActInfo> queryAll(String act_uid, String cuid) {
		List<AcqActInfo> acqActInfos = new ArrayList<AcqActInfo>();
		final ContentResolver cr = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = cr.query(
				AcqActInfoProvider.CONTENT_URI,
				Table.COLUMNS,
				Table.CUID + " =? and " + Table.ACTUID + " =? and " + Table.ACTSTATE + " =? ",
				new String[] { cuid + "", act_uid  + "", AcqActInfoMaster.ACTSTATE_df.EFFECTIVE.index  + ""},
				Table.ACTCTM + " DESC " + " limit 10");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					AcqActInfo acqActInfo = cuserEventInfo(cursor);
					acqActInfos.add(acqActInfo);
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		
		return acqActInfos;
	}

	/**
	 * Counts rows with the given ACTTLE, an ACTCTM below time, the given cuid and an ACTSTATE of
	 * "1". The row count is taken only after moveToFirst succeeds, so an empty result stays 0.
	 */
	public static synchronized int countLessThanTime(String ACTTLE, long time,  String cuid) {
		int count = 0;
		final ContentResolver cr = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = cr.query(
				AcqActInfoProvider.CONTENT_URI,
				new String[]{Table.ACTID},
				Table.ACTTLE + " =? and " + Table.ACTCTM + " < ? AND "+ 
						Table.CUID + " =? AND " + Table.ACTSTATE+ " =? " ,
				new String[]{ACTTLE, time + "", cuid + "", "1"},
				Table.ACTCTM + " desc ");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getCount();
			}
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * Counts the cuid's rows whose IF_UPLOADED equals the UPLOADED index. The full projection is
	 * fetched, but only getCount is used.
	 */
	public static synchronized int countUpdated(String cuid) {
		int count = 0;
		final ContentResolver cr = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = cr.query(
				AcqActInfoProvider.CONTENT_URI,
				Table.COLUMNS,
				Table.CUID + " =? and " + Table.IF_UPLOADED + " =? ",
				new String[] { cuid + "" , AcqActInfoMaster.IF_UPLOAD_df.UPLOADED.index+""},
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getCount();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}
}
