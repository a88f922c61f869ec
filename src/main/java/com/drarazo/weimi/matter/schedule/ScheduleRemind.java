/*
 * Wraps a bottom-anchored, full-width popup holding the wm_contact_remind layout, whose contents
 * ScheduleRemindLogic drives. show stores the listener, displays the window and passes the
 * listener to the logic. The inner PopupWindow subclass reports onShow after it appears and
 * onDismiss before it closes.
 */
package com.drarazo.weimi.matter.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calrelor.sptas.R;

public class ScheduleRemind implements ScheduleRemindMaster {

	private Context context;

	private ScheduleRemindMaster.ScheduleRemindLogic popMenuLogic;
	private ScheduleRemindListener weiMiMenuListener;

	private SchedulePopWindow popupWindow;

	@SuppressLint("InflateParams")
	public ScheduleRemind(Context context) {
		this.context = context;
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.wm_contact_remind, null);

		this.popMenuLogic = new ScheduleRemindLogic(view, this);

		// The logic is initialised once here with no saved state, before any listener exists.
		this.popMenuLogic.initUI(null);

		this.popupWindow = new SchedulePopWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable lets the window react to outside touches, which the outside-touch
		// setting in show relies on.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setAnimationStyle(R.style.Bu_Pop_Menu_Anima);
		this.popupWindow.update();

	}

	public void show(View parent, ScheduleRemindListener contactRemindListener) {
		// The listener must be stored before showAtLocation, because the overridden showAtLocation
		// calls onShow on this field. Reversing the order would notify the previous listener or
		// none.
		this.weiMiMenuListener = contactRemindListener;
		this.popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Focus and outside touch are set after the window is shown, and the following update()
		// applies them to the visible window.
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.update();
		this.popMenuLogic.show(this.weiMiMenuListener);
	}

	public void dismiss() {
		this.popupWindow.dismiss();

	}

	public boolean isShowing() {
		return this.popupWindow.isShowing();
	}

	private class SchedulePopWindow extends PopupWindow {

		private SchedulePopWindow() {
			super();
		}

		private SchedulePopWindow(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
		}

		private SchedulePopWindow(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private SchedulePopWindow(Context context) {
			super(context);
		}

		private SchedulePopWindow(int width, int height) {
			super(width, height);
		}

		private SchedulePopWindow(View contentView, int width, int height,
				boolean focusable) {
			super(contentView, width, height, focusable);
		}

		private SchedulePopWindow(View contentView, int width, int height) {
			super(contentView, width, height);
		}

		private SchedulePopWindow(View contentView) {
			super(contentView);
		}

		@Override
		public void showAtLocation(View parent, int gravity, int x, int y) {
			super.showAtLocation(parent, gravity, x, y);
			if (ScheduleRemind.this.weiMiMenuListener != null)
				ScheduleRemind.this.weiMiMenuListener.onShow(ScheduleRemind.this);
		}

		@Override
		public void dismiss() {
			// onDismiss runs while the window is still showing, and only if show has stored a
			// listener.
			if (ScheduleRemind.this.weiMiMenuListener != null)
				ScheduleRemind.this.weiMiMenuListener
						.onDismiss(ScheduleRemind.this);
			super.dismiss();
		}
	}

}
