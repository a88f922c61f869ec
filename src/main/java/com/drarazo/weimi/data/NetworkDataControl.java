/*
 * Routes each received UDP frame, live or rebuilt from fetched offline messages, to the right
 * handling. Frames with an end flag of 48 or more carry a 48-character protocol header and a body,
 * and any other frame goes to heartbeat parsing. Multi-packet frames store their raw body bytes in
 * the cache under the header's multiple-packet key. A single-packet frame then prepends and clears
 * those bytes before the result is acknowledged and dispatched by command. A temp user who gets a
 * command not allowed for temp users has the heartbeat and connection stopped instead.
 */
package com.drarazo.weimi.data;

import android.os.Bundle;

import com.drarazo.weimi.RequestCodes;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.heatbeat.HeartBeatMaster;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.msg.v2.MsgFromBroadHolder;
import com.drarazo.weimi.udp.UDPProtocolBuildHolder;
import com.drarazo.weimi.udp.UDPProtocolHeader;
import com.drarazo.weimi.udp.UDPSendDataPack;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;

import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;

public class NetworkDataControl implements LoginNextMaster{
	public static final int NOTIC_WHAT = 145;
	static final String TAG = "消息中心>>>";
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static NetworkDataControl instance = null;

	private NetworkDataControl() {

	}

	public static NetworkDataControl getInstance() {
		if (instance == null) {
			instance = new NetworkDataControl();
		}
		return instance;
	}  

	/**
	 * Holds the user id used to key cache rows and passed to the services. Each paserCenter call
	 * resets it from the login logic, falling back to the current user's id when that is empty.
	 */
	private String cuid = "";

	private UserInfo currentUserInfo = new UserInfo();

	private LoginNextMaster.LoginNextLogic loginNextLogic = new LoginNextMaster.LoginNextLogic();

	/**
	 * offlineMsg marks frames rebuilt from fetched offline messages and is passed through to the
	 * message and friend services. packBytes is the raw frame, used only when caching multi-packet
	 * pieces.
	 */
	public void paserCenter(boolean offlineMsg, int endFlag, String data,
			byte[] packBytes) {

		cuid = loginNextLogic.getCuid();

		// currentUserInfo is refreshed from the application for every packet.
		currentUserInfo = WeiMiApplication.getCurrentUserInfo();
		if (StringUtils.isEmpty(cuid)) {
			cuid = currentUserInfo.getId();
		}

		WeiMiLog.i(TAG, offlineMsg+"_收到数据------"+endFlag+"-------------"+data);

		if (endFlag > 0 && endFlag >= 48) {//可能是业务数据

			UDPProtocolHeader header = UDPProtocolBuildHolder
					.buildProtocolHeader(data);

			Bundle bundle = new Bundle();
			bundle.putSerializable("header", header);

			// The body runs from the end of the 48-character header up to the first 0x1a
			// character. The frame must contain that marker after the header, or substring throws.
			int endIndex = data.indexOf(0x1a);
			String body = data.substring(48, endIndex);
			bundle.putString("body", body);

			// A null header means the frame is ignored. A mutilPack value that is neither MULTIPLE
			// nor SINGLE is ignored too.
			if (header != null) {

				if (header
						.getMutilPack() == UDPProtocolBuildHolder.Config.MultiplePacket.MULTIPLE
						.ordinal()) {//如果为多包
	
					mutilPacklogic(header,body,packBytes,cuid,offlineMsg);
					

				} else if (header
						.getMutilPack() == UDPProtocolBuildHolder.Config.MultiplePacket.SINGLE
						.ordinal()) {//如果为单包
					
					singlePacklogic(header,body,bundle,cuid,offlineMsg);

				}

			}

		} else {

			HeartBeatService.paserData(data);

		}
	}

	/**
	 * Handles one frame of a multi-packet series. Any exception, including the range check below,
	 * is only logged and never reaches the caller.
	 */
	private void mutilPacklogic(UDPProtocolHeader header,String body,byte[] packBytes,String cuid,boolean offlineMsg) {
		
		try {
		// For the closing frame, the timeline entry for this series number is marked sent and a
		// message broadcast goes out for the current phone. Its TIME_LINE cache row is then
		// removed.
		if (StringUtils.isEmpty(body)) {//说明是最后一个包
			
			//更新最后一包的状态
			TimeLineHolder.updateSendStateSuccessed(header.getSeriesNumberTrim(), cuid);
			MsgFromBroadHolder.broadMsgFrom(MsgFromType.MESSAGE, SystemParamHolder.getCurrentPhone()+"", false, false);
			
			CacheInfo cache = new CacheInfo();
			cache.setId(header.getSeriesNumberTrim());
			cache.setCuid(cuid);
			cache.setCacheType(CacheType.TIME_LINE);
			CacheInfoHolder.delete(cache);
			
		} else {

			// 缓存去掉包头后的数据
		CacheInfo cache = new CacheInfo();
		// The row is keyed by series number and cuid, and the multiple-packet key is stored as its
		// header so singlePacklogic can look the bytes up by that key.
		cache.setId(header.getSeriesNumberTrim());
		cache.setCacheType(CacheType.MULTIPLE_PACKET);
		cache.setHeader(header.getMultiplePacketKey());
		cache.setCuid(cuid);
		// The copied length is packSize minus the 48-byte header and one trailing byte, and it
		// must fit in what packBytes holds after the header. For packSize 120 that is 71 bytes,
		// copied from packBytes[48] through packBytes[118], so packBytes needs at least 119 bytes.
		if (packBytes == null || header.getPackSize() - 48 - 1 < 0
				|| header.getPackSize() - 48 - 1 > packBytes.length - 48) {
			throw new IllegalArgumentException("pack size out of range: " + header.getPackSize());
		}
		byte[] bin = new byte[header.getPackSize()-48-1];
		System.arraycopy(packBytes, 48, bin, 0, bin.length);
		cache.setBin(bin);

		CacheInfoHolder.saveOrUpdate(cache);

		}//非最后一个包的结束
		} catch (Exception e) {
			WeiMiLog.e(TAG, e);
		}
	}
	
	/**
	 * tmpStr is the cached multi-packet bytes for this key and cuid, decoded with the platform
	 * default charset, followed by this frame's body. The cache rows are deleted right after
	 * reading so they are not prepended to a later message.
	 */
	private void singlePacklogic(UDPProtocolHeader header,String body,Bundle bundle,String cuid,boolean offlineMsg){
		//如果单包
		StringBuilder tmpStr = new StringBuilder("");

		tmpStr.append(new String(CacheInfoHolder
				.getMultiplePacket4Byte(header.getMultiplePacketKey(), cuid)));
		CacheInfoHolder.deleteMultiplePacket(header.getMultiplePacketKey(), cuid);
		tmpStr.append(body);

		// A temp user who gets a disallowed command is not sent to dispatch. A temp user who gets
		// an allowed command still reaches the dispatch below, but skips the auto-login check.
		if (!UDPSendDataPack.isAllow4TempUser(header.getCommand())
				&& currentUserInfo.isTmpUser()) {

			HeartBeatMaster.HeatBeatLogic.cancel();
			// 收到结束命令，取消发送
			UdpNetworkCommUtils.stopconnect();

		}else {//非游客状态
			
			//自动登录
			 if(!currentUserInfo.isTmpUser()) loginNextLogic.ifNeedAutologin(header, tmpStr.toString());
			
			// Most branches first acknowledge receipt with sendRecived and then hand the
			// reassembled text to their service. The empty-body checks below test this frame's
			// body, not tmpStr.
			if (header.getCommand().equals(
					RequestCodes.LOGIN)) {
				
				SureReciveService.sendRecived(header, tmpStr);
				
				// the reply to a login resent over the channel belongs to the stored user
				bundle.putSerializable("userInfo", UserInfoHolder.getLastUserInfo());
				loginNextLogic.loginedNextDo(header, bundle, tmpStr.toString());

			}
			// 修改手机号码
			else if (header.getCommand().equals(
					RequestCodes.CHANG_NAVI)) {
				
				SureReciveService.sendRecived(header, tmpStr);

				ChangeNaviNumService.paserData(
						header, tmpStr.toString());

			}else if (header.getCommand().equals(
					RequestCodes.CHANG_PWD)) {
				
				SureReciveService.sendRecived(header, tmpStr);

				ChangePwdService.paserData(header,
						tmpStr.toString());

			}
			// 上传头像
			else if (header.getCommand().equals(
					RequestCodes.MODIFY_USER_HEAD_ICON)) {
				
				SureReciveService.sendRecived(header, tmpStr);

				ContactHeadIconService.paserData(header,
						tmpStr.toString());

			}
			// 发送消息
			else if (header.getCommand().equals(
					RequestCodes.SEND_MESSAGE_BY_PHONE)) {
				
				SureReciveService.sendRecived(header, tmpStr);

				MessageService.paserDataByPhone(header,
						tmpStr.toString(),cuid, offlineMsg);

			}else if (header.getCommand().equals(
					RequestCodes.SEND_MESSAGE_BY_UID)) {
				
				SureReciveService.sendRecived(header, tmpStr);

				MessageService.paserDataByUID(header,
						tmpStr.toString(),cuid, offlineMsg);

			}else if (header.getCommand().equals(
					RequestCodes.SEND_MESSAGE_BY_UIDS)) {//发送消息
				
				SureReciveService.sendRecived(header, tmpStr);

				MessageService.paserDataByUID(header,
						tmpStr.toString(),cuid, offlineMsg);

			}
			// 增加好友关系
			else if (header.getCommand().equals(
					RequestCodes.REQUEST_ADD_FIRENDS)) {
				// An empty body is treated as the server confirming a request this client sent, so
				// success is broadcast with no acknowledgement. A non-empty body is acknowledged
				// and handled as an incoming request.
				if (StringUtils.isEmpty(body)) {
					FriendRelationService.broadcastSuccess(
							header, cuid);
				} else {
					SureReciveService.sendRecived(header, tmpStr);

					FriendRelationService.requestAddFriends(
							header, tmpStr.toString(), cuid);
				}
			}
			// 好友关系握手
			else if (header.getCommand().equals(
					RequestCodes.PROCESS_ADD_FIRENDS)) {
				
				SureReciveService.sendRecived(header, tmpStr);

				FriendRelationService.processAddFriends(
						header, tmpStr.toString(), cuid, offlineMsg);

			}
			// 删除好友关系
			else if (header.getCommand().equals(
					RequestCodes.DELETE_FIREND_RELATION)) {
				
				SureReciveService.sendRecived(header, tmpStr);

				FriendsInfoService.deleteFriendRelation(
						header, tmpStr.toString());

			}
			// 修改好友备注
			else if (header.getCommand().equals(
					RequestCodes.REMARK_FRIEND_NOTENAME)) {
				
				SureReciveService.sendRecived(header, tmpStr);

				ReMarkFriendNoteNameService.paserData(
						header, tmpStr.toString(), cuid);

			}
			// 上传通讯录
			else if (header.getCommand().equals(
					RequestCodes.UP_LOAD_CONTACT_NUMBERS)) {
				
				SureReciveService.sendRecived(header, tmpStr);

				UploadNumberService.paserData(header,
						tmpStr.toString(), cuid);

			}
			// 增量上传通讯录
			else if (header.getCommand().equals(
					RequestCodes.UP_LOAD_CONTACT_NUMBERS_4_INCREMENT)) {
				
				SureReciveService.sendRecived(header, tmpStr);

				UploadNumberService.paserData(header,
						tmpStr.toString(), cuid);

			}
			// 推荐自己给好友
			else if (header.getCommand().equals(
					RequestCodes.RECOMMEND_OWN_TO_FRIENDS)) {
				
				SureReciveService.sendRecived(header, tmpStr);

				RecommendOwnService.paserData(header,
						tmpStr.toString(), cuid);

			}
			// 收到一条通知：不做处理
			else if (header.getCommand().equals(
					RequestCodes.RECEIVED_A_NOTICE)) {
				
			}
			else if (RequestCodes.isSendMatterCMD(header.getCommand())) {//事件--发送
				if (StringUtils.isEmpty(body)) {//消息已经送达服务器
					MatterBroadcastService.broadcastSuccess(
							header, cuid);
				} else {

					SureReciveService.sendRecived(header, tmpStr);

					MatterBroadcastService.recivedMatterInvite(
							header, tmpStr.toString(), cuid);
				}
			} 
			else if (header.getCommand().equals(
					RequestCodes.MATTER_NORMAL_MSG_BROAD_CAST)) {//事件--发送

				if (StringUtils.isEmpty(body)) {//消息已经送达服务器
					MatterNotiMsgBroadcastService.broadcastSuccess(
							header, cuid);
				} else {

					SureReciveService.sendRecived(header, tmpStr);

					MatterNotiMsgBroadcastService.recivedMatterNotiMsg(
							header, tmpStr.toString(), cuid);
				}
			}
			else if (header.getCommand().equals(
					RequestCodes.MATTER_NOTEPAD_SEND_BROAD_CAST)) {//事件--发送
				if (StringUtils.isEmpty(body)) {//消息已经送达服务器
					MatterNotepadBroadcastService.broadcastSuccess(
							header, cuid);
				} else {

					SureReciveService.sendRecived(header, tmpStr);

					MatterNotepadBroadcastService.recivedMatterInvite(
							header, tmpStr.toString(), cuid);
				}
			} 
			else if (RequestCodes
					.isSendMatterHuaxuCMD(header.getCommand())) {//花絮--发送
				if (StringUtils.isEmpty(body)) {//消息已经送达服务器
					HuaXuBroadcastService.broadcastSuccess(
							header, cuid);
				} else {

					SureReciveService.sendRecived(header, tmpStr);

					HuaXuBroadcastService.recivedTitbits(
							header, tmpStr.toString(), cuid);
				}
				
			}
			else if (header.getCommand().equals(
					RequestCodes.MATTER_COMMENTS_SEND_BROAD_CAST)) {//发表评论
				
				if (StringUtils.isEmpty(body)) {//消息已经送达服务器
					HuaXuCmtsBroadcastService.broadcastSuccess(
							header, cuid);
				} else {

					SureReciveService.sendRecived(header, tmpStr);

					HuaXuCmtsBroadcastService.recivedComments(
							header, tmpStr.toString(), cuid);
				}
				
			}
			
			else if (header.getCommand().equals(
					RequestCodes.ACQ_ACT_SEND_BROAD_CAST)){//采集 已发布 
				
				// Unlike the other empty-body branches, both acquisition branches acknowledge
				// receipt even when the body is empty.
				if(StringUtils.isEmpty(body)){
					SureReciveService.sendRecived(header, tmpStr);
					AcqActBroadcastService.broadcastSuccess(header, cuid);
				}else{

					SureReciveService.sendRecived(header, tmpStr);
					
					AcqActBroadcastService.recivedAcqActs(header, tmpStr.toString(), cuid);
				}
				
			}
			else if (header.getCommand().equals(
					RequestCodes.ACQ_CMT_SEND_BROAD_CAST)){ //采集 发表评论
				
				if(StringUtils.isEmpty(body)){
					SureReciveService.sendRecived(header, tmpStr);
					AcqCmtBroadcastService.broadcastSuccess(header, cuid);
				}else{
				
					SureReciveService.sendRecived(header, tmpStr);
					
					AcqCmtBroadcastService.recivedComments(header, tmpStr.toString(), cuid);
				}
				
			}
			
			
			//收到退出登录以后的操作
			else if(header.getCommand().equals(RequestCodes.LOGOUT)){
				
				// The logout result is broadcast three times in a row with an empty bundle.
				for (int i = 0; i < 3; i++) {
					StartHelper.sendBroadCast("com.valnotor.weidh.logout.udp.result_ACTION", new Bundle());
				}
				
			}

		}//非游客状态的结束

	}

}
