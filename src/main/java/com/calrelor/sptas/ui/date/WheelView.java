/*
 * Draws a vertical wheel of adapter items around a centre band and turns it with drags and flings.
 * The wheel's position is currentItem plus the pixel offset scrollingOffset. doScroll adds pixel
 * moves to that offset and steps currentItem each time the offset passes half an item height, and
 * listeners hear of each step through changeItem. A fling runs in the Scroller, and computeScroll
 * feeds its moves to doScroll; when the fling ends, justify starts a short scroll that brings the
 * offset back to zero. onDraw paints the items around currentItem, shifted by the offset, and then
 * paints the band drawable and the label over them.
 */
package com.calrelor.sptas.ui.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel of text items. The item in the middle band is the current one; dragging
 * or flinging turns the wheel, and it always comes to rest on an item.
 */
public class WheelView extends View {

	/**
	 * Item and label text size in pixels.
	 */
	public int TEXT_SIZE = 24;

	/**
	 * onMeasure makes room for this many rows, and onDraw paints one extra row above and one below
	 * (k from -3 to 3) so rows coming in during a scroll are already drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Colour of the current item and the label; ITEMS_TEXT_COLOR is for every other row.
	 */
	private static final int VALUE_TEXT_COLOR = 0xF0000000;
	private static final int ITEMS_TEXT_COLOR = 0xFF888888;

	private WheelAdapter adapter;
	private String label;
	private boolean cyclic = false;
	private int currentItem = 0;
	/**
	 * Pixels the items are moved down from their rest place, within half an item.
	 */
	private int scrollingOffset = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * lastTouchY is the finger's last y during a drag, and lastScrollerY is the Scroller's last y,
	 * so each step passes only the change since the previous one.
	 */
	private int lastTouchY;
	private int lastScrollerY;
	/**
	 * True while the Scroller runs a justify rather than a fling, so computeScroll stops when it
	 * ends instead of justifying again.
	 */
	private boolean justifying = false;
	private int minFlingVelocity;

	private TextPaint textPaint;
	protected Drawable centerDrawable;
	private boolean xmlBackground;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		// This is read before setWheelDrawables applies any background, so a background set in the
		// layout is kept.
		xmlBackground = getBackground() != null;
		setWheelDrawables(R.drawable.bu_wheel_bg, R.drawable.bu_wheel_val);
	}

	protected void setWheelDrawables(int backgroundRes, int centerRes) {
		if (!xmlBackground) {
			setBackgroundResource(backgroundRes);
		}
		centerDrawable = getResources().getDrawable(centerRes);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * The current item is kept, or moved to the last item when the new adapter is shorter.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		onItemsChanged();
	}

	protected void onItemsChanged() {
		int count = getItemsCount();
		// With an empty adapter currentItem becomes 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	protected int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	/**
	 * Text drawn beside the current item, e.g. "年".
	 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0 || (!cyclic && (index < 0 || index >= count))) {
			return;
		}
		// Stopping any fling and clearing the offset puts the wheel exactly on the new item;
		// otherwise computeScroll would keep moving it.
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	private void changeItem(int index) {
		int count = getItemsCount();
		// Wraps any index into 0..count-1, negatives included: with 12 items, -1 becomes 11 and 13
		// becomes 1.
		index = ((index % count) + count) % count;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
	}

	protected int getItemHeight() {
		// Each row is twice the text size, so 48 pixels at the default 24.
		return TEXT_SIZE * 2;
	}

	private int getLabelWidth() {
		textPaint.setTextSize(TEXT_SIZE);
		// The label's width plus a gap of half the text size; 0 when there is no label.
		return label == null ? 0 : (int) Math.ceil(textPaint.measureText(label)) + TEXT_SIZE / 2;
	}

	/**
	 * Width the items need, without padding.
	 */
	protected int getContentWidth() {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		textPaint.setTextSize(TEXT_SIZE);
		// Room for the widest item as that many "0" glyphs (at least two), plus the label and one
		// text size of margin.
		return (int) Math.ceil(textPaint.measureText("0") * Math.max(length, 2)) + getLabelWidth() + TEXT_SIZE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getContentWidth() + getPaddingLeft() + getPaddingRight();
		// Asks for five rows; resolveSize lets an exact or at-most spec from the parent override
		// this.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int itemHeight = getItemHeight();
		int center = getHeight() / 2;
		if (count > 0) {
			int range = VISIBLE_ITEMS / 2 + 1;
			for (int k = -range; k <= range; k++) {
				int index = currentItem + k;
				if (cyclic) {
					// A cyclic wheel wraps its neighbours around, so item count-1 is drawn above
					// item 0; a wheel that is not cyclic leaves empty rows past its ends.
					index = ((index % count) + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				// Row k is centred k item heights from the middle, moved by scrollingOffset; only
				// k == 0 gets the current colour.
				drawItem(canvas, index, center + k * itemHeight + scrollingOffset, k == 0);
			}
		}
		if (centerDrawable != null) {
			// The band covers the middle row.
			centerDrawable.setBounds(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2);
			centerDrawable.draw(canvas);
		}
		if (label != null) {
			textPaint.setTextSize(TEXT_SIZE);
			textPaint.setColor(VALUE_TEXT_COLOR);
			canvas.drawText(label, getWidth() - getPaddingRight() - getLabelWidth() + TEXT_SIZE / 4,
					center - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
	}

	/**
	 * Draws item index with its vertical centre at centerY.
	 */
	protected void drawItem(Canvas canvas, int index, int centerY, boolean current) {
		String text = adapter.getItem(index);
		if (text == null) {
			return;
		}
		textPaint.setTextSize(TEXT_SIZE);
		textPaint.setColor(current ? VALUE_TEXT_COLOR : ITEMS_TEXT_COLOR);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight() - getLabelWidth();
		float x = left + (right - left - textPaint.measureText(text)) / 2;
		// Moving the baseline by half of ascent plus descent (ascent is negative) centres the text
		// vertically on centerY.
		canvas.drawText(text, x, centerY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even when disabled or empty, so they do not pass to views behind.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any fling or justify that is running.
			scroller.forceFinished(true);
			justifying = false;
			lastTouchY = (int) event.getY();
			if (getParent() != null) {
				// Keeps parents such as scroll views from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			doScroll(y - lastTouchY);
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second; the tracker is recycled here and obtained again at
			// the next touch.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				lastScrollerY = 0;
				justifying = false;
				// The fling starts at y 0 with very wide limits; computeScroll passes on only the
				// change in y, so the wheel's own ends in doScroll are the real limits.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				// A slow release settles on the nearest item.
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the items by dy pixels, changing the current item each time they pass half an item. A
	 * wheel that is not cyclic stops at its first and last items.
	 */
	private void doScroll(int dy) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += dy;
		// With 48-pixel rows, an offset of 30 passes 24, so it becomes -18 and the previous item
		// becomes current.
		while (scrollingOffset > itemHeight / 2) {
			if (!cyclic && currentItem == 0) {
				break;
			}
			scrollingOffset -= itemHeight;
			changeItem(currentItem - 1);
		}
		while (scrollingOffset < -itemHeight / 2) {
			if (!cyclic && currentItem == count - 1) {
				break;
			}
			scrollingOffset += itemHeight;
			changeItem(currentItem + 1);
		}
		// At either end of a wheel that is not cyclic, any offset past that end is dropped, so the
		// wheel stops there.
		if (!cyclic && ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	private void justify() {
		if (scrollingOffset != 0) {
			justifying = true;
			lastScrollerY = 0;
			// Scrolls by -scrollingOffset over 200 ms; for example, an offset of 10 scrolls up 10
			// pixels to zero.
			scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Called while the view is invalidated; the loop ends once computeScrollOffset returns
		// false.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollerY);
			lastScrollerY = y;
			if (scroller.isFinished()) {
				if (justifying) {
					justifying = false;
					// The justify scroll is over, and the offset is set to zero so the item rests
					// in the band.
					scrollingOffset = 0;
				} else {
					// A fling has ended, and a justify follows so the wheel settles on an item.
					justify();
				}
			}
			invalidate();
		}
	}
}
