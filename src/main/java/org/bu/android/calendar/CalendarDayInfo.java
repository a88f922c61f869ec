/*
 * Holds one grid cell: the Gregorian day number, its lunar text, which month it belongs to, and
 * flags for the selected day and for today. CalendarAdapter creates these cells, sets the flags
 * and reads them back when rendering.
 */
package org.bu.android.calendar;

public class CalendarDayInfo {
	private int day; // 公历日
	private String festival; // 农历对应信息
	private boolean currentDay = false; // 当前选中日
	private MonthType monthType = MonthType.CURRENT; // 上月，当月，下月
	private boolean today = false;

	public CalendarDayInfo(int day, String festival, MonthType monthType) {
		super();
		this.day = day;
		this.festival = festival;
		this.monthType = monthType;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getFestival() {
		return festival;
	}

	public void setFestival(String festival) {
		this.festival = festival;
	}

	public boolean isCurrentDay() {
		return currentDay;
	}

	public void setCurrentDay(boolean currentDay) {
		this.currentDay = currentDay;
	}

	public MonthType getMonthType() {
		return monthType;
	}

	public void setMonthType(MonthType monthType) {
		this.monthType = monthType;
	}

	public boolean isToday() {
		return today;
	}

	public void setToday(boolean today) {
		this.today = today;
	}

	@Override
	public String toString() {
		// CalendarAdapter uses this string's length as the end of a span, so it must stay as long
		// as the cell's shown text.
		return day + "." + festival;
	}

	public static enum MonthType {
		LAST, CURRENT, NEXT;

		public boolean isLast() {
			// Comparing ordinals is the same test as this == LAST.
			return LAST.ordinal() == ordinal();
		}

		public boolean isCurrent() {
			return CURRENT.ordinal() == ordinal();
		}

		public boolean isNext() {
			return NEXT.ordinal() == ordinal();
		}

	}
}
