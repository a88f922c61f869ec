/*
 * Keeps one AccountInfo row for each matter and account in weimi_matter_tb and accesses it through
 * MatterAccountProvider's content URI. saveOrUpdate updates the row matching (i_id, i_cuid) and
 * inserts only when no row matched. query reads the first match back and returns an empty
 * AccountInfo when there is none. Access goes through one lazily created instance whose methods
 * are synchronized, so calls made through it run one at a time within this process.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.account.AccountInfo;

public class MatterAccountHolder {

	public interface Table{
		String TABLE_NAME = "weimi_matter_tb";
		String _ID = "_id";
		String MATID = "i_id";
		String ACCOUNT_ID="i_accountId";
		String KEEPER_ID="i_keeper_id";
		String IF_ACT="if_act";
		String CUID = "i_cuid";
		/**
		 * The projection leaves out i_cuid, which cuserEventInfo never reads.
		 */
		String[] COLUMNS = new String[] { _ID ,MATID,KEEPER_ID,ACCOUNT_ID,IF_ACT};
	}
	
	public static void creater(SQLiteDatabase db){
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" ( " + Table._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.MATID+ " varchar(30) , ");
		createSQL.append(Table.ACCOUNT_ID+ " INTEGER , ");
		createSQL.append(Table.KEEPER_ID+ " varchar(20), ");
		createSQL.append(Table.IF_ACT+ " INTEGER , ");
		createSQL.append(Table.CUID+ " varchar(20) ");
		createSQL.append(" )" );
		db.execSQL(createSQL.toString());
	}
	
	/**
	 * CUID is stored with each row so the same matter can have a separate row for each account.
	 */
	private static ContentValues getAccountInfoValues(AccountInfo accountInfo, String CUID) {
		ContentValues values = new ContentValues();
		values.put(Table.MATID, accountInfo.getMatterId());
		values.put(Table.ACCOUNT_ID, accountInfo.getActId());
		values.put(Table.KEEPER_ID, accountInfo.getKeeperId());
		values.put(Table.IF_ACT, accountInfo.getIfAct());
		values.put(Table.CUID, CUID);
		return values;
	}
	
	private static MatterAccountHolder instance = null;
	
	/**
	 * Synchronized so two first callers cannot each create an instance.
	 */
	public static synchronized MatterAccountHolder getInstance(){
		if(instance == null){
			instance = new MatterAccountHolder();
		}
		return instance;
	}
	
	private MatterAccountHolder() {}
	
	public synchronized void saveOrUpdate(final AccountInfo accountInfo, final String CUID){
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values = getAccountInfoValues(accountInfo, CUID);
		// Matching on matter id and account means a repeated save replaces the stored values
		// instead of adding a second row.
		int rows = contentResolver.update(
				MatterAccountProvider.CONTENT_URI, values,
				Table.MATID + " =?  AND " + Table.CUID + " =? ",
				new String[] { accountInfo.getMatterId() + "", CUID });
		if (rows <= 0) {
			contentResolver.insert(MatterAccountProvider.CONTENT_URI, values);   
		} 
	}
	
	/**
	 * A missing row or null cursor yields a fresh AccountInfo instead of null.
	 */
	public synchronized AccountInfo query(final String matId, final String CUID){
		AccountInfo accountInfo=new AccountInfo();
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor  cursor = contentResolver.query(MatterAccountProvider.CONTENT_URI, Table.COLUMNS, Table.MATID + " =?  AND "+ Table.CUID + " =? ", new String[]{matId+"",CUID}, null);
		if(cursor!=null&& cursor.moveToFirst()){
			accountInfo=cuserEventInfo(cursor);
		}
		if(cursor!=null)
			cursor.close();
		return accountInfo;
	}
	
	/**
	 * Expects the cursor on a row; the INTEGER account column is read back as a string.
	 */
	private synchronized AccountInfo cuserEventInfo(Cursor cursor){
		AccountInfo accountInfo = new AccountInfo();
		accountInfo.setMatterId(cursor.getString(cursor.getColumnIndex(Table.MATID)));
		accountInfo.setActId(cursor.getString(cursor.getColumnIndex(Table.ACCOUNT_ID)));
		accountInfo.setKeeperId(cursor.getString(cursor.getColumnIndex(Table.KEEPER_ID)));
		accountInfo.setIfAct(cursor.getInt(cursor.getColumnIndex(Table.IF_ACT)));
		return accountInfo;
	}
	
}
