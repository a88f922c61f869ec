/*
 * Sums the char codes of a string into an int; empty input gives zero.
 */
package org.bu.android.misc;

public class ASCII_Holder {

	// 各字符编码之和
	public static int stringToAscii(String value) {
		value = StringUtils.isEmpty(value) ? "" : value;
		char[] chars = value.toCharArray();
		int rst = 0;
		for (char chr : chars) {
			rst = rst + (int) chr;
		}

		return rst;

	}

}
