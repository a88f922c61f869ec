/*
 * Content provider for the cmpt_matter_tb table, served at CONTENT_URI. It only supplies the
 * table, provider and column names and the database helper that AuthorityProvider uses.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class CmptMatterProvider extends AuthorityProvider implements CmptMatterHolder.Table {

	public static final Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.cmptMatterProvider/cmpt_matter_tb");

	 	@Override
		public SQLiteOpenHelper getSQLiteOpenHelper() {
			// Returns a new CmptMatterDB helper on each call.
			return new CmptMatterDB(getContext());
		}

		@Override
		protected String getProvider(){
			return "cmptMatterProvider";
		}
		
		@Override
		protected String getNullColumnHack(){
			// i_cuid serves both as the null-column hack for inserts and as the item id column.
			return "i_cuid";
		}
		
		@Override
		protected String getItemId(){
			return "i_cuid";
		}
		
		@Override
		protected String getTableName() {
			return "cmpt_matter_tb";
		}
}
