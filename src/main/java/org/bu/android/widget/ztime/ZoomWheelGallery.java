/*
 * Vertical wheel of adapter rows with the selected position's row centered; layoutRows rebuilds
 * the visible children from selectedPosition and a pixel offset whenever either changes. Touch
 * moves call doScroll, which adds to offset and shifts the selection one row each time offset
 * passes half a row. A release either flings with the Scroller or justifies back to offset 0, and
 * computeScroll feeds Scroller steps into doScroll and justifies after a fling ends. Child views
 * are kept across layouts by position, and leftover views are pooled for the adapter to reuse.
 */
package org.bu.android.widget.ztime;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical gallery: the selected row sits in the middle with its neighbours above and below.
 * Dragging or flinging moves the rows, and the gallery comes to rest on a row. Each child's tag is
 * its child index.
 */
public class ZoomWheelGallery extends ZoomWheelAdapterView<Adapter> {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	/**
	 * Fallback row height in dp when nothing can be measured; twice this is the width when the
	 * width is unconstrained.
	 */
	private static final int DEFAULT_ROW_DIP = 40;
	/**
	 * Number of rows asked for when the height is not fixed.
	 */
	private static final int DEFAULT_ROWS = 5;

	private Adapter adapter;
	/**
	 * When true, positions wrap, so the last row is followed by the first.
	 */
	protected boolean scrollCycle = false;
	/**
	 * Alpha of every row but the selected one.
	 */
	private float unselectedAlpha = 1f;
	/**
	 * Cached row height; 0 means measure again.
	 */
	private int itemHeight = 0;
	/**
	 * Pixels the rows are moved down from their rest place, within half a row.
	 */
	private int offset = 0;
	/**
	 * Adapter position of each child, in child order; layoutRows uses it to key the old views.
	 */
	private List<Integer> childPositions = new ArrayList<Integer>();
	/**
	 * Views not on screen, handed to the adapter as convertView for new positions.
	 */
	private LinkedList<View> recycled = new LinkedList<View>();

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * y of the previous touch event in view coordinates, used for move deltas.
	 */
	private int lastTouchY;
	/**
	 * Scroller y already applied, so computeScroll passes only the change since then.
	 */
	private int lastScrollerY;
	/**
	 * True while the Scroller runs the snap-back, so its end does not start another justify.
	 */
	private boolean justifying = false;
	private int minFlingVelocity;

	private DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// New data may change row heights, so the cached height is dropped. A selection past
			// the new end moves to the last row, or to 0 when empty.
			itemHeight = 0;
			if (selectedPosition >= getCount()) {
				selectedPosition = Math.max(getCount() - 1, 0);
			}
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public ZoomWheelGallery(Context context) {
		this(context, null);
	}

	public ZoomWheelGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		setWillNotDraw(false);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		// Child views and pooled views came from the old adapter, so all are cleared.
		removeAllViewsInLayout();
		childPositions.clear();
		recycled.clear();
		itemHeight = 0;
		offset = 0;
		if (selectedPosition >= getCount()) {
			selectedPosition = 0;
		}
		// Lets the next layout report the selection even when the position has not changed.
		resetSelectionNotified();
		requestLayout();
		invalidate();
	}

	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	public void setUnselectedAlpha(float unselectedAlpha) {
		this.unselectedAlpha = unselectedAlpha;
		invalidate();
	}

	/**
	 * Moves straight to position; out-of-range positions are ignored.
	 */
	public void setSelection(int position, boolean animate) {
		if (position < 0 || position >= getCount()) {
			return;
		}
		// Stops any fling or snap so it cannot move the selection afterwards.
		scroller.forceFinished(true);
		offset = 0;
		selectedPosition = position;
		// Without a height yet, the rows wait for the next layout pass.
		if (getHeight() > 0) {
			layoutRows();
		} else {
			requestLayout();
		}
	}

	protected int getItemHeight() {
		if (itemHeight == 0 && getCount() > 0) {
			// Builds row 0 without a convertView to learn the height, then pools that view for
			// reuse.
			View view = adapter.getView(0, null, this);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			// A fixed height in the row's own params wins over measuring.
			if (lp != null && lp.height > 0) {
				itemHeight = lp.height;
			} else {
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = view.getMeasuredHeight();
			}
			recycled.add(view);
		}
		// Falls back to DEFAULT_ROW_DIP in pixels when no height was found.
		return itemHeight > 0 ? itemHeight : ZoomWheelUtils.dipToPx(getContext(), DEFAULT_ROW_DIP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unconstrained width falls back to twice the default row dp; any other mode takes the
		// given size.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? ZoomWheelUtils.dipToPx(
				getContext(), DEFAULT_ROW_DIP * 2) : MeasureSpec.getSize(widthMeasureSpec);
		// A height that is not exact asks for five rows, so five 40-pixel rows ask for 200, capped
		// by an AT_MOST bound through resolveSize.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec
				.getSize(heightMeasureSpec) : resolveSize(getItemHeight() * DEFAULT_ROWS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutRows();
	}

	/**
	 * Puts a row view for every position that shows, reusing the views of positions that stay.
	 */
	private void layoutRows() {
		// Maps each child's position to its view so positions that stay visible keep their views.
		SparseArray<View> old = new SparseArray<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.put(childPositions.get(i), getChildAt(i));
		}
		removeAllViewsInLayout();
		childPositions.clear();

		int count = getCount();
		View selectedView = null;
		if (count > 0 && getHeight() > 0) {
			int height = getItemHeight();
			int width = getWidth();
			// Top of the selected row, centered and then moved by offset: height 200, rows 40 and
			// offset 10 give 80 + 10 = 90.
			int top0 = (getHeight() - height) / 2 + offset;
			// Rows to each side, enough to cover half the height plus one: 200 / 40 / 2 + 1 = 3,
			// so k runs -3..3 and seven rows are tried.
			int range = getHeight() / height / 2 + 1;
			for (int k = -range; k <= range; k++) {
				int position = selectedPosition + k;
				if (scrollCycle) {
					// Wraps into 0..count-1 even for negatives: with count 10, -1 becomes 9.
					position = ((position % count) + count) % count;
				} else if (position < 0 || position >= count) {
					// Without cycling, positions past either end leave their slot empty.
					continue;
				}
				View convertView = old.get(position);
				if (convertView != null) {
					// Taken out of old so it is not pooled below.
					old.remove(position);
				} else {
					convertView = recycled.poll();
				}
				View child = adapter.getView(position, convertView, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = generateDefaultLayoutParams();
				}
				// addViewInLayout adds the child without requesting another layout.
				addViewInLayout(child, -1, lp, true);
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				int top = top0 + k * height;
				child.layout(0, top, width, top + height);
				// The tag is the child index as a string, which matches its index in
				// childPositions.
				child.setTag(String.valueOf(getChildCount() - 1));
				child.setAlpha(k == 0 ? 1f : unselectedAlpha);
				childPositions.add(position);
				if (k == 0) {
					selectedView = child;
				}
			}
		}
		// Views of positions that scrolled out go to the pool for later convertViews.
		for (int i = 0; i < old.size(); i++) {
			recycled.add(old.valueAt(i));
		}
		invalidate();
		// Reports the centered row to the listener when the position is new.
		checkSelectionChanged(selectedView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch comes to this view's onTouchEvent instead of going to the rows.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getCount() == 0) {
			// While disabled or empty, touches are consumed without scrolling.
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			justifying = false;
			lastTouchY = (int) event.getY();
			if (getParent() != null) {
				// Keeps parents such as scroll views from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			// Rows follow the finger pixel for pixel; a downward move raises offset.
			doScroll(y - lastTouchY);
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				lastScrollerY = 0;
				// Flings from y 0 over a wide range, and computeScroll turns each step into a
				// doScroll delta.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				// Too slow to fling, so it snaps to the nearest row.
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the rows by dy pixels; the selection changes each time they pass half a row. Without
	 * scrollCycle the rows stop at the first and last positions.
	 */
	private void doScroll(int dy) {
		int height = getItemHeight();
		int count = getCount();
		if (count == 0) {
			return;
		}
		offset += dy;
		// With 40-pixel rows, offset 25 is past 20, so offset becomes -15 and the row above
		// becomes selected.
		while (offset > height / 2 && (scrollCycle || selectedPosition > 0)) {
			offset -= height;
			selectedPosition = (selectedPosition - 1 + count) % count;
		}
		// Mirror case: past half a row upward selects the next row below.
		while (offset < -height / 2 && (scrollCycle || selectedPosition < count - 1)) {
			offset += height;
			selectedPosition = (selectedPosition + 1) % count;
		}
		// Without cycling, a pull beyond the first or last row is held at rest.
		if (!scrollCycle && ((selectedPosition == 0 && offset > 0) || (selectedPosition == count - 1 && offset < 0))) {
			offset = 0;
		}
		layoutRows();
	}

	private void justify() {
		if (offset != 0) {
			justifying = true;
			lastScrollerY = 0;
			// Scrolls by -offset over 200 ms so the centered row comes to rest; an offset of 12
			// scrolls 12 pixels up.
			scroller.startScroll(0, 0, 0, -offset, 200);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollerY);
			lastScrollerY = y;
			// A finished fling is followed by a snap; a finished snap sets offset to exactly 0 and
			// lays out once more.
			if (scroller.isFinished()) {
				if (justifying) {
					justifying = false;
					offset = 0;
					layoutRows();
				} else {
					justify();
				}
			}
			invalidate();
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Rows built from XML attributes get the base ViewGroup params type.
		return new ViewGroup.LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only the width and height of other params are kept.
		return new LayoutParams(p.width, p.height);
	}
}
