/*
 * Holds the email-binding screen's view holder and logic. initUI prefills the input from the
 * current user's own friend record. sumbit screens the typed address and sends it through a
 * BindEmailPactLogic. That logic's success or error callback then hides the loading state and
 * shows a dialog through alertRst.
 */
package com.drarazo.weimi.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.me.BindEmailPactMaster;
import com.drarazo.weimi.misc.WeiMiNumHolder;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StringUtils;

public interface BindEmailMaster {

	class BindEmailViewHolder {
		EditText input;
	}

	class BindEmailLogic extends UILogic<WeiMiActivity, BindEmailViewHolder>
			implements IUI , BindEmailPactMaster{

		/**
		 * The callbacks are tied to the activity's main looper. Both paths end in alertRst, which
		 * also dismisses the loading state that sumbit turned on.
		 */
		private BindEmailPactLogic bindEmailPactLogic = new BindEmailPactLogic(
				mActivity.getMainLooper(), new BindEmailPactListener() {

					@Override
					public void onPostSuccess(String email, String cuid) {
						alertRst("激活链接已发送至：\n【"
								+ WeiMiNumHolder.getDisplayEmail(email)
								+ "】，请登录邮箱激活。",true);
					}

					@Override
					public void onPostError(int errorCode, String email,
							String cuid) {
						alertRst("网络异常，请检查网络稍后再试！",false);
					}
				});

		public BindEmailLogic(WeiMiActivity t) {
			super(t, new BindEmailViewHolder());
		}

		/**
		 * Shows a result dialog after hiding the loading state. finish is true only on success, so
		 * confirming closes the screen then, while an error leaves it open for another try.
		 */
		final void alertRst(String msg,final boolean finish){
			mActivity.dismissLoading();
			WeiMiAlertDailog.builder(mActivity, "绑定邮箱",
					msg
			, new WeiMiAlertDailog.WeiMiAlertDailogListenser() {
						@Override
						public void onConfirm(DialogInterface dialog) {
							super.onConfirm(dialog);
							if(finish){
								mActivity.finish();
							}
						}
					}).show();
		}

		@Override
		public void onClick(View v) {

		}

		/**
		 * Null when no record matches the current user; the box then starts empty and sumbit skips
		 * the unchanged check.
		 */
		private FriendsInfo friendsInfo;
		
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.input = (EditText) mActivity.findViewById(R.id.input);
			friendsInfo = FriendsInfoHolder.queryByUid(mActivity.cuid, mActivity.cuid);
			if(friendsInfo!=null){
				mViewHolder.input.setText(WeiMiNumHolder.getDisplayEmail(friendsInfo.getEmail()));
				// Puts the cursor after the prefilled text.
				Selection.setSelection(mViewHolder.input.getEditableText(), mViewHolder.input.getText().length());
			}
		}

		protected void sumbit() {
			String email = mViewHolder.input.getText().toString();
			// Compares against the same display form used to prefill, so confirming an untouched
			// box stops here, before the format check, and no request is sent.
			if(friendsInfo!=null 
					&& !StringUtils.isEmpty(email) 
					&& email.equals(WeiMiNumHolder.getDisplayEmail(friendsInfo.getEmail()))){
				WeiMiToast.show("邮箱未改变，无需重新绑定");
				return;
			}
			if (!RegExpValidator.isEmail(email)) {
				WeiMiToast.show("不是有效邮箱");
				return;
			}
			mActivity.showLoading();
			bindEmailPactLogic.bindEmail(
					WeiMiApplication.getSessionId(), email,mActivity.cuid);
		}

	}
}
