/*
 * Hour and minute picker that becomes ready during construction. initUI builds the "00".."23" and
 * "00".."59" lists, then creates the repeated adapters and selects the hour and minute of the
 * calendar field. The calendar field is shared state: setSelection writes a whole time into it,
 * and getTime overwrites only its hour and minute. Reported times therefore keep the date, seconds
 * and milliseconds from construction or from the last setSelection. Each wheel selection reaches
 * formatData, which passes getTime to the listener, if one is set.
 */
package org.bu.android.widget.ztime;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;

import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.bu.android.misc.Timer;

public class ZoomTimeView extends AbstractZoomView {
	private ZoomTextAdapter hourAdapter;
	private ZoomTextAdapter minAdapter;

	private ZoomWheelView mHours = null;
	private ZoomWheelView mMins = null;

	private List<String> hoursArray;
	private List<String> minsArray;
	/**
	 * Created once per view, so its date part stays fixed until setSelection replaces it.
	 */
	private Calendar calendar = Calendar.getInstance();
	private OnTimeChangedListener timeChangedListener = null;

	public ZoomTimeView(Context context) {
		super(context);
		initUI();
	}

	public ZoomTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	private void initUI() {
		LayoutInflater.from(getContext()).inflate(R.layout.bu_zoom_wheel_time,
				this);
		mHours = (ZoomWheelView) findViewById(R.id.hours);
		mMins = (ZoomWheelView) findViewById(R.id.mins);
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
		initZoomDateTime();
	}

	private void initZoomDateTime() {
		hourAdapter = new ZoomTextAdapter(getContext(), 2, hoursArray);
		minAdapter = new ZoomTextAdapter(getContext(), 2, minsArray);
		mHours.setAdapter(hourAdapter);
		mMins.setAdapter(minAdapter);
		mHours.setSelection(calendar.get(Calendar.HOUR_OF_DAY), true);
		mMins.setSelection(calendar.get(Calendar.MINUTE), true);
		mHours.setOnItemSelectedListener(this);
		mMins.setOnItemSelectedListener(this);
		mHours.setUnselectedAlpha(0.5f);
		mMins.setUnselectedAlpha(0.5f);
	}

	public void setSelection(long time) {
		calendar.setTimeInMillis(time);
		Log.d("View", Timer.getSDFyy_MM_ddHHmm().format(time));
		// Hour and minute values serve directly as positions, landing in the first copy of each
		// list.
		mHours.setSelection(calendar.get(Calendar.HOUR_OF_DAY), true);
		mMins.setSelection(calendar.get(Calendar.MINUTE), true);
	}

	@Override
	public void formatData() {
		if (timeChangedListener != null) {
			timeChangedListener.onTimeChanged(getTime());
		}
	}
	
	/**
	 * Writes into the shared calendar: an hour position of 30 sets hour 6 on whatever date it
	 * already holds.
	 */
	public long getTime(){
		int hour = mHours.getSelectedItemPosition();
		int min = mMins.getSelectedItemPosition();
		calendar.set(Calendar.HOUR_OF_DAY, hourAdapter.getIndexValue(hour).getIndex());
		calendar.set(Calendar.MINUTE, minAdapter.getIndexValue(min).getIndex());
		return calendar.getTimeInMillis();
	}

	public void setOnTimeChangedListener(OnTimeChangedListener timeChangedListener) {
		this.timeChangedListener = timeChangedListener;
	}

	public interface OnTimeChangedListener {
		void onTimeChanged(long time);
	}
}
