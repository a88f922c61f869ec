/*
 * Runs a screen where a matter is created or edited through a web-page template shown in a
 * WebView. The user picks a template in a separate activity, and the template logic loads it into
 * the page. On create or edit, the template validates its form and hands back JSON, which becomes
 * the matter. A runnable posted to the main-looper handler then fills in defaults, saves invitees
 * locally, sends the server request and queues local attachments for upload. The server callbacks
 * either broadcast or persist the result, then open the share menu; initUI must run first, because
 * it fills the view holder that the click and title code use.
 */
package com.drarazo.weimi.matter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MatterInvitHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.PutFileHandler;
import com.drarazo.weimi.file.PutFileView;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.account.AccountInfo;
import com.drarazo.weimi.matter.listener.OnMatterCreatePactListener;
import com.drarazo.weimi.matter.listener.OnMatterModifyInviteePactListener;
import com.drarazo.weimi.matter.listener.OnMatterModifyPactListener;
import com.drarazo.weimi.matter.tmpl.MatterTmpl;
import com.drarazo.weimi.matter.tmpl.MatterTmplInfo;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster;
import com.drarazo.weimi.share.WeiMiShareMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONObject;

public interface MatterEdit4JsMaster {
	/**
	 * View references are null until initUI looks them up.
	 */
	class MatterEdit4JsViewHolder {

		View matter_tmpl_select;

		TextView wm_template_selector;

		TextView wm_template_sub_title;
	}

	/**
	 * The logic passes itself as the listener to the create, modify and invitee request logics, so
	 * their results come back through the callback methods below.
	 */
	class MatterEdit4JsLogic extends UILogic<WeiMiActivity, MatterEdit4JsViewHolder> implements
			IUI,
			MatterGeneralCreatePactMaster,
			OnMatterCreatePactListener,
			MatterModifyPactMaster,
			OnMatterModifyPactListener,
			MatterModifyInviteePactMaster,
			OnMatterModifyInviteePactListener,
			MatterTransmitBroadcastMaster,
			WeiMiShareMaster,
			MatterTmplJsMaster {

		/**
		 * Replaced by the first initUI parameter, then again by the JSON parsed after validation;
		 * the server callbacks take their own matterInfo parameter, which hides this field.
		 */
		MatterInfo matterInfo = new MatterInfo();
		
		/**
		 * Starts as the template info built with true and is replaced by the result of the
		 * template picker.
		 */
		private MatterTmplInfo matterTmplInfo = new MatterTmplInfo(true);
		
		List<PersonInfo> invitePersons = new ArrayList<PersonInfo>();

		/**
		 * When true, the template selector is hidden and its clicks are ignored, and the share
		 * menu is told the matter was edited; initUI only ever resets it to false, when its first
		 * parameter cannot be read.
		 */
		private boolean isEditMatterInfo = false;
		public void setIsEditMatterInfo(boolean isEditMatterInfo) {
			this.isEditMatterInfo = isEditMatterInfo;
		}
		public boolean isEditMatterInfo() {
			return isEditMatterInfo;
		}

		/**
		 * Passed to the broadcast after the create callbacks.
		 */
		private boolean mustSaveWeimiAndTimeLine = false;
		public void setMustSaveWeimiAndTimeLine(boolean mustSaveWeimiAndTimeLine) {
			this.mustSaveWeimiAndTimeLine = mustSaveWeimiAndTimeLine;
		}

		// 创建新的事务
		MatterGeneralCreatePactLogic createMatterProtocolLogic = new MatterGeneralCreatePactLogic(
				mActivity.getMainLooper(), this);

		// 修改事务（不包含被邀请人）
		MatterModifyPactLogic modifyMatterProtocolLogic = new MatterModifyPactLogic(
				mActivity.getMainLooper(), this);

		// 修改被邀请人
		MatterModifyInviteePactLogic modifyMatterInviteeProtocolLogic = new MatterModifyInviteePactLogic(
				mActivity.getMainLooper(), this);

		// 初始化分享窗口
		private WeiMiShareLogic matterShareLogic = new WeiMiShareLogic(mActivity,
				WeiMiShareUI.SHARE_ON_CREATE_MATTER);

		/**
		 * Field initializers run after the super constructor call, so these fields rely on
		 * mActivity being set there. The handler both receives the refresh message and runs the
		 * posted create and edit runnables on the main thread.
		 */
		private Handler handler = new Handler(mActivity.getMainLooper(),
				new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						// For each invitee not marked as a selector, the handler tries the cached
						// mid-size head icon named from the person id.
						for (PersonInfo personInfo : invitePersons) {
							if (!personInfo.isSelector()) {
								File headIconFile = new File(
										FileHolder.DIR_PIC,
										FileHolder.HeadIConConfig.FileNameHolder
												.getMidFileName(personInfo
														.getId()));
								Drawable headIcon = null;
								if (headIconFile != null
										&& headIconFile.exists()) {
									headIcon = BitmapDrawable
											.createFromPath(headIconFile
													.getPath());
								}
								// Uses the bundled default photo when no file exists or decoding
								// returns null.
								if (headIcon == null) {
									mActivity.getResources()
											.getDrawable(
													R.drawable.min_default_photo);
								}
							}
						}
						// Returning false lets the Handler's own handleMessage run after this
						// callback.
						return false;
					}
				});

		/**
		 * Once an upload reports success, the cached entry for that file id is deleted for the
		 * current user.
		 */
		private PutFileHandler putFileHandler = new PutFileHandler(new PutFileView() {
			@Override
			public void onSuccess(String fid) {
				CacheInfoHolder.delete4PutFile(fid, mActivity.cuid);
			}
		});

		private MatterTmplJsLogic matterTmplJsLogic;
		
		MatterEdit4JsLogic(WeiMiActivity activity) {
			super(activity, new MatterEdit4JsViewHolder());
			// Built here rather than as a field, after super has stored the activity.
			matterTmplJsLogic = new MatterTmplJsLogic(mActivity);
		}

		@Override
		public void onClick(View v) {
			if (mViewHolder.matter_tmpl_select.getId() == v
					.getId()) {
				if(!isEditMatterInfo){
					Intent intent = null;
					intent = new Intent(mActivity, MatterTmpl.class);
					// Request code 3936 is the one onActivityResult checks for the picker result.
					StartHelper.start4ResultActivity(mActivity, intent, 3936);
				}
			}
		}

		private void initEditMatterInfo() {
			refreshInvitsAndPop();
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// A missing parameter or one that is not a MatterInfo throws, and the screen falls
			// back to a new matter in create mode.
			try {
				matterInfo = (MatterInfo) params[0];
			} catch (Exception e) {
				isEditMatterInfo = false;
				matterInfo = new MatterInfo();
			}
			matterShareLogic.initUI(savedInstanceState, params);
			matterTmplJsLogic.initUI((WebView)mActivity.findViewById(R.id.common_web_view));
			mViewHolder.matter_tmpl_select = mActivity
					.findViewById(R.id.matter_tmpl_select);
			mViewHolder.wm_template_selector =
					(TextView)mActivity.findViewById(R.id.wm_template_selector);
			mViewHolder.wm_template_sub_title =
					(TextView)mActivity.findViewById(R.id.wm_template_sub_title);
			if(isEditMatterInfo){
				mViewHolder.matter_tmpl_select
					.setVisibility(View.GONE);
			}
			mViewHolder.matter_tmpl_select
				.setOnClickListener(this);
			// Only posts a message, so the icon pass runs after initUI returns.
			initEditMatterInfo();
		}

		private void refreshInvitsAndPop() {
			// The callback ignores the message code, so -1 is arbitrary.
			handler.sendEmptyMessage(-1);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			if(requestCode == 3936 
					&& resultCode == Activity.RESULT_OK){
				matterTmplInfo = (MatterTmplInfo) data
						.getSerializableExtra("matterTmplInfo");
				/**
				 * 成功选择计划模板，加载相关信息．
				 */
				if(!matterTmplInfo.isDefualtTmpl()){
					setMatterTmplTitle(matterTmplInfo);
					matterTmplJsLogic.loadMatter4Create(matterTmplInfo, matterInfo);
				}else{
					mActivity.finish();
				}
			}
			// Every result, including the picker's, is also forwarded to the template logic.
			matterTmplJsLogic.onActivityResult(requestCode, resultCode,
					data);
		}
		
		private void setMatterTmplTitle(MatterTmplInfo matterTmplInfo){
			mViewHolder.
				wm_template_selector.setText(matterTmplInfo.getName());
		}
			
		/**
		 * isEddit picks the edit or create load; both use the current matterInfo.
		 */
		public void loadWebTemplate(boolean isEddit, MatterTmplInfo matterTmplInfo){
			setMatterTmplTitle(matterTmplInfo);
			if(isEddit){
				matterTmplJsLogic.loadMatter4Edit(matterTmplInfo, matterInfo);
			}else{
				matterTmplJsLogic.loadMatter4Create(matterTmplInfo, matterInfo);
			}
		}
		
		/**
		 * On validation error the failure is only logged: no loading is shown and nothing is sent.
		 */
		public void creatMatter(){
			matterTmplJsLogic.validateBis(new ValidateBisListener(){
				@Override
				public void onSuccess(JSONObject matterJson) {
					Log.e("creat_matterJson", matterJson.toString()+".....");
					matterInfo = MatterInfo.paser4Synchronous(matterJson);
					
					doCreator();
				}

				@Override
				public void onError(String msg) {
					Log.e("creat_onError", msg+".....");
				}
			});
		}

		/**
		 * Posting to the handler keeps the work on the main thread, whatever thread the validation
		 * callback runs on. The order is defaults, local invitee save, create request, then
		 * attachments. A start time of 0 is replaced with the current clock time, and the creator
		 * is built from the current user id.
		 */
		final void doCreator() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mActivity.showLoading();
					if (matterInfo.getStartTime() == 0) {
						matterInfo.setStartTime(System.currentTimeMillis());
					}
					matterInfo.setIf_REC(1);
					matterInfo.setCreator(EditMatterCommonMaster.EditMatterCommonLogic.getCreator(
							mActivity.cuid));
					String session = WeiMiApplication.getSessionId();

					// 保存邀请人
					MatterInvitHolder.updateData(
							matterInfo.getInvitePersons(),
							matterInfo.getId());
					// 提交服务器创建计划
					createMatterProtocolLogic.createMatter(session,
							matterInfo,
							new LocationInfo(),
							new AccountInfo());
					// 发送上传附件请求
					putFileToSendHandler(session);
				}
			});
		}
		
		public void editMatter(){
			matterTmplJsLogic.validateBis(new ValidateBisListener(){
				@Override
				public void onSuccess(JSONObject matterJson) {
					Log.e("edit_matterJson", matterJson.toString()+".....");
					matterInfo = MatterInfo.paser4Synchronous(matterJson);
					
					doEditMatter();
				}

				@Override
				public void onError(String msg) {
					Log.e("edit_onError", msg+".....");
				}
			});
		}

		/**
		 * Same flow as doCreator, but the changed invitees are sent first, then saved locally, and
		 * then the modify request goes out.
		 */
		public void doEditMatter() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mActivity.showLoading();

					if (matterInfo.getStartTime() == 0) {
						matterInfo.setStartTime(System.currentTimeMillis());
					}
					matterInfo.setIf_REC(1);
					matterInfo.setCreator(EditMatterCommonMaster.EditMatterCommonLogic.getCreator(
							mActivity.cuid));
					String session = WeiMiApplication.getSessionId();

					// 修改被邀请人
					modifyMatterInviteeProtocolLogic
							.modifyInvitee(
									session,
									matterInfo.getId(),
									mActivity.cuid,
									MatterInfoMaster.MatterMakeLogic.getChgedPersonInfos(matterInfo));
					MatterInvitHolder.updateData(
							matterInfo.getInvitePersons(),
							matterInfo.getId());
					// 提交服务器修改事务
					modifyMatterProtocolLogic.modifyMatter(session,
							matterInfo, new AccountInfo());

					putFileToSendHandler(session);
				}
			});
		}

		// 判断是否有非微米用户
		public boolean isHasNotWeiMiUser() {
			List<PersonInfo> persons = matterInfo.getNotInWeiMiPersons();
			return persons.size() > 0;
		}

		// 当存在本地附件时，将附件添加到发送队列
		final void putFileToSendHandler(String session) {
			if (!StringUtils
					.isEmpty(matterInfo.getLocalPutFiles())) {
				String[] files = matterInfo.getLocalPutFiles().split(";");

				if (files != null) {
					for (String file : files) {
						if (!StringUtils
								.isEmpty(file)) {
							file = file.replace("file://", "");
							File fileTmp = new File(file);
							putFileHandler
									.putFile4Event(fileTmp.getName(),
											session,
											FileHolder
													.getBytesFromFile(fileTmp));
						}
					}
				}
			}
		}

		// 创建成功回调
		@Override
		public void onSuccess(String timeStmp, MatterInfo matterInfo) {
			WeiMiLog.i(TAG, "创建成功:" + timeStmp + ";" + matterInfo);
			// 1 marks the matter as uploaded and carries the server timestamp.
			sendAndSaveMatter(1, timeStmp, matterInfo);
		}

		// 创建失败回调
		@Override
		public void onFailure(int error, MatterInfo matterInfo) {
			WeiMiLog.i(TAG, "创建失败:" + error + ";" + matterInfo);
			// On failure the matter is still broadcast, marked 0 with a local timestamp, and the
			// share menu still opens.
			sendAndSaveMatter(0, Timer.getTimeStamp(), matterInfo);
		}

		// 修改成功回调
		@Override
		public void onMatterModifySuccess(MatterInfo matterInfo) {
			WeiMiLog.i(TAG, "修改成功:" + matterInfo);
			setResult(matterInfo);
		}

		// 修改失败回调
		@Override
		public void onMatterModifyFailure(int error, MatterInfo matterInfo) {
			// Error 4 stores the matter with state 3 under the current user, then setResult saves
			// it again under its creator. Other errors only show a network toast, and no share
			// menu opens.
			if (error == 4) {
				matterInfo.setState(3);
				MatterInfoHolder.saveOrUpdate(
						matterInfo,
						mActivity.cuid);
				setResult(matterInfo);
			} else {
				WeiMiLog.i(TAG, "修改失败:" + matterInfo);
				WeiMiToast
						.sendBoradCastMsg(R.string.net_work_message);
			}
		}

		// 修改被邀请人成功回调
		@Override
		public void onModifyInviteeSuccess(String matterId, int status) {
			WeiMiLog.i(TAG, "onModifyInviteeSuccess:" + status);
			// Broadcasts the field matterInfo, because this callback receives only an id and a
			// status.
			new MatterTransmitBroadcastLogic()
					.broadcastMatter4ModifyInvits(matterInfo);
		}

		// 修改被邀请人失败回调
		@Override
		public void onModifyInviteeFailure(int error) {
			WeiMiLog.i(TAG, "onModifyInviteeFailure:" + error);
			return;
		}

		/**
		 * Sets the uploaded flag to 1 and saves under the creator's id before opening the share
		 * menu.
		 */
		private void setResult(MatterInfo matterInfo) {

			matterInfo.setIf_UPLOADED(1);
			MatterInfoHolder.saveOrUpdate(matterInfo,
					matterInfo.getCreator().getCID());
			theEndOfCreateOrEdit(matterInfo);
		}

		private void sendAndSaveMatter(int ifUploded, String timeStmp,
				MatterInfo matterInfo) {

			// The flag set through setMustSaveWeimiAndTimeLine travels with the broadcast.
			new MatterTransmitBroadcastLogic().broadcastMatter(ifUploded,
					mustSaveWeimiAndTimeLine, timeStmp, matterInfo);
			theEndOfCreateOrEdit(matterInfo);
		}

		private void theEndOfCreateOrEdit(MatterInfo matterInfo) {
			matterShareLogic.showMenu4MatterOnCreate(matterInfo,
					isEditMatterInfo);
		}

		@Override
		protected void onDestroy() {
			// The parent teardown runs before the template logic's own teardown.
			super.onDestroy();
			matterTmplJsLogic.onDestroy();
		}
	}
}
