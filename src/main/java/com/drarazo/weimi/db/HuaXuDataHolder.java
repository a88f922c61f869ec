/*
 * Defines the columns of an activity table and converts MatterHuaXuInfo objects to and from its
 * rows. creater builds the table under any name it is given, getContentValues flattens an object
 * for writing, and cuserObject rebuilds one from a cursor row. Encoded fields travel in pairs: the
 * creator is written as JSON from getJson4ActCreator and read back with creator4ActCreator.
 * Attachments are written as FileInfo.getFileIds text and read back with getFileList under
 * WebPathType.MATTER.
 */
package com.drarazo.weimi.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;

import org.bu.android.misc.StringUtils;

public class HuaXuDataHolder {


	/**
	 * TIME_STAMP and HUAXU_FLAG are stored under the column names ACTTM and IF_UPLOADED.
	 */
	public interface Table {
		String ACTID = "ACTID";
		String MATID = "MATID";
		String ACTCONT = "ACTCONT";
		String ACTCTM = "ACTCTM";
		String TIME_STAMP = "ACTTM";
		String ACTMIME = "ACTMIME";
		String ACTSTATE = "ACTSTATE";
		
		String HUAXU_FLAG = "IF_UPLOADED";
		String CREATOR = "i_creator";
		
		String CMPTID = "CMPTID";
		String CMPTCNT = "CMPTCNT";
		
		String CUID = "i_cuid";
		String ID = "_id";
		String[] COLUMNS = { ID, MATID, ACTID, ACTCTM, TIME_STAMP, ACTCONT, ACTMIME, CMPTID,CMPTCNT, ACTSTATE, HUAXU_FLAG, CREATOR, CUID };
	}
	
	/**
	 * The table name is a parameter, so the same column layout can back any table it is called
	 * with; IF NOT EXISTS makes repeat calls no-ops.
	 */
	public static void creater(SQLiteDatabase db, String table) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(table);
		createSQL.append(" ( " + Table.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.MATID + " varchar(30) , ");
		createSQL.append(Table.ACTID + " varchar(30) , ");
		createSQL.append(Table.ACTCTM + " varchar(30) , ");
		createSQL.append(Table.TIME_STAMP + " varchar(30) , ");
		createSQL.append(Table.ACTMIME + " varchar(300) , ");
		createSQL.append(Table.ACTSTATE + " INTEGER , ");
		createSQL.append(Table.HUAXU_FLAG + " INTEGER , ");
		createSQL.append(Table.CMPTID + " varchar(10) , ");
		createSQL.append(Table.CMPTCNT + " text , ");
		createSQL.append(Table.ACTCONT + " text , ");
		createSQL.append(Table.CREATOR + " text ,");
		createSQL.append(Table.CUID + " varchar(30) ");
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}
	
	/**
	 * getMatterInfo() must not be null, because the matter ID is taken from it. _id is left to
	 * AUTOINCREMENT, and cuid tags the row with its owning user.
	 */
	public static ContentValues getContentValues(MatterHuaXuInfo matterTitbitsInfo,String cuid) {
		ContentValues values = new ContentValues();
		values.put(Table.MATID, matterTitbitsInfo.getMatterInfo().getId());
		values.put(Table.ACTID, matterTitbitsInfo.getId());
		values.put(Table.ACTCTM, matterTitbitsInfo.getCreateTime());
		values.put(Table.TIME_STAMP, matterTitbitsInfo.getTimestamp());
		values.put(Table.ACTMIME, FileInfo.getFileIds(matterTitbitsInfo.getMatterMines()));
		values.put(Table.HUAXU_FLAG, matterTitbitsInfo.getHuaxuFlag());
		values.put(Table.ACTSTATE, matterTitbitsInfo.getState());
		values.put(Table.ACTCONT, matterTitbitsInfo.getHuaXuContent());
		values.put(Table.CMPTID, matterTitbitsInfo.getTmplId());
		values.put(Table.CMPTCNT, matterTitbitsInfo.getTmplct());
		values.put(Table.ACTCONT,  matterTitbitsInfo.getHuaXuContent());
		values.put(Table.CREATOR, matterTitbitsInfo.getCreator().getJson4ActCreator().toString());
		values.put(Table.CUID, cuid);
		return values;
	} 
	
	/**
	 * The cursor must already be on a row. IF_UPLOADED, _id and i_cuid are written but not read
	 * back here, and the matter is rebuilt from its ID alone.
	 */
	public static MatterHuaXuInfo cuserObject(Cursor cursor) {
		MatterHuaXuInfo matterTitbitsInfo = new MatterHuaXuInfo();
		MatterInfo matterInfo = new MatterInfo(cursor.getString(cursor.getColumnIndex(Table.MATID)));
		matterTitbitsInfo.setMatterInfo(matterInfo);
		matterTitbitsInfo.setId(cursor.getString(cursor.getColumnIndex(Table.ACTID)));
		matterTitbitsInfo.setHuaXuContent(cursor.getString(cursor.getColumnIndex(Table.ACTCONT)));
		matterTitbitsInfo.setMatterMines(FileInfo.getFileList(WebPathType.MATTER,cursor.getString(cursor.getColumnIndex(Table.ACTMIME))));
		matterTitbitsInfo.setState(cursor.getInt(cursor.getColumnIndex(Table.ACTSTATE)));
		matterTitbitsInfo.setCreateTime(cursor.getString(cursor.getColumnIndex(Table.ACTCTM)));
		matterTitbitsInfo.setTimestamp(cursor.getString(cursor.getColumnIndex(Table.TIME_STAMP)));

		String cmptId = cursor.getString(cursor.getColumnIndex(Table.CMPTID));
		String cmptCnt = cursor.getString(cursor.getColumnIndex(Table.CMPTCNT));
		// Normalises the template ID: empty, "default" and "0" all become "default", and empty
		// template content becomes "{}". Example: CMPTID "0" with an empty CMPTCNT yields tmplId
		// "default" and tmplct "{}".
		if(StringUtils.isEmpty(cmptId) || "default".equals(cmptId) || "0".equals(cmptId) ){
			cmptId = "default" ;
		}
		if(StringUtils.isEmpty(cmptCnt)){
			cmptCnt = "{}";
		}
		matterTitbitsInfo.setTmplId(cmptId);
		matterTitbitsInfo.setTmplct(cmptCnt);
		matterTitbitsInfo.setCreator(CreatorInfo.creator4ActCreator(cursor.getString(cursor.getColumnIndex(Table.CREATOR))));
		return matterTitbitsInfo;
	} 
	
}
