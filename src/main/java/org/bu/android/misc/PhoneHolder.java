package org.bu.android.misc;

/**
 * Brings a phone number as typed or stored in the phone book to the form the app stores.
 */
public class PhoneHolder {

	/**
	 * Drops blanks, "-" and brackets, and the China prefix "+86", "0086" or "86" of a mobile
	 * number, e.g. "+86 138-0013-8000" gives "13800138000". Null gives "".
	 */
	public static String getPhone(String number) {
		if (number == null) {
			return "";
		}
		String phone = number.replaceAll("[\\s\\-()]", "");
		if (phone.startsWith("+86")) {
			phone = phone.substring(3);
		} else if (phone.startsWith("0086")) {
			phone = phone.substring(4);
		} else if (phone.startsWith("86") && phone.length() == 13) {
			phone = phone.substring(2);
		}
		return phone;
	}
}
