package org.bu.android.misc;

import java.security.MessageDigest;

public class ShortUrlHolder {

	private static final char[] CHARS = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	/**
	 * A six-character key of the text, the same for the same text: taken from the MD5 of text,
	 * as short-URL services do.
	 */
	public static String shortText(String text) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
			long bits = ((md5[0] & 0xffL) << 24) | ((md5[1] & 0xffL) << 16) | ((md5[2] & 0xffL) << 8) | (md5[3] & 0xffL);
			bits &= 0x3FFFFFFFL;
			StringBuilder rst = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				rst.append(CHARS[(int) (bits & 0x3D)]);
				bits >>= 5;
			}
			return rst.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
