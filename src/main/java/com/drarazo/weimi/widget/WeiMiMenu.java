/*
 * Shows a popup menu anchored at the bottom of the screen, whose body comes from a
 * WeiMiMenuListener. The constructor inflates wm_menu, hands it to a WeiMiMenuLogic that finds the
 * buttons, and wraps it in a full-width WeiMiMatterPopWindow. Each show stores the listener first
 * and then shows the window, whose overridden showAtLocation and dismiss call the stored
 * listener's onShow and onDismiss. Finally, show asks the logic to refill the menu area from
 * getMenus. Because the popup callbacks read the field, whichever listener was stored last
 * receives them.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calrelor.sptas.R;

import java.util.List;

public class WeiMiMenu implements WeiMiMenuMaster {

	private Context context;
	private WeiMiMatterPopWindow popupWindow;
	private WeiMiMenuLogic popMenuLogic;
	private WeiMiMenuListener weiMiMenuListener;

	public WeiMiMenu(Context context) {
		this.context = context;
		View mView = LayoutInflater.from(this.context).inflate(R.layout.wm_menu, null);
		popMenuLogic = new WeiMiMenuLogic(mView,this);
		popMenuLogic.initUI(null);
		popupWindow = new WeiMiMatterPopWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// On older Android releases a PopupWindow needs a background before outside touches,
		// enabled in show, can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.Bu_Pop_Menu_Anima);
		popupWindow.update();
	}

	public void show(View parent,WeiMiMenuListener weiMiMenuListener) {
		this.weiMiMenuListener = weiMiMenuListener;
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popMenuLogic.show(weiMiMenuListener);
	}

	/**
	 * Convenience form that builds a listener whose getMenus inflates wm_menu_list and fills it
	 * with a WeiMiMenuAdapter over the given strings; a new ListView is inflated each time the
	 * menu is shown.
	 */
	public void show(View parent, final List<String> list, final WeiMiMenuAdapter.OnWeiMiMenuItemListener<String> onWeiMiMenuItemListener) {
		this.weiMiMenuListener = new WeiMiMenuListener() {
			@Override
			public View getMenus(WeiMiMenu weiMiMenu) {
				ListView view = (ListView) LayoutInflater.from(WeiMiMenu.this.context).inflate(R.layout.wm_menu_list, null);
				view.setAdapter(new WeiMiMenuAdapter(WeiMiMenu.this.context, list, onWeiMiMenuItemListener));
				return view;
			}
		};
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popMenuLogic.show(weiMiMenuListener);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
	
	public boolean isShowing(){
		return popupWindow.isShowing();
	}

	/**
	 * Swapping the listener before dismissing routes the onDismiss callback to the new listener
	 * instead of the one given at show time.
	 */
	public void dismiss(WeiMiMenuListener weiMiMenuListener) {
		this.weiMiMenuListener = weiMiMenuListener;
		popupWindow.dismiss();
	}

	/**
	 * Private subclass whose only added behaviour is the two callback hooks; its constructors just
	 * mirror PopupWindow's.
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

		private WeiMiMatterPopWindow(int width, int height) {
			super(width, height);
		}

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
			if (weiMiMenuListener != null) {
				weiMiMenuListener.onShow(WeiMiMenu.this);
			}
		}
		
		/**
		 * onDismiss runs before super.dismiss, so the listener sees the popup while it is still
		 * showing.
		 */
		@Override
		public void dismiss() {
			if (weiMiMenuListener != null) {
				weiMiMenuListener.onDismiss(WeiMiMenu.this);
			}
			super.dismiss();
		}
 	}

}
