/*
 * Groups the launcher, view holder and logic for the SMS invitation screen. InviteUseAppGo starts
 * InviteUseApp with the target number under the "phone" extra. The view holder prefills the number
 * field from that extra, shows an in-app number keyboard instead of the system one, and opens a
 * contact picker. The logic validates the number, sends the shared invitation text by SMS and
 * closes the screen; it also fills in the number that the picker returns.
 */
package com.drarazo.weimi.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.contact.V2SelectPhone;
import com.drarazo.weimi.widget.WeiMiSearchView;
import com.drarazo.weimi.widget.key.NaviKeyboardUtil;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.BuMaster;
import org.bu.android.app.IUI;
import org.bu.android.misc.KeyboardUtil;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.SmsUtils;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;

public interface InviteUseAppMaster extends WMActyMaster{

	public static class InviteUseAppGo extends WMActyGo {

		public InviteUseAppGo(WeiMiActivity t) {
			super(t, InviteUseApp.class);
		}

		@Override
		public void go() {
			// Passes an empty string, so the "phone" extra is still present and the field is set
			// to empty text.
			go("");
		}

		public void go(String number) {
			Bundle bd = new Bundle();
			bd.putString("phone", number);
			go(bd);
		}
	}

	public static class InviteUseAppViewHolder extends WMActyViewHolder {
		
		private WeiMiSearchView searchView;
		private ImageButton contacts_btn;
		private TextView smsInfo;
		/**
		 * Created in initUI after the search listener is set. The listener only uses it on touch,
		 * and by then it exists.
		 */
		NaviKeyboardUtil keyboardUtil;

		public InviteUseAppViewHolder(WeiMiActivity t) {
			super(t);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == contacts_btn.getId()) {
				// request code 261: contact picker
				StartHelper.start4ResultActivity(mT, V2SelectPhone.class, 261); 
			} 
		}
		
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {
			Bundle bd = new Bundle();
			searchView = (WeiMiSearchView) mT.findViewById(R.id.search_view);
			searchView.setHintText("输入电话号码");
			searchView.setLeftDrawable(R.drawable.translate1x1);
			// TYPE_NULL keeps the system soft keyboard from opening, so input comes from the
			// NaviKeyboardUtil keyboard shown on touch.
			searchView.setInputType(InputType.TYPE_NULL);
			searchView.setSearchListener(new WeiMiSearchView.WeiMiSearchListener() {
				
				@Override
				public void onTouch(View v, MotionEvent event) {
					keyboardUtil.showKeyboard(mT.findViewById(R.id.root));
				}
				
				@Override
				public void afterTextChanged(Editable s) { }

			});
			keyboardUtil = new NaviKeyboardUtil(mT, searchView.getFilterEdit());
			contacts_btn = (ImageButton) mT.findViewById(R.id.contacts_btn);
			contacts_btn.setOnClickListener(this);
			
			smsInfo = (TextView) mT.findViewById(R.id.sms_info);
			smsInfo.setText(R.string.shared_sms_content);

			try {
				if (mT.getIntent() != null && mT.getIntent().getExtras() != null) {
					bd = mT.getIntent().getExtras();
				}
			} catch (Exception ex) {
				
			}
			// Any launch through InviteUseAppGo puts "phone", even when it is empty. A launch
			// without extras leaves bd empty and skips the prefill.
			if (bd.containsKey("phone")) {
				searchView.setText(bd.getString("phone"));			
				Selection.setSelection(searchView.getText(), searchView.getText().length());
			}
		}
	}

	public static class InviteUseAppLogic extends WMActyLogic<InviteUseAppViewHolder> implements IUI {

		public InviteUseAppLogic(WeiMiActivity t) {
			super(t, new InviteUseAppViewHolder(t));
		}

		@Override
		public void onPause() {

		}

		@Override
		public void onResume() {

		}

		@Override
		public void onDestroy() {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);
		}
		/**
		 * Checks run in order: an empty number, then a number failing isHandlerPhone, each with
		 * its own toast. Only a number that passes both is sent.
		 */
		protected void sendSMS(){
				String number = mViewHolder.searchView.getText().toString();
				if(StringUtils.isEmpty(number)){
					WeiMiToast.sendBoradCastMsg(R.string.setting_commend_null);
				}else if(!RegExpValidator.isHandlerPhone(number)){
					WeiMiToast.sendBoradCastMsg(R.string.setting_commend_not_handler);
				}else{
					sendSMS(number);
				}
		}
		private void sendSMS(String number) {
			// The SMS body is whatever smsInfo shows, set from shared_sms_content in initUI. The
			// screen finishes right after handing off the message.
			SmsUtils.sendMessage(mActivity, number, mViewHolder.smsInfo.getText().toString());
			mActivity.finish();
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// 261 matches the request code used by the contacts button, and the picker returns the
			// chosen number under "number".
			if (requestCode == 261
					&& resultCode == Activity.RESULT_OK) {
				mViewHolder.searchView.setText(data.getStringExtra("number"));
				KeyboardUtil.hideSoftKeyBoard(mActivity);
			}
		}
	}
}
