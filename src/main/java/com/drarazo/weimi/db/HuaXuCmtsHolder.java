/*
 * Stores activity comments in one SQLite table of the HuaXuDB database and maps them to and from
 * MatterHuaXuCmtInfo objects. Writes go through getContentValues and reads through cursorObject,
 * so the two must keep the same columns and encodings. Methods that receive an SQLiteDatabase
 * leave opening and closing it to the caller. delete, query, saveOrUpdate and getRQACTS each open
 * their own HuaXuDB helper and close it before returning. Deletion only sets IF_UPLOADED to -1,
 * and the upserts try an update first and insert only when no row matched.
 */
package com.drarazo.weimi.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.act.MatterHuaXuCmtInfo;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 活动评论
 * 
 */
public class HuaXuCmtsHolder {

	/**
	 * COLUMNS lists the same names as the CREATE statement but in a different order, which is
	 * harmless because rows are read by column name.
	 */
	public interface Table {
		String TABLE_NAME = "sptas_assemble_matter_comments_tb";
		String ID = "_id";
		// 活动对象ID
		String MATID = "MATID";
		// 活动ID
		String ACTID = "ACTID";
		// 评论创建时间戳
		String CMCTM = "CMCTM";
		// 评论时间戳
		String CMTM = "CMTM";
		// 评论内容
		String CMCONT = "CMCONT";
		// 回复的评论ID
		String RPCMID = "RPCMID";
		// 状态
		String CSTATE = "CSTATE";
		// 评论类型
		String CMTTP = "CMTTP";
		// 评论ID
		String CMID = "CMID";
		// 与云服务器同步标志
		String IF_FLAG = "IF_UPLOADED";
		// 创建者信息（json）
		String CREATOR = "i_creator";
		// 用户userid
		String CUID = "i_cuid";
		// 所有字段
		String[] COLUMNS = { ID, MATID, ACTID, CMCTM, CMTM, CMCONT, RPCMID,
				CSTATE, IF_FLAG, CMTTP, CMID, CREATOR, CUID };
	};

	/**
	 * IF NOT EXISTS makes a repeat call a no-op, so a schema change only takes effect through the
	 * drop-and-recreate in HuaXuDB.onUpgrade.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" ( " + Table.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.MATID + " varchar(32) , ");
		createSQL.append(Table.ACTID + " varchar(32) , ");
		createSQL.append(Table.CMCTM + " varchar(30) , ");
		createSQL.append(Table.CMTM + " varchar(30) , ");
		createSQL.append(Table.RPCMID + " varchar(300), ");
		createSQL.append(Table.CSTATE + " INTEGER ,");
		createSQL.append(Table.IF_FLAG + " INTEGER ,");
		createSQL.append(Table.CMTTP + " INTEGER ,");
		createSQL.append(Table.CMID + " varchar(32),");
		createSQL.append(Table.CMCONT + " text , ");
		createSQL.append(Table.CREATOR + " text ,");
		createSQL.append(Table.CUID + " varchar(30) ");
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}

	/**
	 * _id is left out so SQLite assigns it. The comment type is stored as its numeric index and
	 * the creator as JSON text, both decoded again by cursorObject; cuid tags the row with its
	 * owning user.
	 */
	public static ContentValues getContentValues(MatterHuaXuCmtInfo cmtInfo,
			String cuid) {
		ContentValues values = new ContentValues();
		values.put(Table.MATID, cmtInfo.getMATID());
		values.put(Table.ACTID, cmtInfo.getACTID());
		values.put(Table.CMID, cmtInfo.getCMID());

		values.put(Table.CMCTM, cmtInfo.getCMCTM());
		values.put(Table.CMTM, cmtInfo.getCMTM());
		values.put(Table.RPCMID, cmtInfo.getRPCMID());
		values.put(Table.IF_FLAG, cmtInfo.getIF_UPLOADED());
		values.put(Table.CMTTP, cmtInfo.getCommentType().index);
		values.put(Table.CSTATE, cmtInfo.getCSTATE());
		values.put(Table.CMCONT, cmtInfo.getCMCONT());
		values.put(Table.CREATOR, cmtInfo.getCreator().getJson4ActCmtCreator()
				.toString());
		values.put(Table.CUID, cuid);
		return values;
	}

	/**
	 * The cursor must already be on a row. _id and i_cuid are not read back, and CMTTP becomes a
	 * CommentType again through valueBy.
	 */
	public static MatterHuaXuCmtInfo cursorObject(Cursor cursor) {
		MatterHuaXuCmtInfo huaxuCmtInfo = new MatterHuaXuCmtInfo();
		huaxuCmtInfo.setMATID(cursor.getString(cursor
				.getColumnIndex(Table.MATID)));
		huaxuCmtInfo.setACTID(cursor.getString(cursor
				.getColumnIndex(Table.ACTID)));
		huaxuCmtInfo.setCMID(cursor.getString(cursor.getColumnIndex(Table.CMID)));
		huaxuCmtInfo.setCMCTM(cursor.getString(cursor
				.getColumnIndex(Table.CMCTM)));
		huaxuCmtInfo.setCMTM(cursor.getString(cursor.getColumnIndex(Table.CMTM)));
		huaxuCmtInfo.setRPCMID(cursor.getString(cursor
				.getColumnIndex(Table.RPCMID)));
		huaxuCmtInfo.setIF_UPLOADED(cursor.getInt(cursor
				.getColumnIndex(Table.IF_FLAG)));
		huaxuCmtInfo.setCSTATE(cursor.getInt(cursor
				.getColumnIndex(Table.CSTATE)));
		huaxuCmtInfo.setCMCONT(cursor.getString(cursor
				.getColumnIndex(Table.CMCONT)));
		huaxuCmtInfo.setCommentType(MatterHuaXuCmtInfo.CommentType.valueBy(cursor.getInt(cursor
				.getColumnIndex(Table.CMTTP))));

		huaxuCmtInfo.setCreator(CreatorInfo.creator4ActCmtCreator(cursor
				.getString(cursor.getColumnIndex(Table.CREATOR))));
		return huaxuCmtInfo;
	}

	/**
	 * Soft delete: rows matching the comment and activity ID get IF_UPLOADED -1 for every user and
	 * stay in the table.
	 */
	public static synchronized void delete(String CMID, String ACTID) {
		SQLiteDatabase db = new HuaXuDB(WeiMiApplication.getApplication())
				.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(Table.IF_FLAG, -1);
		db.update(Table.TABLE_NAME, values, Table.CMID + " = ? \tand  "
				+ Table.ACTID + " =? ", new String[] { CMID, ACTID });
		db.close();
	}

	/**
	 * Parameters come in the order (ACTID, CMID), the reverse of delete. The method never returns
	 * null: an empty MatterHuaXuCmtInfo comes back when nothing matches. Soft-deleted rows are not
	 * filtered out.
	 */
	public static synchronized MatterHuaXuCmtInfo query(String ACTID,
			String CMID) {
		MatterHuaXuCmtInfo rsCommentInfo = new MatterHuaXuCmtInfo();
		SQLiteDatabase db = new HuaXuDB(WeiMiApplication.getApplication())
				.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(Table.IF_FLAG, -1);
		Cursor cus = db.query(Table.TABLE_NAME, Table.COLUMNS, Table.CMID
				+ " = ? \tand  " + Table.ACTID + " =? ", new String[] { CMID,
				ACTID }, null, null, null);

		if (cus != null && cus.moveToFirst()) {
			rsCommentInfo = HuaXuCmtsHolder.cursorObject(cus);
		}

		if (cus != null)
			cus.close();

		db.close();
		return rsCommentInfo;
	}

	/**
	 * The CMCTM column has text affinity, so ascending order follows string comparison, which
	 * matches time order for timestamps of equal length. Returns an empty list when nothing
	 * matches.
	 */
	public static List<MatterHuaXuCmtInfo> queryComments(SQLiteDatabase db,
			String actId) {
		List<MatterHuaXuCmtInfo> commentInfos = new ArrayList<MatterHuaXuCmtInfo>();
		Cursor cmtCursor = db.query(Table.TABLE_NAME, Table.COLUMNS,
				Table.ACTID + " =?   "
						+ " AND  (" + Table.CSTATE + "=? OR " + Table.CSTATE
						+ " =?)  ",
				new String[] { actId, "0", "1" }, null, null, Table.CMCTM + " ASC ");
		if (cmtCursor != null && cmtCursor.moveToFirst())
			do {
				commentInfos.add(HuaXuCmtsHolder.cursorObject(cmtCursor));
			} while (cmtCursor.moveToNext());
		if (cmtCursor != null)
			cmtCursor.close();
		return commentInfos;
	}

	public static List<MatterHuaXuCmtInfo> saveComments(SQLiteDatabase db,
			JSONObject ACT, String CUID) {
		// Empty IDs make every comment get an empty MATID and take its activity ID from the
		// comment JSON.
		return saveComments(db, ACT, "", "", CUID);
	}

	/**
	 * Upserts each object of the CMS array and returns the comments in array order; a missing CMS
	 * key returns an empty list. A JSONException stops the loop, and comments saved before it stay
	 * written and are returned.
	 */
	public static List<MatterHuaXuCmtInfo> saveComments(SQLiteDatabase db,
			JSONObject ACT, String matterID, String ACTID, String CUID) {
		List<MatterHuaXuCmtInfo> commentInfos = new ArrayList<MatterHuaXuCmtInfo>();
		boolean has = ACT.has("CMS");
		try {
			if (has) {
				JSONArray CMS = ACT.getJSONArray("CMS");
				for (int j = 0; j < CMS.length(); j++) {
					JSONObject cmt = CMS.optJSONObject(j);
					MatterHuaXuCmtInfo cmtInfo = MatterHuaXuCmtInfo
							.creator(cmt);

					// ACTID is a method variable, so once it is filled from the first comment's
					// JSON that value is reused for all later comments.
					if (StringUtils.isEmpty(ACTID))
						ACTID = cmt.getString(Table.ACTID);

					cmtInfo.setACTID(ACTID);
					cmtInfo.setMATID(matterID);

					ContentValues comValues = getContentValues(cmtInfo, CUID);
					// The match key is comment, activity and user. Unlike saveOrUpdate,
					// soft-deleted rows also match, so their IF_UPLOADED value is overwritten by
					// the incoming one.
					int rows = db.update(Table.TABLE_NAME, comValues,
							Table.CMID + " = ? \tand  " + Table.ACTID
									+ " =?  and  " + Table.CUID + " =? ",
							new String[] { cmtInfo.getCMID(), ACTID + "", CUID });
					if (rows <= 0) {
						db.insert(Table.TABLE_NAME, null, comValues);
					}

					commentInfos.add(cmtInfo);
				}
			}
		} catch (JSONException e) {
			WeiMiLog.e("JSONException:", "", e);
		}
		return commentInfos;
	}

	/**
	 * Soft-deleted rows (IF_UPLOADED -1) are excluded from the update match, so saving such a
	 * comment again inserts a new row beside the deleted one.
	 */
	public static void saveOrUpdate(MatterHuaXuCmtInfo cmtInfo, String CUID) {

		HuaXuDB dbHolder = new HuaXuDB(WeiMiApplication.getApplication());
		SQLiteDatabase db = dbHolder.getWritableDatabase();

		ContentValues comValues = getContentValues(cmtInfo, CUID);
		int rows = db.update(Table.TABLE_NAME, comValues, Table.CMID
				+ " = ? \tand  " + Table.ACTID + " =? \tand  " + Table.IF_FLAG
				+ " <>?   and  " + Table.CUID + " =? ", new String[] {
				cmtInfo.getCMID(), cmtInfo.getACTID() + "", -1 + "", CUID });
		if (rows <= 0) {
			db.insert(Table.TABLE_NAME, null, comValues);
		}
		db.close();
	}

	public static String getRQACTS(String actId) {
		List<String> acts = new ArrayList<String>();
		acts.add(actId);
		return getRQACTS(acts);
	}

	/**
	 * Builds a JSON array string with one object per activity ID: the newest stored CMTM (or "" if
	 * there is none) and IFHAD fixed at "0". Example: for a1 with stored CMTM values 1001 and
	 * 1003, the result is [{"ACTID":"a1","CMTM":"1003","IFHAD":"0"}]. An empty list gives [].
	 */
	public static String getRQACTS(List<String> actionIds) {
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.array();
			HuaXuDB dbHolder = new HuaXuDB(WeiMiApplication.getApplication());
			SQLiteDatabase db = dbHolder.getReadableDatabase();
			try {
				for (String actID : actionIds) {
					String CMMT = "";
					Cursor cursor = db.query(Table.TABLE_NAME,
							new String[] { Table.CMTM }, Table.ACTID + " =? ",
							new String[] { actID }, null, null, Table.CMTM
									+ " DESC ", null);
					if (cursor != null && cursor.moveToFirst()) {
						CMMT = cursor.getString(cursor
								.getColumnIndex(Table.CMTM));
					}
					if (cursor != null)
						cursor.close();
					jsonStringer.object().key(Table.ACTID)
							.value(actID).key(Table.CMTM)
							.value(CMMT).key("IFHAD")
							.value("0")
							.endObject();
				}
			} catch (Exception e) {
				WeiMiLog.e("SQL:", "", e);
			} finally {
				if (null != db && db.isOpen()) {
					db.close();
				}
			}
			// This runs even after a query failure, so the result is still a closed array holding
			// the activities handled before the failure.
			jsonStringer.endArray();

		} catch (org.json.JSONException e) {
			WeiMiLog.e("JSONException:", "", e);
		}

		return jsonStringer.toString();
	}
}
