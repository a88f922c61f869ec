/*
 * Posts the edited fields of one matter to the server and reports back to a listener. The listener
 * is called directly without a handler, or through handler messages with the looper. On both
 * success and failure the listener receives the same MatterInfo object that was sent. A reply
 * counts as success only when STATUS is 1.
 */
package com.drarazo.weimi.matter.open;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.listener.OnMatterModifyPactListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.Timer;
import org.bu.android.misc.WeiMiJSON;

public interface ModifyPubMatterPactMaster extends WeiMiPactMaster {
	
	public static class ModifyPubMatterPactLogic extends WeiMiPactLogic<OnMatterModifyPactListener> {

		static final String VERSION_ID = "";
		static final String URL = "/wxlh/pubmatterManage/ModifyPubMatter";
		
        public ModifyPubMatterPactLogic(Looper looper, OnMatterModifyPactListener l) {
            super(looper, l);
        }

        public ModifyPubMatterPactLogic(OnMatterModifyPactListener l) {
            super(l);
        }

        @Override
        protected boolean mHandleMessage(Message msg) { 
        	// Both message kinds carry the whole MatterInfo as a Serializable under the key
        	// "MATID", not just its id.
        	Bundle bundle = msg.getData();
    		switch (msg.what) {
    		case 0: 
    			mListener.onMatterModifySuccess((MatterInfo) bundle.getSerializable("MATID")); 
    			break;
    		case 1: 
    			mListener.onMatterModifyFailure(msg.arg1, (MatterInfo) bundle.getSerializable("MATID"));
    			break;
    		default:
    			break;
    		}
            return false;
        }
        
        public void modifyMatter(String SESSIONID, final MatterInfo matterInfo) {
        	RequestParams params = new RequestParams();
        	params.put("SESSIONID", SESSIONID);
        	params.put("MATID", matterInfo.getId());
        	// The end time is sent as an empty string when getEndTime is 0 or negative. The start
        	// time is always formatted.
        	String endtime = "";
        	if(matterInfo.getEndTime() > 0L)
        		endtime = Timer.getSDFyyyyMMddHHmmssS().format(matterInfo.getEndTime());
        	params.put("MATTM", Timer.getSDFyyyyMMddHHmmssS().format(matterInfo.getStartTime()));
        	params.put("MATENDTM", endtime);
        	params.put("MATSITE", matterInfo.getAddress());
        	params.put("MATBLAT", matterInfo.getLatitude());
        	params.put("MATBLNG", matterInfo.getLongitude());
        	params.put("MATCONT", matterInfo.getContent());
        	// IFACT is fixed at 0 and MATRWT at "-1" for every edit. The alert time and matter
        	// type send their enum value fields.
        	params.put("IFACT", 0);
        	// The attached files are sent as the ids joined by FileInfo.getFileIds.
        	params.put("MATMIMENAME", FileInfo.getFileIds(matterInfo.getFileInfos()));
        	params.put("MATWT", matterInfo.getAlertTimeDefine().value);
        	params.put("MATRWT", "-1");
        	params.put("MATTP", matterInfo.getMatterType().value);
        	params.put("MID", matterInfo.getCreator().getCID());  
        	params.put("TMPLID", matterInfo.getTmplId());  
        	params.put("TMPLCT", matterInfo.getTmplct());  

        	postData(WeiMiApplication.getBossWebURL() + URL, params, new WeiMiPactListener() {
					@Override
					public void onSuccess(WeiMiJSON json) {
						// status stays 2 when STATUS is absent or null, so the reply fails with
						// code 2. json is read without a null check, so it must be non-null here.
						int status = 2;
						if (json.has("STATUS") &&  !json.isNull("STATUS")) 
							status = json.getInt("STATUS"); 
						if(status == 1){
							if (mHandler == null) {
								mListener.onMatterModifySuccess(matterInfo);
			        		} else  {
			        			Bundle data = new Bundle(); 
			        			data.putSerializable("MATID", matterInfo); 
			        			Message msg = new Message();
			        			msg.what = 0;
			        			msg.setData(data);
			        			mHandler.sendMessage(msg);
			        		}
						}else{
							// A status other than 1 goes through the same onFailure path as a
							// transport error, with that status as the error code.
							onFailure(status, json.toString());
						}
					}
					@Override
					public void onFailure(int errorCode, String message) {
						if (mHandler == null) {
							mListener.onMatterModifyFailure(errorCode, matterInfo);
						} else  { 
							Bundle data = new Bundle();
							data.putSerializable("MATID", matterInfo);
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = errorCode;
							msg.obj = message;
							msg.setData(data);
							mHandler.sendMessage(msg); 
				        } 
					}
        	});
        }
	}
}
