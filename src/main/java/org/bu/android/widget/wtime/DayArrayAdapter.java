/*
 * Builds the month-day wheel for one year as "MM月dd日" strings keyed 0 to 364, or 0 to 365 in a
 * leap year. The leap flag, fixed at construction, sets both February's length and the item count.
 * For example, index 59 is "02月29日" in a leap year and "03月01日" otherwise. A new instance is
 * needed for a different year's leap status.
 */
package org.bu.android.widget.wtime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrelor.sptas.R;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "SimpleDateFormat", "UseSparseArrays" })
public class DayArrayAdapter extends AbstractWheelTextAdapter {

	private int daysCount = 365;
	private Map<Integer, String> rst = new HashMap<Integer, String>();

	private boolean leapYear;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 */
	public DayArrayAdapter(Context context, int year) {
		super(context, R.layout.wtime_wheel_text_item);
		setItemTextResource(R.id.text);
		leapYear = BuDataUilts.isLeapYear(year);
		initAdapter(year);
	}

	public boolean isLeapYear() {
		return leapYear;
	}

	private void initAdapter(int year) {
		if (leapYear) {
			daysCount = 366;
		} else {
			daysCount = 365;
		}

		int index = 0;
		for (int i = 1; i <= 12; i++) {
			// This local shadows the field, so the field keeps the whole-year total set above.
			int daysCount = 30;
			if (i == 1 || i == 3 || i == 5 || i == 7 || i == 8 || i == 10
					|| i == 12) {
				daysCount = 31;
			} else if (i == 2) {
				if (leapYear) {
					daysCount = 29;
				} else {
					daysCount = 28;
				}
			}
			for (int j = 1; j <= daysCount; j++) {
				// Must match Config.getMonthDaySDF() so values can be parsed back
				rst.put(index,
						String.format("%02d月%02d日", i, j));
				++index;
			}
		}
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		TextView monthday = (TextView) view.findViewById(R.id.text);
		monthday.setText(getIndexValue(index));
		return view;
	}

	@Override
	public int getItemsCount() {
		return daysCount;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return getIndexValue(index);
	}

	public String getIndexValue(int index) {
		// Returns "" rather than null for an unknown index, so setText and label comparisons never
		// receive null.
		return rst.containsKey(index) ? rst.get(index) : "";
	}

}
