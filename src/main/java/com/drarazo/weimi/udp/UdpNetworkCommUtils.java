/*
 * Builds request packets for a UDP protocol and hands them to the shared UdpNetCommunication
 * queue, covering login, account changes, friend requests, chat messages, acknowledgements and
 * matter broadcasts. Most builders follow the same path: assemble a JSON body, size a header as
 * DEFAULT_PACK_SIZE plus the body's byte length, wrap both in a UDPSendDataPack, and pass it to
 * sendUdpDataPack. sendUdpDataPack sends small packs as they are and splits large bodies into
 * chunked packs on a background thread. Message sends go through sendAndSaveMsg, which first
 * writes timeline rows and a cache entry keyed by the header's series number and only then queues
 * the pack. Current-user ids, group member lists and friend data are read from application and
 * database holders at call time.
 */
package com.drarazo.weimi.udp;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.drarazo.weimi.RequestCodes;
import com.drarazo.weimi.ResponseCode;
import com.drarazo.weimi.api.open.SendData;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.contact.RelationFrom;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.FriendReqHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.GroupInfoHolder;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.WeiMiTimelineHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.heatbeat.HeartBeatMaster;
import com.drarazo.weimi.location.AMapStaticImageHolder;
import com.drarazo.weimi.matter.noti.MatterMsgInfo;
import com.drarazo.weimi.matter.noti.MatterNotiType;
import com.drarazo.weimi.msg.MessageCode;
import com.drarazo.weimi.msg.MsgFromInfo;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.msg.v2.MsgFromBroadHolder;
import com.drarazo.weimi.msg.v2.Msg_Type;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.SystemStatusHelper;
import org.bu.android.misc.Timer;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 通用udp socket 通行通讯封装类
 */
public class UdpNetworkCommUtils {

	/**
	 * Log tag used by some catch blocks; others pass literal method names instead.
	 */
	private static final String TAG = UdpNetworkCommUtils.class.getName();
	
	// 连接负载均衡服务器
	public static boolean loadBalancing(){
		// Stays false when the network is down or the worker fails, so callers cannot tell "no
		// network" apart from "balancer refused".
		boolean result = false;
		if(SystemStatusHelper.isNetworkAvailable()){
			// A single-thread pool runs one LoadBalanceWorker. shutdown() only stops new
			// submissions, so the queued task still runs, and f.get() then blocks the calling
			// thread until the worker returns.
			ExecutorService pool = Executors.newFixedThreadPool(1);
			// The balancer address and port are read from WeiMiApplication when the call is made,
			// not cached here.
			Callable<Boolean> worker = new LoadBalanceWorker(WeiMiApplication.getLoadBalancingIp(), WeiMiApplication.getLoadBalancingPort()); 
			Future<Boolean> f = pool.submit(worker);
			pool.shutdown();
			try {
				// An exception thrown inside the worker surfaces as ExecutionException; both
				// caught cases leave result false.
				result = f.get().booleanValue();
			} catch (InterruptedException e) {
				WeiMiLog.e("UdpNetworkCommUtils.loadBalancing", "InterruptedException", e);
			} catch (ExecutionException e) {
				WeiMiLog.e("UdpNetworkCommUtils.loadBalancing", "ExecutionException", e);
			}
		}
		return result;
	}

	/**
	 * Entry point for nearly every builder below; it routes a pack either straight to the queue or
	 * through chunking.
	 */
	public static void sendUdpDataPack(final UDPSendDataPack dataPack) {
		// Only heartbeats are dropped while offline. Every other command is still queued even when
		// the network is unavailable.
		if (!SystemStatusHelper.isNetworkAvailable() && RequestCodes.HEART_BEAT.equals(dataPack.getCommand())) {
			WeiMiLog.i("网络不通畅", " ..");
			return;
		}
		// The "@" check looks at the complete data (header plus body), not just the body.
		if (dataPack.getCompleteData().startsWith("@")) {
			// 以@开头的数据包直接发送，不分包
			sendUdpDataPackNoThread(dataPack);
		} else {
			// The split decision compares the body's byte length with MULTIPLE_BODY_MAX_SIZE. The
			// splitter itself cuts by character count, so a body made of multi-byte characters
			// gives chunks whose byte length exceeds the character size.
			if (dataPack.getBody().getBytes().length > UDPProtocolBuildHolder.Config.MULTIPLE_BODY_MAX_SIZE) {
				// Chunks are sent from a new thread so the caller is not blocked by the sleeps
				// between them.
				new Thread(new Runnable() {
					@Override
					public void run() {
						List<UDPSendDataPack> sendDataPack = multiplePacketSplite4String(dataPack);
						for (UDPSendDataPack sd : sendDataPack) {
							sendUdpDataPackNoThread(sd);
							try {
								// Waits one second between chunks, so an N-chunk body takes about
								// N seconds to queue completely. An interrupt is swallowed and the
								// next chunk goes out at once.
								Thread.sleep(1000);
							} catch (Exception e) {}
						}
					}
				}).start();
			} else {
				sendUdpDataPackNoThread(dataPack);
			}
		}
	}

	/**
	 * Queues the pack as given, on the caller's thread, with no network check and no splitting.
	 */
	public static void sendUdpDataPackNoThread(UDPSendDataPack dataPack) {
		UdpNetCommunication.getInstance().addRequestQueue(dataPack);
	}

	/**
	 * 多包处理
	 * 
	 * @param dataPack
	 * @return
	 */
	static List<UDPSendDataPack> multiplePacketSplite4String(UDPSendDataPack dataPack) {
		// Chunks are returned in body order. Only the final one is flagged SINGLE, which marks the
		// end of the series.
		List<UDPSendDataPack> splitDataPacks = new ArrayList<UDPSendDataPack>();
		String data = dataPack.getBody();
		// Despite the name, this is the character count, and substring below cuts by characters.
		int bodyBytesLength = data.length();
		// Fixed chunk size of 154 characters, separate from MULTIPLE_BODY_MAX_SIZE used in the
		// split decision.
		int maxPacketSize = 154;
		// The original header is parsed once so session, command, response code and series number
		// can be copied into each chunk header.
		UDPProtocolHeader protocolHeader = UDPProtocolBuildHolder.buildProtocolHeader(dataPack.getHeader());

		int count;
		// Ceiling division. For example, a 400-character body gives 400/154 = 2 remainder 92, so
		// count = 3, with chunks [0,154), [154,308) and [308,400). An exact 308 gives count = 2.
		if (bodyBytesLength % maxPacketSize == 0) {
			count = bodyBytesLength / maxPacketSize;
		} else {
			count = bodyBytesLength / maxPacketSize + 1;
		}
		for (int seriesNumber = 0; seriesNumber < count; seriesNumber++) {
			int index = seriesNumber * maxPacketSize;
			UDPProtocolBuildHolder.Config.MultiplePacket multiplePacket = UDPProtocolBuildHolder.Config.MultiplePacket.MULTIPLE;
			String splitedBody;
			// Every chunk except the last is exactly maxPacketSize characters; the last runs to
			// the end of the body and may be shorter.
			if (seriesNumber != count - 1) {
				splitedBody = data.substring(index, (seriesNumber + 1) * maxPacketSize);
			} else {
				multiplePacket = UDPProtocolBuildHolder.Config.MultiplePacket.SINGLE;
				splitedBody = data.substring(index, bodyBytesLength);
			}
			// Every chunk shares the first 13 characters of the original series number; the last one keeps it
			// whole, so the server's answer matches the timeline row and the cache kept under it.
			String splitedSeries = seriesNumber == count - 1 ? protocolHeader.getSeriesNumber()
					: protocolHeader.getMultiplePacketKey() + UDPProtocolBuildHolder.Config.DEC_F.format(seriesNumber);
			// Each chunk header declares DEFAULT_PACK_SIZE plus that chunk's own byte length and
			// is always marked NOT_ZIPPED. For example, a 154-character ASCII chunk declares
			// DEFAULT_PACK_SIZE + 154.
			String splitedHeader = UDPProtocolBuildHolder.getProtocolHeader(UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE + splitedBody.getBytes().length,
					protocolHeader.getSession(), splitedSeries, protocolHeader.getCommand(),
					UDPProtocolBuildHolder.Config.GZIP.NOT_ZIPPED, multiplePacket, protocolHeader.getReqsonseCode());

			// The command is taken from the parsed header rather than from dataPack.getCommand().
			UDPSendDataPack sDataPack = new UDPSendDataPack(protocolHeader.getCommand(), splitedHeader, splitedBody);
			WeiMiLog.i("TAG", sDataPack.getCompleteData());
			splitDataPacks.add(sDataPack);
		}
		return splitDataPacks;
	}

	/**
	 * 多包处理
	 * 
	 * @param bodyBytesLength
	 * @param dataPack
	 * @return
	 */
	@Deprecated
	static List<UDPSendDataPack> multiplePacketSplite4Bytes(int bodyBytesLength, UDPSendDataPack dataPack) {
		List<UDPSendDataPack> splitDataPacks = new ArrayList<UDPSendDataPack>();
		byte[] bytes = dataPack.getBody().getBytes();

		int maxPacketSize = UDPProtocolBuildHolder.Config.MULTIPLE_BODY_MAX_SIZE;
		UDPProtocolHeader protocolHeader = UDPProtocolBuildHolder.buildProtocolHeader(dataPack.getHeader());

		int count;
		// Same ceiling rule as the string splitter, but with MULTIPLE_BODY_MAX_SIZE as the chunk
		// size.
		if (bodyBytesLength % maxPacketSize == 0) {
			count = bodyBytesLength / maxPacketSize;
		} else {
			count = bodyBytesLength / maxPacketSize + 1;
		}

		for (int seriesNumber = 0; seriesNumber < count; seriesNumber++) {
			int index = seriesNumber * maxPacketSize;
			// A fresh buffer of maxPacketSize bytes is allocated for every chunk, including the
			// shorter last one.
			byte[] bys = new byte[maxPacketSize];
			UDPProtocolBuildHolder.Config.MultiplePacket multiplePacket = UDPProtocolBuildHolder.Config.MultiplePacket.MULTIPLE;

			String splitedBody;
			if (seriesNumber != count - 1) {
				splitedBody = StringUtils.getString(bys, bytes, index, bys.length);
			} else {
				multiplePacket = UDPProtocolBuildHolder.Config.MultiplePacket.SINGLE;
				// The last chunk's length is whatever bytes remain after index, taken from the
				// caller-supplied total.
				splitedBody = StringUtils.getString(bys, bytes, index, bodyBytesLength - index);
			}

			// The int seriesNumber overload of getProtocolHeader is used here, unlike the string
			// series used by multiplePacketSplite4String.
			String splitedHeader = UDPProtocolBuildHolder.getProtocolHeader(UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE + splitedBody.getBytes().length,
					protocolHeader.getSession(), seriesNumber, protocolHeader.getCommand(),
					UDPProtocolBuildHolder.Config.GZIP.NOT_ZIPPED, multiplePacket, protocolHeader.getReqsonseCode());

			UDPSendDataPack sDataPack = new UDPSendDataPack(protocolHeader.getCommand(), splitedHeader, splitedBody);

			splitDataPacks.add(sDataPack);
		}
		return splitDataPacks;
	}

	/**
	 * Runs the reconnect on a new thread, so this returns at once and gives no result or error to
	 * the caller.
	 */
	public static void reconnect() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UdpNetCommunication.getInstance().reconnect();
			}
		}).start();
	}

	/**
	 * 暂时封装使用
	 */
	public static void stopconnect() {
		// Unlike reconnect, this stops the shared connection synchronously on the caller's thread.
		UdpNetCommunication.getInstance().stop();
	}

	/**
	 * 获取登录数据包
	 * 
	 * @param userInfo
	 * @param isbackground
	 * @return
	 */
	public static UDPSendDataPack getLoginDataPack(UserInfo userInfo, boolean isbackground) {
		// Fallback returned if JSON building fails: a pack with an empty command and header.
		UDPSendDataPack dataPack = new UDPSendDataPack("", "");
		try {
			// The IMEI is read from the telephony service, which needs a Context, obtained from
			// the application object.
			TelephonyManager tm = (TelephonyManager) WeiMiApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
			// A background login sends an empty phone number, while the password and navi number
			// are always included. FT is always an empty string.
			JSONStringer jbody = new JSONStringer().object().key("PHONENU").value(isbackground ? "" : userInfo.getPhone()).key("PWD")
					.value(userInfo.getPassword()).key("IMEI").value(tm.getDeviceId()).key("FT").value("").key("NVNU").value(userInfo.getValnotorNo())
					.endObject();
			// The session is empty because the login request carries no session. The header is
			// sized from the body's byte length.
			String header = UDPProtocolBuildHolder.getProtocolHeader(jbody.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, "", UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.LOGIN);
			dataPack = new UDPSendDataPack(RequestCodes.LOGIN, header, jbody.toString());

			// The complete data is parsed back into a header so the series number that
			// getProtocolHeader put into it can be read.
			UDPProtocolHeader udpProtocolHeader = UDPProtocolBuildHolder.buildProtocolHeader(dataPack.getCompleteData());
			// only a login the user asked for counts as foreground (a background status 4 forces logout)
			if (!isbackground)
				WeiMiApplication.putLoginTF(udpProtocolHeader.getSeriesNumberTrim());

		} catch (JSONException e) {
			// The log label names a different method than this one.
			WeiMiLog.e("UdpNetworkCommUtils.getRegisterData", "JSONException", e);
		}

		return dataPack;
	}

	/**
	 * 登录
	 * 
	 * @param userInfo
	 */
	public static void login(UserInfo userInfo) {
		// Always a foreground login, so the login series number is recorded through getLoginTF.
		sendUdpDataPack(getLoginDataPack(userInfo, false));
	}

	/**
	 * 更改navi号
	 * 
	 * @param session
	 * @param NNVNU
	 * @param currentUserInfo
	 */
	public static void changeNaviNumber(String session, String NNVNU, UserInfo currentUserInfo) {
		try {
			// Sends the current navi number as ONVNU and the requested one as NNVNU, with the
			// password to confirm the change.
			JSONStringer jbody = new JSONStringer().object().key("ONVNU").value(currentUserInfo.getValnotorNo()).key("NNVNU").value(NNVNU).key("PWD")
					.value(currentUserInfo.getPassword()).endObject();
			String header = UDPProtocolBuildHolder.getProtocolHeader(jbody.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session, UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.CHANG_NAVI);
			UDPSendDataPack dataPack = new UDPSendDataPack(RequestCodes.CHANG_NAVI, header, jbody.toString());

			sendUdpDataPack(dataPack);
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "changeNaviNumber.JSONException", e);
		}
	}

	/**
	 * 更改密码
	 * 
	 * @param OPWD
	 * @param NPWD
	 * 
	 */
	public static void changePwd(String session, String OPWD, String NPWD) {
		try {
			// The old and new passwords both go into the body. No local state changes until a
			// response arrives elsewhere.
			JSONStringer jbody = new JSONStringer().object().key("OPWD").value(OPWD).key("NPWD").value(NPWD).endObject();
			String header = UDPProtocolBuildHolder.getProtocolHeader(jbody.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session, UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.CHANG_PWD);
			UDPSendDataPack dataPack = new UDPSendDataPack(RequestCodes.CHANG_PWD, header, jbody.toString());
			
			sendUdpDataPack(dataPack);
		} catch (JSONException e) {
			WeiMiLog.e("UdpNetworkCommUtils.changePwd", "JSONException", e);
		}
	}

	/**
	 * 更换用户头像
	 * 
	 * @param IMGFNAME
	 * 
	 */
	public static void modifyUserHeadIcon(String session, String IMGFNAME) {
		try {
			// Only the image file name is sent; the image itself must already have been handed
			// over some other way.
			JSONStringer jbody = new JSONStringer().object().key("IMGFNAME").value(IMGFNAME).endObject();
			String header = UDPProtocolBuildHolder.getProtocolHeader(jbody.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session, UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.MODIFY_USER_HEAD_ICON);
			UDPSendDataPack dataPack = new UDPSendDataPack(RequestCodes.MODIFY_USER_HEAD_ICON, header, jbody.toString());

			sendUdpDataPack(dataPack);
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "modifyUserHeadIcon.JSONException", e);
		}
	}

	/**
	 * 登出
	 * 
	 * @param session
	 * 
	 */
	public static void logout(String session) {
		// A header-only pack whose declared size is exactly DEFAULT_PACK_SIZE, because there is no
		// body.
		String header = UDPProtocolBuildHolder.getProtocolHeader(UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session, UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.LOGOUT);
		UDPSendDataPack dataPack = new UDPSendDataPack(RequestCodes.LOGOUT, header);
		sendUdpDataPack(dataPack);
	}

	/**
	 * 心跳包
	 * 
	 * @param session
	 * 
	 */
	public static void heartBeat(String session) {
		// 心跳数据包由心跳包管理生成
		sendUdpDataPack(HeartBeatMaster.HeatBeatLogic.getHeartBeatUdpDataPack(session));
	}

	/**
	 * 向好友推荐自己
	 * 
	 * @param session
	 * 
	 */
	public static void sendRecommendOwnToFriends(String session) {
		// The empty body makes the declared size equal to DEFAULT_PACK_SIZE, yet the pack still
		// carries an explicit empty body.
		String json = "";
		String header = UDPProtocolBuildHolder.getProtocolHeader(json.getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session,
				UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.RECOMMEND_OWN_TO_FRIENDS);
		UDPSendDataPack dataPack = new UDPSendDataPack(RequestCodes.RECOMMEND_OWN_TO_FRIENDS, header, json);
		sendUdpDataPack(dataPack);
	}

	/** 加好友 */
	public static void sendAddFriendRequest(String session, String number, RelationFrom RF, String RFASOID,
			String ADMSG) {
		// When the target is a navi number, the request is recorded locally in FriendReqHolder
		// before the network request is sent.
		boolean isNvaiNumber = RegExpValidator.IsNaviNumber(number);
		if (isNvaiNumber) {
			String cuid = WeiMiApplication.getCurrentUserInfo().getId();
			FriendReqHolder.getInstance().saveOrUpdate(FriendReqHolder.FriendReqType.LHID, number, cuid);
		}
		try {
			// The number fills PHONENU if it validates as a handset phone, and NVNU if it
			// validates as a navi number. A number matching neither is sent with both fields
			// empty.
			JSONStringer jbody = new JSONStringer().object().key("PHONENU")
					.value(RegExpValidator.isHandlerPhone(number) ? number : "").key("NVNU").value(isNvaiNumber ? number : "").key("RF")
					.value(RF.index).key("ADMSG").value(ADMSG).key("RFASOID").value(RFASOID).endObject();
			String header = UDPProtocolBuildHolder.getProtocolHeader(jbody.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session,
					UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.REQUEST_ADD_FIRENDS);
			UDPSendDataPack dataPack = new UDPSendDataPack(RequestCodes.REQUEST_ADD_FIRENDS, header, jbody.toString());

			sendUdpDataPack(dataPack);
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "sendAddFriendRequest.JSONException", e);
		}
	}
	
	/**
	 * Answers an incoming friend request. OP is sent as the enum ordinal, so reordering the OP
	 * constants changes the value on the wire.
	 */
	public static void processAddFriend(String session, ResponseCode.AddFriendsOptionResponse.Value.OP op, RelationFrom RF, String RFASOID, String uid) {
		try {
			// An empty RFASOID falls back to the requesting user's uid.
			JSONStringer jbody = new JSONStringer().object().key("OP").value(op.ordinal()).key("UID").value(uid)
					.key("RF").value(RF.index).key("RFASOID").value(StringUtils.isEmpty(RFASOID) ? uid : RFASOID).endObject();
			String header = UDPProtocolBuildHolder.getProtocolHeader(jbody.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session,
					UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.PROCESS_ADD_FIRENDS);
			UDPSendDataPack dataPack = new UDPSendDataPack(RequestCodes.PROCESS_ADD_FIRENDS, header, jbody.toString());

			sendUdpDataPack(dataPack);
		} catch (JSONException e) {
			WeiMiLog.e("UdpNetworkCommUtils.getRegisterData", "JSONException", e);
		}
	}
	
	/**
	 * Removes a friend by uid. No local friend data is touched here.
	 */
	public static void deleteFriendRelation(String session, String uid) {
		try {
			JSONStringer jbody = new JSONStringer().object().key("UID").value(uid).endObject();
			String header = UDPProtocolBuildHolder.getProtocolHeader(jbody.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session,
					UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.DELETE_FIREND_RELATION);
			UDPSendDataPack dataPack = new UDPSendDataPack(RequestCodes.DELETE_FIREND_RELATION, header, jbody.toString());

			sendUdpDataPack(dataPack);
		} catch (JSONException e) {
			WeiMiLog.e("UdpNetworkCommUtils.getRegisterData", "JSONException", e);
		}
	}
	
	/**
	 * Sets a remark name for a friend, and caches the request locally before it is sent.
	 */
	public static void remarkFridUser(String session, String RMKNM, String UID, String cuid) {
		try {
			JSONStringer jbody = new JSONStringer().object().key("UID").value(UID).key("RMKNM").value(RMKNM).endObject();
			String header = UDPProtocolBuildHolder.getProtocolHeader(jbody.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session,
					UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.REMARK_FRIEND_NOTENAME);
			UDPSendDataPack dataPack = new UDPSendDataPack(RequestCodes.REMARK_FRIEND_NOTENAME, header, jbody.toString());

			// The header is parsed back to get its series number, which becomes the cache id.
			UDPProtocolHeader udpProtocolHeader = UDPProtocolBuildHolder.buildProtocolHeader(dataPack.getCompleteData());
			// The cache entry is saved before the pack is queued, so it already exists when the
			// pack reaches the queue.
			CacheInfoHolder.saveOrUpdate(CacheInfo.create4UdpSigle(udpProtocolHeader.getSeriesNumberTrim(), header, jbody.toString(), cuid));
			
			sendUdpDataPack(dataPack);
		} catch (JSONException e) {
			WeiMiLog.e("UdpNetworkCommUtils.remarkFridNoteName", "JSONException", e);
		}
	}
	
	/**
	 * 发送文本消息
	 * 
	 * @param session
	 * @param TO
	 *            接收人 uid
	 * @param MSG
	 * @param timeLineInfo
	 */
	public static void sendMsgTo4Text(String session, String TO, Object MSG, TimeLineInfo timeLineInfo) {
		// Thin wrapper that fixes the type to TEXT. The timeline info is given the request's
		// series number and saved in sendAndSaveMsg.
		sendMsgTo(session, TO, Msg_Type.TEXT, MSG, timeLineInfo);
	}

	/**
	 * 发送文件消息
	 * 
	 * @param session
	 * @param uid
	 * @param serialNumber
	 * @param FNAME
	 * @param SIZE
	 * @param PORT
	 */
	public static UDPSendDataPack getMsgToFileDataPacket(String session, String uid, Msg_Type MSGTP, String serialNumber,
			String FNAME, String SIZE, int PORT, String cuid, boolean isMutil) throws JSONException {
		// File name, size and port form a nested object that is later placed under MSG.
		JSONStringer msgBody = new JSONStringer().object().key("FNAME").value(FNAME).key("SIZE").value(SIZE).key("PORT").value(PORT)
				.endObject();
		JSONStringer jbody = new JSONStringer().object().key("TO").value(uid).key("MSGTP").value(MSGTP.ordinal()).endObject();
		// The outer body is rebuilt as a JSONObject so that MSG can be put as a nested object
		// rather than a quoted string.
		JSONObject bodyObject = new JSONObject(jbody.toString());
		JSONObject subBody = new JSONObject(msgBody.toString());
		bodyObject.put("MSG", subBody);

		// isMutil picks the multi-recipient command. The same choice must appear in both the
		// header and the pack, as it does here.
		String header = UDPProtocolBuildHolder.getSingleProtocolHeader(bodyObject.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE,
				session, serialNumber, isMutil ? RequestCodes.SEND_MESSAGE_BY_UIDS : RequestCodes.SEND_MESSAGE_BY_UID);
		UDPSendDataPack dataPack = new UDPSendDataPack(isMutil ? RequestCodes.SEND_MESSAGE_BY_UIDS
				: RequestCodes.SEND_MESSAGE_BY_UID, header, bodyObject.toString());
		return dataPack;
	}

	/**
	 * Looks up the current user id and sends the file pack. A JSON failure is only logged, so the
	 * caller is not told.
	 */
	public static void sendMsgTo4File(String session, String uid, Msg_Type MSGTP, String serialNumber, String FNAME,
			String SIZE, int PORT, boolean isMutil) {
		String cuid = WeiMiApplication.getCurrentUserInfo().getId();
		try {
			sendUdpDataPack(getMsgToFileDataPacket(session, uid, MSGTP, serialNumber, FNAME, SIZE, PORT, cuid, isMutil));
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "sendMsgTo4File.JSONException", e);
		}
	}

	/**
	 * Same shape as the file builder, but the MSG object comes from MessageCode.Obj.getWebPage and
	 * the type is always WEB_PAGE.
	 */
	public static UDPSendDataPack getMsgToWebPageDataPacket(String session, String uid, SendData _data,
			String serialNumber, String cuid, boolean isMutil) throws JSONException {
		JSONStringer jbody = new JSONStringer().object().key("TO").value(uid).key("MSGTP").value(Msg_Type.WEB_PAGE.ordinal())
				.endObject();
		JSONObject bodyObject = new JSONObject(jbody.toString());
		JSONObject subBody = MessageCode.Obj.getWebPage(_data);
		bodyObject.put("MSG", subBody);

		String header = UDPProtocolBuildHolder.getSingleProtocolHeader(bodyObject.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE,
				session, serialNumber, isMutil ? RequestCodes.SEND_MESSAGE_BY_UIDS : RequestCodes.SEND_MESSAGE_BY_UID);
		UDPSendDataPack dataPack = new UDPSendDataPack(isMutil ? RequestCodes.SEND_MESSAGE_BY_UIDS
				: RequestCodes.SEND_MESSAGE_BY_UID, header, bodyObject.toString());
		return dataPack;
	}

	/**
	 * DOCS message builder. The MSG object is the upload info's JSON, taken with getJson(false).
	 */
	public static UDPSendDataPack getMsgToDocsDataPacket(String session, String uid, String serialNumber,
			WeiMiFileInfo uploadInfo, boolean isMutil) throws JSONException {
		JSONStringer jbody = new JSONStringer().object().key("TO").value(uid).key("MSGTP").value(Msg_Type.DOCS.ordinal())
				.endObject();
		JSONObject bodyObject = new JSONObject(jbody.toString());
		JSONObject subBody = uploadInfo.getJson(false);
		bodyObject.put("MSG", subBody);

		String header = UDPProtocolBuildHolder.getSingleProtocolHeader(bodyObject.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE,
				session, serialNumber, isMutil ? RequestCodes.SEND_MESSAGE_BY_UIDS : RequestCodes.SEND_MESSAGE_BY_UID);
		UDPSendDataPack dataPack = new UDPSendDataPack(isMutil ? RequestCodes.SEND_MESSAGE_BY_UIDS
				: RequestCodes.SEND_MESSAGE_BY_UID, header, bodyObject.toString());
		return dataPack;
	}

	/**
	 * The catch logs under the file sender's label, so web-page failures look like file failures
	 * in the log.
	 */
	public static void sendMsgTo4WebPage(String session, String uid, SendData _data, String serialNumber, boolean isMutil) {
		String cuid = WeiMiApplication.getCurrentUserInfo().getId();
		try {
			sendUdpDataPack(getMsgToWebPageDataPacket(session, uid, _data, serialNumber, cuid, isMutil));
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "sendMsgTo4File.JSONException", e);
		}
	}

	/**
	 * guid may be a group id or a single recipient. Whether members are found decides which.
	 */
	public static void sendMsgTo4Docs(String session, String guid, WeiMiFileInfo _data, String serialNumber) {
		boolean isMutil = false;
		try {
			String cuid = WeiMiApplication.getCurrentUserInfo().getId();
			// If the group query returns any member uids, the message becomes multi-recipient and
			// the target is replaced by the member string from queryUids.
			if (GroupInfoHolder.queryUidList(guid, cuid).size() > 0) {
				isMutil = true;
				guid = GroupInfoHolder.queryUids(guid, cuid);
			}
			sendUdpDataPack(getMsgToDocsDataPacket(session, guid, serialNumber, _data, isMutil));
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "sendMsgTo4File.JSONException", e);
		}
	}

	/**
	 * 发送群消息
	 * 
	 * @param session
	 * @param gid
	 *            群 id
	 * @param MSGTP
	 * @param MSG
	 * @param timeLineInfos
	 */
	public static void sendMsgToMuilts(String session, String gid, Msg_Type MSGTP, Object MSG, TimeLineInfo... timeLineInfos) {
		String cuid = WeiMiApplication.getCurrentUserInfo().getId();
		try {
			JSONStringer jbody = new JSONStringer().object().key("TO").value(GroupInfoHolder.queryUids(gid, cuid)).key("MSGTP")
					.value(MSGTP.ordinal()).key("MSG").value(MSG).endObject();
			String header = UDPProtocolBuildHolder.getProtocolHeader(jbody.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE,
					session, UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.SEND_MESSAGE_BY_UIDS);

			// Passes an empty uid and the group id as the save number, so local records and
			// broadcasts are keyed by the group.
			sendAndSaveMsg(true, header, "", gid, MSGTP, MSG, jbody.toString(), cuid, timeLineInfos);
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "sendMsgToMuilts.JSONException", e);
		}
	}

	/**
	 * Shared tail of the UID, phone and group message paths. The order is: write local records,
	 * cache the request, then queue it. saveNumber keys local records, while uid is only used for
	 * the sender broadcast.
	 */
	private static void sendAndSaveMsg(Boolean isMutil, String header, String uid, String saveNumber, Msg_Type MSGTP, Object MSG,
			String body, String cuid, TimeLineInfo... timeLineInfos) throws JSONException {

		// The series number read from this header links the timeline rows, the cache entry and the
		// request.
		UDPProtocolHeader protocolHeader = UDPProtocolBuildHolder.buildProtocolHeader(header);
		// A single send timestamp, taken before any rows are written, is shared by all records
		// this call creates.
		String msgTime = Timer.getSDFyyyyMMddHHmmssS().format(System.currentTimeMillis());

		// For NAVI, MSG must be JSON holding BLAT and BLNG. If either is missing, a JSONException
		// escapes before anything is saved or sent.
		if (MSGTP.ordinal() == Msg_Type.NAVI.ordinal()) {
			JSONObject json = new JSONObject(MSG.toString());
			String lat = json.getString("BLAT");
			String lng = json.getString("BLNG");
			WeiMiTimelineHolder.createWeimiAndTimeline4Nvi(isMutil,
					GenerallyHolder.nextSerialNumber(GenerallyHolder.GenerallyObj.TIME_LINE, cuid) + "", saveNumber, true, "", lat, lng, msgTime,
					protocolHeader.getSeriesNumberTrim());
			// Requests the static map image for the same coordinates written to the timeline.
			AMapStaticImageHolder.getImage(lat, lng);
		} else if (MSGTP.ordinal() == Msg_Type.FIX_NAVI.ordinal()) {
			// FIX_NAVI records are created with empty coordinates.
			WeiMiTimelineHolder.createWeimiAndTimeline4FixNvi(isMutil,
					GenerallyHolder.nextSerialNumber(GenerallyHolder.GenerallyObj.TIME_LINE, cuid) + "", saveNumber, true, "", "", "",
					msgTime, protocolHeader.getSeriesNumberTrim());
		}
		// Every non-text type triggers a sender broadcast. Only TEXT updates the caller's
		// TimeLineInfo rows, so NAVI gets both its own rows and a broadcast.
		if (MSGTP.ordinal() != Msg_Type.TEXT.ordinal()) {
			MsgFromBroadHolder.broadMsgFrom(MsgFromInfo.creator4Send(MsgFromType.MESSAGE, uid, saveNumber));
		} else if (timeLineInfos != null) {
			for (TimeLineInfo info : timeLineInfos) {
				// Each row gets the request's series number, which is also the cache id set below.
				info.setSerialNumber(protocolHeader.getSeriesNumberTrim());
				TimeLineHolder.saveOrUpdate(info);
			}
		}
		UDPSendDataPack dataPack = new UDPSendDataPack(protocolHeader.getCommand(), header, body);
		// The cache entry stores the exact header and body under the series number with type
		// TIME_LINE.
		CacheInfo cacheInfo = new CacheInfo();
		cacheInfo.setId(protocolHeader.getSeriesNumberTrim());
		cacheInfo.setCacheType(CacheType.TIME_LINE);
		cacheInfo.setCuid(cuid);
		cacheInfo.setHeader(dataPack.getHeader());
		cacheInfo.setBody(dataPack.getBody());
		CacheInfoHolder.saveOrUpdate(cacheInfo);

		// Queued last, only after every local write above has succeeded.
		sendUdpDataPack(dataPack);
	}

	/**
	 * 事件参与者之间发信息 用户代发
	 * 
	 * @param session
	 * @param toUID
	 * @param MSGTP
	 * @param MSG
	 */
	public static void sendMsgTo4Matter(String session, String toUID, Msg_Type MSGTP, Object MSG, String cuid) {
		try {
			JSONStringer stringer = new JSONStringer().object().key("TO").value(toUID).key("MSGTP").value(MSGTP.ordinal()).key("MSG")
					.value(MSG).endObject();

			String header = UDPProtocolBuildHolder.getProtocolHeader(stringer.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE,
					session, UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.SEND_MESSAGE_BY_UID);
			// No TimeLineInfo rows are passed, so a TEXT message here writes only the cache entry.
			sendAndSaveMsg(false, header, toUID, FriendsInfoHolder.queryPhoneNumber(toUID,cuid), MSGTP, MSG, stringer.toString(), cuid);

		} catch (JSONException e) {
			WeiMiLog.e(TAG, "sendMsgTo4Event.JSONException", e);
		}
	}

	public static void sendNorMsg4Matter(String session, MatterMsgInfo msgInfo, String ToUID) {
		// Invited-news notices reuse the regular message path, as a MATTER message with local
		// records. Other notice types are broadcast as they are, without local records or a cache
		// entry.
		if (msgInfo.getMSG().getTP() == MatterNotiType.IVITED_NEWS.type) {
			// 邀请人通知复用现有通知
			sendMsgTo(session, ToUID, Msg_Type.MATTER, msgInfo.getJson());
		} else {
			// The header is sized from msgInfo.toString(), the same string sent as the body.
			String header = UDPProtocolBuildHolder.getProtocolHeader(msgInfo.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE,
					session, UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.MATTER_NORMAL_MSG_BROAD_CAST);
			UDPSendDataPack dataPack = new UDPSendDataPack(RequestCodes.MATTER_NORMAL_MSG_BROAD_CAST, header,
					msgInfo.toString());
			sendUdpDataPack(dataPack);
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param session
	 * @param TO
	 * @param MSGTP
	 * @param MSG
	 */
	public static void sendMsgTo(String session, String TO, Msg_Type MSGTP, Object MSG, TimeLineInfo... timeLineInfos) {
		String cuid = WeiMiApplication.getCurrentUserInfo().getId();
		// A fixed number entered without its area code is prefixed with the configured code before
		// any further checks.
		if(RegExpValidator.isFixedPhoneNoCode(TO)){
			TO =  CustomerParamHolder.getFixedPhoneCode() + TO  ;
		}
		boolean isUid = true; // 是否是uid?
		// FIX_NAVI requires a fixed phone after prefixing. Otherwise a toast is broadcast and
		// nothing is saved or sent. Every other type is addressed by uid.
		if (MSGTP.ordinal() == Msg_Type.FIX_NAVI.ordinal()) {
			if (RegExpValidator.isFixedPhone(TO)) {
				isUid = false;
			} else {
				WeiMiToast.sendBoradCastMsg(R.string.fix_navi_not_has_zip);
				return;
			}
		}
		try {
			JSONStringer stringer = new JSONStringer().object().key("TO").value(TO).key("MSGTP").value(MSGTP.ordinal())
					.key("MSG").value(MSG).endObject();

			// The command is SEND_MESSAGE_BY_PHONE only for a valid FIX_NAVI target; every other
			// send uses SEND_MESSAGE_BY_UID.
			String header = UDPProtocolBuildHolder.getProtocolHeader(stringer.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE,
					session, UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, isUid ? RequestCodes.SEND_MESSAGE_BY_UID
							: RequestCodes.SEND_MESSAGE_BY_PHONE);
			// TO serves as both the broadcast uid and the local save number.
			sendAndSaveMsg(false, header, TO, TO, MSGTP, MSG, stringer.toString(), cuid, timeLineInfos);
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "sendMsgTo.JSONException", e);
		}
	}

	/** 接受到信息通知 */
	public static void recivedNotice(UDPProtocolHeader header) {
		// The acknowledgement header is derived from the received header, so it answers that
		// specific packet; the pack has no body.
		String headStr = UDPProtocolBuildHolder.getProtocolHeader4Reicvied(header,
				RequestCodes.RECEIVED_A_NOTICE);
		UDPSendDataPack dataPack = new UDPSendDataPack(RequestCodes.RECEIVED_A_NOTICE, headStr);
		WeiMiLog.e("收到回复数据", "" + dataPack.getCompleteData());
		sendUdpDataPack(dataPack);
	}

	/** 空数据包 */
	public static UDPSendDataPack getBlankPacket() {
		// A header-only RECEIVED_A_NOTICE pack with an empty session and body, built without being
		// sent.
		String header = UDPProtocolBuildHolder.getProtocolHeader(UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, "", UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO,
				RequestCodes.RECEIVED_A_NOTICE);
		return new UDPSendDataPack(RequestCodes.RECEIVED_A_NOTICE, header, "");
	}

	/** 反馈 */
	public static void feedBack(String session, UserInfo userInfo, String title, String content,
			ResponseCode.FeedBackResponse.Value.FB_TYPE fb_type) throws JSONException {
		// The JSON object is left open so TMPUID can be added only for temporary users before the
		// fixed fields.
		JSONStringer jbody = new JSONStringer().object();
		if (userInfo.isTmpUser()) {
			jbody.key("TMPUID").value(userInfo.getId());
		}
		// The feedback type is sent as its enum ordinal. A JSONException propagates to the caller
		// instead of being logged.
		jbody.key("TITLE").value(title).key("CONTENT").value(content).key("FBTYPE").value(fb_type.ordinal()).endObject();
		String header = UDPProtocolBuildHolder.getProtocolHeader(jbody.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session,
				UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.FEED_BACK);
		UDPSendDataPack dataPack = new UDPSendDataPack(RequestCodes.FEED_BACK, header, jbody.toString());
		sendUdpDataPack(dataPack);
	}

	/** 发送参数 */
	public static void sendParams(String session, String body) throws JSONException {
		// The caller's body is sent exactly as given; toString() on a String returns the same
		// string.
		String header = UDPProtocolBuildHolder.getProtocolHeader(body.toString().getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session,
				UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.SEND_PRAMS_TO_PLATE);
		UDPSendDataPack dataPack = new UDPSendDataPack(RequestCodes.SEND_PRAMS_TO_PLATE, header, body.toString());
		sendUdpDataPack(dataPack);
	}
	
	/**
	 * 联系人增量上传
	 * 
	 * @param session
	 * @param phones
	 */
	@Deprecated
	public static void sendPhoneBook4Increment(String session, String phones) {
		try {
			TelephonyManager tm = (TelephonyManager) WeiMiApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);

			JSONStringer jbody = new JSONStringer().object().key("IMEI").value(tm.getDeviceId()).key("PHONEBK").value(phones)
					.endObject();
			// The size here uses the JSON's character count, where the other builders use its byte
			// length.
			String header = UDPProtocolBuildHolder.getProtocolHeader(jbody.toString().length() + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session,
					UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.UP_LOAD_CONTACT_NUMBERS_4_INCREMENT);
			UDPSendDataPack dataPack = new UDPSendDataPack(RequestCodes.UP_LOAD_CONTACT_NUMBERS_4_INCREMENT,
					header, jbody.toString());
			sendUdpDataPack(dataPack);
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "JSONException", e);
		}
	}
	
	/**
	 * 发广播，通知客户端取出matterId 详情
	 * @param session
	 * @param matterId
	 */
	public static void sentBroadCastForInvitePersons(String session, String matterId){
		// If building the JSON fails, the body stays "{}" and the broadcast is still sent without
		// a matter id.
		String body = "{}";
		try {
			JSONStringer stringer = new JSONStringer().object().key("MATID").value(matterId).endObject();
			body = stringer.toString();
		} catch (JSONException e) {}
		// The command is chosen by RequestCodes from the matter id, not fixed here.
		String cmd = RequestCodes.getSendMatterCMD(matterId);
		String header = UDPProtocolBuildHolder.getProtocolHeader(body.getBytes().length + UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE,
				session, UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, cmd);
		UDPSendDataPack dataPack = new UDPSendDataPack(cmd, header, body);
		sendUdpDataPack(dataPack);
	}
}
