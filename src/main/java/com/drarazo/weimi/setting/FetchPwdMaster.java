/*
 * Recovers a password by email in two server steps. FetchPwdLogic.sumbit validates the typed
 * account, shows a loading indicator and asks for the bound email. On success, that lookup stores
 * a display form of the address and chains into a second request that sends the password there.
 * Every success and error path ends in alertRst, which hides the loading indicator and shows a
 * result dialog. Only the final success leads back to Login when the dialog is confirmed.
 */
package com.drarazo.weimi.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.drarazo.weimi.Login;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.me.FetchEmailPactMaster;
import com.drarazo.weimi.me.FetchPwdByEmailPactMaster;
import com.drarazo.weimi.misc.WeiMiNumHolder;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StringUtils;

public interface FetchPwdMaster {

	public static class FetchPwdViewHolder {
		EditText input;
	}

	public static class FetchPwdLogic extends
			UILogic<WeiMiActivity, FetchPwdViewHolder> implements IUI,
			FetchEmailPactMaster, FetchPwdByEmailPactMaster {
		/**
		 * Display form of the bound email. The email lookup sets it and the password-sent message
		 * reads it; it stays empty if the lookup never succeeds.
		 */
		String displayEmail = "";

		public FetchPwdLogic(WeiMiActivity t) {
			super(t, new FetchPwdViewHolder());
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.input = (EditText) mActivity.findViewById(R.id.input);
			Bundle bundle = new Bundle();
			try {
				// params[0] is expected to be a Bundle carrying the account under "NUM". If params
				// is empty or holds something else, the exception is swallowed and the input keeps
				// its layout text.
				bundle = (Bundle) params[0];
				mViewHolder.input.setText(bundle.getString("NUM"));
				Selection.setSelection(mViewHolder.input.getText(),
						mViewHolder.input.getText().length());
			} catch (Exception ex) {

			}

		}

		private FetchEmailPactLogic bindEmailPactLogic = new FetchEmailPactLogic(
				mActivity.getMainLooper(), new FetchEmailPactListener() {

					@Override
					public void onPostSuccess(String MA, String CUID) {
						displayEmail = WeiMiNumHolder.getDisplayEmail(MA);
						// fetchPwdByEmailPactLogic is read when this callback runs, after both
						// fields are initialised, so its later declaration does not matter here.
						fetchPwdByEmailPactLogic.fetchPwdByEmail(
								WeiMiApplication.getSessionId(), CUID);
					}

					@Override
					public void onPostError(int errorCode, String MA,
							String CUID) {
						alertRst("无有效的绑定邮箱！", false);
					}
				});

		FetchPwdByEmailPactLogic fetchPwdByEmailPactLogic = new FetchPwdByEmailPactLogic(
				mActivity.getMainLooper(), new FetchPwdByEmailPactListener() {

					@Override
					public void onPostSuccess(String UID) {
						alertRst("密码已发送至：\n【" + displayEmail + "】 \n请登陆邮箱查看",
								true);
					}

					@Override
					public void onPostError(int errorCode, String UID) {
						alertRst("无有效的绑定邮箱！", false);
					}
				});

		/**
		 * toLogin is true only for the password-sent result, so confirming that dialog goes to
		 * Login while the error dialogs just close.
		 */
		final void alertRst(String msg, final boolean toLogin) {
			mActivity.dismissLoading();
			WeiMiAlertDailog.builder(mActivity, "找回密码", msg,
					new WeiMiAlertDailog.WeiMiAlertDailogListenser() {
						@Override
						public void onConfirm(DialogInterface dialog) {
							super.onConfirm(dialog);
							if (toLogin)
								toLogin();
						}
					}).show();
		}

		protected void sumbit() {
			String account = mViewHolder.input.getText().toString();
			if (StringUtils.isEmpty(account)) {
				WeiMiToast.sendBoradCastMsg(R.string.login_accout_null);
				return;
			}

			// Input that fails IsNaviNumber is normalised through PhoneHolder.getPhone and must
			// then pass isHandlerPhone. Otherwise an error toast is shown and no request is made.
			if (!RegExpValidator.IsNaviNumber(account)) {
				account = PhoneHolder.getPhone(account);
				if (!RegExpValidator.isHandlerPhone(account)) {
					WeiMiToast.sendBoradCastMsg(R.string.login_accout_error);
					return;
				}
			}

			mActivity.showLoading();
			// Both the phone and getValnotorNo values from the picked UserInfo go to the email
			// lookup.
			UserInfo ui = WeiMiNumHolder.pichNumber(account);
			bindEmailPactLogic.fetchEmail(WeiMiApplication.getSessionId(),
					ui.getPhone(), ui.getValnotorNo());
		}
		
		protected void toLogin() {
			Intent intent= new Intent(mActivity,Login.class);
			// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing Login in the task,
			// and finish also closes this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);
			mActivity.finish();
		}

	}
}
