/*
 * Builds one chat timeline record and its matching conversation-list entry, then stores both.
 * Every public factory fixes the timeline type, body type, direction, default coordinates and
 * object payload, and then calls the single private builder. The builder resolves a display name
 * for the peer, composes the body text and the initial state, and derives a summary line and a
 * time for the history entry. It stores the history entry before the timeline record. All lookups
 * and both records are keyed by the current user's id, taken from WeiMiApplication.
 */
package com.drarazo.weimi.db;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.msg.v2.MessageInfo;
import com.drarazo.weimi.msg.v2.MutilFlag;
import com.drarazo.weimi.timeline.State;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.drarazo.weimi.timeline.TimeLineInfoMaster;
import com.drarazo.weimi.timeline.TimeLineInfoMaster.BodyType;
import com.drarazo.weimi.timeline.TimeLineInfoMaster.Read;
import com.drarazo.weimi.timeline.TimeLineInfoMaster.TimeLineType;

import java.text.ParseException;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

/**
 * Has no fields. Every public method is a thin wrapper that only forwards to
 * createWeimiAndTimeline.
 */
public class WeiMiTimelineHolder {

	/**
	 * 创建文字TimeLine
	 * 
	 * @param isMutil
	 *            是否是多聊
	 * @param id
	 *            主键
	 * @param frid
	 *            接受者
	 * @param msg
	 *            消息内容
	 * @param isSend
	 *            是否属于发送消息
	 * @param msgTime
	 *            服务器时间
	 */
	public static TimeLineInfo createWeimiAndTimeline4ChatText(boolean isMutil,
			String id, String frid, String msg, boolean isSend, String msgTime,
			String serialNumber) {
		// Text needs no size, so it uses "0" coordinates, an empty objId and "{}" as obj. The text
		// becomes the body unchanged, and the summary keeps the same text.
		return createWeimiAndTimeline(isMutil, id, "", frid,
				TimeLineType.CHAT, BodyType.TEXT, msg, isSend, "0", "0", "",
				"{}", msgTime, serialNumber);
	}

	/**
	 * 提示消息创建,单聊,多聊
	 * 
	 * @param isMutil
	 *            是否是多聊
	 * @param id
	 *            主键
	 * @param frid
	 *            接受者
	 * @param msg
	 *            昵称/内容
	 * @param msgTime
	 *            服务器时间
	 */
	public static TimeLineInfoMaster createWeimiAndTimeline4Tip(boolean isMutil,
			String id, String frid, String msg, String msgTime) {

		// Tips are passed as sent, so they start in SENDING state and their history entry is
		// marked read. They carry an empty serial number.
		return createWeimiAndTimeline(isMutil, id, "", frid,
				TimeLineType.CHAT, BodyType.TIP_INFO, msg, true, "0", "0", "",
				"{}", msgTime, "");
	}

	/**
	 * 请求加为好友,同意加为好友, 拒绝加为好友
	 * 
	 * @param isMutil
	 *            是否是多聊
	 * @param id
	 *            主键
	 * @param frid
	 *            接受者
	 * @param isSend
	 *            是否属于发送消息
	 * @param msgTime
	 *            服务器时间
	 */
	public static TimeLineInfo createWeimiAndTimeline4AddFriends(
			boolean isMutil, String id, String frid, String objId, String obj,
			boolean isSend, String msgTime, String serialNumber) {
		// The body is empty and the request data travels in objId and obj. The history summary
		// therefore becomes the ADD_FRIEND body type's name.
		return createWeimiAndTimeline(isMutil, id, "", frid,
				TimeLineType.ADD_FRIEND, BodyType.ADD_FRIEND, "", isSend, "0",
				"0", objId, obj, msgTime, serialNumber);
	}

	/**
	 * 创建图片TimeLine,发送方
	 * 
	 * @param isMutil
	 *            是否是多聊
	 * @param id
	 *            主键
	 * @param size
	 *            尺寸
	 * @param frid
	 *            接受者
	 * @param filePath
	 *            原图路径
	 * @param msgTime
	 *            服务器时间
	 */
	public static TimeLineInfo createWeimiAndTimeline4Pic_Send(
			boolean isMutil, String id, String size, String frid,
			String filePath, String msgTime, String serialNumber) {
		// The size is shown in the history summary, so size "120x80" gives "图片 120x80".
		return createWeimiAndTimeline(isMutil, id, size, frid,
				TimeLineType.CHAT, BodyType.PIC, filePath, true, "0", "0", "",
				"{}", msgTime, serialNumber);
	}

	/**
	 * When a picture is received, the builder sets state NOT_GET_PIC, and the server payload in
	 * obj replaces the default "{}".
	 */
	public static TimeLineInfo createWeimiAndTimeline4Pic_Reciver(
			boolean isMutil, String id, String size, String frid,
			String filePath, String obj, String msgTime, String serialNumber) {
		return createWeimiAndTimeline(isMutil, id, size, frid,
				TimeLineType.CHAT, BodyType.PIC, filePath, false, "0", "0", "",
				obj, msgTime, serialNumber);
	}

	/**
	 * 语音TimeLine,发送
	 * 
	 * @param isMutil
	 *            是否是多聊
	 * @param id
	 *            主键
	 * @param size
	 *            尺寸
	 * @param frid
	 *            接受者
	 * @param filePath
	 *            文件路径
	 * @param msgTime
	 *            服务器时间
	 */
	public static TimeLineInfo createWeimiAndTimeline4Ptt_Send(boolean isMutil,
			String id, String size, String frid, String filePath,
			String msgTime, String serialNumber) {
		// The size appears in the summary as seconds, so size "5" gives "语音 5 ″".
		return createWeimiAndTimeline(isMutil, id, size, frid,
				TimeLineType.CHAT, BodyType.PTT, filePath, true, "0", "0", "",
				"{}", msgTime, serialNumber);
	}

	/**
	 * A received voice message gets no state from the builder, because on receipt it sets a state
	 * only for PIC and NAVI bodies.
	 */
	public static TimeLineInfo createWeimiAndTimeline4Ptt_Reciver(
			boolean isMutil, String id, String size, String frid,
			String filePath, String obj, String msgTime, String serialNumber) {
		return createWeimiAndTimeline(isMutil, id, size, frid,
				TimeLineType.CHAT, BodyType.PTT, filePath, false, "0", "0", "",
				obj, msgTime, serialNumber);
	}

	/**
	 * 创建定位TimeLine
	 * 
	 * @param isMutil
	 *            是否是多聊
	 * @param id
	 *            主键
	 * @param frid
	 *            接受者
	 * @param msgTime
	 *            服务器时间
	 */
	public static TimeLineInfo createWeimiAndTimeline4FixNvi(boolean isMutil,
			String id, String frid, boolean isSend, String message,
			String latitude, String longitude, String msgTime,
			String serialNumber) {
		// When sent, NAVI_FIX makes the builder look the peer up through FixedPhoneHolder for the
		// name in "请求[...]导航".
		return createWeimiAndTimeline(isMutil, id, "", frid,
				TimeLineType.NAVI_FIX, BodyType.NAVI, message, isSend,
				latitude, longitude, "", "{}", msgTime, serialNumber);
	}

	public static TimeLineInfo createWeimiAndTimeline4Nvi(boolean isMutil,
			String id, String frid, boolean isSend, String message,
			String latitude, String longitude, String msgTime,
			String serialNumber) {
		// When sent, plain NAVI gives the body "导航给[contact name]", using the friend or group name
		// and never the fixed-phone name.
		return createWeimiAndTimeline(isMutil, id, "", frid, TimeLineType.NAVI,
				BodyType.NAVI, message, isSend, latitude, longitude, "", "{}",
				msgTime, serialNumber);
	}

	/**
	 * 连接TimeLine,发送
	 * 
	 * @param isMutil
	 *            是否是多聊
	 * @param id
	 *            主键
	 * @param frid
	 *            接受者
	 * @param obj
	 *            连接内容
	 * @param msgTime
	 *            服务器时间
	 */
	public static TimeLineInfo createWeimiAndTimeline4WebPage_Send(
			boolean isMutil, String id, String frid, String obj,
			String msgTime, String serialNumber) {
		// A sent link is typed WEB_PAGE, while the received variant below is typed CHAT. In both,
		// the link data goes only in obj.
		return createWeimiAndTimeline(isMutil, id, "", frid,
				TimeLineType.WEB_PAGE, BodyType.WEB_PAGE, "", true, "0", "0",
				"", obj, msgTime, serialNumber);
	}

	/**
	 * 连接TimeLine,接收
	 * 
	 * @param isMutil
	 *            是否是多聊
	 * @param id
	 *            主键
	 * @param frid
	 *            接受者
	 * @param obj
	 *            连接内容
	 * @param msgTime
	 *            服务器时间
	 */
	public static TimeLineInfo createWeimiAndTimeline4WebPage_Reciver(
			boolean isMutil, String id, String frid, String obj,
			String msgTime, String serialNumber) {
		// Received links are typed CHAT, but their summary still comes from the WEB_PAGE body
		// type's name.
		return createWeimiAndTimeline(isMutil, id, "", frid, TimeLineType.CHAT,
				BodyType.WEB_PAGE, "", false, "0", "0", "", obj, msgTime,
				serialNumber);
	}

	/**
	 * 文档TimeLine,发送
	 * 
	 * @param isMutil
	 *            是否是多聊
	 * @param id
	 *            主键
	 * @param frid
	 *            接受者
	 * @param obj
	 *            文档内容
	 * @param msgTime
	 *            服务器时间
	 */
	public static TimeLineInfo createWeimiAndTimeline4Docs_Send(
			boolean isMutil, String id, String frid, String obj,
			String msgTime, String serialNumber) {
		// Documents use the DOCS type in both directions. This factory and the next differ only in
		// the isSend flag.
		return createWeimiAndTimeline(isMutil, id, "", frid, TimeLineType.DOCS,
				BodyType.DOCS, "", true, "0", "0", "", obj, msgTime,
				serialNumber);
	}

	/**
	 * 文档TimeLine,接收
	 * 
	 * @param isMutil
	 *            是否是多聊
	 * @param id
	 *            主键
	 * @param frid
	 *            接受者
	 * @param obj
	 *            文档内容
	 * @param msgTime
	 *            服务器时间
	 */
	public static TimeLineInfo createWeimiAndTimeline4Docs_Reciver(
			boolean isMutil, String id, String frid, String obj,
			String msgTime, String serialNumber) {
		return createWeimiAndTimeline(isMutil, id, "", frid, TimeLineType.DOCS,
				BodyType.DOCS, "", false, "0", "0", "", obj, msgTime,
				serialNumber);
	}

	/**
	 * 创建微米拓展记录
	 * 
	 * @param isMutil
	 *            是否是多聊
	 * @param id
	 *            主键
	 * @param frid
	 *            接受者
	 * @param timeLineType
	 *            Time类型
	 * @param msg
	 *            消息内容
	 * @param isSend
	 *            是否属于发送消息
	 * @param msgTime
	 *            服务器时间
	 */
	private static TimeLineInfo createWeimiAndTimeline(boolean isMutil,
			String id, String size, String frid, TimeLineType timeLineType,
			BodyType bodyType, String msg, boolean isSend, String latitude,
			String longitude, String objId, String obj, String msgTime,
			String serialNumber) {

		// cuid scopes every lookup below and is stamped on both stored records.
		String cuid = WeiMiApplication.getCurrentUserInfo().getId();
		FriendsInfo friendsInfo = FriendsInfoHolder.queryByUid(frid, cuid);

		String nickeName_Contact = "";

		if (friendsInfo != null) {
			nickeName_Contact = friendsInfo.getDisplayName();
		}

		// For multi-chat, frid goes to GroupInfoHolder.queryNames, and that result replaces any
		// friend name found above.
		if (isMutil) {
			nickeName_Contact = GroupInfoHolder.queryNames(frid, cuid);
		}

		String nickeName = nickeName_Contact;

		// message is the timeline body. Navigation may rewrite it, and it is reused later for the
		// summary.
		String message = msg;

		TimeLineInfo timeLineInfo = new TimeLineInfo();

		// Navigation bodies are rewritten into sentences. An empty msg first falls back to the
		// peer name, so a received NAVI with msg "" from contact "A" becomes "来自[A]的导航".
		if (timeLineType.getIndex() == TimeLineType.NAVI_FIX.getIndex()
				|| timeLineType.getIndex() == TimeLineType.NAVI.getIndex()) {
			if (StringUtils.isEmpty(msg)) {
				msg = nickeName;
			}

			if (!isSend) {
				message = "来自[" + msg + "]的导航";
			} else {
				if (timeLineType.getIndex() == TimeLineType.NAVI_FIX.getIndex()) {
					// Here nickeName is reassigned, so the fixed-phone name also becomes the
					// history nickname. If that name is empty, the contact name is restored.
					nickeName = FixedPhoneHolder.query(frid);
					if (StringUtils.isEmpty(nickeName)) {
						nickeName = nickeName_Contact;
					}

					message = "请求[" + nickeName + "]导航";
				} else if (timeLineType.getIndex() == TimeLineType.NAVI
						.getIndex()) {
					message = "导航给[" + nickeName_Contact + "]";
				}
			}
		}

		timeLineInfo.setId(id);
		timeLineInfo.setBodyType(bodyType);
		timeLineInfo.setBody(message);
		timeLineInfo.setFrid(frid);
		timeLineInfo.setServerTime(msgTime);
		// Local time is the creation moment, in the same pattern used below to parse msgTime.
		timeLineInfo.setLocalTime(Timer.getSDFyyyyMMddHHmmssS().format(
				System.currentTimeMillis()));
		timeLineInfo.setSend(isSend);
		timeLineInfo.setCuid(cuid);

		// Sent records start as SENDING. Received records get a state only for pictures, or for
		// navigation that lacks coordinates.
		if (isSend) {
			timeLineInfo.setState(State.SENDING);
		} else {
			if (bodyType.getIndex() == BodyType.PIC.getIndex()) {
				timeLineInfo.setState(State.NOT_GET_PIC);
			} else if (bodyType.getIndex() == BodyType.NAVI.getIndex()) {
				// A received location missing either coordinate is flagged ERROR_LOCATION. Both
				// coordinates are then replaced by "0" before they are stored below.
				if ((StringUtils.isEmpty(latitude) || StringUtils
						.isEmpty(longitude)) && !isSend) {
					timeLineInfo.setState(State.ERROR_LOCATION);
					latitude = "0";
					longitude = "0";
				}
			}
		}

		timeLineInfo.setTimeLineType(timeLineType);
		timeLineInfo.setObjId(objId);
		timeLineInfo.setObj(obj);
		timeLineInfo.setSize(size);
		timeLineInfo.setLatitude(latitude);
		timeLineInfo.setLongitude(longitude);
		timeLineInfo.setSerialNumber(serialNumber);

		MessageInfo laucherInfo = new MessageInfo();
		laucherInfo.setId(timeLineInfo.getId());
		laucherInfo.setObjId(timeLineInfo.getObjId());
		laucherInfo.setFrid(frid);

		// If every earlier name lookup left nickeName empty, ContactInfoHolder supplies the
		// display name.
		laucherInfo.setNickName(StringUtils.isEmpty(nickeName) ? ContactInfoHolder
				.getDisplayName(frid, cuid) : nickeName);

		// The history time is msgTime in epoch milliseconds. If msgTime does not match the
		// pattern, the ParseException is swallowed and the current time stays.
		long laucherTime = System.currentTimeMillis();
		try {
			laucherTime = Timer.getSDFyyyyMMddHHmmssS().parse(msgTime)
					.getTime();
		} catch (ParseException e) {
		}

		// The summary differs from the body. Pictures and voice show a label plus size, text keeps
		// its message, and every other body type, navigation included, shows the body type's name.
		if (bodyType.getIndex() == BodyType.PIC.getIndex()) {
			message = "图片 " + size;
		} else if (bodyType.getIndex() == BodyType.PTT.getIndex()) {
			message = "语音 " + size + " ″";
		} else if (bodyType.getIndex() != BodyType.TEXT.getIndex()) {
			message = bodyType.getName();
		}

		laucherInfo.setTime(laucherTime);
		laucherInfo.setLastMsg(message);
		laucherInfo.setCuid(cuid);
		// The user's own messages are marked read in the history list, and received ones unread.
		laucherInfo.setRead(isSend);

		if (isMutil) {
			laucherInfo.setMutilFlag(MutilFlag.MUTIL);
		} else {
			laucherInfo.setMutilFlag(MutilFlag.SIGNL);
			laucherInfo.setFrid(frid);
		}

		// The prefix is the sender's id: cuid when this user sent the message, and frid when it
		// was received.
		String id_prefix = timeLineInfo.getFrid();
		if (isSend) {
			id_prefix = timeLineInfo.getCuid();
		}

		timeLineInfo.setId_prefix(id_prefix);
		// The timeline record is always UN_READ, whatever the direction, unlike the history entry.
		timeLineInfo.setRead(Read.UN_READ);
		timeLineInfo.setNickName(laucherInfo.getNickName());

		// messages from the built-in WeiMi account are shown as that friend
		if ("65e759f45681499aa9fb5c43ba6c5eac".equals(timeLineInfo.getFrid())) {
			// Only the history entry is redirected to this account's friend record, so the
			// timeline keeps its original frid. The friend record is also saved into this user's
			// contacts.
			FriendsInfo weimi = FriendsInfo.creator4WeiMi();

			laucherInfo.setFrid(weimi.getUserId());
			laucherInfo.setNickName(weimi.getDisplayName());

			ContactInfoHolder.saveOrUpdate4Friends(weimi, cuid);
		}
		
		// History goes first, then the timeline. Both use saveOrUpdate, so calling again with an
		// existing id updates rather than adds.
		HistoryHolder.saveOrUpdate(laucherInfo);
		TimeLineHolder.saveOrUpdate(timeLineInfo);
		
		// lastMsg is set after TimeLineHolder.saveOrUpdate is called, so the caller gets the
		// summary text on the returned object.
		timeLineInfo.setLastMsg(message);

		return timeLineInfo;
	}
}
