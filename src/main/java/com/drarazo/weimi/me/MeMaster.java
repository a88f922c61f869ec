/*
 * Drives the signed-in user's profile screen inside a WeiMiActivity, delegating all display to a
 * MeSetLogic. initUI first shows the locally stored record for the current uid, then asks
 * FetchUserInfoLogic for the current user. The fetch listener renders the result through the same
 * MeSetLogic. Activity results and stop are passed on to MeSetLogic as well, so initUI must run
 * before any of them.
 */
package com.drarazo.weimi.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.contact.FetchUserInfoMaster;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.FriendsInfoHolder;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface MeMaster {
	
	static class MeLogic extends UILogic<WeiMiActivity, MeViewHolder> implements IUI,MeSetMaster,FetchUserInfoMaster{

		MeSetLogic meSetLogic;
		
		private FriendsInfo friendsInfo = null;
		
		public MeLogic(WeiMiActivity t) {
			super(t, new MeViewHolder());
		}

		/**
		 * The fetch callback uses meSetLogic, which exists only after initUI; initUI creates it
		 * before starting the fetch.
		 */
		private FetchUserInfoLogic fetchUserInfoLogic = new FetchUserInfoLogic(mActivity,new FetchUserResultListener(){

			@Override
			public void onResult(boolean looper,final FriendsInfo friendsInfo) {
				// When looper is true the update runs on the calling thread; otherwise it is
				// posted through mHandler.
				if(looper){
					meSetLogic.builderUserInfo(friendsInfo);
				}else{
					mHandler.post(new Runnable(){

						@Override
						public void run() {
							meSetLogic.builderUserInfo(friendsInfo);
						}});
				}
			}
			
		});
		
		@Override
		public void onClick(View v) {
			
		}

		@Override
		public void initUI(Bundle savedInstanceState,Object... params) {
			
			meSetLogic=new MeSetLogic(mActivity);
			meSetLogic.initUI(savedInstanceState,params);
			
			// The current uid is passed as both arguments, so this looks up the user's own record
			// in the local store.
			FriendsInfo queryedInfo = FriendsInfoHolder.queryByUid(mActivity.cuid, mActivity.cuid);
			if(queryedInfo!=null){
				friendsInfo = queryedInfo;
			}
			// Falls back to an empty FriendsInfo, so builderUserInfo never receives null when
			// nothing is stored locally.
			if(friendsInfo==null){
				friendsInfo = new FriendsInfo();
			}
			meSetLogic.builderUserInfo(friendsInfo);
			
			fetchUserInfoLogic.fetchCurrentUser(mActivity.cuid);
		}

		@Override
		protected void onDestroy() {
			
		}
		
		/**
		 * Would throw if called before initUI, because meSetLogic is still null until then.
		 */
		protected void onActivityResult(int  requestCode,int resultCode,Intent data){
			meSetLogic.onActivityResult( requestCode, resultCode, data);
		}
		
		protected void onStop(){
			meSetLogic.onStop();
		}

	}
	
	static class MeViewHolder {

		
	}
}
