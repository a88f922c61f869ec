/*
 * Runs the location row of the settings screen, which initUI hides. A broadcast receiver stores
 * the address from each address broadcast in WeiMiApplication. onResume copies that stored address
 * into the row, so a new address appears only on the next resume. Clicking the row opens
 * MyLocation.
 */
package com.drarazo.weimi.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.location.MyLocation;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuLabelValueArrow;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.StartHelper;

public interface V2SettingLocationMaster {
	
	class V2SettingLocationViewHolder{
		BuLabelValueArrow my_location;
	}
	
	class V2SettingLocationlogic extends UILogic<WeiMiActivity,V2SettingLocationViewHolder> implements
		   IUI{
		
		public V2SettingLocationlogic(WeiMiActivity t) {
			super(t, new V2SettingLocationViewHolder());
		}

		@Override
		public void onClick(View v) {
			StartHelper.startActivity(mActivity, MyLocation.class);
		}

		private V2SettingLocationReceiver myAddressReceiver = new V2SettingLocationReceiver();
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.my_location = (BuLabelValueArrow)mActivity.findViewById(R.id.my_location);
			mViewHolder.my_location.setOnClickListener(this);
			// Registered here and unregistered in onDestroy, so initUI must run before onDestroy.
			// Android throws IllegalArgumentException when a receiver that was never registered is
			// unregistered.
			mActivity.registerReceiver(myAddressReceiver, new IntentFilter("com.valnotor.weidh.location.address"));
			mViewHolder.my_location.setVisibility(View.GONE);
		}
		
		@Override
		protected void onResume() {
			mViewHolder.my_location.setDis(WeiMiApplication.getMyLocationAddress());
		}
		
		@Override
		protected void onDestroy() {
			mActivity.unregisterReceiver(myAddressReceiver);
		}
	}
	
	/**
	 * 接收定位地址
	 */
	class V2SettingLocationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without extras are ignored. With extras but no "addr" key, getString
			// returns null and that null is stored.
			if(intent==null || intent.getExtras()==null)return ;
			WeiMiApplication.setMyLocationAddress(intent.getExtras().getString("addr"));
		}
		
	}
}
