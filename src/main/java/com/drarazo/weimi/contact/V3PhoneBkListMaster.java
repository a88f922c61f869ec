/*
 * Contact list logic whose filter comes from the caller, using the NUMBER request type and
 * ignoring incoming add-friend request messages.
 */
package com.drarazo.weimi.contact;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.db.FriendReqHolder;

public interface V3PhoneBkListMaster {

	public static class V3PhoneBkListLogic extends V3ContactsBasicMaster.ContactsBasicLogic {

		public V3PhoneBkListLogic(WeiMiActivity t, V3ContactsBasicMaster.ContactsFilter filter) {
			super(t, filter, new V3ContactsBasicMaster.V3ContactsBasicListener(){
				@Override
				public void reqAddFridMsgIn(Bundle bundle) {
				}
			});
		}

		@Override
		public FriendReqHolder.FriendReqType getFriendReqType() {
			return FriendReqHolder.FriendReqType.NUMBER ;
		}
		
	}
	
}
