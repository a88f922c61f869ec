package org.bu.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.bu.android.acty.BuActivity;

/**
 * Master pattern: a screen's Logic, ViewHolder and Go (the starter of its activity).
 */
public interface BuMaster {

	public static abstract class BuLogic<T, V> extends UILogic<T, V> {

		public BuLogic(T t, V v) {
			super(t, v);
		}
	}

	/**
	 * mT is the activity, fragment root view or other owner whose views the holder looks up. Holders
	 * pass themselves to setOnClickListener, so onClick is where they handle taps.
	 */
	public static abstract class BuViewHolder<T> implements View.OnClickListener {

		public T mT;

		public BuViewHolder(T t) {
			super();
			this.mT = t;
		}

		public void initUI(BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {

		}

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Starts actyClass from mActivity, with extras and optionally for a result.
	 */
	public static abstract class BuActyGo extends UIGo<BuActivity> {

		public BuActyGo(BuActivity t, Class<?> actyClass) {
			super(t, actyClass);
		}

		public void go() {
			go(new Bundle());
		}

		public void go(Bundle bundle) {
			Intent intent = new Intent(mActivity, actyClass);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}

		/**
		 * The result comes back to mActivity under request code req.
		 */
		public void go(Bundle bundle, int req) {
			Intent intent = new Intent(mActivity, actyClass);
			intent.putExtras(bundle);
			mActivity.startActivityForResult(intent, req);
		}
	}
}
