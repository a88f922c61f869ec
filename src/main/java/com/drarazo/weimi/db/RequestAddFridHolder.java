/*
 * Stores incoming friend requests for each user in a table holding the friend id, the friend's
 * full data as JSON, and a read flag. Each row is keyed by friend id plus user id. All access goes
 * through RequstAddFridProvider's CONTENT_URI, and each public method is synchronized on the
 * single instance. saveOrUpdate4Friends marks a request unread ("0"), updateReaded marks all of a
 * user's requests read ("1"), and queryAll rebuilds contacts from the stored JSON, newest first.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.FriendsInfo;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.BuGsonHolder;
import org.bu.android.misc.PhoneHolder;

public class RequestAddFridHolder {
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" (");
		createSQL.append(Table._ID);
		createSQL.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");

		createSQL.append(Table.FRDUID);
		createSQL.append(" varchar(30) , ");

		createSQL.append(Table.JSON);
		// SQLite does not enforce the declared length, so the full request JSON fits in this
		// column.
		createSQL.append(" varchar(30) , ");

		createSQL.append(Table.UN_READ);
		createSQL.append(" varchar(1) , ");

		createSQL.append(Table.CUID);
		createSQL.append(" varchar(30)");

		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}

	private static RequestAddFridHolder instanse = null;

	private RequestAddFridHolder() {
	}

	/**
	 * Created lazily on first call and kept in the static field. The synchronized methods
	 * serialize calls made through this one instance.
	 */
	public static RequestAddFridHolder getInstanse() {
		if (instanse == null) {
			instanse = new RequestAddFridHolder();
		}
		return instanse;
	}

	/**
	 * Upsert keyed by friend id and user: update first, insert only when no row matched. A null
	 * info is ignored.
	 */
	public synchronized void saveOrUpdate4Friends(FriendsInfo info, String cuid) {
		if (info == null)
			return;
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.FRDUID, info.getUserId());
		String phone = info.getMobilePhoneNumber();
		if (!FriendsInfo.isWeiMi(info.getNavigationNumber())) {
			phone = PhoneHolder.getPhone(phone);
		}
		values.put(Table.FRDUID, info.getUserId());
		// "0" means unread, and queryAll with unRead set filters on exactly this value. Saving the
		// same request again therefore makes it unread once more.
		values.put(Table.UN_READ, "0");
		values.put(Table.JSON, info.getJson().toString());
		values.put(Table.CUID, cuid);
		int row = contentResolver.update(RequstAddFridProvider.CONTENT_URI, values, Table.FRDUID + "=? and " + Table.CUID + "=? ", new String[] { info.getUserId() + "", cuid + "" });
		if (row <= 0) {
			contentResolver.insert(RequstAddFridProvider.CONTENT_URI, values);
		}

	}

	/**
	 * 置为已读
	 * 
	 * @param cuid
	 */
	public synchronized void updateReaded(String cuid) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.UN_READ, "1");
		contentResolver.update(RequstAddFridProvider.CONTENT_URI, values, Table.CUID + "=? ", new String[] { cuid + "" });
	}

	public synchronized void delete(String frid, String cuid) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(RequstAddFridProvider.CONTENT_URI, Table.FRDUID + "=? "+" AND "+Table.CUID + "=? ", new String[] { frid + "",cuid + "" });
	}

	/**
	 * When unRead is true, only rows with UN_READ "0" are returned; otherwise all of the user's
	 * rows are. Both are ordered by descending _id, so the latest insert comes first. With no
	 * rows, an empty list is returned.
	 */
	public synchronized List<ContactInfo> queryAll(String cuid, boolean unRead) {
		List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
		Cursor cursor = null;
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		if (unRead) {
			cursor = contentResolver.query(RequstAddFridProvider.CONTENT_URI, Table.CLOUMNS, Table.CUID + "=? AND " + Table.UN_READ + "=? ",new String[] { cuid + "", 0 + "" },  Table._ID + " desc ");
		} else {
			cursor = contentResolver.query(RequstAddFridProvider.CONTENT_URI, Table.CLOUMNS, Table.CUID + "=? ", new String[] { cuid + ""}, Table._ID + " desc ");
		}
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ContactInfo info = cursorContactInfo(cursor);
				contactInfos.add(info);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return contactInfos;
	}


	
	/**
	 * The contact is rebuilt only from the stored JSON column, parsed back into FriendsInfo. The
	 * other columns are not read.
	 */
	private ContactInfo cursorContactInfo(Cursor cursor) {
		FriendsInfo info = new FriendsInfo();
		String json = cursor.getString(cursor.getColumnIndex(Table.JSON));
		info = BuGsonHolder.getObj(json, FriendsInfo.class);
		return info.toContactInfo("");
	}

	public interface Table {
		public static final String TABLE_NAME = "request_add_info_tab";

		public static final String _ID = "_id";
		
		public static final String FRDUID = "friend_id";

		public static final String UN_READ = "_un_read";
		
		public static final String JSON = "_json_info";

		public static final String CUID = "_cuid";

		/**
		 * Projection for queryAll. Only JSON is read back by cursorContactInfo.
		 */
		public static final String[] CLOUMNS = new String[] { _ID,  FRDUID, JSON, UN_READ, CUID };

	}

}
