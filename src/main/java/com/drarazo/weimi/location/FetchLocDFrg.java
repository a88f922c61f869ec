/*
 * Shows a no-title loading dialog while a location is fetched and sent. When the view is built, it
 * creates a FetchLocDFrgLogic with itself and the caller's listener, and hands it the fragment
 * arguments. Destroying the fragment stops that logic's location client and clears its handler.
 */
package com.drarazo.weimi.location;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.drarazo.weimi.widget.WeiMiLoadingTip;
import com.calrelor.sptas.R;

@SuppressLint("ValidFragment") 
public class FetchLocDFrg extends DialogFragment implements FetchLocDFrgMaster {

	public static String TAG = FetchLocDFrg.class.getSimpleName();
	
	private FetchLocDFrgMaster.FetchLocDFrgLogic fetchLocDFrgLogic = null;
	
	@SuppressLint("ValidFragment")
	private FetchLocDFrgMaster.FetchLocDFrgListener naviDFrgListener = null;
	
	public WeiMiLoadingTip weiMiLoadingTip;
	/**
	 * Used when the system re-creates the fragment; the listener is then null.
	 */
	public FetchLocDFrg() {
	}
	
	public FetchLocDFrg(final FetchLocDFrgMaster.FetchLocDFrgListener naviDFrgListener) {
		this.naviDFrgListener = naviDFrgListener;
	}


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The style must be set before the dialog is created, which happens after onCreate.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Bu_Load_Frg);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup _ViewContainer, final Bundle savedInstanceState) {
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		final View view = inflater.inflate(R.layout.wm_send_navi_frg, _ViewContainer, false);
		initView(view);
		return view;
	}
	
	protected void initView(View view) {
		weiMiLoadingTip  = (WeiMiLoadingTip) view.findViewById(R.id.bu_load_tip);
		weiMiLoadingTip.loding("正在获取位置..");
		
		// Created here rather than in onCreate, so the logic exists only once a view has been
		// inflated.
		fetchLocDFrgLogic = new FetchLocDFrgMaster.FetchLocDFrgLogic(this,naviDFrgListener);
		fetchLocDFrgLogic.toSendLocation(getArguments());
	}

	/**
	 * The location request and the pending messages end with the dialog, since each of them
	 * dismisses it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when no view was ever created, since only initView sets it.
		if (fetchLocDFrgLogic != null) {
			fetchLocDFrgLogic.locationClientLogic.stop();
			// A null token removes every pending callback and message on that handler.
			fetchLocDFrgLogic.mHandler.removeCallbacksAndMessages(null);
		}
	}
	
}
