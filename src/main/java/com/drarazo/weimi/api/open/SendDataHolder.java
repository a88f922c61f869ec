/*
 * Sends a web-page share message to one friend. It first writes a SENDING chat timeline entry and
 * caches the outgoing UDP packet, then uploads the thumbnail if there is one, and sends the packet
 * over UDP after that upload succeeds, or at once when there is no image. Callers use the single
 * shared instance and get back the serial number that ties the timeline entry, the cache record
 * and the server's reply together.
 */
package com.drarazo.weimi.api.open;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.WeiMiTimelineHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.exception.UserNullException;
import com.drarazo.weimi.file.PutFileHandler;
import com.drarazo.weimi.file.PutFileView;
import com.drarazo.weimi.msg.MessageCode;
import com.drarazo.weimi.timeline.State;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.drarazo.weimi.timeline.TimeLineInfoMaster;
import com.drarazo.weimi.udp.UDPProtocolBuildHolder;
import com.drarazo.weimi.udp.UDPSendDataPack;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;

import java.io.File;

import org.bu.android.misc.FileHolder;
import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONException;

public class SendDataHolder {
	
	private static final String TAG =SendDataHolder.class.getSimpleName();

	private static SendDataHolder instance = null ;
	
	public static SendDataHolder getInstance(){
		if(instance == null )
			instance = new SendDataHolder();
		return instance ;
	}
	
	private SendDataHolder(){} 
	
	/**
	 * Always sends as a single-recipient message (IS_MUTIL false). The serial number is made
	 * before any network work, so it is returned even if the upload or send later fails.
	 */
	public String sendMsg(WeiMiActivity t ,SendData _data ,String cuid ){
		return putWebPageImgAndSendMsg(t ,_data ,false ,cuid);
	}

	//上传网页图片，并发送消息
	private String putWebPageImgAndSendMsg(WeiMiActivity t ,final SendData _data ,final boolean IS_MUTIL ,final String cuid){
		// The timeline and cache are written synchronously, before the upload starts, so the
		// message shows as sending even if the network step never completes.
		final TimeLineInfo timeLineInfo = cacheAndSaveCreateWebPage(_data ,IS_MUTIL ,cuid);
		PutFileView putFileView = new PutFileView(){
			 
			@Override
			public void onSuccess(final String fid) {
				String uid =  timeLineInfo.getFrid() ;
				if(!StringUtils.isEmpty(uid)){
					UdpNetworkCommUtils.sendMsgTo4WebPage(WeiMiApplication.getSessionId() ,uid ,_data ,timeLineInfo.getSerialNumber() ,IS_MUTIL);  
				}else
					WeiMiLog.e(TAG ,"onSuccess:"+fid ,new UserNullException());
				WeiMiLog.d(TAG ,"onSuccess:"+fid);
			}
		} ; 
		
		// With an image path, the whole file is read into memory and uploaded, with the callback
		// on the main looper. Without one, onSuccess runs directly, so the send happens before
		// this method returns.
		if(!StringUtils.isEmpty(_data.getImage())){
			File file = new File(_data.getImage());
			new PutFileHandler(t.getMainLooper(), putFileView).putFile4Chat(file.getName(), WeiMiApplication.getSessionId(), FileHolder.getBytesFromFile(file)) ;
		}else{
			putFileView.onSuccess("");
		}
		return timeLineInfo.getSerialNumber() ;
	}
	
	//缓存WeiMi(聊天界面)的时间线信息
	protected TimeLineInfo cacheAndSaveCreateWebPage(SendData _data ,boolean isMutil ,final String cuid){ 
	
		// The serial number must be set before cacheFileMessage, which uses it as the cache id,
		// and before the timeline row is created with the same number.
		final String frid = _data.getFriendsInfo().getUserId();
		String msgTime = Timer.getSDFyyyyMMddHHmmssS().format(System.currentTimeMillis()) ;
		TimeLineInfo pttTimeLineInfo = getPttTimeLineInfo(_data ,cuid);
		// Replaces the current user id that getPttTimeLineInfo put into frid with the recipient's
		// id.
		pttTimeLineInfo.setFrid(frid);
		String serialNumber = UDPProtocolBuildHolder.createSeriesNumber();
		pttTimeLineInfo.setSerialNumber(serialNumber);
		//缓存文件信息
		cacheFileMessage(pttTimeLineInfo ,_data ,isMutil ,cuid);
		//写入离线消息，立即生成WeiMi缓存信息到TimeLine
		String id = GenerallyHolder.nextSerialNumber(GenerallyHolder.GenerallyObj.TIME_LINE ,frid)+"";
		WeiMiTimelineHolder.createWeimiAndTimeline4WebPage_Send(isMutil ,id ,frid ,pttTimeLineInfo.getObj() ,msgTime ,serialNumber);
		return pttTimeLineInfo ;
	} 
	
	/**
	 * Stores the header and body of the same packet that is sent later, keyed by the trimmed
	 * serial number. A JSONException is logged and swallowed, so the timeline row is still created
	 * with nothing cached.
	 */
	protected void cacheFileMessage(TimeLineInfo timeLineInfo ,SendData _data ,boolean isMutil ,final String cuid  ){
		try {
			UDPSendDataPack dataPack = UdpNetworkCommUtils.getMsgToWebPageDataPacket(WeiMiApplication.getSessionId(), _data.getFriendsInfo().getUserId(), _data, timeLineInfo.getSerialNumber(),cuid ,isMutil);
			CacheInfo cacheInfo = new CacheInfo() ;
			cacheInfo.setId(timeLineInfo.getSerialNumber().trim()); 
			cacheInfo.setCacheType(CacheType.TIME_LINE);
			cacheInfo.setCuid(cuid) ;
			cacheInfo.setHeader(dataPack.getHeader());
			cacheInfo.setBody(dataPack.getBody());
			CacheInfoHolder.saveOrUpdate(cacheInfo);
		} catch (JSONException e) {
			WeiMiLog.e(TAG ,"cacheFileMessage.JSONException" ,e);
		}
	}
	 
	
	/**
	 * The body holds the local image path and obj holds the web-page payload string. Server and
	 * local time are both set to now, since no server time exists yet.
	 */
	protected TimeLineInfo  getPttTimeLineInfo(SendData _data ,final String cuid){
		TimeLineInfo detailInfo = new TimeLineInfo() ;
		detailInfo.setId(GenerallyHolder.nextSerialNumber());
		detailInfo.setBody(_data.getImage());
		detailInfo.setServerTime(Timer.getSDFyyyyMMddHHmmssS().format(System.currentTimeMillis())) ;
		detailInfo.setLocalTime(detailInfo.getServerTime());
		detailInfo.setState(State.SENDING);
		detailInfo.setTimeLineType(TimeLineInfoMaster.TimeLineType.CHAT);
		detailInfo.setBodyType(TimeLineInfoMaster.BodyType.WEB_PAGE);
		detailInfo.setObj(MessageCode.Obj.getWebPage(_data).toString());
		detailInfo.setSend(true);
		detailInfo.setFrid(cuid);
		detailInfo.setSize("");
		detailInfo.setCuid(cuid);
		return detailInfo;
	}
}
