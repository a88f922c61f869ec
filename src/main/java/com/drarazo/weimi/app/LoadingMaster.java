package com.drarazo.weimi.app;

import android.app.Activity;
import android.os.Bundle;

import com.calrelor.sptas.ui.LoadingAlertDialog;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.UILogic;

/**
 * Loading dialog of a screen: WeiMiActivity and WeiMiFragment hand their loading calls to a
 * LoadingLogic.
 */
public interface LoadingMaster {

	public static interface LoadingListener {

		public void showLoading();

		public void showLoading(String msg);

		public void showLoading(int msgId);

		public void showError(String msg);

		public void showError(int msgId);

		public void dismissLoading();

		public boolean isLoading();
	}

	/**
	 * The dialog is built in initUI, so call it before the other methods.
	 */
	public static class LoadingLogic extends UILogic<Activity, LoadingAlertDialog> implements LoadingListener {

		public LoadingLogic(Activity activity) {
			super(activity, null);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder = new LoadingAlertDialog(mActivity);
		}

		@Override
		public void showLoading() {
			mViewHolder.show();
		}

		@Override
		public void showLoading(String msg) {
			dismissLoading();
			mViewHolder.showLoading(msg);
		}

		@Override
		public void showLoading(int msgId) {
			showLoading(mActivity.getString(msgId));
		}

		/**
		 * Closes the dialog and shows the error as a toast.
		 */
		@Override
		public void showError(String msg) {
			dismissLoading();
			WeiMiToast.show(msg);
		}

		@Override
		public void showError(int msgId) {
			showError(mActivity.getString(msgId));
		}

		@Override
		public void dismissLoading() {
			if (mViewHolder.isShowing())
				mViewHolder.dismiss();
		}

		@Override
		public boolean isLoading() {
			return mViewHolder.isShowing();
		}
	}
}
