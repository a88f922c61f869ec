/*
 * Base layout for the wheel pickers: on each wheel selection it restyles the wheel's children
 * around the selected one and then calls formatData, which subclasses override to report the new
 * value. The selected child gets the current-value colour at MAX_FONT. Up to three children on
 * each side get the other colour, a shadow and a font smaller by FONT_SETP per step away.
 */
package org.bu.android.widget.ztime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calrelor.sptas.R;

public abstract class AbstractZoomView extends LinearLayout implements
		ZoomWheelAdapterView.OnItemSelectedListener {
	static final int FONT_SETP = 5;
	static final int MAX_FONT = 18;
	private final int CURRENT_TEXT_COLOR = getContext().getResources()
			.getColor(R.color.z_value_text_color);
	private final int OTHER_TEXT_COLOR = getContext().getResources().getColor(
			R.color.z_items_text_color);

	public AbstractZoomView(Context context) {
		super(context);
	}

	public AbstractZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onItemSelected(ZoomWheelAdapterView<?> parent, View view,
			int position, long id) {
		ZoomWheelTextView tv = (ZoomWheelTextView) view;
		if (tv != null) {
			tv.setTextColor(CURRENT_TEXT_COLOR);
			tv.setTextSize(MAX_FONT);
			// The selected view's tag must hold its child position within the parent as a decimal
			// string, or parseInt throws; it counts visible children, not adapter positions.
			int index = Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();
			// With MAX_FONT 18 and FONT_SETP 5, neighbours one, two and three away get sizes 13, 8
			// and 3; each bound check keeps the index inside 0..count-1.
			if (index < count - 1) {
				setTextSize(parent, index + 1, MAX_FONT - FONT_SETP);
			}
			if (index < count - 2) {
				setTextSize(parent, index + 2, MAX_FONT - FONT_SETP * 2);
			}
			if (index < count - 3) {
				setTextSize(parent, index + 3, MAX_FONT - FONT_SETP * 3);
			}
			if (index > 0) {
				setTextSize(parent, index - 1, MAX_FONT - FONT_SETP);
			}
			if (index > 1) {
				setTextSize(parent, index - 2, MAX_FONT - FONT_SETP * 2);
			}
			if (index > 2) {
				setTextSize(parent, index - 3, MAX_FONT - FONT_SETP * 3);
			}
		}
		// Runs even when no view was selected, so subclasses must cope with whatever the wheels
		// currently report.
		formatData();
	}

	@Override
	public void onNothingSelected(ZoomWheelAdapterView<?> parent) {

	}

	/**
	 * Skips a missing child, and discards any exception raised while styling it.
	 */
	private void setTextSize(ZoomWheelAdapterView<?> parent, int index,
			int fontSize) {
		ZoomWheelTextView tv = (ZoomWheelTextView) parent.getChildAt(index);
		if (tv != null) {
			try {
				tv.setTextColor(OTHER_TEXT_COLOR);
				tv.setTextSize(fontSize);
				tv.setShadowLayer(1, 0, 1, OTHER_TEXT_COLOR);
			} catch (Exception e) {
			}
		}
	}

	public void formatData(){
		
	}

}
