/*
 * Shows a full-screen loading dialog without a title bar. Once its view is inflated, it hands the
 * listener to a LoadingTransitionLogic, which runs the listener's background work and then
 * dismisses the dialog. Callers show it with show(activity) and get the same instance back.
 */
package com.drarazo.weimi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.calrelor.sptas.R;

@SuppressLint("ValidFragment")
public class LoadingTransition extends DialogFragment implements LoadingTransitionMaster {

	public static String TAG = LoadingTransition.class.getSimpleName();

	private LoadingTransitionListener listener = null;
	private LoadingTransitionLogic loadingTransitionLogic;

	public LoadingTransition() {

	}

	/**
	 * The listener is held only in this field. A fragment the system recreates through the
	 * no-argument constructor therefore has a null listener.
	 */
	public LoadingTransition(LoadingTransitionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The style is set before super.onCreate so that the dialog is built with it.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Bu_Load_Frg);

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		final View view = inflater.inflate(R.layout.wm_loading_tras_frg, container, false);

		initView(view);

		return view;
	}

	public LoadingTransition show(final WeiMiActivity activity) {
		// The tag comes from toString(), so each instance is added under its own tag.
		this.show(activity.getSupportFragmentManager(), "" + toString());
		return this;
	}

	protected void initView(final View view) {
		// A new logic, and with it a new background task, starts every time the view is created.
		loadingTransitionLogic = new LoadingTransitionLogic(this, listener);
		loadingTransitionLogic.initUI(getArguments());
	}

}
