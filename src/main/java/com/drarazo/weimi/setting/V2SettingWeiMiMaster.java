/*
 * Drives the settings screen. initUI looks up each row into a V2SettingWeiMiHolder and makes this
 * logic their shared click listener, and onClick routes a tap by view id to the invite, help,
 * cache, feedback, protocol or about page. Tapping the version row shows a loading indicator and
 * starts a parameter fetch. The fetch callback hides the indicator and either hands the fetched
 * ParamsInfo to SysUpdateHolder or broadcasts a no-new-version toast. onResume refreshes the
 * version label and badge; both it and onClick read holder fields that stay null until initUI
 * runs.
 */
package com.drarazo.weimi.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.weimi.FetchParamsMaster;
import com.drarazo.weimi.ParamsInfo;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.web.WeiMiWebHolder;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuLabelValueArrow;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.PropertiesHolder;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.SysUpdateHolder;
import org.bu.android.misc.VersionHolder;

public interface V2SettingWeiMiMaster {
	
	class V2SettingWeiMilogic extends UILogic<WeiMiActivity, V2SettingWeiMiHolder> implements IUI, FetchParamsMaster{

		public V2SettingWeiMilogic(WeiMiActivity activity) {
			super(activity, new V2SettingWeiMiHolder());
		}

		@Override
		public void onClick(View v) {
			// Ids are compared in turn, and a view whose id matches no row does nothing. The
			// loading indicator shown here is hidden only by the fetch callbacks below.
			if (v.getId() == mViewHolder.bu_setting_checkversion_ll.getId()) {
				mActivity.showLoading();
				fetchParamsLogic.fetchParams();
			}else if (v.getId() == mViewHolder.bu_setting_invite.getId()) {
				new InviteUseAppMaster.InviteUseAppGo(mActivity).go();
			}else if (v.getId() == mViewHolder.bu_setting_help.getId()) {
				// The help page address is the configured web host, trimmed of surrounding
				// whitespace, with the help path appended.
				WeiMiWebHolder.getInstance().toBrowser(mActivity, R.string.setting_use_help, new StringBuilder(PropertiesHolder.getValue("weimi.host.web.url").trim()).append("/h5/help/none").toString());
			}else if (v.getId() == mViewHolder.bu_data_cache.getId()) {
				StartHelper.startActivity(mActivity, DataCache.class);
			}else if (v.getId() == mViewHolder.bu_setting_feedback.getId()) {
				StartHelper.startActivity(mActivity, FeedBack.class);
			}else if (v.getId() == mViewHolder.user_protocal.getId()) {
				WeiMiWebHolder.getInstance().toBrowser(mActivity, R.string.setting_user_protocal, "file:///android_asset/html/user_protocal.htm");
			}else if (v.getId() == mViewHolder.bu_setting_about.getId()) {
				WeiMiWebHolder.getInstance().toBrowser(mActivity, R.string.setting_weimi_team, "file:///android_asset/html/weimi_team.html");
			}
		}
		
		/**
		 * Shows the new-version badge when VersionHolder reports a newer version and otherwise
		 * replaces its image, so a badge set on an earlier resume does not linger. The label
		 * always shows the installed version name.
		 */
		private void setSysVersion(){
			if (VersionHolder.hasNewVersion(mActivity)) {
				mViewHolder.bu_setting_checkversion_new.setImageResource(R.drawable.ic_new);
			}else{
				mViewHolder.bu_setting_checkversion_new.setImageResource(R.drawable.translate1x1);
			}
			mViewHolder.bu_setting_checkversion_display.setText(VersionHolder.getVersionName(mActivity));
		}
		
		@Override
		protected void onResume() {
			// Runs on every resume, so the badge and label are read again from VersionHolder each
			// time the screen returns.
			setSysVersion();
		}

		
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.bu_setting_checkversion_ll = (LinearLayout) mActivity.findViewById(R.id.bu_setting_checkversion_l);
			mViewHolder.bu_setting_checkversion_display = (TextView) mActivity.findViewById(R.id.bu_setting_checkversion_display);
			mViewHolder.bu_setting_checkversion_new = (ImageView) mActivity.findViewById(R.id.bu_setting_checkversion_new);
			mViewHolder.bu_setting_checkversion_imge = (ImageView) mActivity.findViewById(R.id.bu_setting_checkversion_imge);
			mViewHolder.bu_data_cache = (BuLabelValueArrow) mActivity.findViewById(R.id.bu_data_cache);
			mViewHolder.bu_setting_invite = (BuLabelValueArrow) mActivity.findViewById(R.id.bu_setting_invite);
			mViewHolder.bu_setting_help = (BuLabelValueArrow) mActivity.findViewById(R.id.bu_setting_help);
			mViewHolder.bu_setting_feedback = (BuLabelValueArrow) mActivity.findViewById(R.id.bu_setting_feedback);
			mViewHolder.user_protocal = (TextView) mActivity.findViewById(R.id.user_protocal);
			mViewHolder.bu_setting_about = (BuLabelValueArrow) mActivity.findViewById(R.id.bu_setting_about);
			
			// Listeners are attached only after all lookups, because this one object serves every
			// row and onClick reads the holder fields to tell them apart.
			mViewHolder.bu_setting_checkversion_ll.setOnClickListener(this);
			mViewHolder.bu_data_cache.setOnClickListener(this);
			mViewHolder.bu_setting_invite.setOnClickListener(this);
			mViewHolder.bu_setting_help.setOnClickListener(this);
			mViewHolder.bu_setting_feedback.setOnClickListener(this);
			mViewHolder.user_protocal.setOnClickListener(this);
			mViewHolder.bu_setting_about.setOnClickListener(this);
		}
		
		/**
		 * Both outcomes dismiss the loading indicator first, so it does not stay up once a fetch
		 * reports back. A failed fetch shows the same message as a successful fetch that found
		 * nothing newer.
		 */
		private FetchParamsLogic fetchParamsLogic = new FetchParamsLogic(mActivity, new FetchParamsListener() {

			@Override
			public void onResult(boolean looper, ParamsInfo paramsInfo) {
				mActivity.dismissLoading();
				if (paramsInfo.hasNewVerson(mActivity)) {
					SysUpdateHolder.updateSys(mActivity, paramsInfo);	
				}else{
					WeiMiToast.sendBoradCastMsg(mActivity.getString(R.string.not_has_new_version), "");
				}
			}

			@Override
			public void onFailure(boolean looper) {
				mActivity.dismissLoading();
				WeiMiToast.sendBoradCastMsg(mActivity.getString(R.string.not_has_new_version), "");
			}
		});

		
	}
	
	class V2SettingWeiMiHolder{
		LinearLayout bu_setting_checkversion_ll;
		TextView bu_setting_checkversion_display;
		ImageView bu_setting_checkversion_new;
		ImageView bu_setting_checkversion_imge;
		BuLabelValueArrow bu_data_cache;
		BuLabelValueArrow bu_setting_invite;
		BuLabelValueArrow bu_setting_help;
		BuLabelValueArrow bu_setting_feedback;
		TextView user_protocal;
		BuLabelValueArrow bu_setting_about;
	}

}
