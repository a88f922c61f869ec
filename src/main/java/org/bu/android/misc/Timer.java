/*
 * Keeps the app's date patterns and turns milliseconds into text and back. Every getter builds a
 * new Chinese-locale SimpleDateFormat, so one formatter is never shared between calls.
 * getTimestampLon tries the millisecond pattern, then the one without it; getMatterTag formats a
 * time, swaps in a relative word via isTheSameDay and adds the weekday via getWeekDis. All work is
 * done in the default time zone.
 */
package org.bu.android.misc;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats and timestamps. A timestamp is the time written as yyyyMMddHHmmssS, e.g.
 * "2014121108195700"; getTimestampLon reads it back into milliseconds.
 */
public class Timer {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1: Calendar counts Sunday as 1 and Saturday as 7, so
	 * Sunday sits at index 0.
	 */
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static SimpleDateFormat sdf(String pattern) {
		// A fixed locale keeps the output the same whatever the device language is.
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	public static SimpleDateFormat getSDFyyyyMMddHHmmssS() {
		return sdf("yyyyMMddHHmmssS");
	}

	public static SimpleDateFormat getSDFyyyyMMddHHmmss() {
		return sdf("yyyyMMddHHmmss");
	}

	public static SimpleDateFormat getSDFyyMMddHHmmss() {
		return sdf("yyMMddHHmmss");
	}

	public static SimpleDateFormat getSDFMMddHHmmss() {
		return sdf("MMddHHmmss");
	}

	public static SimpleDateFormat getSDFHHmmssS() {
		return sdf("HHmmssS");
	}

	public static SimpleDateFormat getSDFyyyyMMdd() {
		return sdf("yyyyMMdd");
	}

	public static SimpleDateFormat getSDFyyMMdd() {
		return sdf("yyMMdd");
	}

	public static SimpleDateFormat getSDFyyyyMM() {
		return sdf("yyyyMM");
	}

	public static SimpleDateFormat getSDFHHmm() {
		return sdf("HH:mm");
	}

	public static SimpleDateFormat getSDFyyyy_MM_dd() {
		return sdf("yyyy-MM-dd");
	}

	public static SimpleDateFormat getSDFyyyy_MM_ddHHmm() {
		return sdf("yyyy-MM-dd HH:mm");
	}

	public static SimpleDateFormat getSDFyy_MM_dd() {
		return sdf("yy-MM-dd");
	}

	public static SimpleDateFormat getSDFyy_MM_ddHHmm() {
		return sdf("yy-MM-dd HH:mm");
	}

	public static SimpleDateFormat getSDFyy_MM_ddHHmmss() {
		return sdf("yy-MM-dd HH:mm:ss");
	}

	public static SimpleDateFormat getSDFMM_ddHHmm() {
		return sdf("MM-dd HH:mm");
	}

	public static SimpleDateFormat getSDFMM__dd() {
		return sdf("MM/dd");
	}

	public static SimpleDateFormat getSDFyy__MM__dd() {
		return sdf("yy/MM/dd");
	}

	public static SimpleDateFormat getSDF_YUE_RI() {
		return sdf("MM月dd日");
	}

	public static SimpleDateFormat getSDF_YUE() {
		return sdf("MM月");
	}

	public static SimpleDateFormat getSDF_RI() {
		return sdf("dd日");
	}

	public static SimpleDateFormat getSDFyyyy_MM_dd_CN() {
		return sdf("yyyy年MM月dd日");
	}

	public static SimpleDateFormat getSDFyyyy_MM_dd_HHmm_CN() {
		return sdf("yyyy年MM月dd日 HH:mm");
	}

	public static SimpleDateFormat getSDFHH_mm_CN() {
		return sdf("HH时mm分");
	}

	public static String getTimeStamp() {
		return getTimeStamp(System.currentTimeMillis());
	}

	/**
	 * A single S prints milliseconds without padding, so the stamp is 15 to 17 characters long: 5
	 * ms adds one digit, 250 ms adds three.
	 */
	public static String getTimeStamp(long time) {
		return getSDFyyyyMMddHHmmssS().format(time);
	}

	/**
	 * The timestamp with three-digit milliseconds, so stamps of one length sort as text.
	 */
	public static String getTimeStamp2(long time) {
		return sdf("yyyyMMddHHmmssSSS").format(time);
	}

	/**
	 * Reads a timestamp with or without its millisecond digits; unreadable text gives 0.
	 */
	public static long getTimestampLon(String timestamp) {
		if (StringUtils.isEmpty(timestamp)) {
			return 0;
		}
		timestamp = timestamp.trim();
		// The ParsePosition form returns null instead of throwing, which is what lets the second
		// pattern be tried.
		Date date = getSDFyyyyMMddHHmmssS().parse(timestamp, new ParsePosition(0));
		if (date == null) {
			date = getSDFyyyyMMddHHmmss().parse(timestamp, new ParsePosition(0));
		}
		// Read in the default time zone, the same zone getTimeStamp writes in.
		return date == null ? 0 : date.getTime();
	}

	public static long paser(SimpleDateFormat sdf, String time) throws java.text.ParseException {
		// Unlike getTimestampLon, unreadable text reaches the caller as a ParseException.
		return sdf.parse(time).getTime();
	}

	/**
	 * Sets the time of day to 00:00:00.000.
	 */
	public static void resetCalendar(Calendar calendar) {
		// HOUR_OF_DAY rather than HOUR, so an afternoon time also goes to midnight and not to
		// noon.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	public static boolean isTheSameDay(Calendar one, Calendar other) {
		// YEAR is compared as well because DAY_OF_YEAR repeats every year: 1 January of any two
		// years both give 1.
		return one.get(Calendar.YEAR) == other.get(Calendar.YEAR)
				&& one.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
	}

	public static String getWeekDis(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// Taken in the default time zone, so a time near midnight can fall on a different weekday
		// elsewhere.
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * month counts from 1.
	 */
	public static String getWeekDis(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Clearing first leaves no field from the current time; month - 1 turns month 3 into
		// Calendar's index 2, March.
		calendar.clear();
		calendar.set(year, month - 1, day);
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static String getMatterTag(long time, boolean hasWeek) {
		// Full Chinese date, with the relative words switched on.
		return getMatterTag(getSDFyyyy_MM_dd_CN(), time, hasWeek, true);
	}

	/**
	 * The date of time in sdf, or 今天/明天/昨天 when relative and the day is that near; the
	 * weekday follows when hasWeek.
	 */
	public static String getMatterTag(SimpleDateFormat sdf, long time, boolean hasWeek, boolean relative) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		Calendar today = Calendar.getInstance();
		// Formatted first so the absolute date is what stays when no relative word applies.
		String tag = sdf.format(time);
		if (relative) {
			if (isTheSameDay(calendar, today)) {
				tag = "今天";
			} else {
				// today is moved in place: +1 checks tomorrow, then -2 from there lands on
				// yesterday, e.g. the 10th goes to the 11th, then to the 9th.
				today.add(Calendar.DAY_OF_YEAR, 1);
				if (isTheSameDay(calendar, today)) {
					tag = "明天";
				} else {
					today.add(Calendar.DAY_OF_YEAR, -2);
					if (isTheSameDay(calendar, today)) {
						tag = "昨天";
					}
				}
			}
		}
		// The weekday is added after one blank, even after 今天, 明天 or 昨天.
		return hasWeek ? tag + " " + getWeekDis(time) : tag;
	}
}
