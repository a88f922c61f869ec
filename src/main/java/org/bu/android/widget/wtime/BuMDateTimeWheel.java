/*
 * Lets the user pick a date and time on a single month-day wheel and hour and minute wheels. The
 * month-day wheel is a BuDayArrayAdapter covering YEAR_STEP years on each side of the reset year.
 * reset stores the caller's Calendar by reference and positions the wheels from it. Each later
 * change copies the chosen BuDayInfo's year, month and day, plus the hour and minute positions,
 * into that Calendar. It then passes the Calendar's millis to the one time listener. No year wheel
 * is shown, because the day entries carry their own year.
 */
package org.bu.android.widget.wtime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calrelor.sptas.R;

import java.util.Calendar;

public class BuMDateTimeWheel extends LinearLayout implements
		OnWheelChangedListener {

	/**
	 * getCurrentIndex counts just one leading year, so positions line up with the adapter's layout
	 * when this is 1.
	 */
	static int YEAR_STEP = 1;

	private Context context;

	/**
	 * Time changed listener
	 */
	public interface OnTimeChangedListener {
		/**
		 * @param millis
		 *            date millis
		 */
		void onTimeChanged(long millis);
	}

	// Time changed listener
	private OnTimeChangedListener timeChangedListener = null;

	// Wheels
	private WheelView monthDays;
	private WheelView hours;
	private WheelView mins;

	private Calendar calendar;

	// True while reset positions the hour and minute wheels
	private boolean resetting = false;

	private NumericWheelAdapter yearAdapter;
	private BuDayArrayAdapter dayAdapter;
	private NumericWheelAdapter hourAdapter;
	private NumericWheelAdapter minsAdapter;

	/**
	 * Constructor
	 */
	public BuMDateTimeWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wtime_mdate_time_wheel, this, true);
		monthDays = (WheelView) findViewById(R.id.day);

		hourAdapter = new NumericWheelAdapter(context, 0, 23,
				Config.W_TIME_HOUR_FMT);
		hourAdapter.setItemResource(R.layout.wtime_wheel_text_item);
		hourAdapter.setItemTextResource(R.id.text);
		hours = (WheelView) findViewById(R.id.hour);
		hours.setViewAdapter(hourAdapter);
		hours.setCyclic(true);

		minsAdapter = new NumericWheelAdapter(context, 0, 59,
				Config.W_TIME_MINS_FMT);
		minsAdapter.setItemResource(R.layout.wtime_wheel_text_item);
		minsAdapter.setItemTextResource(R.id.text);
		mins = (WheelView) findViewById(R.id.mins);
		mins.setViewAdapter(minsAdapter);
		mins.setCyclic(true);

		reset(Calendar.getInstance());
	}

	/**
	 * Constructor
	 */
	public BuMDateTimeWheel(Context context) {
		this(context, null);
	}

	public void reset(Calendar _calendar) {
		this.calendar = _calendar;

		int currentYear = calendar.get(Calendar.YEAR);
		yearAdapter = new NumericWheelAdapter(context, currentYear
				- Config.W_TIME_YEAR_BTW, currentYear + Config.W_TIME_YEAR_BTW,
				Config.W_TIME_YEAR_FMT);
		yearAdapter.setItemResource(R.layout.wtime_wheel_text_item);
		yearAdapter.setItemTextResource(R.id.text);

		// Only these two calls are muted. The day wheel is positioned below with resetting false,
		// after its listener is attached.
		resetting = true;
		hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		mins.setCurrentItem(calendar.get(Calendar.MINUTE));
		resetting = false;

		hours.addChangingListener(BuMDateTimeWheel.this);
		mins.addChangingListener(BuMDateTimeWheel.this);

		resetMonths(calendar.get(Calendar.YEAR));
		// Maps the calendar date to its position among the three years. For example, 2023-03-05
		// after a 365-day 2022 gives 365 + 64 - 1 = 428.
		int index = dayAdapter.getCurrentIndex(YEAR_STEP,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
		// Out-of-range results are skipped, leaving the day wheel where it was.
		if (index > -1 && index < dayAdapter.getItemsCount()) {
			monthDays.setCurrentItem(index);
		}
	}

	private void resetMonths(int year) {
		dayAdapter = new BuDayArrayAdapter(context, YEAR_STEP, year);
		monthDays.setViewAdapter(dayAdapter);
		monthDays.setCyclic(true);
		monthDays.addChangingListener(BuMDateTimeWheel.this);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (resetting) {
			return;
		}
		calendar.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem());
		calendar.set(Calendar.MINUTE, mins.getCurrentItem());
		getMonthDays(monthDays.getCurrentItem());
		fireTimeChanged(calendar.getTimeInMillis());
	}

	/**
	 * A missing entry yields null, and the resulting exception is swallowed. Only a valid entry
	 * replaces the year, month and day, in that order.
	 */
	private void getMonthDays(int index) {
		try {

			BuDayInfo date = dayAdapter.getIndexValue(index);
			calendar.set(Calendar.YEAR, date.year);
			calendar.set(Calendar.MONTH, date.month - 1);
			calendar.set(Calendar.DAY_OF_MONTH, date.day);
		} catch (Exception e) {
		}
	}

	/**
	 * Fires time changed event
	 * 
	 * @param millis
	 *            millis to fire with
	 */
	private void fireTimeChanged(long millis) {
		if (timeChangedListener != null) {
			timeChangedListener.onTimeChanged(millis);
		}
	}

	/**
	 * Adds time changed listener
	 * 
	 * @param listener
	 *            the time changed listener
	 * @see OnTimeChangedListener
	 */
	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		timeChangedListener = listener;
	}
}
