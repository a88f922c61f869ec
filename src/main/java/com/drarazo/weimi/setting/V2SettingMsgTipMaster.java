/*
 * Shows two per-user toggles, one for SMS when not working and one for sound playback. Each change
 * is saved through CustomerParamHolder as "1" or "0", keyed by the activity's cuid. initUI binds
 * the rows and listeners, onResume loads the saved values into the checkboxes, and row clicks flip
 * the checked state so the change listener does the saving.
 */
package com.drarazo.weimi.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuLabelCheckBox;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface V2SettingMsgTipMaster {

	public class V2SettingMsgTipViewHolder{
		BuLabelCheckBox no_work_sendSMS;
		BuLabelCheckBox player_sounder_sound;
	}
	
	
	public class V2SettingMsgTiplogic extends UILogic<WeiMiActivity, V2SettingMsgTipViewHolder> implements IUI,CompoundButton.OnCheckedChangeListener{
		

		public V2SettingMsgTiplogic(WeiMiActivity t) {
			super(t, new V2SettingMsgTipViewHolder());
		}

		/**
		 * Tapping anywhere on a row inverts its checkbox; saving is left to onCheckedChanged
		 * rather than done here.
		 */
		@Override
        public void onClick(View v) {
			
			if(v.getId()==mViewHolder.no_work_sendSMS.getId()){
				if(mViewHolder.no_work_sendSMS.isChecked()){
					mViewHolder.no_work_sendSMS.setChecked(false);
				}else{
					mViewHolder.no_work_sendSMS.setChecked(true);
				}
			}
			
			else if(v.getId()==mViewHolder.player_sounder_sound.getId()){
				if(mViewHolder.player_sounder_sound.isChecked()){
					mViewHolder.player_sounder_sound.setChecked(false);
				}else{
					mViewHolder.player_sounder_sound.setChecked(true);
				}
			}
			
			
			
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			if(buttonView.getId()==mViewHolder.no_work_sendSMS.getCheckBoxId()){
				if(isChecked){
					CustomerParamHolder.saveOrUpdate("NOT_WORK_SEND_SMS_4_MSG","1",mActivity.cuid);
				}else{
					CustomerParamHolder.saveOrUpdate("NOT_WORK_SEND_SMS_4_MSG","0",mActivity.cuid);
				}
			}else if(buttonView.getId()==mViewHolder.player_sounder_sound.getCheckBoxId()){
				//是否播放声音
				if(isChecked){
					CustomerParamHolder.saveOrUpdate("player_sounder","1",mActivity.cuid);
				}else{
					CustomerParamHolder.saveOrUpdate("player_sounder","0",mActivity.cuid);
				}
			}
		}
		
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			
			mViewHolder.player_sounder_sound=(BuLabelCheckBox)mActivity.findViewById(R.id.bu_setting_player_sounder_sound);
			mViewHolder.no_work_sendSMS=(BuLabelCheckBox)mActivity.findViewById(R.id.bu_setting_no_work);
			

			// onCheckedChanged compares the sender against getCheckBoxId, so setting each to its
			// row's id lets it tell the two toggles apart.
			mViewHolder.no_work_sendSMS.setCheckBoxId(mViewHolder.no_work_sendSMS.getId());
			mViewHolder.player_sounder_sound.setCheckBoxId(mViewHolder.player_sounder_sound.getId());
			
			
			mViewHolder.no_work_sendSMS.setOnClickListener(this);
			mViewHolder.player_sounder_sound.setOnClickListener(this);
			// Listeners are attached here, before onResume loads saved values. If setChecked
			// notifies them, the loaded value is saved back unchanged.
			mViewHolder.player_sounder_sound.setOnCheckedChangeListener(this);
			mViewHolder.no_work_sendSMS.setOnCheckedChangeListener(this);
			
		}

		
		private void setValue4NoWorkSendSMS(){
			String immNoticeValue=CustomerParamHolder.getParamValue("NOT_WORK_SEND_SMS_4_MSG",mActivity.cuid);
			// Only a stored "0" unchecks. A missing or any other value shows the toggle checked,
			// so it defaults to on.
			if("0".equals(immNoticeValue)){
				mViewHolder.no_work_sendSMS.setChecked(false);
			}else{
				mViewHolder.no_work_sendSMS.setChecked(true);
			}
			
		}
	
		private void setValue4MessageNotice(){
			// Sound state comes from CustomerParamHolder.isPlaySound rather than from reading the
			// player_sounder key directly.
			mViewHolder.player_sounder_sound.setChecked(CustomerParamHolder.isPlaySound());
			
		}
		
		@Override
		protected void onResume() {
			setValue4NoWorkSendSMS();
			setValue4MessageNotice();
		}
		
	}
	
}
