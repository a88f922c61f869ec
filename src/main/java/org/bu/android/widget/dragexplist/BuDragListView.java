/*
 * A long press starts a drag. onInterceptTouchEvent records the down point and posts startDrag
 * after the long-press timeout. Moving past the touch slop, lifting the finger, or a child asking
 * to keep the touch cancels that post. startDrag draws the row into dragBitmap and hides the row.
 * From then on a non-null dragBitmap means a drag is running: every event goes to handleDrag, and
 * dispatchDraw paints the copy under the finger. On up, the row under the finger is found,
 * stopDrag restores the real row and frees the bitmap, and only then is the listener told.
 */
package org.bu.android.widget.dragexplist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows can be moved: a long press on a swipeable BuDragView row picks it up, it
 * follows the finger, and letting go reports the old and new positions to the DropViewListener.
 */
public class BuDragListView extends ListView {

	public interface DropViewListener {
		void drop(int from, int to);
	}

	private DropViewListener dropViewListener;
	private int dragBackResId = 0;

	private Bitmap dragBitmap;
	private View dragRow;
	private int dragFrom = INVALID_POSITION;
	private int dragY;
	private int dragOffset;
	private int downX;
	private int downY;
	private int touchSlop;

	private Runnable startDrag = new Runnable() {
		@Override
		public void run() {
			int position = pointToPosition(downX, downY);
			if (position == INVALID_POSITION) {
				return;
			}
			View row = getChildAt(position - getFirstVisiblePosition());
			// Only BuDragView rows with swiping enabled can be picked up; any other row makes the
			// long press do nothing.
			if (!(row instanceof BuDragView) || !((BuDragView) row).isSwipeEnabled()) {
				return;
			}
			dragFrom = position;
			dragRow = row;
			// dragOffset keeps the grabbed point under the finger. For example, a row top of 200
			// and a down at 230 give 30, so with the finger at 400 the copy is drawn at 370.
			dragOffset = downY - row.getTop();
			dragY = downY;
			dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(dragBitmap);
			if (dragBackResId != 0) {
				Drawable back = getResources().getDrawable(dragBackResId);
				back.setBounds(0, 0, row.getWidth(), row.getHeight());
				back.draw(canvas);
			}
			row.draw(canvas);
			row.setVisibility(View.INVISIBLE);
			// This is called on the parent, not on this list, so the override below does not
			// cancel the drag that just started.
			getParent().requestDisallowInterceptTouchEvent(true);
			invalidate();
		}
	};

	public BuDragListView(Context context) {
		this(context, null);
	}

	public BuDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDropViewListener(DropViewListener dropViewListener) {
		this.dropViewListener = dropViewListener;
	}

	/**
	 * Drawable put behind the picked-up row.
	 */
	public void setDragBackResId(int dragBackResId) {
		this.dragBackResId = dragBackResId;
	}

	private boolean isDragging() {
		return dragBitmap != null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isDragging()) {
			// The event that starts the interception does not reach onTouchEvent.
			handleDrag(ev);
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			// The movement check uses summed x and y distance. With a slop of 16, a move of 10
			// down and 8 across already cancels the pick-up.
			if (Math.abs(ev.getY() - downY) + Math.abs(ev.getX() - downX) > touchSlop) {
				removeCallbacks(startDrag);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(startDrag);
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * A row that takes over the touch, e.g. a BuDragView being swiped, cancels the pick-up.
	 */
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		if (disallowIntercept) {
			removeCallbacks(startDrag);
		}
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDragging()) {
			// When the list itself handles the gesture, every event after the down cancels the
			// pending pick-up.
			if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
				removeCallbacks(startDrag);
			}
			return super.onTouchEvent(ev);
		}
		handleDrag(ev);
		return true;
	}

	private void handleDrag(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragY = (int) ev.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// y is clamped into the list so that a drop above or below it maps to an edge row. For
			// example, with a height of 800, y = 950 becomes 799.
			int y = Math.max(0, Math.min((int) ev.getY(), getHeight() - 1));
			int to = pointToPosition(downX, y);
			// A point with no row, such as a divider, counts as dropping back at dragFrom.
			to = to == INVALID_POSITION ? dragFrom : to;
			stopDrag();
			// A cancel only restores the row; only an up reports a move.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && dropViewListener != null) {
				dropViewListener.drop(dragFrom, to);
				if (isCanAnimation()) {
					final int dropped = to;
					// The fade is posted so it runs after the listener's change has been laid out,
					// when the child at dropped shows the moved row.
					post(new Runnable() {
						@Override
						public void run() {
							View row = getChildAt(dropped - getFirstVisiblePosition());
							if (row != null) {
								AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1f);
								fadeIn.setDuration(300);
								row.startAnimation(fadeIn);
							}
						}
					});
				}
			}
			dragFrom = INVALID_POSITION;
			break;
		}
	}

	private boolean isCanAnimation() {
		ListAdapter adapter = getAdapter();
		// The wrapper that ListView adds for headers or footers is removed before asking the
		// adapter.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof BuDragListAdapter && ((BuDragListAdapter<?>) adapter).isCanAnimation();
	}

	private void stopDrag() {
		if (dragRow != null) {
			dragRow.setVisibility(View.VISIBLE);
		}
		dragRow = null;
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The copy is drawn after the children, so it appears on top of them.
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, 0, dragY - dragOffset, null);
		}
	}
}
