/*
 * Narrows the BuMaster base types to WeiMiActivity: an activity launcher, a view holder with its
 * own message Handler, and a logic class that exposes the activity's support FragmentManager.
 */
package com.drarazo.weimi.app;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import org.bu.android.app.BuMaster;

public interface WMActyMaster extends BuMaster {

	public static abstract class WMActyGo extends BuActyGo {

		public WMActyGo(final WeiMiActivity t, final Class<?> actyClass) {
			super(t, actyClass);
		}

	}

	public static abstract class WMActyViewHolder extends BuViewHolder<WeiMiActivity> {

		public WMActyViewHolder(final WeiMiActivity t) {
			super(t);
		}

		/**
		 * Built together with the view holder, so it uses the looper of the constructing thread;
		 * each message goes first to mHandleMessage.
		 */
		public Handler mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				return mHandleMessage(msg);
			}
		});

		/**
		 * Returns false by default, which lets the Handler's own handleMessage run; a subclass
		 * returns true to consume the message.
		 */
		public boolean mHandleMessage(final Message msg) {
			return false;
		}

	}

	public static abstract class WMActyLogic<V> extends BuLogic<WeiMiActivity, V> {

		public WMActyLogic(final WeiMiActivity t, final V v) {
			super(t, v);
		}

		public FragmentManager getSupportFragmentManager() {
			return mActivity.getSupportFragmentManager();
		}
	}
}
