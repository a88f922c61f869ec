/*
 * Groups the logic that sends an edited profile to the server and copies it into local storage.
 * ModifyUserInfoLogic.updateInfo sends the FriendsInfo through ModifyUserInfoPactLogic, uploads a
 * new head image when one is given, then saves the user and friend rows. The pact listener only
 * logs the outcome.
 */
package com.drarazo.weimi.me;

import android.net.Uri;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.image.WeiMiImagePutMaster;

import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StringUtils;

public interface ModifyUserInfoMaster {
	
	/**
	 * Empty: the logic uses no views, but UILogic takes a holder type parameter.
	 */
	class ModifyUserInfoViewHolder {
		
	}

	class ModifyUserInfoLogic
	extends UILogic<WeiMiActivity, ModifyUserInfoViewHolder>
	implements	
	WeiMiImagePutMaster,
	ModifyUserInfoPactMaster 
	{
		
		private ModifyUserInfoPactLogic modifyUserInfoPactLogic = new ModifyUserInfoPactLogic(new ModifyUserInfoPactListener() {
			
			// Both callbacks only log that the profile update succeeded or failed; nothing here
			// undoes the local saves after an error.
			@Override
			public void onPostSuccess(FriendsInfo fridInfo, String CUID) {
				WeiMiLog.d(TAG, "个人信息，修改成功..");
			}
			
			@Override
			public void onPostError(FriendsInfo fridInfo, int errorCode) {
				WeiMiLog.d(TAG, "个人信息，修改失败..");
			}
		});


		
		private WeiMiImagePutLogic weiMiImagePutLogic = new WeiMiImagePutLogic();
				
		
		public ModifyUserInfoLogic(WeiMiActivity t) {
			super(t, new ModifyUserInfoViewHolder());
		}

		@Override
		protected void onDestroy() {

		}
		
		/**
		 * Does nothing when isChanged is false. The image is skipped when imageUri is null or its
		 * string is empty; otherwise its file id comes from FileHolder for the user id. The local
		 * saves run right after these calls and do not depend on the server result.
		 */
		protected void updateInfo(FriendsInfo fridInfo,Uri imageUri,boolean isChanged){
			if(isChanged){
				modifyUserInfoPactLogic.modifyUserInfo(WeiMiApplication.getSessionId(),fridInfo, mActivity.cuid);
				if(imageUri != null && !StringUtils.isEmpty(imageUri.toString())){
					FileInfo fileInfo = new FileInfo(imageUri.getPath());
					fileInfo.setId(FileHolder.HeadIConConfig.FileNameHolder.getMaxFileName(fridInfo.getUserId()));
					weiMiImagePutLogic.putFile4Head(fileInfo);
				}
				
				UserInfo userInfo = fridInfo.toUserInfo(WeiMiApplication.getCurrentUserInfo());
				UserInfoHolder.save(userInfo);
				FriendsInfoHolder.saveOrUpdate(fridInfo);
			}
		}
		

	}

}
