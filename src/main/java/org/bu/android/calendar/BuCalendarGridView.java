/*
 * Wraps a NoScrollGridView inflated from the bu_calendar_grid layout inside a LinearLayout and
 * forwards adapter, selection, key, spacing and column calls straight to that grid. One touch
 * listener is shared by the container, the grid and the views with ids week_ll and week_0 to
 * week_6, so a touch anywhere on the widget reaches the same handler. Measuring gives the
 * container an almost unbounded AT_MOST height, so the whole grid is laid out at full height
 * instead of being clipped.
 */
package org.bu.android.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.calrelor.sptas.R;

import org.bu.android.widget.NoScrollGridView;

@SuppressLint({ "WrongCall", "ClickableViewAccessibility" })
public class BuCalendarGridView extends LinearLayout {
	// Set once in the constructor from the inflated layout; every delegating method below relies
	// on it being non-null.
	private NoScrollGridView gridView;

	public BuCalendarGridView(Context context) {
		this(context, null);
	}

	public BuCalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.bu_calendar_grid, this);
		gridView = (NoScrollGridView) findViewById(R.id.common_gridView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The grid is measured first with the caller's own specs; super.onMeasure then measures
		// the children again, this time with the expanded height.
		gridView.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits,
		// because the top two bits hold the mode; with AT_MOST this lets children take whatever
		// height they ask for.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private OnTouchListener listener;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When a listener is set, its return value alone decides whether the event is consumed,
		// and LinearLayout's own handling is skipped.
		if (listener != null)
			return listener.onTouch(this, event);
		return super.onTouchEvent(event);
	}

	public void setOnTouchListener(OnTouchListener l) {
		// Stored for onTouchEvent and registered on the grid, the week views and the container
		// itself; passing null clears the listener on all of them.
		listener = l;
		gridView.setOnTouchListener(listener);
		findViewById(R.id.week_ll).setOnTouchListener(l);
		findViewById(R.id.week_0).setOnTouchListener(l);
		findViewById(R.id.week_1).setOnTouchListener(l);
		findViewById(R.id.week_2).setOnTouchListener(l);
		findViewById(R.id.week_3).setOnTouchListener(l);
		findViewById(R.id.week_4).setOnTouchListener(l);
		findViewById(R.id.week_5).setOnTouchListener(l);
		findViewById(R.id.week_6).setOnTouchListener(l);
		super.setOnTouchListener(listener);
	}

	public void setSelector(int resID) {
		setSelector(getResources().getDrawable(resID));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	public void setSelector(Drawable sel) {
		gridView.setSelector(sel);
	}

	public ListAdapter getAdapter() {
		return gridView.getAdapter();
	}

	public int getStretchMode() {
		return gridView.getStretchMode();
	}

	public void setAdapter(ListAdapter adapter) {
		gridView.setAdapter(adapter);
	}

	public void smoothScrollToPosition(int position) {
		gridView.smoothScrollToPosition(position);
	}

	public void setSelection(int position) {
		gridView.setSelection(position);
	}

	// Key handling is delegated, so the grid's own key navigation decides the result rather than
	// this layout's.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return gridView.onKeyDown(keyCode, event);
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return gridView.onKeyMultiple(keyCode, repeatCount, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return gridView.onKeyUp(keyCode, event);
	}

	public void setGravity(int gravity) {
		gridView.setGravity(gravity);
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		gridView.setHorizontalSpacing(horizontalSpacing);
	}

	public void setVerticalSpacing(int verticalSpacing) {
		gridView.setVerticalSpacing(verticalSpacing);
	}

	public void setStretchMode(int stretchMode) {
		gridView.setStretchMode(stretchMode);
	}

	public void setColumnWidth(int columnWidth) {
		gridView.setColumnWidth(columnWidth);
	}

	public void setNumColumns(int numColumns) {
		gridView.setNumColumns(numColumns);
	}
}
