/*
 * Keeps a per-user table of dynamic entries and reads and writes it through
 * MatterDynamicProvider's content URI. Each saveOrUpdate4 method does the same three steps: build
 * a DynamicMatterInfo of its type, turn it into column values with getMatterInfoValues, then run
 * an update keyed by flag and CUID. The matter method also keys on the matter id. If the update
 * changes nothing, the method inserts a row. So for letter, huaxu-change, new-comment and
 * open-matter entries, these methods add a row only when the user has none of that type. Readers
 * use isReaded, getMaxMatterTimestamp and cuserEventInfo, which rebuilds an entry from a cursor
 * row.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.noti.MatterNotiInfo;
import com.drarazo.weimi.matter.v2.DynamicMatterInfo;
import com.drarazo.weimi.matter.v2.DynamicMatterType;

import org.bu.android.misc.BuGsonHolder;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public class MatterDynamicHolder {

	/**
	 * Builds and runs the CREATE TABLE statement, which does nothing if the table already exists.
	 * Every column except _id is declared varchar, so flags, counts and timestamps are stored with
	 * text affinity.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" ( ").append(Table._ID).append(" INTEGER  PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.ID).append(" varchar(30) , ");
		createSQL.append(Table.NOTI_INFO).append(" varchar(20) , ");
		createSQL.append(Table.NOTI_FROM).append(" varchar(20) , ");
		createSQL.append(Table.DYNAMIC_FLAG).append(" varchar(1) , ");
		createSQL.append(Table.TIME_STAMP).append(" varchar(10) , ");
		createSQL.append(Table.ACTNUMS).append(" varchar(1) , ");
		createSQL.append(Table.WATCHED).append(" varchar(1) , ");
		createSQL.append(Table.LAST_HUAXU).append(" varchar(10) , ");
		createSQL.append(Table.CUID).append(" varchar(20) ");
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}

	/**
	 * Column names used by the holder's queries and also by MatterDynamicProvider, which
	 * implements this interface.
	 */
	public interface Table {

		String TABLE_NAME = "sptas_matter_dynamic_tb";

		String _ID = "_id"; // 唯一记录ID

		String ID = "_mat_id"; // Matter.ID

		String WATCHED = "_watched";// 通知已处理标志

		String NOTI_FROM = "_noti_from_id"; // 通知发送人
		
		String NOTI_INFO = "_noti_info"; //Matter.NOTIFYINFO

		String LAST_HUAXU = "_last_huaxu";// 最后一条话旭信息

		String ACTNUMS = "_huaxu_num"; // Matter.ACTNUMS 话旭数

		String DYNAMIC_FLAG = "_obj_flag"; //动态类型标志

		String TIME_STAMP = "_timestamp"; // 事件时间

		String CUID = "_cuid";

		String STATE_FLAG = "_state_flag";

		/**
		 * Projection used to read full rows; it holds every column that creater creates and leaves
		 * out STATE_FLAG.
		 */
		String[] COLUMNS = new String[] {
				_ID,
				ID,
				WATCHED,
				NOTI_FROM,
				NOTI_INFO,
				LAST_HUAXU,
				ACTNUMS,
				DYNAMIC_FLAG,
				TIME_STAMP,
				CUID,

		};
	}

	private MatterDynamicHolder() {
	}

	private static MatterDynamicHolder instance = null;

	/**
	 * Creates the holder on first call and returns that same instance afterwards; the holder keeps
	 * no other state.
	 */
	public static MatterDynamicHolder getInstance() {
		if (instance == null)
			instance = new MatterDynamicHolder();
		return instance;
	}

	/**
	 * Maps an entry to row values for user CUID. A later put on the same key replaces an earlier
	 * one, so the order of the steps decides the final WATCHED and TIME_STAMP. Example: take a
	 * FLAG_NEW_CMTS entry with isWatched false whose last huaxu was created by CUID. The creator
	 * check first sets WATCHED to 1, then the type block below resets it to 0.
	 */
	private ContentValues getMatterInfoValues(DynamicMatterInfo dynamicInfo,boolean updateWatched, String CUID) {
		ContentValues values = new ContentValues();
		values.put(Table.ID, dynamicInfo.getId());
		values.put(Table.NOTI_INFO, dynamicInfo.getNotiInfo().toString());
		values.put(Table.NOTI_FROM, dynamicInfo.getFrom());
		// A cleared entry leaves TIME_STAMP out, so an update keeps the stored time unless a
		// matter huaxu supplies one below.
		if (!dynamicInfo.isClear()){
			values.put(Table.TIME_STAMP, dynamicInfo.getTimestamp());
		}
		values.put(Table.DYNAMIC_FLAG, dynamicInfo.getDtype().flag);
		// When updateWatched is false, only the creator check and the type block below can set
		// WATCHED, so an updated row otherwise keeps its read state.
		if(updateWatched){
			values.put(Table.WATCHED, dynamicInfo.isWatched() ? 1 : 0);
		}
		// Starts from a fresh instance so LAST_HUAXU is still written, from that instance's JSON,
		// when the entry has no last huaxu.
		MatterHuaXuInfo huaXuInfo = new MatterHuaXuInfo();
		if (dynamicInfo.getLasterHuaXuInfo() !=null){
			huaXuInfo = dynamicInfo.getLasterHuaXuInfo();
			if (huaXuInfo.hasData()){
				if(dynamicInfo.getDtype().isMatter())
				//如果是项目动态，使用话旭的时间
				values.put(Table.TIME_STAMP, huaXuInfo.getTimestamp());
			}
			if (huaXuInfo.isCreator(CUID)){
				//话旭是自己发起的
				values.put(Table.WATCHED, 1);
			}
		} 
		// For these three types WATCHED ends as the entry's own isWatched value, whatever
		// updateWatched or the creator check set before.
		if (dynamicInfo.getDtype().isNewCmts() 
				|| dynamicInfo.getDtype().isChngHuaXu()
				|| dynamicInfo.getDtype().isOpenMatter()){
			values.put(Table.WATCHED, 0);
			if (dynamicInfo.isWatched()){
				values.put(Table.WATCHED, 1);
			}
		}
		values.put(Table.LAST_HUAXU, huaXuInfo.getJson().toString());
		values.put(Table.ACTNUMS, dynamicInfo.getACTNUMS());
		values.put(Table.CUID, CUID);
		return values;
	}
	
	/**
	 * Writes the user's letter entry from a matter's notification. If isOption is false, the entry
	 * is written as read (WATCHED 1). If it is true, WATCHED is left out, so an existing row keeps
	 * its flag. In both cases the creator check can still set WATCHED to 1.
	 */
	public void saveOrUpdate4Letter(MatterInfo matterInfo,String from, String CUID,boolean isOption) {
		WeiMiLog.e("saveOrUpdate4Letter", "from:" + from+"...............");
		DynamicMatterInfo dynamicInfo = new DynamicMatterInfo(DynamicMatterType.FLAG_LETTER);
		dynamicInfo.setMatterInfo(matterInfo,true);
		dynamicInfo.setFrom(from);
		dynamicInfo.setWatched(!isOption);
		dynamicInfo.setTimestamp(matterInfo.getNotiInfo().getTimestamp());
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values = getMatterInfoValues(dynamicInfo, !isOption,CUID);
		// Rows are matched by type and user only, so a new letter overwrites the previous letter
		// row instead of adding one.
		int rows = contentResolver.update(MatterDynamicProvider.CONTENT_URI, 
				values, 
				Table.DYNAMIC_FLAG+" =? AND "
				+Table.CUID+" =? ", 
				new String[]{dynamicInfo.getDtype().flag,CUID});
		if (rows <= 0){
			contentResolver.insert(MatterDynamicProvider.CONTENT_URI, values);
		}
		
	}
	
	
	
	/**
	 * Wraps the sender id in a huaxu that has only a creator, so the creator check in the overload
	 * can compare the sender with CUID.
	 */
	public int updateMatterNew(String MATID,String from,String CUID){
		MatterHuaXuInfo huaXuInfo = new MatterHuaXuInfo();
		huaXuInfo.setCreator(new CreatorInfo(from));
		return updateMatterNew(MATID, huaXuInfo, CUID);
	}
	
	/**
	 * Marks an existing matter row for MATID as unread, or as read when the huaxu's creator is
	 * CUID. It never inserts, so the returned count is 0 when this user has no row for the matter.
	 */
	public int updateMatterNew(String MATID,MatterHuaXuInfo huaXuInfo,String CUID){
		ContentValues values = new ContentValues();
		values.put(Table.ID, MATID);
		values.put(Table.WATCHED, 0);
		if (huaXuInfo !=null){
			if (huaXuInfo.hasData()){
				values.put(Table.TIME_STAMP, huaXuInfo.getTimestamp());
				values.put(Table.LAST_HUAXU, huaXuInfo.getJson().toString());
			}
			if (huaXuInfo.isCreator(CUID)){
				//话旭是自己发起的
				values.put(Table.WATCHED, 1);
			}
		}
		// Replaces any huaxu timestamp put above, so the row always gets the current time.
		values.put(Table.TIME_STAMP, Timer.getTimeStamp());
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		int rows = contentResolver.update(MatterDynamicProvider.CONTENT_URI, 
				values, 
				Table.ID+" =? AND "
				+Table.DYNAMIC_FLAG+" =? AND "
				+Table.CUID+" =? ", 
				new String[]{MATID+"",DynamicMatterType.FLAG_MATTER.flag,CUID});
		return rows;
	}
	
	/**
	 * Upserts one row per matter id and user, but only for matters that are joined and not
	 * deleted. Other matters are skipped, and any row they already have is left in place.
	 */
	public void saveOrUpdate4Matter(MatterInfo matterInfo,boolean updateWatched, String CUID) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		if (!matterInfo.isDeleted() && matterInfo.isJoined()){
			DynamicMatterInfo dynamicInfo = new DynamicMatterInfo(DynamicMatterType.FLAG_MATTER);
			dynamicInfo.setMatterInfo(matterInfo,true);
			dynamicInfo.setWatched(matterInfo.isWatched());
			dynamicInfo.setTimestamp(matterInfo.getTimestamp());
			ContentValues values = getMatterInfoValues(dynamicInfo, updateWatched,CUID);
			int rows = contentResolver.update(MatterDynamicProvider.CONTENT_URI, 
					values, 
					Table.ID+" =? AND "
					+Table.DYNAMIC_FLAG+" =? AND "
					+Table.CUID+" =? ", 
					new String[]{matterInfo.getId()+"",dynamicInfo.getDtype().flag,CUID});
			// A zero count means this matter has no row for the user yet.
			if (rows <= 0){
				contentResolver.insert(MatterDynamicProvider.CONTENT_URI, values);
			}
		}

	}

	/**
	 * Keeps the user's huaxu-change entry, timed by the huaxu. Because the entry's watched flag is
	 * false and the type block comes after the creator check, the row is always written as unread.
	 */
	public void saveOrUpdate4HuaXu(MatterHuaXuInfo lasterHuaXuInfo,String cuid) {
		DynamicMatterInfo dynamicInfo = new DynamicMatterInfo(DynamicMatterType.FLAG_CHG_HUAXU);
		dynamicInfo.setTimestamp(lasterHuaXuInfo.getTimestamp());
		dynamicInfo.setWatched(false);
		dynamicInfo.setLasterHuaXuInfo(lasterHuaXuInfo);
		ContentValues values = getMatterInfoValues(dynamicInfo, true, cuid);
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		int rows = contentResolver.update(MatterDynamicProvider.CONTENT_URI, 
				values, 
				Table.DYNAMIC_FLAG+" =? AND "
				+Table.CUID+" =? ", 
				new String[]{dynamicInfo.getDtype().flag,cuid});
		if (rows <= 0){
			contentResolver.insert(MatterDynamicProvider.CONTENT_URI, values);
		}
	}
 
	/**
	 * Same as the huaxu-change entry, but stamped with the current time. The row is always written
	 * as unread.
	 */
	public void saveOrUpdate4NewCmts(MatterHuaXuInfo lasterHuaXuInfo,String cuid) {
		DynamicMatterInfo dynamicInfo = new DynamicMatterInfo(DynamicMatterType.FLAG_NEW_CMTS);
		dynamicInfo.setTimestamp(Timer.getTimeStamp());
		dynamicInfo.setWatched(false);
		dynamicInfo.setLasterHuaXuInfo(lasterHuaXuInfo);
		ContentValues values = getMatterInfoValues(dynamicInfo, true, cuid);
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		int rows = contentResolver.update(MatterDynamicProvider.CONTENT_URI, 
				values, 
				Table.DYNAMIC_FLAG+" =? AND "
				+Table.CUID+" =? ", 
				new String[]{dynamicInfo.getDtype().flag,cuid});
		if (rows <= 0){
			contentResolver.insert(MatterDynamicProvider.CONTENT_URI, values);
		}
		
	}

	/**
	 * Keeps the user's open-matter entry, read only when the sender equals cuid. cuid must not be
	 * null, since equals is called on it.
	 */
	public void saveOrUpdate4OpenMatter(MatterHuaXuInfo huaXuInfo,String from, String cuid) {
		WeiMiLog.d("saveOrUpdate4OpenMatter", from+"<>"+cuid);
		DynamicMatterInfo dynamicInfo = new DynamicMatterInfo(DynamicMatterType.FLAG_OPEN_MATTER);
		dynamicInfo.setTimestamp(Timer.getTimeStamp());
		dynamicInfo.setLasterHuaXuInfo(huaXuInfo);
		dynamicInfo.setWatched(cuid.equals(from));
		ContentValues values = getMatterInfoValues(dynamicInfo, true, cuid);
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		int rows = contentResolver.update(MatterDynamicProvider.CONTENT_URI, 
				values, 
				Table.DYNAMIC_FLAG+" =? AND "
				+Table.CUID+" =? ",
				new String[]{dynamicInfo.getDtype().flag,cuid});
		if (rows <= 0){
			contentResolver.insert(MatterDynamicProvider.CONTENT_URI, values);
		}
		
	}
	
	
	/**
	 * Returns the TIME_STAMP of the first matter row for cuid in descending order, or an empty
	 * string when there is no row or the cursor is null. The sort is done on the stored text
	 * values.
	 */
	public String getMaxMatterTimestamp(String cuid){
		String rst = "" ;
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(MatterDynamicProvider.CONTENT_URI, 
				new String[]{Table.TIME_STAMP},
				Table.DYNAMIC_FLAG+" =? AND "+Table.CUID+" =? ", 
				new String[]{DynamicMatterType.FLAG_MATTER.flag,cuid},
				Table.TIME_STAMP +" DESC ");
		if (cursor != null && cursor.moveToFirst()){
			rst =  cursor.getString(cursor.getColumnIndex(Table.TIME_STAMP));
		}
		if (cursor != null){
			cursor.close();
		}
		return rst;
	}
	
	/**
	 * Removes only the matter row for this matter id and user; the count is used only for the log
	 * line.
	 */
	public void delete4Matter(String MATID, String cuid) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		int rows = contentResolver.delete(MatterDynamicProvider.CONTENT_URI, 
				Table.ID+" =? AND "
				+Table.DYNAMIC_FLAG+" =? AND "
				+Table.CUID+" =? ", 
				new String[]{MATID+"",DynamicMatterType.FLAG_MATTER.flag,cuid});
		WeiMiLog.e("delete4Matter", "rows:"+rows+"..."+MATID+"..."+cuid);
	}
	
	/**
	 * Removes every row of the given type for the user.
	 */
	public void delete4Type(DynamicMatterType type, String cuid) {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(MatterDynamicProvider.CONTENT_URI, 
				Table.DYNAMIC_FLAG+" =? AND "
				+Table.CUID+" =? ", 
				new String[]{type.flag,cuid});
	}


	/**
	 * Reports whether the first row of the type for cuid has WATCHED equal to 1. With no matching
	 * row or a null cursor it returns true, so a missing entry counts as read.
	 */
	public boolean isReaded(DynamicMatterType type,String cuid) {
		boolean readed = true;
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(MatterDynamicProvider.CONTENT_URI, new String[]{Table.WATCHED},
				Table.DYNAMIC_FLAG+" =? AND "+Table.CUID+" =? ", 
				new String[]{type.flag,cuid},null);
		if (cursor != null && cursor.moveToFirst()){
			if ( cursor.getInt(cursor.getColumnIndex(Table.WATCHED)) == 1){
				readed = true;
			}else{
				readed = false;
			}
		}
		if (cursor != null){
			cursor.close();
		}
		return readed;
	}
	
	/**
	 * Marks one row as read by its _id; returns false when no row has that id.
	 */
	public boolean updateReaded(String _ID){
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Table.WATCHED, 1);
		int rows = contentResolver.update(MatterDynamicProvider.CONTENT_URI, 
				values, 
				Table._ID+" =? ", 
				new String[]{_ID+""});
		return rows > 0;
	}

	/**
	 * Rebuilds an entry from the cursor's current row. The cursor must include every column read
	 * here, as Table.COLUMNS does.
	 */
	public DynamicMatterInfo cuserEventInfo(Cursor cursor) {
		String flag = cursor.getString(cursor.getColumnIndex(Table.DYNAMIC_FLAG));
		DynamicMatterType dtype = DynamicMatterType.valueBy(flag);
		DynamicMatterInfo matterInfo = new DynamicMatterInfo(dtype);
		matterInfo.setId(cursor.getString(cursor.getColumnIndex(Table.ID)));
		matterInfo.set_id(cursor.getString(cursor.getColumnIndex(Table._ID)));
		matterInfo.setFrom(cursor.getString(cursor.getColumnIndex(Table.NOTI_FROM)));
		matterInfo.setACTNUMS(cursor.getInt(cursor.getColumnIndex(Table.ACTNUMS)));
		matterInfo.setTimestamp(cursor.getString(cursor.getColumnIndex(Table.TIME_STAMP)));
		matterInfo.setWatched(cursor.getInt(cursor.getColumnIndex(Table.WATCHED)) == 1);
		MatterNotiInfo info  =new MatterNotiInfo();
		// Missing or unparsable notification JSON, including a null result, falls back to an empty
		// MatterNotiInfo so the row still loads.
		try {
			String json = cursor.getString(cursor.getColumnIndex(Table.NOTI_INFO));
			info = BuGsonHolder.getObj(json, MatterNotiInfo.class);
			if (info ==null){
				info = new MatterNotiInfo();
			}
		} catch (Exception e) {
			info = new MatterNotiInfo();
		}
		String huaxuJson = cursor.getString(cursor.getColumnIndex(Table.LAST_HUAXU));
		// An empty LAST_HUAXU leaves the last huaxu unset. Unparsable JSON still sets one, built
		// from an empty JSONObject.
		if (!StringUtils.isEmpty(huaxuJson)){
			JSONObject json = new JSONObject();
			try {
				json = new JSONObject(huaxuJson);
			} catch (JSONException e) {
				json = new JSONObject();
			}
			matterInfo.setLasterHuaXuInfo(MatterHuaXuInfo.creator(json));
		}
		
		matterInfo.setNotiInfo(info);
		return matterInfo;
	}

	
}
