/*
 * Stores and reads cache rows in sptas_cache_tb through CacheInfoProvider.CONTENT_URI. Single
 * entries are keyed by id, cuid and cache-type ordinal, and saves update by that key before
 * inserting. Multiple-packet chunks share a cuid, the MULTIPLE_PACKET type and a key in HEADER,
 * and are joined in id order. The batch put-file save alone opens CacheInfoDB directly so that all
 * of its rows go through one transaction.
 */
package com.drarazo.weimi.db;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.file.FileInfo;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.ByteHolder;
import org.bu.android.misc.StringUtils;

@SuppressLint("UseSparseArrays")
public class CacheInfoHolder {

	/**
	 * Column names used by the DDL and every query here; COLUMNS is the projection that cuserCache
	 * needs.
	 */
	public interface Table {
		String TABLE_NAME = "sptas_cache_tb";

		String ID = "i_id";
		String BODY = "i_content";
		String BLOB = "i_BLOB";
		String HEADER = "i_location";
		String CUID = "i_number";
		String CACHE_TYPE = "i_cache_type";

		String[] COLUMNS = { BaseColumns._ID, ID, BODY, HEADER, CUID,
				CACHE_TYPE, BLOB };
	}

	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME).append(" ( ");
		createSQL.append(BaseColumns._ID).append(
				" INTEGER PRIMARY KEY AUTOINCREMENT, ");

		// i_id is declared text, so every "asc" ordering on it compares ids as text.
		createSQL.append(Table.ID).append(" text , ");
		createSQL.append(Table.CUID).append(" varchar(20) , ");
		createSQL.append(Table.CACHE_TYPE).append(" varchar(2) , ");
		createSQL.append(Table.HEADER).append(" text ,");

		createSQL.append(Table.BLOB).append(" BLOB ,");
		createSQL.append(Table.BODY).append(" text ");

		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}

	/**
	 * True when any row matches the id, cuid and type key; only the count is used, so the
	 * projection holds just the id.
	 */
	public static boolean existInDatabase(CacheInfo cacheInfo) {
		boolean result = false;
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		// The type is compared as its ordinal in text, e.g. ordinal 3 as "3", so reordering
		// CacheType would change which stored rows match.
		Cursor cursor = contentResolver.query(CacheInfoProvider.CONTENT_URI, new String[] { Table.ID }, Table.ID
				+ " =? and " + Table.CUID + "=? and " + Table.CACHE_TYPE + " =? ", new String[] {
				cacheInfo.getId() + "", cacheInfo.getCuid(), cacheInfo.getCacheType().ordinal() + "" }, null);
		if (cursor != null && cursor.getCount() > 0) {
			result = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Joins the BODY text of every chunk under multiplePacketKey for userPhone, in id order; a
	 * null key or no match gives an empty string.
	 */
	public static String getMultiplePacket4String(String multiplePacketKey, String userPhone) {
		StringBuilder results = new StringBuilder("");
		Cursor cursor = getMultiplePacketCursor(multiplePacketKey, userPhone);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String body = cursor.getString(cursor.getColumnIndex(Table.BODY));

				// Keeps chunks without a body from adding any text while the rest still join in
				// order.
				if (StringUtils.isEmpty(body)) {
					body = "";
				}

				results.append(body);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return results.toString();
	}

	/**
	 * Selects BODY and BLOB of the chunks for this phone and key; a null key returns a null
	 * cursor, which both callers treat as no chunks.
	 */
	private static Cursor getMultiplePacketCursor(String multiplePacketKey, String userPhone) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		if (multiplePacketKey != null) {
			cursor = contentResolver.query(CacheInfoProvider.CONTENT_URI, new String[] { Table.BODY, Table.BLOB },
					Table.CUID + " =?  and " + Table.CACHE_TYPE + " =? and " + Table.HEADER + " =? ", new String[] {
							userPhone, CacheType.MULTIPLE_PACKET.ordinal() + "", multiplePacketKey }, Table.ID
							+ " asc ");
		}
		return cursor;
	}

	/**
	 * The first pass sums the blob lengths, e.g. chunks of 4 and 6 bytes make a 10-byte target,
	 * which ByteHolder.append receives with the chunk list; no chunks yield an empty array.
	 */
	public static byte[] getMultiplePacket4Byte(String multiplePacketKey, String userPhone) {
		List<byte[]> results = new ArrayList<byte[]>();
		int rsLength = 0;
		Cursor cursor = getMultiplePacketCursor(multiplePacketKey, userPhone);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				byte[] bin = cursor.getBlob(cursor.getColumnIndex(Table.BLOB));
				rsLength += bin.length;
				results.add(bin);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		byte[] target = new byte[rsLength];
		ByteHolder.append(target, results);
		return target;
	}

	/**
	 * Deletes every chunk for this key and phone, returning the row count.
	 */
	public static int deleteMultiplePacket(String multiplePacketKey, String userPhone) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		return contentResolver.delete(CacheInfoProvider.CONTENT_URI, Table.CUID + " =?  and " + Table.CACHE_TYPE
				+ " =? and " + Table.HEADER + " =? ", new String[] { userPhone, CacheType.MULTIPLE_PACKET.ordinal() + "",
				multiplePacketKey });
	}

	/**
	 * Delegates to delete(CacheInfo) with a CacheInfo built from id, PUT_FILE and cuid.
	 */
	public static int delete4PutFile(String id, String cuid) {
		return CacheInfoHolder.delete(new CacheInfo(id, CacheType.PUT_FILE, cuid));
	}

	public static void saveOrUpdate4PutFile(FileInfo fileInfo, String cuid) {
		List<FileInfo> fileInfos = new ArrayList<FileInfo>();
		fileInfos.add(fileInfo);
		saveOrUpdate4PutFile(fileInfos, cuid);
	}

	/**
	 * Writes through a fresh CacheInfoDB handle, not the resolver, so the whole list shares one
	 * transaction; a null or empty list does nothing.
	 */
	public static void saveOrUpdate4PutFile(List<FileInfo> fileInfos, String cuid) {
		if (fileInfos != null && fileInfos.size() > 0) {
			SQLiteDatabase db = new CacheInfoDB(WeiMiApplication.getApplication()).getWritableDatabase();
			try {
				db.beginTransaction();

				for (FileInfo fileInfo : fileInfos) {
					ContentValues values = new ContentValues();
					values.put(Table.ID, fileInfo.getId());
					// A put-file row keeps the session-free web URL in BODY and the local path in
					// HEADER, with no BLOB.
					values.put(Table.BODY, fileInfo.getWebURLNoSession());
					values.put(Table.HEADER, fileInfo.getLocalPath());
					values.put(Table.CACHE_TYPE, "" + CacheType.PUT_FILE.ordinal());
					values.put(Table.CUID, cuid);
					// Updating first means saving the same file again replaces its row; insert
					// runs only when no row matched.
					int rows = db.update(Table.TABLE_NAME, values, Table.ID + " =? and " + Table.CUID + "=? and "
							+ Table.CACHE_TYPE + " =? ", new String[] { fileInfo.getId() + "", cuid,
							CacheType.PUT_FILE.ordinal() + "" });
					if (rows <= 0) {
						db.insert(Table.TABLE_NAME, null, values);
					}
				}

				// An exception skips this, so endTransaction rolls back the whole batch.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}

		}
	}

	/**
	 * Writes all six data columns, BLOB included, updating by the id, cuid and type key and
	 * inserting only when no row was updated.
	 */
	public static void saveOrUpdate(CacheInfo cacheInfo) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.ID, cacheInfo.getId());
		values.put(Table.BODY, cacheInfo.getBody());
		values.put(Table.HEADER, cacheInfo.getHeader());
		values.put(Table.CACHE_TYPE, cacheInfo.getCacheType().ordinal() + "");
		values.put(Table.CUID, cacheInfo.getCuid());
		values.put(Table.BLOB, cacheInfo.getBin());
		int rows = contentResolver.update(CacheInfoProvider.CONTENT_URI, values, Table.ID + " =? and " + Table.CUID
				+ "=? and " + Table.CACHE_TYPE + " =? ",
				new String[] { cacheInfo.getId() + "", cacheInfo.getCuid(), cacheInfo.getCacheType().ordinal() + "" });
		if (rows <= 0) {
			contentResolver.insert(CacheInfoProvider.CONTENT_URI, values);
		}
	}

	/**
	 * Reads columns by name, so the cursor must carry every Table column but _ID, as Table.COLUMNS
	 * does; the type text is read as an int and mapped by CacheType.valueBy.
	 */
	public static CacheInfo cuserCache(Cursor cursor) {
		CacheInfo cacheInfo = new CacheInfo();
		cacheInfo.setId(cursor.getString(cursor.getColumnIndex(Table.ID)));
		cacheInfo.setBody(cursor.getString(cursor.getColumnIndex(Table.BODY)));
		cacheInfo.setHeader(cursor.getString(cursor.getColumnIndex(Table.HEADER)));
		cacheInfo.setCuid(cursor.getString(cursor.getColumnIndex(Table.CUID)));
		cacheInfo.setCacheType(CacheType.valueBy(cursor.getInt(cursor.getColumnIndex(Table.CACHE_TYPE))));
		cacheInfo.setBin(cursor.getBlob(cursor.getColumnIndex(Table.BLOB)));
		return cacheInfo;
	}

	/**
	 * Removes rows matching this entry's id, cuid and type ordinal and returns the deleted count.
	 */
	public static int delete(CacheInfo cacheInfo) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		return contentResolver.delete(CacheInfoProvider.CONTENT_URI, Table.ID + " =? and " + Table.CUID + "=? and "
				+ Table.CACHE_TYPE + " =? ",
				new String[] { cacheInfo.getId() + "", cacheInfo.getCuid(), cacheInfo.getCacheType().ordinal() + "" });
	}

	/**
	 * Clears one cache type for a user, whatever the id.
	 */
	public static int deleteAll(CacheType cacheType, String cuid) {
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		return contentResolver.delete(CacheInfoProvider.CONTENT_URI, Table.CUID + "=? and " + Table.CACHE_TYPE
				+ " =? ", new String[] { cuid, cacheType.ordinal() + "" });
	}

	public static int delete(String id, CacheType cacheType, String cuid) {
		return delete(new CacheInfo(id, cacheType, cuid));
	}

	/**
	 * Lists every entry of the type for cuid in text-id order; a null cuid skips the query and
	 * gives an empty list.
	 */
	public static List<CacheInfo> queryAll(String cuid, CacheType cacheType) {
		List<CacheInfo> results = new ArrayList<CacheInfo>();
		Cursor cursor = null;
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		if (cuid != null) {
			cursor = contentResolver.query(CacheInfoProvider.CONTENT_URI, Table.COLUMNS, Table.CUID + " =?  and "
					+ Table.CACHE_TYPE + " =? ", new String[] { cuid, cacheType.ordinal() + "" }, Table.ID + " asc ");
		}
		if (cursor != null && cursor.moveToFirst()) {
			do {
				results.add(CacheInfoHolder.cuserCache(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return results;

	}

	/**
	 * Maps only the first matching row; with no match or a null cuid it returns a blank new
	 * CacheInfo, not null.
	 */
	public static CacheInfo query(String cuid, String cacheId, CacheType cacheType) {
		CacheInfo cacheInfo = new CacheInfo();
		Cursor cursor = null;
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		if (cuid != null) {
			cursor = contentResolver.query(CacheInfoProvider.CONTENT_URI, Table.COLUMNS, Table.CUID + " =?  and "
					+ Table.ID + " =?  and " + Table.CACHE_TYPE + " =? ",
					new String[] { cuid, cacheId, cacheType.ordinal() + "" }, Table.ID + " asc ");
		}
		if (cursor != null && cursor.moveToFirst()) {
			cacheInfo = CacheInfoHolder.cuserCache(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return cacheInfo;
	}

}
