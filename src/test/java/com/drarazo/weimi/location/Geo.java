package com.drarazo.weimi.location;

import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;

/** A stored user for the map screens, which force a logout without one. */
public class Geo {

	public static UserInfo user(String id) {
		UserInfo user = new UserInfo();
		user.setId(id);
		user.setValnotorNo("88" + id);
		user.setPhone("139" + id);
		user.setPassword("secret9");
		UserInfoHolder.save(user);
		return user;
	}
}
