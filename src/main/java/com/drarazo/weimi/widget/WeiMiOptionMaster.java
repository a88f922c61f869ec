/*
 * Defines the listener contract and view logic behind WeiMiOption's popup. A listener supplies the
 * menu view and can carry an arbitrary object and a force-share flag. The logic places that view
 * in the popup's container and dismisses the popup on a click.
 */
package com.drarazo.weimi.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calrelor.sptas.R;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface WeiMiOptionMaster {
	class BuPopMenuViewHolder {
		LinearLayout right_menu_rl;
	}

	public static abstract class WeiMiOptionListener {
		private Object object;
		/**
		 * Starts false and is only stored and returned here.
		 */
		private boolean forceShare = false;

		public boolean isForceShare() {
			return forceShare;
		}

		public void setForceShare(boolean forceShare) {
			this.forceShare = forceShare;
		}

		public void onShow(WeiMiOption weiMiMenu) {

		};

		/**
		 * Called on each show; the returned view becomes the container's only child.
		 */
		public abstract View getMenus(WeiMiOption weiMiMenu);

		public void onDismiss(WeiMiOption weiMiMenu) {

		};

		public Object getObject() {
			return object;
		}

		public void setObject(Object object) {
			this.object = object;
		}

	}

	class WeiMiOptionLogic extends UILogic<View, BuPopMenuViewHolder> implements IUI {

		private WeiMiOption weiMiMenu;

		public WeiMiOptionLogic(View t, WeiMiOption weiMiMenu) {
			super(t, new BuPopMenuViewHolder());
			this.weiMiMenu = weiMiMenu;
		}

		/**
		 * Closes the whole popup through its owner.
		 */
		@Override
		public void onClick(View v) {
			weiMiMenu.dismiss();
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.right_menu_rl = (LinearLayout) mActivity.findViewById(R.id.right_menu_rl);
		}

		public void show(WeiMiOptionListener weiMiMenuListener) {
			// Clearing first keeps a single menu view when show is called repeatedly.
			mViewHolder.right_menu_rl.removeAllViews();
			mViewHolder.right_menu_rl.addView(weiMiMenuListener.getMenus(weiMiMenu));
		}

	}
}
