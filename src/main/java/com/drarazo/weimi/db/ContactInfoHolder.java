/*
 * Keeps a contact table that merges phone-book entries with friend records, with every row scoped
 * by the CUID column so several owners can share one table. Most reads and writes go through
 * ContactInfoProvider.CONTENT_URI with the application's ContentResolver, while saveOrUpdateLocal
 * opens ContactDBHelper directly to write a whole list in one transaction. creater must have built
 * the table before any other call touches it. Name and relation lookups search local rows by
 * phone, navigation number or friend id, and fall back to the system ContactsContract phone book
 * when no local name exists. cursorContactInfo turns one row into a ContactInfo for every list and
 * single-row query.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonManager.IPerson.DataType;
import com.drarazo.weimi.contact.PersonManager.IPerson.Relation;
import com.drarazo.weimi.contact.PersonManager.IPerson.RelationType;
import com.drarazo.weimi.contact.RelationFrom;
import com.drarazo.weimi.debug.WeiMiLog;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.pinyin.HanziToPinyinHolder;
import org.bu.android.misc.pinyin.SortKeyTagHolder;

public class ContactInfoHolder {

	/**
	 * Lazily created singleton, without synchronization; only queryAll4NonMarker and its helpers
	 * need an instance, because every other member is static.
	 */
	private static ContactInfoHolder instance;

	public static ContactInfoHolder getInstance() {
		if (instance == null)
			instance = new ContactInfoHolder();
		return instance;
	}

	private ContactInfoHolder() {
	}

	/**
	 * Builds the table from the Table column names; IF NOT EXISTS makes repeated calls harmless,
	 * and SIGN defaults to an empty string when an insert omits it.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" (" + Table._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.C_ID + " varchar(50) , ");
		createSQL.append(Table.FRDUID + " varchar(50) , ");
		createSQL.append(Table.LH_ID + " varchar(20) , ");
		createSQL.append(Table.PHONE + " varchar(20),");
		createSQL.append(Table.NOTE_NAME + " varchar(50),");
		createSQL.append(Table.NICK_NAME + " varchar(50),");
		createSQL.append(Table.REAL_NAME + " varchar(50),");
		createSQL.append(Table.RELATION_FROM + " varchar(50),");
		createSQL.append(Table.RELATION_FROM_OBJ_ID + " varchar(50),");
		createSQL.append(Table.DATA_VERSION + " varchar(10),");
		createSQL.append(Table.I_RELATION + " varchar(5),");
		createSQL.append(Table.I_RELATION_TYPE + " varchar(5),");
		createSQL.append(Table.SIGN + " varchar(200) DEFAULT '', ");
		createSQL.append(Table.CUID + " varchar(20),");
		createSQL.append(Table.SORT_KEY + " varchar(50)");
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}

	/***
	 * 删除好友或微米
	 * 
	 * @param frid
	 */
	public static void delete4Friends(String frid, final String cuid) {
		// A null or empty frid deletes nothing, so rows without a friend id are never removed
		// here.
		frid = StringUtils.isEmpty(frid) ? "" : frid;
		if (!StringUtils.isEmpty(frid)) {
			WeiMiApplication.getApplication().getContentResolver().delete(ContactInfoProvider.CONTENT_URI, Table.FRDUID + "=? and " + Table.CUID + "=? ", new String[] { frid, cuid });
			// History for the same friend and owner is cleared only after the contact row is
			// deleted.
			HistoryHolder.delete(frid, cuid);
		}
	}

	public static void builderWeiMi(final String cuid) {
		// Writes the built-in WeiMi friend into this table first; saveOrUpdate4Friends takes cuid
		// as a parameter, so it does not need the owner set on info beforehand.
		final FriendsInfo info = FriendsInfo.creator4WeiMi();
		// 同步 微米到 表里面
		saveOrUpdate4Friends(info, cuid);
		// The owner is set on info only here, before FriendsInfoHolder stores it.
		info.setCuid(cuid);
		FriendsInfoHolder.saveOrUpdate(info);
	}

	/***
	 * 删除或增加好友关系
	 * 
	 * @param frid
	 */
	public static void restContactRelation(String frid, Relation relation, String cuid) {
		// Null becomes an empty string so the selection argument is never null; an empty frid then
		// matches only rows whose friend id is an empty string.
		frid = StringUtils.isEmpty(frid) ? "" : frid;

		Context context = WeiMiApplication.getApplication();
		ContentResolver contenResolver = context.getContentResolver();

		ContentValues values = new ContentValues();
		// Only I_RELATION changes; I_RELATION_TYPE keeps its value, so a row marked DELETED stays
		// deleted.
		values.put(Table.I_RELATION, relation.getIndex());
		contenResolver.update(ContactInfoProvider.CONTENT_URI, values, Table.FRDUID + "=? and " + Table.CUID + "=? ", new String[] { frid, cuid });
	}

	public static String getDisplayName4PhoneBk(String number, String cuid) {
		String disp = "";
		String[] proj = new String[] { ContactsContract.Data._ID, ContactsContract.Data.DISPLAY_NAME };
		// An empty number is encoded as a single space, so the appended lookup path is never
		// empty.
		Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(StringUtils.isEmpty(number) ? " " : number));

		Cursor cursor = null;
		if (StringUtils.isEmpty(disp)) {
			cursor = WeiMiApplication.getApplication().getContentResolver().query(phoneUri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Walks the matches and stops at the first non-empty display name; with no match
				// the result stays "".
				do {
					disp = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
				} while (cursor.moveToNext() && StringUtils.isEmpty(disp));
			}
		}
		if (cursor != null)
			cursor.close();
		return disp;
	}

	/**
	 * Fixed-line numbers are looked up in FixedPhoneHolder and then the phone book; other numbers
	 * search this owner's local rows first and use the phone book only when no row yields a name.
	 */
	public static String getDisplayName(String number, String cuid) {
		number = StringUtils.isEmpty(number) ? "" : number;
		Context context = WeiMiApplication.getApplication();
		ContentResolver contentResolver = context.getContentResolver();
		String disp = "";
		Cursor cursor = null;
		if (RegExpValidator.isFixedPhone(number)) {
			disp = FixedPhoneHolder.query(number);
			if (StringUtils.isEmpty(disp))
				disp = getDisplayName4PhoneBk(number, cuid);
		} else {
			cursor = contentResolver.query(ContactInfoProvider.CONTENT_URI, new String[] { Table.REAL_NAME, Table.NOTE_NAME, Table.NICK_NAME, Table.LH_ID },
					Table.PHONE + "=? and " + Table.CUID + "=? ", new String[] { number, cuid }, " " + Table.SORT_KEY + "   COLLATE LOCALIZED ASC");
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String noteName = cursor.getString(cursor.getColumnIndex(Table.NOTE_NAME));
					String realName = cursor.getString(cursor.getColumnIndex(Table.REAL_NAME));
					String nickName = cursor.getString(cursor.getColumnIndex(Table.NICK_NAME));
					String lhidName = cursor.getString(cursor.getColumnIndex(Table.LH_ID));

					// Each row picks note name over real name over nickname over LH_ID. For
					// example, a row with empty note name and real name "Li" yields "Li", and the
					// loop ends there.
					if (!StringUtils.isEmpty(noteName))
						disp = noteName;
					else if (!StringUtils.isEmpty(realName))
						disp = realName;
					else if (!StringUtils.isEmpty(nickName))
						disp = nickName;
					else if (!StringUtils.isEmpty(lhidName))
						disp = lhidName;
				} while (cursor.moveToNext() && StringUtils.isEmpty(disp));
			}
			if (cursor != null)
				cursor.close();
			if (StringUtils.isEmpty(disp))
				disp = getDisplayName4PhoneBk(number, cuid);
		}
		if (cursor != null)
			cursor.close();
		return disp;
	}

	/***
	 * 更新 弱猜
	 * 
	 * @param frid
	 * @param number
	 */
	public static void updateFrid(String frid, final String number) {
		// Marks as DELETED every row with this phone and no friend id (NULL or ""), for all CUID
		// values, since the selection has no owner clause.
		Context context = WeiMiApplication.getApplication();
		ContentResolver contenResolver = context.getContentResolver();

		ContentValues values = new ContentValues();
		values.put(Table.I_RELATION_TYPE, RelationType.DELETED.getIndex());
		contenResolver.update(ContactInfoProvider.CONTENT_URI, values, Table.PHONE + "=?  AND (" + Table.FRDUID + " IS NULL  OR " + Table.FRDUID + "=? )", new String[] { number, "" });
	}

	public static void delete4Contact(String cid, String cuid) {
		// Removes nothing; it marks the row DELETED, which getRelation and isHasRelation then
		// skip.
		cid = StringUtils.isEmpty(cid) ? "" : cid;
		Context context = WeiMiApplication.getApplication();
		ContentResolver contenResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.I_RELATION_TYPE, RelationType.DELETED.getIndex());

		contenResolver.update(ContactInfoProvider.CONTENT_URI, values, Table.C_ID + "=? and " + Table.CUID + "=? ", new String[] { cid, cuid });
	}

	/**
	 * Converts the name to simple pinyin and then to a tag; cursorContactInfo later applies getTag
	 * again to the stored value.
	 */
	private static String getSortKey(String noteName) {
		return SortKeyTagHolder.getTag(HanziToPinyinHolder.getSimplePinYin(noteName));
	}

	/**
	 * The note name is written even when empty, but SORT_KEY is recomputed only for a non-empty
	 * name, so clearing a note keeps the old sort key. The row is addressed by _ID and owner, and
	 * the row count is only logged.
	 */
	public static void saveOrUpdate4NoteName(String noteName, String _id, String cuid) {
		ContentValues values = new ContentValues();
		values.put(Table.NOTE_NAME, noteName);
		if (!StringUtils.isEmpty(noteName))
			values.put(Table.SORT_KEY, getSortKey(noteName));
		Context context = WeiMiApplication.getApplication();
		ContentResolver contenResolver = context.getContentResolver();
		int row = contenResolver.update(ContactInfoProvider.CONTENT_URI, values, Table._ID + "=? and " + Table.CUID + "=? ", new String[] { _id + "", cuid + "" });
		WeiMiLog.i("saveOrUpdate4NoteName", "rows:" + row);
	}

	/**
	 * Same writes as saveOrUpdate4NoteName, but it matches rows by friend id and owner instead of
	 * row id.
	 */
	public static void saveOrUpdate4SortKey(String noteName, String frid, String cuid) {
		ContentValues values = new ContentValues();
		values.put(Table.NOTE_NAME, noteName);
		if (!StringUtils.isEmpty(noteName)) {
			values.put(Table.SORT_KEY, getSortKey(noteName));
		}

		WeiMiLog.i("TAG", values + "");

		Context context = WeiMiApplication.getApplication();
		ContentResolver contenResolver = context.getContentResolver();
		int row = contenResolver.update(ContactInfoProvider.CONTENT_URI, values, Table.FRDUID + "=? and " + Table.CUID + "=? ", new String[] { frid + "", cuid + "" });
		WeiMiLog.i("saveOrUpdate4SortKey", "rows:" + row);
	}

	/**
	 * Only updates existing rows and never inserts; unlike saveOrUpdate4Friends it leaves the
	 * relation columns untouched.
	 */
	public static void update4Friends(final FriendsInfo info, String cuid) {
		if (info == null)
			return;
		Context context = WeiMiApplication.getApplication();
		ContentResolver contenResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.FRDUID, info.getUserId());

		String phone = info.getMobilePhoneNumber(); // 微米不用 返回PhoneHolder构造
		// A WeiMi navigation number keeps its raw phone; every other phone is normalized by
		// PhoneHolder.
		if (!FriendsInfo.isWeiMi(info.getNavigationNumber()))
			phone = PhoneHolder.getPhone(phone);
		values.put(Table.PHONE, phone);

		values.put(Table.NOTE_NAME, info.getRmkNm());
		values.put(Table.NICK_NAME, info.getNickName());
		values.put(Table.REAL_NAME, info.getRealName());
		values.put(Table.LH_ID, info.getNavigationNumber());

		values.put(Table.SORT_KEY, getSortKey(info.getDisplayName()));
		// A blank sign is not written, so the stored sign survives.
		if (!StringUtils.isEmpty(info.getSign()))
			values.put(Table.SIGN, info.getSign());
		values.put(Table.CUID, cuid);

		contenResolver.update(ContactInfoProvider.CONTENT_URI, values, Table.FRDUID + "=? and " + Table.CUID + "=? ", new String[] { info.getUserId() + "", cuid + "" });
	}

	/**
	 * Works as an upsert: it first updates by friend id and owner without PHONE or SORT_KEY, so an
	 * existing row keeps its phone and sort key. I_RELATION_TYPE is forced to HAS_RELATION, which
	 * clears any earlier DELETED mark.
	 */
	public static void saveOrUpdate4Friends(final FriendsInfo info, String cuid) {
		if (info == null)
			return;
		Context context = WeiMiApplication.getApplication();
		ContentResolver contenResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.FRDUID, info.getUserId());

		String phone = info.getMobilePhoneNumber(); // 微米不用 返回PhoneHolder构造
		if (!FriendsInfo.isWeiMi(info.getNavigationNumber()))
			phone = PhoneHolder.getPhone(phone);

		values.put(Table.NOTE_NAME, info.getRmkNm());
		values.put(Table.NICK_NAME, info.getNickName());
		values.put(Table.REAL_NAME, info.getRealName());
		values.put(Table.LH_ID, info.getNavigationNumber());
		values.put(Table.SIGN, info.getSign());
		values.put(Table.RELATION_FROM, info.getRf());
		values.put(Table.I_RELATION, info.getRelation());
		values.put(Table.I_RELATION_TYPE, RelationType.HAS_RELATION.getIndex());

		values.put(Table.DATA_VERSION, info.getUserId());
		values.put(Table.CUID, cuid);

		int row = contenResolver.update(ContactInfoProvider.CONTENT_URI, values, Table.FRDUID + "=? and " + Table.CUID + "=? ", new String[] { info.getUserId() + "", cuid + "" });
		// Zero updated rows means no row exists for this friend and owner, so the extra columns
		// are added and the row is inserted.
		if (row <= 0) {
			// 只有新插入时 更新
			values.put(Table.PHONE, phone);

			// ContentValues keeps the last value per key, so this empty string replaces the remark
			// name put earlier; a new row always starts with no note name.
			values.put(Table.NOTE_NAME, "");
			values.put(Table.SORT_KEY, getSortKey(info.getDisplayName()));
			contenResolver.insert(ContactInfoProvider.CONTENT_URI, values);
		}
	}

	public static Uri getSystemContactUri() {
		return ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	}

	/**
	 * Needs the cursor positioned on a row that contains every column read below, which
	 * Table.CLOUMNS provides; columns are read by name, so their order does not matter.
	 */
	public static ContactInfo cursorContactInfo(Cursor cursor) {
		String phone = cursor.getString(cursor.getColumnIndex(Table.PHONE));
		ContactInfo contactInfo = new ContactInfo();
		contactInfo.set_id(cursor.getString(cursor.getColumnIndex(Table._ID)));
		contactInfo.setNoteName(cursor.getString(cursor.getColumnIndex(Table.NOTE_NAME)));
		contactInfo.setRealName(cursor.getString(cursor.getColumnIndex(Table.REAL_NAME)));
		contactInfo.setNickName(cursor.getString(cursor.getColumnIndex(Table.NICK_NAME)));
		contactInfo.setLh_id(cursor.getString(cursor.getColumnIndex(Table.LH_ID)));
		contactInfo.setC_id(cursor.getString(cursor.getColumnIndex(Table.C_ID)));
		contactInfo.setFrid(cursor.getString(cursor.getColumnIndex(Table.FRDUID)));
		contactInfo.setSign(cursor.getString(cursor.getColumnIndex(Table.SIGN)));

		contactInfo.setType(DataType.CONTACT);
		// WeiMi rows keep the stored phone and the launcher icon; other rows get a normalized
		// number and the default photo, and fixed-line numbers get the fixed-phone placeholder
		// instead.
		if (contactInfo.isWeiMi()) {
			contactInfo.setNumber(phone);
			contactInfo.setAvatarRes(R.drawable.ic_launcher);
		} else {
			phone = PhoneHolder.getPhone(phone); // 只有非微米号才进行处理
			contactInfo.setNumber(phone);
			contactInfo.setAvatarRes(R.drawable.ic_default_photo);
			if (RegExpValidator.isFixedPhone(contactInfo.getNumber())) {
				contactInfo.setAvatarRes(R.drawable.ic_default_photo_fixedphone);

			}
		}

		// I_RELATION and RELATION_FROM are stored as text but read with getInt, which relies on
		// SQLite converting numeric text.
		contactInfo.setRelation(Relation.valueBy(cursor.getInt(cursor.getColumnIndex(Table.I_RELATION))));
		contactInfo.setRelationType(cursor.getString(cursor.getColumnIndex(Table.I_RELATION_TYPE)));
		contactInfo.setSort_key(cursor.getString(cursor.getColumnIndex(Table.SORT_KEY)));
		contactInfo.setRelationFromObjId(cursor.getString(cursor.getColumnIndex(Table.RELATION_FROM_OBJ_ID)));

		contactInfo.setRelationFrom(RelationFrom.valueBy(cursor.getInt(cursor.getColumnIndex(Table.RELATION_FROM))));
		contactInfo.setCuid(cursor.getString(cursor.getColumnIndex(Table.CUID)));
		// The tag is derived from the stored sort key rather than read from a column.
		contactInfo.setTag(SortKeyTagHolder.getTag(contactInfo.getSort_key()));
		return contactInfo;
	}

	/**
	 * Selects this owner's rows with non-empty friend id, LH_ID and phone and with no note name
	 * (NULL or ""). The four empty strings and then cuid fill the placeholders in order, and no
	 * sort order is given.
	 */
	private Cursor cursorQueryAll4NonMarker(String cuid) {
		return WeiMiApplication
				.getApplication()
				.getContentResolver()
				.query(ContactInfoProvider.CONTENT_URI, Table.CLOUMNS,
						"      (" + Table.FRDUID + " \tIS NOT NULL AND  " + Table.FRDUID + "<>? ) " + "  AND (" + Table.LH_ID + " \tIS NOT NULL AND  \t" + Table.LH_ID
								+ "<>? ) " + "  AND (" + Table.PHONE + " \tIS NOT NULL AND  \t" + Table.PHONE + "<>? ) " + "  AND ( " + Table.NOTE_NAME + " IS NULL OR  \t"
								+ Table.NOTE_NAME + "=? ) " + "  AND   " + Table.CUID + "=? "
						, new String[] { "", "", "", "", cuid }, null);

	}

	/**
	 * Synchronized on the singleton instance, so only one such query runs through it at a time.
	 */
	public synchronized List<ContactInfo> queryAll4NonMarker(String cuid) {
		return queryAll(cuid, cursorQueryAll4NonMarker(cuid));
	}

	/**
	 * Maps every row with cursorContactInfo and closes the cursor; a null or empty cursor gives an
	 * empty list.
	 */
	private synchronized List<ContactInfo> queryAll(String cuid, Cursor cursor) {
		List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
		if (cursor != null && cursor.moveToFirst())
			do {
				contactInfos.add(cursorContactInfo(cursor));
			} while (cursor.moveToNext());
		if (cursor != null)
			cursor.close();
		return contactInfos;
	}

	/**
	 * Returns RECOMEND unless a row for this friend and owner is not DELETED and has relation
	 * MUTUAL or SINGLE; the first such row in sort-key order decides.
	 */
	public static Relation getRelation(String frid, String cuid) {
		frid = StringUtils.isEmpty(frid) ? "" : frid;
		Relation relation = Relation.RECOMEND;

		Context context = WeiMiApplication.getApplication();
		ContentResolver contenResolver = context.getContentResolver();
		Cursor cursor = contenResolver.query(ContactInfoProvider.CONTENT_URI, new String[] { Table.I_RELATION },
						"(" + Table.I_RELATION_TYPE + " <>?  or " + Table.I_RELATION_TYPE + " is NULL or " + Table.I_RELATION_TYPE + "=? )  and (" + Table.I_RELATION
								+ " =?  or " + Table.I_RELATION + "=? ) " + " and " + Table.FRDUID + "=?  and " + Table.CUID + "=? ",

				new String[] { Integer.toString(RelationType.DELETED.getIndex()), Integer.toString(RelationType.HAS_RELATION.getIndex()),
						Integer.toString(Relation.MUTUAL.ordinal()), Integer.toString(Relation.SINGLE.ordinal()), frid + "", cuid + "" }, " " + Table.SORT_KEY
						+ "   COLLATE LOCALIZED ASC");
		if (cursor != null && cursor.moveToFirst())
			relation = Relation.valueBy(cursor.getInt(cursor.getColumnIndex(Table.I_RELATION)));
		if (cursor != null)
			cursor.close();
		return relation;
	}

	/**
	 * Opens its own database and runs the whole list in one transaction. An exception skips
	 * setTransactionSuccessful, so endTransaction rolls back every write, and the finally block
	 * always closes the database.
	 */
	public synchronized static void saveOrUpdateLocal(List<ContactInfo> contacts, String cuid) {
		ContactDBHelper dbHolder = new ContactDBHelper(WeiMiApplication.getApplication());
		SQLiteDatabase db = dbHolder.getWritableDatabase();
		db.beginTransaction();

		try {
			if (contacts != null && !contacts.isEmpty()) {
				for (ContactInfo info : contacts) {
					// The normalized phone only decides whether the entry is kept; the update and
					// insert below use the raw number from info.
					String phone = PhoneHolder.getPhone(info.getNumber());

					if (RegExpValidator.isHandlerPhone(phone)) {
						ContentValues values = new ContentValues();
						values.put(Table.C_ID, info.getC_id());
						values.put(Table.PHONE, info.getNumber());
						values.put(Table.REAL_NAME, info.getRealName());
						values.put(Table.NICK_NAME, info.getNickName());
						values.put(Table.SORT_KEY, getSortKey(info.getDisplayName()));
						values.put(Table.DATA_VERSION, info.getDataVersion());
						values.put(Table.CUID, cuid);

						// An update touches only name, sort-key and version columns, so an
						// existing row keeps its LH_ID, sign, note name and relation.
						int rows = db.update(Table.TABLE_NAME, values, Table.PHONE + "=? and " + Table.CUID + "=? ", new String[] { info.getNumber(), cuid });
						// With no row for this number and owner, any row with the same C_ID,
						// number and owner is deleted, and the row is then inserted as a RECOMEND
						// relation with its source fields.
						if (rows < 1) {
							db.delete(Table.TABLE_NAME, Table.C_ID + "=? and " + Table.PHONE + "=? and " + Table.CUID + "=? ", new String[] { info.getC_id(), info.getNumber(), cuid });
							values.put(Table.LH_ID, info.getLh_id());
							values.put(Table.SIGN, info.getSign());
							values.put(Table.NOTE_NAME, info.getNoteName());
							/***
							 * from 来源
							 */
							values.put(Table.RELATION_FROM, info.getRelationFrom().index + "");
							values.put(Table.RELATION_FROM_OBJ_ID, info.getRelationFromObjId());
							values.put(Table.I_RELATION, Relation.RECOMEND.getIndex());
							db.insert(Table.TABLE_NAME, null, values);
						}
					}
				}

			}
			// A null or empty list still commits an empty transaction.
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * True only for a MUTUAL, non-deleted row of this owner; a navigation number is matched
	 * against LH_ID, anything else against PHONE.
	 */
	public static boolean isHasRelation(String phoneOrNavi, String cuid) {
		phoneOrNavi = StringUtils.isEmpty(phoneOrNavi) ? "" : phoneOrNavi;
		boolean has = false;

		Context context = WeiMiApplication.getApplication();
		ContentResolver contenResolver = context.getContentResolver();

		String where = Table.PHONE + " =?  and ";
		if (RegExpValidator.IsNaviNumber(phoneOrNavi))
			where = Table.LH_ID + " =?  and ";

		Cursor cursor = contenResolver
				.query(ContactInfoProvider.CONTENT_URI, new String[] { Table.FRDUID },
						where + Table.CUID + "=? and " + Table.I_RELATION + " =?  and (" + Table.I_RELATION_TYPE + " <>?  or " + Table.I_RELATION_TYPE + " is NULL or "
								+ Table.I_RELATION_TYPE + "=? )",
						new String[] { phoneOrNavi, cuid, Integer.toString(Relation.MUTUAL.ordinal()), Integer.toString(RelationType.DELETED.getIndex()),
								Integer.toString(RelationType.HAS_RELATION.getIndex()) }, " " + Table.SORT_KEY + "   COLLATE LOCALIZED ASC ");
		if (cursor != null && cursor.moveToFirst())
			has = true;
		if (cursor != null)
			cursor.close();

		return has;
	}

	/**
	 * Null frid or cuid becomes "". cursorContactInfo never returns null, so the loop stops after
	 * the first row, and the result is null only when no row matches.
	 */
	public static ContactInfo queryByFrid(String frid, String cuid) {
		frid = StringUtils.isEmpty(frid) ? "" : frid;
		cuid = StringUtils.isEmpty(cuid) ? "" : cuid;

		Context context = WeiMiApplication.getApplication();
		ContentResolver contenResolver = context.getContentResolver();
		ContactInfo contactInfo = null;
		Cursor cursor = contenResolver.query(ContactInfoProvider.CONTENT_URI, Table.CLOUMNS, Table.FRDUID + " =? and " + Table.CUID + "=?  ", new String[] { frid, cuid }, " " + Table.SORT_KEY
				+ "   COLLATE LOCALIZED ASC");
		if (cursor != null && cursor.moveToFirst())
			do {
				contactInfo = cursorContactInfo(cursor);
			} while (cursor.moveToNext() && contactInfo == null);

		if (cursor != null)
			cursor.close();
		return contactInfo;
	}

	/**
	 * Queries system phone rows with five columns in primary sort-key order; a null selection
	 * returns every phone row.
	 */
	private static Cursor getOsCursor(String whare, String[] args) {
		ContentResolver resolver = WeiMiApplication.getApplication().getContentResolver();
		return resolver.query(getSystemContactUri(), new String[] { ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DATA_VERSION, /* 版本号 */
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY }, whare, args, " " + ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
				+ "   COLLATE LOCALIZED ASC");
	}

	/**
	 * Returns the display name of the phone row with this _ID, or "" when none exists.
	 */
	public static String getOsNumberNickNames(String _id) {
		String rst = "";
		Cursor cursor = getOsCursor(ContactsContract.CommonDataKinds.Phone._ID + " =? ", new String[] { _id + "" });
		if (cursor != null && cursor.moveToFirst())
			rst = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		if (cursor != null)
			cursor.close();

		return rst;
	}

	/**
	 * Maps each normalized number to its display name; when two rows share a number, the later row
	 * in sort order wins.
	 */
	public static HashMap<String, String> getOsNumberNickNames() {
		HashMap<String, String> rst = new HashMap<String, String>();
		Cursor cursor = getOsCursor(null, null);
		if (cursor != null && cursor.moveToFirst())
			do {
				rst.put(PhoneHolder.getPhone(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))),
						cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
			} while (cursor.moveToNext());
		if (cursor != null)
			cursor.close();
		return rst;
	}

	/**
	 * True when the phone lookup returns at least one contact.
	 */
	public static boolean isInPhoneBook(String number) {
		boolean rst = false;
		String[] proj = new String[] { ContactsContract.Data._ID, ContactsContract.Data.DISPLAY_NAME };
		Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(StringUtils.isEmpty(number) ? " " : number));
		Cursor cursor = WeiMiApplication.getApplication().getContentResolver().query(phoneUri, proj, null, null, null);
		if (cursor != null && cursor.moveToFirst())
			rst = true;
		if (cursor != null)
			cursor.close();
		return rst;
	}

	/**
	 * Column names for the contact table; _ID, DATA_VERSION and SORT_KEY reuse ContactsContract
	 * constants, so those columns share the system column names.
	 */
	public interface Table {
		String TABLE_NAME = "contact_info_tab";
		String _ID = ContactsContract.CommonDataKinds.Phone._ID;
		String PHONE = "info_number";
		String DATA_VERSION = ContactsContract.CommonDataKinds.Phone.DATA_VERSION;
		String I_RELATION_TYPE = "i_relation_type";// 删除 或 有这种关系
		String I_RELATION = "i_relation";

		String NOTE_NAME = "note_name";
		String C_ID = "u_id";
		/**
		 * Later constants are written as Table.X because Java forbids forward references by simple
		 * name in field initializers.
		 */
		String[] CLOUMNS = { _ID, C_ID, Table.LH_ID, Table.FRDUID, PHONE, NOTE_NAME, Table.NICK_NAME, Table.REAL_NAME, Table.RELATION_FROM, Table.RELATION_FROM_OBJ_ID,
				Table.SORT_KEY, DATA_VERSION, Table.CUID, I_RELATION, I_RELATION_TYPE, Table.SIGN };

		String SORT_KEY = ContactsContract.Data.SORT_KEY_PRIMARY;

		// 微米好友属性 扩上面属性
		String NICK_NAME = "nick_name";
		String LH_ID = "info_id";// 微米好友ID
		String FRDUID = "friend_id";
		String REAL_NAME = "real_name";// 微米 用户 或 系统通讯里的真实姓名
		String SIGN = "i_sign";

		String CUID = "cur_phone";// 用户关联手机号码
		/***
		 * from 来源
		 */
		String RELATION_FROM = "pinyin";
		String RELATION_FROM_OBJ_ID = "i_tunes";
	}

}
