/*
 * Drives the first registration step. A tap on submit reads the typed number, normalizes and
 * checks it, and asks the SMS code logic to send a code. On success it opens DoRegister with that
 * number and closes this screen.
 */
package com.drarazo.weimi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.KeyboardUtil;
import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StringUtils;

public interface RegisterPhoneMaster {

	public static class RegisterPhoneGo extends WMActyMaster.WMActyGo {

		public RegisterPhoneGo(WeiMiActivity t) {
			super(t, RegisterPhone.class);
		}
	}

	public class RegisterPhoneViewHolder {
		EditText ptas_number_input;
		Button submit;
	}

	public class RegisterPhoneLogic extends UILogic<WeiMiActivity, RegisterPhoneViewHolder> implements IUI, FetchSmsVercodeMaster {

		/**
		 * 验证码发出后带着号码进入填写验证码界面
		 */
		FetchSmsVercodeMaster.FetchSmsVercodeLogic fetchSmsVercodeLogic = new FetchSmsVercodeMaster.FetchSmsVercodeLogic(mActivity, new FetchSmsVercodeMaster.FetchSmsVercodeListener() {

			@Override
			public void onSuccess(String PHONENU) {
				mActivity.dismissLoading();
				Bundle bundle = new Bundle();
				bundle.putString("PHONENU", PHONENU);
				Intent intent = new Intent(mActivity, DoRegister.class);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
				// Finishing here keeps back navigation from DoRegister from landing on this screen
				// again.
				mActivity.finish();
			}

		});

		public RegisterPhoneLogic(WeiMiActivity activity) {
			super(activity, new RegisterPhoneViewHolder());
		}

		@Override
		public void onClick(View v) {
			KeyboardUtil.hideSoftKeyBoard(mActivity);
			String PHONENU = mViewHolder.ptas_number_input.getText().toString();
			// Empty input shows a toast and returns before any request is made; a number that
			// fails the pattern below does the same.
			if (StringUtils.isEmpty(PHONENU)) {
				WeiMiToast.sendBoradCastMsg(R.string.register_number_is_null);
				return;
			}
			// PhoneHolder.getPhone rewrites the input before RegExpValidator checks it, so the
			// pattern sees the normalized number, which is also the number that gets sent.
			PHONENU = PhoneHolder.getPhone(PHONENU);
			if (!RegExpValidator.isHandlerPhone(PHONENU)) {
				WeiMiToast.sendBoradCastMsg(R.string.phone_not_regx);
				return;
			}
			fetchSmsVercodeLogic.setPhoneNumber(PHONENU);
			fetchSmsVercodeLogic.fetchSMSVerificaitonCode(PHONENU);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// The code logic is initialized first, with the same saved state and extras, before
			// this screen's views are looked up.
			fetchSmsVercodeLogic.initUI(savedInstanceState, params);
			mViewHolder.ptas_number_input = (EditText) mActivity.findViewById(R.id.ptas_number_input);
			mViewHolder.submit = (Button) mActivity.findViewById(R.id.ptas_number_submit);
			mViewHolder.submit.setOnClickListener(this);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			fetchSmsVercodeLogic.onDestroy();
		}
	}
}
