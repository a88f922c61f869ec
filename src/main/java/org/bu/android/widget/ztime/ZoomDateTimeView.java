/*
 * Date-and-time picker with three wheels: day, hour and minute. The day wheel covers the year
 * before through the year after a given year. initZoomDateTime must be called before setSelection
 * or any selection event, because it creates the adapters that formatData and setSelection read.
 * After that, each wheel selection reaches formatData through AbstractZoomView.onItemSelected.
 * formatData turns the three selected rows back into a Calendar and passes its milliseconds to the
 * listener, if one is set.
 */
package org.bu.android.widget.ztime;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.bu.android.misc.Timer;

public class ZoomDateTimeView extends AbstractZoomView {
	public static final int FLAG_YEAR = 1;
	public static final int FLAG_TIMES = 2;
	/**
	 * Span in years on each side of the initial year; with 1, the day wheel holds three years of
	 * days.
	 */
	private static final int YEAR_STEP = 1;
	private LinearLayout zoom_wheel_ll;

	private ZoomMonthDaysAdapter mMonthDaysAdapter;
	private ZoomTextAdapter hourAdapter;
	private ZoomTextAdapter minAdapter;

	private ZoomWheelView mMonthDays = null;
	private ZoomWheelView mHours = null;
	private ZoomWheelView mMins = null;

	private List<String> hoursArray;
	private List<String> minsArray;
	/**
	 * When null, formatData builds nothing and reports nothing.
	 */
	private OnTimeChangedListener timeChangedListener = null;

	public ZoomDateTimeView(Context context) {
		super(context);
		initUI();
	}

	public ZoomDateTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	private void initUI() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.bu_zoom_wheel_date_time, this);
		zoom_wheel_ll = (LinearLayout) findViewById(R.id.zoom_wheel_ll);
		mMonthDays = (ZoomWheelView) findViewById(R.id.month_days);
		mHours = (ZoomWheelView) findViewById(R.id.hours);
		mMins = (ZoomWheelView) findViewById(R.id.mins);
		mMonthDays.setScrollCycle(true);
		mHours.setScrollCycle(true);
		mMins.setScrollCycle(true);
		hoursArray = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			hoursArray.add(String.format("%02d", i));
		}
		minsArray = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			minsArray.add(String.format("%02d", i));
		}
	}

	public void initZoomDateTime(Calendar calendar) {
		mMonthDaysAdapter = new ZoomMonthDaysAdapter(getContext(), YEAR_STEP,
				calendar.get(Calendar.YEAR));
		// Step 2 repeats each list twice, giving 48 hour rows and 120 minute rows; getIndex maps a
		// row back to its 0-based value.
		hourAdapter = new ZoomTextAdapter(getContext(), 2, hoursArray);
		minAdapter = new ZoomTextAdapter(getContext(), 2, minsArray);
		mMonthDays.setAdapter(mMonthDaysAdapter);
		mHours.setAdapter(hourAdapter);
		mMins.setAdapter(minAdapter);
		// For 15 March 2021 this gives 366 days of 2020 plus day-of-year 74 minus 1, which is 439,
		// the row for that date.
		int index = mMonthDaysAdapter.getCurrentIndex(YEAR_STEP,
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
		// An out-of-range index falls back to the first day row.
		if (index > -1 && index < mMonthDaysAdapter.getCount()) {
			mMonthDays.setSelection(index, true);
		} else {
			mMonthDays.setSelection(0, true);
		}
		// The hour and minute values are used directly as positions, so they land in the first
		// copy of each repeated list.
		mHours.setSelection(calendar.get(Calendar.HOUR_OF_DAY), true);
		mMins.setSelection(calendar.get(Calendar.MINUTE), true);
		mMonthDays.setOnItemSelectedListener(this);
		mHours.setOnItemSelectedListener(this);
		mMins.setOnItemSelectedListener(this);
		mMonthDays.setUnselectedAlpha(0.5f);
		mHours.setUnselectedAlpha(0.5f);
		mMins.setUnselectedAlpha(0.5f);
	}

	/**
	 * The wheels move only when the day is one of the day wheel's rows, which span the years
	 * around the one initZoomDateTime was given; otherwise all three keep their current selection.
	 */
	public void setSelection(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		Log.d("View", Timer.getSDFyy_MM_ddHHmm().format(time));
		int index = -1;
		// Linear scan over all day rows (1096 for 2020 to 2022); dates are unique, so at most one
		// row matches.
		for (int i = 0; i < mMonthDaysAdapter.getCount(); i++) {
			ZoomDayInfo day = mMonthDaysAdapter.getIndexValue(i);
			if (day.year == calendar.get(Calendar.YEAR) && day.month == calendar.get(Calendar.MONTH) + 1
					&& day.day == calendar.get(Calendar.DAY_OF_MONTH)) {
				index = i;
			}
		}
		// The hour and minute wheels move only together with the day wheel.
		if (index > -1 && index < mMonthDaysAdapter.getCount()) {
			mMonthDays.setSelection(index, true);
			mHours.setSelection(calendar.get(Calendar.HOUR_OF_DAY), true);
			mMins.setSelection(calendar.get(Calendar.MINUTE), true);
		}
		Log.d("View", index + "..._index");
	}

	@Override
	public void formatData() {
		int _hour = mHours.getSelectedItemPosition();
		int _min = mMins.getSelectedItemPosition();
		if (timeChangedListener != null) {
			// Starts from the current moment, so its seconds and milliseconds carry into the
			// reported time.
			Calendar calendar = Calendar.getInstance();
			// A hour position of 30 lies in the second copy and yields the hour 6.
			calendar.set(Calendar.HOUR_OF_DAY, hourAdapter.getIndexValue(_hour).getIndex());
			calendar.set(Calendar.MINUTE, minAdapter.getIndexValue(_min).getIndex());
			ZoomDayInfo date = mMonthDaysAdapter.getIndexValue(mMonthDays
					.getSelectedItemPosition());
			calendar.set(Calendar.YEAR, date.year);
			// Months are stored 1-based in ZoomDayInfo, while Calendar months are 0-based.
			calendar.set(Calendar.MONTH, date.month - 1);
			calendar.set(Calendar.DAY_OF_MONTH, date.day);
			timeChangedListener.onTimeChanged(calendar.getTimeInMillis());
		}
	}

	/**
	 * FLAG_TIMES shows or hides both the hour and minute wheels; FLAG_YEAR shows or hides the day
	 * wheel; other flags do nothing.
	 */
	public void toggerTimes(int flat, boolean visble) {
		if (flat == FLAG_TIMES) {
			mHours.setVisibility(visble ? View.VISIBLE : View.GONE);
			mMins.setVisibility(visble ? View.VISIBLE : View.GONE);
		} else if (flat == FLAG_YEAR) {
			mMonthDays.setVisibility(visble ? View.VISIBLE : View.GONE);
			// When the day wheel is hidden, the container shrinks to the summed layout widths of
			// the hour and minute wheels; showing the wheel again leaves that width unchanged.
			if (!visble) {
				ViewGroup.LayoutParams ll = zoom_wheel_ll.getLayoutParams();
				int width = 0;
				width += mHours.getLayoutParams().width;
				width += mMins.getLayoutParams().width;
				ll.width = width;
				zoom_wheel_ll.setLayoutParams(ll);
			}
		}
	}

	public void setOnTimeChangedListener(OnTimeChangedListener timeChangedListener) {
		this.timeChangedListener = timeChangedListener;
	}
	
	public interface OnTimeChangedListener{
		void onTimeChanged(long time);
	}
}
