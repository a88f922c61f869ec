/*
 * Turns a server time string into a Date. It tries the fixed-width patterns whose length matches
 * the input, then a 10 to 13 digit epoch value, and falls back to the current time.
 */
package com.drarazo.weimi;

import android.annotation.SuppressLint;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bu.android.misc.StringUtils;

/**
 * 按服务端时间串的格式解析时间；无法解析时返回当前时间
 */
@SuppressLint("SimpleDateFormat")
public class TimeMatch {

	private static final String[] PATTERNS = { "yyyyMMddHHmmssSSS", "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyyMMddHHmm", "yyyyMMdd" };

	public static Date getDate(String time) {
		if (StringUtils.isEmpty(time)) {
			return new Date();
		}
		time = time.trim();
		for (String pattern : PATTERNS) {
			// Only patterns of the same length are tried, so a 14-character input is parsed only
			// as yyyyMMddHHmmss.
			if (time.length() != pattern.replace("'", "").length()) {
				continue;
			}
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = sdf.parse(time, pos);
			if (date != null && pos.getIndex() == time.length()) {
				return date;
			}
		}
		if (time.matches("\\d{10,13}")) {
			long t = Long.parseLong(time);
			// Ten digits are read as seconds and multiplied by 1000; 11 to 13 digits are read as
			// milliseconds.
			return new Date(time.length() == 10 ? t * 1000 : t);
		}
		return new Date();
	}
}
