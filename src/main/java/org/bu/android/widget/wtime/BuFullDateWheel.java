/*
 * Lets the user pick a date and time on four wheels: year, month-day, hour and minute. The year
 * wheel spans Config.W_TIME_YEAR_BTW years on each side of the reset year. The month-day wheel
 * shows one year's "MM月dd日" labels. reset keeps the caller's Calendar and positions every wheel
 * from it while resetting mutes onChanged. After that, each wheel change writes all four wheels
 * back into that same Calendar object and hands its millis to the single time listener.
 */
package org.bu.android.widget.wtime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calrelor.sptas.R;

import java.util.Calendar;

public class BuFullDateWheel extends LinearLayout implements
		OnWheelChangedListener {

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
	private WheelView year;
	private WheelView monthDays;
	private WheelView hours;
	private WheelView mins;

	private Calendar calendar;
	// Set while reset positions the wheels, so their change events don't overwrite the new time.
	private boolean resetting = false;

	private NumericWheelAdapter yearAdapter;
	private DayArrayAdapter dayAdapter;
	private NumericWheelAdapter hourAdapter;
	private NumericWheelAdapter minsAdapter;

	/**
	 * Constructor
	 */
	public BuFullDateWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wtime_full_date_wheel, this, true);
		year = (WheelView) findViewById(R.id.year);
		monthDays = (WheelView) findViewById(R.id.day);

		hourAdapter = new NumericWheelAdapter(context, 0, 23, Config.W_TIME_HOUR_FMT);
		hourAdapter.setItemResource(R.layout.wtime_wheel_text_item);
		hourAdapter.setItemTextResource(R.id.text);
		hours = (WheelView) findViewById(R.id.hour);
		hours.setViewAdapter(hourAdapter);
		hours.setCyclic(true);

		minsAdapter = new NumericWheelAdapter(context, 0, 59, Config.W_TIME_MINS_FMT);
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
	public BuFullDateWheel(Context context) {
		this(context, null);
	}

	/**
	 * The Calendar is kept by reference, not copied, so later wheel changes modify the caller's
	 * object.
	 */
	public void reset(Calendar _calendar) {
		resetting = true;
		this.calendar = _calendar;

		int currentYear = calendar.get(Calendar.YEAR);
		yearAdapter = new NumericWheelAdapter(context, currentYear - Config.W_TIME_YEAR_BTW,
				currentYear + Config.W_TIME_YEAR_BTW, Config.W_TIME_YEAR_FMT);
		yearAdapter.setItemResource(R.layout.wtime_wheel_text_item);
		yearAdapter.setItemTextResource(R.id.text);
		year.setViewAdapter(yearAdapter);
		year.setCyclic(true);
		// Index 5 is the current year because the items run upward from currentYear - 5. For
		// example, 2024 gives 2019 to 2029, and index 5 is 2024.
		year.setCurrentItem(5);
		year.addChangingListener(BuFullDateWheel.this);

		hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		mins.setCurrentItem(calendar.get(Calendar.MINUTE));

		hours.addChangingListener(BuFullDateWheel.this);
		mins.addChangingListener(BuFullDateWheel.this);

		resetMonths(calendar.get(Calendar.YEAR));
		// The tag uses the same "MM月dd日" shape that DayArrayAdapter builds, so String.equals can
		// find the label. For example, March 5 gives "03月05日", which sits at index 31 + 28 + 4 =
		// 63 in a 365-day year. If nothing matches, the day wheel keeps its position.
		final String tag = Config.getMonthDaySDF().format(
				calendar.getTime());
		for (int i = 0; i < dayAdapter.getItemsCount(); i++) {
			CharSequence qtxt = dayAdapter.getIndexValue(i);
			if (tag.equals(qtxt)) {
				monthDays.setCurrentItem(i);
				break;
			}
		}
		resetting = false;
	}

	private void resetMonths(int year) {
		dayAdapter = new DayArrayAdapter(context, year);
		monthDays.setViewAdapter(dayAdapter);
		monthDays.setCyclic(true);
		monthDays.addChangingListener(BuFullDateWheel.this);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (resetting) {
			return;
		}
		// Wheel positions are written straight into the hour and minute fields.
		calendar.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem());
		calendar.set(Calendar.MINUTE, mins.getCurrentItem());
		getMonthDays(monthDays.getCurrentItem());
		// The year comes from the label text, not the position, because the position is only an
		// offset into the year range.
		int currentYear = Integer.valueOf(yearAdapter.getItemText(year
				.getCurrentItem()).toString());
		calendar.set(Calendar.YEAR, currentYear);
		// The day labels only need rebuilding when the year wheel moved and the year's leap status
		// differs from the current adapter's. Otherwise the 365 or 366 labels would be identical.
		if (wheel.getId() == R.id.year
				&& BuDataUilts.isLeapYear(currentYear) != dayAdapter.isLeapYear()) {
			resetMonths(currentYear);
		}
		fireTimeChanged(calendar.getTimeInMillis());
	}

	private void getMonthDays(int newValue) {

		try {
			// Read from the label itself: parsed, it would fall in 1970, no leap year, and
			// 02月29日 would turn into March 1.
			String label = dayAdapter.getIndexValue(newValue);
			// For a label such as "03月05日", characters 0-1 give month 03 and characters 3-4 give
			// day 05. An out-of-range position yields "", so substring throws, the exception is
			// swallowed, and the date fields stay as they were.
			calendar.set(Calendar.MONTH, Integer.parseInt(label.substring(0, 2)) - 1);
			calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(label.substring(3, 5)));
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
		// Only one listener is kept: a new one replaces the old, and null stops notifications.
		timeChangedListener = listener;
	}
}
