/*
 * Keeps event template records in the act_tmpl_tb table, keyed in code by template id, material id
 * and cuid. Reads go through ActionTmplInfoProvider's content URI, and cursorActionTmptInfo turns
 * each row into a HuaXuCmptInfo. Writes open ActionTmplInfoDBHelper directly and run inside one
 * transaction. Each JSON group carries a material id "mat", a "time" and an "acts" array; every
 * act is mapped by getContentValues and then updated in place or inserted. updateDownloaded only
 * flips the download flag of rows already stored.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用来操作事件模板事件类
 * 
 */
public class ActionTmplInfoHolder {
    
    /**
     * Builds the table; every column except _id is declared varchar, so numbers and booleans
     * written later are kept with text affinity and are converted back by the cursor getters on
     * read.
     */
    public static void creater(SQLiteDatabase db) {
        StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
        createSQL.append(Table.TABLE_NAME);
        createSQL.append(" (");
        createSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        createSQL.append(Table.MAT_TMPL_ID + " varchar(50) , ");
        createSQL.append(Table.TMPT_ID + " varchar(50) , ");
        createSQL.append(Table.TMPT_NAME + " varchar(50) , ");
        createSQL.append(Table.THUMB + " varchar(100) , ");
        createSQL.append(Table.ZIP + " varchar(100) , ");
        createSQL.append(Table.HTML + " varchar(100) , ");
        createSQL.append(Table.TIME + " varchar(30) , ");
        createSQL.append(Table.DES + " varchar(200),");
        createSQL.append(Table.PRICES + " varchar(20),");
        createSQL.append(Table.IS_DOWNLOAD + " varchar(10),");
        createSQL.append(Table.CUID + " varchar(30),");
        createSQL.append(Table.IS_PRICED + " varchar(10)");
        createSQL.append(" )");
        db.execSQL(createSQL.toString());
    }
    /**
     * Each constant carries an int index set by its constructor: NULL is -1, FIRST is 1 and LAST
     * is 2.
     */
    public enum ActionTmplDefaultType {
        
        NULL(-1), FIRST(1), LAST(2);
        
        public int index = -1;
        
        private ActionTmplDefaultType(int index) {
            this.index = index;
        }
        
    }

    /**
     * Returns the first row matching both cuid and template id. When nothing matches, or the
     * cursor is null, it returns the fresh HuaXuCmptInfo(true) rather than null, so callers always
     * get an object.
     */
    public static HuaXuCmptInfo query(String cuid, String matterTmplId) {
        HuaXuCmptInfo info = null;
        info = new HuaXuCmptInfo(true);
        WeiMiApplication app = WeiMiApplication.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Cursor cursor = resolver.query(ActionTmplInfoProvider.CONTENT_URI, Table.CLOUMNS, Table.CUID
                + "=? and " + Table.TMPT_ID + "=? ", new String[] { cuid, matterTmplId + "" },
                null);
        if (cursor != null && cursor.moveToFirst()) {
            info = cursorActionTmptInfo(cursor);
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return info;
    }

    /**
     * Collects every row for the cuid in the order the provider returns them; an unknown cuid
     * gives an empty list, never null.
     */
    public static List<HuaXuCmptInfo> queryAll(String cuid) {
        List<HuaXuCmptInfo> actionTmplInfos = new ArrayList<HuaXuCmptInfo>();
        long time = 0;
        WeiMiApplication app = WeiMiApplication.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Cursor cursor = resolver.query(ActionTmplInfoProvider.CONTENT_URI, Table.CLOUMNS, Table.CUID
                + "=? ", new String[] { cuid }, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HuaXuCmptInfo actionTmplInfo = cursorActionTmptInfo(cursor);
                time = actionTmplInfo.getTime();
                actionTmplInfos.add(actionTmplInfo);
            } while (cursor.moveToNext());
        }
        HuaXuCmptInfo actionTmplInfo = new HuaXuCmptInfo(true);
        actionTmplInfo.setTime(time);
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return actionTmplInfos;
    }

    /**
     * Sorts the cuid's rows by TIME descending and reads only the first one. It returns 0 when the
     * cuid has no rows.
     */
    public static long getMaxtime(String cuid) {
        long rst = 0;
        WeiMiApplication app = WeiMiApplication.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Cursor cursor = resolver.query(ActionTmplInfoProvider.CONTENT_URI, Table.CLOUMNS, Table.CUID
                + "=? ", new String[] { cuid }, " " + Table.TIME + " DESC ");
        if (cursor != null && cursor.moveToFirst()) {
            rst = cursor.getLong(cursor.getColumnIndex(Table.TIME));
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return rst;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must have moved it onto a row
     * first. MAT_TMPL_ID, IS_PRICED and CUID are not copied into the result.
     */
    public static HuaXuCmptInfo cursorActionTmptInfo(Cursor cursor) {
        HuaXuCmptInfo info = new HuaXuCmptInfo();
        info.setId(cursor.getString(cursor.getColumnIndex(Table.TMPT_ID)));
        info.setName(cursor.getString(cursor.getColumnIndex(Table.TMPT_NAME)));
        info.setDesc(cursor.getString(cursor.getColumnIndex(Table.DES)));
        info.setThumbnails(cursor.getString(cursor.getColumnIndex(Table.THUMB)));
        info.setHtml_url(cursor.getString(cursor.getColumnIndex(Table.HTML)));
        info.setZip_url(cursor.getString(cursor.getColumnIndex(Table.ZIP)));
        info.setPrice(cursor.getDouble(cursor.getColumnIndex(Table.PRICES)));
        info.setTime(cursor.getLong(cursor.getColumnIndex(Table.TIME)));
        // The download flag is true only when the column reads back as 1, which is what storing
        // Boolean true produces.
        info.setDownload(cursor.getInt(cursor.getColumnIndex(Table.IS_DOWNLOAD)) == 1 ? true : false);
        Log.e("aTG", info.getTime()+"....");
        return info;
    }

    /**
     * Maps one act entry to row values. The time comes from the enclosing group, not from the
     * entry. object must be non-null, because a JSONException is the only failure caught here.
     */
    private static ContentValues getContentValues(String matId, JSONObject object, long maxTime) {
        ContentValues contentValues = new ContentValues();
        try{
            contentValues.put(Table.MAT_TMPL_ID, matId);
            contentValues.put(Table.TMPT_ID, object.getString("id"));
            contentValues.put(Table.TMPT_NAME, object.getString("name"));
            contentValues.put(Table.DES, object.getString("desc"));
            contentValues.put(Table.THUMB, object.getString("thumbnails"));
            contentValues.put(Table.ZIP, object.getString("zip_url"));
            contentValues.put(Table.HTML, object.getString("html_url"));
            // If a key is missing, the JSONException stops filling at that key. Values put before
            // it stay in the returned set; without "id" null is returned and the entry is
            // skipped.
            contentValues.put(Table.PRICES, object.getDouble("price"));
            contentValues.put(Table.TIME, maxTime);
            // Both flags are reset to false on every write, so a later saveOrUpdate of the same
            // template clears a download mark set by updateDownloaded.
            contentValues.put(Table.IS_PRICED, false);
            contentValues.put(Table.IS_DOWNLOAD, false);
        }catch (JSONException e){
        	return contentValues.containsKey(Table.TMPT_ID) ? contentValues : null;
        }
        return contentValues;
    }

    /**
     * 更新表中的事件模板为已下载
     * @param tmpid
     * @param cuid
     */
	public static void updateDownloaded(String tmpid, String cuid) {
		WeiMiApplication app = WeiMiApplication.getApplication();
        ContentResolver resolver = app.getContentResolver();
        ContentValues contentValues = new ContentValues();
        // Matches by template id and cuid only, so every material's row for that template is
        // marked.
        contentValues.put(Table.IS_DOWNLOAD, true);
        resolver.update(ActionTmplInfoProvider.CONTENT_URI, contentValues, Table.TMPT_ID + "=? and "+Table.CUID
                + "=? ", new String[] { tmpid, cuid });
		
	}
    
    /**
     * Handles one group. A JSONException for a missing "acts", "mat" or "time" ends the group
     * quietly and returns the entries gathered so far; rows already written stay in the caller's
     * transaction.
     */
    private static List<HuaXuCmptInfo> saveOrUpdate(SQLiteDatabase db, JSONObject object, String cuid, boolean canDelete) {
    	List<HuaXuCmptInfo> rst = new ArrayList<HuaXuCmptInfo>();
        try{
            JSONArray actArray = object.getJSONArray("acts");
            String matId = object.getString("mat");
            long time = object.getLong("time");
            if(canDelete){//删除该cuid下该mat的模板信息
	            db.delete(Table.TABLE_NAME, Table.MAT_TMPL_ID + "=? and "+Table.CUID
	                    + "=? ", new String[] { matId, cuid });
            }
            // The delete above runs before any act is written, so with canDelete the group's acts
            // replace the stored set for that material instead of adding to it.
            for (int j = 0; j < actArray.length(); j++) {
                JSONObject jsonObject = actArray.optJSONObject(j);
                ContentValues values = ActionTmplInfoHolder.getContentValues(matId, jsonObject, time);
                // Acts without an "id" come back null and are neither stored nor returned.
                if (values == null) continue;
                // cuid is added here because getContentValues knows nothing of the user, and the
                // update filter below needs it.
                values.put(Table.CUID, cuid);
                int index = db.update(Table.TABLE_NAME, values, Table.MAT_TMPL_ID + "=? and "+Table.TMPT_ID
                		+"=? and "+Table.CUID
                        + "=? ", new String[] {values.getAsString(Table.MAT_TMPL_ID),values.getAsString(Table.TMPT_ID), cuid });
                if (index <= 0) {// 根据更新结果如果不存在就插入
                    db.insert(Table.TABLE_NAME, null, values);
                }
                // The returned info is built from the raw JSON, not read back from the table.
                rst.add(HuaXuCmptInfo.creator(jsonObject));
            }
        }catch (JSONException e){
        	
        }
        return rst;
    }

	/**
	 * Writes every group in one transaction, each with canDelete true. An element that is not a
	 * JSONObject comes back null from optJSONObject and throws, and because
	 * setTransactionSuccessful is then skipped, all groups roll back.
	 */
	public static List<HuaXuCmptInfo> saveOrUpdate(JSONArray jsonArray, String cuid) {
		List<HuaXuCmptInfo> rst = new ArrayList<HuaXuCmptInfo>();
        WeiMiApplication application = WeiMiApplication.getApplication();
        ActionTmplInfoDBHelper infoDBHelper = new ActionTmplInfoDBHelper(application);
        SQLiteDatabase db = infoDBHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                rst.addAll(saveOrUpdate(db, object, cuid, true));
            }
            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached. The database is
            // closed here, so each call opens its own connection.
            db.endTransaction();
            db.close();
        }
        return rst;
	}

	/**
	 * 将一条事件模板增量更新入库，不删除已经存在的元素
	 * @param jsonObject 需要更新的元素
	 * @param cuid
	 */
	public static void saveOrUpdate4Extras(JSONObject jsonObject, String cuid) {
		WeiMiApplication application = WeiMiApplication.getApplication();
        ActionTmplInfoDBHelper infoDBHelper = new ActionTmplInfoDBHelper(application);
        SQLiteDatabase db = infoDBHelper.getWritableDatabase();
        db.beginTransaction();
        try {
        	// canDelete is false, so rows for other acts of the same material are kept. The
        	// returned list is not used.
        	saveOrUpdate(db, jsonObject, cuid, false);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
	}

    /**
     * Column names shared by the SQL builder, the provider and the queries.
     */
    public static interface Table {
        
        String TABLE_NAME = "act_tmpl_tb";
        
        //材料模板id
        String MAT_TMPL_ID = "_mat_id";
        //事件模板id
        String TMPT_ID = "_tmpt_id";
        //模板名称
        String TMPT_NAME = "_tmpt_name";
        //缩略图片
        String THUMB = "_thumbnails";
        //zipd地址
        String ZIP = "_zip";
        //html地址
        String HTML = "_html";
        //更新时间
        String TIME = "_time";
        //描述
		public static final String DES = "_info_desc";
		//金币
		public static final String PRICES = "_price";
		//是否已经购买
		public static final String IS_PRICED = "_is_priced";
		//是否已经下载
		public static final String IS_DOWNLOAD = "_download";
		public static final String CUID = "_cuid";
        
        /**
         * Used as the projection in every query; _id is left out, so cursors never carry it.
         */
        String[] CLOUMNS = { MAT_TMPL_ID, TMPT_ID, THUMB, ZIP, HTML,
        		TMPT_NAME , DES, PRICES, IS_PRICED, IS_DOWNLOAD ,TIME , CUID};
    }
	
}
