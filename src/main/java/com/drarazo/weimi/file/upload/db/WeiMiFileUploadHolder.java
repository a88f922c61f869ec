/*
 * Stores and reads per-file upload records through WeiMiFileUploadProvider's content URI instead
 * of opening the database directly, so every call goes through the application's ContentResolver.
 * getValues and cursorUploadInfo convert between a WeiMiFileInfo and a table row. saveOrUpdate
 * writes a row, and the query, getFileUploadInfos and countFileUploadInfos methods filter rows by
 * target, file, type, state and the cuid column. creater builds the schema and is run from the
 * open helper's onCreate.
 */
package com.drarazo.weimi.file.upload.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.file.WeiMiFileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiMiFileUploadHolder {

	public static interface Table {
		public static final String TABLE_NAME = "_upload_file_tab";
		String TARGET_ID = "_target_id";
		String TARGET_SUB_ID = "_target_sub_id";
		String TARGET_TP = "_target_type";
		String FTP = "_f_type";
		String FNAME = "_f_name";	
		String FID = "_fid";
		String SIZE = "_fsize";
		String LOC = "_fpath";
		String STATE = "_fstate";	
		String CUID = "_cuid";
		/**
		 * Every query uses this projection, and cursorUploadInfo finds columns by name. A new
		 * column therefore needs an entry here and in creater, getValues and cursorUploadInfo.
		 */
		String[] COLUMNS = { TARGET_ID, TARGET_SUB_ID, TARGET_TP, FTP, FNAME, FID, SIZE, LOC, STATE, CUID };
	}

	/**
	 * 创建上传文件表
	 * 
	 * @param db
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		// _id is the sole primary key, and the schema makes no other column unique. Only
		// saveOrUpdate's update-then-insert keeps one row per target, type, file and cuid.
		createSQL.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");

		createSQL.append(Table.TARGET_ID + " varchar(20),");
		createSQL.append(Table.TARGET_SUB_ID + " varchar(20),");
		createSQL.append(Table.TARGET_TP + " varchar(2),");
		createSQL.append(Table.FTP + " varchar(20),");
		createSQL.append(Table.FNAME + " varchar(20),");
		createSQL.append(Table.FID + " varchar(40),");
		// SIZE and STATE are declared varchar even though getValues stores numbers in them.
		// cursorUploadInfo reads them back with getLong and getInt.
		createSQL.append(Table.SIZE + " varchar(40),");
		createSQL.append(Table.LOC + " varchar(200),");
		createSQL.append(Table.STATE + " varchar(10),");
		createSQL.append(Table.CUID + " varchar(30)");

		createSQL.append(" )");

		db.execSQL(createSQL.toString());
	}

	/*****************************************************************
	 * 
	 * 操作区域
	 * 
	 *****************************************************************/

	public static ContentValues getValues(WeiMiFileInfo info, String cuid) {
		// cuid comes from the argument, not from info, so the caller chooses which owner the row
		// is filed under.
		final ContentValues data = new ContentValues();
		data.put(Table.TARGET_ID, info.getTARGET_ID());
		data.put(Table.TARGET_SUB_ID, info.getTARGET_SUB_ID());
		data.put(Table.TARGET_TP, Integer.valueOf(info.getTARGET_TP()));
		data.put(Table.FTP, info.getFTP());
		data.put(Table.FNAME, info.getFNAME());
		data.put(Table.FID, info.getFID());
		data.put(Table.SIZE, Long.valueOf(info.getSIZE()));
		data.put(Table.LOC, info.getLOC());
		data.put(Table.STATE, Integer.valueOf(info.getSTATE()));
		data.put(Table.CUID, cuid);
		return data;
	}

	/**
	 * 保存存储记录到本地数据库
	 * 
	 * @param fileInfo
	 * @param cuid
	 */
	public static void saveOrUpdate(WeiMiFileInfo fileInfo, String cuid) {

		final ContentResolver resolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues value = getValues(fileInfo, cuid);
		// The update matches on TARGET_ID, TARGET_TP, FID and CUID only. TARGET_SUB_ID, FTP,
		// FNAME, SIZE, LOC and STATE are overwritten rather than matched.
		int row = resolver.update(WeiMiFileUploadProvider.CONTENT_URI, value, Table.TARGET_ID + "=? "
				+ " and " + Table.TARGET_TP + "=? "
				+ " and " + Table.FID + "=? "
				+ " and " + Table.CUID + " =? ",
				new String[] { String.valueOf(fileInfo.getTARGET_ID()),
						String.valueOf(fileInfo.getTARGET_TP()),
						String.valueOf(fileInfo.getFID()),
						String.valueOf(cuid)
				});
		// A new row is inserted only when the update changed nothing. For example, the first save
		// of a file inserts a row, and a later state change for the same target, type, file and
		// cuid updates that row.
		if (row <= 0)
			resolver.insert(WeiMiFileUploadProvider.CONTENT_URI, value);
	}

	public static WeiMiFileInfo query(String target_id, String fid , String cuid) {
		// Starts from an empty WeiMiFileInfo, so a miss returns a blank object rather than null.
		// Callers must inspect its fields to detect that no row was found.
		WeiMiFileInfo rst = new WeiMiFileInfo();
		final ContentResolver resolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = resolver.query(WeiMiFileUploadProvider.CONTENT_URI, Table.COLUMNS,
				Table.TARGET_ID + "=? "
				+ " and " + Table.FID + "=? "
				+ " and " + Table.CUID + " =? ",
				new String[] { String.valueOf(target_id),
						String.valueOf(fid),
						String.valueOf(cuid)
				}, null);

		// When several rows share target, file and cuid, only the first one returned is used.
		if (cursor != null && cursor.moveToFirst())
			rst = cursorUploadInfo(cursor);
		if (cursor != null)
			cursor.close();
		return rst;
	}
	
	public static WeiMiFileInfo query( String fid ) {
		// Unlike the three-argument query, this returns null when nothing matches. It searches by
		// FID alone, across every target and cuid.
		WeiMiFileInfo rst = null;
		final ContentResolver resolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = resolver.query(WeiMiFileUploadProvider.CONTENT_URI, Table.COLUMNS,
				Table.FID + "=?  " ,
				new String[] { String.valueOf(fid)
				}, null);

		if (cursor != null && cursor.moveToFirst())
			rst = cursorUploadInfo(cursor);
		if (cursor != null)
			cursor.close();
		return rst;
	}

	/**
	 * 查询最终的上传结果
	 * 
	 * @param taskId
	 * @param state
	 * @param cuid
	 */
	public static List<WeiMiFileInfo> getFileUploadInfos(String taskId, int state , String cuid) {
		// state is compared as its decimal text, so 1 becomes "1". When nothing matches, the
		// method returns an empty list, never null.
		List<WeiMiFileInfo> results = new ArrayList<WeiMiFileInfo>();
		final ContentResolver resolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = resolver.query(WeiMiFileUploadProvider.CONTENT_URI,
				Table.COLUMNS,
				Table.TARGET_ID + "=? " +// 条件1
				" and " + Table.STATE + "=?  "+//条件2
				" and " + Table.CUID + " =? ",
				new String[] {  //所有的参数
						String.valueOf(taskId),
						Integer.toString(state).toString(),
						String.valueOf(cuid)
				}, null);
		// The moveToFirst check guards the do-while, so an empty cursor adds nothing and every
		// matching row is read exactly once.
		if (cursor!=null&&cursor.moveToFirst()) {//正确的
			do {
				results.add(cursorUploadInfo(cursor));
			} while (cursor.moveToNext());

		}
		if (cursor != null)
			cursor.close();
		
		return results;
		
	}
	public static List<WeiMiFileInfo> getFileUploadInfos(int state , String cuid) {
		// Same pattern with no target filter: it returns every row of this cuid in the given
		// state.
		List<WeiMiFileInfo> results = new ArrayList<WeiMiFileInfo>();
		final ContentResolver resolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = resolver.query(WeiMiFileUploadProvider.CONTENT_URI,
				Table.COLUMNS,
				Table.STATE + "=?  "+
				" and " + Table.CUID + " =? ",
				new String[] {  
						Integer.toString(state).toString(),
						String.valueOf(cuid)
				}, null);
		if (cursor!=null&&cursor.moveToFirst()) {//正确的
			do {
				results.add(cursorUploadInfo(cursor));
			} while (cursor.moveToNext());

		}
		if (cursor != null)
			cursor.close();
		
		return results;
	}
	 
	/**
	 * 获取某一特定类型的文件的状态
	 * 
	 * @param taskId
	 * @param task_item_id
	 * @param state
	 * @param cuid
	 */
    public static List<WeiMiFileInfo> getFileUploadInfos(String taskId, String task_item_id, int state , String cuid) {
    	// FTP is matched against task_item_id, which narrows the target's rows to one file type in
    	// one state.
    	List<WeiMiFileInfo> results = new ArrayList<WeiMiFileInfo>();
    	final ContentResolver resolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = resolver.query(WeiMiFileUploadProvider.CONTENT_URI,
				Table.COLUMNS,
				Table.TARGET_ID + "=? " +// 条件1
				" and " + Table.FTP + "=? "+// 上传的文件类型的判断
				" and " + Table.STATE + "=?  "+//条件3
				" and " + Table.CUID + " =? ",
				new String[] {  //所有的参数
						String.valueOf(taskId),
						String.valueOf(task_item_id),
						Integer.toString(state).toString(),
						String.valueOf(cuid)
				}, null);
		if (cursor!=null&&cursor.moveToFirst()) {//正确的
			do {
				results.add(cursorUploadInfo(cursor));
			} while (cursor.moveToNext());

		}
		if (cursor != null)
			cursor.close();
		
		return results;
    }
    
    public static List<WeiMiFileInfo> getFileUploadInfos(String taskId, String task_item_id , String cuid) {
    	// Same filter as the previous overload without the state condition, so rows in every state
    	// are returned.
    	List<WeiMiFileInfo> results = new ArrayList<WeiMiFileInfo>();
    	final ContentResolver resolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = resolver.query(WeiMiFileUploadProvider.CONTENT_URI,
				Table.COLUMNS,
				Table.TARGET_ID + "=? " +// 条件1
				" and " + Table.FTP + "=? "+// 上传的文件类型的判断
				" and " + Table.CUID + " =? ",
				new String[] {  //所有的参数
						String.valueOf(taskId),
						String.valueOf(task_item_id),
						String.valueOf(cuid)
				}, null);
		if (cursor!=null&&cursor.moveToFirst()) {//正确的
			do {
				results.add(cursorUploadInfo(cursor));
			} while (cursor.moveToNext());

		}
		if (cursor != null)
			cursor.close();
		
		return results;
    }
    
    public static Map<String,String> countFileUploadInfos(String taskId, String task_item_id , String cuid) {
    	// Both counts stay 0 when the cursor is null or empty.
    	int	all = 0 ; int over = 0;
    	Map<String,String> results = new HashMap<String, String>();
    	final ContentResolver resolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = resolver.query(WeiMiFileUploadProvider.CONTENT_URI,
				Table.COLUMNS,
				Table.TARGET_ID + "=? " +// 条件1
				" and " + Table.FTP + "=? "+// 上传的文件类型的判断
				" and " + Table.CUID + " =? ",
				new String[] {  //所有的参数
						String.valueOf(taskId),
						String.valueOf(task_item_id),
						String.valueOf(cuid)
				}, null);
		if (cursor!=null&&cursor.moveToFirst()) {//正确的
			// all is the row count for this target, type and cuid, and over counts only the rows
			// in STATE_SUCCESS. For example, three rows with two finished give over "2" and all
			// "3".
			all = cursor.getCount();
			do {
				WeiMiFileInfo uploadFileInfo = cursorUploadInfo(cursor);
				// 状态 1 表示上传完成
				if(uploadFileInfo.getSTATE() == WeiMiFileInfo.STATE_SUCCESS)
					over++;
			} while (cursor.moveToNext());

		}
		if (cursor != null)
			cursor.close();
		// The counts are returned as decimal strings under the keys "over" and "all".
		results.put("over", Integer.toString(over));
		results.put("all", Integer.toString(all));
		return results;
    }

 

	public static WeiMiFileInfo cursorUploadInfo(Cursor cursor) {
		// The cursor must already be positioned on a row, and its projection must include every
		// column in Table, as Table.COLUMNS does.
		WeiMiFileInfo info = new WeiMiFileInfo();
		info.setTARGET_ID(cursor.getString(cursor.getColumnIndex(Table.TARGET_ID)));
		info.setTARGET_SUB_ID(cursor.getString(cursor.getColumnIndex(Table.TARGET_SUB_ID)));
		info.setTARGET_TP(cursor.getInt(cursor.getColumnIndex(Table.TARGET_TP)));
		info.setFTP(cursor.getString(cursor.getColumnIndex(Table.FTP)));
		info.setFNAME(cursor.getString(cursor.getColumnIndex(Table.FNAME)));
		info.setFID(cursor.getString(cursor.getColumnIndex(Table.FID)));
		info.setSIZE(cursor.getLong(cursor.getColumnIndex(Table.SIZE)));
		info.setLOC(cursor.getString(cursor.getColumnIndex(Table.LOC)));
		info.setSTATE(cursor.getInt(cursor.getColumnIndex(Table.STATE)));
		info.setCUID(cursor.getString(cursor.getColumnIndex(Table.CUID)));
		return info;
	}

}
