/*
 * Holds a date with a 1-based month and renders it as zero-padded month and day followed by
 * Timer's weekday text.
 */
package org.bu.android.widget.ztime;

import android.annotation.SuppressLint;

import org.bu.android.misc.Timer;

public class ZoomDayInfo {
	public int year;
	public int month;
	public int day;
	
	public ZoomDayInfo(int _year, int _month, int _day){
		year = _year;
		month = _month;
		day = _day;
	}
	
	@SuppressLint("DefaultLocale")
	public String getDis(){
		return String.format("%02d月%02d日  %s", month, day, Timer.getWeekDis(year, month, day));
	}
}
