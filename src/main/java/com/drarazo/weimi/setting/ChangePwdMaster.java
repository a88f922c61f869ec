/*
 * Handles a password change by sending a request and then listening for the answer. submit
 * validates the old, new and confirm fields; on success it records the new password, shows loading
 * and sends the request through the UDP helper. The server's answer comes back as a broadcast that
 * ChangePwdReciver forwards to a listener inside ChangePwdlogic. That listener clears loading,
 * reports the status and, on success, writes the remembered password into the stored user. The
 * receiver is registered in initUI and unregistered in onDestroy, so the two calls go in pairs.
 */
package com.drarazo.weimi.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.LabelEditText;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StringUtils;

public interface ChangePwdMaster {

	class ChangePwdViewHolder {
		LabelEditText ptas_pwd_old;
		LabelEditText ptas_pwd_new;
		LabelEditText ptas_pwd_confirm;
	}

	interface ChangePwdReciverListener {
		void changePwdResult(Intent intent);
	}

	/**
	 * Has no logic of its own: each received intent is passed unchanged to the listener given at
	 * construction, which must not be null.
	 */
	class ChangePwdReciver extends BroadcastReceiver {
		private ChangePwdReciverListener listener;
		public static String INTENT_FILTER_ACTION = "com.calrelor.sptas.setting_CHANGE_PWD_ACTION";

		public ChangePwdReciver(ChangePwdReciverListener listener) {
			this.listener = listener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			listener.changePwdResult(intent);
		}

	}

	class ChangePwdlogic extends UILogic<WeiMiActivity, ChangePwdViewHolder>
			implements IUI {

		private ChangePwdReciver changePwdReciver = new ChangePwdReciver(
				new ChangePwdReciverListener() {
					@Override
					public void changePwdResult(Intent intent) {
						mActivity.dismissLoading();
						if (intent != null && intent.getExtras() != null) {
							int status = intent.getExtras().getInt("STATUS");
							// Statuses 2 and 3 only show a message and leave the screen open. Any
							// other value, including 0 from a missing STATUS key, just clears
							// loading.
							if (status == 3) {
								WeiMiToast
										.sendBoradCastMsg(R.string.bu_pwd_change_fail);
							} else if (status == 2) {
								WeiMiToast
										.sendBoradCastMsg(R.string.bu_pwd_old_pwd_error);
							} else if (status == 1) {
								WeiMiToast
										.sendBoradCastMsg(R.string.bu_pwd_change_success);
								// Later jobs and the silent re-login send the stored password.
								UserInfo userInfo = UserInfoHolder.getLastUserInfo();
								if (userInfo != null) {
									userInfo.setPassword(newPwd);
									UserInfoHolder.save(userInfo);
								}
								mActivity.finish();
							}
						}
					}
				});

		/**
		 * Set in toChangePwd before the request leaves, so the success branch saves the password
		 * that was actually sent rather than rereading the field.
		 */
		private String newPwd;

		public ChangePwdlogic(ChangePwd t) {
			super(t, new ChangePwdViewHolder());
		}

		/**
		 * Stops at the first failed check and shows only that message; for example, an empty old
		 * field is reported even if the other two also differ.
		 */
		private boolean validatePwd(String oldp, String newp, String confirmp) {
			boolean isResult = false;
			if (StringUtils.isEmpty(oldp)) {
				WeiMiToast.sendBoradCastMsg(R.string.bu_pwd_old_pwd_is_empty);
			} else if (StringUtils.isEmpty(newp)) {
				WeiMiToast.sendBoradCastMsg(R.string.bu_pwd_new_pwd_is_empty);
			} else if (!RegExpValidator.IsPassword(newp)) {
				WeiMiToast
						.sendBoradCastMsg(R.string.bu_pwd_not_new_pwd_length_error);
			} else if (StringUtils.isEmpty(confirmp)) {
				WeiMiToast
						.sendBoradCastMsg(R.string.bu_pwd_confirm_pwd_is_empty);
			} else if (!newp.equals(confirmp)) {
				WeiMiToast.sendBoradCastMsg(R.string.bu_pwd_not_equals_between);
			} else {
				isResult = true;
			}
			return isResult;
		}

		public void submit() {
			String oldp = mViewHolder.ptas_pwd_old.getEdit();
			String newp = mViewHolder.ptas_pwd_new.getEdit();
			String confirmp = mViewHolder.ptas_pwd_confirm.getEdit();
			if (validatePwd(oldp, newp, confirmp)) {
				toChangePwd(oldp, newp);
			}
		}

		private void toChangePwd(String opwd, String npwd) {
			mActivity.showLoading();
			newPwd = npwd;
			UdpNetworkCommUtils.changePwd(WeiMiApplication.getSessionId(), opwd,
					npwd);
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.ptas_pwd_old = (LabelEditText) mActivity
					.findViewById(R.id.ptas_pwd_old);
			mViewHolder.ptas_pwd_new = (LabelEditText) mActivity
					.findViewById(R.id.ptas_pwd_new);
			mViewHolder.ptas_pwd_confirm = (LabelEditText) mActivity
					.findViewById(R.id.ptas_pwd_confirm);
			IntentFilter filter = new IntentFilter(
					ChangePwdReciver.INTENT_FILTER_ACTION);
			// RECEIVER_NOT_EXPORTED exists only from API 33, so earlier versions register without
			// flags.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mActivity.registerReceiver(changePwdReciver, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				mActivity.registerReceiver(changePwdReciver, filter);
			}
		}

		@Override
		protected void onDestroy() {
			// Pairs with the registration in initUI. If initUI never ran, this call throws,
			// because the receiver was never registered.
			mActivity.unregisterReceiver(changePwdReciver);
			super.onDestroy();
		}

	}
}
