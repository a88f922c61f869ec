/*
 * The drawer toggles on a tap of the handle. onInterceptTouchEvent decides on each down whether
 * the touch began on the handle, onTouchEvent toggles on the matching up, and animateOpen or
 * animateClose flips opened, sets the content's visibility and runs the slide. The handle and
 * content are found once in onFinishInflate, so the open, close and touch methods need inflation
 * to have finished.
 */
package org.bu.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.calrelor.sptas.R;

/**
 * A drawer of a handle and a content view, stacked vertically in the order the layout gives them.
 * Touching the handle opens or closes the content with a slide. The views come from the handle
 * and content attributes, or else are the first and second children. The content shares the height
 * left by the handle. Direction topToBottom (3) slides the content down from the top; the others
 * (rightToLeft 0, bottomToTop 1, leftToRight 2) slide it up.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {

	public interface OnDrawerListener {
		void onDrawerOpened();

		void onDrawerClosed();
	}

	/**
	 * Any other direction value, including the default 1, uses the upward slide.
	 */
	private static final int DIRECTION_TOP_TO_BOTTOM = 3;
	private static final int ANIMATION_DURATION = 250;

	private int handleId;
	private int contentId;
	private int direction;
	private View handle;
	private View content;
	private boolean opened = false;
	private boolean handleTouched = false;
	private OnDrawerListener onDrawerListener;

	public MultiDirectionSlidingDrawer(Context context) {
		this(context, null);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		handleId = typedArray.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		contentId = typedArray.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		direction = typedArray.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, 1);
		typedArray.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A resource id of 0 means the attribute was not given, so the child order decides.
		handle = handleId != 0 ? findViewById(handleId) : getChildAt(0);
		content = contentId != 0 ? findViewById(contentId) : getChildAt(1);
		// Both are taken as the children of this drawer that hold them.
		while (handle.getParent() != this) {
			handle = (View) handle.getParent();
		}
		while (content.getParent() != this) {
			content = (View) content.getParent();
		}
		// The drawer always starts closed.
		content.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		// A MATCH_PARENT content is changed to height 0 with weight 1. In the vertical
		// LinearLayout it then takes the height left after the handle instead of the whole drawer.
		if (lp.height == LinearLayout.LayoutParams.MATCH_PARENT) {
			lp.height = 0;
			lp.weight = 1;
		}
	}

	public void setOnDrawerListener(OnDrawerListener onDrawerListener) {
		this.onDrawerListener = onDrawerListener;
	}

	public boolean isOpened() {
		return opened;
	}

	public void animateOpen() {
		if (opened) {
			return;
		}
		// The flag is set before the slide starts, so a second call during the slide returns
		// early.
		opened = true;
		content.setVisibility(View.VISIBLE);
		content.startAnimation(slide(true));
		// The listener is told when the slide starts, not when it ends.
		if (onDrawerListener != null) {
			onDrawerListener.onDrawerOpened();
		}
	}

	public void animateClose() {
		if (!opened) {
			return;
		}
		opened = false;
		Animation animation = slide(false);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// opened is checked again here: if animateOpen ran during the closing slide, the
			// content stays visible.
			@Override
			public void onAnimationEnd(Animation animation) {
				if (!opened) {
					content.setVisibility(View.GONE);
				}
			}
		});
		content.startAnimation(animation);
		if (onDrawerListener != null) {
			onDrawerListener.onDrawerClosed();
		}
	}

	private Animation slide(boolean in) {
		// The offset is measured in content heights. With bottomToTop, opening runs Y from 1 to 0,
		// so the content rises from one height below its place; with topToBottom it runs from -1
		// to 0 and comes down from above.
		float away = direction == DIRECTION_TOP_TO_BOTTOM ? -1f : 1f;
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, in ? away : 0, Animation.RELATIVE_TO_SELF, in ? 0 : away);
		animation.setDuration(ANIMATION_DURATION);
		return animation;
	}

	private boolean inHandle(MotionEvent ev) {
		Rect rect = new Rect();
		handle.getHitRect(rect);
		return rect.contains((int) ev.getX(), (int) ev.getY());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The decision is made only on the down, and the rest of the gesture keeps it.
			handleTouched = inHandle(ev);
		}
		// Returning true takes the gesture away from the views inside the handle, so the up
		// reaches onTouchEvent here.
		return handleTouched;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!handleTouched) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			handleTouched = false;
			if (opened) {
				animateClose();
			} else {
				animateOpen();
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture resets the flag without toggling the drawer.
			handleTouched = false;
		}
		return true;
	}
}
