/*
 * Runs the screen where a user joins a shared matter, joins it again or follows it again.
 * MatterNotepadCreator packs the matter and a mode index into a Bundle and starts MatterNotepad
 * for a result. MatterNotepadLogic reads that Bundle in initUI, shows the matter, and fetches full
 * detail from the server when the matter's open flag is false. A button click passes through the
 * between-in check, then sends a record-again or notepad request; on success saveOrUpdate stores
 * the matter locally, returns the updated Bundle as the activity result, opens the detail screen
 * and finishes. The broadcast receiver registered in initUI is unregistered in onDestory, so the
 * two calls must be paired.
 */
package com.drarazo.weimi.matter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MatterInvitHolder;
import com.drarazo.weimi.db.MatterLetterHolder;
import com.drarazo.weimi.matter.noti.MatterMsgInfo;
import com.drarazo.weimi.matter.noti.MatterNotiExt;
import com.drarazo.weimi.matter.noti.MatterNotiInfo;
import com.drarazo.weimi.matter.noti.MatterNotiType;
import com.drarazo.weimi.matter.schedule.ScheduleMaster;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.lang.ref.WeakReference;

import org.bu.android.app.BuMaster;
import org.json.JSONObject;

public interface MatterNotepadMaster extends WMActyMaster {
	
	 /**
	  * The mode index travels in the "notepadType" extra, and desc becomes the notepad button's
	  * text through initValue.
	  */
	 enum MatterNotepadType{
		LETTER(0,"参与"),
		THEN_JOIN(1,"再次参与"),
		THNE_ATTENTION(2,"再次关注");
		 public int index;
		 public String desc;
		MatterNotepadType(int index, String desc) {
			this.index = index;
			this.desc = desc;
		}
		/**
		 * Any index that is not 1 or 2 falls back to LETTER; for example, the missing-key default
		 * 0 and an unknown 7 both give LETTER.
		 */
		public static MatterNotepadType valueBy(int index){
			MatterNotepadType notepadType = LETTER;
			if(index == THEN_JOIN.index){
				notepadType = THEN_JOIN;
			}else if(index == THNE_ATTENTION.index){
				notepadType = THNE_ATTENTION;
			}
			return notepadType;
		}
		
		public boolean isLetter(){
			return index == LETTER.index;
		}
		public boolean isThenJoin(){
			return index == THEN_JOIN.index;
		}
		public boolean isThenAttention(){
			return index == THNE_ATTENTION.index;
		}
	}

	class MatterNotepadCreator  {	
		
		/**
		 * Because new_ui is always true here, initUI reads the serialized MatterInfo and not
		 * timeLine_json, which is sent as an empty object; the caller gets the result under
		 * request code 3857.
		 */
		public void toNotepad(WeiMiActivity t,MatterInfo matterinfo,int postion,MatterNotepadType notepadType){
			WeiMiActivity mActivity = new WeakReference<WeiMiActivity>(t).get();
			
			Intent intent = new Intent();
		    intent.setClass(mActivity, MatterNotepad.class);
		    Bundle bundle = new Bundle();
		    bundle.putInt("timeLine_postion", postion);
		    bundle.putString("timeLine_id", matterinfo.getId());
		    bundle.putString("timeLine_json", new JSONObject().toString());
		    bundle.putString("timeLine_uid", matterinfo.getCreator().getCID());
		    bundle.putString("timeLine_name", matterinfo.getCreator().getDisplayName());
		    bundle.putBoolean("timeLine_send", false);
		    bundle.putBoolean("new_ui", true);
		    bundle.putInt("notepadType", notepadType.index);
		    bundle.putSerializable("matterInfo", matterinfo);
		    intent.putExtras(bundle);
		    mActivity.startActivityForResult(intent, 3857);
		}
		
	}
	
	/**
	 * Both buttons are found and wired by MatterNotepadLogic.initUI, since this holder's own
	 * initUI does nothing.
	 */
	class MatterNotepadViewHolder extends WMActyViewHolder {

		Button matter_notepad;
		Button matter_schdule;
		
		public MatterNotepadViewHolder(WeiMiActivity t) {
			super(t);
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,
				Object... params) {
			
		}
		
	}	
	
	class MatterNotepadLogic  extends WMActyLogic<MatterNotepadViewHolder> implements
			MatterDetailContentMaster,
			MatterOptionMaster,
			MatterDetail4SharePactMaster,
			MatterBetweenInTipMaster,
			ScheduleMaster{
		 /**
		  * Replaced twice: first by the matter parsed in initUI, then by the detail response in
		  * onSuccess.
		  */
		 MatterInfo matterInfo = new MatterInfo();
		private MatterDetailContentLogic matterDetailContentLogic;
		private Bundle bundle = new Bundle();
		private MatterNotepadReceiver notepadReceiver = null;
		private boolean isNewUI = false;
		private boolean isJoined = false;
		/**
		 * Holds the origin of the first matter, because the detail response replaces matterInfo
		 * and the origin must be put back on it.
		 */
		String FROM = "";	
		MatterNotepadType notepadType = MatterNotepadType.LETTER;
		
		protected MatterNotepadLogic(WeiMiActivity t) {
			super(t, new MatterNotepadViewHolder(t));
			notepadReceiver = new MatterNotepadReceiver(new MatterNotepadReceiverListener(){
				@Override
				public void canBack(int status) {
				}
			});
		}
		
		private MatterBetweenInTipMaster.MatterBetweenInTipLogic matterBetweenInTipLogic = new MatterBetweenInTipMaster.MatterBetweenInTipLogic(mActivity);
		
		
		/**
		 * Both join buttons land here. THEN_JOIN goes through recordAgainMatter, whose success
		 * calls saveOrUpdate directly. Other modes store the schedule flag and call notePadMatter,
		 * whose result arrives through onDealInviteeSuccess or onDealInviteeFailure. The loading
		 * bar is cleared only on failure, because success finishes the activity.
		 */
		private void joinedMatter(final boolean isSchedule){
			matterBetweenInTipLogic.checkBetweenIn(matterInfo, new MatterBetweenInTipListener(){
				@Override
				public void onContinue(final MatterInfo matterInfo) {
					mActivity.wmBarLoading();
					if(notepadType.isThenJoin()){
						matterOptionLogic.recordAgainMatter(matterInfo.getId(),
								mActivity.cuid,
								new MatterRecordAgainPactMaster.MatterRecordAgainPactListener() {
									@Override
									public void onMatterRecordAgainSuccess(
											String matterId, int status) {
										saveOrUpdate(matterInfo);
									}

									@Override
									public void onMatterRecordAgainFailure(int error) {
										mActivity.wmBarDisloading();
										WeiMiToast.show("未参与成功！");
									}
								});
					}else{
						matterInfo.setToSchelue(isSchedule);
						matterOptionLogic.notePadMatter(matterInfo, mActivity.cuid);
					}
					
				}});
		}

		@Override
		public void onClick(View v) {
			// The schedule button becomes visible only after a detail response in LETTER mode for
			// a matter not yet joined.
			if(v.getId() == mViewHolder.matter_schdule.getId()){
				joinedMatter(true);
			}else if(mViewHolder.matter_notepad.getId() == v.getId()){
				// Follow-again mode does not join; it shows the attention alert and closes the
				// screen once the matter is favoured.
				if(notepadType.isThenAttention()){
					matterOptionLogic.attentionMatterAlert(matterInfo.getId(), new MatterOptionListener(){
						@Override
						public void onFavour(String matId) {
							mActivity.finish();
						}
					});
				}else{
					joinedMatter(false);
				}
			}
		}
		
		@Override
		public void initUI(final Bundle savedInstanceState, final Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);
			JSONObject json = new JSONObject();
			// Registered before parsing, so the unregister call in onDestory has a receiver even
			// when parsing fails.
			mActivity.registerReceiver(this.notepadReceiver,new IntentFilter(MatterNotepadReceiver.ACTION));
			try {
				//params包括MatterInfo
				bundle = (Bundle) params[0];
				// params[0] must be the Bundle. Any exception here, such as a wrong type or bad
				// timeLine_json, leaves an empty MatterInfo and an empty JSON object.
				notepadType = MatterNotepadType.valueBy(bundle.getInt("notepadType",0));
				if(bundle.containsKey("new_ui")){
					if(bundle.getBoolean("new_ui")){
						isNewUI = true;
					}
				}
				if(isNewUI){
					matterInfo = (MatterInfo)bundle.getSerializable("matterInfo");
				}else{
					json = new JSONObject(bundle.getString("timeLine_json"));
					matterInfo = MatterInfo.paser4Invit(json);
				}
			} catch (Exception e) {
				matterInfo = new MatterInfo();
				json = new JSONObject();
			}
			
			//加载界面   button的事件监听器、事件内部类
			mViewHolder.matter_notepad = (Button) mActivity.findViewById(R.id.matter_notepad);
			mViewHolder.matter_notepad.setOnClickListener(this);
			mViewHolder.matter_schdule = (Button) mActivity.findViewById(R.id.matter_schdule);
			// Must run before initValue, which sets the text of matter_notepad.
			mViewHolder.matter_schdule.setText("参与并加入日程");
			mViewHolder.matter_schdule.setVisibility(View.GONE);
			mViewHolder.matter_schdule.setOnClickListener(this);
			
			matterDetailContentLogic = new MatterDetailContentLogic(INIT_TYPE.MATTER_NOTEPAD,mActivity,
					MatterInviteType.NULL, matterInfo);
			matterDetailContentLogic.initUI(savedInstanceState, params);

			FROM = matterInfo.getFrom();
			// initValue sets the button to the mode text; the joined check below then replaces it
			// with the joined tip and disables the button.
			initValue();
			try {
				//已经参与
				if(isNewUI){
					if(matterInfo.isJOINED()){
						isJoined = true;
						mViewHolder.matter_notepad.setText(R.string.matter_note_pad_tip);
						mViewHolder.matter_notepad.setEnabled(false);
					}
				}else{
					// On the legacy path, the joined state comes from the IF_NOTED key in the
					// timeline JSON.
					if(null != json && json.has("IF_NOTED") && json.getBoolean("IF_NOTED")){
						isJoined = true;
						mViewHolder.matter_notepad.setText(R.string.matter_note_pad_tip);
						mViewHolder.matter_notepad.setEnabled(false);
					}
				}
			} catch (Exception e) {
				
			}
			
			//详情
			if(!matterInfo.isOpenFlag()){
				// When the open flag is false the button stays disabled until the detail request
				// answers, so no one can join with partial data.
				mActivity.wmBarLoading();
				mViewHolder.matter_notepad.setEnabled(false);
				detail4SharedProtocolLogic.requestMatterDetail(matterInfo.getId());
			}
		}
		
		private MatterDetail4SharePactLogic detail4SharedProtocolLogic = new MatterDetail4SharePactLogic(mActivity.getMainLooper(), new MatterDetail4SharePactListener(){

			@Override
			public void onSuccess(MatterInfo matterInfo) {
				// The fresh detail replaces the local matter, and the saved origin is put back
				// because later join messages and saves use it.
				MatterNotepadLogic.this.matterInfo = matterInfo;
				MatterNotepadLogic.this.matterInfo.setFrom(FROM);
				MatterInvitHolder.updateData(MatterNotepadLogic.this.matterInfo.getInvitePersons(), MatterNotepadLogic.this.matterInfo.getId());
				// initValue resets the text to the mode text, so the joined tip has to be applied
				// again just after.
				initValue();
				if(isJoined){
					mViewHolder.matter_notepad.setText(R.string.matter_note_pad_tip);
				}
				mViewHolder.matter_notepad.setEnabled(!isJoined);
				if(notepadType.isLetter() && !isJoined){
					mViewHolder.matter_schdule.setVisibility(View.VISIBLE);
				}
				mActivity.wmBarDisloading();
			}

			@Override
			public void onError(int errorCode) {
				// Error code 3 turns the button into a disabled "deleted" label; other errors only
				// restore the enabled state that the join status allows.
				if(errorCode == 3){
					MatterNotepadLogic.this.mViewHolder.matter_notepad.setText("该事情已被删除");
					MatterNotepadLogic.this.mViewHolder.matter_notepad.setBackgroundResource(R.drawable.translate1x1);
					MatterNotepadLogic.this.mViewHolder.matter_notepad.setTextColor(mActivity.getResources().getColor(R.color.black_color));
					MatterNotepadLogic.this.mViewHolder.matter_notepad.setEnabled(false);
				}else{
					mViewHolder.matter_notepad.setEnabled(!isJoined);
				}
				mActivity.wmBarDisloading();
			}
			
		});
		
		MatterOptionLogic matterOptionLogic = new MatterOptionLogic(mActivity) {
			
			@Override
			public void onDealInviteeSuccess(int status,String from,String matterId) {
				MatterNotepadLogic.this.matterInfo.setFrom(from);
				MatterNotepadLogic.this.matterInfo.setId(matterId);
				saveOrUpdate(MatterNotepadLogic.this.matterInfo);		// 保存记录到本地数据库 关闭当前窗口
				WeiMiToast.show("参与成功");
				
				
				MatterNotiExt notiExt = new MatterNotiExt("我已参与");
				MatterNotiInfo notiInfo = new MatterNotiInfo(MatterNotiType.IVITED_NEWS.type,notiExt);
				UdpNetworkCommUtils.sendNorMsg4Matter(WeiMiApplication.getSessionId(), new MatterMsgInfo(mActivity.cuid, matterId,notiInfo), from);
				if(MatterNotepadLogic.this.matterInfo.isToSchelue()){
					scheduleLogic.scheduleMatter(MatterNotepadLogic.this.matterInfo);
				}
			}
			
			@Override
			public void onDealInviteeFailure(int error) {
				mActivity.wmBarDisloading();
				WeiMiToast.show("参与失败！请稍后再试!");
			}
		};		
		
		final void initValue() {
			// Needs matterDetailContentLogic, so it can only be called after initUI has created
			// it.
			matterDetailContentLogic.setValue(matterInfo,new MatterNotiInfo());
			mViewHolder.matter_notepad.setText(notepadType.desc);
		}
		
		/**
		 * Marks the matter as uploaded (1), stores it for the current user and refreshes its
		 * invitee list before returning the result.
		 */
		final void saveOrUpdate(MatterInfo matterInfo) {
			matterInfo.setIf_UPLOADED(1);
			MatterInfoHolder.saveOrUpdate(matterInfo, mActivity.cuid);
			MatterInvitHolder.updateData(matterInfo.getInvitePersons(), matterInfo.getId());
			
			try {
				// New-UI callers get the joined flag in the local letter store; legacy callers get
				// IF_NOTED set to true inside the returned timeline JSON. Errors are ignored, so
				// the result is still set.
				if(isNewUI){
					MatterLetterHolder.updateIF_JOINED(1,matterInfo.getId(), mActivity.cuid);
				}else{
					JSONObject json = new JSONObject(bundle.getString("timeLine_json"));
					json.put("IF_NOTED", true);
					bundle.putString("timeLine_json", json.toString());
				}
			} catch (Exception e) {
			}
			
			Intent intent = new Intent();
			intent.putExtras(bundle);
			// The Bundle returned here is the one received in initUI, updated with IF_NOTED on the
			// legacy path.
			mActivity.setResult(Activity.RESULT_OK, intent);
			new MatterDetailMaster.MatterDetailGo(mActivity).watchMatterDetail(matterInfo);
			// Tells the matter list to reload, since the stored matter has just changed.
			WeiMiApplication.setMatterListMustRefresh(true);
			mActivity.finish();
		}
		
		ScheduleLogic scheduleLogic = new ScheduleLogic(mActivity,false,new ScheduleListener());

		void onDestory() {
			// Unregisters the receiver from initUI; Android throws IllegalArgumentException if it
			// was never registered.
			matterDetailContentLogic.onDestroy();
			mActivity.unregisterReceiver(this.notepadReceiver);
		}
	}
	
	class MatterNotepadReceiver extends BroadcastReceiver{
		public static final String ACTION = "com.drarazo.wm.matter_NOTEPAD_ACTION";
		private MatterNotepadReceiverListener matterNotepadReceiverListener;
		
		private MatterNotepadReceiver(MatterNotepadReceiverListener matterNotepadReceiverListener){
			this.matterNotepadReceiverListener = matterNotepadReceiverListener;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing STATUS extra reads as 0; the logic's listener ignores the status either
			// way.
			int status = intent.getExtras().getInt("STATUS");
			matterNotepadReceiverListener.canBack(status);
		}
	}

	interface MatterNotepadReceiverListener {
		void canBack(int status);
	}

}
