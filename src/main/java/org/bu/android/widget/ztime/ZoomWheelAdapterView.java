package org.bu.android.widget.ztime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group showing adapter rows around one selected position, and telling a listener when
 * that position changes.
 */
public abstract class ZoomWheelAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(ZoomWheelAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(ZoomWheelAdapterView<?> parent);
	}

	private OnItemSelectedListener onItemSelectedListener;
	protected int selectedPosition = 0;
	private int notifiedPosition = -1;

	public ZoomWheelAdapterView(Context context) {
		super(context);
	}

	public ZoomWheelAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	/**
	 * Calls the listener once for each new selection; view is the selected row, or null.
	 */
	protected void checkSelectionChanged(View selectedView) {
		if (onItemSelectedListener == null || selectedPosition == notifiedPosition) {
			return;
		}
		notifiedPosition = selectedPosition;
		T adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			onItemSelectedListener.onNothingSelected(this);
		} else {
			onItemSelectedListener.onItemSelected(this, selectedView, selectedPosition,
					adapter.getItemId(selectedPosition));
		}
	}

	/**
	 * Makes the next layout report the selection again, e.g. after a new adapter.
	 */
	protected void resetSelectionNotified() {
		notifiedPosition = -1;
	}
}
