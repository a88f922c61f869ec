/*
 * Builds a day wheel covering every calendar day from currentYear - step through currentYear +
 * step, in date order. Each day is stored as a BuDayInfo under consecutive keys from 0, so the
 * item count is the map size. Each label is drawn from the info's getDis text. getCurrentIndex
 * turns a month and day of currentYear back into a wheel position.
 */
package org.bu.android.widget.wtime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrelor.sptas.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "SimpleDateFormat", "UseSparseArrays" })
public class BuDayArrayAdapter extends AbstractWheelTextAdapter {

	private Map<Integer, BuDayInfo> rst = new HashMap<Integer, BuDayInfo>();

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 */
	public BuDayArrayAdapter(Context context, int step, int currentYear) {
		super(context, R.layout.wtime_wheel_text_item);
		setItemTextResource(R.id.text);
		initAdapter(step, currentYear);
	}

	// The result is the day count of the year before currentYear plus the zero-based day of year.
	// For example, with step 1 and 2023-03-05 after a 365-day year, the result is 365 + 64 - 1 =
	// 428. That is also where initAdapter placed 03-05 of 2023.
	public int getCurrentIndex(int step, int currentYear, int month, int day) {
		int pYear = currentYear - step;
		int i = BuDataUilts.isLeapYear(pYear) ? 366 : 365;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, currentYear);
		// Calendar.MONDAY and Calendar.MONTH are both 2, so this call sets the month field.
		calendar.set(Calendar.MONDAY, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		// 转换为年的第几天
		i = i + calendar.get(Calendar.DAY_OF_YEAR) - 1;
		return i;
	}

	private void initAdapter(int step, int currentYear) {
		int index = 0;
		// With step 1 and no leap year in the three years, this stores 3 × 365 = 1095 entries,
		// keyed 0 to 1094.
		for (int Y = currentYear - step; Y <= currentYear + step; Y++) {
			boolean leapYear = BuDataUilts.isLeapYear(Y);

			for (int M = 1; M <= 12; M++) {
				int daysCount = 30;
				if (M == 1 || M == 3 || M == 5 || M == 7 || M == 8 || M == 10
						|| M == 12) {
					daysCount = 31;
				} else if (M == 2) {
					if (leapYear) {
						daysCount = 29;
					} else {
						daysCount = 28;
					}
				}
				for (int D = 1; D <= daysCount; D++) {
					rst.put(index, new BuDayInfo(Y, M, D));
					++index;
				}
			}
		}
		System.out.println(rst);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		TextView monthday = (TextView) view.findViewById(R.id.text);
		monthday.setText(getIndexValue(index).getDis());
		return view;
	}

	@Override
	public int getItemsCount() {
		return rst.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return getIndexValue(index).getDis();
	}

	// Returns null for any index outside 0 to size - 1.
	public BuDayInfo getIndexValue(int index) {
		return rst.containsKey(index) ? rst.get(index)
				: null;
	}

}
