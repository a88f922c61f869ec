/*
 * Drives the registration form. initUI binds the code field, the password field and the submit
 * button, and starts the login's load-balancing lookup. When the extras carry PHONENU, it hands
 * that number to the SMS-code logic and starts the code wait. Submit validates the input and calls
 * RegisterPactLogic.register; on success the returned phone and password go straight to
 * LoginLogic.submit, and on error a message is shown after a delay. onDestroy stops the SMS logic
 * and the lookup that initUI started.
 */
package com.drarazo.weimi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.KeyboardUtil;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StringUtils;

public interface DoRegisterMaster {

	// ///////////////////////////////////////////////////////////////////////
	// UI
	public class DoRegisterLogic extends UILogic<WeiMiActivity, DoRegisterViewHolder> implements IUI, FetchSmsVercodeMaster, LoginMaster, RegisterPactMaster {
		/**
		 * 手机号码
		 */
		String PHONENU = "";
		/**
		 * 密码
		 */
		String PWD = "";
		/**
		 * 短信验证
		 */
		FetchSmsVercodeMaster.FetchSmsVercodeLogic fetchSmsVercodeLogic = new FetchSmsVercodeMaster.FetchSmsVercodeLogic(mActivity, new FetchSmsVercodeMaster.FetchSmsVercodeListener() {

			// Once the code request succeeds, the loading dialog is closed and the wait for the
			// code begins.
			@Override
			public void onSuccess(String PHONENU) {
				mActivity.dismissLoading();
				fetchSmsVercodeLogic.waitingValidateCode();
			}

		});
		/**
		 * 登陆
		 */
		LoginMaster.LoginLogic loginLogic = new LoginMaster.LoginLogic(mActivity);
		// /////////////////////////////////////////////////////////////////
		// 注册

		/***
		 * 注册回调
		 */
		private RegisterPactLogic registerPactLogic = new RegisterPactLogic(mActivity.getMainLooper(), new RegisterPactListener() {

			// A successful registration logs straight in with the phone and password the register
			// callback returns, keeping them in the fields.
			@Override
			public void onPostSuccess(String PHONENU, String NVNU, String PWD) {
				mActivity.showLoading();
				WeiMiApplication.setRegisterSuccessed(true);
				DoRegisterLogic.this.PHONENU = PHONENU;
				DoRegisterLogic.this.PWD = PWD;
				loginLogic.submit(DoRegisterLogic.this.PHONENU, DoRegisterLogic.this.PWD);
			}

			@Override
			public void onPostError(final int errorCode) {
				// The error is handled 1000 ms later; error codes other than the network error, 3
				// and 4 only close the loading dialog, with no message.
				mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
					@Override
					public void delayDo(long delayMillis) {
						mActivity.dismissLoading();
						switch (errorCode) {
						case RegisterPactLogic.NET_WORK_ERROR:
							// 网络异常
							WeiMiToast.sendBoradCastMsg(R.string.net_work_message);
							break;
						case 3:
							// 验证码错误
							WeiMiToast.show("验证码错误");
							break;
						case 4:
							// /验证码过期
							WeiMiToast.show("验证码已过期");
							break;
						}
					}

				}, 1000);

			}

		});

		public DoRegisterLogic(WeiMiActivity activity) {
			super(activity, new DoRegisterViewHolder());
		}

		@Override
		public void onClick(View v) {
			KeyboardUtil.hideSoftKeyBoard(mActivity);
			String newp = mViewHolder.ptas_pwd_input.getText().toString();
			String VCODE = mViewHolder.ver_code.getText().toString();
			// Checks run in order (code empty, password empty, password format), and only the
			// first failure is shown.
			if (StringUtils.isEmpty(VCODE))
				WeiMiToast.sendBoradCastMsg(R.string.register_verification_code_empyt);
			else if (StringUtils.isEmpty(newp))
				WeiMiToast.sendBoradCastMsg(R.string.bu_pwd_pwd_is_empty);
			else if (!RegExpValidator.IsPassword(newp))
				WeiMiToast.sendBoradCastMsg(R.string.bu_pwd_not_new_pwd_length_error);
			else {
				doRegister(newp, VCODE);
			}
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			Bundle bundle = new Bundle();
			if (params != null) {
				// A missing first element or a non-Bundle value throws, the exception is
				// swallowed, and the empty bundle is kept.
				try {
					bundle = (Bundle) params[0];
				} catch (Exception e) {
				}
			}
			fetchSmsVercodeLogic.initUI(savedInstanceState, params);
			mViewHolder.ver_code = (EditText) mActivity.findViewById(R.id.let_verification_code);
			mViewHolder.ptas_pwd_input = (EditText) mActivity.findViewById(R.id.ptas_pwd_input);
			mViewHolder.submit = (Button) mActivity.findViewById(R.id.ptas_number_submit);
			mViewHolder.submit.setOnClickListener(this);
			// The automatic login after registering needs the session server's address.
			loginLogic.loadBalancingLogic.start();
			// Without a PHONENU key the field stays "", and register is then sent an empty phone
			// number.
			if (bundle != null) {
				if (bundle.containsKey("PHONENU")) {
					PHONENU = bundle.getString("PHONENU");
					fetchSmsVercodeLogic.setPhoneNumber(PHONENU);
					fetchSmsVercodeLogic.waitingValidateCode();
				}
			}

		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			fetchSmsVercodeLogic.onDestroy();
			// Stops the lookup started in initUI.
			loginLogic.loadBalancingLogic.stop();
		}

		// ////////////////////////////////////////////////////////////////////
		// 注册
		private void doRegister(String PWD, String VCODE) {
			// Uses the phone number kept from initUI; the PWD parameter is the new password and
			// hides the field of that name.
			mActivity.showLoading();
			registerPactLogic.register(PHONENU, PWD, VCODE, WeiMiApplication.getCurrentUserInfo());
		}

	}

	// ////////////////////////////////////////////////////////////////////////
	// 界面元素
	public class DoRegisterViewHolder {
		EditText ver_code;
		EditText ptas_pwd_input;
		Button submit;
	}

}
