package org.bu.android.misc;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.bu.android.widget.time.DateUIType;

public class StringUtils {

	/**
	 * Null, "" and text of only blanks count as empty. The literal "null" does not.
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.toString().trim().length() == 0;
	}

	/**
	 * Pads str on the left with blanks up to length, e.g. (5, "12") gives "   12". Receivers trim
	 * the fields, so blanks carry no value.
	 */
	public static String flushLeft(int length, String str) {
		return flushLeft(' ', length, str);
	}

	/**
	 * Pads str on the left with c up to length, e.g. ('0', 4, "7") gives "0007". Longer text is
	 * returned unchanged.
	 */
	public static String flushLeft(char c, int length, String str) {
		str = str == null ? "" : str;
		StringBuilder rst = new StringBuilder();
		for (int i = str.length(); i < length; i++) {
			rst.append(c);
		}
		return rst.append(str).toString();
	}

	/**
	 * Empty or unreadable text gives 0.
	 */
	public static double getDouble(String str) {
		try {
			return Double.valueOf(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Copies length bytes of source from index into target and returns them as text.
	 */
	public static String getString(byte[] target, byte[] source, int index, int length) {
		System.arraycopy(source, index, target, 0, length);
		return new String(target, 0, length);
	}

	/**
	 * Keeps only the digits, e.g. "+86 138-0013" gives "861380013".
	 */
	public static String getStringDigits(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder rst = new StringBuilder();
		for (char c : str.toCharArray()) {
			if (c >= '0' && c <= '9') {
				rst.append(c);
			}
		}
		return rst.toString();
	}

	public static String[] split(String str, String regex) {
		if (str == null) {
			return new String[0];
		}
		return str.split(regex);
	}

	/**
	 * Formats the picked date with the page's own format, which already holds only the fields
	 * its UI type shows; monthOfYear counts from 0 as in Calendar.
	 */
	public static String genDate(int year, int monthOfYear, int dayOfMonth, int hour, int minute, DateUIType dateUIType,
			SimpleDateFormat sdf) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, monthOfYear, dayOfMonth, hour, minute);
		return sdf.format(calendar.getTime());
	}
}
