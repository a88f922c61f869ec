/*
 * Contact list logic for the new-friend screen. It uses the NEW_FRID filter and the LHID request
 * type, and it appends pending add-friend requests to the list. A receiver registered in initUI
 * and unregistered in onDestroy reports processed requests. Each report deletes the request and
 * refreshes the list.
 */
package com.drarazo.weimi.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.db.FriendReqHolder;
import com.drarazo.weimi.db.RequestAddFridHolder;

import java.util.List;

public interface V3NewFriendListMaster {

	public static class V3NewFriendListLogic extends V3ContactsBasicMaster.ContactsBasicLogic implements ProcessAddFriendOptMaster{

		public V3NewFriendListLogic(WeiMiActivity t) {
			// Incoming add-friend request messages are ignored here.
			super(t, V3ContactsBasicMaster.ContactsFilter.NEW_FRID, new V3ContactsBasicMaster.V3ContactsBasicListener(){

				@Override
				public void reqAddFridMsgIn(Bundle bundle) {
				}
			});
		}

		@Override
		public FriendReqHolder.FriendReqType getFriendReqType() {
			return FriendReqHolder.FriendReqType.LHID ;
		}

		/**
		 * Without extras, the callback only dismisses the loading indicator. Otherwise it deletes
		 * the request whose id is under "fridId" for the current user, refreshes the list, and
		 * then dismisses loading.
		 */
		private ProcessAddFriendReciver addFriendReciver = new ProcessAddFriendReciver(mActivity ,new AddFriendReciverListener(){
			@Override
			public void callBack(Intent data) {
				if(data == null || data.getExtras() == null){
					mActivity.dismissLoading() ;
					return ;
				}
				Bundle bundle = data.getExtras() ;
				String requestid = bundle.getString("fridId") ;
				RequestAddFridHolder.getInstanse().delete(requestid, mActivity.cuid);
				onOptionRefresh() ;
				mActivity.dismissLoading() ;
			}
		});
		
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			super.initUI(savedInstanceState, params) ;
			addFriendReciver.registerReceiver(); 
		}
		
		@Override
		public void showListTopView(List<ContactInfo> contactInfos) {
			
			List<ContactInfo> reqlist = RequestAddFridHolder.getInstanse().queryAll(mActivity.cuid , false);
			for(ContactInfo contactInfo : reqlist){
				contactInfo.setType(PersonManager.IPerson.DataType.REQ_FRID) ;
				contactInfos.add(contactInfo) ;
			}
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if(requestCode == 772 && resultCode == Activity.RESULT_OK){
				contactsAsyncQuery() ;
			}
		}
		
		@Override
		protected void onDestroy() {
			// Pairs with registerReceiver in initUI.
			addFriendReciver.unregisterReceiver() ;
			super.onDestroy() ;
		}
	}
	



}
