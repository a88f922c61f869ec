/*
 * Holds one comment on a post, with its nested replies, and converts it to and from JSON. toJson
 * writes fields under keys that differ from the field names (CMTID as CMID, CMTCONT as CMCONT,
 * RPLID as RPCMID, CMTTP as CMTYPE) and nests replies recursively under RPLCMS. creator and
 * getAcqCmtInfos read the same keys back. Only the post's ACTID and the creator's comment JSON
 * travel with the comment, and IF_UPLOAD is not written.
 */
package com.drarazo.weimi.contact.act;

import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.contact.act.AcqActInfoMaster.IF_UPLOAD_df;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcqCmtInfo implements AcqCmtInfoMaster  , Serializable{

	private static final long serialVersionUID = 6865098486616600527L;
	
	/**
	 * The owning post; only its ACTID is written to or read from JSON.
	 */
	private AcqActInfo acqActInfo = new AcqActInfo() ;
	private String CMTID = "";
	private String CMTCONT = "";
	private CMTTP_df CMTTP = CMTTP_df.DEFAULT ;
	private CMSTATE_df CMSTATE = CMSTATE_df.EFFECTIVE ;
	private IF_UPLOAD_df IF_UPLOAD = IF_UPLOAD_df.NULL ;
	
	public String CMTM = "";
	
	/**
	 * Defaults to the time the object was built, formatted by Timer's yyyyMMddHHmmssS formatter;
	 * creator overwrites it when CMCTM is present.
	 */
	public String CMCTM = Timer.getSDFyyyyMMddHHmmssS().format( System.currentTimeMillis() ) ;
	
	private String RPLID = "" ;
	
	private CreatorInfo creator = new CreatorInfo() ;
	
	private List<AcqCmtInfo> replyCmtInfos = new ArrayList<AcqCmtInfo>() ;
	
	public AcqCmtInfo() {}
	
	public AcqCmtInfo(String cMTID)
	{
		super();
		CMTID = cMTID;
	}

	public JSONObject toJson() {
		JSONObject rst = new JSONObject() ;
		// A JSONException stops filling and returns the keys put so far.
		try {
			rst.put("ACTID", this.acqActInfo.getACTID()) ;
			rst.put("CMID", CMTID) ;
			rst.put("CMTM", CMTM) ;
			rst.put("CMCTM", CMCTM) ;
			
			rst.put("CMCONT", CMTCONT) ;
		
		
			rst.put("RPCMID", this.RPLID) ;
			rst.put("CMSTATE", CMSTATE.index) ;
			rst.put("CMTYPE", CMTTP.index) ; 
			rst.put("CMCREATOR", creator.getJson4ActCmtCreator()) ;
			
			// Each reply calls toJson in turn, so replies of any depth are written.
			rst.put("RPLCMS",  getArrays(replyCmtInfos)) ;	
		} catch (JSONException e) {
		}
		return rst ;
	}
	
	public static JSONArray getArrays(List<AcqCmtInfo> cmtInfos) {
		JSONArray array = new JSONArray() ;
		// Null or empty input gives an empty array, never null.
		if(null != cmtInfos && cmtInfos.size() > 0 ) 
		{
			for(AcqCmtInfo cmtInfo : cmtInfos )
			{
				array.put(cmtInfo.toJson()) ;
			}
			return array ;
		}
		return array ;
	}
	
	public static List<AcqCmtInfo> getAcqCmtInfos(String json) { 
		JSONArray array = new JSONArray() ;
		// A string that is not a JSON array gives an empty list.
		try {
			array = new JSONArray(json)  ;
		} catch (JSONException e) {
			array = new JSONArray() ;
		}
		return getAcqCmtInfos(array) ;
	}
	
	public static List<AcqCmtInfo> getAcqCmtInfos(JSONArray array) {
		
		List<AcqCmtInfo> acqCmtInfos = new ArrayList<AcqCmtInfo>() ;
		
		int length = array.length() ;
		for(int i = 0 ; i< length ; i++) 
		{
			// optJSONObject gives null for an entry that is not an object. creator then fails on
			// its first has call and returns a default comment, so the list keeps one item per
			// array entry.
			JSONObject json = array.optJSONObject(i) ;
			acqCmtInfos.add(AcqCmtInfo.creator(json)) ;
		}
		return acqCmtInfos ;
	}
	
	public static AcqCmtInfo creator(JSONObject json) {
		
		AcqCmtInfo cmtInfo = new AcqCmtInfo() ;
		// Every key is optional, and missing ones keep the constructor defaults. The first
		// exception ends parsing, and fields set before it are kept.
		try {
			
			if(json.has("ACTID")) {
				AcqActInfo acqActInfo = new AcqActInfo() ;
				acqActInfo.setACTID(json.getString("ACTID")) ;
				cmtInfo.setAcqActInfo(acqActInfo) ;
			}
			
			if(json.has("CMID")) {
				cmtInfo.setCMTID(json.getString("CMID")) ;
			}
			
			if(json.has("CMTM")) {
				cmtInfo.setCMTM(json.getString("CMTM")) ;
			}
			
			if(json.has("CMCTM")) {
				cmtInfo.setCMCTM(json.getString("CMCTM")); 
			}
			
			if(json.has("CMCONT")) {
				cmtInfo.setCMTCONT(json.getString("CMCONT")) ;
			}
			
			if(json.has("RPCMID")) {
				cmtInfo.setRPLID(json.getString("RPCMID")) ;
			}
			
			if(json.has("CMSTATE")) {
				cmtInfo.setCMSTATE(CMSTATE_df.valueBy(json.getInt("CMSTATE"))) ;
			}
			
			if(json.has("CMTYPE")) {
				cmtInfo.setCMTTP(CMTTP_df.valueBy(json.getInt("CMTYPE"))) ;
			}
			
			// Without a nested CMCREATOR, the creator fields are read from the comment object
			// itself.
			if(json.has("CMCREATOR")) {
				cmtInfo.setCreator(CreatorInfo.creator4ActCmtCreator(json.getString("CMCREATOR")));
			}else {
				cmtInfo.setCreator(CreatorInfo.creator4ActCmtCreator(json));
			}
			
			if(json.has("RPLCMS")) {
				// Replies parse recursively through getAcqCmtInfos; an unreadable value gives an
				// empty list.
				cmtInfo.setReplyCmtInfos(getAcqCmtInfos(json.getString("RPLCMS")));
			}
			
		} catch (Exception e) {
		}
		return cmtInfo ;
	}

	public AcqActInfo getAcqActInfo() {
		return acqActInfo;
	}

	public void setAcqActInfo(AcqActInfo acqActInfo) {
		this.acqActInfo = acqActInfo;
	}

	public String getCMTID() {
		return CMTID;
	}

	public void setCMTID(String cMTID) {
		CMTID = cMTID;
	}

	public String getCMTCONT() {
		return CMTCONT;
	}

	public void setCMTCONT(String cMTCONT) {
		CMTCONT = cMTCONT;
	}

	public CMTTP_df getCMTTP() {
		return CMTTP;
	}

	public void setCMTTP(CMTTP_df cMTTP) {
		CMTTP = cMTTP;
	}

	public String getRPLID() {
		return RPLID;
	}

	public void setRPLID(String rPLID) {
		RPLID = rPLID;
	}
	

	public CreatorInfo getCreator() {
		return creator;
	}

	public void setCreator(CreatorInfo creator) {
		this.creator = creator;
	}

	public CMSTATE_df getCMSTATE() {
		return CMSTATE;
	}

	public void setCMSTATE(CMSTATE_df cMSTATE) {
		CMSTATE = cMSTATE;
	}

	public String getCMTM() {
		return CMTM;
	}

	public void setCMTM(String cMTM) {
		CMTM = cMTM;
	}

	public String getCMCTM() {
		return CMCTM;
	}

	public void setCMCTM(String cMCTM) {
		CMCTM = cMCTM;
	}

	public List<AcqCmtInfo> getReplyCmtInfos() {
		return replyCmtInfos;
	}

	public void setReplyCmtInfos(List<AcqCmtInfo> replyCmtInfos) {
		this.replyCmtInfos = replyCmtInfos;
	}

	public IF_UPLOAD_df getIF_UPLOAD() {
		return IF_UPLOAD;
	}

	public void setIF_UPLOAD(IF_UPLOAD_df iF_UPLOAD) {
		IF_UPLOAD = iF_UPLOAD;
	}


}
