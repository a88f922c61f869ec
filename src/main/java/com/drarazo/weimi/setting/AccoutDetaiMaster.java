/*
 * Builds the account-detail screen, with four rows for the password, a number, the phone and the
 * email. AccoutDetaillogic binds the rows in initUI and opens one screen per row on click.
 * onResume rebuilds every row's text and icon from the current user info and stored parameters. A
 * RESULT_OK from any launched screen runs that same refresh. initUI must run before onResume,
 * because the row fields stay null until it binds them.
 */
package com.drarazo.weimi.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.misc.WeiMiNumHolder;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuLabelValueArrow;

import org.bu.android.app.UILogic;
import org.bu.android.misc.StartHelper;

/* 账号信息 */
public interface AccoutDetaiMaster {

	/**
	 * These codes are passed to startActivityForResult, but onActivityResult never reads them and
	 * only checks the result code.
	 */
	static interface ReqIntentCode {
		static final int REQ_CHANGE_NAVI = 0x1a;
		static final int REQ_BIND_PHONE_NUM = 0x1b;
		static final int BIND_EMAIL = 0x1c;
	}

	/**
	 * Every field is null until initUI looks the rows up.
	 */
	static class AccoutDetailViewHolder {
		BuLabelValueArrow bu_navi_number;
		BuLabelValueArrow bu_change_passwd;
		BuLabelValueArrow bu_phone_number;
		BuLabelValueArrow bu_email;
	}

	static class AccoutDetaillogic extends UILogic<WeiMiActivity, AccoutDetailViewHolder> implements View.OnClickListener {

		public AccoutDetaillogic(WeiMiActivity t) {
			super(t, new AccoutDetailViewHolder());
		}

		@Override
		public void onClick(View v) {
			// Rows are matched by view id. The password screen goes through StartHelper, not
			// startActivityForResult, so no request code goes with it.
			if (v.getId() == mViewHolder.bu_change_passwd.getId()) {
				StartHelper.startActivity(mActivity, ChangePwd.class);
			} else if (v.getId() == mViewHolder.bu_navi_number.getId()) {
				mActivity.startActivityForResult(new Intent(mActivity, ChangeNaviNum.class), ReqIntentCode.REQ_CHANGE_NAVI);
			} else if (v.getId() == mViewHolder.bu_phone_number.getId()) {
				mActivity.startActivityForResult(new Intent(mActivity, RebindPhoneNum.class), ReqIntentCode.REQ_BIND_PHONE_NUM);
			} else if (v.getId() == mViewHolder.bu_email.getId()) {
				mActivity.startActivityForResult(new Intent(mActivity, BindEmail.class), ReqIntentCode.BIND_EMAIL);
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The check covers any request code. A cancelled result leaves the rows as they are
			// until the activity's own onResume refreshes them.
			if (resultCode == Activity.RESULT_OK) {
				onResume();
			}
		}

		/**
		 * Both branches overwrite the first setDis with a suffixed text. Once the number is marked
		 * changed, the row is disabled and unclickable, so onClick no longer fires for it.
		 */
		public void setNaviNumber(UserInfo userInfo) {
			mViewHolder.bu_navi_number.setDis(userInfo.getValnotorNo());
			boolean isShow = userInfo.isNaviChanged();
			if (isShow) {
				mViewHolder.bu_navi_number.setDis(userInfo.getValnotorNo() + "已修改");
				mViewHolder.bu_navi_number.setArrow(R.drawable.ic_item_ok);
				mViewHolder.bu_navi_number.setClickable(false);
				mViewHolder.bu_navi_number.setEnabled(false);
			} else {
				mViewHolder.bu_navi_number.setDis(userInfo.getValnotorNo() + "未修改");
				mViewHolder.bu_navi_number.setArrow(R.drawable.ic_item_error);
				mViewHolder.bu_navi_number.setClickable(true);
				mViewHolder.bu_navi_number.setEnabled(true);
			}
		}

		/**
		 * The status comes from CustomerParamHolder for the current cuid, not from the phone
		 * string. "有效" is shown when the number is not invalid, otherwise "失效". Unlike the number
		 * row, this row stays clickable in both cases.
		 */
		public void setPhone(String phone) {
			mViewHolder.bu_phone_number.setDis(phone);
			boolean isShow = CustomerParamHolder.isCurrentNumberInvalid(mActivity.cuid);
			if (!isShow) {
				mViewHolder.bu_phone_number.setDis(phone + " 有效");
				mViewHolder.bu_phone_number.setArrow(R.drawable.ic_item_ok);
			} else {
				mViewHolder.bu_phone_number.setDis(phone + " 失效");
				mViewHolder.bu_phone_number.setArrow(R.drawable.ic_item_error);
			}
		}

		/**
		 * The user's own record is found by querying FriendsInfoHolder with cuid as both
		 * arguments. If there is no record, email stays "" and the row shows only the status, e.g.
		 * " 失效".
		 */
		public void setEmail() {
			String email = "";
			FriendsInfo friendsInfo = FriendsInfoHolder.queryByUid(mActivity.cuid, mActivity.cuid);
			if (friendsInfo != null) {
				email = WeiMiNumHolder.getDisplayEmail(friendsInfo.getEmail());
			}
			boolean isShow = CustomerParamHolder.isCurrentEmailValid(mActivity.cuid);
			if (isShow) {
				mViewHolder.bu_email.setDis(email + " 有效");
				mViewHolder.bu_email.setArrow(R.drawable.ic_item_ok);
			} else {
				mViewHolder.bu_email.setDis(email + " 失效");
				mViewHolder.bu_email.setArrow(R.drawable.ic_item_error);
			}
		}

		@Override
		protected void onResume() {
			// The result is used without a null check, so a current user must exist. The
			// activity's cached currentUserInfo is also replaced here.
			UserInfo info = WeiMiApplication.getCurrentUserInfo();
			mActivity.currentUserInfo = info;
			setNaviNumber(info);
			setPhone(info.getPhone());
			setEmail();
		}

		/**
		 * Looks each row up by id and routes all four clicks to this logic's onClick.
		 */
		public void initUI() {
			mViewHolder.bu_change_passwd = (BuLabelValueArrow) mActivity.findViewById(R.id.bu_change_passwd);
			mViewHolder.bu_navi_number = (BuLabelValueArrow) mActivity.findViewById(R.id.bu_navi_number);
			mViewHolder.bu_phone_number = (BuLabelValueArrow) mActivity.findViewById(R.id.bu_phone_number);
			mViewHolder.bu_email = (BuLabelValueArrow) mActivity.findViewById(R.id.bu_email);
			mViewHolder.bu_change_passwd.setOnClickListener(this);
			mViewHolder.bu_navi_number.setOnClickListener(this);
			mViewHolder.bu_email.setOnClickListener(this);
			mViewHolder.bu_phone_number.setOnClickListener(this);
		}

	}
}
