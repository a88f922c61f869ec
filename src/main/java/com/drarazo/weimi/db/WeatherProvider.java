/*
 * Serves weather_tb through the AuthorityProvider base. It supplies its own WeatherDB helper so
 * the table lives in weimi_weather.db, and it uses CUID, the key WeatherHolder selects on, as both
 * the null-column hack and the item id.
 */
package com.drarazo.weimi.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class WeatherProvider extends AuthorityProvider implements WeatherHolder.Table {

	public final static Uri CONTENT_URI = Uri.parse("content://com.drarazo.weimi.providers.weatherProvider/"
			+ TABLE_NAME);

	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return new WeatherDB(getContext());
	}

	@Override
	protected String getProvider() {
		return "weatherProvider";
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return CUID;
	}

	@Override
	protected String getItemId() {
		return CUID;
	}
}
