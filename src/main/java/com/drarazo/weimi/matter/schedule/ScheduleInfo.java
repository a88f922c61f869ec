/*
 * Holds one schedule item as Gson-exposed string fields, plus an in-memory start time in
 * milliseconds and an alert definition. Constructors call init, which assigns a new serial id and
 * runs build to write the date, time, end time and reminder strings from startTime and
 * alertTimeDefine. After loading through getInfos, fmtScheduleData does the reverse, reading
 * startTime and alertTimeDefine back from those strings. getAlarmTime and getAlarmInfo turn the
 * stored time string and the alert definition into an alarm through MatterMakeLogic.
 */
package com.drarazo.weimi.matter.schedule;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.drarazo.weimi.matter.MatterInfoMaster;
import com.calrelor.sptas.alarm.AlarmInfo;
import com.calrelor.sptas.alarm.AlarmType;
import com.calrelor.sptas.alarm.IAlarmObj;

import java.lang.reflect.Type;
import java.util.List;

import org.bu.android.app.ModleInfo;
import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleInfo extends ModleInfo implements IAlarmObj, MatterInfoMaster{
	private static final long serialVersionUID = 3544292518935602765L;
	@Expose
	private String SCHDITMEID = "";
	@Expose
	private String SCHDITMENAME = "";
	@Expose
	private String SCHDITMECONT = "";
	@Expose
	private String SCHDITMEREFCONT = "";
	@Expose
	private String SCHEITMEDATE = "";
	@Expose
	private String SCHDITMETIME = "";
	@Expose
	private String SCHDITMEENDTIME = "";
	@Expose
	private String SCHDITMEWRMTM = "-1";
	@Expose
	private String SCHDITMERWMTM = "-1";
	@Expose
	private int SCHDITMETYPE = ScheduleType.SCHEDULE.type;
	@Expose
	private String SCHDITMESITE = "";
	@Expose
	private String SCHDITMEBLNG = "0";
	@Expose
	private String SCHDITMEBLAT = "0";
	@Expose
	private String SCHDITMECURBLNG = "0";
	@Expose
	private String SCHDITMECURBLAT = "0";
	@Expose
	private String SCHEITEMEXTD = "";
	@Expose
	private String SCHDITMESTM = "";
	@Expose
	private String SCHEITEMSTATE = "1";
	@Expose
	private String SCHEITEMCTM = "";
	@Expose
	private String SCHEITEMMTM = "";
	@Expose
	private String SCHEITEMSTM = "";
	@Expose
	private String FNLCONTENT = "";//最终内容
	/**
	 * Not exposed, so it lives only in memory; build stores its value in SCHDITMEWRMTM and
	 * fmtScheduleData restores it from there.
	 */
	private AlertTimeDefine alertTimeDefine = AlertTimeDefine.Alert_Closed;
	/**
	 * Source for every string that build derives; changing it alone leaves those strings stale
	 * until build runs again.
	 */
	private long startTime = 0;
	/**
	 * Recomputed and overwritten on each getAlarmTime call.
	 */
	private long alarmTime;
	
	public ScheduleInfo() {
		init(System.currentTimeMillis());
	}
	
	public ScheduleInfo(long startTime) {
		init(startTime);
	}

	/**
	 * The type and alert are set before init because build copies alertTimeDefine into
	 * SCHDITMEWRMTM; calling init first would store the closed value instead.
	 */
	public ScheduleInfo(ScheduleType scheduleType, long startTime) {
		super();
		this.SCHDITMETYPE = scheduleType.type;
		if(scheduleType.isContactTip()){
			this.alertTimeDefine = AlertTimeDefine.Alert_Current_Time;
		}
		init(startTime);
	}


	/**
	 * Each call draws a fresh id from GenerallyHolder.nextSerialNumber, so two objects built this
	 * way never share the same serial.
	 */
	private void init(long startTime) {
		this.startTime = startTime;
		SCHDITMEID = GenerallyHolder.nextSerialNumber();
		build();
	}
	
	/**
	 * Not exposed, defaults to 1.
	 */
	private int if_UPLOADED = 1;//默认为1
	public int getIf_UPLOADED() {
		return if_UPLOADED;
	}

	public void setIf_UPLOADED(int if_UPLOADED) {
		this.if_UPLOADED = if_UPLOADED;
	}

	/**
	 * Start and end time strings come from the same millis, so a new item has zero duration until
	 * setENDTIME is called.
	 */
	public void build(){
		SCHEITMEDATE = Timer.getSDFyyyyMMdd().format(startTime);
		SCHDITMETIME = Timer.getSDFyyyyMMddHHmmss().format(startTime);
		SCHDITMEENDTIME = SCHDITMETIME;
		SCHDITMEWRMTM = alertTimeDefine.value;
	}
	
	/**
	 * Must be called after loading from JSON before getStartTime or getAlertTimeDefine are relied
	 * on, since deserialization only fills the string fields.
	 */
	public void fmtScheduleData(){
		this.startTime = Timer.getTimestampLon(SCHDITMETIME);
		this.alertTimeDefine = AlertTimeDefine.valueBy(SCHDITMEWRMTM);
	}
	
	
	
	/**
	 * 获取显示内容
	 * @return
	 */
	public String getDisplayCNT(){
		String rst = getFNLCONTENT();
		// Falls back to the plain content when the final content is empty.
		if(StringUtils.isEmpty(rst)){
			rst = getCONT();
		}
		return rst;
	}
	
	public static List<ScheduleInfo> getInfos(JSONArray json) {
		Type type = new TypeToken<List<ScheduleInfo>>() {}.getType();
	    Gson gson = new Gson();
	    // Gson uses the public no-arg constructor, so each element first gets a new id and
	    // current-time strings; keys present in the JSON then overwrite them. This Gson instance
	    // does not filter by @Expose.
	    List<ScheduleInfo> list =  gson.fromJson(json.toString(), type);
		return list;
	}

	@Override
	public JSONObject getJson() {
		return super.getJson(false);
	}

	public long getAlarmTime() {
		// The time is read from the SCHDITMETIME string rather than from startTime, so setTIME
		// affects the alarm at once, while the alert comes from the in-memory definition.
		long curTime = Timer.getTimestampLon(SCHDITMETIME);
		alarmTime = MatterMakeLogic.getAlarmTime(curTime, alertTimeDefine);
		return alarmTime;
	}

	public AlarmInfo getAlarmInfo() {
		// The alarm is keyed by the item id and uses a freshly computed alarm time.
		AlarmInfo alarmInfo = new AlarmInfo(AlarmType.SCHD,getID(),getAlarmTime());
		// The alert definition travels with the alarm, so the receiver can tell which offset
		// produced it.
		alarmInfo.setTimeDefine(this.alertTimeDefine);
		return alarmInfo;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	public AlertTimeDefine getAlertTimeDefine() {
		return alertTimeDefine;
	}

	@Override
	public void setAlertTimeDefine(AlertTimeDefine alertTimeDefine) {
		this.alertTimeDefine = alertTimeDefine;
	}

	public void setAlarmTime(long alarmTime) {
		this.alarmTime = alarmTime;
	}
	
	
	/** 获取提醒id*/
	public String getID(){
		return SCHDITMEID;
	}
	
	/** 设置提醒id*/
	public void setID(String sCHDITMEID){
		this.SCHDITMEID = sCHDITMEID;
	}
	public String getNAME() {
		return SCHDITMENAME;
	}
	public void setNAME(String sCHDITMENAME) {
		this.SCHDITMENAME = sCHDITMENAME;
	}
	public String getCONT() {
		return SCHDITMECONT;
	}
	public void setCONT(String sCHDITMECONT) {
		this.SCHDITMECONT = sCHDITMECONT;
	}
	public String getREFCONT() {
		return SCHDITMEREFCONT;
	}
	public void setREFCONT(String sCHDITMEREFCONT) {
		this.SCHDITMEREFCONT = sCHDITMEREFCONT;
	}
	public String getDATE() {
		return SCHEITMEDATE;
	}
	public void setDATE(String sCHEITMEDATE) {
		this.SCHEITMEDATE = sCHEITMEDATE;
	}
	public String getTIME() {
		return SCHDITMETIME;
	}
	public void setTIME(String sCHDITMETIME) {
		this.SCHDITMETIME = sCHDITMETIME;
	}
	public String getENDTIME() {
		return SCHDITMEENDTIME;
	}
	public void setENDTIME(String sCHDITMEENDTIME) {
		this.SCHDITMEENDTIME = sCHDITMEENDTIME;
	}
	public String getWRMTM() {
		return SCHDITMEWRMTM;
	}
	public void setWRMTM(String sCHDITMEWRMTM) {
		this.SCHDITMEWRMTM = sCHDITMEWRMTM;
	}
	public String getRWMTM() {
		return SCHDITMERWMTM;
	}
	public void setRWMTM(String sCHDITMERWMTM) {
		this.SCHDITMERWMTM = sCHDITMERWMTM;
	}
	public int getTYPE() {
		return SCHDITMETYPE;
	}
	public void setTYPE(int sCHDITMETYPE) {
		this.SCHDITMETYPE = sCHDITMETYPE;
	}
	public String getSITE() {
		return SCHDITMESITE;
	}
	public void setSITE(String sCHDITMESITE) {
		this.SCHDITMESITE = sCHDITMESITE;
	}
	public String getBLNG() {
		return SCHDITMEBLNG;
	}
	public void setBLNG(String sCHDITMEBLNG) {
		this.SCHDITMEBLNG = sCHDITMEBLNG;
	}
	public String getBLAT() {
		return SCHDITMEBLAT;
	}
	public void setBLAT(String sCHDITMEBLAT) {
		this.SCHDITMEBLAT = sCHDITMEBLAT;
	}
	public String getCURBLNG() {
		return SCHDITMECURBLNG;
	}
	public void setCURBLNG(String sCHDITMECURBLNG) {
		this.SCHDITMECURBLNG = sCHDITMECURBLNG;
	}
	public String getCURBLAT() {
		return SCHDITMECURBLAT;
	}
	public void setCURBLAT(String sCHDITMECURBLAT) {
		this.SCHDITMECURBLAT = sCHDITMECURBLAT;
	}
	public String getEXTD() {
		return SCHEITEMEXTD;
	}
	public void setEXTD(String sCHEITEMEXTD) {
		this.SCHEITEMEXTD = sCHEITEMEXTD;
	}
	
	public String getTag() {
		long time = System.currentTimeMillis();
		// The initial value is overwritten in both branches; when SCHEITMEDATE does not parse, the
		// tag is built for the current moment instead.
		try {
			time = Timer.getSDFyyyyMMdd().parse(SCHEITMEDATE).getTime();
		} catch (Exception e) {
			time = System.currentTimeMillis();
		}
		// The tag is formatted with the month-day formatter and both flags set.
		return  Timer.getMatterTag(Timer.getSDF_YUE_RI(),time,true,true);
	}

	/**
	 * This does not rebuild the string fields; call build afterwards to keep them consistent.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	/** 获取显示状态*/
	public String getSTM(){
		return SCHDITMESTM;
	}
	
	/** 设置显示状态*/
	public void setSTM(String sCHDITMESTM){
		this.SCHDITMESTM = sCHDITMESTM;
	}
	
	public String getSTATE() {
		return SCHEITEMSTATE;
	}
	public void setSTATE(String sCHEITEMSTATE) {
		this.SCHEITEMSTATE = sCHEITEMSTATE;
	}
	public String getCTM() {
		return SCHEITEMCTM;
	}
	public void setCTM(String sCHEITEMCTM) {
		this.SCHEITEMCTM = sCHEITEMCTM;
	}
	public String getMMTM() {
		// Returns the SCHEITEMMTM field, which is separate from the SCHDITMESTM value exposed by
		// getSTM.
		return SCHEITEMMTM;
	}
	public void setMMTM(String sCHEITEMMTM) {
		this.SCHEITEMMTM = sCHEITEMMTM;
	}

	public String getSCHEITEMSTM() {
		return SCHEITEMSTM;
	}

	public void setSCHEITEMSTM(String sCHEITEMSTM) {
		SCHEITEMSTM = sCHEITEMSTM;
	}
	
	
	/** 获取最终内容*/
	public String getFNLCONTENT() {
		return FNLCONTENT;
	}
	/** 设置最终内容*/
	public void setFNLCONTENT(String fNLCONTENT) {
		FNLCONTENT = fNLCONTENT;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
