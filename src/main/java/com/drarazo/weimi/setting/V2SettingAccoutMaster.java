/*
 * Drives the account section of the settings screen, made of two rows: one opens account details
 * and one opens phone-book matching. A temporary user gets the register dialog from either row
 * instead. On each resume both rows are refreshed from per-user settings in CustomerParamHolder.
 * The phone-book row shows matched or unmatched, and the account row shows its number and an error
 * marker while any account item still needs attention.
 */
package com.drarazo.weimi.setting;

import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.tmpUser.TempUsedHolder;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuLabelValueArrow;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.StartHelper;

public interface V2SettingAccoutMaster {
	
	class V2SettingAccoutViewHolder{
		BuLabelValueArrow bu_setting_accout_info,bu_setting_local_phone_bk;
	}
	
	class V2SettingAccoutlogic extends UILogic<WeiMiActivity,V2SettingAccoutViewHolder> implements
		   IUI{
		
		private boolean isTmpUser = false;
		
		public V2SettingAccoutlogic(WeiMiActivity t,boolean isTmpUser) {
			super(t, new V2SettingAccoutViewHolder());
			this.isTmpUser = isTmpUser;
		}

		@Override
		public void onClick(View v) {
			// Checked before the row id, so a temporary user can never open either screen from
			// here.
			if(isTmpUser){
				TempUsedHolder.getInstance().showRegisterDailog(mActivity, false);
				return ;
			}
			if(v.getId() == mViewHolder.bu_setting_accout_info.getId()){
				StartHelper.startActivity(mActivity, AccoutInfoDetail.class);
			}else if(v.getId() == mViewHolder.bu_setting_local_phone_bk.getId()){
				StartHelper.startActivity(mActivity, PhoneBookMatchRelation.class);
			}
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.bu_setting_accout_info = (BuLabelValueArrow)mActivity.findViewById(R.id.bu_setting_accout_info);
			mViewHolder.bu_setting_local_phone_bk = (BuLabelValueArrow)mActivity.findViewById(R.id.bu_setting_local_phone_bk);
			mViewHolder.bu_setting_accout_info.setOnClickListener(this);
			mViewHolder.bu_setting_local_phone_bk.setOnClickListener(this);
		}
		
		@Override
		protected void onResume() {
			setLocalPhoneBKDis(mActivity.cuid);
			// The error marker stays when the number is flagged invalid, the email is not valid,
			// or isNaviChanged is false. For example, a valid number, a valid email and
			// isNaviChanged true give the transparent 1x1 drawable, which hides the marker.
			boolean isShow = CustomerParamHolder.isCurrentNumberInvalid(mActivity.cuid) 
					|| !CustomerParamHolder.isCurrentEmailValid(mActivity.cuid);
			if(!isShow)  isShow = !WeiMiApplication.getCurrentUserInfo().isNaviChanged();
			// Set unconditionally first, then overwritten when nothing needs attention, so every
			// resume ends with exactly one of the two drawables.
			mViewHolder.bu_setting_accout_info.setArrow(R.drawable.ic_item_error);
			if(!isShow){
				mViewHolder.bu_setting_accout_info.setArrow(R.drawable.translate1x1);
			}
		}
		
		private void setLocalPhoneBKDis(String cuid) {
		    // Row text and icon follow the auto phone-numbers setting: true gives the matched
		    // label with the ok icon, false the unmatched label with the error icon.
		    boolean auto = CustomerParamHolder.isAutoPhoneNumbers(cuid);
			if(auto) { 
				mViewHolder.bu_setting_local_phone_bk.setDis("已匹配"); 
				mViewHolder.bu_setting_local_phone_bk.setArrow(R.drawable.ic_item_ok);
			} else{ 
				mViewHolder.bu_setting_local_phone_bk.setDis("未匹配"); 
				mViewHolder.bu_setting_local_phone_bk.setArrow(R.drawable.ic_item_error);
			}
			// The account row's value is refreshed with ValnotorNo on every resume.
			mViewHolder.bu_setting_accout_info.setDis(mActivity.currentUserInfo.getValnotorNo());
		}
	}
}
