/*
 * Stores activity comments in an SQLite table inside the AcqActInfoDB database. It converts
 * between that table, AcqCmtInfo objects and the server's JSON. Rows go in through
 * getContentValues and come out through cursorObject, so both must agree with Table's columns. A
 * comment row is never removed: delete sets IF_UPLOADED to -1, and queryComments and both upsert
 * paths skip rows with that value. Methods that take a SQLiteDatabase leave it open for the
 * caller, while the others open their own helper and close it.
 */
package com.drarazo.weimi.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.contact.act.AcqActInfo;
import com.drarazo.weimi.contact.act.AcqActInfoMaster;
import com.drarazo.weimi.contact.act.AcqCmtInfo;
import com.drarazo.weimi.contact.act.AcqCmtInfoMaster;
import com.drarazo.weimi.debug.WeiMiLog;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AcqActCmtsHolder implements AcqCmtInfoMaster {

    public interface Table {

	public final static String TABLE_NAME = "sptas_acq_cmts_tb";

	public final static String ID = "_id";

	public final static String ACTID = "ACTID";
	public final static String CMCTM = "CMCTM";
	public final static String CMTM = "CMTM";
	public final static String CMID = "CMID";

	public final static String CMCONT = "CMCONT";
	public final static String RPCMID = "RPCMID";

	public final static String CSTATE = "CSTATE";
	public final static String IF_FLAG = "IF_UPLOADED";
	public final static String CMTTP = "CMTTP";

	public final static String CREATOR = "i_creator";
	public final static String CUID = "i_cuid";

	/**
	 * COLUMNS is the projection used by query and queryComments. cursorObject looks up each column
	 * by name, so every column it reads must be listed here.
	 */
	public static final String[] COLUMNS = { ID, ACTID, CMCTM, CMTM, CMCONT,
		RPCMID, CSTATE, IF_FLAG, CMTTP, CMID, CREATOR, CUID };

    }

    /************************************* 建表 ****************************************/

    public static void creater(SQLiteDatabase db) {
	StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");

	createSQL.append(Table.TABLE_NAME);

	createSQL.append(" ( ");
	// CMCONT and CREATOR are text because content and creator JSON can be long. The ids and times
	// use varchar, which SQLite does not enforce as a length limit.
	createSQL.append(Table.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
	createSQL.append(Table.ACTID).append(" varchar(32) , ");
	createSQL.append(Table.CMCTM).append(" varchar(30) , ");
	createSQL.append(Table.CMTM).append(" varchar(30) , ");
	createSQL.append(Table.RPCMID).append(" varchar(300), ");
	createSQL.append(Table.CSTATE).append(" INTEGER ,");
	createSQL.append(Table.IF_FLAG).append(" INTEGER ,");
	createSQL.append(Table.CMTTP).append(" INTEGER ,");
	createSQL.append(Table.CMID).append(" varchar(32),");

	createSQL.append(Table.CMCONT).append(" text , ");
	createSQL.append(Table.CREATOR).append(" text ,");
	createSQL.append(Table.CUID).append(" varchar(30) ");

	createSQL.append(" )");

	db.execSQL(createSQL.toString());
    }

    /******************************* 评论对象转换成ContentValues ***************************************************/

    public static ContentValues getContentValues(AcqCmtInfo acqCmtInfo,
	    final String CUID) {
	ContentValues values = new ContentValues();
	// The activity info and creator must be set on the comment. Either being null makes this throw
	// NullPointerException. The three enum-like fields are stored by their index.
	values.put(Table.ACTID, acqCmtInfo.getAcqActInfo().getACTID());
	values.put(Table.CMID, acqCmtInfo.getCMTID());
	values.put(Table.CMCTM, acqCmtInfo.getCMCTM());
	values.put(Table.CMTM, acqCmtInfo.getCMTM());
	values.put(Table.RPCMID, acqCmtInfo.getRPLID());
	values.put(Table.IF_FLAG, acqCmtInfo.getIF_UPLOAD().index);
	values.put(Table.CMTTP, acqCmtInfo.getCMTTP().index);
	values.put(Table.CSTATE, acqCmtInfo.getCMSTATE().index);
	values.put(Table.CMCONT, acqCmtInfo.getCMTCONT());
	values.put(Table.CREATOR, acqCmtInfo.getCreator().getJson4ActCmtCreator()
		.toString());
	values.put(Table.CUID, CUID);
	return values;
    }

    /******************************* 获取游标对象 ***************************************************/

    public static AcqCmtInfo cursorObject(Cursor cursor) {

	AcqCmtInfo acqCmtInfo = new AcqCmtInfo();

	AcqActInfo acqActInfo = new AcqActInfo();
	acqActInfo
		.setACTID(cursor.getString(cursor.getColumnIndex(Table.ACTID)));

	acqCmtInfo.setAcqActInfo(acqActInfo);
	acqCmtInfo.setCMTID(cursor.getString(cursor.getColumnIndex(Table.CMID)));
	acqCmtInfo.setCMCTM(cursor.getString(cursor.getColumnIndex(Table.CMCTM)));
	acqCmtInfo.setCMTM(cursor.getString(cursor.getColumnIndex(Table.CMTM)));
	acqCmtInfo
		.setRPLID(cursor.getString(cursor.getColumnIndex(Table.RPCMID)));

	// The ints are turned back into the enum-like values through valueBy. A row soft-deleted with
	// -1 is decoded from that same value.
	acqCmtInfo.setIF_UPLOAD(AcqActInfoMaster.IF_UPLOAD_df.valueBy(cursor.getInt(cursor
		.getColumnIndex(Table.IF_FLAG))));

	acqCmtInfo.setCMSTATE(CMSTATE_df.valueBy(cursor.getInt(cursor
		.getColumnIndex(Table.CSTATE))));
	acqCmtInfo.setCMTCONT(cursor.getString(cursor
		.getColumnIndex(Table.CMCONT)));
	acqCmtInfo.setCMTTP(CMTTP_df.valueBy(cursor.getInt(cursor
		.getColumnIndex(Table.CMTTP))));

	acqCmtInfo.setCreator(CreatorInfo.creator4ActCmtCreator(cursor
		.getString(cursor.getColumnIndex(Table.CREATOR))));

	return acqCmtInfo;
    }

    /******************************* 删除评论 ***************************************************/

    public synchronized static void delete(final String CMID, final String ACTID) {
	// The delete is soft: the row stays, and IF_UPLOADED becomes -1, which queryComments filters
	// out.
	SQLiteDatabase db = new AcqActInfoDB(WeiMiApplication.getApplication())
		.getWritableDatabase();

	ContentValues values = new ContentValues();
	values.put(Table.IF_FLAG, -1);

	db.update(Table.TABLE_NAME, values, Table.CMID + " = ? "
		+ "\tand  " + Table.ACTID + " =? ", new String[] { CMID, ACTID });
	db.close();
    }

    /**
     * This returns an empty AcqCmtInfo rather than null when no row matches. It does not check
     * IF_UPLOADED, so soft-deleted comments are returned too.
     */
    public synchronized static AcqCmtInfo query(final String ACTID,
	    final String CMID) {

	AcqCmtInfo rsCommentInfo = new AcqCmtInfo();

	SQLiteDatabase db = new AcqActInfoDB(WeiMiApplication.getApplication())
		.getWritableDatabase();

	ContentValues values = new ContentValues();
	values.put(Table.IF_FLAG, -1);

	Cursor cus = db.query(Table.TABLE_NAME, Table.COLUMNS, Table.CMID
		+ " = ? " + "\tand  " + Table.ACTID + " =? ", new String[] {
			CMID, ACTID }, null, null, null);

	if (cus != null && cus.moveToFirst()) {
	    rsCommentInfo = cursorObject(cus);
	}
	if (cus != null) {
	    cus.close();
	}
	db.close();
	return rsCommentInfo;
    }

    /**
     * 查询评论
     * 
     * @param db
     * @param titbitsId
     * @param limit
     *            评论拿取阀值
     * @return 返回评论列表
     */
    public static List<AcqCmtInfo> queryComments(SQLiteDatabase db,
	    final String titbitsId, final String limit) {

	List<AcqCmtInfo> commentInfos = new ArrayList<AcqCmtInfo>();

	// Comments come back oldest first by creation time. Limit is passed straight as the SQL LIMIT,
	// so "20" caps the list at 20 rows and null returns all of them.
	Cursor CMTcursor = db.query(Table.TABLE_NAME, Table.COLUMNS,
		Table.ACTID + " =? " + "   AND  " + Table.IF_FLAG + " <>?  ",
		new String[] { titbitsId, "-1" }, null, null, Table.CMCTM
			+ " ASC ", limit);
	if (CMTcursor != null && CMTcursor.moveToFirst()) {
	    do {
		commentInfos.add(cursorObject(CMTcursor));
	    } while (CMTcursor.moveToNext());
	}
	if (CMTcursor != null)
	    CMTcursor.close();
	return commentInfos;
    }

    /**
     * 保存评论
     * 
     * @param db
     * @param ACT
     * @return
     */
    public static List<AcqCmtInfo> saveComments(SQLiteDatabase db,
	    JSONObject ACT, final String CUID) {
	// Empty strings make the overload take the activity id from the comments themselves.
	return saveComments(db, ACT, "", "", CUID);
    }

    /**
     * 保存评论
     * 
     * @param db
     * @param ACT
     * @param matterID
     * @param titbitsId
     * @return
     */
    public static List<AcqCmtInfo> saveComments(SQLiteDatabase db,
	    JSONObject ACT, final String matterID, String titbitsId,
	    final String CUID) {
	List<AcqCmtInfo> commentInfos = new ArrayList<AcqCmtInfo>();
	boolean ifHasCMS = ACT.has("CMS");
	// A JSONException, such as a comment without ACTID, is logged, ends the loop and returns the
	// comments handled so far.
	try {
	    if (ifHasCMS) {
		JSONArray CMS = ACT.getJSONArray("CMS");
		for (int j = 0; j < CMS.length(); j++) {

		    JSONObject cmt = CMS.optJSONObject(j);
		    AcqCmtInfo acqCmtInfo = AcqCmtInfo.creator(cmt);

		    // The id is filled only while it is empty. It is then kept for the later comments. For
		    // example, with CMS of ACTID "a1" then "a2", both are stored under "a1".
		    if (StringUtils.isEmpty(titbitsId)) {
			titbitsId = cmt.getString("ACTID");
		    }
		    acqCmtInfo.setAcqActInfo(new AcqActInfo(titbitsId));

		    ContentValues comValues = getContentValues(acqCmtInfo, CUID);
		    // This is an upsert keyed on CMID, ACTID and CUID. A soft-deleted match is not
		    // updated, so the same comment is inserted again as a new row beside it.
		    int rows = db.update(Table.TABLE_NAME, comValues, Table.CMID
			    + " = ? " + "\tand  " + Table.ACTID + " =? "
			    + "\tand  " + Table.IF_FLAG + " <>?   and  "
			    + Table.CUID + " =? ", new String[] {
				acqCmtInfo.getCMTID(), "" + titbitsId, "-1", CUID });

		    if (rows <= 0) {
			db.insert(Table.TABLE_NAME, null, comValues);
		    }

		    commentInfos.add(acqCmtInfo);
		}
	    }
	} catch (JSONException e) {
	    WeiMiLog.e("JSONException:", "", e);
	}
	return commentInfos;
    }

    /**
     * 保存评论
     * 
     * @param cmtInfo
     */
    public static void saveOrUpdate(AcqCmtInfo cmtInfo, final String CUID) {
	// The method is not synchronized, unlike delete and query, which lock on the class. It opens
	// and closes its own database handle.
	AcqActInfoDB dbHolder = new AcqActInfoDB(
		WeiMiApplication.getApplication());
	SQLiteDatabase db = dbHolder.getWritableDatabase();

	ContentValues comValues = getContentValues(cmtInfo, CUID);
	int rows = db.update(
		Table.TABLE_NAME,
		comValues,
		Table.CMID + " = ? " + "\tand  " + Table.ACTID + " =? " + "\tand  "
			+ Table.IF_FLAG + " <>?   and  " + Table.CUID + " =? ",
		new String[] { cmtInfo.getCMTID(),
			"" + cmtInfo.getAcqActInfo().getACTID(), "-1", CUID });

	if (rows <= 0) {
	    db.insert(Table.TABLE_NAME, null, comValues);
	}
	db.close();
    }

    /**
     * Each cache entry's id is used as an activity id when building the request.
     */
    public static String getRQACTS4CacheInfo(List<CacheInfo> cacheInfos) {
	List<String> acts = new ArrayList<String>();
	for (CacheInfo cacheInfo : cacheInfos) {
	    acts.add(cacheInfo.getId());
	}
	return getRQACTS(acts);
    }

    /**
     * 获取评论信息
     * 
     * @param actionIds
     * @return
     */
    public static String getRQACTS(final List<String> actionIds) {
	// This builds a JSON array with one object per activity. Each object holds the newest CMTM
	// stored for that activity, or "" when there is none, plus IFHAD "0". For example, ["x"] with
	// no comments gives [{"ACTID":"x","CMTM":"","IFHAD":"0"}].
	JSONStringer jsonStringer = new JSONStringer();
	try {
	    jsonStringer.array();
	    SQLiteDatabase db = new AcqActInfoDB(
		    WeiMiApplication.getApplication()).getReadableDatabase();
	    try {
		for (String actID : actionIds) {
		    String CMMT = "";
		    // This is ordered by CMTM descending, so the first row is the latest comment time. The
		    // query ignores CUID and IF_UPLOADED.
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
		    jsonStringer.object().key("ACTID").value(actID).key("CMTM")
			    .value(CMMT).key("IFHAD").value("0").endObject();
		}
	    } catch (Exception e) {
		// A database failure stops the loop. Entries already written stay in the array, which is
		// still closed below.
		WeiMiLog.e("SQL:", "", e);
	    } finally {
		if (db != null && db.isOpen()) {
		    db.close();
		}
	    }
	    jsonStringer.endArray();
	} catch (JSONException e) {
	    WeiMiLog.e("JSONException:", "", e);
	}
	return jsonStringer.toString();
    }

}
