package com.drarazo.weimi.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.calrelor.sptas.R;

import org.bu.android.app.BuMaster;

/**
 * Master pattern for a WeiMiFragment: the logic holds the fragment as mActivity and its
 * activity as wmActivity; the holder looks views up in the fragment's root view.
 */
public interface WMFrgMaster extends BuMaster {

	/**
	 * Shows a fragment in a container of the activity, on the back stack, so the fragment's back
	 * action (popBackStack) returns to what was there.
	 */
	public static abstract class WMFrgGo {

		protected WeiMiActivity mActivity;

		public WMFrgGo(WeiMiActivity t) {
			this.mActivity = t;
		}

		public void go(int container, Fragment fragment) {
			FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.lib_slide_left_in, R.anim.lib_slide_left_out, R.anim.lib_slide_right_in, R.anim.lib_slide_right_out);
			ft.replace(container, fragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	public static abstract class WMFrgViewHolder extends BuViewHolder<View> {

		public WMFrgViewHolder(View t) {
			super(t);
		}
	}

	/**
	 * The fragment must be attached, since wmActivity is read from it here.
	 */
	public static abstract class WMFrgLogic<V> extends BuLogic<WeiMiFragment, V> {

		public WeiMiActivity wmActivity;
		protected View convertView;

		public WMFrgLogic(WeiMiFragment t, V v, View convertView) {
			super(t, v);
			this.wmActivity = t.getWMActivity();
			this.convertView = convertView;
		}

		public WeiMiActivity getContext() {
			return wmActivity;
		}

		/**
		 * Called when the tab of this page gets new content; pages that show a badge override it.
		 */
		public void hasNew(boolean hasNew) {
		}

		public FragmentManager getChildFragmentManager() {
			return mActivity.getChildFragmentManager();
		}
	}
}
