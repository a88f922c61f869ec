/*
 * Writes a fixed set of default customer parameters for one user, each a name and string value
 * stored through CustomerParamHolder.saveOrUpdate under that user's id.
 */
package com.drarazo.weimi.db;

public class CustomerParamExHolder {
	public static void updateUsreParamers(UserInfo userInfo) {
		CustomerParamHolder.saveOrUpdate("IMMEDIATELY_ALERT_NAVI_RST", "1",
				userInfo.getId());
		CustomerParamHolder.saveOrUpdate("NAVI_OTHER_SIDE_OFFLINE_OPTION",
				"0", userInfo.getId());
		CustomerParamHolder
				.saveOrUpdate("NOT_WORK_SEND_SMS_4_MSG", "0", userInfo.getId());
		CustomerParamHolder.saveOrUpdate("key_tone", "1", userInfo.getId());
		CustomerParamHolder.saveOrUpdate("key_shock", "0", userInfo.getId());
		CustomerParamHolder.saveOrUpdate("player_sounder", "1", userInfo.getId());
		CustomerParamHolder.saveOrUpdate("hide_float_bar", "1", userInfo.getId());
		// my_location_address gets an empty string rather than being left unset.
		CustomerParamHolder.saveOrUpdate("my_location_address", "",
				userInfo.getId());
	}
}
