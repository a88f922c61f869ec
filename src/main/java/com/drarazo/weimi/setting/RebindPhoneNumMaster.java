/*
 * Lets the signed-in user bind a new phone number in two steps: first request an SMS code for the
 * typed number, then submit that number with the code. onClick and a TextWatcher normalize the
 * input through PhoneHolder.getPhone and check it with RegExpValidator. didNote blocks any number
 * equal to the current phone while the current number is not flagged invalid. FetchSmsVercodeLogic
 * sends the code and on success reveals the code entry area; RebindPhonePactLogic posts the rebind
 * and on success updates local records and closes the screen. initUI must run before any click,
 * since it fills the view holder.
 */
package com.drarazo.weimi.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drarazo.weimi.FetchSmsVercodeMaster;
import com.drarazo.weimi.RebindPhonePactMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.KeyboardUtil;
import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StringUtils;

public interface RebindPhoneNumMaster {
	
	/**
	 * Widgets looked up in initUI; every field is null until then.
	 */
	class RebindPhoneNumViewHolder {
		Button submit , first_get_vercode;
		LinearLayout validate_ll;
		EditText ptas_number_input,ver_code;
	}
	
	class RebindPhoneNumLogic extends UILogic<WeiMiActivity,RebindPhoneNumViewHolder> implements
		   IUI,FetchSmsVercodeMaster,RebindPhonePactMaster {
		
		/**
		 * Captured once when the logic object is built; both callbacks and didNote read and update
		 * this same object.
		 */
		UserInfo currentUserInfo = WeiMiApplication.getCurrentUserInfo();
		
		/**
		 * Field initializers run after super(t, ...) returns, so mActivity here is whatever the
		 * UILogic constructor stored.
		 */
		FetchSmsVercodeMaster.FetchSmsVercodeLogic fetchSmsVercodeLogic = new FetchSmsVercodeMaster.FetchSmsVercodeLogic(mActivity,new FetchSmsVercodeListener() {
			@Override
			public void onSuccess(String PHONENU) {
				mActivity.dismissLoading();
				// Swaps the request button for the code entry area once a code has been sent.
				mViewHolder.validate_ll.setVisibility(View.VISIBLE);
				mViewHolder.first_get_vercode.setVisibility(View.GONE);
				fetchSmsVercodeLogic.waitingValidateCode();
			}
		});
		
		private RebindPhonePactMaster.RebindPhonePactLogic rebindPhonePactLogic = new RebindPhonePactMaster.RebindPhonePactLogic(mActivity.getMainLooper(), new RebindPhonePactListener() {
			
			@Override
			public void onPostSuccess(String PHONENU, String NVNU,String PWD) {
				// Looks up the user's own entry in the friends table, with the same id given
				// twice. The local phone and password change only if that entry exists; the flag
				// reset, toast and finish happen either way.
				FriendsInfo friendsInfo = FriendsInfoHolder.queryByUid(currentUserInfo.getId(), currentUserInfo.getId());
				if(friendsInfo!=null){
					currentUserInfo.setPhone(PHONENU);
					currentUserInfo.setPassword(PWD);
					UserInfoHolder.save(currentUserInfo);
					friendsInfo.setMobilePhoneNumber(PHONENU);
					FriendsInfoHolder.saveOrUpdate(friendsInfo);
				}
				// Stores "0" under current_number_invalid for this cuid, even when no self-friend
				// entry was found.
				CustomerParamHolder.saveOrUpdate("current_number_invalid", "0", mActivity.cuid);
				mActivity.dismissLoading();
				WeiMiToast.show("绑定成功");
				mActivity.finish();
			}

			@Override
			public void onPostError(int status) {
				mActivity.dismissLoading();
				// Only 4 and 5 get their own messages. REBIND_ERROR and any other status show the
				// network message.
				switch (status) {
				case RebindPhonePactMaster.RebindPhonePactLogic.REBIND_ERROR: {
					WeiMiLog.e(TAG,"重新绑定失败");
					WeiMiToast.sendBoradCastMsg(R.string.net_work_message);
				}
					break;
				case 4:
					WeiMiToast.show("验证码错误");
					break;
				case 5:
					WeiMiToast.show("验证码已过期");
					break;
				default: {
					WeiMiLog.e(TAG,"重新绑定失败");
					WeiMiToast.sendBoradCastMsg(R.string.net_work_message);
				}
				}
			}
		});

		public RebindPhoneNumLogic(WeiMiActivity t) {
			super(t, new RebindPhoneNumViewHolder());
		}

		@Override
		public void onClick(View v) {
			// Submit checks run in order: non-empty text, normalized number passes the phone
			// regex, not the current number, code non-empty; the first failure shows a message and
			// nothing is sent.
			if(v.getId() == mViewHolder.submit.getId()){
				KeyboardUtil.hideSoftKeyBoard(mActivity);
				String  NPHONENU = mViewHolder.ptas_number_input.getText().toString();
				if(StringUtils.isEmpty(NPHONENU)){
					 WeiMiToast.sendBoradCastMsg(R.string.register_number_is_null);
				}else{
					 // Normalizing first means the regex, didNote and the request all see the
					 // PhoneHolder form, not the raw text.
					 NPHONENU = PhoneHolder.getPhone(NPHONENU); 
					if(!RegExpValidator.isHandlerPhone(NPHONENU)){
						WeiMiToast.sendBoradCastMsg(R.string.phone_not_regx);
					}else{
						if(didNote(NPHONENU)){
							WeiMiToast.show(R.string.current_tel_phone_not_need);
							mViewHolder.first_get_vercode.setVisibility(View.GONE);
							return ;
						}
						String VCODE = mViewHolder.ver_code.getText().toString();
						if(StringUtils.isEmpty(VCODE)){
							WeiMiToast.sendBoradCastMsg(R.string.register_verification_code_empyt);
						}else{
							// The account number and password come from the stored user; only the
							// phone and code are typed.
							doBindPhoneNumber(currentUserInfo.getValnotorNo(),NPHONENU,
									currentUserInfo.getPassword(),VCODE);
						}
					}
				}
			}else if(v.getId() == mViewHolder.first_get_vercode.getId()){
				// Same normalize, regex and didNote checks as submit, then the number is handed to
				// the SMS logic before the request.
				String NPHONENU = mViewHolder.ptas_number_input.getText().toString();
				NPHONENU = PhoneHolder.getPhone(NPHONENU); 
				if(!RegExpValidator.isHandlerPhone(NPHONENU)){
					WeiMiToast.sendBoradCastMsg(R.string.phone_not_regx);
				}else{
					if(didNote(NPHONENU)){
						WeiMiToast.show(R.string.current_tel_phone_not_need);
						mViewHolder.first_get_vercode.setVisibility(View.GONE);
						return ;
					}
					fetchSmsVercodeLogic.setPhoneNumber(NPHONENU);
					fetchSmsVercodeLogic.fetchSMSVerificaitonCode(NPHONENU);
				}
			}
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// The SMS logic sets up its own views before this class looks up its widgets.
			fetchSmsVercodeLogic.initUI(savedInstanceState,params);
			mViewHolder.validate_ll = (LinearLayout)mActivity.findViewById(R.id.validate_ll);
			mViewHolder.ver_code = (EditText)mActivity.findViewById(R.id.let_verification_code);
			mViewHolder.ptas_number_input = (EditText)mActivity.findViewById(R.id.ptas_number_input);
			mViewHolder.first_get_vercode = (Button)mActivity.findViewById(R.id.first_get_vercode);
			mViewHolder.submit = (Button)mActivity.findViewById(R.id.ptas_number_submit);
			mViewHolder.submit.setOnClickListener(this);
			mViewHolder.first_get_vercode.setOnClickListener(this);
			mViewHolder.ptas_number_input.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					String NPHONENU = PhoneHolder.getPhone(s.toString());
					if (RegExpValidator.isHandlerPhone(NPHONENU)) {
						if(didNote(NPHONENU)){
							WeiMiToast.show(R.string.current_tel_phone_not_need);
							mViewHolder.first_get_vercode.setVisibility(View.GONE);
						}else mViewHolder.first_get_vercode.setVisibility(View.VISIBLE);
					} else {
						mViewHolder.first_get_vercode.setVisibility(View.GONE);
					}
				}
			});
		}

		/**
		 * True only when the normalized input equals the normalized stored phone and the current
		 * number is not flagged invalid. Once the number is flagged invalid, the same number may
		 * be bound again.
		 */
		final boolean didNote(String NPHONENU){
			return NPHONENU.equals(PhoneHolder.getPhone(currentUserInfo.getPhone())) 
					&& !CustomerParamHolder.isCurrentNumberInvalid(mActivity.cuid);
		}
		
		private void doBindPhoneNumber(String NVNU,String NPHONENU,String PWD,String VCODE) {
			// The loading indicator is dismissed by onPostSuccess or onPostError.
			mActivity.showLoading();
			rebindPhonePactLogic.rebindPhone(WeiMiApplication.getSessionId(), NVNU, NPHONENU, PWD, VCODE,
					currentUserInfo.getId());
		}
		
		@Override
		protected void onDestroy() {
			 // Passes the destroy on to the SMS logic, which this class created and owns.
			 super.onDestroy();
			 fetchSmsVercodeLogic.onDestroy();
		}
	}
	
}
