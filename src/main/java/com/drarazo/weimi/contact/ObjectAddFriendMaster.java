/*
 * Groups the pieces of the add-friend screen: a launcher, the screen logic, its view holder and a
 * broadcast receiver. ObjAddFridCreator opens the user's own Me screen or passes a bundle to
 * ObjectAddFriend. ObjectAddFriendlogic.initUI reads that bundle, binds views, registers the
 * receiver and fills in the person's details. Pressing submit either invites the person through
 * their phone number or sends a UDP add-friend request. The reply arrives as a broadcast that
 * clears the loading indicator and shows a toast. initUI must run before onDestroy, which
 * unregisters the receiver.
 */
package com.drarazo.weimi.contact;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActyCreator;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.SexType;
import com.drarazo.weimi.me.Me;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.drarazo.weimi.setting.InviteUseAppMaster;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;

public interface ObjectAddFriendMaster extends RequestAddFriendMaster {

	public static class ObjAddFridCreator extends WeiMiActyCreator {

		public ObjAddFridCreator(WeiMiActivity t) {
			super(t, ObjectAddFriend.class);
		}

		public void toObjAddFrid(PersonInfo personInfo, String MATID) {
			// If the person's id equals the current user id (cuid), the user is looking at
			// themselves, so the Me screen opens instead of the add-friend screen.
			if (personInfo.getId().equals(((WeiMiActivity) mActivity).cuid)) {
				StartHelper.startActivity(mActivity, Me.class);
			} else {
				Bundle reqBundle = ObjectAddFriendHolder
						.getObjectAddFriendData(personInfo,
								RelationFrom.FROM_MATTER, MATID);
				toCreator(reqBundle);
			}
		}

	}

	public static class ObjectAddFriendlogic extends
			UILogic<WeiMiActivity, ObjectAddFriendViewHolder> implements IUI {
		/**
		 * 要添加的人员信息
		 */
		private PersonInfo personInfo = new PersonInfo();
		/**
		 * These defaults stay in effect when initUI cannot read the launch bundle.
		 */
		private RelationFrom relationFrom = RelationFrom.ACTIVE_REQ;
		private String objectId = "";

		public ObjectAddFriendlogic(WeiMiActivity mActivity) {
			super(mActivity, new ObjectAddFriendViewHolder());
		}

		@Override
		public void onClick(View view) {
			// Only the submit button triggers an action.
			if (view.getId() == (mViewHolder.ptas_submit.getId())) {
				toObjectAddFriend(personInfo);
			}
		}

		/** 消息接受者 */
		private ObjectAddFriendReciver requestAddFriendReciver = new ObjectAddFriendReciver(
				new RequestAddFriendListener() {
					@Override
					public void onReceive(Intent intent) {
						// Dismisses the loading indicator before any checks, so the indicator
						// shown in toObjectAddFriend closes even when the intent has no extras.
						mActivity.dismissLoading();
						if (intent == null || intent.getExtras() == null)
							return;
						Bundle extras = intent.getExtras();
						if (extras.getBoolean("SEND")) {
							WeiMiToast.sendBoradCastMsg("发送成功!");
						} else {
							WeiMiToast.sendBoradCastMsg(R.string.net_work_message);
						}
					}
				});

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			Bundle bundle = new Bundle();
			try {
				// Any exception here is swallowed, so an empty params array or a non-Bundle
				// argument leaves the defaults above. A missing "relationFrom" key reads as 0
				// through getInt.
				bundle = (Bundle) params[0];
				if (bundle.containsKey("personInfo")) {
					personInfo = (PersonInfo) bundle.getSerializable("personInfo");
				}
				relationFrom = RelationFrom
						.valueBy(bundle.getInt("relationFrom"));
				objectId = bundle.getString("objectId");
			} catch (Exception e) {
			}
			mViewHolder.user_icon = (ImageView) mActivity
					.findViewById(R.id.user_icon);
			mViewHolder.user_display = (TextView) mActivity
					.findViewById(R.id.user_display);
			mViewHolder.user_sex = (ImageView) mActivity
					.findViewById(R.id.user_sex);
			mViewHolder.user_lhno = (TextView) mActivity
					.findViewById(R.id.user_lhno);

			mViewHolder.ptas_submit = (Button) mActivity
					.findViewById(R.id.ptas_submit);
			mViewHolder.ptas_submit.setOnClickListener(this);

			// Paired with unregisterReceiver in onDestroy. It must be registered here first,
			// before replies to sendAddFriendRequest can reach the listener.
			mActivity.registerReceiver(
					requestAddFriendReciver,
					new IntentFilter(
							ObjectAddFriendReciver.INTENT_FILTER_ACTION));

			// An empty lh_id means the person has no app account, so the button offers an
			// invitation instead of a friend request.
			if (StringUtils.isEmpty(personInfo.getLh_id())) {
				mViewHolder.ptas_submit.setText("邀请加入漫记");
			} else {
				mViewHolder.ptas_submit
						.setText(R.string.prompt_send_request);
			}

			initValues(personInfo);

		}

		private void initValues(PersonInfo personInfo) {
			mViewHolder.user_display.setText(personInfo
					.getDisplayName());
			// Shows the formatted lh_id label only when one exists; otherwise the text is cleared.
			if (!StringUtils.isEmpty(personInfo.getLh_id()))
				mViewHolder.user_lhno.setText(mActivity.getString(
						R.string.contact_detail_lh_id_lable,
						personInfo.getLh_id()));
			else
				mViewHolder.user_lhno.setText("");

  		    SexType.valueBy(personInfo.getSex()).setImage(mViewHolder.user_sex);
  		    UserAvatarHolder.getInstance().displayImage4Mid(personInfo.getId(),mViewHolder.user_icon,WeiMiApplication.getSessionId());
		}

		/**
		 * destroy
		 * 
		 */
		@Override
		public void onDestroy() {
			mActivity.unregisterReceiver(requestAddFriendReciver);
		}

		/**
		 * 发送好友请求
		 * 
		 * @param personInfo
		 */
		private void toObjectAddFriend(PersonInfo personInfo) {
			// Uses the same lh_id test as the button label, so the action always matches the text
			// the user sees.
			if (StringUtils.isEmpty(personInfo.getLh_id())) {
				new InviteUseAppMaster.InviteUseAppGo(mActivity).go(PhoneHolder.getPhone(personInfo.getNumber()));
			} else {
				mActivity.showLoading();
				String number = personInfo.getLh_id();
				if (StringUtils.isEmpty(number)) {
					number = personInfo.getNumber();
				}
				// The result is not returned here. It arrives later as a broadcast handled by
				// requestAddFriendReciver.
				UdpNetworkCommUtils.sendAddFriendRequest(WeiMiApplication.getSessionId(),
						number, relationFrom, objectId, "");
			}
		}

	}

	/**
	 * All fields are filled by findViewById in initUI. They are null until initUI has run.
	 */
	public static class ObjectAddFriendViewHolder {
		ImageView user_icon;
		Button ptas_submit;
		TextView user_display;
		ImageView user_sex;
		TextView user_lhno;
	}

	/**
	 * Adds only a package-private constructor to RequestAddFriendReciver. It registers under that
	 * class's INTENT_FILTER_ACTION.
	 */
	public static class ObjectAddFriendReciver extends RequestAddFriendReciver {
		ObjectAddFriendReciver(RequestAddFriendListener requestAddFriendListener) {
			super(requestAddFriendListener);
		}
	}

}
