/*
 * Creates a public matter on the server from a MatterInfo and an optional device location, then
 * reports the result to an OnMatterCreatePactListener. createMatter flattens the matter, its
 * creator, invitees, attachments and template fields into request parameters and posts them. The
 * reply yields a STATUS and a creation time string, CTM. onSuccessMessage and onFailureMessage
 * call the listener directly when mHandler is null. Otherwise they post a Message with what 0 or 1
 * that mHandleMessage turns back into the same listener call, with the MatterInfo under "MAT".
 */
package com.drarazo.weimi.matter.open;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.TempUserFlag;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.listener.OnMatterCreatePactListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.Timer;
import org.bu.android.misc.WeiMiJSON;

public interface CreatePubMatterPactMaster extends WeiMiPactMaster {

	static class CreatePubMatterPactLogic extends WeiMiPactLogic<OnMatterCreatePactListener> {

		final static String URL = "/wxlh/pubmatterManage/CreatePubMatterr";

		final static String VERSION_ID = "r";

		public CreatePubMatterPactLogic(OnMatterCreatePactListener l) {
			super(l);
		}

		public CreatePubMatterPactLogic(Looper looper, OnMatterCreatePactListener l) {
			super(looper, l);
		}

		/**
		 * The keys "CTM" and "MAT" must match those written by the two senders below. Other what
		 * codes are ignored.
		 */
		@Override
		protected boolean mHandleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 0:
				mListener.onSuccess(bundle.getString("CTM"), (MatterInfo) bundle.getSerializable("MAT"));
				break;
			case 1:
				mListener.onFailure(msg.arg1, (MatterInfo) bundle.getSerializable("MAT"));
				break;
			}
			return false;
		}

		final void onSuccessMessage(final String CTM, final MatterInfo matterInfo) {
			if (mHandler == null) {
				mListener.onSuccess(CTM, matterInfo);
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
		 * The error code goes in arg1, and the bundle holds only the matter.
		 */
		final void onFailureMessage(final int error, final MatterInfo matterInfo) {
			if (mHandler == null) {
				mListener.onFailure(error, matterInfo);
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

		public void createMatter(final String SESSIONID, final MatterInfo matterInfo, final LocationInfo locationInfo) {
			RequestParams params = new RequestParams();
			// The creator's UserInfo supplies both TMPTAG and CID, while the invitation list below
			// uses the creator's CID instead.
			UserInfo userInfo = matterInfo.getCreator().getUserInfo();

			params.put("SESSIONID", SESSIONID);
			params.put("TMPTAG", TempUserFlag.getFlagValue(userInfo));
			params.put("MATID", matterInfo.getId());
			params.put("MATTM", Timer.getSDFyyyyMMddHHmmssS().format(matterInfo.getStartTime()));

			// An end time of zero or less means there is none. It is then sent as an empty string
			// rather than formatted as a date.
			String endtime = "";
			if (matterInfo.getEndTime() > 0) {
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
			// MATRWT is always sent as "-1", and no MatterInfo field feeds it.
			params.put("MATRWT", "-1");
			params.put("MATTP", matterInfo.getMatterType().value);
			params.put("CID", userInfo.getId());

			params.put("IFR", matterInfo.getIf_REC());
			params.put("TMPLID", matterInfo.getTmplId());
			params.put("TMPLCT", matterInfo.getTmplct());

			// The invitees are copied into a new list before being handed to
			// PersonInfo.builderInvit together with the creator's CID.
			List<PersonInfo> invits = new ArrayList<PersonInfo>(matterInfo.getInvitePersons());
			params.put("INVIT", PersonInfo.builderInvit(invits, matterInfo.getCreator().getCID()));
			// Current coordinates are sent only when a location is given. With null, the CURBLAT
			// and CURBLNG keys are left out entirely.
			if (null != locationInfo) {
				params.put("CURBLAT", locationInfo.getLatitude());
				params.put("CURBLNG", locationInfo.getLongitude());
			}

			// The path and every parameter are logged before posting.
			WeiMiLog.i(TAG, URL + "?" + params);
			String url = WeiMiApplication.getBossWebURL() + URL;
			super.postData(url, params, new WeiMiPactListener() {

				@Override
				public void onSuccess(WeiMiJSON json) {
					// Status starts at 2, so a null body or an absent STATUS counts as failure.
					// CTM falls back to Timer.getTimeStamp() unless the server returns one.
					int status = 2;
					String CTM = Timer.getTimeStamp();
					if (null != json) {
						if (json.has("STATUS") && !json.isNull("STATUS")) {
							status = json.getInt("STATUS");
						}
						if (json.has("CTM") && !json.isNull("CTM")) {
							CTM = json.getString("CTM");
						}
					}

					// Only STATUS 1 succeeds. Any other server status is reported as the failure
					// code, in the same int as transport error codes.
					if (status == 1) {
						onSuccessMessage(CTM, matterInfo);
					} else {
						onFailureMessage(status, matterInfo);
					}
				}

				@Override
				public void onFailure(int errorCode, String mess) {
					// Transport errors keep only the code and drop the message text.
					onFailureMessage(errorCode, matterInfo);
				}
			});
		}

	}

}
