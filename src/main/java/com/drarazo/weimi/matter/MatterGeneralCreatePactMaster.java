/*
 * Sends a create-matter request to the server for one matter or for a list of them, and reports
 * each outcome to an OnMatterCreatePactListener. createMatter gathers the account keeper and
 * location, createNoThread turns the MatterInfo into form parameters and posts them to the boss
 * web URL, and the response callback decides success from the STATUS field. Results reach the
 * listener either directly or through a Message handled by mHandleMessage, depending on whether
 * mHandler exists. The Bundle keys MAT and CTM tie the sending and receiving sides together.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.MatterAccountHolder;
import com.drarazo.weimi.db.TempUserFlag;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.account.AccountInfo;
import com.drarazo.weimi.matter.listener.OnMatterCreatePactListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.Timer;
import org.bu.android.misc.WeiMiJSON;

public interface MatterGeneralCreatePactMaster extends WeiMiPactMaster {

	// 创建米记
	static class MatterGeneralCreatePactLogic extends WeiMiPactLogic<OnMatterCreatePactListener> {

		static final String URL = "/wxlh/matterManage/CreateMatter_1.0.2";
		static final String VERSION_ID = "_1.0.2";

		public MatterGeneralCreatePactLogic(Looper looper,
				OnMatterCreatePactListener listener) {
			super(looper, listener);
		}

		public MatterGeneralCreatePactLogic(OnMatterCreatePactListener listener) {
			super(listener);
		}

		/**
		 * Unpacks what onSuccessMessage and onFailureMessage posted: what 0 carries the server
		 * time CTM and the matter, and what 1 carries the error code in arg1 and the matter; any
		 * other what is ignored.
		 */
		@Override
		protected boolean mHandleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 0:
				mListener.onSuccess(bundle.getString("CTM"),
						(MatterInfo) bundle.getSerializable("MAT"));
				break;

			case 1:
				mListener.onFailure(msg.arg1,(MatterInfo) bundle.getSerializable("MAT"));
				break;

			default:
				break;
			}

			return false;
		}

		/**
		 * With no handler the listener runs at once on the calling thread; otherwise the matter
		 * and time are put in a Bundle under MAT and CTM and sent as what 0, so these keys must
		 * match the ones read in mHandleMessage.
		 */
		final void onSuccessMessage(String CTM,MatterInfo matterInfo) {
			if (mHandler == null) {
				mListener.onSuccess(CTM,matterInfo);
			} else {
				Bundle data = new Bundle();
				data.putSerializable("MAT", matterInfo);
				data.putString("CTM", CTM);
				Message msg = new Message();
				msg.what = 0;
				msg.setData(data);

				mHandler.sendMessage(msg);
			}
		}

		/**
		 * Same routing as onSuccessMessage, but it uses what 1 and carries the error code in arg1
		 * instead of a time.
		 */
		final void onFailureMessage(int error,MatterInfo matterInfo) {
			if (mHandler == null) {
				mListener.onFailure(error,matterInfo);
			} else {
				Bundle data = new Bundle();
				data.putSerializable("MAT", matterInfo);
				
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = error;
				msg.setData(data);

				mHandler.sendMessage(msg);
			}
		}

		/**
		 * Builds one request from the matter, its creator, an optional location and the account
		 * info, then posts it; each call gets its own callback, so every matter passed in gets its
		 * own success or failure report.
		 */
		private void createNoThread(String SESSIONID, final MatterInfo matterInfo,LocationInfo locationInfo,AccountInfo accountInfo) {
			RequestParams params = new RequestParams();
			UserInfo userInfo = matterInfo.getCreator().getUserInfo();

			params.put("SESSIONID", SESSIONID);
			params.put("TMPTAG", TempUserFlag.getFlagValue(userInfo));

			params.put("MATID", matterInfo.getId());
			
			// The start time is always sent formatted; the end time is sent as an empty string
			// when getEndTime is zero or negative, so a matter with no end still carries the
			// MATENDTM key.
			params.put("MATTM", Timer.getSDFyyyyMMddHHmmssS().format(matterInfo.getStartTime()));
			String endtime = "";
			if(matterInfo.getEndTime() > 0){
				endtime = Timer.getSDFyyyyMMddHHmmssS().format(matterInfo.getEndTime());
			}
			params.put("MATENDTM", endtime);
			
			params.put("MATSITE", matterInfo.getAddress());
			params.put("MATBLAT", matterInfo.getLatitude());
			params.put("MATBLNG", matterInfo.getLongitude());
			params.put("MATCONT", matterInfo.getContent());
			params.put("MATCTTYPE", matterInfo.getMATCTTYPE());
			params.put("MATMIMENAME", FileInfo.getFileIds(matterInfo.getFileInfos()));
			params.put("MATWT", matterInfo.getAlertTimeDefine().value);
			params.put("MATRWT", "-1");
			params.put("MATTP", matterInfo.getMatterType().value);
			params.put("CID", userInfo.getId());
			params.put("IFR", matterInfo.getIf_REC());
			params.put("TMPLID", matterInfo.getTmplId());// 模板ID
			params.put("TMPLCT", matterInfo.getTmplct());// 模板内容 
			
			// IFACT IFACTOR
			if(accountInfo != null && !accountInfo.noKeeper()){
				params.put("IFACT", 1);
			}else{
				params.put("IFACT", 0);
			}
			// The list is new, but its PersonInfo elements are the same objects getInvitePersons
			// returned, so the IFACTOR flags set below stay on them. When accountInfo is given,
			// every invitee is cleared first and only the first one whose id equals the keeper id
			// is flagged; with no keeper all stay cleared, and with a null accountInfo the flags
			// are left as they were.
			List<PersonInfo> invits = new ArrayList<PersonInfo>(matterInfo.getInvitePersons());
			if(accountInfo != null){
				boolean setted = false;
				for(PersonInfo info : invits){
					info.setIFACTOR(false);
					if(!setted && !accountInfo.noKeeper()){
						if(accountInfo.getKeeperId().equals(info.getId())){
							info.setIFACTOR(true);
							setted = true;
						}	
					}
				}
			}
			// The invite string is built from the flagged list together with the creator's CID.
			params.put("INVIT", PersonInfo.builderInvit(invits, matterInfo.getCreator().getCID()));

			// The current position is sent only when a location is supplied; the list form of
			// createMatter always passes a fresh LocationInfo, so these keys then carry whatever
			// that object holds by default.
			if(locationInfo != null){
				params.put("CURBLAT", locationInfo.getLatitude());
				params.put("CURBLNG", locationInfo.getLongitude());
			}
			
			postData(WeiMiApplication.getBossWebURL() + URL, params,
					new WeiMiPactListener() {

						@Override
						public void onSuccess(WeiMiJSON json) {
							// 1 为成功，默认按失败处理
							int status = 2;
							// These defaults cover a missing reply: status 2 counts as failure,
							// and CTM falls back to a local timestamp of now when the server sends
							// none.
							String CTM = Timer.getTimeStamp(System.currentTimeMillis());
							if (json != null) {
								if (json.has("STATUS") && !json.isNull("STATUS")) {
									status = json.getInt("STATUS");
								}

								if (json.has("CTM") && !json.isNull("CTM")) {
									CTM = json.getString("CTM");
								}
							}
							// Only STATUS 1 succeeds. Any other value, for example 0, goes through
							// onFailure below, so the listener receives that status as its error
							// code and the JSON text passed along is not used.
							if (status == 1) {
								onSuccessMessage(CTM,matterInfo);
							} else {
								onFailure(status, String.valueOf(json));
							}

						}

						@Override
						public void onFailure(int errorCode, String message) {
							onFailureMessage(errorCode,matterInfo);
						}
					});
		}
		
		/**
		 * Creates each matter in turn, each with its own request. The account info is looked up by
		 * matter id and creator CID, and an empty AccountInfo replaces a missing one, so IFACT and
		 * the invitee flags are always computed.
		 */
		public void createMatter(String SESSIONID, List<MatterInfo> matterInfos) {
			for (MatterInfo matterInfo : matterInfos) {
				String cuid = matterInfo.getCreator().getCID();
				AccountInfo accountInfo = MatterAccountHolder.getInstance().query(matterInfo.getId() , cuid);
				if(accountInfo == null){
					accountInfo = new AccountInfo();
				}
				createNoThread(SESSIONID, matterInfo ,new LocationInfo(),accountInfo);
			}
		}
		
		/**
		 * Single-matter form that lets the caller supply the location and account info; either may
		 * be null.
		 */
		public void createMatter(String SESSIONID, MatterInfo matterInfo,LocationInfo locationInfo,AccountInfo accountInfo) {
			createNoThread(SESSIONID, matterInfo,locationInfo,accountInfo);
		}

	}
}
