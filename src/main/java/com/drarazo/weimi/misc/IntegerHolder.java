/*
 * Parses val as an int, returning 0 for null or unparsable input.
 */
package com.drarazo.weimi.misc;

public class IntegerHolder {
	public static int getInt(String val) {
		int i = 0;
		try {
			i = Integer.valueOf(val);
		} catch (Exception e) {
		}
		return i;
	}
}
