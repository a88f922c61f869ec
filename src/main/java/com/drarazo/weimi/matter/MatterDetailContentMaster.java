/*
 * Wraps a MatterGeneralContentLogic to show a matter's content in read-only detail mode. The
 * constructor creates the general logic with the invite type and overrides its background-change
 * hook to forward to changedBackgrouded, which does nothing here and can be overridden. initUI
 * initialises the general logic, sets the NO_ED_DETAIL status, then calls setValue. setValue
 * attaches the matter's stored invitees and asks the general logic to display it. Background
 * loading, the change-background menu, activity results and destruction pass through to the same
 * general logic.
 */
package com.drarazo.weimi.matter;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.db.MatterInvitHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.image.ImageExtInfo;
import com.drarazo.weimi.matter.noti.MatterNotiExt;
import com.drarazo.weimi.matter.noti.MatterNotiInfo;
import com.drarazo.weimi.matter.noti.MatterNotiType;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface MatterDetailContentMaster {

	public static enum INIT_TYPE {
		MATTER_DETAIL, MATTER_ALERT, MATTER_NOTEPAD
	}

	static class MatterDetailContentViewHolder {

	}

	 static class MatterDetailContentLogic 
	 extends UILogic<WeiMiActivity,MatterDetailContentViewHolder> 
	 implements IUI , MatterGeneralContentMaster{

		private MatterInfo matterInfo = new MatterInfo();
		/**
		 * This field is only set here, so initUI always displays the matter with this NULL-type
		 * notification.
		 */
		private MatterNotiInfo matterNotiInfo = new MatterNotiInfo(MatterNotiType.NULL.type, new MatterNotiExt());

		private MatterGeneralContentLogic matterGeneralContentLogic;

		private boolean notEquals = false;
		
		private boolean viewed = false;
		
		protected INIT_TYPE initType;

		public MatterDetailContentLogic(INIT_TYPE initType,
				WeiMiActivity t, final MatterInviteType inviteType ,MatterInfo matterInfo) {
			super(t, new MatterDetailContentViewHolder());
			this.matterGeneralContentLogic = new MatterGeneralContentLogic(mActivity,inviteType){

				@Override
				public void changedBackgroud(String tempPathFile,ImageExtInfo imgExt) {
					MatterDetailContentLogic.this.changedBackgrouded(tempPathFile,imgExt);
				}
				
			};
			this.initType = initType;
			this.matterInfo = matterInfo;
			DisplayMetrics dm = new DisplayMetrics();   
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		}
		
		public void changedBackgrouded(String tempPathFile,ImageExtInfo imgExt){
			
		}
		
		public void loadMatterCstBackground(MatterInfo matterInfo) {
			matterGeneralContentLogic.loadMatterCstBackground(matterInfo);
		}
		
		public void showChangeBackgroundMenu() {
			matterGeneralContentLogic.showChangeBackgroundMenu();
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			this.matterGeneralContentLogic.initUI(savedInstanceState, params);
			this.matterGeneralContentLogic.setContentStatus(MatterGeneralContent_ContentMaster.ContentStatus.NO_ED_DETAIL);
			setValue(matterInfo, matterNotiInfo);
		}

		/**
		 * Invitees are loaded from MatterInvitHolder by matter id and replace those on the
		 * MatterInfo. A null matterInfo or any other exception is logged under TAG instead of
		 * being thrown to the caller.
		 */
		public void setValue(MatterInfo matterInfo,MatterNotiInfo matterNotiInfo) {
			try {
				this.matterInfo = matterInfo;
				this.matterInfo.setInvitePersons(MatterInvitHolder.getInvits(this.matterInfo.getId()));
				this.matterGeneralContentLogic.initDisplayValue(this.matterInfo, false,matterNotiInfo);
			} catch (Exception e) {
				WeiMiLog.e(TAG, "", e);
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			this.matterGeneralContentLogic.onActivityResult(requestCode, resultCode, data);
		}
		
		public boolean hasChanged(){
			return notEquals;
		}
		
		public boolean isViewed() {
			return viewed;
		}
		
		@Override
		protected void onDestroy() {
			// super.onDestroy runs before the general logic is destroyed, the reverse of the order
			// MatterDetail uses for its own logic.
			super.onDestroy();
			this.matterGeneralContentLogic.onDestroy();
		}
	}
}
