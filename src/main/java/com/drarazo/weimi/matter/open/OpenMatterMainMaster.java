/*
 * Runs a screen that fetches the device location once while its UI is set up, then fills the
 * matter_fl container with one fragment. A location result brings in the nearby open-matter list,
 * and a disabled provider brings in an error page. The logic owns the view holder and calls its
 * initUI before asking for a location, because the holder keeps a reference to the logic that it
 * later uses for the fragment manager. The holder remembers the last fragment it placed and passes
 * the activity's resume and activity-result calls on to it.
 */
package com.drarazo.weimi.matter.open;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WMErrorFrg;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.location.FetchLocDFrgMaster;
import com.drarazo.weimi.location.FetchLocationHolder;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.misc.FragmentHolder;
import com.calrelor.sptas.R;

import org.bu.android.app.BuMaster;

public interface OpenMatterMainMaster extends WMActyMaster {
	
	/**
	 * Navigation helper whose target is the OpenMatterMain activity class.
	 */
	public static class OpenMatterMainGo extends WMActyGo {
		public OpenMatterMainGo(WeiMiActivity mActivity) {
			super(mActivity,OpenMatterMain.class);
		}
	}
	
	public static class OpenMatterMainLogic extends WMActyLogic<OpenMatterMainViewHoler> {

		/**
		 * Built in the constructor, and used once in initUI to start the location request.
		 */
		private FetchLocationHolder fetchLocationHolder;
		
		protected OpenMatterMainLogic(WeiMiActivity mActivity) {
			super(mActivity, new OpenMatterMainViewHoler(mActivity));
			this.fetchLocationHolder = new FetchLocationHolder(mActivity);
		}

		@Override
		public void onClick(View v) {

		}
		
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// Must run before fetchLocation, because replaceFrgment reads matterMainlogic, and
			// only the holder's initUI sets that field.
			mViewHolder.initUI(this, savedInstanceState,params);
			
			FetchLocDFrgMaster.FetchLocDFrgListener fetchLocDFrgListener = new FetchLocDFrgMaster.FetchLocDFrgListener(){

				@Override
				public void onReceiveLocation(LocationInfo locationData, Bundle bundle) {
					// Each location result puts a new list fragment built from that location into
					// the container, so a later result replaces the earlier list.
					mViewHolder.replaceFrgment(OpenMattersFrg.newInstance(locationData));
				}
				
				@Override
				public void onProviderDisabled(String provider, String msg) {
					super.onProviderDisabled(provider, msg);
					// Without a location provider, show an error page that closes the activity
					mViewHolder.replaceFrgment(WMErrorFrg.newInstance(new WMErrorFrg.WMErrorFrgListener(msg) {
						
						@Override
						public void onBtnClick() {
							// The error page's button closes the whole activity, not just the
							// fragment.
							mActivity.finish();
						}
					}));
				}

			};
			
			
			fetchLocationHolder.fetchLocation(fetchLocDFrgListener);
		}
		
		@Override
		protected void onResume() {
			mViewHolder.onResume();
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			mViewHolder.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public static class OpenMatterMainViewHoler extends WMActyViewHolder {
		private OpenMatterMainLogic matterMainlogic;
		/**
		 * Null until the first location result or provider error, and until then resume and result
		 * calls are dropped.
		 */
		private Fragment currentFragment = null;

		private OpenMatterMainViewHoler(WeiMiActivity mActivity) {
			super(mActivity);
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(BuMaster.BuLogic<?,?> logic, Bundle savedInstanceState, Object... params) {
			matterMainlogic = (OpenMatterMainLogic)logic;
		}
        
		final void replaceFrgment(WeiMiFragment _fragment){
			this.currentFragment = _fragment;
			// Swaps whatever is in matter_fl, using the support fragment manager that the logic
			// set in initUI exposes.
			FragmentHolder.replaceItm(R.id.matter_fl, matterMainlogic.getSupportFragmentManager(), _fragment, false);
		}
		
        protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        	if(this.currentFragment!=null){
        		// Lets the current child fragment handle results that were delivered to the
        		// activity.
        		this.currentFragment.onActivityResult(requestCode, resultCode, data);
        	}
		}
        
        protected void onResume() {
        	if(this.currentFragment!=null){
        		// Passes the activity's resume to the current fragment, so the list fragment can
        		// reload.
        		this.currentFragment.onResume();
        	}
		}


	}

}
