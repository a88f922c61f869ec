/*
 * Wraps BuWheelDateDailog so that callers pass a time string and get a Calendar back. Both
 * builders turn the start string into a Calendar with parseTime. They also wrap the caller's
 * listener in a DailogListener that parses the base class's "yyyy-MM-dd HH:mm" result. onCreate
 * then sets each wheel to the start time and hides the wheels the DateUIType does not need.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.date.BuWheelDateDailog;
import com.calrelor.sptas.ui.date.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.bu.android.widget.time.DateUIType;

/**
 * The year-to-minute wheel dialog started at a given time, showing only the wheels its
 * DateUIType needs. builder makes it; the caller shows it.
 */
public class WeiMiDateWheelDailog extends BuWheelDateDailog {

	public static abstract class WeiMiDateWheelListener {
		public abstract SimpleDateFormat getDateFormat();

		/**
		 * time in milliseconds, format is time in getDateFormat.
		 */
		public abstract void onTime(long time, String format);

		/**
		 * Null keeps the dialog's own title.
		 */
		public String getTitle() {
			return null;
		}

		public DateUIType getDateUIType() {
			return DateUIType._DATE;
		}

		public void onCancel() {
		}
	}

	public interface DateWheelDialogActionListener {
		/**
		 * monthOfYear is 0-based, as in Calendar.MONTH.
		 */
		void onSureAction(int year, int monthOfYear, int dayOfMonth, int hour, int minute);

		void onCancelAction();

		void onClearAction();
	}

	private Calendar startTime;
	private DateUIType dateUIType;
	private String title;

	private WeiMiDateWheelDailog(Context context, BuWheelDateListener buWheelDateListener, Calendar startTime,
			DateUIType dateUIType, String title) {
		super(context, buWheelDateListener);
		this.startTime = startTime;
		this.dateUIType = dateUIType;
		this.title = title;
	}

	/**
	 * Reports the chosen time both as milliseconds and as text in the listener's format. The
	 * listener's format, wheel type and title are read once, here, at build time.
	 */
	public static WeiMiDateWheelDailog builder(Context context, String time, final WeiMiDateWheelListener listener) {
		return new WeiMiDateWheelDailog(context, new DailogListener() {
			@Override
			public void sureLogic(Calendar calendar) {
				listener.onTime(calendar.getTimeInMillis(), listener.getDateFormat().format(calendar.getTime()));
			}

			@Override
			public void canelLogic() {
				listener.onCancel();
			}
		}, parseTime(time, listener.getDateFormat()), listener.getDateUIType(), listener.getTitle());
	}

	/**
	 * No format is given, so the start string is read as milliseconds or as one of the fixed
	 * patterns. All five wheels show, and the fields are passed on one by one.
	 */
	public static WeiMiDateWheelDailog builder(Context context, String time,
			final DateWheelDialogActionListener listener) {
		return new WeiMiDateWheelDailog(context, new DailogListener() {
			@Override
			public void sureLogic(Calendar calendar) {
				listener.onSureAction(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE));
			}

			@Override
			public void canelLogic() {
				listener.onCancelAction();
			}
		}, parseTime(time, null), DateUIType._DATE_TIME, null);
	}

	/**
	 * time in the given format, in milliseconds, or as "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; anything
	 * else starts at now.
	 */
	private static Calendar parseTime(String time, SimpleDateFormat format) {
		// The default is the current time, which is returned for blank input and when no attempt
		// below succeeds.
		Calendar calendar = Calendar.getInstance();
		if (time == null || time.trim().length() == 0) {
			return calendar;
		}
		if (format != null) {
			try {
				calendar.setTime(format.parse(time));
				return calendar;
			} catch (Exception e) {
			}
		}
		try {
			// This runs after the caller's format but before the fixed patterns, so a digits-only
			// string is read as milliseconds since the epoch.
			calendar.setTimeInMillis(Long.parseLong(time.trim()));
			return calendar;
		} catch (NumberFormatException e) {
		}
		// The minute pattern goes before the day pattern because SimpleDateFormat.parse ignores
		// trailing text, so the day pattern would also accept a string with a time and drop the
		// hour and minute.
		SimpleDateFormat[] formats = { format, new SimpleDateFormat("yyyy-MM-dd HH:mm"),
				new SimpleDateFormat("yyyy-MM-dd") };
		for (SimpleDateFormat sdf : formats) {
			try {
				Date date = sdf.parse(time);
				calendar.setTime(date);
				return calendar;
			} catch (Exception e) {
			}
		}
		return calendar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (title != null) {
			((TextView) findViewById(R.id.message_alert_title)).setText(title);
		}
		WheelView year = (WheelView) findViewById(R.id.year);
		WheelView month = (WheelView) findViewById(R.id.month);
		WheelView day = (WheelView) findViewById(R.id.day);
		WheelView hour = (WheelView) findViewById(R.id.hour);
		WheelView mins = (WheelView) findViewById(R.id.mins);
		// The year wheel counts from its first item; month and day wheels start at 1.
		year.setCurrentItem(startTime.get(Calendar.YEAR) - Integer.parseInt(year.getAdapter().getItem(0)));
		// Calendar.MONTH is already 0-based, so it is the month wheel's index directly, while day
		// 15 becomes index 14 below.
		month.setCurrentItem(startTime.get(Calendar.MONTH));
		day.setCurrentItem(startTime.get(Calendar.DAY_OF_MONTH) - 1);
		// Hour and minute map straight to indexes, so the wheels are taken to start at 0: 08:30
		// gives items 8 and 30.
		hour.setCurrentItem(startTime.get(Calendar.HOUR_OF_DAY));
		mins.setCurrentItem(startTime.get(Calendar.MINUTE));
		// _TIME hides the date wheels and _DATE hides the time wheels; any other type, such as
		// _DATE_TIME, shows all five.
		boolean showDate = dateUIType != DateUIType._TIME;
		boolean showTime = dateUIType != DateUIType._DATE;
		year.setVisibility(showDate ? View.VISIBLE : View.GONE);
		month.setVisibility(showDate ? View.VISIBLE : View.GONE);
		day.setVisibility(showDate ? View.VISIBLE : View.GONE);
		hour.setVisibility(showTime ? View.VISIBLE : View.GONE);
		mins.setVisibility(showTime ? View.VISIBLE : View.GONE);
	}

	/**
	 * Turns the "yyyy-MM-dd HH:mm" text of BuWheelDateDailog back into a Calendar.
	 */
	private static abstract class DailogListener implements BuWheelDateListener {

		public abstract void sureLogic(Calendar calendar);

		@Override
		public void sureLogic(String date) {
			Calendar calendar = Calendar.getInstance();
			try {
				// A result that does not match the pattern returns without calling sureLogic, so
				// the caller hears nothing.
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date));
			} catch (Exception e) {
				return;
			}
			// Seconds and milliseconds are cleared so that the reported milliseconds fall on a
			// whole minute.
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			sureLogic(calendar);
		}

		@Override
		public int getTittle() {
			return 0;
		}

		@Override
		public int getIconRes() {
			return 0;
		}

		@Override
		public int getCanelText() {
			return 0;
		}

		@Override
		public int getSureText() {
			return 0;
		}
	}
}
