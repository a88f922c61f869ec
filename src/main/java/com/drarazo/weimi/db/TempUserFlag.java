/*
 * Encodes whether a user is temporary as flag value 1, otherwise 0.
 */
package com.drarazo.weimi.db;

public class TempUserFlag {

	public static int getFlagValue(UserInfo userInfo) {
		return userInfo.isTmpUser() ? 0x1 : 0x0;
	}

}
