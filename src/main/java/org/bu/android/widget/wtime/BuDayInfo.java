/*
 * Holds one date with a 1-based month. getDis formats it as a wheel label from
 * Config.W_TIME_DAYS_FMT: month, day and Timer's weekday text.
 */
package org.bu.android.widget.wtime;

import android.annotation.SuppressLint;

import org.bu.android.misc.Timer;

public class BuDayInfo {
	public int year;
	public int month;
	public int day;

	public BuDayInfo(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	@SuppressLint("DefaultLocale")
	public String getDis() {
		return String.format(
				Config.W_TIME_DAYS_FMT,
				month,
				day,
				Timer.getWeekDis(year, month, day));
	}

}
