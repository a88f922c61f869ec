package org.bu.android.misc;

import com.google.gson.Gson;

public class BuGsonHolder {

	/**
	 * The object that json describes; null when json is empty or does not fit clazz.
	 */
	public static <T> T getObj(String json, Class<T> clazz) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}
}
