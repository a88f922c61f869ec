/*
 * Drives the main settings screen by composing the share, account, location, logout and user-fetch
 * logics and passing lifecycle calls to them. The constructor builds each child, and initUI
 * initializes the children before binding this screen's own rows. onResume refreshes the account
 * and location children, the new-version badge and the current user. Clicks on the four rows
 * dispatch by view id to sharing, to screens opened through StartHelper, or to a register prompt
 * for temporary users.
 */
package com.drarazo.weimi.setting;

import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.WeiMiAppInfo;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.contact.FetchUserInfoMaster;
import com.drarazo.weimi.share.WeiMiShareMaster;
import com.drarazo.weimi.tmpUser.TempUsedHolder;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuLabelImageArrow;
import com.calrelor.sptas.ui.BuLabelValueArrow;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.VersionHolder;

public interface V2SettingMaster {

	public class V2SettingViewHolder{
		BuLabelValueArrow msg_tip;	//消息提醒
		BuLabelValueArrow bu_setting_recommend;//推荐
		BuLabelValueArrow bu_setting_share;	//分享到其他应用
		BuLabelImageArrow about_weimi;	//关于微密
		
	}

	
	/**
	 * Implementing the master interfaces brings their nested logic and listener types into scope
	 * without qualification.
	 */
	public class V2SettingLogic extends UILogic<WeiMiActivity, V2SettingViewHolder> implements IUI ,V2SettingAccoutMaster,V2SettingLocationMaster,V2SettingLogoutMaster,FetchUserInfoMaster,WeiMiShareMaster{
		
		private boolean isTmpUser=false;
		private WeiMiShareLogic weiMiShareLogic;
		private V2SettingAccoutlogic accoutlogic;
		private V2SettingLocationlogic locationlogic;
		private V2SettingLogoutLogic logoutLogic;
		private FetchUserInfoLogic fetchUserInfoLogic;
		
		/**
		 * isTmpUser is fixed at construction and passed to the account logic. In onClick it
		 * decides whether the message-tip row opens its screen or the register dialog.
		 */
		V2SettingLogic(WeiMiActivity t,boolean isTmpUser) {
			super(t, new V2SettingViewHolder());
			this.isTmpUser=isTmpUser;
			weiMiShareLogic=new WeiMiShareLogic(mActivity,WeiMiShareUI.SHARE_WEIMI);
			accoutlogic=new V2SettingAccoutlogic(mActivity,isTmpUser);
			locationlogic=new V2SettingLocationlogic(mActivity);
			logoutLogic=new V2SettingLogoutLogic(mActivity);
			fetchUserInfoLogic=new FetchUserInfoLogic(new FetchUserResultListener() {
			});
		}

        @Override
        public void onClick(View v) {
        	
        	// The row views are only assigned in initUI, so onClick must not be reached before
        	// initUI. A view matching none of the rows is ignored.
        	if(v.getId()==mViewHolder.bu_setting_recommend.getId()){	//推荐
        		weiMiShareLogic.showMenu(WeiMiAppInfo.getInstance());
        		
			}else if(v.getId()==mViewHolder.bu_setting_share.getId()){	//分享
				StartHelper.startActivity(mActivity, AppShare.class);
			}else if(v.getId()==mViewHolder.msg_tip.getId()){			//消息通知
				
				
				if(isTmpUser){
					TempUsedHolder.getInstance().showRegisterDailog(mActivity,false);
				}else{
					StartHelper.startActivity(mActivity, V2SettingMsgTip.class);
				}
				
			}else if(v.getId()==mViewHolder.about_weimi.getId()){	//关于微密
				StartHelper.startActivity(mActivity, V2SettingWeiMi.class);
			}
            
        }

        @Override
        public void initUI(Bundle savedInstanceState, Object... params) {
        	// Children initialize first; the logout child registers its broadcast receiver here,
        	// which onDestroy later undoes.
        	weiMiShareLogic.initUI(savedInstanceState, params);
            accoutlogic.initUI(savedInstanceState, params);
            locationlogic.initUI(savedInstanceState, params);
            logoutLogic.initUI(savedInstanceState, params);
            
            mViewHolder.bu_setting_recommend=(BuLabelValueArrow)mActivity.findViewById(R.id.bu_setting_recommend);
            mViewHolder.bu_setting_share=(BuLabelValueArrow)mActivity.findViewById(R.id.bu_setting_share);
            mViewHolder.msg_tip=(BuLabelValueArrow)mActivity.findViewById(R.id.msg_tip);
            mViewHolder.about_weimi=(BuLabelImageArrow)mActivity.findViewById(R.id.about_weimi);
            mViewHolder.about_weimi.invisibleArrow();    //取消箭头显示
            
            
            mViewHolder.bu_setting_recommend.setOnClickListener(this);
            mViewHolder.bu_setting_share.setOnClickListener(this);
            mViewHolder.msg_tip.setOnClickListener(this);
            mViewHolder.about_weimi.setOnClickListener(this);
            
            // Calls onResume directly so the badge, child refreshes and user fetch run as soon as
            // the views are bound.
            onResume();
        }
        
        @Override
		protected void onResume() {
            accoutlogic.onResume();
            locationlogic.onResume();
            
            // When no new version exists, the 1x1 drawable replaces the badge, so a badge set on
            // an earlier resume is cleared.
            if(VersionHolder.hasNewVersion(mActivity)){
            	mViewHolder.about_weimi.setImage(R.drawable.ic_new);
            }else{
            	mViewHolder.about_weimi.setImage(R.drawable.translate1x1);
            }
            fetchUserInfoLogic.fetchCurrentUser(mActivity.cuid);
		}

		@Override
		protected void onDestroy() {
			// Only the location and logout children get onDestroy. The logout child needs it to
			// cancel its timer and unregister its receiver.
			locationlogic.onDestroy();
			logoutLogic.onDestroy();
		}

    }

    
}
