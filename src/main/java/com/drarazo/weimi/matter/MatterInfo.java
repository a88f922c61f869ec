/*
 * Holds one matter: its text, start, end and alarm times, location, creator and modifier,
 * invitees, files, template content and a set of integer status flags. Instances come from the
 * no-argument constructor, which generates a fresh id, or from the two server JSON parsers, which
 * fill only the keys present and then pass the instance and the alert-time string to
 * MatterMakeLogic.getCheckIdAndAlmTime. Predicate helpers turn the integer flags into booleans.
 * Attachments are not stored as a field; they are read each time from the ANNEX array inside the
 * tmplct JSON string. The matter is written back out as share JSON (also returned by toString), as
 * an id-only JSON, or to a Parcel.
 */
package com.drarazo.weimi.matter;

import android.content.Context;
import android.os.Parcel;
import android.text.InputFilter;
import android.widget.EditText;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.contact.ModifyInfo;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.MatterInvitHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.matter.act.HuaXuJsonInfo;
import com.drarazo.weimi.matter.noti.MatterNotiExt;
import com.drarazo.weimi.matter.noti.MatterNotiInfo;
import com.drarazo.weimi.misc.NullFilterHolder;
import com.calrelor.sptas.R;
import com.calrelor.sptas.alarm.IAlarmObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bu.android.misc.BuGsonHolder;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class MatterInfo extends OpenInfoFlag
                        implements IAlarmObj, MatterInfoMaster, Serializable {

	private static final long serialVersionUID = -8848566633348046728L;

	
	/**
	 * Not final, so it can be changed at runtime. The filter in filterEdit reads the current
	 * value, but the hint below was formatted once when the class loaded.
	 */
	public static int MAX_CONTENT_LEN = 40;
	/**
	 * Built once at class initialisation with the value 40, so a later change to MAX_CONTENT_LEN
	 * does not update this text.
	 */
	private static String MATTER_CNT_HINT = String.format(
			"点击输入事情主题(%s字以内)", "" + MatterInfo.MAX_CONTENT_LEN);

	/**
	 * Sets the hint and replaces all existing input filters on the field with one length cap, so
	 * typing or pasting stops at MAX_CONTENT_LEN characters (40 by default).
	 */
	public static void filterEdit(EditText editText) {
		editText.setHint(MATTER_CNT_HINT);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				MAX_CONTENT_LEN) });

	}

	/**
	 * 提醒时间
	 */
	private long alarmTime;
	/**
	 * 事情提醒ID
	 */
	private String id = "";
	/**
	 * 事情提醒内容 最大文字内容
	 */
	private String content = "";
	/**
	 * 创建时间
	 */
	private long createTime = System.currentTimeMillis();
	/**
	 * 事情发生的时间 默认 为创建时间
	 */
	private long startTime;
	/**
	 * 事情结束的时间 默认 无 =0
	 */
	private long endTime = 0;

	/**
	 * 事情记录状态
	 * 3 the matter is deleted
	 */
	private int state = 1;
	/**
	 * 创建人 包括 创建ID 创建人呢称 创建人真实名称
	 */
	private CreatorInfo creator = new CreatorInfo();
	/**
	 * 修改人 包括 创建ID 创建人呢称 创建人真实名称
	 */
	private ModifyInfo modifyer = new ModifyInfo();
	/**
	 * 修改时间
	 */
	private String timestamp = "";
	/**
	 * 事情提醒的最终提醒过滤逻辑的定义
	 */
	private AlertTimeDefine alertTimeDefine = AlertTimeDefine.Alert_Closed;
	/**
	 * 事情类型
	 */
	private MatterType matterType = MatterType.NORMARL;

	/**
	 * 内容类型
	 */
	private int MATCTTYPE = HuaXuCreateSuperMaster.HuaXuCreatType.Generay.mat_ct_type;

	/**
	 * 事情发生的地点： 含坐标 地址
	 */
	private double latitude = 0d;
	/**
	 * Along with latitude, a value of exactly 0 counts as no coordinate in isHasLocation.
	 */
	private double longitude = 0d;
	private String address = "";
	/**
	 * 无提醒 无震动
	 */
	private boolean silent = false;
	/**
	 * 震动
	 */
	private boolean vibrate = true;

	/**
	 * 1=true 事情参与者
	 */
	private int if_JOINED = 0;

	/**
	 * 事情的回收状态
	 */
	private MatterRecycleType recycleType = MatterRecycleType.NULL;

	/**
	 * 事情上传状态 1=成功
	 */
	private int if_UPLOADED = 1;
	/**
	 * 1=true 已经加入该事情 0 或 2 退出
	 */
	private int if_REC = 1;
	/**
	 * 1 =true 该事情已经收藏 2 未收藏
	 */
	private int if_FAV = 2;
	/**
	 * 该事情删除标志
	 */
	private int if_DEL = 1;
	
	/**
	 * 1=活动已开启
	 */
	private int IFACT = 0;

	/**
	 * 活动列表
	 */
	private List<HuaXuJsonInfo> ACTS = new ArrayList<HuaXuJsonInfo>();
	/**
	 * 邀请人员列表
	 */
	private List<PersonInfo> invitePersons = new ArrayList<PersonInfo>();
	/**
	 * 文件
	 */
	private List<FileInfo> fileInfos = new ArrayList<FileInfo>();

	/**
	 * 本地图片文件
	 */
	private String localPutFiles = "";

	/**
	 * 分享地址
	 */
	private String shareUrl = "";

	/**
	 * Null, empty, "default" or "0" all count as the default template (see isDefaultTmpl), and
	 * getTmplId reports each of them as "default".
	 */
	private String tmplId = "default";
	/**
	 * Expected to be a JSON object string. Its ANNEX array is the source for hasMatterAnnex and
	 * getMatterAnnexs, and toShareJson adds a "path" key to a parsed copy of it.
	 */
	private String tmplct = "";
	/**
	 * 该事件来自
	 */
	private String from = "";
	/**
	 * 添加和修改事情提醒时时的默认通知的选项
	 */
	private MatterNotiInfo notiInfo = new MatterNotiInfo();
	/**
	 * 同步使用要用到的时间戳查找编辑(标志)
	 */
	private String dynamicFlag = "";
	/**
	 * 该事情被关注
	 */
	private boolean watched = true;
	//默认为false
	private boolean toSchelue = false;
	
	private boolean locationTip = false;
	/**
	 * 是否打开到该事件
	 */
	private boolean openFlag = false;
	/**
	 * 距离
	 */
	private int dist = 0;
	
	//活动响应总数
	private int ACTNUMS = 0;
	
	private String openFlagDesc = "";

	/**
	 * Builds the tag from the current clock, with the week included.
	 */
	public static String getCurrentTag() {
		return Timer.getMatterTag(System.currentTimeMillis(), true);
	}

	public String getTag() {
		return getTag(true);
	}

	public String getTag(boolean hasWeek) {
		return Timer.getMatterTag(startTime, hasWeek);
	}

	/**
	 * A CONTACT_REMINDER can never be edited. Any other type can be edited by its creator, and a
	 * FACE_2_FACE matter by anyone. For example, a NORMARL matter created by "u1" gives true for
	 * "u1" and false for "u2".
	 */
	public boolean canEdit(String cuid) {
		boolean rst = false;
		if (matterType.value == MatterType.CONTACT_REMINDER.value) {
			rst = false;
		} else {
			if (creator.getCID().equals(cuid)
					|| matterType.value == MatterType.FACE_2_FACE.value) {
				rst = true;
			}
		}
		return rst;
	}
	
	/**
	 * if_REC of 0 or 2 means the user has left. The creator is never reported as having quit,
	 * whatever the flag. cuid must not be null because isCreator calls equals on it.
	 */
	public boolean isQuited(String cuid){
		return ( getIf_REC()==2 || getIf_REC() ==0 ) && !isCreator(cuid);
		
	}
	
	/**
	 * All three parts are required: a non-empty address, plus latitude and longitude that are both
	 * non-zero. A point with a zero coordinate is therefore treated as having no location.
	 */
	public boolean isHasLocation(){
		boolean has = false;
		if(!StringUtils.isEmpty(address) && latitude != 0d && longitude != 0d){
			has = true;
		}
		return has;
	}

	public boolean isJoined() {
		return getIf_REC() == 1;
	}
	
	/**
	 * if_FAV values other than 1 and 2 make both isFavorites and isNotFavorites return false.
	 */
	public boolean isFavorites() {
		return getIf_FAV() == 1;
	}
	
	public boolean isNotFavorites() {
		return getIf_FAV() == 2;
	}
	
	public boolean isDeleted(){
		return getState() == 3;
	}

	public boolean canDelete(String cuid) {
		return creator.getCID().equals(cuid);
	}

	public boolean isCreator(String cuid) {
		// Calls equals on cuid, so passing null throws NullPointerException. canDelete compares
		// the other way round and returns false for null.
		return cuid.equals(getCreator().getCID());
	}

	/**
	 * startTime is copied from createTime, which the field initialiser has already set to the
	 * current clock. That default is what lets hasStartTime tell a start time was never set.
	 */
	public MatterInfo() {
		/** 初始化事情的唯一ID */
		this.id = GenerallyHolder.nextSerialNumber();
		this.startTime = this.createTime;
	}

	/**
	 * Unlike the no-argument constructor, this one generates no serial number and keeps the given
	 * id.
	 */
	public MatterInfo(String id) {
		this.startTime = this.createTime;
		this.id = id;
	}

	/**
	 * Compares this matter field by field with another and returns a MatterNotiExt with one mark
	 * per kind of change. Times are compared after formatting both with the same formatter, so
	 * differences the format does not show are ignored.
	 */
	public MatterNotiExt equals(MatterInfo mMatterInfo) {
		MatterNotiExt ext = new MatterNotiExt();
		if (!content.equals(mMatterInfo.getContent())) {
			ext.setMATCONT();
		}

		String start = Timer.getSDFyyyy_MM_ddHHmm().format(
				startTime), mStart = Timer.getSDFyyyy_MM_ddHHmm()
				.format(mMatterInfo.getStartTime());
		if (!start.equals(mStart)) {
			ext.setMATTM();
		}
		String end = Timer.getSDFyyyy_MM_ddHHmm().format(endTime), mEnd = Timer
				.getSDFyyyy_MM_ddHHmm()
				.format(mMatterInfo.getEndTime());
		if (!end.equals(mEnd)) {
			ext.setMATENDTM();
		}

		if (!address.equals(mMatterInfo.getAddress())) {
			ext.setMATSITE();
		}
		// 附件
		List<WeiMiFileInfo> annexInfos = this.getMatterAnnexs(), mAnnexInfos = mMatterInfo
				.getMatterAnnexs();
		if (annexInfos.size() == mAnnexInfos.size()) {
			Set<String> fids = new HashSet<String>();
			for (WeiMiFileInfo info : annexInfos) {
				fids.add(info.getFID());
			}
			for (WeiMiFileInfo info : mAnnexInfos) {
				if (!fids.contains(info.getFID())) {
					ext.setANNEX();
					break;
				}
			}

		} else {
			ext.setANNEX();
		}
		return ext;
	}

	/**
	 * Checks each condition in turn and stops at the first one that holds. Template content counts
	 * only when its ANNEX array is non-empty, and invitees count only when there are more than
	 * two.
	 */
	public boolean hasData() {
		boolean rst = false;
		if (!rst) {
			rst = !StringUtils.isEmpty(content);
		}
		if (!rst) {
			rst = !StringUtils.isEmpty(this.getAddress());
		}
		if (!rst) {
			rst = (!StringUtils.isEmpty(tmplct) && hasMatterAnnex());
		}
		if (!rst) {
			rst = hasEndTime();
		}
		if (!rst) {
			rst = hasInvits(2);
		}
		return rst;
	}

	/**
	 * A missing or empty tmplct, a parse failure, or an absent or empty ANNEX array all give
	 * false.
	 */
	public boolean hasMatterAnnex() {
		boolean rst = false;
		JSONObject object = new JSONObject();
		if (!StringUtils.isEmpty(tmplct)) {
			try {
				object = new JSONObject(tmplct);
				if (object.has("ANNEX")) {
					JSONArray array = object.getJSONArray("ANNEX");
					if (array != null && array.length() > 0) {
						rst = true;
					}
				}
			} catch (Exception e) {
				rst = false;
			}
		}
		return rst;
	}

	/**
	 * Each ANNEX element is read as a string and mapped to WeiMiFileInfo, then marked as original.
	 * If an exception occurs partway through, it is logged and the elements parsed before it are
	 * still returned, because they were already added to the same list.
	 */
	public List<WeiMiFileInfo> getMatterAnnexs() {
		List<WeiMiFileInfo> annexs = new ArrayList<WeiMiFileInfo>();
		JSONObject object = new JSONObject();
		if (!StringUtils.isEmpty(tmplct)) {
			try {
				object = new JSONObject(tmplct);
				if (object.has("ANNEX")) {
					JSONArray array = object.getJSONArray("ANNEX");
					if (array != null && array.length() > 0) {
						for (int index = 0; index < array.length(); index++) {
							WeiMiFileInfo weiMiFileInfo = BuGsonHolder.getObj(
									array.getString(index),
									WeiMiFileInfo.class);
							weiMiFileInfo.setOriginal(true);
							annexs.add(weiMiFileInfo);
						}
						return annexs;
					}
				}
			} catch (Exception e) {
				WeiMiLog.e("MatterInfo", "", e);
			}
		}
		return annexs;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nine fields in a fixed order. Any code that reads this parcel must read them in
	 * exactly this order and with these types.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id);
		parcel.writeString(content);
		parcel.writeLong(createTime);
		parcel.writeLong(startTime);
		parcel.writeLong(endTime);
		parcel.writeLong(alarmTime);

		parcel.writeDouble(latitude);
		parcel.writeDouble(longitude);
		parcel.writeString(address);
	}

	/**
	 * 唯一ID
	 * 
	 * @return
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置事情的唯一ID
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long modifiedTime) {
		this.createTime = modifiedTime;
	}

	/**
	 * 事情提醒发生的时间
	 * 
	 * @return
	 */
	public long getAlarmTime() {
		// Recalculated from startTime and alertTimeDefine on every call, so a value stored earlier
		// through setAlarmTime is overwritten here.
		alarmTime = MatterMakeLogic.getAlarmTime(startTime, alertTimeDefine);
		return alarmTime;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * 地址名称
	 * 
	 * @return
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * 地址详情名称
	 * 
	 * @param address
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 返回时间定义的提醒类型
	 * 
	 * @return
	 */
	public AlertTimeDefine getAlertTimeDefine() {
		return alertTimeDefine;
	}

	/**
	 * 事情提醒参照通知模式的定义
	 * 
	 * @param alertTimeDefine
	 */
	@Override
	public void setAlertTimeDefine(AlertTimeDefine alertTimeDefine) {
		this.alertTimeDefine = alertTimeDefine;
	}

	/**
	 * 事情类型的定义
	 * 
	 * @return
	 */
	public MatterType getMatterType() {
		return matterType;
	}

	/**
	 * 事情类型的定义
	 * 
	 * @param typeDefine
	 */
	public void setMatterType(MatterType typeDefine) {
		this.matterType = typeDefine;
	}

	public CreatorInfo getCreator() {
		return creator;
	}

	public void setCreator(CreatorInfo creator) {
		this.creator = creator;
	}

	public List<FileInfo> getFileInfos() {
		return fileInfos;
	}

	public void setFileInfos(List<FileInfo> fileInfos) {
		this.fileInfos = fileInfos;
	}

	/**
	 * Clears and refills the list object that is currently held. If that list was passed in
	 * through setFileInfos, the caller's list changes too.
	 */
	public void setFileInfo(FileInfo fileInfo) {
		this.fileInfos.clear();
		this.fileInfos.add(fileInfo);
	}

	/**
	 * Returns a new list without duplicate ids, keeping the first occurrence of each. Entries with
	 * an empty id are never added to the seen set, so all of them are kept. For example, [A(1),
	 * B(""), C(1), D("")] gives [A, B, D].
	 */
	public List<PersonInfo> getInvitePersons() {
		Set<String> ids = new HashSet<String>();
		List<PersonInfo> rst = new ArrayList<PersonInfo>();
		for (PersonInfo info : invitePersons) {
			if (!ids.contains(info.getId())) {
				rst.add(info);
				if (!StringUtils.isEmpty(info.getId())) {
					ids.add(info.getId());
				}
			}
		}
		return rst;
	}

	/**
	 * Reads the raw list, so duplicates are not removed here. A person is included when either the
	 * id or the Lh_id is empty.
	 */
	public List<PersonInfo> getNotInWeiMiPersons() {
		List<PersonInfo> rs = new ArrayList<PersonInfo>();
		if (invitePersons != null) {
			if (invitePersons.size() > 0 && !invitePersons.isEmpty()) {
				for (PersonInfo info : invitePersons) {
					if (StringUtils.isEmpty(info.getId())
							|| StringUtils.isEmpty(info.getLh_id())) {
						rs.add(info);
					}
				}
			}
		}
		return rs;
	}

	public void setInvitePersons(List<PersonInfo> invitePersons) {
		this.invitePersons = invitePersons;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public ModifyInfo getModifyer() {
		return modifyer;
	}

	public void setModifyer(ModifyInfo modifyer) {
		this.modifyer = modifyer;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getIf_REC() {
		return if_REC;
	}

	public void setIf_REC(int if_REC) {
		this.if_REC = if_REC;
	}

	public int getIf_FAV() {
		return if_FAV;
	}

	public void setIf_FAV(int if_FAV) {
		this.if_FAV = if_FAV;
	}

	public int getIf_DEL() {
		return if_DEL;
	}

	public void setIf_DEL(int if_DEL) {
		this.if_DEL = if_DEL;
	}

	/**
	 * Static accessor for the serialisation version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getIf_UPLOADED() {
		return if_UPLOADED;
	}

	public void setIf_UPLOADED(int uploaded) {
		this.if_UPLOADED = uploaded;
	}

	/**
	 * Parses the sync payload. Keys that are absent leave the constructor defaults in place,
	 * including the generated id. When both keys of a pair are present, the later one wins: MATWT
	 * over WT, MATCONT over CONT, and BLAT/BLNG over MATBLAT/MATBLNG. v stays "-1" if neither WT
	 * nor MATWT is present.
	 */
	public static MatterInfo paser4Synchronous(JSONObject object) {
		WeiMiJSON json = new WeiMiJSON(object);
		MatterInfo matterInfo = new MatterInfo();
		String v = "-1";
		if(json.has("STATE")){
			matterInfo.setState(json.getInt("STATE"));
		}
		// 是时间定义/
		if (json.has("WT")) {
			v = json.getString("WT");
		}
		if (json.has("MATWT")) {
			v = json.getString("MATWT");
		}
		if (json.has("RWT")) {
		}
		// 事件提醒 // 和操作类型定义分类
		if (json.has("CONT")) {
			matterInfo.setContent(json.getString("CONT"));
		}

		if (json.has("MATCONT")) {
			matterInfo.setContent(json.getString("MATCONT"));
		}
		if (json.has("MATMIME") && !json.isNull("MATMIME")) {
			matterInfo.setFileInfos(FileInfo.getFileList(WebPathType.MATTER,
					json.getString("MATMIME")));
		}
		if (json.has("MATTM")) {
			matterInfo.setStartTime(Timer.getTimestampLon(json
					.getString("MATTM")));
		}
		if (json.has("MATENDTM") && !json.isNull("MATENDTM")) {
			matterInfo.setEndTime(Timer.getTimestampLon(json
					.getString("MATENDTM")));
		}
		if (json.has("MATID")) {
			matterInfo.setId(json.getString("MATID"));
		}

		if (json.has("CTM")) {
			matterInfo.setCreateTime(Timer.getTimestampLon(json
					.getString("CTM")));
		}

		if (json.has("MATSITE") && !json.isNull("MATSITE")) {
			matterInfo.setAddress(json.getString("MATSITE"));
		}
		if (json.has("MATBLAT") && !json.isNull("MATBLAT")) {
			matterInfo.setLatitude(json.getDouble("MATBLAT"));
		}
		if (json.has("MATBLNG") && !json.isNull("MATBLNG")) {
			matterInfo.setLongitude(json.getDouble("MATBLNG"));
		}
		if (json.has("BLAT") && !json.isNull("BLAT")) {
			matterInfo.setLatitude(json.getDouble("BLAT"));
		}
		if (json.has("BLNG") && !json.isNull("BLNG")) {
			matterInfo.setLongitude(json.getDouble("BLNG"));
		}

		// Applied only when STATE is non-null, so it repeats the earlier read for that case.
		if (json.has("STATE") && !json.isNull("STATE")) {
			matterInfo.setState(json.getInt("STATE"));
		}
		if (json.has("STM")) {
			matterInfo.setTimestamp(json.getString("STM"));
		}
		if (json.has("MATTP")) {
			matterInfo.setMatterType(MatterType.valueBy(json.getInt("MATTP")));
		}
		if (json.has("IFACT")) {
			matterInfo.setIFACT(json.getInt("IFACT"));
		}
		//模板信息
		if (json.has("TMPLID")) {
			matterInfo.setTmplId(json.getString("TMPLID"));
		}
		if (json.has("TMPLCT")) {
			matterInfo.setTmplct(json.getString("TMPLCT"));
		}
		if (json.has("dist")) {
			matterInfo.setDist(json.getInt("dist"));
		}
		if (json.has("ACTNUMS")) {
			matterInfo.setACTNUMS(json.getInt("ACTNUMS"));
		}
		if(json.has("ACTS")){
			List<HuaXuJsonInfo> huaxus = HuaXuJsonInfo.getObj(json.getString("ACTS"));
			matterInfo.setACTS(huaxus);
		}
		
		// Forced to 1 for every parsed matter, whatever the payload contains.
		matterInfo.setIf_UPLOADED(1);
		// 创建人员和修改人员
		matterInfo.setCreator(CreatorInfo.creator4Creator(json));
		matterInfo.setModifyer(ModifyInfo.creator(json));
		// Runs after id, times and type have been set, because it receives the partly built
		// instance together with the alert-time string v.
		MatterMakeLogic.getCheckIdAndAlmTime(matterInfo, v);
		if (json.has("INVIT") && !json.isNull("INVIT")) {
			matterInfo.setInvitePersons(PersonInfo.creatorList4Invite(json
					.getJSONArray("INVIT")));
		}
		if (json.has("LOCAL_MIME") && !json.isNull("LOCAL_MIME")) {
			matterInfo.setLocalPutFiles(json.getString("LOCAL_MIME"));
		}
		return matterInfo;
	}

	/**
	 * If the string is not valid JSON, the exception is swallowed and a blank matter with a newly
	 * generated id is returned.
	 */
	public static MatterInfo paser4Invit(String json) {
		MatterInfo info = new MatterInfo();
		try{
			info = paser4Invit(new JSONObject(json));
		}catch(JSONException e){}
		return info;
	}

	/**
	 *服务器端RCV_MATTER_INFO 解析 邀请给个人的事情
	 * 
	 * @param object
	 * @return
	 */
	public static MatterInfo paser4Invit(JSONObject object) {
		WeiMiJSON json = new WeiMiJSON(object);
		MatterInfo matterInfo = new MatterInfo();
		String v = "-1";
		if(json.has("STATE")){
			matterInfo.setState(json.getInt("STATE"));
		}
		// 是时间定义/
		if (json.has("MATWT")) {
			v = json.getString("MATWT");
		}
		if (json.has("MATRWT")) {
		}
		// 事件提醒 // 和操作类型定义分类
		if (json.has("MATCONT")) {
			matterInfo.setContent(json.getString("MATCONT"));
		}
		// MATMIME_N is preferred. MATMIME is read only when MATMIME_N produced no files.
		if (json.has("MATMIME_N") && !json.isNull("MATMIME_N")) {
			matterInfo.setFileInfos(FileInfo.getFileList(WebPathType.MATTER,
					json.getString("MATMIME_N")));
		}
		if (matterInfo.getFileInfos().size() == 0 && json.has("MATMIME")
				&& !json.isNull("MATMIME")) {
			matterInfo.setFileInfos(FileInfo.getFileList(WebPathType.MATTER,
					json.getString("MATMIME")));
		}
		if (json.has("MATTM")) {
			matterInfo.setStartTime(Timer.getTimestampLon(json
					.getString("MATTM")));
		}
		if (json.has("MATENDTM") && !json.isNull("MATENDTM")) {
			matterInfo.setEndTime(Timer.getTimestampLon(json
					.getString("MATENDTM")));
		}
		if (json.has("MATID")) {
			matterInfo.setId(json.getString("MATID"));
		}

		if (json.has("CTM")) {
			matterInfo.setCreateTime(Timer.getTimestampLon(json
					.getString("CTM")));
		}

		if (json.has("MATSITE") && !json.isNull("MATSITE")) {
			matterInfo.setAddress(json.getString("MATSITE"));
		}
		if (json.has("MATBLAT") && !json.isNull("MATBLAT")) {
			matterInfo.setLatitude(json.getDouble("MATBLAT"));
		}
		if (json.has("MATBLNG") && !json.isNull("MATBLNG")) {
			matterInfo.setLongitude(json.getDouble("MATBLNG"));
		}
		// This parser takes the timestamp from TM, whereas paser4Synchronous uses STM.
		if (json.has("TM")) {
			matterInfo.setTimestamp(json.getString("TM"));
		}
		if (json.has("MATTP")) {
			matterInfo.setMatterType(MatterType.valueBy(json.getInt("MATTP")));
		}
		if (json.has("IFACT")) {
			matterInfo.setIFACT(json.getInt("IFACT"));
		}
		//模板信息
		if (json.has("TMPLID")) {
			matterInfo.setTmplId(json.getString("TMPLID"));
		}
		if (json.has("TMPLCT")) {
			matterInfo.setTmplct(json.getString("TMPLCT"));
		}
		
		// 接受后直接添加进来
		matterInfo.setIf_UPLOADED(1);
		matterInfo.setCreator(CreatorInfo.creator4Creator(json));
		matterInfo.setModifyer(ModifyInfo.creator(json));
		MatterMakeLogic.getCheckIdAndAlmTime(matterInfo, v);
		if (json.has("INVIT") && !json.isNull("INVIT")) {
			matterInfo.setInvitePersons(PersonInfo.creatorList4Invite(json
					.getJSONArray("INVIT")));
			// Has a side effect: the parsed invitees are passed to MatterInvitHolder under the
			// matter's id as it stands after getCheckIdAndAlmTime.
			MatterInvitHolder.updateData(matterInfo.getInvitePersons(),
					matterInfo.getId());
		}
		return matterInfo;
	}

	/**
	 * Picks one of two formatted strings from the application context, both filled with url.
	 * isForceShare chooses which one.
	 */
	public String getShareToSmsContent(String url, boolean isForceShare) {
		Context context = WeiMiApplication.getApplication();
		return isForceShare ? context.getString(
				R.string.matter_share_all_matter, url) : context.getString(
				R.string.matter_share_to_sms, url);
	}

	/**
	 * Copies only address, start time, content, id and coordinates into the alert object.
	 */
	public MatterAlterInfo createMatterAlertInfo() {
		MatterAlterInfo matterAlertInfo = new MatterAlterInfo();
		matterAlertInfo.setAddress(address);
		matterAlertInfo.setHappenTime(startTime);
		matterAlertInfo.setContent(content);
		matterAlertInfo.setId(id);
		matterAlertInfo.setLatitude(latitude);
		matterAlertInfo.setLongitude(longitude);

		return matterAlertInfo;
	}

	/**
	 * 邀请的人员 json 返回的数组格式
	 * 
	 * @return
	 * @throws JSONException
	 */
	public JSONArray getInvits() throws JSONException {
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.array();
			for (PersonInfo info : getInvitePersons()) {
				jsonStringer.object();
				jsonStringer.key("UID").value(info.getId());
				jsonStringer.key("NAVNU").value(info.getLh_id());
				jsonStringer.key("NICK").value(info.getNickName());
				jsonStringer.key("PHONE").value(info.getNumber());
				jsonStringer.key("RNAME").value(info.getRealName());
				jsonStringer.endObject();
			}
			jsonStringer.endArray();
		} catch (JSONException e) {
			return new JSONArray();
		}
		return new JSONArray(jsonStringer.toString());
	}

	/**
	 * CTM carries startTime as a raw number, MATMIME carries only the first file's id (or "" when
	 * there are no files), and MATRWT is always "-1".
	 */
	public String toShareJson() {
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("CID").value(getCreator().getCID());
			jsonStringer.key("CNN").value(getCreator().getCNN());
			jsonStringer.key("CRN").value(getCreator().getCRN());
			jsonStringer.key("CTM").value(getStartTime());
			jsonStringer.key("MATBLAT").value(getLatitude());
			jsonStringer.key("MATBLNG").value(getLongitude());
			jsonStringer.key("MATCONT").value(getContent());
			jsonStringer.key("MATID").value(getId());
			if (getFileInfos().size() > 0) {
				jsonStringer.key("MATMIME").value(getFileInfos().get(0).getId());
			} else {
				jsonStringer.key("MATMIME").value("");
			}
			jsonStringer.key("MATRWT").value("-1");
			jsonStringer.key("MATSITE").value(getAddress());
			jsonStringer.key("MATTM").value(
					Timer.getSDFyyyyMMddHHmmssS().format(
							this.getStartTime()));
			jsonStringer.key("MATTP").value(this.getMatterType().value);
			jsonStringer.key("MATWT").value(this.getAlertTimeDefine().value);
			jsonStringer.key("TMPLID").value(this.getTmplId());
			// When tmplct is not valid JSON, an empty object is used, so TMPLCT always holds at
			// least the "path" key.
			JSONObject tmpCt = new JSONObject();
			try {
				tmpCt = new JSONObject(this.getTmplct());
			} catch (JSONException e) {
				tmpCt = new JSONObject();
			}
			tmpCt.put("path", FileHolder.DIR_PIC);
			jsonStringer.key("TMPLCT").value(tmpCt);

			jsonStringer.endObject();
		} catch (JSONException e) {
		}
		// The invitee array is attached after the built string has been parsed back. A
		// JSONException at this stage is swallowed and the object as it stands is returned.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(jsonStringer.toString());
			jsonObject.put("INVIT", this.getInvits());
		} catch (JSONException e) {
		}
		return jsonObject.toString();
	}

	/**
	 * 只上传事情ID
	 * 
	 * @return
	 */
	public String toJson() {
		JSONStringer json = new JSONStringer();
		try {
			json.object();
			json.key("MATID").value(this.getId());
			json.endObject();
		} catch (JSONException e) {
		}
		return json.toString();
	}

	public boolean isSilent() {
		return silent;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public boolean hasInvits() {
		return hasInvits(1);
	}

	/**
	 * Strictly greater than. With two invitees, hasInvits() is true and hasInvits(2) is false.
	 */
	public boolean hasInvits(int size) {
		return invitePersons.size() > size;
	}

	public boolean hasAddress() {
		return !StringUtils.isEmpty(getAddress());
	}

	/**
	 * False while startTime still equals createTime, which is the constructor default, and also
	 * for values of 1000 ms or less.
	 */
	public boolean hasStartTime() {
		return this.getCreateTime() != this.getStartTime()
				&& this.getStartTime() > 1000;
	}

	public boolean hasEndTime() {
		// endTime defaults to 0, so this is false until an end later than the start has been set.
		return this.getEndTime() > 1000 && this.getEndTime() > getStartTime();
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getTmplId() {
		return isDefaultTmpl() ? "default" : tmplId;
	}

	public void setTmplId(String tmplId) {
		this.tmplId = tmplId;
	}

	public String getTmplct() {
		return tmplct;
	}

	public void setTmplct(String tmplct) {
		this.tmplct = tmplct;
	}

	public String getLocalPutFiles() {
		return localPutFiles;
	}

	public void setLocalPutFiles(String localPutFiles) {
		this.localPutFiles = localPutFiles;
	}

	public boolean isJOINED() {
		return if_JOINED == 1;
	}

	public int getIf_JOINED() {
		return if_JOINED;
	}

	public void setIf_JOINED(int if_JOINED) {
		this.if_JOINED = if_JOINED;
	}

	public void setAlarmTime(long alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public MatterRecycleType getRecycleType() {
		return recycleType;
	}

	public void setRecycleType(MatterRecycleType recycleType) {
		this.recycleType = recycleType;
	}

	public int getIFACT() {
		return IFACT;
	}
	
	public boolean isActOpened() {
		return IFACT == 1;
	}

	public void setIFACT(int iFACT) {
		IFACT = iFACT;
	}

	public boolean isDefaultTmpl() {
		boolean deft = false;
		if (NullFilterHolder.isEmpety(tmplId)
				|| "default".equals(tmplId) || "0".equals(tmplId)) {
			deft = true;
		}
		return deft;
	}

	public MatterNotiInfo getNotiInfo() {
		// When the field is null, a fresh object is returned but not stored, so changes made to it
		// are lost.
		return notiInfo == null ? new MatterNotiInfo() : notiInfo;
	}

	public void setNotiInfo(MatterNotiInfo notiInfo) {
		this.notiInfo = notiInfo;
	}

	public int getMATCTTYPE() {
		return MATCTTYPE;
	}

	public void setMATCTTYPE(int mATCTTYPE) {
		MATCTTYPE = mATCTTYPE;
	}

	public String getDynamicFlag() {
		return dynamicFlag;
	}

	public void setDynamicFlag(String dynamicFlag) {
		this.dynamicFlag = dynamicFlag;
	}

	public boolean isOpenFlag() {
		// True if the local flag is set, or if the inherited id-based check reports this id.
		return openFlag || isOpenFlag(id);
	}

	public void setOpenFlag(boolean openFlag) {
		this.openFlag = openFlag;
	}

	public String getDistDisplay() {
		// Uses integer division, so whole kilometres are truncated. For example, 999 shows as 999米
		// and 1500 shows as 1公里.
		return dist < 1000 ? dist + "米" : dist / 1000 + "公里";
	}

	public int getDist() {
		return dist;
	}

	public void setDist(int dist) {
		this.dist = dist;
	}

	public int getACTNUMS() {
		return ACTNUMS;
	}

	public void setACTNUMS(int aCTNUMS) {
		ACTNUMS = aCTNUMS;
	}

	@Override
	public String toString() {
		// Returns the full share JSON, including invitees, so each call rebuilds it.
		return this.toShareJson();
	}

	public List<HuaXuJsonInfo> getACTS() {
		return ACTS;
	}

	public void setACTS(List<HuaXuJsonInfo> aCTS) {
		ACTS = aCTS;
	}

	public boolean isWatched() {
		return watched;
	}

	public void setWatched(boolean watched) {
		this.watched = watched;
	}

	public boolean isToSchelue() {
		return toSchelue;
	}

	public void setToSchelue(boolean toSchelue) {
		this.toSchelue = toSchelue;
	}

	public String getOpenFlagDesc() {
		return openFlagDesc;
	}

	public void setOpenFlagDesc(String openFlagDesc) {
		this.openFlagDesc = openFlagDesc;
	}

	public boolean isLocationTip() {
		return locationTip;
	}

	public void setLocationTip(boolean locationTip) {
		this.locationTip = locationTip;
	}
 

}
