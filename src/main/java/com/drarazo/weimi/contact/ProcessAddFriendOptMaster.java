/*
 * Handles the accept side of a friend request. ProcssAddFriendHolder stores a PROCESS_ADD_FRINDS
 * cache entry and then sends the acceptance over UDP. ProcessAddFriendReciver lets a screen hear
 * the result broadcast: it is bound to an activity and forwards each matching intent to an
 * AddFriendReciverListener. A caller therefore registers it before triggering the accept and
 * unregisters it when the screen goes away.
 */
package com.drarazo.weimi.contact;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.drarazo.weimi.ResponseCode;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;

import java.lang.ref.WeakReference;

public interface ProcessAddFriendOptMaster {
	static class ProcessAddFriendReciver extends BroadcastReceiver {

		private WeiMiActivity mActivity;
		private AddFriendReciverListener addFriendReciverListener;
		/**
		 * Only broadcasts with this action reach onReceive, because registerReceiver filters on
		 * this action alone.
		 */
		public static String ADD_FRIENDS_RST_ACTION = "com.calrelor.sptas.contacts.add_friends_ADD_RST_ACTION";

		public ProcessAddFriendReciver(WeiMiActivity mActivity , AddFriendReciverListener addFriendReciverListener) {
			WeakReference<WeiMiActivity> weakReference = new WeakReference<WeiMiActivity>(mActivity);
			this.mActivity = weakReference.get();
			this.addFriendReciverListener = addFriendReciverListener ;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
		    // Passes the intent on unchanged, so the listener given to the constructor must not be
		    // null or every delivery throws.
		    addFriendReciverListener.callBack(intent);
		}

		protected void registerReceiver() {
			mActivity.registerReceiver(this, new IntentFilter(ADD_FRIENDS_RST_ACTION));
		}

		protected void unregisterReceiver() {
			// Must follow a matching registerReceiver call, since Android throws
			// IllegalArgumentException when unregistering a receiver that is not registered.
			mActivity.unregisterReceiver(this);
		}

	}
	
    public interface    AddFriendReciverListener{
        public void callBack(Intent intent);
    }

	@SuppressLint("DefaultLocale")
    static class ProcssAddFriendHolder {

		private ProcssAddFriendHolder() {
		}

		private static ProcssAddFriendHolder instance = null;

		public static ProcssAddFriendHolder getInstance() {
			if (instance == null) {
				instance = new ProcssAddFriendHolder();
			}
			return instance;
		}

		public void agreen(FriendsInfo friendsInfo, String cuid) {
			// Substitutes an empty FriendsInfo for null so the three-argument form can read its
			// fields.
			agreen(friendsInfo == null ? new FriendsInfo() : friendsInfo, cuid, new Bundle());
		}

		public void agreen(FriendsInfo friendsInfo, String cuid, Bundle bundle) {
			CacheInfo cacheInfo = new CacheInfo();
			cacheInfo.setCacheType(CacheType.PROCESS_ADD_FRINDS);
			cacheInfo.setId(friendsInfo.getUserId());
			cacheInfo.setHeader(friendsInfo.getUserId());
			cacheInfo.setCuid(cuid);
			// The cache entry is saved before the network call, with both id and header set to the
			// friend's user id.
			CacheInfoHolder.saveOrUpdate(cacheInfo);
			// Sends the accept operation with the current session, the relation source parsed from
			// the rf string by RelationFrom.valueBy, the rasoid and the friend's user id.
			UdpNetworkCommUtils.processAddFriend(WeiMiApplication.getSessionId(), ResponseCode.AddFriendsOptionResponse.Value.OP.SURE
			                                     , RelationFrom.valueBy(friendsInfo.getRf()) , friendsInfo.getRasoid() , friendsInfo.getUserId());
			bundle.putInt("cacheType", CacheType.PROCESS_ADD_FRINDS.ordinal());
		}

	}

}
