/*
 * Handles the add-friend screen. submit reads the typed account and validates it. It normalizes
 * anything that is not IsNaviNumber into a phone number, then rejects the user's own account and
 * existing contacts. Otherwise it sends the request over UDP and shows a loading state. A
 * broadcast receiver reports the outcome: it clears the loading state, then shows a toast and
 * closes the activity on success. initUI must run before submit, because it binds the two fields
 * and registers the receiver that onDestroy later unregisters.
 */
package com.drarazo.weimi.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StringUtils;

public interface RequestAddFriendMaster {

	static interface RequestAddFriendListener {
		void onReceive(Intent intent);
	}

	/**
	 * Keeps no logic of its own and passes every intent to the listener, so the listener given to
	 * the constructor must be non-null.
	 */
	static class RequestAddFriendReciver extends BroadcastReceiver {

		/**
		 * Registered as the sole action of the filter in initUI, so a result broadcast is
		 * delivered here only if it uses this exact action string.
		 */
		public static String INTENT_FILTER_ACTION = "com.calrelor.sptas.contacts.contact_ADD_CONTACTS_ACTION";

		private RequestAddFriendListener requestAddFriendListener;

		RequestAddFriendReciver(
				RequestAddFriendListener requestAddFriendListener) {
			this.requestAddFriendListener = requestAddFriendListener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			requestAddFriendListener.onReceive(intent);
		}
	}

	static class RequestAddFriendViewHolder {
		EditText account_edit;
		EditText account_msg;
	}

	static class RequestAddFriendlogic extends
			UILogic<WeiMiActivity, RequestAddFriendViewHolder> implements
			IUI {

		private FriendsInfo currentFriendsInfo = new FriendsInfo();
		private RequestAddFriendReciver requestAddFriendReciver;

		public RequestAddFriendlogic(WeiMiActivity t) {
			super(t, new RequestAddFriendViewHolder());
			// Looks up the current user's record using cuid for both arguments. If nothing is
			// found, an empty FriendsInfo is used so that initUI can still build the hint without
			// a null record.
			currentFriendsInfo = FriendsInfoHolder.queryByUid(
					mActivity.cuid, mActivity.cuid);
			if (currentFriendsInfo == null) {
				currentFriendsInfo = new FriendsInfo();
			}
			requestAddFriendReciver = new RequestAddFriendReciver(
					new RequestAddFriendListener() {
						@Override
						public void onReceive(Intent intent) {
							// Loading is dismissed on any broadcast, even one without extras. A
							// missing "SEND" key reads as false and gives the retry toast.
							mActivity.dismissLoading();
							if (intent != null && intent.getExtras() != null) {
								if (intent.getExtras().getBoolean("SEND")) {
									WeiMiToast.sendBoradCastMsg("发送成功!");
									mActivity.finish();
								} else {
									WeiMiToast.sendBoradCastMsg("请稍后再试!");
								}
							}
						}
					});
		}

		@Override
		public void onClick(View v) {
		}

		/**
		 * Only trims the account here; all validation and sending happen in toRequestAddFriend.
		 */
		protected void submit() {
			String account = mViewHolder.account_edit.getText().toString()
					.trim();
			toRequestAddFriend(account);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.account_edit = (EditText) mActivity
					.findViewById(R.id.account_edit);
			mViewHolder.account_msg = (EditText) mActivity
					.findViewById(R.id.account_msg);
			// Paired with unregisterReceiver in onDestroy; Android throws if a receiver that was
			// never registered is unregistered.
			mActivity.registerReceiver(requestAddFriendReciver, new IntentFilter(
					RequestAddFriendReciver.INTENT_FILTER_ACTION));
			// The hint also serves as the default message, because toRequestAddFriend falls back
			// to it when the message field is left empty.
			mViewHolder.account_msg.setHint("我是"+currentFriendsInfo.getDisplayName());
		}

		private void toRequestAddFriend(String account) {
			if (StringUtils.isEmpty(account)) {
				WeiMiToast.sendBoradCastMsg(R.string.login_accout_null);
			} else {
				if (!RegExpValidator.IsNaviNumber(account)) {
					// account is reassigned, so the self check, the relation check and the request
					// all use the normalized phone form rather than the raw input.
					account = PhoneHolder.getPhone(account);
					if (!RegExpValidator.isHandlerPhone(account)) {
						WeiMiToast.sendBoradCastMsg(R.string.login_accout_error);
						return;
					}
				}
				
				// The self check compares against the field matching the normalized form: Navi
				// number against getValnotorNo, phone against getPhone.
				if(RegExpValidator.IsNaviNumber(account)){
					if(account.equals(mActivity.currentUserInfo.getValnotorNo())){
						WeiMiToast.sendBoradCastMsg(R.string.relation_of_self);
						return;
					}
				} else if(RegExpValidator.isHandlerPhone(account)){
					if(account.equals(mActivity.currentUserInfo.getPhone())){
						WeiMiToast.sendBoradCastMsg(R.string.relation_of_self);
						return;
					}
				}
				
				if(ContactInfoHolder.isHasRelation(account, mActivity.cuid)){ // 已经存在该联系人的关系
					WeiMiToast.sendBoradCastMsg(R.string.relation_has_exited);
				} else {
					// The loading indicator stays up until the receiver gets a broadcast; no other
					// path here dismisses it.
					mActivity.showLoading();
					String msg = mViewHolder.account_msg.getText().toString().trim();
					if(StringUtils.isEmpty(msg)){
						msg = mViewHolder.account_msg.getHint().toString();
					}
					UdpNetworkCommUtils.sendAddFriendRequest(
							WeiMiApplication.getSessionId(), account,
							RelationFrom.ACTIVE_REQ,mActivity.cuid,msg);
				}
			}
		}

		@Override
		public void onDestroy() {
			mActivity.unregisterReceiver(requestAddFriendReciver);
		}
	}
}
