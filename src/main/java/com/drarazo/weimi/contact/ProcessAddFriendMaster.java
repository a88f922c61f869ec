/*
 * Wires the accept-friend-request screen. ProcessAddFriendGo puts a FriendsInfo into a Bundle
 * under "friendsInfo" and starts ProcessAddFriend. ProcessAddFriendLogic reads the Bundle back,
 * fills the header through V3ContactDetailInfoLogic and registers a receiver. The button click in
 * the view holder calls agreen, which shows loading and hands the request to
 * ProcssAddFriendHolder. When the receiver fires, the logic deletes the stored request, returns
 * the original Bundle with RESULT_OK and finishes. initUI must run before onDestory, because the
 * receiver is registered there.
 */
package com.drarazo.weimi.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActyCreator;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.RequestAddFridHolder;
import com.calrelor.sptas.R;

import org.bu.android.app.BuMaster;

@SuppressLint("DefaultLocale")
public interface ProcessAddFriendMaster extends WMActyMaster {

	static class ProcessAddFriendLogic extends
			WMActyLogic<ProcessAddFriendViewHolder> implements
			ProcessAddFriendOptMaster, V3ContactDetailInfoMaster  {

		/**
		 * Field initializers run after the super constructor returns, so mActivity here is
		 * whatever that constructor assigned.
		 */
		private V3ContactDetailInfoLogic contactDetailInfoLogic = new V3ContactDetailInfoMaster.V3ContactDetailInfoLogic(
				mActivity, false);

		public ProcessAddFriendLogic(WeiMiActivity t) {
			super(t, new ProcessAddFriendViewHolder(t));
		}

		FriendsInfo friendsInfo = new FriendsInfo();
		Bundle bundle = new Bundle();

		@Override
		public void initUI(Bundle savedInstanceState, Object... parameters) {
			mViewHolder.initUI(this, savedInstanceState, parameters);
			contactDetailInfoLogic.initUI(savedInstanceState, parameters);
			try {
				// A missing first argument or one that is not a Bundle falls into the catch and
				// leaves an empty Bundle.
				bundle = (Bundle) parameters[0];
			} catch (Exception e) {
				bundle = new Bundle();
			}
			// The key must match the one ProcessAddFriendGo writes.
			friendsInfo = (FriendsInfo) bundle
					.getSerializable("friendsInfo");
			initValues(friendsInfo);
			// Paired with unregisterReceiver in onDestory.
			addFriendReciver.registerReceiver();
		}

		private void agreen() {
			// The loading indicator stays up until the receiver's callback dismisses it.
			mActivity.showLoading();
			ProcessAddFriendOptMaster.ProcssAddFriendHolder.getInstance()
					.agreen(friendsInfo, mActivity.cuid, bundle);
		}

		/***
		 * 初始化头部数据
		 * 
		 * @param friendsInfo
		 */
		private void initValues(FriendsInfo friendsInfo) {
			contactDetailInfoLogic.builderUserInfo4AddFriends(friendsInfo);
		}

	

		private ProcessAddFriendOptMaster.ProcessAddFriendReciver addFriendReciver = new ProcessAddFriendOptMaster.ProcessAddFriendReciver(
				mActivity, new ProcessAddFriendOptMaster.AddFriendReciverListener() {
					@Override
					public void callBack(Intent intent) {// 更新ADDFRIEND数据
						// Removes the stored request for this user under the current cuid before
						// returning. The result intent carries the same Bundle this screen
						// received, including cacheType.
						RequestAddFridHolder.getInstanse().delete(
								friendsInfo.getUserId(), mActivity.cuid);
						Intent rstIntent = new Intent();
						rstIntent.putExtras(bundle);
						mActivity.setResult(Activity.RESULT_OK, rstIntent);
						mActivity.dismissLoading();
						mActivity.finish();
					}
				});

		protected void onDestory() {
			addFriendReciver.unregisterReceiver();
			contactDetailInfoLogic.onDestroy();

		}

	}

	static class ProcessAddFriendViewHolder extends WMActyViewHolder {

		private ProcessAddFriendLogic addFriendLogic;
		private Button add_friend_sure_btn;

		public ProcessAddFriendViewHolder(WeiMiActivity t) {
			super(t);
		}

		@Override
		public void onClick(View v) {
			// Relies on initUI having assigned add_friend_sure_btn before any click arrives.
			if (v.getId() == add_friend_sure_btn.getId()) {
				addFriendLogic.agreen();
			}

		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,
				Object... parameters) {
			addFriendLogic = (ProcessAddFriendLogic) logic;
			add_friend_sure_btn = (Button) mT
					.findViewById(R.id.add_friend_sure_btn);
			add_friend_sure_btn.setOnClickListener(this);
		}

	}

	static class ProcessAddFriendGo extends WeiMiActyCreator {

		public ProcessAddFriendGo(WeiMiActivity t) {
			super(t, ProcessAddFriend.class);
		}

		/**
		 * Resolves the full FriendsInfo from the contact's friend id and cuid, then takes the same
		 * path as a direct FriendsInfo.
		 */
		public void watchRequestFridInfo(ContactInfo contactInfo) {
			FriendsInfo friendsInfo = FriendsInfoHolder.queryByUid(
					contactInfo.getFrid(), contactInfo.getCuid());
			watchRequestFridInfo(friendsInfo);
		}

		public void watchRequestFridInfo(FriendsInfo friendsInfo) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("friendsInfo", friendsInfo);
			// Stored as an ordinal, so reading it back depends on the declaration order of
			// CacheType.
			bundle.putInt("cacheType", CacheType.PROCESS_ADD_FRINDS.ordinal());
			super.toCreator(bundle, 772);
		}
	}

 

}
