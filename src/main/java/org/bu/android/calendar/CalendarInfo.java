/*
 * Holds a year, a 1-based month and a day, defaulting to the current date in the device's default
 * time zone. Equality compares only those three fields, and isCurrentInfo builds a temporary
 * instance to use it. lightCurrentDay tells CalendarAdapter whether the selected day is drawn in
 * red.
 */
package org.bu.android.calendar;

import java.util.Calendar;

public class CalendarInfo {
	private int year;
	private int month;
	private int day;
	private boolean lightCurrentDay = true;

	public CalendarInfo() {
		Calendar cal = getCalendar(System.currentTimeMillis());
		this.year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 makes January 1, matching the 1 to 12 months
		// used by CalendarAdapter.
		this.month = cal.get(Calendar.MONTH) + 1;
		this.day = cal.get(Calendar.DAY_OF_MONTH);
	}

	public static CalendarInfo build(long mils) {
		Calendar cal = getCalendar(mils);
		// The new instance first reads the clock and then has its fields overwritten;
		// lightCurrentDay stays true.
		CalendarInfo info = new CalendarInfo();
		info.year = cal.get(Calendar.YEAR);
		info.month = cal.get(Calendar.MONTH) + 1;
		info.day = cal.get(Calendar.DAY_OF_MONTH);
		return info;
	}

	public static Calendar getCalendar(long mils) {
		// Calendar.getInstance uses the default time zone and locale, so the same millis can give
		// a different day on another device.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mils);
		return cal;
	}

	public boolean isCurrentInfo(CalendarInfo cpInfo) {
		return this.equals(cpInfo);
	}

	public boolean isCurrentInfo(int year, int month, int day) {
		// Only year, month and day are compared, so this instance's lightCurrentDay setting has no
		// effect on the result.
		CalendarInfo cpInfo = new CalendarInfo();
		cpInfo.year = year;
		cpInfo.month = month;
		cpInfo.day = day;
		return isCurrentInfo(cpInfo);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof CalendarInfo) {
			CalendarInfo cpInfo = (CalendarInfo) o;
			return this.year == cpInfo.getYear() && this.month == cpInfo.getMonth() && this.day == cpInfo.getDay();
		}
		// Any object that is not a CalendarInfo falls back to an identity check, so the result is
		// false.
		return super.equals(o);
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public boolean isLightCurrentDay() {
		return lightCurrentDay;
	}

	public void setLightCurrentDay(boolean lightCurrentDay) {
		this.lightCurrentDay = lightCurrentDay;
	}

	@Override
	public String toString() {
		return "CalendarInfo [" + year + "-" + month + "-" + day + "]";
	}

}
