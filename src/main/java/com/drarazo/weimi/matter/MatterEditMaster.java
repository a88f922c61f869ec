/*
 * Runs the screen for creating or editing a matter. A static helper starts the editor with its
 * extras, and the logic class loads the matter into the general content logic, validates it, fills
 * in a location, and sends it to a public or a private create or modify request. The requests
 * report back through this class's listener callbacks, which broadcast or send the matter, save
 * it, schedule it, and then either show the share menu or finish with a result. Location fixes
 * arrive asynchronously and replace currentLocation. initUI has to run before doCreateMatter or
 * doEditMatter, because it is what puts the matter into the content logic.
 */
package com.drarazo.weimi.matter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.MatterCstBg4SysHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MatterInvitHolder;
import com.drarazo.weimi.db.MineOpenMatterHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.image.WeiMiImagePutMaster;
import com.drarazo.weimi.location.AMapLocationClientMaster;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.listener.OnMatterCreatePactListener;
import com.drarazo.weimi.matter.listener.OnMatterModifyPactListener;
import com.drarazo.weimi.matter.noti.MatterMsgInfo;
import com.drarazo.weimi.matter.noti.MatterNotiExt;
import com.drarazo.weimi.matter.noti.MatterNotiInfo;
import com.drarazo.weimi.matter.noti.MatterNotiType;
import com.drarazo.weimi.matter.open.CreatePubMatterPactMaster;
import com.drarazo.weimi.matter.open.MineOpenMatterInfo;
import com.drarazo.weimi.matter.open.MinePubMatterType;
import com.drarazo.weimi.matter.open.ModifyPubMatterPactMaster;
import com.drarazo.weimi.matter.schedule.ScheduleMaster;
import com.drarazo.weimi.matter.tmpl.MatterTmplInfo;
import com.drarazo.weimi.photo.PhotoBitmapHolder;
import com.drarazo.weimi.share.WeiMiShareMaster;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.util.List;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

public interface MatterEditMaster extends WMActyMaster {

	/**
	 * Every overload ends in the four-argument toEdit; when a caller gives no template, the helper
	 * builds one with new MatterTmplInfo(true).
	 */
	public static class MatterEditGoHolder {		
		public void toEdit(Activity mActivity, MatterInfo matterInfo,
				boolean showKeyBorad) {
			toEdit(mActivity, matterInfo, new MatterTmplInfo(true), showKeyBorad);
		}
		
		public void toEdit(Activity mActivity, MatterInfo matterInfo) {
			// Reaches the four-argument form through the three-argument overload, so the keyboard
			// flag becomes false.
			toEdit(mActivity, matterInfo, new MatterTmplInfo(true) );
		}
		
		public void toEdit(Activity mActivity, MatterInfo matterInfo, MatterTmplInfo matterTmplInfo) {
			toEdit(mActivity, matterInfo, matterTmplInfo, false);
		}
		
		public void toEdit(Activity mActivity, MatterInfo matterInfo,
				MatterTmplInfo matterTmplInfo, boolean showKeyBorad) {
			// A null or default template opens MatterEdit, and any other template opens
			// MatterEdit4Js; the template is still put in the bundle either way, even when it is
			// null.
			Intent intent = new Intent(mActivity, matterTmplInfo == null || matterTmplInfo.isDefualtTmpl() ? MatterEdit.class : MatterEdit4Js.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("ID_EDIT", true);
			bundle.putBoolean("IS_SHOW_KEYBORAD", showKeyBorad);
			bundle.putSerializable(
					"MATTER_TMPL_INFO", matterTmplInfo);
			bundle.putSerializable("MATTER_INFO", matterInfo);
			intent.putExtras(bundle);
			StartHelper.start4ResultActivity(mActivity, intent,
					3858);
		}
	}

	/**
	 * The target class is MatterEdit, but go() does not use it: it hands off to the activity's
	 * redirectSendMatter with two empty strings and the open flag.
	 */
	public static class MatterEditGo extends WMActyMaster.WMActyGo {

		public MatterEditGo(WeiMiActivity t) {
			super(t, MatterEdit.class);
		}
		
		public void go(boolean openFlag) {
			(( WeiMiActivity ) mActivity).redirectSendMatter("", "", openFlag);
		}
	}

	public static class MatterEditViewHolder extends WMActyViewHolder {

		public MatterEditViewHolder(WeiMiActivity t) {
			super(t);
		}

		/**
		 * Builds no views of its own; the sub-logics started in MatterEditLogic.initUI set up the
		 * screen.
		 */
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,
				Object... params) {
			
		}

	}

	/**
	 * Combines the helper logics. It implements their listener interfaces so the create, modify,
	 * between-tip and schedule logics can call back into it.
	 */
	public static class MatterEditLogic
			extends
			WMActyLogic<MatterEditViewHolder>
			implements
			MatterGeneralContentMaster,WeiMiImagePutMaster, MatterGeneralCreatePactMaster,
			OnMatterCreatePactListener, MatterModifyPactMaster,
			OnMatterModifyPactListener, MatterTransmitBroadcastMaster, WeiMiShareMaster ,
			MatterBetweenInTipMaster ,AMapLocationClientMaster , CreatePubMatterPactMaster,
			ModifyPubMatterPactMaster ,ScheduleMaster
			{
		/**
		 * The location callback replaces this object on each fix, and validate may write the
		 * matter's own coordinates into it. The value the create request receives therefore
		 * depends on both.
		 */
		LocationInfo currentLocation = new LocationInfo();
		
		/**
		 * Chooses how initUI fills the screen and is passed on to the content logic, the share
		 * menu and the result intent of an open matter.
		 */
		private boolean isEditMatterInfo = false;
		
		/**
		 * Read only when a create result is broadcast in sendAndSaveMatter; the modify path never
		 * uses it.
		 */
		private boolean  mustSaveWeimiAndTimeLine = false;
		
		/**
		 * Sets both this class and the content logic, so the two agree on edit mode.
		 */
		public void setIsEditMatterInfo(boolean isEditMatterInfo) {
			this.isEditMatterInfo = isEditMatterInfo;
			matterGeneralContentLogic.setIsEditMatterInfo(isEditMatterInfo);
		}
		
		public void setMustSaveWeimiAndTimeLine(boolean mustSaveWeimiAndTimeLine) {
			this.mustSaveWeimiAndTimeLine = mustSaveWeimiAndTimeLine;
		}
		
		private WeiMiImagePutLogic imagePutLogic = new WeiMiImagePutLogic();
		
		/**
		 * These initialisers run after the super constructor call returns, so they use whatever
		 * mActivity that call set.
		 */
		MatterGeneralContentLogic matterGeneralContentLogic = new MatterGeneralContentLogic(
				this.mActivity, MatterInviteType.NULL)  ;
		/**
		 * Each request logic gets the main looper and this object as its listener, so its results
		 * arrive in onSuccess or onFailure, or in the onMatterModify methods.
		 */
		MatterGeneralCreatePactLogic createMatterPactLogic = new MatterGeneralCreatePactLogic(
				this.mActivity.getMainLooper(), this);
		CreatePubMatterPactLogic createPubMatterPactLogic = new CreatePubMatterPactLogic(
				this.mActivity.getMainLooper(), this);
		MatterModifyPactLogic matterModifyPactLogic = new MatterModifyPactLogic(
				this.mActivity.getMainLooper(), this);
		
		ModifyPubMatterPactLogic modifyPubMatterPactLogic = new ModifyPubMatterPactLogic(
				this.mActivity.getMainLooper(), this);

		private WeiMiShareLogic matterShareLogic = new WeiMiShareLogic(
				this.mActivity, WeiMiShareUI.SHARE_ON_CREATE_MATTER);

		private MatterBetweenInTipLogic matterBetweenInTipLogic = new MatterBetweenInTipLogic(mActivity);
		private AMapLocationClientLogic locationClientLogic = new AMapLocationClientLogic(
				mActivity, new AMapLocationClientListener() {

					@Override
					public void onReceiveLocation(LocationInfo locationData) {
						currentLocation = locationData;
					}
				});
		/**
		 * Used after a create or a failed create to schedule any matter that has a start time.
		 */
		private ScheduleLogic scheduleLogic = new ScheduleLogic(mActivity, false,new ScheduleListener());
		
       
		
		MatterEditLogic(WeiMiActivity t) {
			super(t, new MatterEditViewHolder(t));
		}

		@Override
		public void onClick(View v) {
			
		}

		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return this.matterGeneralContentLogic.onKeyDown(keyCode, event) ;
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			this.mViewHolder.initUI(this, savedInstanceState, params);
			locationClientLogic.initUI(savedInstanceState, params);
			MatterInfo matterInfo = new MatterInfo() ;
			try {
				matterInfo = (MatterInfo) params[0];
			} catch (Exception e) {
				isEditMatterInfo = false ;
				matterInfo = new MatterInfo() ;
			}
			matterShareLogic.initUI(savedInstanceState, params);
			matterGeneralContentLogic.initUI(savedInstanceState, params);
			matterGeneralContentLogic.initMatterInfo(matterInfo, true);
			// Uses the full display path, including the notification info, when editing or when
			// the matter already has at least one invitee; otherwise it loads the matter again the
			// plain way.
			if (isEditMatterInfo
					|| matterInfo.getInvitePersons().size() > 0) {
				matterGeneralContentLogic.initDisplayValue(matterInfo, true, matterInfo.getNotiInfo());
			}else{
				matterGeneralContentLogic.initMatterInfo(matterInfo, true);
			}
			// Passes true only for a new matter.
			matterGeneralContentLogic.toggerMore(!isEditMatterInfo) ;
			locationClientLogic.start();
			// Pushes the flag into the content logic again, because the catch above may have
			// cleared it.
			setIsEditMatterInfo(isEditMatterInfo);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {			
			this.matterGeneralContentLogic.onActivityResult(requestCode, resultCode, data);
		}

		/**
		 * Shows at most one toast from the content and alert checks, because of the else-if, but
		 * the location check runs on its own, so two toasts can appear. For example, an alert that
		 * is not closed with a start time one second in the past returns false.
		 */
		private boolean validate(MatterInfo matterInfo, LocationInfo currentLocation) {
			boolean rst = true;
			if (StringUtils.isEmpty(matterInfo.getContent())) {
				WeiMiToast.show("内容为空~~");
				rst = false;
			}else if ( matterInfo.getAlertTimeDefine().index != MatterInfoMaster.AlertTimeDefine.Alert_Closed.index && 
					matterInfo.getStartTime() < System.currentTimeMillis()) {
				WeiMiToast.show("提醒设置无效！");
				rst = false;
			}

			//公开事情需要位置：拿不到当前位置时使用事情自身的地址
			if(matterInfo.isOpenFlag()){
				// For an open matter with no fix yet, copies the matter's latitude, longitude and
				// address into the shared currentLocation. The request made afterwards then
				// carries that address.
				if(!currentLocation.hasLocation() &&  matterInfo.hasAddress()){
					currentLocation.setLatitude(matterInfo.getLatitude());
					currentLocation.setLongitude(matterInfo.getLongitude());
					currentLocation.setAddr(matterInfo.getAddress());
				}
				if ( ! currentLocation.hasLocation()) {
					WeiMiToast.show("对不起，无法获得您的当前位置!");
					rst = false;
				}
			}
			return rst;
		}

		@Override
		protected void onBackPressed() {
			MatterInfo matterInfo = matterGeneralContentLogic.getMatterInfo();
			boolean hasData = matterInfo.hasData();
			// Asks for confirmation only when the matter holds data; an empty form finishes at
			// once.
			if (hasData) {
				WeiMiAlertDailog.builder(this.mActivity, "事情", "退出此次修改?",
						new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {

							@Override
							public String getConfirmTxt() {
								return MatterEditLogic.this.mActivity
										.getString(R.string.prompt_quit);
							}

							@Override
							public void onConfirm(Context context,
									DialogInterface dialog) {
								dialog.dismiss();
								MatterEditLogic.this.mActivity
										.finish();
							}

							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						}).show();
			} else {
				MatterEditLogic.this.mActivity.finish();
			}
			 
		}
		
		public void doCreateMatter() {
			MatterInfo matterInfo = matterGeneralContentLogic.getMatterInfo();
			// A start time of 0 means none was set, so it becomes now before validation.
			if (matterInfo.getStartTime() == 0) {
				matterInfo.setStartTime(System.currentTimeMillis());
			}
			if ( validate(matterInfo,currentLocation) ){
				// The request is sent only if checkBetween calls onContinue; otherwise nothing
				// further happens.
				matterBetweenInTipLogic.checkBetween(matterInfo,currentLocation,new MatterBetweenInTipListener() {
					
					@Override
					public void onContinue(MatterInfo matterInfo) {
						MatterEditLogic.this.mActivity
								.showLoading();
						matterInfo.setIf_REC(1);
						matterInfo.setCreator(EditMatterCommonMaster.EditMatterCommonLogic
								.getCreator(MatterEditLogic.this.mActivity.cuid));
						final String session = WeiMiApplication.getSessionId();
						if (matterInfo.isOpenFlag()) {
							// An open matter gets a fresh id before the request.
							matterInfo.setId(MatterInfo.getOpenId());
							createPubMatterPactLogic
									.createMatter(session, matterInfo,currentLocation);
						}else{
							createMatterPactLogic.createMatter(session,
									matterInfo, currentLocation,
									matterGeneralContentLogic.getAccoutInfo());
						}
						// Stores the invitees under the matter id as soon as the request is
						// issued, without waiting for its result.
						MatterInvitHolder.updateData( matterInfo.getInvitePersons(),matterInfo.getId() ) ;
						// Starts the upload of the attached local files in the same step.
						putFileToSendHandler(session);
					}
				});
			}
		}

		/**
		 * Uses the same start-time default, validation and between check as creating. It differs
		 * in also sending an invitee change, and in choosing the public or private path from the
		 * matter id rather than from its open flag.
		 */
		public void doEditMatter() {
			MatterInfo matterInfo = matterGeneralContentLogic.getMatterInfo();
			if (matterInfo.getStartTime() == 0) {
				matterInfo.setStartTime(System.currentTimeMillis());
			}
			if ( validate(matterInfo,currentLocation) ){
				matterBetweenInTipLogic.checkBetween(matterInfo,currentLocation,new MatterBetweenInTipListener() {
					
					@Override
					public void onContinue(MatterInfo matterInfo) {
						MatterEditLogic.this.mActivity
								.showLoading();
						matterInfo.setIf_REC(1);
						matterInfo.setCreator(EditMatterCommonMaster.EditMatterCommonLogic
								.getCreator(MatterEditLogic.this.mActivity.cuid));
						final String session = WeiMiApplication.getSessionId();
						
						// Sends the changed invitees together with the old keeper id and the
						// account's current keeper id. Success is reported on its own, apart from
						// the main modify result.
						matterGeneralContentLogic.modifyInvitee(matterInfo.getId(), MatterInfoMaster.MatterMakeLogic.getChgedPersonInfos(matterInfo),
								matterGeneralContentLogic.getOldKeeperId(),
								matterGeneralContentLogic.getAccoutInfo().getKeeperId(),
								new V2MatterModifyInviteMaster.V2MatterModifyInviteLisener() {
									@Override
									public void onModifyInviteeSuccess(
											String matterId, int status) {
										WeiMiLog.i( TAG ,"onModifyInviteeSuccess:"+status  );
										// Broadcasts the content logic's current matter, not the
										// one captured when the request was made.
										MatterInfo matterInfo = matterGeneralContentLogic.getMatterInfo() ;										
										new MatterTransmitBroadcastLogic(). broadcastMatter4ModifyInvits(matterInfo);										
									}

									@Override
									public void onModifyInviteeFailure(
											int error) {
										WeiMiLog.i( TAG ,"onModifyInviteeFailure:"+error  );
									}
								});
						
						MatterInvitHolder.updateData( matterInfo.getInvitePersons(),matterInfo.getId() ) ;
						// The id alone decides which modify request is used.
						if (MatterInfo.isOpenFlag(matterInfo.getId())) {
							modifyPubMatterPactLogic
									.modifyMatter(session, matterInfo);
						}else{
							matterModifyPactLogic.modifyMatter(session,
									matterInfo, matterGeneralContentLogic.getAccoutInfo());
						}
						putFileToSendHandler(session);
					}
				});
			}
		
		}

		public boolean isHasNotWeiMiUser() {
			MatterInfo matterInfo = matterGeneralContentLogic.getMatterInfo();
			List<PersonInfo> notInWeiMiPersons = matterInfo
					.getNotInWeiMiPersons();
			return notInWeiMiPersons.size() > 0;
		}

		final void putFileToSendHandler(final String session) {
			MatterInfo matterInfo = matterGeneralContentLogic.getMatterInfo();
			if (!StringUtils.isEmpty(matterInfo.getLocalPutFiles())) {
				String[] filePaths = matterInfo.getLocalPutFiles().split(";");
				if (filePaths != null) {
					for (String path : filePaths) {
						if (StringUtils.isEmpty(path)) {
							continue;
						}
						path = path.replace("file://", "");
						if (StringUtils.isEmpty(path)) {
							continue;
						}
						FileInfo fileInfo = new FileInfo(
								path);
						if (MatterCstBg4SysHolder
								.query(fileInfo.getId()) == null) {
							imagePutLogic .putFile4Matter(fileInfo );
						}
					}
				}
			}
		}

		@Override
		public void onSuccess(String timeStmp, MatterInfo matterInfo) {
			WeiMiLog.i(TAG, "创建成功:" + timeStmp + ";" + matterInfo);
			sendAndSaveMatter(1, timeStmp, matterInfo);
		}

		@Override
		public void onFailure(int error, MatterInfo matterInfo) {
			WeiMiLog.i(TAG, "创建失败:" + error + ";" + matterInfo);
			// A failed create still goes through the same steps, with uploaded set to 0 and a
			// local timestamp, so the matter is saved and the share menu still appears.
			sendAndSaveMatter(0, Timer.getTimeStamp(), matterInfo);
		}

		@Override
		public void onMatterModifySuccess(MatterInfo matterInfo) {
			WeiMiLog.i( TAG, "修改成功:" + matterInfo ) ;
			mActivity.dismissLoading() ;
			
			// Compares the stored copy with the modified matter to build the change details. Those
			// details go out in a MODIFIED notification over UDP before the matter is saved.
			MatterInfo matterOfDbInfo = MatterInfoHolder.query(matterInfo
					.getId());
			MatterNotiExt notiExt = matterOfDbInfo.equals(matterInfo) ;
			WeiMiLog.e(TAG, notiExt);
			MatterNotiInfo notiInfo = new MatterNotiInfo( MatterNotiType.MODIFIED.type, notiExt) ;
			
			// 发送事情
			UdpNetworkCommUtils.sendNorMsg4Matter(
					WeiMiApplication.getSessionId(), new MatterMsgInfo(
							mActivity.cuid, 
							matterInfo.getId(), notiInfo),
					null);
			setResult(matterInfo) ;
		}

		@Override
		public void onMatterModifyFailure(int error, MatterInfo matterInfo) {
			this.mActivity.dismissLoading() ;
			// Error 4 is not shown as a network failure. The matter gets state 3 and is saved and
			// finished like a success; any other error only shows the network message.
			if ( error == 4 ) {
				matterInfo.setState( 3 );
				setResult(matterInfo) ;
			}else{
				WeiMiLog.i( TAG, "修改失败:" + matterInfo ) ;
				WeiMiToast.sendBoradCastMsg( R.string.net_work_message );
			}
		}

		/**
		 * Marks the matter as uploaded and saves it under the creator's CID. A matter whose id
		 * marks it as open is also saved as JOINED, and the screen finishes with RESULT_OK and the
		 * matter; other matters show the share menu. Both paths set the list-refresh flag.
		 */
		private void setResult(MatterInfo matterInfo) {
			matterInfo.setIf_UPLOADED( 1 ) ;
			MatterInfoHolder.saveOrUpdate(matterInfo,matterInfo.getCreator().getCID());
			if ( MatterInfo.isOpenFlag(matterInfo.getId()))  {
				MineOpenMatterInfo info = new MineOpenMatterInfo(matterInfo) ;
				MineOpenMatterHolder.getInstance().saveOrUpdate( info, MinePubMatterType.JOINED, mActivity.cuid ) ;
				mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("MATTER_INFO", matterInfo).putExtra("edit", isEditMatterInfo));
				mActivity.finish();
			}else{
				theEndOfCreateOrEdit(matterInfo); 
			}
			WeiMiApplication.setMatterListMustRefresh(true);
		}
		
		/**
		 * Broadcasts the matter, shows the share menu, sets the list-refresh flag, and schedules a
		 * reminder only when the matter has a start time.
		 */
		private void sendAndSaveMatter(int uploaded, String timeStmp, MatterInfo matterInfo) {
			new MatterTransmitBroadcastLogic().broadcastMatter(uploaded, mustSaveWeimiAndTimeLine, timeStmp, matterInfo);
			
			theEndOfCreateOrEdit(matterInfo); 
			WeiMiApplication.setMatterListMustRefresh(true);
			if ( matterInfo.hasStartTime() ) {
				scheduleLogic.scheduleMatter(matterInfo);
			}
		}
		
		private void theEndOfCreateOrEdit(MatterInfo info){
			this.matterShareLogic.showMenu4MatterOnCreate(info, isEditMatterInfo);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();			
			this.locationClientLogic.stop() ;
			PhotoBitmapHolder.reset() ;			
			this.matterGeneralContentLogic.onDestroy() ;
		}


	}

}
