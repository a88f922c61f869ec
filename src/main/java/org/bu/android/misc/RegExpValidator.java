package org.bu.android.misc;

import java.util.regex.Pattern;

/**
 * Checks of typed-in numbers, names and addresses; null never matches.
 */
public class RegExpValidator {

	/**
	 * A navi (WeiMi) number: a letter, then 5 to 19 letters, digits or "_".
	 */
	public static boolean IsNaviNumber(String str) {
		return match("^[a-zA-Z][a-zA-Z0-9_]{5,19}$", str);
	}

	/**
	 * A mobile number: 11 digits starting with 1.
	 */
	public static boolean isHandlerPhone(String str) {
		return match("^1[3-9]\\d{9}$", str);
	}

	/**
	 * A fixed line with its area code, e.g. 010-12345678 or 075512345678.
	 */
	public static boolean isFixedPhone(String str) {
		return match("^0\\d{2,3}-?[1-9]\\d{6,7}$", str);
	}

	/**
	 * A fixed line without its area code: 7 or 8 digits.
	 */
	public static boolean isFixedPhoneNoCode(String str) {
		return match("^[1-9]\\d{6,7}$", str);
	}

	/**
	 * Any dialable number: a mobile, a fixed line with or without area code, or a service number
	 * of 3 to 6 digits.
	 */
	public static boolean isExtraPhone(String str) {
		return isHandlerPhone(str) || isFixedPhone(str) || isFixedPhoneNoCode(str) || match("^\\d{3,6}$", str);
	}

	public static boolean IsNumber(String str) {
		return match("^[0-9]+$", str);
	}

	/**
	 * 6 to 16 characters without blanks.
	 */
	public static boolean IsPassword(String str) {
		return match("^\\S{6,16}$", str);
	}

	/**
	 * An amount with at most two decimals, e.g. 12 or 12.5.
	 */
	public static boolean IsDecimal(String str) {
		return match("^\\d+(\\.\\d{1,2})?$", str);
	}

	public static boolean IsUrl(String str) {
		return match("^((https?|ftp)://|www\\.)[\\w\\-]+(\\.[\\w\\-]+)*(:\\d+)?([/?#]\\S*)?$", str);
	}

	public static boolean isEmail(String str) {
		return match("^[\\w\\-.+]+@[\\w\\-]+(\\.[\\w\\-]+)+$", str);
	}

	private static boolean match(String regex, String str) {
		return str != null && Pattern.compile(regex).matcher(str.trim()).matches();
	}
}
