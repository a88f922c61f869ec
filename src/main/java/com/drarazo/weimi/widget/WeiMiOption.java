/*
 * Shows an options popup placed at the right edge, vertically centred, over a parent view. The
 * constructor inflates the option layout, hands it to WeiMiOptionLogic and wraps it in a popup
 * subclass. That subclass's show and dismiss hooks report to whichever WeiMiOptionListener is
 * currently stored. show stores the listener before displaying the popup, then has the logic fill
 * the menu container from that listener's getMenus view.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calrelor.sptas.R;

public class WeiMiOption implements WeiMiOptionMaster {

	public WeiMiOption(Context context) {
		this.context = context;
		View view = LayoutInflater.from(this.context).inflate(R.layout.wm_desktop_option, null);
		popMenuLogic = new WeiMiOptionLogic(view, this);
		popMenuLogic.initUI(null);
		this.popupWindow = new WeiMiMatterPopWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable is set so that outside touches, enabled in show, can dismiss the
		// popup.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setAnimationStyle(R.style.Bu_Pop_Option_Anima);
		this.popupWindow.update();
	}

	/**
	 * Overrides show and dismiss so the stored listener is told of both; only the (View, int, int)
	 * constructor is used here.
	 */
	private class WeiMiMatterPopWindow extends PopupWindow {

		private WeiMiMatterPopWindow() {
			super();
		}

		private WeiMiMatterPopWindow(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		private WeiMiMatterPopWindow(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private WeiMiMatterPopWindow(Context context) {
			super(context);
		}

		@SuppressWarnings("deprecation")
		private WeiMiMatterPopWindow(int width, int height) {
			super(width, height);
		}

		@SuppressWarnings("deprecation")
		private WeiMiMatterPopWindow(View contentView, int width, int height, boolean focusable) {
			super(contentView, width, height, focusable);
		}

		private WeiMiMatterPopWindow(View contentView, int width, int height) {
			super(contentView, width, height);
		}

		private WeiMiMatterPopWindow(View contentView) {
			super(contentView);
		}

		@Override
		public void showAtLocation(View parent, int gravity, int x, int y) {
			super.showAtLocation(parent, gravity, x, y);
			if (weiMiMenuListener != null)
				weiMiMenuListener.onShow(WeiMiOption.this);
		}

		@Override
		public void dismiss() {
			// onDismiss fires before the window closes, so isShowing still returns true inside
			// that callback.
			if (weiMiMenuListener != null)
				weiMiMenuListener.onDismiss(WeiMiOption.this);
			super.dismiss();
		}

	}

	private Context context;
	private WeiMiMatterPopWindow popupWindow;
	private WeiMiOptionLogic popMenuLogic;
	private WeiMiOptionListener weiMiMenuListener;

	public void show(View parent, WeiMiOptionListener weiMiMenuListener) {
		this.weiMiMenuListener = weiMiMenuListener;
		// The listener is assigned first because showAtLocation calls onShow with it.
		popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
		// Focus and outside touch are set after showing, and update() applies them to the window
		// already on screen.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// The menu content is swapped in after the popup is shown, each time show runs.
		popMenuLogic.show(weiMiMenuListener);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * Replaces the stored listener so the new one, not the one from show, receives onDismiss.
	 */
	public void dismiss(WeiMiOptionListener weiMiMenuListener) {
		this.weiMiMenuListener = weiMiMenuListener;
		popupWindow.dismiss();
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

}
