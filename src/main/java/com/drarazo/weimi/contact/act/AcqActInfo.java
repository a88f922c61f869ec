/*
 * Holds one acquaintance activity entry and builds it from a server JSON object through creator,
 * which copies only the keys that are present, so any absent key keeps the field default. The
 * attachment ID string ACTMIMENAME and the fileInfos list are kept in step in both directions:
 * setFileInfos joins the IDs into the string, and setACTMIMENAME parses the string back into a
 * list. Comments come from the "CMS" array and can be turned back into JSON with getCmtsJson.
 * hasSTIE and canDelete are checks the caller runs on the loaded values.
 */
package com.drarazo.weimi.contact.act;

import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.WebPathType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;
import org.json.JSONObject;

public class AcqActInfo implements AcqActInfoMaster,Serializable{
	/**
	 * 熟人动态 对象实体描述
	 */
	private static final long serialVersionUID = -4428294067935622253L;
	
	/**
	 * ACTID stays empty unless it is passed to the constructor or read from JSON. ACTTLE starts as
	 * "无".
	 */
	private String ACTID     = "";
	private String ACTTLE    = "无";
	/**
	 * Defaults to the creation time, formatted with Timer's formatter. creator replaces it only
	 * when the JSON carries ACTCTM.
	 */
	private String ACTCTM    = Timer.getSDFyyyyMMddHHmmss().format(System.currentTimeMillis());
	private String ACTCONT   = "";
	/**
	 * 附件ID，以";"分隔
	 */
	private String ACTMIMENAME      = "";
	private String ACTTM = "";
	
	private String PAQR      = "";
	private String PAQC      = "";
	
	private PAVR_df                 PAVR    = PAVR_df.NULL;
	private ACTTYP_df               ACTTYP  = ACTTYP_df.NULL;
	
	private ACTSTATE_df ACTSTATE            = ACTSTATE_df.EFFECTIVE;//默认有效
	
	/**
	 * creator never reads this field, so entries built from JSON keep NULL until setIF_UPLOADED is
	 * called.
	 */
	private IF_UPLOAD_df IF_UPLOADED =  IF_UPLOAD_df.NULL;
	
	private CreatorInfo creator = new CreatorInfo();
	
	private String BLAT = "";
	private String BLNG = "";
	private String SITE = "";
	
	/**
	 * Both lists start empty rather than null, so hasMimes, getValidMime and getCmtsJson work
	 * before any setter runs.
	 */
	private List<FileInfo> fileInfos = new ArrayList<FileInfo>();
	private List<AcqCmtInfo> acqCmtInfos = new ArrayList<AcqCmtInfo>();
	
	public AcqActInfo() { }
	
	public AcqActInfo(String aCTID) {
		ACTID = aCTID;
	}

	/**
	 * Also rebuilds ACTMIMENAME, with ";" written before every ID except the first. IDs "a", "b",
	 * "c" give "a;b;c", and an empty list gives "". A null list fails in the loop.
	 */
	public void setFileInfos(List<FileInfo> fileInfos) {
		this.fileInfos = fileInfos;
		StringBuilder builder = new StringBuilder();
		int index = 0;
		for (FileInfo fileInfo : fileInfos) {
			if(index>0) builder.append(";");
			builder.append(fileInfo.getId());
			index++;
		}
		ACTMIMENAME = builder.toString();
	}

	public List<FileInfo> getFileInfos() {
		return this.fileInfos;
	}
	
	/**
	 * True only when at least one file has a non-empty ID. The size check alone is not enough,
	 * because a list of files with empty IDs still fails.
	 */
	public boolean hasMimes() {
		return this.fileInfos.size()>0 && !StringUtils.isEmpty(this.getValidMime());
	}
	
	/**
	 * Returns the first non-empty file ID in list order, or "" when there is none.
	 */
	public String getValidMime() {
		String rst = "";
		for (FileInfo fileInfo : fileInfos) {
			if(!StringUtils.isEmpty(fileInfo.getId())) {
				rst = fileInfo.getId(); break;
			}
		}
		return rst;
	}
	
	public JSONArray getCmtsJson() {
		return AcqCmtInfo.getArrays( this.acqCmtInfos);
	}
	
	/**
	 * Enum keys go through valueBy. Unknown ACTSTATE numbers become INVALID, and unknown PAVR or
	 * ACTTYP numbers become NULL.
	 */
	public static AcqActInfo creator(JSONObject jsonObject) {
		AcqActInfo actInfo = new AcqActInfo();
		WeiMiJSON json = new WeiMiJSON(jsonObject);
		if(json.has("ACTID")) actInfo.setACTID(json.getString("ACTID"));
		
		if(json.has("ACTTLE")) actInfo.setACTTLE(json.getString("ACTTLE"));
		if(json.has("ACTCONT")) actInfo.setACTCONT(json.getString("ACTCONT"));
		if(json.has("ACTCTM")) actInfo.setACTCTM(json.getString("ACTCTM"));
		// setACTMIMENAME also replaces fileInfos with the list parsed from this string.
		if(json.has("ACTMIMENAME")) actInfo.setACTMIMENAME(json.getString("ACTMIMENAME"));
		if(json.has("ACTTM")) actInfo.setACTTM(json.getString("ACTTM"));
		
		if(json.has("ACTSTATE")) actInfo.setACTSTATE(ACTSTATE_df.valueBy(json.getInt("ACTSTATE")));
		if(json.has("PAQR")) actInfo.setPAQR(json.getString("PAQR"));
		if(json.has("PAQC")) actInfo.setPAQC(json.getString("PAQC"));
		if(json.has("PAVR")) actInfo.setPAVR(PAVR_df.valueBy(json.getInt("PAVR")) );
		if(json.has("ACTTYP")) actInfo.setACTTYP(ACTTYP_df.valueBy(json.getInt("ACTTYP")) );
		
		if(json.has("BLAT"))  actInfo.setBLAT(json.getString("BLAT"));
		if(json.has("BLNG")) actInfo.setBLNG(json.getString("BLNG"));
		if(json.has("SITE")) actInfo.setSITE(json.getString("SITE"));
		
		// The creator is read from the whole activity object, not from a nested key.
		actInfo.setCreator(CreatorInfo.creator4ActCreator(jsonObject));
		
		// Comments stay as the empty list when "CMS" is missing or JSON null.
		if(json.has("CMS") && !json.isNull("CMS"))
			actInfo.setAcqCmtInfos(AcqCmtInfo.getAcqCmtInfos(json.getJSONArray("CMS")));
		return actInfo;
	}
	
	public String getACTID() {
		return ACTID;
	}

	public void setACTID(String aCTID) {
		ACTID = aCTID;
	}

	public String getACTTLE() {
		return ACTTLE;
	}

	public void setACTTLE(String aCTTLE) {
		ACTTLE = aCTTLE;
	}

	public String getACTCONT() {
		return ACTCONT;
	}

	public void setACTCONT(String aCTCONT) {
		ACTCONT = aCTCONT;
	}

	/**
	 * Strips one trailing ";" and stores the result back in the field. "a;b;" becomes "a;b", ";"
	 * becomes "", and "a;;" only becomes "a;".
	 */
	public String getACTMIMENAME() {
		if( !StringUtils.isEmpty(ACTMIMENAME) ) {
			int index = ACTMIMENAME.lastIndexOf(";");
			if( index == ACTMIMENAME.length()-1 ) {
				ACTMIMENAME = ACTMIMENAME.substring(0, index);
			}
		}
		
		return ACTMIMENAME;
	}

	/**
	 * Unlike setFileInfos, this keeps the string exactly as given and derives the list from it
	 * under WebPathType.ACT.
	 */
	public void setACTMIMENAME(String aCTMIMENAME) {
		ACTMIMENAME = aCTMIMENAME;
		fileInfos = FileInfo.getFileList(WebPathType.ACT, aCTMIMENAME);
	}

	public String getPAQR() {
		return PAQR;
	}

	public void setPAQR(String pAQR) {
		PAQR = pAQR;
	}

	public String getPAQC() {
		return PAQC;
	}

	public void setPAQC(String pAQC) {
		PAQC = pAQC;
	}

	public PAVR_df getPAVR() {
		return PAVR;
	}

	public void setPAVR(PAVR_df pAVR) {
		PAVR = pAVR;
	}

	public ACTTYP_df getACTTYP() {
		return ACTTYP;
	}

	public void setACTTYP(ACTTYP_df aCTTYP) {
		ACTTYP = aCTTYP;
	}
	
	public CreatorInfo getCreator() {
		return creator;
	}

	public void setCreator(CreatorInfo creator) {
		this.creator = creator;
	}

	public String getACTCTM() {
		return ACTCTM;
	}

	public void setACTCTM(String aCTCTM) {
		ACTCTM = aCTCTM;
	}

	public String getACTTM() {
		return ACTTM;
	}

	public void setACTTM(String aCTTM) {
		ACTTM = aCTTM;
	}

	public ACTSTATE_df getACTSTATE() {
		return ACTSTATE;
	}

	public void setACTSTATE(ACTSTATE_df aCTSTATE) {
		ACTSTATE = aCTSTATE;
	}
	
	public IF_UPLOAD_df getIF_UPLOADED() {
		return IF_UPLOADED;
	}
	
	public void setIF_UPLOADED(IF_UPLOAD_df iF_UPLOADED) {
		IF_UPLOADED = iF_UPLOADED;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public List<AcqCmtInfo> getAcqCmtInfos() {
		return acqCmtInfos;
	}

	public void setAcqCmtInfos(List<AcqCmtInfo> acqCmtInfos) {
		this.acqCmtInfos = acqCmtInfos;
	}

	public String getBLAT() {
		return BLAT;
	}

	public void setBLAT(String bLAT) {
		BLAT = bLAT;
	}

	public String getBLNG() {
		return BLNG;
	}

	public void setBLNG(String bLNG) {
		BLNG = bLNG;
	}

	public String getSITE() {
		return SITE;
	}

	public void setSITE(String sITE) {
		SITE = sITE;
	}

	/**
	 * False both for an empty SITE and for the literal text "null".
	 */
	public boolean hasSTIE() {
		return !StringUtils.isEmpty(SITE) && !"null".equals(SITE) ? true:false;
	}
	
	/**
	 * True only for a non-empty cuid that equals the creator's CID. A null creator or an empty
	 * cuid gives false.
	 */
	public boolean canDelete(String cuid) {
		boolean rst = false;
		if(!StringUtils.isEmpty(cuid) && creator != null) {
			if(creator.getCID().equals(cuid)) {
				rst = true;
			}
		}
		return rst;
	}
	
}
