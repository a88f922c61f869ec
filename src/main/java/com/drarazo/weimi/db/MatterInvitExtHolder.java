/*
 * Stores a background value per matter and user in matter_invent_ext_tb, through
 * MatterInvitExtProvider's content URI. query reads the first row matching matter id and user, and
 * cursorActionTmptInfo maps that row to a MatterInvitExt. saveOrUpdate writes by updating rows
 * with the same key and inserts only when nothing matched.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.MatterInvitExt;

public class MatterInvitExtHolder {
	
	
	public interface Table {
		
		String TABLE_NAME = "matter_invent_ext_tb";
		
		String MATID = "_mat_id";
		
		String BKGROUND = "_back_ground";
		
		/**
		 * Holds the user id, which getContentValues takes from getCUID, even though the column is
		 * named _v_state.
		 */
		String CUID = "_v_state"; //cuid
		
		String[] CLOUMNS = new String[] {
				MATID,
				BKGROUND,
				CUID
		};
	}
	
	
	public static void creater(SQLiteDatabase db){
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.MATID).append(" varchar(50) , ");
		createSQL.append(Table.BKGROUND).append(" varchar(50),");
		createSQL.append(Table.CUID).append(" varchar(30)");
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}
	
	/**
	 * Returns null when no row matches or the cursor is null. Both ids are joined with an empty
	 * string, so a null argument is matched as the text "null".
	 */
	public static MatterInvitExt query(String MATID, String CUID){
		MatterInvitExt ext = null;
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(MatterInvitExtProvider.CONTENT_URI, 
				MatterInvitExtHolder.Table.CLOUMNS, 
				Table.MATID+"=? AND "+Table.CUID+"=? ", 
				new String[]{MATID+"",CUID+""}, 
				null);
		if (cursor != null && cursor.moveToFirst()){
			ext = cursorActionTmptInfo(cursor);
		}
		if (cursor != null){
			cursor.close();
		}
		return ext;
	}
	
	public static MatterInvitExt cursorActionTmptInfo(Cursor cursor){
		MatterInvitExt info = new MatterInvitExt();
		info.setMATID(cursor.getString(cursor.getColumnIndex(Table.MATID)));
		info.setMATBG(cursor.getString(cursor.getColumnIndex(Table.BKGROUND)));
		info.setCUID(cursor.getString(cursor.getColumnIndex(Table.CUID)));
		return info;
	}
	
	private static ContentValues getContentValues(MatterInvitExt bg){
		ContentValues values = new ContentValues();
		values.put(Table.MATID, bg.getMATID());
		values.put(Table.BKGROUND, bg.getMATBG());
		values.put(Table.CUID, bg.getCUID());
		return values;
	}
	
	/**
	 * Uses the record's own matter id and user as the key.
	 */
	public static void saveOrUpdate(MatterInvitExt ext){
        saveOrUpdate(ext, ext.getMATID(), ext.getCUID());
	}

	/**
	 * Matches rows by the MATID and CUID arguments but writes the ext's own values. Passing a key
	 * that differs from the ext's ids therefore moves the matched rows to the ext's ids. The
	 * returned value is always null.
	 */
	public static MatterInvitExt saveOrUpdate(MatterInvitExt ext,  String MATID,String CUID) {
		MatterInvitExt rst = null;
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values = getContentValues(ext);
		int rows = contentResolver.update(MatterInvitExtProvider.CONTENT_URI,
				values, 
				Table.MATID+"=? AND "+Table.CUID+"=? ", 
				new String[]{MATID+"",CUID+""});
		if (rows <= 0){
			contentResolver.insert(MatterInvitExtProvider.CONTENT_URI, values);
		}
		return rst;
	}
	
	
}
