package org.bu.android.widget.wtime;

/**
 * Date helpers shared by the wheel adapters.
 */
public class BuDataUilts {

	/**
	 * Gregorian rule: divisible by 4 but not by 100, or divisible by 400.
	 */
	public static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}
}
