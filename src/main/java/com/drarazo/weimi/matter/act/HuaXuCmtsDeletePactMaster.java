/*
 * Sends a request to delete one comment on an act (MATID, ACTID, CMTID) and reports the outcome to
 * an OnHuaXuCmtsDeletePactListener. deleteHuaXuCmts posts the form parameters, and the response
 * callback judges success from the STATUS field. With no handler set it calls the listener
 * directly; otherwise it packs the three IDs into a Bundle so that mHandleMessage can unpack them
 * and call the same listener methods. The Bundle keys written in the callbacks must match the ones
 * mHandleMessage reads.
 */
package com.drarazo.weimi.matter.act;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.ResponseCode;
import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.listener.OnHuaXuCmtsDeletePactListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

/**
 * @ClassName:    HuaXuCmtsDeletePactMaster
 * 1、进行删除花絮评论连接通信
 */
public interface HuaXuCmtsDeletePactMaster extends WeiMiPactMaster {
	
	 /**
     * @ClassName: HuaXuCmtsDeletePactLogic
     * 
     * 
     * @Description: 花絮评论删除Logic
     * 
     *
     */
    static class HuaXuCmtsDeletePactLogic extends WeiMiPactMaster.WeiMiPactLogic<OnHuaXuCmtsDeletePactListener> {
    	
    	private static final String URL = "/wxlh/matterManage/DeleteComment";
    		
    	
    	public HuaXuCmtsDeletePactLogic(Looper loop,OnHuaXuCmtsDeletePactListener lser) {
    		super(loop,lser);
    	}
    	public HuaXuCmtsDeletePactLogic(OnHuaXuCmtsDeletePactListener listener) {
    		super(listener);
    	}
    	
    	/**
    	 * Runs for messages queued through the handler, with arg1 carrying the status and the
    	 * Bundle carrying the IDs. It returns false for every message, and any what matching
    	 * neither case is ignored.
    	 */
    	@Override
    	protected boolean mHandleMessage(Message msg) {
    		Bundle bundle = msg.getData();
    		switch (msg.what) {
    		case SUCCESS:
    			mListener.onPostSuccess(msg.arg1,bundle.getString("MATID"),bundle.getString("ACTID"),
    					bundle.getString("CMTID"));		
    			break;
    		case FAILED:
    			mListener.onPostFailure(msg.arg1,bundle.getString("MATID"),bundle.getString("ACTID"),
    					bundle.getString("CMTID"));
    			break;
    		}
    		return false;
    	}
    	/**
    	 * 　删除花絮评论连接通信
    	 * @param SESSIONID，会话ID
    	 * @param MATID，事情ID
    	 * @param ACTID，花絮ID
    	 * @param CMTID，评论ID
    	 * @param UID,用户ID
    	 */
    	public void deleteHuaXuCmts(final String SESSIONID,final String MATID, final String ACTID,final String CMTID,final String UID) {
    		RequestParams params = new RequestParams();
    		params.put("SESSIONID", SESSIONID);
    		params.put("UID",UID);
    		params.put("MATID", MATID);
    		params.put("ACTID", ACTID);
    		params.put("CMTID", CMTID);
    		postData(WeiMiApplication.getBossWebURL() + URL, params, new WeiMiPactListener() {
    			@Override
    			public void onSuccess(WeiMiJSON json) {
    				// 2 is the fallback when the response is null or has no usable STATUS, so such
    				// responses go down the failure path.
    				int STATUS = 2;
    				if (json != null) {
    					if (json.has("STATUS") && !json.isNull("STATUS")) {
    						STATUS = json.getInt("STATUS");
    					}
    				}
    				// Accepted statuses are 1 or any value ResponseCode.DefaultValue.isDelete
    				// accepts. For example, STATUS 2 from a missing field fails unless isDelete(2)
    				// is true.
    				if (STATUS == 1 || ResponseCode.DefaultValue.isDelete(STATUS)) {
    					if (mHandler == null) {
    						mListener.onPostSuccess(STATUS, MATID,ACTID,CMTID);
    					}else {
    						Bundle bundle = new Bundle();
    						bundle.putString("MATID", MATID);
    						bundle.putString("ACTID", ACTID);
    						bundle.putString("CMTID", CMTID);
    						mHandlerSuccess(STATUS, bundle);
    					}
    				}else {
    					// Server-level failures reuse the network-failure callback, so the
    					// listener receives the STATUS value as its statusCode.
    					onFailure(STATUS, json == null ? null : json.toString());
    				}
    			}

    			@Override
    			public void onFailure(int statusCode, String message) {
    				if (mHandler == null) {
    					mListener.onPostFailure(statusCode, MATID,ACTID,CMTID);	
    				}else {
    					Bundle bundle = new Bundle();
    					bundle.putString("MATID", MATID);
    					bundle.putString("ACTID", ACTID);
    					bundle.putString("CMTID", CMTID);
    					mHandlerFailure(statusCode, bundle);
    				}			
    			}});
    	}
    	
    }

}
