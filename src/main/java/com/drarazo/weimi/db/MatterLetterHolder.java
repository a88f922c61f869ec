/*
 * Caches matter letters locally through MatterLetterProvider's content URI; saveOrUpdate keeps one
 * row per matter ID, source ID and user ID. getMatterInfoValues and cuserEventInfo are the two
 * halves of the MatterInfo-to-row mapping and must change together when a column is added.
 * saveOrUpdate writes a row and then mirrors the matter into MatterInfoHolder and
 * MatterDynamicHolder. query, delete and updateIF_JOINED address rows by those key columns.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterInfoMaster;
import com.drarazo.weimi.matter.noti.MatterNotiInfo;

import org.bu.android.misc.BuGsonHolder;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

public class MatterLetterHolder {

	public interface Table {

		String TABLE_NAME = "sptas_matter_tb";

		String _ID = "_id";
		String ID = "i_id";

		String CONTENT = "i_content";
		String TYPE = "i_type";
		String END_TIME = "i_modified_date";
		String ALARM_TIME = "i_alarm_time";
		String HAPPEN_TIME = "i_happen_time";
		/**
		 * This column holds the AlertTimeDefine value, while the matter's start time goes into
		 * HAPPEN_TIME.
		 */
		String START_TIME = "i_format_happen_time";

		String ADDRESS = "i_location";
		String LATITURE = "i_latitude";
		String LONGITURE = "i_longitude";
		String CREATOR = "i_creator";

		/**
		 * Column i_timestamp holds the notification info serialized to text, which cuserEventInfo
		 * parses back as JSON.
		 */
		String NOTI_INFO = "i_timestamp";

		String MIME_NAME = "i_mime_names";

		String IF_JOINED = "if_joined";
		String IF_REC = "if_rec";
		String IF_FAV = "if_fav";
		String IF_DEL = "if_del";

		String STATE = "i_state";

		String CUID = "i_cuid";
		String FROM = "i_from_id";
		String TMPLID = "i_tmpl_id";
		String TMPLCT = "i_tmpl_ct";

		/**
		 * Projection for query; cuserEventInfo reads each column by name, so every column it reads
		 * must be listed here.
		 */
		final String[] COLUMNS = new String[] { _ID, ID, CONTENT, TYPE, END_TIME, ALARM_TIME, HAPPEN_TIME, START_TIME, LATITURE, LONGITURE,
				ADDRESS, CREATOR, NOTI_INFO, MIME_NAME, IF_JOINED, IF_REC, IF_FAV, IF_DEL, STATE, CUID, FROM, TMPLID, TMPLCT };
	}

	/**
	 * Builds the letter table; CONTENT is appended last without a trailing comma, and IF NOT
	 * EXISTS makes a repeat call a no-op.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME).append(" ( ").append(Table._ID);
		createSQL.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.ID).append(" varchar(30) , ");

		createSQL.append(Table.TYPE).append(" INTEGER , ");
		createSQL.append(Table.IF_JOINED).append(" INTEGER , ");
		createSQL.append(Table.IF_REC).append(" INTEGER , ");
		createSQL.append(Table.IF_FAV).append(" INTEGER , ");
		createSQL.append(Table.IF_DEL).append(" INTEGER , ");

		createSQL.append(Table.STATE).append(" INTEGER , ");
		createSQL.append(Table.HAPPEN_TIME).append(" varchar(20) , ");
		createSQL.append(Table.START_TIME).append(" varchar(20) , ");
		createSQL.append(Table.END_TIME).append(" varchar(20) , ");
		createSQL.append(Table.ALARM_TIME).append(" varchar(20) , ");
		createSQL.append(Table.NOTI_INFO).append(" varchar(20) , ");
		createSQL.append(Table.MIME_NAME).append(" text , ");

		createSQL.append(Table.TMPLID).append(" varchar(30) , ");
		createSQL.append(Table.TMPLCT).append(" text , ");

		createSQL.append(Table.CUID).append(" varchar(20) , ");
		createSQL.append(Table.FROM).append(" varchar(20) , ");

		createSQL.append(Table.LATITURE).append(" varchar(20) , ");
		createSQL.append(Table.LONGITURE).append(" varchar(20) , ");

		createSQL.append(Table.ADDRESS).append(" text ,");
		createSQL.append(Table.CREATOR).append(" text ,");
		createSQL.append(Table.CONTENT).append(" text ");

		createSQL.append(" )");
		db.execSQL(createSQL.toString());

	}

	/**
	 * The source and user IDs passed in become the FROM and CUID key columns. Files are reduced to
	 * an ID string by FileInfo.getFileIds and the creator to its JSON text; cuserEventInfo
	 * rebuilds both.
	 */
	private static ContentValues getMatterInfoValues(MatterInfo matterInfo, String from, String CUID) {
		ContentValues values = new ContentValues();
		values.put(Table.ID, matterInfo.getId());
		values.put(Table.END_TIME, matterInfo.getEndTime());
		values.put(Table.HAPPEN_TIME, matterInfo.getStartTime());
		values.put(Table.START_TIME, matterInfo.getAlertTimeDefine().value);
		values.put(Table.ALARM_TIME, matterInfo.getAlarmTime());

		// getNotiInfo() and, below, getCreator() must not return null, since their results are
		// dereferenced here.
		values.put(Table.NOTI_INFO, matterInfo.getNotiInfo().toString());
		values.put(Table.MIME_NAME, FileInfo.getFileIds(matterInfo.getFileInfos()));

		values.put(Table.TYPE, matterInfo.getMatterType().value);
		values.put(Table.CONTENT, matterInfo.getContent());

		values.put(Table.ADDRESS, matterInfo.getAddress());
		values.put(Table.CREATOR, matterInfo.getCreator().getJson4Creator().toString());

		values.put(Table.LATITURE, matterInfo.getLatitude());

		values.put(Table.IF_JOINED, matterInfo.getIf_JOINED());
		values.put(Table.IF_REC, matterInfo.getIf_REC());
		values.put(Table.IF_FAV, matterInfo.getIf_FAV());
		values.put(Table.IF_DEL, matterInfo.getIf_DEL());

		values.put(Table.STATE, matterInfo.getState());

		values.put(Table.LONGITURE, matterInfo.getLongitude());
		values.put(Table.CUID, CUID);
		values.put(Table.FROM, from);

		values.put(Table.TMPLID, matterInfo.getTmplId());
		values.put(Table.TMPLCT, matterInfo.getTmplct());
		return values;
	}

	/**
	 * Stamps the current time on the object, then updates rows matching matter ID, source and
	 * user; only when no row changed is a new row inserted. The same object then goes to
	 * MatterInfoHolder.saveOrUpdate4Tmp and to MatterDynamicHolder with false as the last
	 * argument.
	 */
	public static void saveOrUpdate(MatterInfo matterInfo, String from, String CUID) {

		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();

		matterInfo.setTimestamp(Timer.getTimeStamp(System.currentTimeMillis()));
		ContentValues values = getMatterInfoValues(matterInfo, from, CUID);
		int row = contentResolver.update(MatterLetterProvider.CONTENT_URI, values, Table.ID + " =? AND " + Table.FROM + " =? AND "
				+ Table.CUID + " =? ", new String[] { matterInfo.getId(), from, CUID });

		if (row <= 0) {
			contentResolver.insert(MatterLetterProvider.CONTENT_URI, values);
		}

		MatterInfoHolder.saveOrUpdate4Tmp(matterInfo);
		MatterDynamicHolder.getInstance().saveOrUpdate4Letter(matterInfo, from, CUID, false);
	}

	/**
	 * The + "" turns a null argument into the text "null", so no null is bound; such a call only
	 * matches rows storing that text.
	 */
	public static void delete(String MATID, String from, String cuid) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(MatterLetterProvider.CONTENT_URI, Table.ID + " =? AND " + Table.FROM + " =? AND " + Table.CUID + " =? ",
				new String[] { MATID + "", from + "", cuid + "" });
	}

	/**
	 * Matches on matter ID and user ID only, so the flag changes on the rows of every source for
	 * that matter; returns true when at least one row changed.
	 */
	public static boolean updateIF_JOINED(int IF_JOINED, String MATID, String cuid) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.ID, MATID);
		values.put(Table.IF_JOINED, IF_JOINED);
		int row = contentResolver.update(MatterLetterProvider.CONTENT_URI, values, Table.ID + " =? AND " + Table.CUID + " =? ", new String[] {
				MATID + "", cuid + "" });
		return row > 0;
	}

	/**
	 * Reads the row the cursor is positioned on back into a MatterInfo.
	 */
	public static MatterInfo cuserEventInfo(Cursor cursor) {
		MatterInfo matterInfo = new MatterInfo();
		matterInfo.setId(cursor.getString(cursor.getColumnIndex(Table.ID)));

		matterInfo.setAlarmTime(cursor.getLong(cursor.getColumnIndex(Table.ALARM_TIME)));
		matterInfo.setAlertTimeDefine(MatterInfoMaster.AlertTimeDefine.valueBy(cursor.getString(cursor.getColumnIndex(Table.START_TIME))));

		// Falls back to an empty MatterNotiInfo when parsing the stored text yields null or
		// throws.
		MatterNotiInfo notiInfo = new MatterNotiInfo();
		try {
			String json = cursor.getString(cursor.getColumnIndex(Table.NOTI_INFO));
			notiInfo = BuGsonHolder.getObj(json, MatterNotiInfo.class);
			if (notiInfo == null)
				notiInfo = new MatterNotiInfo();
		} catch (Exception e) {
			notiInfo = new MatterNotiInfo();
		}
		matterInfo.setNotiInfo(notiInfo);

		matterInfo.setFileInfos(FileInfo.getFileList(WebPathType.MATTER, cursor.getString(cursor.getColumnIndex(Table.MIME_NAME))));

		matterInfo.setIf_JOINED(cursor.getInt(cursor.getColumnIndex(Table.IF_JOINED)));
		matterInfo.setIf_REC(cursor.getInt(cursor.getColumnIndex(Table.IF_REC)));
		matterInfo.setIf_FAV(cursor.getInt(cursor.getColumnIndex(Table.IF_FAV)));
		matterInfo.setIf_DEL(cursor.getInt(cursor.getColumnIndex(Table.IF_DEL)));

		matterInfo.setState(cursor.getInt(cursor.getColumnIndex(Table.STATE)));

		// END_TIME feeds both the create time and the end time.
		matterInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex(Table.END_TIME)));
		matterInfo.setStartTime(cursor.getLong(cursor.getColumnIndex(Table.HAPPEN_TIME)));
		matterInfo.setEndTime(cursor.getLong(cursor.getColumnIndex(Table.END_TIME)));

		matterInfo.setLatitude(cursor.getDouble(cursor.getColumnIndex(Table.LATITURE)));
		matterInfo.setLongitude(cursor.getDouble(cursor.getColumnIndex(Table.LONGITURE)));

		matterInfo.setContent(cursor.getString(cursor.getColumnIndex(Table.CONTENT)));
		matterInfo.setAddress(cursor.getString(cursor.getColumnIndex(Table.ADDRESS)));

		matterInfo.setTmplId(cursor.getString(cursor.getColumnIndex(Table.TMPLID)));
		matterInfo.setTmplct(cursor.getString(cursor.getColumnIndex(Table.TMPLCT)));

		matterInfo.setFrom(cursor.getString(cursor.getColumnIndex(Table.FROM)));
		matterInfo.setCreator(CreatorInfo.creator4Creator(cursor.getString(cursor.getColumnIndex(Table.CREATOR))));
		// Type is read as text: empty gives NORMARL, "2" passes 2 to valueBy, and text that is not
		// an integer, such as "x", leaves matType at -1, which is passed on.
		String type = cursor.getString(cursor.getColumnIndex(Table.TYPE));
		if (StringUtils.isEmpty(type))
			matterInfo.setMatterType(MatterInfoMaster.MatterType.NORMARL);
		else {
			int matType = -1;
			try {
				matType = Integer.valueOf(type);
			} catch (NumberFormatException e) {
			}
			matterInfo.setMatterType(MatterInfoMaster.MatterType.valueBy(matType));
		}
		return matterInfo;
	}

	/**
	 * Returns the first row for the key, or null when the cursor is null or no row matches.
	 */
	public static MatterInfo query(String MATID, String from, String cuid) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		MatterInfo matterInfo = null;
		Cursor cursor = contentResolver.query(MatterLetterProvider.CONTENT_URI, Table.COLUMNS, Table.ID + " =? AND " + Table.FROM + " =? AND "
				+ Table.CUID + " =? ", new String[] { MATID + "", from + "", cuid + "" }, null);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				matterInfo = cuserEventInfo(cursor);
			}
		}
		if (null != cursor) {
			cursor.close();
		}

		return matterInfo;
	}

}
