/*
 * Constants shared by the providers: the base authority, match codes and MIME-type prefixes.
 */
package com.drarazo.weimi.db;

public interface Authority {

	int ALL = 1;
	int SINGLE = 2;

	String AUTHORITY = "com.drarazo.weimi.providers";
	String ITEM = "vnd.android.cursor.item/";
	String DIR = "vnd.android.cursor.dir/";

}
