/*
 * Uploads new acts to the server and reports each result to an OnHuaXuCreatePactListener.
 * createHuaXuNoThread builds the form parameters from a MatterHuaXuInfo and posts them. The
 * response callback reads STATUS and the creation time ACTCTM, then routes to onSuccessMessage or
 * onFailureMessage. Those two call the listener directly when no handler is set; otherwise they
 * send a Message (what 0 for success, 1 for failure) that mHandleMessage turns back into the same
 * listener call. createMatter and createHuaXu are entry points over the same per-item request.
 */
package com.drarazo.weimi.matter.act;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.matter.listener.OnHuaXuCreatePactListener;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.Timer;
import org.bu.android.misc.WeiMiJSON;

import java.util.List;

/**
 * @ClassName:    HuaXuCreatePactMaster
 * 1、将花絮创建的信息传入服务器
 * 
 * @Description: 创建花絮Web连接
 *
 */
public interface HuaXuCreatePactMaster extends WeiMiPactMaster {
	
	 /**
     * @ClassName: HuaXuCreatePactLogic
     * 
     * 
     * @Description: 花絮Logic
     * 
     *
     */
    static class HuaXuCreatePactLogic extends  WeiMiPactMaster.WeiMiPactLogic<OnHuaXuCreatePactListener>  {
    	
    	static final String URL = "/wxlh/matterManage/CreateAction_1.0.1";
    	
    	public HuaXuCreatePactLogic(Looper loop,OnHuaXuCreatePactListener l) {
    		super(loop,l);
    	}
    	
    	public HuaXuCreatePactLogic(OnHuaXuCreatePactListener l) {
    		super(l);
    	}
    	
    	/**
    	 * The message codes and Bundle keys here must match those set in onSuccessMessage and
    	 * onFailureMessage; for a failure the status travels in arg1.
    	 */
    	@Override
    	protected boolean mHandleMessage(Message msg) {
    		Bundle bundle = msg.getData();
    		switch (msg.what) {
    		case 0:
    			mListener.onHuaXuCreateSuccess(bundle.getLong("ACTCTM"),(MatterHuaXuInfo)bundle.getSerializable("huaxuInfo"));		
    			break;
    		case 1:
    			mListener.onHuaXuCreateFailure(msg.arg1, (MatterHuaXuInfo)bundle.getSerializable("huaxuInfo"));
    			break;
    		}
    		return false;
    	}
	
    	/**
    	 * Success messages carry no status, because the listener only needs the server time and
    	 * the act itself, which goes into the Bundle as a Serializable.
    	 */
    	final  void onSuccessMessage(long ACTCTM,MatterHuaXuInfo huaxuInfo){
    		if (mHandler == null) {
    			mListener.onHuaXuCreateSuccess(ACTCTM,huaxuInfo);
    		} else {
    			Bundle bundle = new Bundle();
    			bundle.putSerializable("huaxuInfo", huaxuInfo);
				bundle.putLong("ACTCTM", ACTCTM);
    			Message mMgs = new Message();
    			mMgs.what = 0;
    			mMgs.setData(bundle);
    			mHandler.sendMessage(mMgs);
    		}
    	}
    	
    	void onFailureMessage(int statusCode,MatterHuaXuInfo huaxuInfo){
    		if (mHandler == null) {
    			mListener.onHuaXuCreateFailure(statusCode, huaxuInfo);			
    		} else {
    			Message mMgs = new Message();
    			Bundle bundle = new Bundle();
    			bundle.putSerializable("huaxuInfo", huaxuInfo);			
    			mMgs.setData(bundle);
    			mMgs.what = 1;
    			mMgs.arg1 = statusCode;
    			mHandler.sendMessage(mMgs);
    		}
    	}
    	
    	/**
    	 * 添加花絮信息
    	 * @param SESSIONID 会话ID
    	 * @param huaxuInfos 花絮 list
    	 */
    	public void createMatter(final String SESSIONID, final List<MatterHuaXuInfo> huaxuInfos) {
    		// Sends one independent request per act, so the listener is called once for each
    		// element; an empty list sends nothing.
    		for (final MatterHuaXuInfo huaxuInfo : huaxuInfos) {
    			createHuaXuNoThread(SESSIONID, huaxuInfo);
    		}    		
			
    	}
    	
    	public void createHuaXu(final String SESSIONID,final MatterHuaXuInfo huaxuInfo) {
    		createHuaXuNoThread(SESSIONID, huaxuInfo);
    	}
    	
    	/**
    	 * 添加花絮信息
    	 * @param SESSIONID 会话ID
    	 * @param huaxuInfo 花絮
    	 */
    	public void createHuaXuNoThread(final String SESSIONID,final MatterHuaXuInfo huaxuInfo) {
    		final RequestParams params=new RequestParams();
    		params.put("SESSIONID",SESSIONID);
    		params.put("MATID", huaxuInfo.getMatterInfo().getId());
    		params.put("ACTID", huaxuInfo.getId());
    		params.put("ACTCONT", huaxuInfo.getHuaXuContent());
    		// The attached files are sent as the id string that FileInfo.getFileIds builds from
    		// getMatterMines().
    		params.put("ACTMIMENAME", FileInfo.getFileIds(huaxuInfo.getMatterMines()));
    		params.put("CID",huaxuInfo.getCreator().getCID());
    		params.put("ACTTMPLCT", huaxuInfo.getTmplct());
    		params.put("ACTTMPLID",huaxuInfo.getTmplId());
    		WeiMiLog.web(TAG, URL, params);
    		postData(WeiMiApplication.getBossWebURL() + URL, params, new WeiMiPactListener() {					
    			@Override
    			public void onSuccess(WeiMiJSON json) {
    				// STATUS 2 is the fallback when the body or its STATUS field is missing, which
    				// sends the act to the failure path.
    				int  STATUS = 2;
    				// The local clock serves as the creation time unless the server returns
    				// ACTCTM, which Timer.getTimestampLon converts to a long.
    				long ACTCTM= System.currentTimeMillis();
    				if (json!=null) {
    					if (json.has("STATUS") && !json.isNull("STATUS")) {
    						STATUS=json.getInt("STATUS");
    					}
    					if (json.has("ACTCTM") && !json.isNull("ACTCTM")) {
							ACTCTM=Timer.getTimestampLon(json.getString("ACTCTM"));
						}
    				}
    				if (STATUS == 1) {   						
    					onSuccessMessage(ACTCTM,huaxuInfo);
    				} else {
    					onFailureMessage(STATUS,huaxuInfo);
    				}
    			}				
    			@Override
    			public void onFailure(int statusCode, String message) {
    				// Transport failures and non-1 statuses both end in onFailureMessage with the
    				// act, so the listener can tell which item failed.
    				onFailureMessage(statusCode,huaxuInfo);
    			}
    		});
    	}
    }
}
