/*
 * Shows a confirmation dialog for inviting a phone number. On confirm, it sends the invitation
 * SMS, records a NUMBER-type friend request for the current user and notifies an optional
 * callback. One shared instance is created on the first getInstance call, and setInstance can
 * replace it.
 */
package com.drarazo.weimi.setting;

import android.content.Context;
import android.content.DialogInterface;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.FriendReqHolder;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.lang.ref.WeakReference;

import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.SmsUtils;

public class InviteUserAppHolder {
	
	private static InviteUserAppHolder instance = null;
	
	public static InviteUserAppHolder getInstance() {
		if(instance == null){
			instance = new InviteUserAppHolder();
		}
		return instance;
	}
	
	public static void setInstance(InviteUserAppHolder instance) {
		InviteUserAppHolder.instance = instance;
	}

	public void invit(WeiMiActivity r, final String number,final InviteCallback callback) {
		final WeakReference<WeiMiActivity> wr = new WeakReference<WeiMiActivity>(r);
		// The activity is taken from the weak reference at once and captured by the dialog
		// listener.
		final WeiMiActivity mActivity = wr.get();
		WeiMiAlertDailog.builder( mActivity, 
								  mActivity.getString(R.string.bu_txt_invation),
								  mActivity.getString(R.string.shared_sms_content)
												+ "\n" + mActivity.getString(R.string.verify_warning),
				new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {
					@Override
					public void onConfirm(Context context, DialogInterface dialog) {
						dialog.dismiss();
						// Only a number passing isHandlerPhone is messaged and recorded. Otherwise
						// just a toast is shown and the callback is not called.
						if(RegExpValidator.isHandlerPhone(number)){
							SmsUtils.sendInvation(mActivity, number);
							String cuid = WeiMiApplication.getCurrentUserInfo()
									.getId();
							FriendReqHolder.getInstance().saveOrUpdate(FriendReqHolder.FriendReqType.NUMBER, number, cuid);
							
							if(callback != null)
								callback.onSendSms(number);
						}else{
							WeiMiToast.sendBoradCastMsg(R.string.number_null_not_mobile);
						}
						
					}

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}).show();

	}
	
	/**
	 * The default onSendSms does nothing; callers override it to react after the invitation is
	 * sent.
	 */
	public static class InviteCallback{

		public void onSendSms(String number) {}
		
	}
}
