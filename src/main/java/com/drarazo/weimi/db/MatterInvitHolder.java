/*
 * Keeps the invitees of each matter in a local SQLite table, one row per person per matter ID.
 * Reads and deletes go through MatterInvitProvider's content URI, while bulk writes open
 * MatterInvitDB directly inside a transaction. A refresh replaces every stored row of a matter:
 * the JSON overload filters the server list and passes it to the list overload, which deletes old
 * rows and inserts new ones, and getInvits maps rows back to PersonInfo through cuserInvit. All
 * public methods are static synchronized, so calls into this class run one at a time.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.PhoneHolder;
import org.json.JSONArray;

// sptas_matter_invits_tb
public class MatterInvitHolder {

	/**
	 * Column names shared with MatterInvitProvider, which implements this interface to reach
	 * TABLE_NAME and the column constants.
	 */
	public interface Table {

		String TABLE_NAME = "sptas_matter_invits_tb";

		String MATID = "i_MATID";
		String PHONE = "i_PHONE";
		String NAVNU = "i_NAVNU";
		String RNAME = "i_RNAME";
		String NICK_NAME = "i_nick_name";
		String ITM = "i_timestamp";
		String UID = "i_uid";

		String INVTSTA = "INVTSTA";
		String IF_REC = "IF_REC";
		String IF_SYSU = "IF_SYSU";
		String IF_ACTED = "IF_ACTED";

		/**
		 * Projection used by getInvits; cuserInvit reads each column by name, so every column it
		 * reads must be listed here.
		 */
		final String[] COLUMNS = new String[] { "_id", MATID, NAVNU, PHONE, RNAME, NICK_NAME, ITM, UID, INVTSTA, IF_REC, IF_SYSU, IF_ACTED };

	}

	/**
	 * CREATE TABLE IF NOT EXISTS makes a repeat call a no-op. NAVNU is appended last without a
	 * trailing comma, so a new column must keep the comma placement valid.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME).append(" ( ").append("_id");
		createSQL.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.MATID).append(" varchar(30) , ");
		createSQL.append(Table.PHONE).append(" varchar(20) , ");
		createSQL.append(Table.RNAME).append(" varchar(20) , ");
		createSQL.append(Table.NICK_NAME).append(" varchar(20) , ");
		createSQL.append(Table.ITM).append(" varchar(20) , ");
		createSQL.append(Table.UID).append(" varchar(32) , ");
		createSQL.append(Table.INVTSTA).append(" varchar(10) , ");
		createSQL.append(Table.IF_REC).append(" varchar(10) , ");
		createSQL.append(Table.IF_SYSU).append(" varchar(10) , ");
		createSQL.append(Table.IF_ACTED).append(" varchar(10) , ");
		
		createSQL.append(Table.NAVNU).append(" varchar(20) ");

		createSQL.append(" )");
		db.execSQL(createSQL.toString());

	}

	/**
	 * Maps a PersonInfo onto a row tagged with the given matter ID; IF_ACTED takes getIFACTOR,
	 * which cuserInvit reads back into setIFACTOR.
	 */
	private synchronized static ContentValues getPersonInfoValues(PersonInfo personInfo, String MATID) {
		ContentValues values = new ContentValues();
		values.put(Table.MATID, MATID);
		values.put(Table.RNAME, personInfo.getRealName());
		values.put(Table.NICK_NAME, personInfo.getNickName());
		values.put(Table.ITM, personInfo.getTimestamp());
		values.put(Table.PHONE, personInfo.getNumber());

		values.put(Table.NAVNU, personInfo.getLh_id());
		values.put(Table.UID, personInfo.getId());
		values.put(Table.INVTSTA, personInfo.getINVTSTA());
		values.put(Table.IF_REC, personInfo.getIF_REC());
		values.put(Table.IF_SYSU, personInfo.getIF_SYSU());
		values.put(Table.IF_ACTED, personInfo.getIFACTOR());
		return values;
	}

	/**
	 * Reads the row the cursor is positioned on, looking each column up by name; the four status
	 * columns are read as ints.
	 */
	public synchronized static PersonInfo cuserInvit(Cursor cursor) {
		PersonInfo personInfo = new PersonInfo();
		personInfo.setId(cursor.getString(cursor.getColumnIndex(Table.UID)));
		personInfo.setNickName(cursor.getString(cursor.getColumnIndex(Table.NICK_NAME)));
		personInfo.setTimestamp(cursor.getString(cursor.getColumnIndex(Table.ITM)));
		personInfo.setRealName(cursor.getString(cursor.getColumnIndex(Table.RNAME)));
		personInfo.setLh_id(cursor.getString(cursor.getColumnIndex(Table.NAVNU)));
		personInfo.setNumber(cursor.getString(cursor.getColumnIndex(Table.PHONE)));
		personInfo.setINVTSTA(cursor.getInt(cursor.getColumnIndex(Table.INVTSTA)));
		personInfo.setIF_REC(cursor.getInt(cursor.getColumnIndex(Table.IF_REC)));
		personInfo.setIF_SYSU(cursor.getInt(cursor.getColumnIndex(Table.IF_SYSU)));
		personInfo.setIFACTOR(cursor.getInt(cursor.getColumnIndex(Table.IF_ACTED)));
		return personInfo;
	}

	/**
	 * The matter's old rows are deleted through the provider first, so afterwards the table holds
	 * exactly this list for MATID. If an insert throws, endTransaction rolls back the inserts but
	 * the earlier delete stays, and the database is closed either way.
	 */
	public synchronized static void updateData(List<PersonInfo> personers, String MATID) {
		deleteAll(MATID);

		MatterInvitDB dbHolder = new MatterInvitDB(WeiMiApplication.getApplication());
		SQLiteDatabase db = dbHolder.getWritableDatabase();
		try {
			db.beginTransaction();
			for (PersonInfo personInfo : personers) {
				ContentValues values = getPersonInfoValues(personInfo, MATID);
				db.insert(Table.TABLE_NAME, null, values);
				// For each person, also passes the user ID and the number as normalized by
				// PhoneHolder to ContactInfoHolder.updateFrid.
				ContactInfoHolder.updateFrid(personInfo.getId(), PhoneHolder.getPhone(personInfo.getNumber()));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Keeps only entries whose INVTSTA is 1: for three entries with INVTSTA 1, 0, 1, two rows are
	 * stored and returned. A null array gives an empty list, which still clears every stored
	 * invitee of that matter.
	 */
	public synchronized static List<PersonInfo> updateData(JSONArray INVIT, String MATID, String cuid) {
		List<PersonInfo> personers = new ArrayList<PersonInfo>();
		if (null != INVIT) {
			for (int i = 0; i < INVIT.length(); i++) {
				PersonInfo personInfo = PersonInfo.creator(INVIT.optJSONObject(i));
				if (personInfo.getINVTSTA() == 1)
					personers.add(personInfo);
			}
		}
		MatterInvitHolder.updateData(personers, MATID);
		return personers;
	}

	public synchronized static List<PersonInfo> getInvits(String MATID) {
		List<PersonInfo> personInfos = new ArrayList<PersonInfo>();
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		// Rows come back in descending order of the timestamp column, newest first; a null or
		// empty cursor yields an empty list.
		Cursor cursor = contentResolver.query(MatterInvitProvider.CONTENT_URI, Table.COLUMNS, Table.MATID + " =? ",
				new String[] { MATID }, Table.ITM + " desc ");
		if (null != cursor && cursor.moveToFirst()) {
			do {
				personInfos.add(cuserInvit(cursor));
			} while (cursor.moveToNext());
		}
		if (null != cursor) {
			cursor.close();
		}
		return personInfos;
	}

	public synchronized static void deleteAll(String MATID) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(MatterInvitProvider.CONTENT_URI, Table.MATID + " =? ", new String[] { MATID });
	}

}
