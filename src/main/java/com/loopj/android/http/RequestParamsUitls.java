/*
 * Converts request parameter values to strings; text is blanked or trimmed and numbers use their
 * standard toString form.
 */
package com.loopj.android.http;

import org.bu.android.misc.StringUtils;

public class RequestParamsUitls {
	public static String filterEmptyValue(String value) {
		// An empty value, as judged by StringUtils.isEmpty, gives "", and any other value is
		// trimmed, so "  a " becomes "a".
		return StringUtils.isEmpty(value) ? "" : value.trim();
	}

	public static String filterEmptyValue(double object) {
		// For example, 1 becomes "1.0".
		return Double.toString(object);
	}

	public static String filterEmptyValue(float object) {
		return Float.toString(object);
	}

	public static String filterEmptyValue(int object) {
		return Integer.toString(object);
	}

	public static String filterEmptyValue(long object) {
		return Long.toString(object);
	}
}
