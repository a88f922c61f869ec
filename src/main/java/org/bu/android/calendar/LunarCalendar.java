package org.bu.android.calendar;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * Chinese lunar dates for the calendar grid, computed by the platform's ChineseCalendar.
 */
public class LunarCalendar {

	private static final String[] NUMBERS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] ANIMALS = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };

	/**
	 * Leap month (1-12) of the lunar year of the last getLunarDate call, 0 when it has none.
	 */
	public int leapMonth = 0;

	/**
	 * month is the 1-based Gregorian month; 0 and 13 roll into the neighbouring years. Gives the
	 * lunar day ("初五"), or on the first day of a lunar month its name ("闰四月") unless isday.
	 */
	public String getLunarDate(int year, int month, int day, boolean isday) {
		ChineseCalendar chinese = new ChineseCalendar();
		chinese.setTimeInMillis(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
		leapMonth = leapMonthOf(chinese);
		int lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
		if (lunarDay == 1 && !isday) {
			String name = MONTHS[chinese.get(ChineseCalendar.MONTH)] + "月";
			return chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
		}
		return dayName(lunarDay);
	}

	private static String dayName(int day) {
		if (day == 10) {
			return "初十";
		} else if (day == 20) {
			return "二十";
		} else if (day == 30) {
			return "三十";
		}
		String[] tens = { "初", "十", "廿", "卅" };
		return tens[day / 10] + NUMBERS[(day - 1) % 10];
	}

	private static int leapMonthOf(ChineseCalendar date) {
		ChineseCalendar month = (ChineseCalendar) date.clone();
		int year = month.get(ChineseCalendar.EXTENDED_YEAR);
		month.set(ChineseCalendar.MONTH, 0);
		month.set(ChineseCalendar.IS_LEAP_MONTH, 0);
		month.set(ChineseCalendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < 13 && month.get(ChineseCalendar.EXTENDED_YEAR) == year; i++) {
			if (month.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
				return month.get(ChineseCalendar.MONTH) + 1;
			}
			month.add(ChineseCalendar.MONTH, 1);
		}
		return 0;
	}

	/**
	 * Zodiac animal of the Gregorian year, e.g. 2024 gives "龙".
	 */
	public String animalsYear(int year) {
		return ANIMALS[((year - 4) % 12 + 12) % 12];
	}

	/**
	 * Stem and branch of the Gregorian year, e.g. 2024 gives "甲辰".
	 */
	public String cyclical(int year) {
		int num = year - 4;
		return GAN[(num % 10 + 10) % 10] + ZHI[(num % 12 + 12) % 12];
	}
}
