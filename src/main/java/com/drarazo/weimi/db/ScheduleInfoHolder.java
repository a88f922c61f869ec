/*
 * Reads and writes schedule records per user through ScheduleInfoProvider's content URI, using
 * ScheduleInfo as the in-memory form. getMatterInfoValues flattens a record into column values and
 * cuserEventInfo rebuilds one from a cursor row. Every read, write and delete here filters by
 * CUID. saveOrUpdate sets the record's upload flag, which updateIF_UPLOAD changes later and
 * queryAllUnUploaded filters on, and it then passes the record's alarm to AlarmInfoHolder. The
 * static creater supplies the CREATE TABLE statement that ScheduleInfoDB runs on creation and
 * upgrade.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.schedule.ScheduleInfo;
import com.drarazo.weimi.matter.schedule.ScheduleType;

import java.util.ArrayList;
import java.util.List;

/**
 * for the schedule database operation 
 * schedule's add,update,delete,query,etc
 */
public class ScheduleInfoHolder {
	/**
	 * _ID is the local autoincrement key, while ID is the record's own identifier; lookups,
	 * updates and deletes match on ID together with CUID.
	 */
	public interface Table {
		String TABLE_NAME = "sptas_shedule_tb";

		public static final String _ID = "_id";
		public static final String ID = "_mid";
		public static final String IF_UPLOADED = "if_uploaded";	 
		
		public static final String NAME = "i_name";
		public static final String CONT = "_cont";
		public static final String REFCONT = "_ref_cnt";
		public static final String DATE = "_schedule_date";
		public static final String TIME = "_start_tm";
		public static final String ENDTIME = "_end_tm";
		public static final String WRMTM = "_w_tp";
		public static final String RWMTM = "_r_tp";
		public static final String TYPE = "_type";
		public static final String SITE = "_site";

		public static final String BLNG = "_lng";
		public static final String BLAT = "_lat";
		public static final String CURBLNG = "_clng";
		public static final String CURBLAT = "_clat";
		public static final String EXTRAS = "_extras";
		public static final String ALARM_TM = "_alarm_tm";
		public static final String STATE = "_state";

		public static final String SCHEITEMCTM = "_create_tm";
		public static final String SCHEITEMMTM = "_modify_tm";
		public static final String SCHEITEMSTM = "_timestamp";
		public static final String FNLCONTENT = "_finl_cnt";
		public static final String CUID = "_cuid";

		/**
		 * Projection used by every query here; cuserEventInfo looks up columns by name, so any
		 * column it reads must stay listed.
		 */
		public static final String[] COLUMNS = { _ID, ID, IF_UPLOADED, NAME,CONT,
			REFCONT, DATE, TIME, ENDTIME, WRMTM, RWMTM, TYPE, SITE, BLNG, BLAT, CURBLNG, 
			CURBLAT, EXTRAS, ALARM_TM, STATE, SCHEITEMCTM, SCHEITEMMTM, SCHEITEMSTM, FNLCONTENT, CUID };
	}
	
	/**
	 * Every column except _ID and IF_UPLOADED is varchar(20), giving it TEXT affinity, so numbers
	 * such as the type and alarm time are stored as text; IF_UPLOADED is INTEGER.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(ScheduleInfoHolder.Table.TABLE_NAME);
		createSQL.append(" ( ");
		createSQL.append(ScheduleInfoHolder.Table._ID).append(" INTEGER ").append(" PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(ScheduleInfoHolder.Table.ID).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.IF_UPLOADED).append(" INTEGER , ");
		createSQL.append(ScheduleInfoHolder.Table.NAME).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.CONT).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.REFCONT).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.DATE).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.TIME).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.ENDTIME).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.WRMTM).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.RWMTM).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.TYPE).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.SITE).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.BLNG).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.BLAT).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.CURBLNG).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.CURBLAT).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.EXTRAS).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.ALARM_TM).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.STATE).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.SCHEITEMCTM).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.SCHEITEMMTM).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.SCHEITEMSTM).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.FNLCONTENT).append(" varchar(20) , ");
		createSQL.append(ScheduleInfoHolder.Table.CUID).append(" varchar(20) ").append(" )");
		db.execSQL(createSQL.toString());
	}

	private static ScheduleInfoHolder instance = null;

	private ScheduleInfoHolder() {
	}

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static ScheduleInfoHolder getInstance() {
		if (null == instance) {
			instance = new ScheduleInfoHolder();
		}
		return instance;
	}

	/**
	 * Maps each ScheduleInfo field to its column plus the caller's CUID. _ID is left out so the
	 * database assigns it on insert; ID is included, so an update rewrites it with the value it
	 * matched on.
	 */
	private ContentValues getMatterInfoValues(ScheduleInfo matterInfo, String CUID) {
		ContentValues values = new ContentValues();
		values.put(Table.ID, matterInfo.getID());
		values.put(Table.NAME, matterInfo.getNAME());
		values.put(Table.CONT, matterInfo.getCONT());
		values.put(Table.REFCONT, matterInfo.getREFCONT());
		values.put(Table.DATE, matterInfo.getDATE());
		
		values.put(Table.TIME, matterInfo.getTIME());
		values.put(Table.ENDTIME, matterInfo.getENDTIME());
		values.put(Table.WRMTM, matterInfo.getWRMTM());
		values.put(Table.RWMTM, matterInfo.getRWMTM());
		values.put(Table.TYPE, matterInfo.getTYPE());
		
		values.put(Table.SITE, matterInfo.getSITE());
		values.put(Table.BLNG, matterInfo.getBLNG());
		values.put(Table.BLAT, matterInfo.getBLAT());
		values.put(Table.CURBLNG, matterInfo.getCURBLNG());
		values.put(Table.CURBLAT, matterInfo.getCURBLAT());
		
		values.put(Table.EXTRAS, matterInfo.getEXTD());
		values.put(Table.ALARM_TM, matterInfo.getAlarmTime());
		values.put(Table.ALARM_TM, matterInfo.getAlarmTime());
		values.put(Table.STATE, matterInfo.getSTATE());
		values.put(Table.SCHEITEMCTM, matterInfo.getCTM());
		
		values.put(Table.SCHEITEMMTM, matterInfo.getMMTM());
		values.put(Table.SCHEITEMSTM, matterInfo.getSCHEITEMSTM());
		values.put(Table.FNLCONTENT, matterInfo.getFNLCONTENT());
		values.put(Table.IF_UPLOADED, matterInfo.getIf_UPLOADED());
		values.put(Table.CUID, CUID);
		return values;
	}

	/**
	 * Upsert keyed on ID and CUID: the update runs first, and an insert follows only when no row
	 * matched. The passed object is modified: its upload flag becomes 1 when isUpload is true and
	 * 0 otherwise, and that flag is what gets written. Its alarm info is then handed on to
	 * AlarmInfoHolder.
	 */
	public void saveOrUpdate(ScheduleInfo matterInfo,boolean synchronous,boolean isUpload, String CUID) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		matterInfo.setIf_UPLOADED(1);
		if(!isUpload){
			matterInfo.setIf_UPLOADED(0);
		}
		ContentValues values = getMatterInfoValues(matterInfo, CUID);
		// Appending "" converts whatever getID returns into a string for the bind argument.
		int row = contentResolver.update(ScheduleInfoProvider.CONTENT_URI, values, Table.ID
				+ " =? " + " AND " + Table.CUID + " =? ", new String[] { matterInfo.getID()+"", CUID });
		if (row <= 0)
			contentResolver.insert(ScheduleInfoProvider.CONTENT_URI, values);
		
		WeiMiLog.d("TAG..", matterInfo.toString());
		
		// synchronous?false:true is just !synchronous; for example, a synchronous save passes
		// false.
		AlarmInfoHolder.getInstance().saveOrUpdate(matterInfo.getAlarmInfo(),CUID,synchronous?false:true);
	}

	/**
	 * Deletes the row for one ID and user; when no row matches, nothing is deleted. Only this
	 * table is touched.
	 */
	public void delete(String ID, String cuid) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(ScheduleInfoProvider.CONTENT_URI, Table.ID + " =? " + " AND " + Table.CUID
				+ " =? ", new String[] { ID, cuid });
	}

	/**
	 * Returns the first row matching ID and user, or null when there is none or the provider
	 * returns no cursor.
	 */
	public ScheduleInfo query(String ID, String cuid) {
		WeiMiLog.i("ScheduleInfo..Query..", ID+"..."+cuid);
		ScheduleInfo matterInfo = null;
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(ScheduleInfoProvider.CONTENT_URI, ScheduleInfoHolder.Table.COLUMNS,
				Table.ID + " =? AND " + Table.CUID + " =? ",
				new String[] { ID, cuid }, null);
		if (null != cursor && cursor.moveToFirst()) {
			matterInfo = cuserEventInfo(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return matterInfo;
	}
	
	/**
	 * 通过本地与后台的关联ID 查找
	 */
	public ScheduleInfo queryByRefrcont(String REFCONT,ScheduleType scheduleType, String cuid) {
		// The type is bound as its decimal string; because TYPE has TEXT affinity the stored value
		// is text too, so type 3 matches a stored "3". Only the first matching row is returned,
		// and null otherwise.
		WeiMiLog.d("queryByRefrcont",scheduleType.type+"..."+REFCONT+"..."+cuid);
		ScheduleInfo matterInfo = null;
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(ScheduleInfoProvider.CONTENT_URI, ScheduleInfoHolder.Table.COLUMNS,
				Table.TYPE + " =? AND " +Table.REFCONT + " =? AND " + Table.CUID + " =? ",
				new String[] { Integer.toString(scheduleType.type),REFCONT, cuid }, null);
		if (null != cursor && cursor.moveToFirst()) {
			matterInfo = cuserEventInfo(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		WeiMiLog.d("queryByRefrcont_RST", matterInfo==null?"无结果":matterInfo.toString());
		return matterInfo;
	}
	
	/**
	 * update if_uploaded value
	 * @param IF_UPLOAD 0 or 1
	 * @return true if update successfully, otherwise false
	 */
	public static boolean updateIF_UPLOAD(int IF_UPLOAD,String ID,String UID) {
		// Static, so it needs no instance. It writes only ID and the flag and leaves the other
		// columns unchanged; it returns true when at least one row for that ID and user changed,
		// and false when none matched.
		ContentResolver contentResolver = WeiMiApplication.getApplication()
				.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.ID, ID);
		values.put(Table.IF_UPLOADED, IF_UPLOAD);
		int row = contentResolver.update(ScheduleInfoProvider.CONTENT_URI,
				values, Table.ID + " =? and " + Table.CUID + " =? " , new String[] { ID+"", UID });
		return row > 0;
	}
	
	/**
	 * get all unuploaded data
	 * @param cuid user's cuid
	 * @return the list of the unuploaded schedules
	 */	
	public List<ScheduleInfo> queryAllUnUploaded(String cuid) {
		// Binds "0" as text; because IF_UPLOADED has INTEGER affinity, SQLite converts the
		// argument to 0 before comparing, so rows saved with isUpload false match. Order is
		// unspecified, and the list is empty when nothing matches or no cursor is returned.
		List<ScheduleInfo> matterInfos = new ArrayList<ScheduleInfo>();
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(ScheduleInfoProvider.CONTENT_URI,ScheduleInfoHolder.Table.COLUMNS
				, Table.CUID + " =? and " +Table.IF_UPLOADED + " =? "
				, new String[] { cuid+"","0" }, null);
		if (null != cursor && cursor.moveToFirst()) {
			do {
				ScheduleInfo matterInfo = cuserEventInfo(cursor);
				matterInfos.add(matterInfo);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return matterInfos;
	}

	/**
	 * Reads each column by name from the current row, so the cursor's projection must include
	 * them. _ID, IF_UPLOADED and CUID are not copied back, so a reloaded object keeps
	 * ScheduleInfo's own values for them. TYPE is read with getInt and ALARM_TM with getLong,
	 * which parse the text those columns hold.
	 */
	public ScheduleInfo cuserEventInfo(Cursor cursor) {
		ScheduleInfo matterInfoCache = new ScheduleInfo();
		matterInfoCache.setID(cursor.getString(cursor.getColumnIndex(Table.ID)));
		matterInfoCache.setNAME(cursor.getString(cursor.getColumnIndex(Table.NAME)));
		matterInfoCache.setCONT(cursor.getString(cursor.getColumnIndex(Table.CONT)));
		matterInfoCache.setREFCONT(cursor.getString(cursor.getColumnIndex(Table.REFCONT)));
		matterInfoCache.setDATE(cursor.getString(cursor.getColumnIndex(Table.DATE)));
		matterInfoCache.setTIME(cursor.getString(cursor.getColumnIndex(Table.TIME)));
		matterInfoCache.setENDTIME(cursor.getString(cursor.getColumnIndex(Table.ENDTIME)));

		matterInfoCache.setWRMTM(cursor.getString(cursor.getColumnIndex(Table.WRMTM)));
		matterInfoCache.setRWMTM(cursor.getString(cursor.getColumnIndex(Table.RWMTM)));
		matterInfoCache.setTYPE(cursor.getInt(cursor.getColumnIndex(Table.TYPE)));
		matterInfoCache.setSITE(cursor.getString(cursor.getColumnIndex(Table.SITE)));
		matterInfoCache.setBLNG(cursor.getString(cursor.getColumnIndex(Table.BLNG)));
		matterInfoCache.setBLAT(cursor.getString(cursor.getColumnIndex(Table.BLAT)));
		matterInfoCache.setCURBLNG(cursor.getString(cursor.getColumnIndex(Table.CURBLNG)));
		matterInfoCache.setCURBLAT(cursor.getString(cursor.getColumnIndex(Table.CURBLAT)));
		matterInfoCache.setEXTD(cursor.getString(cursor.getColumnIndex(Table.EXTRAS)));
		matterInfoCache.setAlarmTime(cursor.getLong(cursor.getColumnIndex(Table.ALARM_TM)));
		matterInfoCache.setSTATE(cursor.getString(cursor.getColumnIndex(Table.STATE)));
		
		
		matterInfoCache.setCTM(cursor.getString(cursor
				.getColumnIndex(Table.SCHEITEMCTM)));
		matterInfoCache.setMMTM(cursor.getString(cursor
				.getColumnIndex(Table.SCHEITEMMTM)));
		matterInfoCache.setSCHEITEMSTM(cursor.getString(cursor
				.getColumnIndex(Table.SCHEITEMSTM)));
		matterInfoCache.setFNLCONTENT(cursor.getString(cursor
				.getColumnIndex(Table.FNLCONTENT)));
		return matterInfoCache;
	}

}
