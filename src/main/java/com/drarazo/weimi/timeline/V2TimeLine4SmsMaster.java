/*
 * Launches and drives the SMS conversation timeline. The creator packs a FriendsInfo under the key
 * the activity reads. The logic loads that contact's SMS thread into a shared
 * V2AbstractTimeLineLogic and forwards pause, resume and destroy to it.
 */
package com.drarazo.weimi.timeline;

import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActyCreator;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.db.SmsHolder;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface V2TimeLine4SmsMaster {

	public class V2TimeLine4SMSCreator extends WeiMiActyCreator {

		public V2TimeLine4SMSCreator(WeiMiActivity t) {
			super(t, V2TimeLine4Sms.class);
		}

		public void toCreator(FriendsInfo personInfo) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("friendsInfo", personInfo);
			toCreator(bundle, 514);
		}
	}

	public class V2TimeLine4SMSViewHolder {
	}

	public class V2TimeLine4SMSLogic extends
			UILogic<WeiMiActivity, V2TimeLine4SMSViewHolder> implements IUI,
			V2TimeLine2CommonMaster {
		private FriendsInfo friendsInfo = new FriendsInfo();
		/**
		 * This field is never reassigned, so the bottom bar is always set up with RECOMEND for SMS
		 * threads.
		 */
		private PersonManager.IPerson.Relation relation = PersonManager.IPerson.Relation.RECOMEND;

		private V2AbstractTimeLineLogic abstractTimeLineLogic;

		public V2TimeLine4SMSLogic(WeiMiActivity t, FriendsInfo friendsInfo) {
			super(t, new V2TimeLine4SMSViewHolder());
			this.friendsInfo = friendsInfo;
			// The shared logic gets an empty id and the false flag; its rows come from SmsHolder
			// in initUI instead.
			this.abstractTimeLineLogic = new V2AbstractTimeLineLogic(t, "",
					false);
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			abstractTimeLineLogic.initUI(savedInstanceState, params);
			// Messages are loaded by the contact's SMS thread id, not by user id; without
			// friendsInfo no messages are loaded.
			if (friendsInfo != null) {
				abstractTimeLineLogic.refresh(SmsHolder.queryDetailsByThreadId(
						friendsInfo.getThreadId(), mActivity.cuid));
			}
			// The bottom bar and refresh-complete steps run even when no friend was given, so the
			// screen is still set up with whatever the adapter holds.
			abstractTimeLineLogic.relationUI4BottomBar(relation);
			abstractTimeLineLogic.onRefreshComplete(abstractTimeLineLogic
					.getAdapterCount());
		}

		@Override
		protected void onPause() {
			super.onPause();
			abstractTimeLineLogic.onPause();
		}

		@Override
		protected void onResume() {
			super.onResume();
			abstractTimeLineLogic.onResume();
		}

		@Override
		protected void onDestroy() {
			abstractTimeLineLogic.onDestroy();
			super.onDestroy();
		}
	}
}
