/*
 * Carries one chat timeline entry: its ids, peer and own account, times, body, location, file
 * reference, size and send state. getContactInfo resolves the peer through a friend lookup, then a
 * contact lookup, and builds a default as the last resort. startSendDocs hands the entry and its
 * send flag to a lazily created TimeLineDocsControl. Entries travel as Serializable or as a
 * Parcel, but the Parcel carries only thirteen string fields. Equality and hashing look only at
 * frid.
 */
package com.drarazo.weimi.timeline;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.TimeLineDocsControlMaster;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.calrelor.sptas.R;

import java.io.Serializable;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

public class TimeLineInfo implements Serializable, Parcelable, TimeLineInfoMaster, TimeLineDocsControlMaster {

	private static final long serialVersionUID = -2069967204966112096L;

	private String id; // 内存流水ID
	private String id_prefix; // 消息表ID
	private String frid; // 目标/好友
	private String serverTime;// 服务器接收的数据时间
	private String localTime;// 接收到数据的本地时间
	private String thread_id = "";
	private String serialNumber ;//记录每条消息的id
	private String lastMsg = "" ;  //最近一条消息

	private Read read = Read.NULL;
	private TimeLineType timeLineType = TimeLineType.NULL;// 聊天类型
	private BodyType bodyType = BodyType.TEXT;
	private String latitude = "0.0";
	private String longitude = "0.0";
	private String objId = ""; // 文件/资源
	private String obj = "";
	private String msgSendType = "";

	private String body = ""; // 内容 消息内容
	private String nickName;

	private int avatarRes = -1; // 默认头像  
	private boolean send = false;
	private String size = "";

	private State state = State.NULL;

	private String cuid = "";// 自己 的帐号

	/**
	 * Created on the first startSendDocs call and then kept for the life of the entry.
	 */
	private TimeLineDocsControl docsControl;

	public void startSendDocs(Context context, String direction, WeiMiFileInfo weiMiFileInfo, OnTimeLineDocsListener l) {
		// Only the first call's context, direction and listener are used. Later calls reuse that
		// control and pass only a new file and the current send flag.
		if (docsControl == null) {
			docsControl = new TimeLineDocsControl(context, direction,this, l);
		}
		docsControl.start(send, weiMiFileInfo);
	}

	public ContactInfo getContactInfo() {

		ContactInfo contactInfo = null;
		// The friend lookup is skipped for an empty frid, but the contact lookup below still runs.
		if (!StringUtils.isEmpty(frid)) {
			FriendsInfo friendsInfo = FriendsInfoHolder.queryByUid(frid, cuid);
			if (friendsInfo != null) {
				contactInfo = friendsInfo.toContactInfo(thread_id);
			}
		}
		if (contactInfo == null) {
			contactInfo = ContactInfoHolder.queryByFrid(frid, cuid);
		}
		// When neither lookup matched, a placeholder is built with the default photo, data version
		// "0" and the stored nickName, so this method never returns null.
		if (contactInfo == null) {
			contactInfo = new ContactInfo();
			contactInfo.setAvatarRes(R.drawable.ic_default_photo);
			contactInfo.setC_id("");
			contactInfo.setCuid(cuid);
			contactInfo.setDataVersion("0");
			contactInfo.setFixed(true);
			contactInfo.setFrid(frid);
			contactInfo.setLh_id("");
			contactInfo.setNickName(nickName);
			contactInfo.setSign("");
			contactInfo.setThread_id(thread_id);
		}

		return contactInfo;
	}

	/**
	 * Two entries with the same frid are equal whatever their other fields hold, so a HashSet
	 * keeps one entry per peer.
	 */
	@Override
	public boolean equals(Object o) {
		return frid.equals(((TimeLineInfo) o).getFrid());
	}

	@Override
	public int hashCode() {
		return frid == null ? 0 : frid.hashCode();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThread_id() {
		return thread_id;
	}

	public void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}

	public Read getRead() {
		return read;
	}

	public void setRead(Read read) {
		this.read = read;
	}

	public TimeLineType getTimeLineType() {
		return timeLineType;
	}

	public void setTimeLineType(TimeLineType timeLineType) {
		this.timeLineType = timeLineType;
	}

	/**
	 * Builds a new FileInfo on each call, with the URL taken from UrlHolder for the CHAT path and
	 * the given resource name.
	 */
	public FileInfo getFileInfo(FileInfo.FileType fileType,String resourceName ) {
		return new FileInfo(resourceName,   UrlHolder.getUrlnoSession4get(WebPathType.CHAT, resourceName), fileType);

	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getServerTime() {
		// An empty value, "0" or the text "null" means there is no server time. The current clock,
		// formatted by Timer's formatter, is returned instead and is not stored, so each call can
		// give a different value.
		if(StringUtils.isEmpty(serverTime) || "0".equals(serverTime) || "null".equals(serverTime)){
			return Timer.getSDFyyyyMMddHHmmssS().format(System.currentTimeMillis());
		}
		return serverTime;
	}

	public void setServerTime(String time) {
		this.serverTime = time;
	}

	public int getAvatarRes() {
		return avatarRes;
	}

	public void setAvatarRes(int avatarRes) {
		this.avatarRes = avatarRes;
	}

	public boolean isSend() {
		return send;
	}

	public void setSend(boolean send) {
		this.send = send;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public BodyType getBodyType() {
		return bodyType;
	}

	public void setBodyType(BodyType bodyType) {
		this.bodyType = bodyType;
	}

	public String getCuid() {
		return cuid;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id_prefix);
		parcel.writeString(id);
		parcel.writeString(cuid);
		parcel.writeString(frid);
		parcel.writeString(serverTime);
		parcel.writeString(localTime);
		parcel.writeString(body);
		parcel.writeString(nickName);
		parcel.writeString(latitude);
		parcel.writeString(longitude);
		parcel.writeString(objId);
		parcel.writeString(obj);
		parcel.writeString(size);
	}

	public static final Parcelable.Creator<TimeLineInfo> CREATOR = new Parcelable.Creator<TimeLineInfo>() {
		@Override
		public TimeLineInfo createFromParcel(Parcel source) {
			// Reads the fields in exactly the order writeToParcel wrote them. Adding a field on
			// only one side shifts every later value.
			TimeLineInfo mNoticeDetailInfo = new TimeLineInfo();
			mNoticeDetailInfo.id_prefix = source.readString();
			mNoticeDetailInfo.id = source.readString();
			mNoticeDetailInfo.cuid = source.readString();
			mNoticeDetailInfo.frid = source.readString();
			mNoticeDetailInfo.serverTime = source.readString();
			mNoticeDetailInfo.localTime = source.readString();
			mNoticeDetailInfo.body = source.readString();
			mNoticeDetailInfo.nickName = source.readString();
			mNoticeDetailInfo.latitude = source.readString();
			mNoticeDetailInfo.longitude = source.readString();
			mNoticeDetailInfo.objId = source.readString();
			mNoticeDetailInfo.obj = source.readString();
			mNoticeDetailInfo.size = source.readString();
			return mNoticeDetailInfo;
		}

		@Override
		public TimeLineInfo[] newArray(int size) {
			return new TimeLineInfo[size];
		}
	};

	public String getSize() {
		// An empty size reads as "0", so callers can parse it as a number.
		return StringUtils.isEmpty(size) ? "0" : size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getMsgSendType() {
		return msgSendType;
	}

	public void setMsgSendType(String msgSendType) {
		this.msgSendType = msgSendType;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getId_prefix() {
		return id_prefix;
	}

	public void setId_prefix(String id_prefix) {
		this.id_prefix = id_prefix;
	}

	public String getObj() {
		return obj;
	}

	public void setObj(String obj) {
		this.obj = obj;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		// The value is stored trimmed, so " 42 " becomes "42". An empty value is stored as "".
		if(!StringUtils.isEmpty(serialNumber)){
			this.serialNumber = serialNumber.trim();			
		}else{
			this.serialNumber = "";
		}
	}

	public String getLocalTime() {
		return localTime;
	}

	public void setLocalTime(String localTime) {
		this.localTime = localTime;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public String getFrid() {
		return frid;
	}

	public void setFrid(String frid) {
		this.frid = frid;
	}

	
	
}
