package org.bu.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

/**
 * 逻辑类基类: holds the model (an activity, fragment, service, view or context) and its view
 * holder, and a main-thread Handler whose messages go to mHandleMessage.
 */
public abstract class UILogic<T, V> implements IUI, View.OnTouchListener {

	protected String TAG = "";

	public T mActivity;
	public V mViewHolder;

	/**
	 * Bound to the main looper, so a logic built off the main thread still posts to the UI.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			return mHandleMessage(msg);
		}
	});

	public UILogic(T model, V view) {
		super();
		this.mActivity = model;
		this.mViewHolder = view;
		TAG = getClass().getSimpleName();
	}

	public T getActivity() {
		return mActivity;
	}

	@Override
	public void initUI(Bundle savedInstanceState, Object... params) {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Logics are handed to setOnTouchListener too; by default they do not take the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	protected void onResume() {

	}

	protected void onPause() {

	}

	protected void onStop() {

	}

	protected void onDestroy() {

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	protected void onBackPressed() {

	}

	protected void onNewIntent(Intent intent) {

	}

	protected void onSaveInstanceState(Bundle outState) {

	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	/**
	 * Returning false lets the Handler fall back to its own handleMessage.
	 */
	protected boolean mHandleMessage(Message msg) {
		return false;
	}

	/**
	 * The listener receives the same delay that was waited.
	 */
	public void mHandlerPostDelayed(final BuActyListener.DelayDoListener delayDoListener, final long delayMillis) {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				delayDoListener.delayDo(delayMillis);
			}
		}, delayMillis);
	}

	public void mHandlerPost(final BuActyListener.PostDoListener postDoListener) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				postDoListener.post();
			}
		});
	}
}
