/*
 * Drives the loading dialog. initUI starts an AsyncTask that calls the listener's onBackground on
 * a worker thread. On the main thread it then dismisses the dialog and calls onResult. The dialog
 * is reached as mActivity and the listener as mViewHolder.
 */
package com.drarazo.weimi;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface LoadingTransitionMaster {
	public static interface LoadingTransitionListener {

		public void onResult();
		
		public void onBackground();
	}

	public static class LoadingTransitionLogic extends UILogic<LoadingTransition, LoadingTransitionListener> implements IUI {

		public LoadingTransitionLogic(final LoadingTransition t, final LoadingTransitionListener listener) {
			super(t, listener);
		}

		@Override
		public void onClick(View v) {
			
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// The bundle passed in is the fragment's arguments; it is ignored.
			new LongAsyncTask().execute();
		}
		
		private class LongAsyncTask extends AsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... params) {
				// With a null listener, both callbacks are skipped, but the dialog is still
				// dismissed.
				if (mViewHolder != null) {
					mViewHolder.onBackground();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Runs on the main thread, so the dialog can be dismissed and the result reported here.
				mActivity.dismissAllowingStateLoss();
				if (mViewHolder != null) {
					mViewHolder.onResult();
				}
			}
		}

	}
}
