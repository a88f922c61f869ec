/*
 * Creates the generic cache table and resolves list component info by id; Table holds the table
 * and column names that creater builds the schema from.
 */
package com.drarazo.weimi.db;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;

@SuppressLint("UseSparseArrays")
public class HuaXuCmptInfoHolder { 
 

	
	/**
	 * IF NOT EXISTS lets this run on every setup without dropping an existing table or its data.
	 */
	public static void creater(SQLiteDatabase db){
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME)
				.append(" ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(Table.ID).append(" text , ")
				.append(Table.CUID).append(" varchar(20) , ")
				.append(Table.CACHE_TYPE).append(" varchar(2) , ")
				.append(Table.HEADER).append(" text ,")
				.append(Table.BLOB).append(" BLOB ,")
				.append(Table.BODY).append(" text ")
		        .append(" )");
        db.execSQL(createSQL.toString());
	}
 

	/**
	 * Returns the shared list component when its id equals id, otherwise a fresh HuaXuCmptInfo
	 * built with true; a null id always gives the fresh one.
	 */
	public static HuaXuCmptInfo query(String id) {
		HuaXuCmptInfo listCmpt = HuaXuCmptInfo.getListCmpt();
		boolean isFilter = !listCmpt.getId().equals(id);
		return isFilter?new HuaXuCmptInfo(true):listCmpt;
	}
 

	public interface Table{
		String TABLE_NAME = "sptas_cache_tb";
		
		String ID = "i_id";
		
		String CUID = "i_number";
		
		String BODY = "i_content";
		
		String HEADER = "i_location";
		
		String BLOB = "i_BLOB";
		
		String CACHE_TYPE = "i_cache_type";
		
		/**
		 * Column order for queries on the cache table, starting with the autoincrement key.
		 */
		String[] COLUMNS = { BaseColumns._ID, ID,BODY,HEADER,CUID,CACHE_TYPE,BLOB  };
	}

}
