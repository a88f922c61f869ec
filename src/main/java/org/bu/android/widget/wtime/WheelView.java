/*
 * Picker wheel built on the date package's WheelView that draws each item by laying out an adapter
 * view and drawing it onto the canvas. Item views are cached per index across frames. getItemView
 * reuses the view drawn for that index in the last frame, and onDraw swaps in the new frame's map
 * after each draw. The item height comes from measuring item 0 once per adapter. Extra change
 * listeners are called after the superclass's own notification.
 */
package org.bu.android.widget.wtime;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker wheel of com.calrelor.sptas.ui.date, drawing the views of a WheelViewAdapter as its
 * items.
 */
public class WheelView extends com.calrelor.sptas.ui.date.WheelView {

	private WheelViewAdapter viewAdapter;
	/**
	 * Item views drawn in the last frame, and those of the frame being drawn.
	 */
	private SparseArray<View> itemViews = new SparseArray<View>();
	/**
	 * Filled by getItemView during onDraw, then becomes itemViews.
	 */
	private SparseArray<View> frameViews = new SparseArray<View>();
	/**
	 * 0 means not measured yet; setViewAdapter resets it.
	 */
	private int itemHeight = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWheelDrawables(R.drawable.wtime_wheel_bg, R.drawable.wtime_wheel_val);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Cached views and height belong to the old adapter, so they are dropped before
		// onItemsChanged runs.
		itemViews.clear();
		frameViews.clear();
		itemHeight = 0;
		onItemsChanged();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void notifyChangingListeners(int oldValue, int newValue) {
		super.notifyChangingListeners(oldValue, newValue);
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private View getItemView(int index) {
		View cached = itemViews.get(index);
		// Offers the view from the last frame, else one already made this frame; the adapter may
		// reuse it, return another, or give null for indexes it rejects.
		View view = viewAdapter.getItem(index, cached != null ? cached : frameViews.get(index), null);
		// Views without params get full width and wrap-content height before they are measured.
		if (view != null && view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		frameViews.put(index, view);
		return view;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A fresh map for each frame, so views for indexes not drawn this frame are dropped after
		// the swap.
		frameViews = new SparseArray<View>();
		super.onDraw(canvas);
		itemViews = frameViews;
	}

	/**
	 * The height of the first item view, measured once per adapter.
	 */
	@Override
	protected int getItemHeight() {
		if (itemHeight == 0 && getItemsCount() > 0) {
			View view = getItemView(0);
			// Measured unconstrained, so the height is the view's own wanted height.
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = view.getMeasuredHeight();
		}
		// Falls back to the superclass height while there are no items or the view measured 0.
		return itemHeight > 0 ? itemHeight : super.getItemHeight();
	}

	@Override
	protected int getContentWidth() {
		return 0;
	}

	@Override
	protected void drawItem(Canvas canvas, int index, int centerY, boolean current) {
		View view = getItemView(index);
		if (view == null) {
			return;
		}
		int height = getItemHeight();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Each view is laid out at the content width and the shared item height before it is
		// drawn.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		if (current) {
			canvas.save();
		} else {
			// Items other than the current one go through a layer at alpha 128 of 255, about half
			// opaque, limited to the item's band.
			canvas.saveLayerAlpha(0, centerY - height / 2, getWidth(), centerY + height / 2, 128);
		}
		// Moves the origin to the item's top-left: inside the left padding, at centerY minus half
		// the height.
		canvas.translate(getPaddingLeft(), centerY - height / 2);
		view.draw(canvas);
		canvas.restore();
	}
}
