/*
 * Keeps recycled matter records per user in a SQLite table reached through MatterRecycleProvider's
 * content URI. creater builds the table from the names in Table, saveOrUpdate flattens a
 * MatterInfo into ContentValues and upserts it keyed on matter id plus user id, the delete methods
 * remove rows by id or by recycle type, and cuserEventInfo rebuilds a MatterInfo from a cursor
 * row. The write mapping and the reader must agree column by column, because several columns hold
 * a field other than the one their name gives, such as START_TIME holding the alert-time value.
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
import com.drarazo.weimi.matter.MatterRecycleType;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

public class MatterRecycleHolder {
	
	/**
	 * Column names shared by the schema, the write mapping and the cursor reader; COLUMNS lists
	 * every one of them, so a projection built from it satisfies each getColumnIndex lookup in
	 * cuserEventInfo.
	 */
	public interface Table{
		String TABLE_NAME = "weimi_matter_tb";
		
		String _ID = "_id";
		String ID = "i_id";
		String START_TIME = "i_format_happen_time";
		String HAPPEN_TIME = "i_happen_time";
		String END_TIME = "i_modified_date";
		String ALARM_TIME = "i_alarm_time";
		String CONTENT="i_content";
		String MIME_NAME = "i_mime_names";
		String TIME_STAMP="i_timestamp";
		String LATITURE="i_latitude";
		String LONGITURE="i_longitude";
		String ADDRESS="i_location";
		String TYPE = "i_type";
		String CREATOR = "i_creator";
		String STATE = "i_state";
		String FROM = "i_from_id";
		String CUID = "i_cuid";
		
		String TMPLID = "i_tmpl_id";
		String TMPLCT = "i_tmpl_ct";
		
		String RECYLE_TP = "recyle_type";
		String IF_REC = "if_rec";
		String IF_FAV = "if_fav";
		String IF_DEL = "if_del";
		
		String[] COLUMNS = new String[]{
				_ID, ID, CONTENT,TYPE, END_TIME, ALARM_TIME,HAPPEN_TIME,START_TIME,
				LATITURE,LONGITURE,ADDRESS,CREATOR,TIME_STAMP, MIME_NAME,
				RECYLE_TP, IF_REC, IF_FAV, IF_DEL,STATE,CUID,FROM,TMPLID,TMPLCT
			   };
	}

	/**
	 * CREATE TABLE IF NOT EXISTS makes a repeated call harmless. Times and coordinates are
	 * declared varchar but are read back with getLong and getDouble, so they rely on SQLite
	 * converting the stored text. _id is the autoincrement key, while the methods below address
	 * rows by ID and CUID.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" ( "+Table._ID+" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.ID+" varchar(30) , ");
		createSQL.append(Table.TYPE+" INTEGER , ");
		
		createSQL.append(Table.RECYLE_TP+" INTEGER , ");
		createSQL.append(Table.IF_REC+" INTEGER , ");
		createSQL.append(Table.IF_FAV+" INTEGER , ");
		createSQL.append(Table.IF_DEL+" INTEGER , ");
		createSQL.append(Table.STATE+" INTEGER , ");
		
		createSQL.append(Table.HAPPEN_TIME+" varchar(20) , ");
		createSQL.append(Table.START_TIME+" varchar(20) , ");
		createSQL.append(Table.END_TIME+" varchar(20) , ");
		createSQL.append(Table.ALARM_TIME+" varchar(20) , ");
		createSQL.append(Table.TIME_STAMP+" varchar(20) , ");
		createSQL.append(Table.MIME_NAME+" text , ");
		
		createSQL.append(Table.TMPLID+" varchar(30) , ");
		createSQL.append(Table.TMPLCT+" text , ");
		
		createSQL.append(Table.CUID+" varchar(20) , ");
		createSQL.append(Table.FROM+" varchar(20) , ");
		
		createSQL.append(Table.LATITURE+" varchar(20) , ");
		createSQL.append(Table.LONGITURE+" varchar(20) , ");
		createSQL.append(Table.ADDRESS+" text ,");
		
		createSQL.append(Table.CREATOR+" text ,");
		createSQL.append(Table.CONTENT+" text ");
		
	    createSQL.append(" )"); 
		db.execSQL(createSQL.toString());
	}
	
	/**
	 * One full row is built for both the update and the insert in saveOrUpdate, so every column is
	 * rewritten on each save.
	 */
	private static ContentValues getMatterInfoValues(MatterInfo matterInfo,MatterRecycleType recycleType,String CUID){
		ContentValues values = new ContentValues();
		values.put(MatterRecycleHolder.Table.ID,matterInfo.getId());
		values.put(MatterRecycleHolder.Table.END_TIME,matterInfo.getEndTime());
		values.put(MatterRecycleHolder.Table.HAPPEN_TIME,matterInfo.getStartTime());
		values.put(MatterRecycleHolder.Table.START_TIME,matterInfo.getAlertTimeDefine().value);
		values.put(MatterRecycleHolder.Table.ALARM_TIME,matterInfo.getAlarmTime());
		// Taken at save time, so each saveOrUpdate refreshes the timestamp even when nothing else
		// changed.
		values.put(MatterRecycleHolder.Table.TIME_STAMP,Timer.getTimeStamp2(System.currentTimeMillis()));
		values.put(MatterRecycleHolder.Table.MIME_NAME,FileInfo.getFileIds(matterInfo.getFileInfos()));
		values.put(MatterRecycleHolder.Table.TYPE,matterInfo.getMatterType().value);
		values.put(MatterRecycleHolder.Table.CONTENT,matterInfo.getContent());
		values.put(MatterRecycleHolder.Table.ADDRESS,matterInfo.getAddress());
		values.put(MatterRecycleHolder.Table.CREATOR,matterInfo.getCreator().getJson4Creator().toString());
		values.put(MatterRecycleHolder.Table.LATITURE,matterInfo.getLatitude());
		
		// The recycle type is stored as its index in text form; the INTEGER column affinity lets
		// cuserEventInfo read it back with getInt.
		values.put(MatterRecycleHolder.Table.RECYLE_TP,Integer.toString(recycleType.index));
		values.put(MatterRecycleHolder.Table.IF_REC, matterInfo.getIf_REC());
		values.put(MatterRecycleHolder.Table.IF_FAV, matterInfo.getIf_FAV());
		values.put(MatterRecycleHolder.Table.IF_DEL, matterInfo.getIf_DEL());
		values.put(MatterRecycleHolder.Table.STATE, matterInfo.getState());
		values.put(MatterRecycleHolder.Table.LONGITURE, matterInfo.getLongitude());
		
		
		// The user id fills both CUID and FROM, so a saved row's FROM always equals the owner
		// passed to saveOrUpdate.
		values.put(MatterRecycleHolder.Table.CUID, CUID);
		values.put(MatterRecycleHolder.Table.FROM, CUID);
		
		values.put(MatterRecycleHolder.Table.TMPLID,matterInfo.getTmplId());
		values.put(MatterRecycleHolder.Table.TMPLCT,matterInfo.getTmplct());
		return values;
	}
	
	/**
	 * Upsert keyed on the pair of matter id and CUID: the update runs first, and only when it
	 * touches no row is the same ContentValues inserted. The same matter id under a different CUID
	 * gets its own row.
	 */
	public static void saveOrUpdate(MatterInfo matterInfo,MatterRecycleType recycleType,String CUID){
		ContentResolver resolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values = getMatterInfoValues(matterInfo, recycleType, CUID);
		int update = resolver.update(MatterRecycleProvider.CONTENT_URI, values, Table.ID+" =?  AND "+ Table.CUID+" =? ", 
				 						new String[]{matterInfo.getId()+"", CUID});
		if(update <= 0){
			resolver.insert(MatterRecycleProvider.CONTENT_URI, values);
		}
	}
	
	/**
	 * Removes the row for one matter id and user; the +"" concatenation turns a null argument into
	 * the text "null" instead of passing null.
	 */
	public static void delete(String MATID,String cuid){
		ContentResolver resolver = WeiMiApplication.getApplication().getContentResolver();
		resolver.delete(MatterRecycleProvider.CONTENT_URI, Table.ID+" =? AND "+ Table.CUID+" =? ",new String[]{MATID+"",cuid+""});
	}
	
	/**
	 * MatterRecycleType.ALL, compared by index, clears every row of the user whatever its recycle
	 * type; any other type deletes only rows whose RECYLE_TP equals that type's index as text.
	 */
	public static void deleteAll(MatterRecycleType recycleType,String cuid){
		ContentResolver resolver = WeiMiApplication.getApplication().getContentResolver();
		if(recycleType.index == MatterRecycleType.ALL.index){
			resolver.delete(MatterRecycleProvider.CONTENT_URI,  Table.CUID+" =? ",new String[]{cuid+""});
		}else{
			resolver.delete(MatterRecycleProvider.CONTENT_URI, Table.RECYLE_TP+" =? AND "+  Table.CUID+" =? ",
									new String[]{Integer.toString(recycleType.index)+"",cuid+""});
		}
	}
	
	/**
	 * Reads the row the cursor is positioned on without moving or closing the cursor, which stays
	 * with the caller, and the cursor must carry every column named here. Creator and file fields
	 * are decoded from the text getMatterInfoValues wrote for them.
	 */
	public static MatterInfo cuserEventInfo(Cursor cursor){
		MatterInfo matterInfo = new MatterInfo();
		matterInfo.setId(cursor.getString(cursor.getColumnIndex(Table.ID)));
		matterInfo.setAlarmTime(cursor.getLong(cursor.getColumnIndex(Table.ALARM_TIME)));
		matterInfo.setAlertTimeDefine(MatterInfoMaster.AlertTimeDefine.valueBy(cursor.getString(cursor.getColumnIndex(Table.START_TIME))));
		matterInfo.setTimestamp(cursor.getString(cursor.getColumnIndex(Table.TIME_STAMP)));
		matterInfo.setFileInfos(FileInfo.getFileList(WebPathType.MATTER, cursor.getString(cursor.getColumnIndex(Table.MIME_NAME))));
		matterInfo.setRecycleType(MatterRecycleType.valueBy(cursor.getInt(cursor.getColumnIndex(Table.RECYLE_TP))));
		matterInfo.setIf_REC(cursor.getInt(cursor.getColumnIndex(Table.IF_REC)));
		matterInfo.setIf_FAV(cursor.getInt(cursor.getColumnIndex(Table.IF_FAV)));
		matterInfo.setIf_DEL(cursor.getInt(cursor.getColumnIndex(Table.IF_DEL)));
		matterInfo.setState(cursor.getInt(cursor.getColumnIndex(Table.STATE)));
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
		// TYPE is read as text so an empty value can be told apart from a number: empty gives
		// NORMARL, digits go to MatterType.valueBy, and text that fails to parse leaves index at
		// -1 for the same lookup. Example: "3" leads to valueBy(3), "x" to valueBy(-1).
		String key = cursor.getString(cursor.getColumnIndex(Table.TYPE));
		if(StringUtils.isEmpty(key)){
			matterInfo.setMatterType(MatterInfoMaster.MatterType.NORMARL);
		}else{
			int index = -1;
			try {
				index = Integer.valueOf(key);
			} catch (NumberFormatException e) {
			}
			matterInfo.setMatterType(MatterInfoMaster.MatterType.valueBy(index));
		}
		return matterInfo;
	}
	
}
