/*
 * Exposes user_info_tab through the AuthorityProvider base under the userInfoProvider authority.
 * CONTENT_URI is the URI that UserInfoHolder uses for all of its deletes, inserts and queries.
 */
package com.drarazo.weimi.db;

import android.net.Uri;

public class UserInfoProvider extends AuthorityProvider implements UserInfoHolder.Table {

	public final static Uri CONTENT_URI = Uri
			.parse("content://com.drarazo.weimi.providers.userInfoProvider/" + TABLE_NAME);

	@Override
	protected String getProvider() {
		return "userInfoProvider";
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getNullColumnHack() {
		return VALNOTOR_NO;
	}

	@Override
	protected String getItemId() {
		return PHONE;
	}
}
