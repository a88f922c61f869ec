/*
 * Shows a matter's details in a full-width popup placed next to an anchor view. The constructor
 * reads the display metrics, inflates the layout, binds it through WeiMiMatterAlterLogic and
 * builds the window; setMatterAlter fills the content, and show measures that content at screen
 * width to pick a spot above or below the anchor. Showing calls the listener's onShow, and
 * dismissal through the window's dismiss calls onDismiss before the window closes.
 */
package com.drarazo.weimi.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.drarazo.weimi.matter.MatterAlterInfo;
import com.calrelor.sptas.R;

public class WeiMiMatterAlter implements WeiMiMatterAlterMaster {
	/**
	 * Subclassed only so dismiss can notify the listener; the constructors just pass their
	 * arguments through.
	 */
	private class WeiMiMatterWindow extends PopupWindow {

		private WeiMiMatterWindow() {
			super();
		}

		private WeiMiMatterWindow(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
		}

		private WeiMiMatterWindow(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private WeiMiMatterWindow(Context context) {
			super(context);
		}

		private WeiMiMatterWindow(int width, int height) {
			super(width, height);
		}

		private WeiMiMatterWindow(View contentView, int width, int height,
				boolean focusable) {
			super(contentView, width, height, focusable);
		}

		private WeiMiMatterWindow(View contentView, int width, int height) {
			super(contentView, width, height);
		}

		private WeiMiMatterWindow(View contentView) {
			super(contentView);
		}

		@Override
		public void dismiss() {
			// Reads the outer field, which the constructor assigns after logic.initUI; a null
			// listener throws here before the window closes.
			buPopMenuListener.onDismiss();
			super.dismiss();
		}

	}

	private Context context;
	/**
	 * Filled once in the constructor; show reads widthPixels from it, so a later change of screen
	 * width is not picked up.
	 */
	private DisplayMetrics _dm = new DisplayMetrics();

	private WeiMiMatterAlterLogic logic;
	private WeiMiMatterAlterListener buPopMenuListener;
	private WeiMiMatterWindow popupWindow;
	private View root;

	public WeiMiMatterAlter(Context context,
			WeiMiMatterAlterListener buPopMenuListener) {
		this.context = context;
		// The return value is ignored; the call is made to fill _dm, and it needs the context to
		// be an Activity or the cast throws ClassCastException.
		this.getScreenWidth();
		this.root = LayoutInflater.from(context).inflate(
				R.layout.wm_matter_alter, null);
		this.logic = new WeiMiMatterAlterLogic(root, new ViewHolder(),
				buPopMenuListener);
		logic.initUI(null);
		this.buPopMenuListener = buPopMenuListener;
		popupWindow = new WeiMiMatterWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Gives the window a background drawable, which PopupWindow uses when handling touches
		// outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context
				.getResources()));
		popupWindow.setAnimationStyle(R.style.Bu_Pop_Menu_Anima_Land);
		popupWindow.update();
	}

	private int getScreenWidth() {
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(_dm);
		return _dm.widthPixels;
	}

	public void setMatterAlter(MatterAlterInfo matterAlterInfo) {
		logic.setValue(matterAlterInfo);
	}

	public void show(View anchor) {
		show(anchor, 0, 0);
	}

	public void show(View anchor, int xOffset, int yOffset) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured at the exact screen width with unbounded height so the popup's height is known
		// before placing it.
		root.measure(View.MeasureSpec.makeMeasureSpec(_dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();
		int screenWidth = _dm.widthPixels;
		// Centers the popup horizontally: with a 1080-pixel screen and a content width of 1080,
		// xPos is just xOffset.
		int xPos = (screenWidth - rootWidth) / 2 + xOffset;
		// Shown above the anchor, or below it when there is no room above
		int yPos = anchorRect.top - rootHeight + yOffset;
		root.findViewById(R.id.pop_menu_root).setBackgroundResource(
				R.drawable.ic_matter_come_from_down);
		// Example: anchor top 300 and popup height 400 gives 400 > 300, so it drops below the
		// anchor with the down-pointing background; with anchor top 800 it sits above, at y 400
		// plus yOffset.
		if (rootHeight > anchorRect.top) {
			yPos = anchorRect.bottom + yOffset;
			root.findViewById(R.id.pop_menu_root).setBackgroundResource(
					R.drawable.ic_matter_come_from_up);
		}
		// Focus and outside touch are set on every show, and update applies them to the window
		// before it appears.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		buPopMenuListener.onShow();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
