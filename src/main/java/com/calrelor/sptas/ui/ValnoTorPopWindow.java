/*
 * Wraps a PopupWindow tied to an anchor view. The constructor sets a rounded background and a
 * touch interceptor, and setContentView stores the view. show() applies size, touch and focus
 * settings, installs the content, then opens the popup either below the anchor or at a
 * gravity-based location.
 */
package com.calrelor.sptas.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.calrelor.sptas.R;

public class ValnoTorPopWindow {
	private PopupWindow popupWindow;
	private View contentView = null;
	private View anchor;
	private boolean customLocation = false;
	public int gravity = Gravity.NO_GRAVITY;

	public ValnoTorPopWindow(View anchor, boolean customLocation) {
			this.anchor = anchor;
			Context pContext = this.anchor.getContext();
			this.customLocation = customLocation;
			this.popupWindow = new PopupWindow(pContext);
			this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// ACTION_OUTSIDE arrives because show() sets the window outside-touchable;
					// returning true consumes the touch after dismissing.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupWindow.dismiss();
						return true;
					}
					return false;
				}
			});

			popupWindow.setBackgroundDrawable(pContext.getResources()
					.getDrawable(R.drawable.roundlist_single_blue));

		}

		public void setContentView(View pView) {
			this.contentView = pView;
		}
	
	@SuppressWarnings("deprecation")
	public void dismiss() {
        popupWindow.dismiss();
    }
	
	@SuppressWarnings("deprecation")
	public void show() {
		
		this.popupWindow.setAnimationStyle(R.style.Bu_Quick_Animations_PopDownMenu_Center);

		this.popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		this.popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		this.popupWindow.setTouchable(true);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);

		// With no stored content view the popup keeps whatever content it already had.
		if (this.contentView != null) {
			this.popupWindow.setContentView(contentView);
			this.popupWindow.update();
		}
		if (customLocation) {
			// The anchor's scroll offsets become the x and y offsets from the chosen gravity, so
			// an unscrolled anchor gives 0, 0.
			this.popupWindow.showAtLocation(anchor, getGravity(),
					anchor.getScrollX(), anchor.getScrollY());
		} else {
			this.popupWindow.showAsDropDown(anchor);
		}
	}

	public int getGravity() {
		return gravity;
	}

	/**
	 * @param gravity
	 *            can be one of {@link Gravity#CENTER};
	 *            {@link Gravity#CENTER_HORIZONTAL};{@link Gravity#CENTER_VERTICAL};
	 * */
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

}
