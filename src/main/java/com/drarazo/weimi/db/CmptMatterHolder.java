/*
 * Keeps one JSON-serialized CmptMatterInfo per creation type and user in cmpt_matter_tb, reached
 * through CmptMatterProvider.CONTENT_URI. Saves update the row matching type and cuid and insert
 * when none matched. Reads rebuild the object solely from the JSON column with BuGsonHolder. All
 * access goes through a lazily created shared instance.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bu.android.misc.BuGsonHolder;

public class CmptMatterHolder {

	public interface Table {
		String TABLE_NAME = "cmpt_matter_tb";

		String TYPE = "i_type";
		String JSON = "i_json";
		String CUID = "i_cuid";

		String[] COLUMNS = { BaseColumns._ID, TYPE, JSON, CUID, };
	}

	/**
	 * Only the JSON column carries the object; TYPE and CUID are there to select rows.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME + " ( ");
		createSQL.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");

		createSQL.append(Table.TYPE + " varchar(2) , ");
		createSQL.append(Table.JSON + " varchar(30) , ");

		createSQL.append(Table.CUID + " varchar(30)");

		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}

	private static CmptMatterHolder instance = null;

	public static CmptMatterHolder getInstance() {
		if (instance == null) {
			instance = new CmptMatterHolder();
		}
		return instance;
	}

	private CmptMatterHolder() {
	}

	/**
	 * The row key is the pair of type string and cuid, so saving a second info of the same type
	 * for a user replaces the first.
	 */
	public void saveOrUpdate(CmptMatterInfo cmptMatterInfo, String cuid) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();

		ContentValues values = getCmptMatterInfoValues(cmptMatterInfo, cuid);
		int rows = contentResolver.update(CmptMatterProvider.CONTENT_URI, values, Table.TYPE + " =? AND "
				+ Table.CUID + " =? ", new String[] { cmptMatterInfo.getMATCTTYPE(), cuid });
		if (rows <= 0) {
			contentResolver.insert(CmptMatterProvider.CONTENT_URI, values);
		}
	}

	/**
	 * Each item is upserted on its own through the resolver, with no shared transaction; a later
	 * item of the same type overwrites an earlier one.
	 */
	public void saveOrUpdate(List<CmptMatterInfo> cmptMatterInfos, String cuid) {
		for (CmptMatterInfo cmptMatterInfo : cmptMatterInfos) {
			saveOrUpdate(cmptMatterInfo, cuid);
		}
	}

	private ContentValues getCmptMatterInfoValues(CmptMatterInfo cmptMatterInfo, String cuid) {
		ContentValues values = new ContentValues();
		values.put(Table.TYPE, cmptMatterInfo.getMATCTTYPE());
		// Stores the info's own JSON text, which cuserEventInfo later parses back.
		values.put(Table.JSON, cmptMatterInfo.getJson().toString());
		values.put(Table.CUID, cuid);
		return values;
	}

	/**
	 * Ignores TYPE and CUID in the row; the result is whatever BuGsonHolder.getObj builds from the
	 * JSON text.
	 */
	public CmptMatterInfo cuserEventInfo(Cursor cursor) {
		CmptMatterInfo cmptMatterInfo = new CmptMatterInfo();
		String json = cursor.getString(cursor.getColumnIndex(Table.JSON));
		cmptMatterInfo = BuGsonHolder.getObj(json, CmptMatterInfo.class);
		return cmptMatterInfo;
	}

	/**
	 * Collects the MATID of every stored info for cuid; the set drops duplicates, and an empty set
	 * means no rows.
	 */
	public Set<String> queryAllMatIds(String cuid) {
		Set<String> matterIds = new HashSet<String>();
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(CmptMatterProvider.CONTENT_URI, Table.COLUMNS, Table.CUID + " =? ",
				new String[] { cuid }, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				CmptMatterInfo cmptMatterInfo = cuserEventInfo(cursor);
				matterIds.add(cmptMatterInfo.getMATID());
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return matterIds;
	}

	/**
	 * True only when the query returns a cursor with at least one row for cuid.
	 */
	public boolean hasData(String cuid) {
		boolean rst = false;
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(CmptMatterProvider.CONTENT_URI, Table.COLUMNS, Table.CUID + " =? ",
				new String[] { cuid }, null);
	
		if (cursor != null) {
			
			if (cursor.getCount() > 0){
				rst = true;
			}else{
				rst = false;
			}
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return rst;
	}

	/**
	 * Matches TYPE against the decimal text of creatType.mat_ct_type, e.g. 2 becomes "2", so the
	 * saved getMATCTTYPE value must use the same form; returns the first matching row, or null
	 * when nothing matches.
	 */
	public CmptMatterInfo query(HuaXuCreateSuperMaster.HuaXuCreatType creatType, String cuid) {
		CmptMatterInfo cmptMatterInfo = null;
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(CmptMatterProvider.CONTENT_URI, Table.COLUMNS, Table.TYPE + " =? AND "
				+ Table.CUID + " =? ", new String[] { Integer.toString(creatType.mat_ct_type), cuid }, null);
		if (cursor != null && cursor.moveToFirst()) {
			cmptMatterInfo = cuserEventInfo(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return cmptMatterInfo;

	}
}
