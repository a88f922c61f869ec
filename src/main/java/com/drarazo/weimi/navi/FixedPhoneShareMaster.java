/*
 * Finds the device's current position and offers it for sharing. FixedPhoneShareLogic combines a
 * WeiMiShareLogic in location-share mode with a MyLocationLogic. initUI registers a listener,
 * starts locating and shows the loading indicator. Each position reported to onPoiSearched is
 * tagged with the intent's "phone" extra and passed to the share menu. Pause, resume, destroy and
 * state calls are forwarded only to the location logic.
 */
package com.drarazo.weimi.navi;

import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.location.MyLocationMaster;
import com.drarazo.weimi.share.WeiMiShareMaster;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

/**
 * 地址分享
 *
 */
public interface FixedPhoneShareMaster {
	/**
	 * This holder is empty because the logic looks up no views of its own.
	 */
	public static class FixedPhoneShareViewHolder {
		
	}
	
	/**
	 * 逻辑编程
	 * 
	 *
	 */
	public static class FixedPhoneShareLogic extends UILogic<WeiMiActivity, FixedPhoneShareViewHolder> implements IUI,WeiMiShareMaster, MyLocationMaster {

		/**
		 * Both field initializers run after the superclass constructor, so they depend on
		 * mActivity already being set there.
		 */
		private WeiMiShareLogic matterShareLogic = new WeiMiShareLogic(mActivity, WeiMiShareUI.SHARE_LOC);
		private MyLocationLogic myLocationLogic = new MyLocationLogic(mActivity,false,false);
		
		FixedPhoneShareLogic(WeiMiActivity weiMiActivity) {
			super(weiMiActivity, new FixedPhoneShareViewHolder());
		}
		
		 
		/**
		 * This does nothing; clicks on this screen are left to the share and location logic.
		 */
		@Override
		public void onClick(View v) {
			
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			matterShareLogic.initUI(savedInstanceState, params);
			// Each geocoded position under the map is offered for sharing to the phone given by
			// WeiMiAlertService.
			myLocationLogic.setOnCurrentLocaionListener(new OnCurrentLocaionListener() {
				@Override
				public void onPoiSearched(LocationInfo geoLocaion) {
					// The number comes from the launching intent's "phone" extra and is null if
					// that extra is absent.
					geoLocaion.setNumber(mActivity.getIntent().getStringExtra("phone"));
					matterShareLogic.showMenu(geoLocaion);
				}
			});
			// The listener is registered before location starts, so the first result is not
			// missed.
			myLocationLogic.initUI(savedInstanceState, params);
			myLocationLogic.startLocation();
			mActivity.showLoading();
		}
		
		@Override
		public void onPause() {
 			myLocationLogic.onPause();
		}
		
		@Override
		public void onResume() {
 			myLocationLogic.onResume();
		}

		@Override
		public void onDestroy() {
			myLocationLogic.onDestroy();
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
 			myLocationLogic.onSaveInstanceState(outState);
		}

		@Override
		public void onRestoreInstanceState(Bundle savedInstanceState) {
 			myLocationLogic.onRestoreInstanceState(savedInstanceState);
		}
 
	}

}
