package org.bu.android.misc;

import java.text.DecimalFormat;

public class MoneyUtils {

	/**
	 * An amount in yuan with two decimals, e.g. 12.5 gives "12.50".
	 */
	public static String format(double yuan) {
		return new DecimalFormat("0.00").format(yuan);
	}

	/**
	 * Yuan to fen (1 yuan = 100 fen), rounded to whole fen.
	 */
	public static double toFen(double yuan) {
		return Math.round(yuan * 100);
	}
}
