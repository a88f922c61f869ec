/*
 * Runs the screen for composing or editing one huaxu entry on a matter: text, photos, an optional
 * component (document, list, site or stroke template shown in a web view), location, weather and a
 * schedule reminder. initUI builds the view and helper logic, then either replays an existing or
 * copied entry through copyHuaXu or opens the flow for the create type. createOrEdit reads the
 * component id and content from whichever view is visible, and doPostData builds the entry and
 * sends it down one of four posting paths. After posting, putAndCopyFiles processes and uploads
 * the new photos. The shared create listener saves the result locally, refreshes matter detail and
 * broadcasts. cmptId, cmptCnt, locationInfo, copyHuaXuInfo and mimes are state shared across these
 * steps.
 */
package com.drarazo.weimi.matter.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.camera.ImageCompressUtil;
import com.drarazo.weimi.camera.ImageUtils;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.browser.WeiMiFileListMainMaster;
import com.drarazo.weimi.file.browser.WeiMiFileListSelectListener;
import com.drarazo.weimi.image.WeiMiImagePutMaster;
import com.drarazo.weimi.location.AMapLocationClientMaster;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.ExtrasInfo;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterInfoMaster;
import com.drarazo.weimi.matter.V2MatterDetailPactMaster;
import com.drarazo.weimi.matter.act.stroke.StrokeMaster;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.matter.daily.DailyCreatePactMaster;
import com.drarazo.weimi.matter.listener.OnHuaXuCreatePactListener;
import com.drarazo.weimi.matter.listener.OnMatterDetailPactListener;
import com.drarazo.weimi.matter.open.CreatePubActionPactMaster;
import com.drarazo.weimi.matter.schedule.ScheduleMaster;
import com.drarazo.weimi.matter.schedule.ScheduleRemindInfo;
import com.drarazo.weimi.matter.tmpl.HuaXuJsInterface;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster;
import com.drarazo.weimi.misc.WeiMiEmojiEditorMaster;
import com.drarazo.weimi.photo.PhotoBitmapHolder;
import com.drarazo.weimi.photo.PhotoGridMaster;
import com.drarazo.weimi.weather.BaiDuLocWthPactMaster;
import com.drarazo.weimi.weather.BaiDuWthInfo;
import com.drarazo.weimi.weather.BaiDuWthRstInfo;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuItemPop;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bu.android.app.BuActyListener;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface HuaXuCreateMaster extends HuaXuCreateSuperMaster {

	/**
	 * Implements the listed master interfaces so their nested Logic and Listener types can be used
	 * unqualified in the fields and constructor below.
	 */
	class HuaXuCreateLogic extends WMActyMaster.WMActyLogic<HuaXuCreateSuperMaster.HuaXuCreateViewHolder> implements 
		HuaXuCreatePactMaster, MatterHuaXuBroadcastMaster,
		WeiMiImagePutMaster, PhotoGridMaster,
		MatterTmplJsMaster,
		AMapLocationClientMaster,
		WeiMiEmojiEditorMaster,
		HuaXuCmptDocsMaster,
		V2MatterDetailPactMaster,
		HuaXuCopyMaster,HuaXuEditorMaster,DailyCreatePactMaster,
		BaiDuLocWthPactMaster,CreatePubActionPactMaster,ScheduleMaster 
		{
		
		static final String TAG = HuaXuCreateLogic.class.getName();
		
		/**
		 * Assigned only in initUI, so onActivityResult, doPostData and onDestroy depend on initUI
		 * having run first.
		 */
		PhotoGridLogic photoGridLogic;

		MatterInfo matterInfo = new MatterInfo();
		/**
		 * Holds the start-up value until the first location fix replaces it, unless copyHuaXu has
		 * marked it as edited.
		 */
		LocationInfo locationInfo = new LocationInfo(true);
		ExtrasInfo extInfo = new ExtrasInfo();

		/**
		 * Maps each local photo path (key) to its destination path (value); filled in doPostData
		 * and read by putAndCopyFiles.
		 */
		Map<String, String> mimes = new HashMap<String, String>();
		/**
		 * Component id and content sent with the entry; set by copyHuaXu, webLoadHuaXuCmpt,
		 * createOrEdit and the stroke result, otherwise left at "0" and "".
		 */
		String cmptId = "0",cmptCnt = "";
		/**
		 * Id for a newly created entry, also passed to the document upload; edits replace it with
		 * the edited entry's id.
		 */
		String generallyId = GenerallyHolder.nextSerialNumber();
		
		/**
		 * Like photoGridLogic, created in initUI rather than the constructor.
		 */
		private HuaXuCmptDocsLogic cmptDocsLogic;
		boolean isEditHuaXu = false;
		
		HuaXuCreateSuperMaster.HuaXuCreatType creatType = HuaXuCreatType.Generay;

		/**
		 * Entry being replayed into the form: taken from the copy buffer, or the entry under edit;
		 * its existing files are skipped when uploading.
		 */
		MatterHuaXuInfo copyHuaXuInfo = null;
		private MatterHuaXuInfo huaXuInfo = new MatterHuaXuInfo();
		/**
		 * Replaced by the weather fetch callback or the cached value, and written into the
		 * matter's template content on daily posts.
		 */
		BaiDuWthInfo baiDuWthInfo = new BaiDuWthInfo();
		/**
		 * Reminder chosen with the schedule button; hasData() decides whether a reminder is
		 * scheduled after a successful create.
		 */
		ScheduleRemindInfo scheduleRemindInfo = new ScheduleRemindInfo();
		
		private WeiMiImagePutLogic weiMiImagePutLogic;
		MatterTmplJsLogic matterTmplJsLogic;
		MatterDetailPactLogic matterDetailPactLogic;
		HuaXuCreatePactLogic huaXuCreatePactLogic;
		CreatePubActionPactLogic createPubActionPactLogic;
		private HuaXuBroadcastLogic huaXuBroadcastLogic;
		private AMapLocationClientLogic locationClientLogic;
		WeiMiEmojiEditorLogic emojiEditorLogic;
		private HuaXuCopyLogic huaXuCopyLogic;
		HuaXuEditorLogic huaXuEditorLogic;
		
		private BaiDuLocWthPactLogic baiDuLocWthPactLogic;
		DailyCreatePactLogic dailyCreatePactLogic;
		ScheduleLogic scheduleLogic;
		
		/**
		 * Builds every helper up front; only the view-dependent helpers wait for initUI. One
		 * create listener is shared by the normal, open and daily posting paths.
		 */
		public HuaXuCreateLogic(WeiMiActivity t , MatterInfo _matterInfo ,  MatterHuaXuInfo huaXuInfo , boolean isEdit , HuaXuCreatType creatType) {
			super(t, new HuaXuCreateViewHolder(t));
			this.matterInfo = _matterInfo;
			this.huaXuInfo = huaXuInfo;
			this.isEditHuaXu = isEdit;
			this.creatType = creatType;
			weiMiImagePutLogic = new WeiMiImagePutLogic();
			matterTmplJsLogic = new MatterTmplJsLogic(mActivity);
			
			matterDetailPactLogic = new MatterDetailPactLogic( new OnMatterDetailPactListener() {
				@Override
				public void onSuccess(int GM, 
					int NUMS, String MATID, 
					JSONObject INVITEXTEND, final JSONArray ACTS, 
					final JSONArray INVIT) {
					// Stores the activity list returned by a detail request in the local database.
					HuaXuInfoHolder.updateLocalDB(null,NUMS,ACTS,mActivity.cuid);
				}
				
				@Override
				public void onError(int GM, final int errorCode) {
					
				}
			});
			
			final OnHuaXuCreatePactListener huaXuCreatePactListener = new OnHuaXuCreatePactListener() {
				
				@Override
				public void onHuaXuCreateSuccess(long timeStmp, MatterHuaXuInfo huaxuInfo) {
					WeiMiLog.e(TAG, "创建成功 ");
					// The server timestamp becomes both the creation time and the sort timestamp
					// of the saved entry.
					huaxuInfo.setCreateTime(Timer.getTimeStamp(timeStmp));
					// Newest locally stored creation time for this matter, used as the lower bound
					// when requesting detail so that only newer activity is fetched.
					String maxTime = HuaXuInfoHolder.getCreateTimeStamp(huaxuInfo.getMatterInfo().getId() , true);
					matterDetailPactLogic.requestDetail(WeiMiApplication.getSessionId(), matterInfo.getId(),mActivity.cuid,"",maxTime,1,Integer.MAX_VALUE);
					huaxuInfo.setTimestamp(Timer.getTimeStamp2(timeStmp));
					huaxuInfo.setCreator(mActivity.currentUserInfo.creatorCreatInfo());
					huaxuInfo.setHuaxuFlag(1);
					HuaXuInfoHolder.saveOrUpdate(huaxuInfo,mActivity.cuid);
					mActivity.dismissLoading();
					// The reminder is scheduled only after the server accepted the entry.
					if(scheduleRemindInfo.hasData()){
						scheduleLogic.scheduleHuaxu(huaxuInfo,scheduleRemindInfo);
					}
					setResult(huaxuInfo, true, true);
				}

				@Override
				public void onHuaXuCreateFailure(int error, MatterHuaXuInfo huaxuInfo) {
					WeiMiLog.e(TAG, "创建失败 ");
					// On failure the entry is still saved locally with flag 0, stamped with the
					// device clock, and its timestamp set to the newest local creation time.
					huaxuInfo.setCreateTime(Timer.getTimeStamp(System.currentTimeMillis()));
					String maxTime = HuaXuInfoHolder.getCreateTimeStamp(huaxuInfo.getMatterInfo().getId() , true);
					matterDetailPactLogic.requestDetail(WeiMiApplication.getSessionId(), matterInfo.getId(),mActivity.cuid,"",maxTime,1,Integer.MAX_VALUE);
					huaxuInfo.setTimestamp(maxTime);
					huaxuInfo.setCreator(mActivity.currentUserInfo.creatorCreatInfo());
					huaxuInfo.setHuaxuFlag(0);
					HuaXuInfoHolder.saveOrUpdate(huaxuInfo,mActivity.cuid);
					mActivity.dismissLoading();
					// success=false means setResult skips the broadcast but still marks lists for
					// refresh.
					setResult(huaxuInfo, false, true);
				}
			};
			
			huaXuCreatePactLogic = new HuaXuCreatePactLogic(mActivity.getMainLooper(), huaXuCreatePactListener);
			createPubActionPactLogic = new CreatePubActionPactLogic(mActivity.getMainLooper(), huaXuCreatePactListener);
			huaXuBroadcastLogic = new MatterHuaXuBroadcastMaster.HuaXuBroadcastLogic();
			locationClientLogic = new AMapLocationClientLogic(mActivity,
					new AMapLocationClientListener() {
				
				@Override
				public void onReceiveLocation(LocationInfo locationData) {
					// While the current location is flagged as edited, live fixes do not
					// replace locationInfo.
					if(!locationInfo.isEdit()){
						locationInfo = locationData;
					}
				}
			});
			
			emojiEditorLogic = new WeiMiEmojiEditorLogic(mActivity, new WeiMiEmojiListener() {
				
				@Override
				public void onShow() {

				}
			});
			
			huaXuCopyLogic = new HuaXuCopyLogic(mActivity);
			
			huaXuEditorLogic = new HuaXuEditorLogic(mActivity, new HuaXuEditorListener(){


				@Override
				public void setEditResult(MatterHuaXuInfo huaxuInfo, boolean success) {
					huaXuEditorLogic.setEditResult(huaxuInfo, success);
				}

				@Override
				public void onSynchronous(MatterHuaXuInfo huaXuInfo,
						ExtrasInfo extInfo) {
					WeiMiLog.e(TAG, "onSynchronous:"+huaXuInfo.toString());
				}
				
			});
			
			baiDuLocWthPactLogic = new BaiDuLocWthPactLogic(new BaiDuLocWthPactListener(){

				@Override
				public void onResult(BaiDuWthInfo _baiDuWthInfo, BaiDuWthRstInfo baiDuWthRstInfo) {
					baiDuWthInfo = _baiDuWthInfo;
				}
			});
			
			dailyCreatePactLogic = new DailyCreatePactLogic(mActivity.getMainLooper(), 
					new DailyCreatePactListener() {
				
				@Override
				public void onPostSuccess(long createTime, MatterHuaXuInfo huaxuInfo) {
					// Removes the matter stored under the daily-button type id and saves the
					// matter returned by the server, then falls through to the shared success
					// handling.
					MatterInfoHolder.delete(MatterInfoMaster.MatterType.OPTION_DAILY_BTN.getId(), mActivity.cuid);
					MatterInfoHolder.saveOrUpdate(huaxuInfo.getMatterInfo(), mActivity.cuid);
					
					huaXuCreatePactListener.onHuaXuCreateSuccess(createTime, huaxuInfo);
				}
				
				@Override
				public void onPostFailure(int error, MatterHuaXuInfo huaxuInfo) {
					huaXuCreatePactListener.onHuaXuCreateFailure(error, huaxuInfo);
				}
			});
			scheduleLogic = new ScheduleLogic(t,false,new ScheduleListener());
		}

		@Override
		protected void onBackPressed() {
			// isValidated is true when the form holds content, so only then does leaving need
			// confirmation.
			if(mViewHolder.isValidated(photoGridLogic,cmptDocsLogic)){
				WeiMiAlertDailog.builder(mActivity , "花絮", "退出此次修改?", new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {
					
					@Override
					public String getConfirmTxt() {
						return mActivity.getString(R.string.prompt_quit);
					}
					
					@Override
					public void onConfirm(Context context, DialogInterface dialog) {
						super.onConfirm(context, dialog);
						mActivity.finish();
					}
				}).show() ;
			}else{
				mActivity.finish();
			}
			// Runs as soon as the dialog is shown, before the user answers, so the copy buffer is
			// emptied even if the user stays.
			huaXuCopyLogic.clear();
		}
		
		/**
		 * Broadcasts only when success is true; the refresh flag and setActsResult are set in both
		 * cases.
		 */
		final void setResult(MatterHuaXuInfo huaxuInfo,boolean success ,boolean isCreate){
			if(success){
				huaXuBroadcastLogic.broadcastHuaXu(huaxuInfo.getMatterInfo().getId(), huaxuInfo.getId(), mActivity.cuid,isCreate);
			}
			WeiMiApplication.setMatterListMustRefresh(true);
			huaXuEditorLogic.setActsResult(huaxuInfo, true);
		} 

		@Override
		public void onClick(View v) {
			// The docs view opens a two-item menu: delete returns to the photo grid, replace opens
			// the file browser for a single file.
			if(v.getId() == mViewHolder._docsview.getId()){
				new WeiMiMenu(mActivity).show(v, new WeiMiMenuMaster.WeiMiMenuListener(){

					@Override
					public View getMenus(final WeiMiMenu menu) {
						WeiMiMenuItemPop contentView = new WeiMiMenuItemPop(mActivity);
						final Button docs = contentView.builderItem("更换");
						final Button delete = contentView.builderItem(R.string.prompt_delete);
						View.OnClickListener _listener = new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								// Buttons are told apart by the tags builderItem gave them, not by
								// view identity.
								if(v.getTag().equals(delete.getTag())){
									mViewHolder.toggerView(UITogger.GRID_VIEW);
								}else if(v.getTag().equals(docs.getTag())){
									 new WeiMiFileListMainMaster.WeiMiFileListMainCreator(mActivity).toSelecte(WeiMiFileListSelectListener.WeiMiFileMode.HuaXu_cnt, 1);
								}
								menu.dismiss();
							}
						};
						
						contentView.setOnClickListener(_listener);
						return contentView;
					}});
			}else if(v.getId() == mViewHolder.copy_btn.getId()){
				copyHuaXu();
			}else if(v.getId() == mViewHolder.schedule_btn.getId()){
				scheduleLogic.scheduleRemind(v,new ScheduleLogic.ScheduleRemindCallback(false){	
					@Override
					public void onScheduleData(ScheduleRemindInfo remindInfo) {
						// Shows the chosen start time on the button and keeps the reminder, with
						// the alert fixed to the current-time setting.
						mViewHolder.schedule_btn.setDis(Timer.getSDFyyyy_MM_ddHHmm().format(remindInfo.getStartTime()));
						scheduleRemindInfo = remindInfo;
						scheduleRemindInfo.setAlertTimeDefine(MatterInfoMaster.AlertTimeDefine.Alert_Current_Time);
					}
					
					@Override
					public String getRemindText() {
						return "日程时间";
					}
				});
			}else if(v.getId() == mViewHolder.schedule_btn.getArrow().getId()){
				// Clearing resets the start time to 0 and closes the alert; the cleared info is
				// still attached to the posted entry by doPostData.
				mViewHolder.schedule_btn.setDis("");
				scheduleRemindInfo.setStartTime(0L);
				scheduleRemindInfo.setAlertTimeDefine(MatterInfoMaster.AlertTimeDefine.Alert_Closed);
			}
			
			
		}
		
		 /**
		  * Fills the form from copyHuaXuInfo and picks the view from its template id: document,
		  * list, site, stroke, or photos when none matches. JSON errors are swallowed, leaving the
		  * view as it was.
		  */
		 private void copyHuaXu(){
			if(null != copyHuaXuInfo){

				cmptId = copyHuaXuInfo.getTmplId();
				cmptCnt = copyHuaXuInfo.getTmplct();
				mViewHolder._edit.setText(copyHuaXuInfo.getHuaXuContent());
				// Puts the caret after the copied text.
				Selection.setSelection(mViewHolder._edit.getText(), mViewHolder._edit.getText().length()); 
				
				if(HuaXuCmptInfo.isDocCmpt(copyHuaXuInfo.getTmplId())){
					String tmplCnt = copyHuaXuInfo.getTmplct() ; 
					
					try {
						JSONObject object = new JSONObject(tmplCnt);
						if(object.has("ANNEX")){
							JSONArray annex = object.getJSONArray("ANNEX");
							if(null != annex && annex.length() > 0 ){
								// Only the first ANNEX entry is restored; marking it original lets
								// uploadDocs treat it as an already stored file.
								WeiMiFileInfo fileInfo = WeiMiFileInfo.creator(annex.getJSONObject(0).toString());
								fileInfo.setOriginal(true);
								cmptDocsLogic.uploadDocs(fileInfo , false,copyHuaXuInfo);
								mViewHolder.toggerView(UITogger.DOCS_VIEW);
							}
						}
					} catch (Exception e) { 
					} 
				}else if(HuaXuCmptInfo.isListCmpt(copyHuaXuInfo.getTmplId())){
					mViewHolder.toggerView(UITogger.WEB_VIEW);
					matterTmplJsLogic.loadHuaXuCmptContent( false , false  ,new HuaXuCmptInfo(copyHuaXuInfo.getTmplId()), true);
					mViewHolder._edit.setHint(HuaXuCmptInfo.getListCmpt().getHintName());
				}else if(HuaXuCmptInfo.isSiteCmpt(copyHuaXuInfo.getTmplId())){
					// The edit flag is set before parsing, so even if SITE_DATA is missing or bad,
					// live location fixes no longer overwrite it.
					locationInfo = new LocationInfo();
					locationInfo.setEdit(true);
					String tmplCnt = copyHuaXuInfo.getTmplct() ;
					
					try {
						JSONObject object = new JSONObject(tmplCnt);
						if(object.has("SITE_DATA")){
							JSONObject site = object.getJSONObject("SITE_DATA");
							if(null != site ){
								locationInfo.setLatitude(site.getDouble("SLAT"));
								locationInfo.setLongitude(site.getDouble("SLON"));
								locationInfo.setAddr(site.getString("SADDR"));
							}
						}
					} catch (Exception e) { 
					} 
					
					// isPaser=true makes onPageInitFinished restore this address into the page
					// instead of asking the page to select one.
					webLoadHuaXuCmpt(HuaXuCmptInfo.getSiteCmpt(), true);
				}else if(HuaXuCmptInfo.isStrokeCmpt(copyHuaXuInfo.getTmplId())){
					webLoadHuaXuCmpt(HuaXuCmptInfo.getStrokeCmpt(), true);
				}else{
					if(null != copyHuaXuInfo.getMatterMines() && copyHuaXuInfo.getMatterMines().size() > 0){
						// Reset first so the staged list holds only this entry's photos, each
						// addressed as DIR_PIC plus the file id.
						PhotoBitmapHolder.reset();
						for(FileInfo fileInfo : copyHuaXuInfo.getMatterMines()){
							PhotoBitmapHolder.inJustdrr.add(new StringBuilder().append(FileHolder.DIR_PIC).append(fileInfo.getId()).toString());
						}
						// Sends request code 263 with RESULT_OK through onActivityResult, so its
						// delegates, photoGridLogic first, can pick up the paths just staged.
						onActivityResult(263, Activity.RESULT_OK, new Intent());
					}
				}
			}
			// Runs whether or not there was anything to copy, so the copy button can be used once.
			mViewHolder.copy_btn.setVisibility(View.GONE);
		}

		 final void toStrokeCreator(){
			// The stroke editor opens seeded with the matter's start time; its result returns in
			// onActivityResult under TO_STROKE.
			new StrokeMaster.StrokeCreator(mActivity).toCreator(matterInfo.getStartTime());
		 }
		 
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {  
			locationClientLogic.initUI(savedInstanceState, params);
			mViewHolder.initUI(this , savedInstanceState, params);
			photoGridLogic = mViewHolder.initUI4PhotoGrid(this, savedInstanceState, new HuaXuCreateSuperMaster.HuaXuCreateViewListener() {
				
				@Override
				public void onStrokeClick() {
					toStrokeCreator();
				}
				
				@Override
				public void onGridPhotoRefresh(int refreshSize) {
					// Adding photos hides the copy button, so a copy cannot mix with photos the
					// user has already picked.
					if(refreshSize > 0){
						mViewHolder.copy_btn.setVisibility(View.GONE);
					}
				}
			});
			cmptDocsLogic = new HuaXuCmptDocsLogic(mActivity, mViewHolder._docsview);
			mViewHolder.toggerView(UITogger.GRID_VIEW);
  
			matterTmplJsLogic.setContentLoadedListener(new ContentLoadedListener() {
				
				@Override
				public void onPageFinished(boolean isPaser) {
					// Moves focus off the text box to the web view, then restores component data
					// into the page.
					mViewHolder._edit.clearFocus();  
					mViewHolder._webview.requestFocus();
					onPageInitFinished(isPaser);
				}
			});
			
			matterTmplJsLogic.initUI(mViewHolder._webview);
			
			locationClientLogic.start();
			mViewHolder._edit.setOnTouchListener(new View.OnTouchListener() {
				
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the text box still handle the touch (caret, keyboard)
					// after the emoji panel opens.
					emojiEditorLogic.showEidtor();
					return false;
				}
			});
			
			emojiEditorLogic.initEmojiEditor(mViewHolder._edit);
			emojiEditorLogic.forceHide();

			mViewHolder.copy_btn.setVisibility(View.GONE);
			// A non-empty copy buffer offers the copy button; in edit mode copyHuaXu replays the
			// edited entry instead and hides the button again.
			copyHuaXuInfo = huaXuCopyLogic.getData();
			if(null != copyHuaXuInfo){
				mViewHolder.copy_btn.setVisibility(View.VISIBLE);
				mViewHolder.copy_btn.setOnClickListener(this);
			}
			
			if(isEditHuaXu){
				copyHuaXuInfo = huaXuInfo;
				copyHuaXu();
			}else{
				initUI4SpecialTreatment();
			} 
			
			// Schedule reminders are offered only when creating on a matter that is not open.
			if(isEditHuaXu || MatterInfo.isOpenFlag(matterInfo.getId())){
				mViewHolder.schedule_btn.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Daily entries need weather: fetched when none is cached, otherwise parsed from the
		 * cache, with an empty value if parsing returns null. Discover types open their component
		 * or the stroke editor straight away.
		 */
		private void initUI4SpecialTreatment(){
			if(creatType.isMatter_Daily()){
				if(!SystemParamHolder.getWeathered()){
					baiDuLocWthPactLogic.fetch();
	    		}else{
	    			baiDuWthInfo = BaiDuWthInfo.creator(SystemParamHolder.getWeather());
	    			if(baiDuWthInfo == null){
	    				baiDuWthInfo = new BaiDuWthInfo();
	    			}  
	    		}
			}else if(creatType.isDiscover_List()){
				webLoadHuaXuCmpt(HuaXuCmptInfo.getListCmpt() , false);
			}else if(creatType.isDiscover_Stroke()){
				toStrokeCreator();
			}else if(creatType.isDiscover_Location()){
				webLoadHuaXuCmpt(HuaXuCmptInfo.getSiteCmpt() , false);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch on the screen closes the emoji panel before normal handling.
			if(emojiEditorLogic.isShowing()){
				emojiEditorLogic.forceHide();
			}
			return super.onTouch(v, event);
		}

		 
		protected void createOrEdit() {
			if(mViewHolder.isValidated(photoGridLogic,cmptDocsLogic)){

				// Which view is visible decides where the component data comes from: web view,
				// docs view, or neither.
				final boolean hasCmpt = mViewHolder._webview.getVisibility() == View.VISIBLE , hasDocs =  mViewHolder._docsview.getVisibility() == View.VISIBLE;
 
				if(hasCmpt){
					matterTmplJsLogic.validateBis(new ValidateBisListener() {

						@Override
						public void onSuccess(JSONObject json) { 
							try {
								// If either key is missing the exception is swallowed and the
								// previous cmptId and cmptCnt are posted.
								cmptId = json.getString("ACTTMPLID");
								cmptCnt = json.getString("ACTTMPLCT");   
							} catch (JSONException e) {
							}
							doPostData();
						}

						// A failed page validation posts nothing and leaves the form open.
						@Override
						public void onError(String msg) {
						}
					});
				}else if(hasDocs){   
					cmptId = cmptDocsLogic.getCmptId();
					cmptCnt = cmptDocsLogic.getCmptCnt();
					doPostData();
				}else{
					doPostData();
				} 
			}else{
				WeiMiToast.show("至少应该写点东西吧！");
			}
		}

		/**
		 * Runs on the handler so the loading indicator is shown and view text read on the
		 * handler's thread.
		 */
		final void doPostData(){
			this.mHandler.post(new Runnable() {
				@Override
				public void run() {
					mActivity.showLoading();
					MatterHuaXuInfo matterHuaXuInfo = new MatterHuaXuInfo();
					matterHuaXuInfo.setMatterInfo(matterInfo);
					matterHuaXuInfo.setId(generallyId);
					matterHuaXuInfo.setHuaXuContent(mViewHolder._edit.getText().toString());
					
					// StringBuilder.append turns a null address into the text "null" rather than
					// failing.
					extInfo.setBLAT(new StringBuilder().append(locationInfo.getLatitude()).toString());
					extInfo.setBLNG(new StringBuilder().append(locationInfo.getLongitude()).toString());
					extInfo.setSITE(new StringBuilder().append(locationInfo.getAddr()).toString());
					extInfo.setScheInfo(scheduleRemindInfo);
					
					matterHuaXuInfo.setTmplId(cmptId);
					// Template content is the component content merged with location and schedule
					// by extInfo.getJson.
					matterHuaXuInfo.setTmplct(extInfo.getJson(cmptCnt).toString());
					
					// Passing copyHuaXuInfo lets the photo grid account for files the copied entry
					// already has.
					mimes = photoGridLogic.getMimes(WebPathType.MATTER , copyHuaXuInfo);
					 
					matterHuaXuInfo.setMatterMines(getMatterMines(mimes.keySet()));
					// local timestamp back-dated by two years
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 2);
					matterHuaXuInfo.setTimestamp(Timer.getTimeStamp2(calendar.getTimeInMillis()));
					matterHuaXuInfo.setCreator(mActivity.currentUserInfo.creatorCreatInfo());
					
					// Routing: edits go to the editor with the original id; daily entries carry
					// weather JSON and the DIARY type; open matters use the shared open id;
					// everything else goes through the normal create request.
					if(isEditHuaXu){
						matterHuaXuInfo.setId(copyHuaXuInfo.getId());
						huaXuEditorLogic.doPostData(matterHuaXuInfo,extInfo,cmptId,cmptCnt);
					}else if(creatType.isMatter_Daily()){
						WeiMiJSON json = new WeiMiJSON(new JSONObject());
						json.put("WEATHER", baiDuWthInfo.getJson());
						matterInfo.setTmplct(json.toString());
						matterInfo.setMatterType(MatterInfoMaster.MatterType.DIARY); 
						dailyCreatePactLogic.createHuaXu(WeiMiApplication.getSessionId(), matterHuaXuInfo, matterInfo, locationInfo);
					}else if(matterInfo.isOpenFlag()){
						matterHuaXuInfo.setId(MatterHuaXuInfo.getOpenId());
						createPubActionPactLogic.createHuaXu(WeiMiApplication.getSessionId(), matterHuaXuInfo);
					}else{
						huaXuCreatePactLogic.createHuaXu(WeiMiApplication.getSessionId(), matterHuaXuInfo);
					} 
					// Started right after the request is issued, not after it completes, so
					// uploads run alongside the create.
					putAndCopyFiles();
				}
				 
			});
		}
		
		/**
		 * Skips files whose name matches an id already on the copied entry. All files are copied
		 * first; each copy is then shrunk to 480x800, rotated by its recorded degree, re-encoded
		 * at quality 80, written back to the key path and uploaded. Files that fail to decode are
		 * not uploaded.
		 */
		final void putAndCopyFiles(){
			Set<String> fids = new HashSet<String>();  
			if(null != copyHuaXuInfo && null != copyHuaXuInfo.getMatterMines()){
				for(FileInfo info : copyHuaXuInfo.getMatterMines()){
					fids.add(info.getId());
				}
			}
			for(String key : mimes.keySet()){
				String justId = UrlHolder.getFileName(key);  
				if(!fids.contains(justId)){
					FileHolder.copyFile(new File(key), new File(mimes.get(key)));
				}	
			}
			for(String key : mimes.keySet()){
				String justId = UrlHolder.getFileName(key);  
				if(!fids.contains(justId)){
					String desPath = mimes.get(key);
					ImageCompressUtil.compressBySize(desPath, 480, 800);
					Bitmap resizeBimap = ImageUtils.decodeSampledBitmapFromFile(desPath, 480, 800);
					int degree = ImageUtils.readPictureDegree(desPath);
					Bitmap bitmap1 = ImageUtils.rotaingImageView(degree, resizeBimap);
					if(bitmap1 != null){
						byte[] bytes = ImageCompressUtil.Bitmap2Bytes(bitmap1,80);
						File targetFile = ImageUtils.saveFileFromBytes(bytes, key);
						bitmap1.recycle();
						weiMiImagePutLogic.putFile4Matter(new FileInfo(targetFile));
					}
				}
			}
		}
		
		/**
		 * One FileInfo per path; order follows the set's iteration, so it is not the order photos
		 * were picked.
		 */
		final List<FileInfo> getMatterMines(Set<String> keys){
			List<FileInfo> fileInfos = new ArrayList<FileInfo>();
			for(String app : keys){
				FileInfo object = new FileInfo(new File(app));
				fileInfos.add(object);
			}
			return fileInfos;
		}

		/**
		 * Records the component id, shows the web view, loads the template and registers the page
		 * callback; isPaser is passed on to the page-loaded handling.
		 */
		protected void webLoadHuaXuCmpt(HuaXuCmptInfo huaXuCmptInfo , boolean isPaser) { 
			cmptId = huaXuCmptInfo.getId();
			mViewHolder.toggerView(UITogger.WEB_VIEW);
			matterTmplJsLogic.loadHuaXuCmptContent( true, true,huaXuCmptInfo , isPaser);
			matterTmplJsLogic.builderHuaXuJsInterface(new HuaXuJsInterface(){

				@Override
				public void browseActObj(
						 String MATID, String ACTID,
						String ACTTMPLID) {
					// Only stroke components react: the editor opens at START_TM from cmptCnt,
					// falling back to the matter start time when cmptCnt is not valid JSON.
					if(HuaXuCmptInfo.getStrokeCmpt().getId().equals(ACTTMPLID)){
						long START_TM = matterInfo.getStartTime();
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject  = new JSONObject(cmptCnt);
							if(jsonObject.has("START_TM")){
								START_TM = Timer.getTimestampLon(jsonObject.getString("START_TM"));
							}
						} catch (JSONException e) { 
							START_TM = matterInfo.getStartTime();
						}
						new StrokeMaster.StrokeCreator(mActivity).toCreator(START_TM,jsonObject);
					}
				}
			});
			
			mViewHolder._edit.setHint(huaXuCmptInfo.getHintName());
		}
		
		final void onPageInitFinished(final boolean isPaser){
            // After a page loads, pushes data matching cmptId: copied list data only when
            // replaying, the address for site components, or the current stroke content.
            if(!StringUtils.isEmpty(cmptId) && cmptId.equals(HuaXuCmptInfo.getListCmpt().getId())){
            	if(null != copyHuaXuInfo && isPaser){
            		matterTmplJsLogic.setActsToFont("all", copyHuaXuInfo.getWebData());
            	}
           }else if(!StringUtils.isEmpty(cmptId) && cmptId.equals(HuaXuCmptInfo.getSiteCmpt().getId())){
        	   // The 50 ms delay runs the address call after load rather than inside the
        	   // page-finished callback.
        	   mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
					
					@Override
					public void delayDo(long delayMillis) {
						JSONObject json = matterTmplJsLogic.getSelectAddressJson(locationInfo);
		        		if(!isPaser){
		        			matterTmplJsLogic.jsSelectAddress(json.toString());
		        		}else{
		        			matterTmplJsLogic.resetAddressJson(locationInfo, json);
		        		}
					}
				}, 50L);
           }else if(!StringUtils.isEmpty(cmptId) && cmptId.equals(HuaXuCmptInfo.getStrokeCmpt().getId())){
        	   // getWebData needs a list of entries plus two collector sets, so the current
        	   // content is wrapped in a single temporary entry and the sets are discarded.
        	   List<MatterHuaXuInfo> result = new ArrayList<MatterHuaXuInfo>();
        	   Set<String> actIds = new HashSet<String>();
        	   Set<FileInfo> firstMimes = new HashSet<FileInfo>();
        	   MatterHuaXuInfo huaXuInfo = new MatterHuaXuInfo();
        	   huaXuInfo.setTmplId(cmptId);
        	   huaXuInfo.setTmplct(cmptCnt);
        	   result.add(huaXuInfo);
        	   matterTmplJsLogic.setActsToFont(MatterTmplJsMaster.RefreshType.ALL.dir, MatterHuaXuInfo.getWebData(result, actIds, firstMimes));
           }
		}
 
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Both delegates see every result before the request-specific handling below.
			photoGridLogic.onActivityResult(requestCode, resultCode, data);
			matterTmplJsLogic.onActivityResult(requestCode, resultCode, data);
			  
			if(requestCode == StrokeMaster.StrokeCreator.TO_STROKE){
				if(resultCode == Activity.RESULT_OK){
					// The stroke editor hands its content back through the application-level
					// holder, not through the result intent.
					cmptCnt = WeiMiApplication.getCmptCnt().getString("cmptCnt");
					webLoadHuaXuCmpt(HuaXuCmptInfo.getStrokeCmpt() , false);
				}
				// A discover-stroke screen exists only for the stroke, so cancelling the editor
				// closes it.
				if(creatType.isDiscover_Stroke() && resultCode == Activity.RESULT_CANCELED){
					mActivity.finish();
				}
			}else if(requestCode == 265){
				if(resultCode == Activity.RESULT_OK){
					// The docs view is shown only when doFileUpload accepts the returned file.
					if(cmptDocsLogic.doFileUpload(data, generallyId, copyHuaXuInfo)){
						mViewHolder.toggerView(UITogger.DOCS_VIEW); 
					}
				}
			}else if(requestCode == 0x0f70 && resultCode == Activity.RESULT_OK){
				// The act template picked in ActionTmpl is loaded like a component.
				webLoadHuaXuCmpt((HuaXuCmptInfo) data.getSerializableExtra("actionTmplInfo"), false);
			}

		}

		@Override
		protected void onDestroy() {
			// Releases the photo grid and docs logic and stops location updates started in initUI.
			photoGridLogic.onDestory();
			locationClientLogic.stop();
			cmptDocsLogic.onDestroy();
			super.onDestroy();
		}
	}

}
