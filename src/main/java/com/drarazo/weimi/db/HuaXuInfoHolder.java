/*
 * Reads and writes rows of sptas_matter_titbits_tb, keyed by ACTID, MATID and i_cuid, whose layout
 * and row-to-object mapping come from HuaXuDataHolder. Single-row reads, deletes and saveOrUpdate
 * go through HuaXuInfoProvider's content URI. updateComments and updateLocalDB instead open
 * HuaXuDB directly and run their whole JSON batch inside one transaction, closing the database
 * when done. saveOrUpdate also passes the saved item to MatterDynamicHolder after writing it.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuaXuInfoHolder {
	
	/**
	 * Only the table name is set here; COLUMNS and the other column names used by the queries
	 * below come from HuaXuDataHolder.Table.
	 */
	public interface Table extends HuaXuDataHolder.Table{
		String TABLE_NAME = "sptas_matter_titbits_tb";
	}
	
	public static void  creater(SQLiteDatabase db){
		HuaXuDataHolder.creater(db, Table.TABLE_NAME);
	}
	
	/**
	 * The selection has no i_cuid term, so rows for this matter are removed for every account; a
	 * null id is bound as the text "null".
	 */
	public static void delete4Matter(String MATID){
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(HuaXuInfoProvider.CONTENT_URI, "MATID =? ",
				new String[] { MATID + "" });
	}
	
	/**
	 * Deletes by ACTID alone, across all matters and accounts.
	 */
	public static void delete(MatterHuaXuInfo matterTitbitsInfo) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(HuaXuInfoProvider.CONTENT_URI, "ACTID =? ",
				new String[] { matterTitbitsInfo.getId() + "" });
	}
	
	public static void delete(String ACTID) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(HuaXuInfoProvider.CONTENT_URI, "ACTID =? ",
				new String[] { ACTID + "" });
	}
	
	/**
	 * Sorting ACTCTM descending when isMax is true (ascending otherwise) puts the wanted extreme
	 * in the first row, which is the only row read; with no matching row or a null cursor the
	 * result is "".
	 */
	public static String getCreateTimeStamp(String MATID, boolean isMax) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(
				HuaXuInfoProvider.CONTENT_URI,
				Table.COLUMNS,
				"MATID =? ",
				new String[] { MATID + "" },
				"ACTCTM" + (isMax ? " desc " : " asc "));
		String rst = "";
		if (cursor != null && cursor.moveToFirst()) {
			rst = cursor.getString(cursor.getColumnIndex("ACTCTM"));
		}
		if (cursor != null)
			cursor.close();
		return rst;
	}
	
	public static void saveOrUpdate(final MatterHuaXuInfo lasterHuaXuInfo, final String CUID){
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values = HuaXuDataHolder.getContentValues(lasterHuaXuInfo, CUID);

		// Update first and insert only when no row matched ACTID, MATID and i_cuid, so saving the
		// same item twice keeps a single row per account. Like updateLocalDB, this match includes i_cuid.
		int rows = contentResolver.update(HuaXuInfoProvider.CONTENT_URI,
				values, "ACTID =? and "
						+ "MATID =? and "
						+ "i_cuid =? ", new String[] {
						lasterHuaXuInfo.getId() + "",
						lasterHuaXuInfo.getMatterInfo().getId(), CUID + "" });

		if (rows <= 0) {
			contentResolver.insert(HuaXuInfoProvider.CONTENT_URI, values);
		}
		// Items flagged open are recorded with the creator's CID as their source; all others
		// update the matter's entry by matter id.
		if (MatterHuaXuInfo.isOpenFlag(lasterHuaXuInfo.getId())) {
			String from = lasterHuaXuInfo.getCreator().getCID();
			MatterDynamicHolder.getInstance().saveOrUpdate4OpenMatter(lasterHuaXuInfo, from, CUID);
		} else {
			MatterDynamicHolder.getInstance().updateMatterNew(lasterHuaXuInfo.getMatterInfo().getId(), lasterHuaXuInfo, CUID);
		}
	}
	
	/**
	 * 更新本地数据库
	 * 
	 * @param ACTS
	 * @param CUID
	 */
	public static void updateComments(final JSONArray ACTS, final String CUID){
		// A null array opens no database and writes nothing.
		if (ACTS != null) {
			HuaXuDB dbHolder = new HuaXuDB(WeiMiApplication.getApplication());
			final SQLiteDatabase db = dbHolder.getWritableDatabase();
			try {
				// If saveComments throws, endTransaction runs without setTransactionSuccessful, so
				// every comment in the batch is rolled back; the finally block still closes the
				// database.
				db.beginTransaction();
				for (int i = 0; i < ACTS.length(); i++) {
					JSONObject ACT = ACTS.optJSONObject(i);
					HuaXuCmtsHolder.saveComments(db, ACT, CUID);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * 更新本地数据库
	 * 
	 * @param ACTS
	 * @param CUID
	 */
	public static List<MatterHuaXuInfo> updateLocalDB(MatterHuaXuInfo lasterhuaxuInfo, int NUMS, JSONArray ACTS, String CUID){
		return updateLocalDB(lasterhuaxuInfo, NUMS, ACTS, CUID, false);
	}
	
	/**
	 * Each ACT is parsed, upserted on MATID, ACTID and i_cuid, and its comments saved and
	 * attached, all in one transaction. The item whose id equals lasterhuaxuInfo's is still
	 * written but left out of the result: for ids a, b, c with lasterhuaxuInfo id b, all three are
	 * stored and [a, c] is returned. A null ACTS gives an empty list.
	 */
	private static List<MatterHuaXuInfo> updateLocalDB(MatterHuaXuInfo lasterhuaxuInfo, int NUMS, JSONArray ACTS, String CUID, boolean CSTATE_NEW){
		List<MatterHuaXuInfo> matterTitbitsInfos = new ArrayList<MatterHuaXuInfo>();
		if (ACTS != null) {
			HuaXuDB dbHolder = new HuaXuDB(WeiMiApplication.getApplication());
			final SQLiteDatabase db = dbHolder.getWritableDatabase();
			try {
				db.beginTransaction();
				for (int i = 0; i < ACTS.length(); i++) {
					JSONObject ACT = ACTS.optJSONObject(i);
					MatterHuaXuInfo matterTitbitsInfo = MatterHuaXuInfo.creator(ACT);
					ContentValues values = HuaXuDataHolder.getContentValues(matterTitbitsInfo, CUID);
					int rows = db.update(Table.TABLE_NAME, values,
							"MATID = ? and " 
							+ " ACTID =? and "
							+ "i_cuid =? ",
							new String[] { matterTitbitsInfo.getMatterInfo().getId(),
									matterTitbitsInfo.getId() + "" , CUID });

					if (rows <= 0) {
						db.insert(Table.TABLE_NAME, null, values);
					}
					// Comments are saved on the same open db so they join this transaction.
					matterTitbitsInfo.setCommentInfos(HuaXuCmtsHolder.saveComments(db, ACT, matterTitbitsInfo.getMatterInfo().getId(), matterTitbitsInfo.getId(), CUID));
					if (lasterhuaxuInfo == null || !lasterhuaxuInfo.getId().equals(matterTitbitsInfo.getId())) {
						matterTitbitsInfos.add(matterTitbitsInfo);
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
		return matterTitbitsInfos;
	}
	
	/**
	 * Returns the first row with this ACTID, or null when none matches or the cursor is null.
	 */
	public static MatterHuaXuInfo query(String actId) {
		MatterHuaXuInfo matterTitbitsInfo = null;
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(
				HuaXuInfoProvider.CONTENT_URI,
				Table.COLUMNS,
				"ACTID =? ",
				new String[] { actId + "" }, null);
		if (cursor != null && cursor.moveToFirst()) {
			matterTitbitsInfo = HuaXuDataHolder.cuserObject(cursor);
		}
		if(cursor!=null)
			cursor.close();
		return matterTitbitsInfo;
	}
	
	/**
	 * Collects every row of this account whose IF_UPLOADED is "0"; an empty list when none match.
	 */
	public static List<MatterHuaXuInfo> queryAllUnUploaded(final String cuid) {
		List<MatterHuaXuInfo> matterTitbitsInfos = new ArrayList<MatterHuaXuInfo>();
		ContentResolver contentResolver = WeiMiApplication.getApplication()
				.getContentResolver();
		Cursor cursor = contentResolver.query(
				HuaXuInfoProvider.CONTENT_URI,
				Table.COLUMNS,
				"i_cuid =? and IF_UPLOADED =? ",
				new String[] { cuid + "", "0" }, null);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				matterTitbitsInfos.add(HuaXuDataHolder.cuserObject(cursor));
			} while (cursor.moveToNext());
		}
		if(cursor!=null)
			cursor.close();
		return matterTitbitsInfos;
	}
	
	/**
	 * Counts this account's rows of the matter whose ACTCTM is strictly below ACTTM and whose
	 * ACTSTATE is "1"; 0 when none match. The sort order has no effect on the count.
	 */
	public static int countLessThanTime(final String MATID, final String ACTTM, final String cuid) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(
				HuaXuInfoProvider.CONTENT_URI,
				new String[]{"ACTID"},
				"MATID =? and ACTCTM < ? AND i_cuid =? AND ACTSTATE =? ",
				new String[]{MATID, ACTTM + "", cuid + "", "1"},
				"ACTCTM desc ");
		int rst = 0;
		if (cursor != null && cursor.moveToFirst()) {
			rst = cursor.getCount();
		}
		if (cursor != null)cursor.close();
		return rst;
	}
	
	/**
	 * A null item is returned unchanged and no database is opened; otherwise the comments are read
	 * for its id and the database is closed.
	 */
	public static MatterHuaXuInfo appendCmts(MatterHuaXuInfo huaXuInfo){
		if(huaXuInfo!=null){
			HuaXuDB dbHolder = new HuaXuDB(WeiMiApplication.getApplication());
			final SQLiteDatabase db = dbHolder.getReadableDatabase();
			huaXuInfo.setCommentInfos(HuaXuCmtsHolder.queryComments(db, huaXuInfo.getId()));
			if (db != null && db.isOpen())
				db.close();
		}
		return huaXuInfo;
	}
	
}
