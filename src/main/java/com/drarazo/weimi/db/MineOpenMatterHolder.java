/*
 * Keeps a per-user local copy of the matters the user has joined or watched, in its own SQLite
 * table with read flags, the newest update entry as JSON, and a timestamp. The table is created by
 * creater, and each row is keyed by the matter id plus the current user id (CUID). updateLocalDB
 * writes server lists straight into the database in one transaction. The other methods go through
 * MineOpenMatterProvider's CONTENT_URI to upsert, mark read, delete, query, and compute unread and
 * latest-timestamp answers. Every write path fills its row from getMineOpenMatterInfoValues, which
 * never sets WATCHED, so an update keeps the row's read state.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.open.MineOpenMatterInfo;
import com.drarazo.weimi.matter.open.MinePubMatterType;

import java.util.HashMap;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineOpenMatterHolder {
	/**
	 * Builds the CREATE TABLE statement from the Table constants. The flag columns are declared
	 * varchar, so SQLite gives them text affinity and stores the integers 0 and 1 as text. That is
	 * why the queries below bind "1" and "0" as strings.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" ( ");
		createSQL.append(Table._ID);
		createSQL.append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.MATID);
		createSQL.append(" varchar(30) , ");
		createSQL.append(Table.ACTNUMS);
		createSQL.append(" varchar(1) , ");

		createSQL.append(Table.WATCHED);
		createSQL.append(" varchar(1) , ");

		createSQL.append(Table.IF_REC);
		createSQL.append(" varchar(1) , ");

		createSQL.append(Table.IF_WAT);
		createSQL.append(" varchar(1) , ");

		createSQL.append(Table.TIME_STAMP);
		createSQL.append(" varchar(10) , ");

		createSQL.append(Table.LAST_HUAXU);
		createSQL.append(" varchar(10) , ");

		createSQL.append(Table.CUID);
		createSQL.append(" varchar(20)  ");

		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}

	private static MineOpenMatterHolder instance = null;

	/**
	 * Creates the single instance lazily on first call and keeps it in the static field for the
	 * life of the process.
	 */
	public static MineOpenMatterHolder getInstance() {
		if (instance == null) {
			instance = new MineOpenMatterHolder();
		}
		return instance;
	}

	private MineOpenMatterHolder() {

	}

	/**
	 * 1: 完整 MineOpenMatterInfo 2：完整 MatterInfo
	 * 
	 * @param PUBMATUERSTA
	 * @param MATS
	 * @param CUID
	 * @param matterType
	 */
	public void updateLocalDB(JSONArray PUBMATUERSTA, JSONArray MATS, String CUID, MinePubMatterType matterType) {
		// Starts as an empty map so that an empty PUBMATUERSTA array needs no parsing, and every
		// lookup below simply misses.
		HashMap<String, MineOpenMatterInfo> mineOMInfos = new HashMap<String, MineOpenMatterInfo>();
		if (PUBMATUERSTA.length() > 0) {
			mineOMInfos = MineOpenMatterInfo.getObj(PUBMATUERSTA);
		}
		// Opens its own helper and writable database instead of using the provider, so the whole
		// batch can run inside one transaction.
		MineOpenMatterDB dbHolder = new MineOpenMatterDB(WeiMiApplication.getApplication());
		SQLiteDatabase db = dbHolder.getWritableDatabase();
		try {
			db.beginTransaction();
			for (int i = 0; i < MATS.length(); i++) {
				MatterInfo matterInfo = MatterInfo.paser4Synchronous(MATS.optJSONObject(i));
				// Only matters that also appear in PUBMATUERSTA are written. A MATS entry with no
				// matching id is parsed and then skipped.
				MineOpenMatterInfo info = mineOMInfos.get(matterInfo.getId());
				if (info != null) {// 更新数据
					info.setMatterInfo(matterInfo);
					ContentValues values = getMineOpenMatterInfoValues(info, matterType, CUID);
					int rows = db.update(Table.TABLE_NAME, values,
							Table.MATID + "=? and " + Table.CUID + "=? ", new String[] { matterInfo.getId() + "", CUID });
					// Update-then-insert upsert. WATCHED is added only for a brand-new row, so an
					// existing row keeps its read flag.
					if (rows <= 0) {
						values.put(Table.WATCHED, matterInfo.isWatched() ? 1 : 0);
						db.insert(Table.TABLE_NAME, null, values);
					}
					MatterInfoHolder.saveOrUpdate(matterInfo, CUID);
				}
			}
			// Marks the transaction successful only after the loop finishes. If any row throws,
			// endTransaction rolls back the whole batch, and the finally block still closes the
			// database.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Builds the column values for one row. IF_REC and IF_WAT both default to 0, and only the flag
	 * matching the type is copied. For example, a joined matter with IF_REC 1 gives IF_REC 1 and
	 * IF_WAT 0. Writing the same matter under the watched type therefore resets IF_REC to 0.
	 */
	private ContentValues getMineOpenMatterInfoValues(MineOpenMatterInfo matterInfo, MinePubMatterType matterType,
			String CUID) {
		ContentValues values = new ContentValues();
		values.put(Table.MATID, matterInfo.getMATID());
		values.put(Table.TIME_STAMP, matterInfo.getTimestamp());
		values.put(Table.IF_REC, 0);
		values.put(Table.IF_WAT, 0);

		if (matterType.isJoined()) {
			values.put(Table.IF_REC, matterInfo.getIF_REC());
		} else if (matterType.isWatched()) {
			values.put(Table.IF_WAT, matterInfo.getIF_WATCH());
		}

		values.put(Table.ACTNUMS, matterInfo.getACTNUMS());

		// Falls back to an empty MatterHuaXuInfo, so LAST_HUAXU always receives a JSON string and
		// is never left null.
		MatterHuaXuInfo huaXuInfo = new MatterHuaXuInfo();
		if (matterInfo.getLasterHuaXuInfo() != null) {
			huaXuInfo = matterInfo.getLasterHuaXuInfo();
		}
		values.put(Table.LAST_HUAXU, huaXuInfo.getJson().toString());
		values.put(Table.CUID, CUID);
		return values;
	}

	/**
	 * Same upsert rule as updateLocalDB, one row at a time through the provider: update by matter
	 * id and user, and insert with WATCHED only when nothing matched.
	 */
	public void saveOrUpdate(MineOpenMatterInfo matterInfo, MinePubMatterType matterType, String CUID) {
		ContentValues values = getMineOpenMatterInfoValues(matterInfo, matterType, CUID);
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		int rows = contentResolver.update(MineOpenMatterProvider.CONTENT_URI, values, Table.MATID + "=? AND "
				+ Table.CUID + " =? ", new String[] { matterInfo.getMATID() + "", CUID });
		if (rows <= 0) {
			values.put(Table.WATCHED, matterInfo.isWatched() ? 1 : 0);
			contentResolver.insert(MineOpenMatterProvider.CONTENT_URI, values);
		}
	}

	/**
	 * 事项更新
	 * 
	 * @param MATID
	 * @param from
	 * @param CUID
	 * @return
	 */
	public int updateMatterNew(String MATID, String from, String CUID) {
		// Wraps the sender id in a creator-only entry, so the overload below can decide read state
		// from who sent the update.
		MatterHuaXuInfo huaXuInfo = new MatterHuaXuInfo();
		huaXuInfo.setCreator(new CreatorInfo(from));
		return updateMatterNew(MATID, huaXuInfo, CUID);
	}

	/**
	 * 事项更新
	 * 
	 * @param MATID
	 * @param huaXuInfo
	 * @param CUID
	 * @return
	 */
	public int updateMatterNew(String MATID, MatterHuaXuInfo huaXuInfo, String CUID) {
		// Updates only and never inserts. It returns 0 when no row exists yet for this matter and
		// user.
		ContentValues values = new ContentValues();
		values.put(Table.MATID, MATID);
		// An update from someone else marks the matter unread (WATCHED 0). If the creator check
		// below matches the current user, the row is set back to read.
		if (!CUID.equals(huaXuInfo.getCreator().getCID())) {
			values.put(Table.WATCHED, 0);
		}
		if (huaXuInfo != null) {
			if (huaXuInfo.hasData()) {
				values.put(Table.TIME_STAMP, huaXuInfo.getTimestamp());
				values.put(Table.LAST_HUAXU, huaXuInfo.getJson().toString());
			}
			if (huaXuInfo.isCreator(CUID)) {
				values.put(Table.WATCHED, 1);
			}
		}
		// Runs after the entry's own timestamp is added, so it replaces that value and the row
		// always ends up with the current time.
		values.put(Table.TIME_STAMP,  Timer.getTimeStamp());
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		int rows = contentResolver.update(MineOpenMatterProvider.CONTENT_URI, values, Table.MATID + "=?  AND "
				+ Table.CUID + " =? ", new String[] { MATID + "", CUID });
		return  rows;
	}

	public void delete(String MATID, String cuid) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(MineOpenMatterProvider.CONTENT_URI, Table.MATID + "=? AND  " + Table.CUID + " =? ",
				new String[] { MATID + "", cuid });
	}

	/**
	 * Maps the current cursor row to an info object by column name. The cursor must hold every
	 * column read here, which the Table.COLUMNS projection in query provides.
	 */
	public MineOpenMatterInfo cuserEventInfo(Cursor cursor) {
		MineOpenMatterInfo matterInfo = new MineOpenMatterInfo();
		matterInfo.setACTNUMS(cursor.getInt(cursor.getColumnIndex(Table.ACTNUMS)));
		matterInfo.setIF_REC(cursor.getInt(cursor.getColumnIndex(Table.IF_REC)));
		matterInfo.setIF_WATCH(cursor.getInt(cursor.getColumnIndex(Table.IF_WAT)));
		matterInfo.setMATID(cursor.getString(cursor.getColumnIndex(Table.MATID)));
		matterInfo.setWatched(cursor.getInt(cursor.getColumnIndex(Table.WATCHED)) == 1 ? true : false);
		matterInfo.setTimestamp(cursor.getString(cursor.getColumnIndex(Table.TIME_STAMP)));
		String huaxuJson = cursor.getString(cursor.getColumnIndex(Table.LAST_HUAXU));
		// A null or empty stored string leaves the latest entry unset. Unparsable JSON is replaced
		// by an empty object before it is handed to MatterHuaXuInfo.creator.
		if (!StringUtils.isEmpty(huaxuJson)) {
			JSONObject json = new JSONObject();
			try {
				json = new JSONObject(huaxuJson);
			} catch (JSONException e) {
				json = new JSONObject();
			}
			matterInfo.setLasterHuaXuInfo(MatterHuaXuInfo.creator(json));
		}
		return matterInfo;
	}

	/**
	 * Returns the first row for the matter and user, or null when there is none. The cursor is
	 * closed on every path that gets one.
	 */
	public MineOpenMatterInfo query(String matter_id, String cuid) {
		MineOpenMatterInfo matterInfo = null;
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(MineOpenMatterProvider.CONTENT_URI, Table.COLUMNS, Table.MATID
				+ "=? and " + Table.CUID + "=?  ", new String[] { matter_id + "", cuid + "" }, null);
		if (cursor != null && cursor.moveToFirst()) {
			matterInfo = cuserEventInfo(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return matterInfo;
	}

	/**
	 * 参加或是关注的事项是否有未读
	 * 
	 * @param matterType
	 * @param cuid
	 * @return
	 */
	public boolean hasUnread(MinePubMatterType matterType, String cuid) {
		boolean rst = false;
		Cursor cursor = null;
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		if (matterType.isJoined()) {
			cursor = contentResolver.query(MineOpenMatterProvider.CONTENT_URI, new String[] { Table.TIME_STAMP },
					Table.IF_REC + "=? AND " + Table.WATCHED + "=?  AND " + Table.CUID + "=? ", new String[] { 1 + "",
							0 + "", cuid }, Table.TIME_STAMP + " DESC ");
		} else if (matterType.isWatched()) {
			cursor = contentResolver.query(MineOpenMatterProvider.CONTENT_URI, new String[] { Table.TIME_STAMP },
					Table.IF_WAT + "=? AND " + Table.WATCHED + "=?  AND " + Table.CUID + "=? ", new String[] { 1 + "",
							0 + "", cuid }, Table.TIME_STAMP + " DESC ");
		}

		if (cursor != null && cursor.moveToFirst()) {
			if (cursor.getCount() > 0) {
				rst = true;
			} else {
				rst = false;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return rst;
	}

	/**
	 * 置为单个已读
	 */
	public boolean updateReaded(String MATID, String cuid) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.WATCHED, 1);
		int rows = contentResolver.update(MineOpenMatterProvider.CONTENT_URI, values, Table.MATID + "=? AND "
				+ Table.CUID + " =? ", new String[] { MATID + "", cuid });
		return rows > 0 ? true : false;
	}

	/**
	 * 获取记录中最大的日期
	 * 
	 * @param cuid
	 * @param matterType
	 * 
	 * @return
	 */
	public String getMaxTimestamp(String cuid, MinePubMatterType matterType) {
		String rst = "";
		Cursor cursor = null;
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		if (matterType.isJoined()) {
			cursor = contentResolver.query(MineOpenMatterProvider.CONTENT_URI, new String[] { Table.TIME_STAMP },
					Table.IF_REC + "=? AND " + Table.CUID + "=? ", new String[] { 1 + "", cuid },
					Table.TIME_STAMP + " DESC ");
		} else if (matterType.isWatched()) {
			cursor = contentResolver.query(MineOpenMatterProvider.CONTENT_URI, new String[] { Table.TIME_STAMP },
					Table.IF_WAT + "=? AND " + Table.CUID + "=? ", new String[] { 1 + "", cuid },
					Table.TIME_STAMP + " DESC ");
		}
		if (cursor != null && cursor.moveToFirst()) {
			rst = cursor.getString(cursor.getColumnIndex(Table.TIME_STAMP));
		}
		if (cursor != null) {
			cursor.close();
		}
		return rst;
	}

	/**
	 * Column names shared by the create statement, the queries and MineOpenMatterProvider, which
	 * implements this interface. Rows are unique in practice by MATID plus CUID, and _ID is the
	 * provider's item id.
	 */
	public interface Table {
		public static final String TABLE_NAME = "sptas_mine_open_matter_tb";

		public static final String _ID = "_id";

		public static final String MATID = "_mat_id";

		public static final String WATCHED = "_watched";

		public static final String IF_REC = "_if_rec";

		public static final String IF_WAT = "_if_wat";

		public static final String LAST_HUAXU = "_last_huaxu";

		public static final String ACTNUMS = "_huaxu_num";

		public static final String TIME_STAMP = "_timestamp";

		public static final String CUID = "_cuid";

		/**
		 * Projection used by query, so cuserEventInfo can find every column it reads.
		 */
		public final static String[] COLUMNS = { _ID, MATID, WATCHED, IF_REC, IF_WAT, LAST_HUAXU, ACTNUMS, TIME_STAMP,
				CUID };

	}

}
