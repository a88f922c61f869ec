/*
 * Supplies the day wheel's rows, one per calendar day from currentYear - step through currentYear
 * + step. Each row is keyed by its 0-based position in chronological order. ZoomDateTimeView uses
 * getCurrentIndex to place the first selection and getIndexValue to turn a selected position back
 * into a date. The rows render as centred text views of fixed height.
 */
package org.bu.android.widget.ztime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.bu.android.widget.wtime.BuDataUilts;

@SuppressLint({ "SimpleDateFormat", "UseSparseArrays" })
public class ZoomMonthDaysAdapter extends BaseAdapter {
	private Context context;
	private Map<Integer, ZoomDayInfo> rst = new HashMap<Integer, ZoomDayInfo>();
	// Row height is 40 in dip, converted to pixels in the constructor.
	private int mHeight = 40;

	public ZoomMonthDaysAdapter(Context _context, int step, int currentYear) {
		context = _context;
		mHeight = ZoomWheelUtils.dipToPx(context, mHeight);
		initAdapter(step, currentYear);
	}

	// Years, then months, then days, so keys rise with the date; step 1 around 2021 yields 366 +
	// 365 + 365 = 1096 rows.
	private void initAdapter(int step, int currentYear) {
		int index = 0, days;
		for (int year = currentYear - step; year <= currentYear + step; year++) {
			boolean isLeapYear = BuDataUilts.isLeapYear(year);
			for (int month = 1; month <= 12; month++) {
				if (month == 1 || month == 3 || month == 5 || month == 7
						|| month == 8 || month == 10 || month == 12) {
					days = 31;
				} else if (month == 2) {
					days = isLeapYear ? 29 : 28;
				} else {
					days = 30;
				}
				for (int day = 1; day <= days; day++) {
					rst.put(index, new ZoomDayInfo(year, month, day));
					index++;
				}
			}
		}
	}

	// Adds the length of one year before currentYear to the zero-based day of the year. It lines
	// up with initAdapter's rows only when step is 1 and the date lies in currentYear.
	public int getCurrentIndex(int step, int currentYear, int month, int day) {
		int index = 0, days = 0;
		days = BuDataUilts.isLeapYear(currentYear - step) ? 366 : 365;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, currentYear);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		index = days + calendar.get(Calendar.DAY_OF_YEAR) - 1;
		return index;
	}
	
	// Adds the length of currentYear itself: 1 January 2021 gives 365 + 1 - 1 = 365.
	public int getSelectedIndex(int currentYear, int month, int day) {
		int index = 0, days = 0;
		for (int year = currentYear; year <= currentYear; year++) {
			days = BuDataUilts.isLeapYear(year) ? 366 : 365;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, currentYear);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		index = days + calendar.get(Calendar.DAY_OF_YEAR) - 1;
		return index;
	}

	@Override
	public int getCount() {
		return rst.size();
	}

	@Override
	public View getItem(int position) {
		// Returns a freshly built row view, not the ZoomDayInfo.
		return getView(position, null, null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Returns null for any position outside the built range.
	public ZoomDayInfo getIndexValue(int index) {
		if (rst.containsKey(index)) {
			return rst.get(index);
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZoomWheelTextView textView = null;
        // Size, text size and gravity are set only on newly created views; recycled views keep
        // theirs.
        if (convertView == null) {
        	convertView = new ZoomWheelTextView(context);
            convertView.setLayoutParams(new ZoomWheelGallery.LayoutParams(LayoutParams.FILL_PARENT, mHeight));
            textView = (ZoomWheelTextView) convertView;
            textView.setTextSize(10);
            textView.setGravity(Gravity.CENTER);
        }
        // The position must be one of the built keys, or get returns null and getDis throws.
        String showValue = rst.get(position).getDis();
        if(textView == null){
        	textView = (ZoomWheelTextView) convertView;
        }
        textView.setText(showValue);
        return convertView;
    }
}
