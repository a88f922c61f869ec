/*
 * Holds one entry of the message list: the peer id (frid), the owner id (cuid), the thread id, the
 * display name, the last message, the timestamp, the unread flag and count, and pinyin and tune
 * strings for sorting. MsgMainFrgAdapter reads the name, last message, time, read flag and frid to
 * bind a row. getFriendInfo turns the entry into a FriendsInfo, either by a database lookup or by
 * building one in memory, depending on its DataType. All fields change through plain setters with
 * no synchronization.
 */
package com.drarazo.weimi.msg.v2;

import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.calrelor.sptas.R;

import java.io.Serializable;

import org.bu.android.app.ModleInfo;
import org.bu.android.misc.StringUtils;

public class MessageInfo extends ModleInfo implements Serializable ,PersonManager.IPerson{

	/**
	 * Fixed so serialized instances stay readable after recompiling, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -7492199644257416812L;
	private String id;
	private String objId;
	private String tag;
	/**
	 * Apart from id, objId and tag, the String fields start as "" rather than null, so an entry
	 * can be shown before every setter has run.
	 */
	private String thread_id = "";
	private String nickName = "";
	private long time;
	private int avatarRes = -1;
	private int newCount = 0;
	/**
	 * Entries count as read until set otherwise, and the adapter shows the unread marker only when
	 * this is false.
	 */
	private boolean read = true;
	private String cuid = "";
	private String lastMsg ="";
	private String pinyin = "";
	private String tunes ="";
	private String pinyinCode ="";
	private String tuneCode ="";
	private DataType type;
	private int arrow_id = R.drawable.ic_history_arrow_n;
	private String lh_id ="";
	private String frid  = "";
	private String sort_key ="";
	private MutilFlag mutilFlag = MutilFlag.SIGNL;


	 /**
	  * NEWS entries look up the stored friend by frid under owner cuid. SMS entries get a new
	  * FriendsInfo that uses frid as both the user id and the phone number and carries the entry's
	  * name and thread id. Any other type returns null, so callers must handle null. type must be
	  * set first, because its ordinal is read in every case.
	  */
	 public FriendsInfo  getFriendInfo(){
		 FriendsInfo friendsInfo  = null ;
		 if(type.ordinal()== DataType.NEWS.ordinal()){
			 friendsInfo = FriendsInfoHolder.queryByUid(frid, cuid);
		 }else if(type.ordinal() == DataType.SMS.ordinal()){
			 friendsInfo = new FriendsInfo();
			 friendsInfo.setUserId(frid);
			 friendsInfo.setMobilePhoneNumber(frid);
			 friendsInfo.setNickName(nickName);
			 friendsInfo.setThreadId(thread_id);
		 }
		 return friendsInfo;
	 }
	 
	public DataType getType() {
		return type;
	}
	public void setType(DataType type) {
		this.type = type;
	}
	public String getNickName() {
		// Falls back to "" whenever StringUtils.isEmpty flags the stored name.
		return StringUtils.isEmpty(nickName)? "":nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getAvatarRes() {
		return avatarRes;
	}
	public void setAvatarRes(int avatarRes) {
		this.avatarRes = avatarRes;
	}
	public String getLastMsg() {
		return lastMsg;
	}
	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}
	public String getCuid() {
		return cuid;
	}
	public void setCuid(String cuid) {
		this.cuid = cuid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getObjId() {
		return objId;
	}
	public void setObjId(String objId) {
		this.objId = objId;
	}
	public int getNewCount() {
		return newCount;
	}
	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public String getTunes() {
		return tunes;
	}
	public void setTunes(String tunes) {
		this.tunes = tunes;
	}
	public String getPinyinCode() {
		return pinyinCode;
	}
	public void setPinyinCode(String pinyinCode) {
		this.pinyinCode = pinyinCode;
	}
	public String getTuneCode() {
		return tuneCode;
	}
	public void setTuneCode(String tuneCode) {
		this.tuneCode = tuneCode;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getSort_key() {
		return sort_key;
	}
	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}
	public boolean isRead() {
		return read;
	}
	public void setRead(boolean read) {
		this.read = read;
	}
	public int getArrow_id() {
		return arrow_id;
	}
	public void setArrow_id(int arrow_id) {
		this.arrow_id = arrow_id;
	}
	public String getLh_id() {
		return lh_id;
	}
	public void setLh_id(String lh_id) {
		this.lh_id = lh_id;
	}
	/**
	 * Serves as the friend id for NEWS lookups, the phone number for SMS entries and the avatar
	 * key in the message list.
	 */
	public String getFrid() {
		return frid;
	}
	public void setFrid(String friends_id) {
		this.frid = friends_id;
	}
	public String getThread_id() {
		return thread_id;
	}
	public void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}
	public MutilFlag getMutilFlag() {
		return mutilFlag;
	}
	public void setMutilFlag(MutilFlag mutilFlag) {
		this.mutilFlag = mutilFlag;
	}
}
