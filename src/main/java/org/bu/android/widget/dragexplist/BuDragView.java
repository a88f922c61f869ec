/*
 * Shows a content view with a delete button above it in a FrameLayout, and turns a sideways swipe
 * into showing or hiding that button. onInterceptTouchEvent and onTouchEvent both use trackSwipe.
 * Once a move goes sideways past the touch slop, this view takes the gesture and asks its parent
 * not to intercept, which also cancels a pending BuDragListView pick-up. When the finger lifts,
 * the horizontal distance from the down point decides whether the content shifts left by the
 * button's width.
 */
package org.bu.android.widget.dragexplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of BuDragListView. When swiping is enabled, swiping the row left shows a delete button
 * that calls the clear listeners; swiping right or tapping the delete button hides it again.
 */
public class BuDragView extends FrameLayout {

	private View contentView;
	private Button clearBtn;
	private boolean swipeEnabled = true;
	private boolean clearShown = false;
	private List<View.OnClickListener> clearListeners = new ArrayList<View.OnClickListener>();
	private float downX;
	private float downY;
	private boolean swiping = false;
	private int touchSlop;

	public BuDragView(Context context) {
		this(context, null);
	}

	public BuDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		clearBtn = new Button(context);
		clearBtn.setText(R.string.prompt_delete);
		clearBtn.setVisibility(View.GONE);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is hidden first, and then each listener gets the row itself as the
				// clicked view.
				showClear(false);
				for (View.OnClickListener listener : clearListeners) {
					listener.onClick(BuDragView.this);
				}
			}
		});
		addView(clearBtn, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL));
	}

	public void setContentView(View view) {
		if (contentView != null) {
			removeView(contentView);
		}
		contentView = view;
		// Index 0 puts the content below the delete button in drawing order.
		addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public View getContentView() {
		return contentView;
	}

	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
		// Turning swiping off also closes an open delete button.
		if (!swipeEnabled) {
			showClear(false);
		}
	}

	public boolean isSwipeEnabled() {
		return swipeEnabled;
	}

	public void addOnClearListener(View.OnClickListener listener) {
		if (listener != null) {
			clearListeners.add(listener);
		}
	}

	private void showClear(boolean show) {
		clearShown = show;
		clearBtn.setVisibility(show ? View.VISIBLE : View.GONE);
		if (contentView != null) {
			// The content moves left by the button's measured width, which onTouchEvent measures
			// just before showing it.
			contentView.setTranslationX(show ? -clearBtn.getMeasuredWidth() : 0);
		}
		if (show) {
			clearBtn.bringToFront();
		}
	}

	/**
	 * Notes where a touch starts and whether it has turned into a sideways swipe.
	 */
	private boolean trackSwipe(MotionEvent ev) {
		if (!isSwipeEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// Sideways means past the slop and more horizontal than vertical. For example, with a
			// slop of 16, dx = -40 and dy = 10 starts a swipe, while dx = -40 and dy = 50 does
			// not.
			if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				// The press and long press are cleared so that the row's click and the list's long
				// press do not fire during a swipe.
				setPressed(false);
				cancelLongPress();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return swiping;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!trackSwipe(ev)) {
			boolean handled = super.onTouchEvent(ev);
			// With swiping enabled, a down is claimed even if nothing else handles it, so the
			// later moves arrive and a swipe can still be detected.
			return handled || (isSwipeEnabled() && ev.getActionMasked() == MotionEvent.ACTION_DOWN);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			float dx = ev.getX() - downX;
			if (dx < -touchSlop) {
				clearBtn.setVisibility(View.VISIBLE);
				// The button is made visible and measured with its natural width and the row's
				// exact height before showClear reads getMeasuredWidth.
				clearBtn.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
				showClear(true);
			} else if (dx > touchSlop || clearShown) {
				showClear(false);
			}
			swiping = false;
		}
		return true;
	}
}
