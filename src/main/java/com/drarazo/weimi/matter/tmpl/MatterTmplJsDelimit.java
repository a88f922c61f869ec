package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.MatterInfo;

/**
 * Extends the action-item callbacks with those for a template page. These cover page load, setting
 * and selecting fields such as participants, date, remind time, constellation, address and images,
 * browsing them, and adding, replying to and deleting action comments. They also cover error
 * reporting and template or document downloads. Several callbacks come in overloads that add flags
 * such as sync or isBisCaller.
 */
public interface MatterTmplJsDelimit extends HuaXuJsListener {


	void onPageFinished(MatterInfo matterInfo);

	void setParticipants(String participants);

	void setDate(String date, String type);

	void setRemindTime(String type);

	void setConstellation(String constellate);

	void setAddress(LocationInfo locationInfo);

	void setImages(String messages, String configs);

	void setPicPath(String newPic, String oldPic);

	/**
	 * The one-flag overload takes only sync; the two-flag overload adds isBisCaller.
	 */
	void initActions(boolean sync);

	void initActions(boolean sync, boolean isBisCaller);

	/**
	 * The three-argument overload adds sync between takePhoto and picName.
	 */
	void initConfig(boolean takePhoto, String picName);
	
	void initConfig(boolean takePhoto,boolean sync, String picName);

	void showCmtActBox(String actId, String cUid, String nickName,
			String userHead, String CommentContent);

	void setActCmt(String ACTID, String SBCMTID, String CMCONT);

	void setActCmtReply(String ACTID, String SBCMTID, String CMCONT);

	void selectAddress(String address);

	void selectRemindTime(String remindTime);

	void selectDate(String startTime);

	void selectParticipants(String uIds);

	void selectConstellation(String constellation);

	/**
	 * Takes the action id plus two comment ids, one for the HTML item and one for the comment to
	 * delete.
	 */
	void deleteActCmtItem(String actionId, String htmlCmtId, String delCmtId);
	
	void setImage(String imagePath, String pathFlag);
	
	void setImage(String imagePath);
	
	void selectImage(String pathFlag);
	
	/**
	 * The image count arrives as a String, not a number.
	 */
	void selectImages(String pathFlags, String count);
	
	void browseImage(String path);
	
	void browseConstellation(String constellation);
	
	void browseParticipants(String uids);
	
	void browseAddress(String address);
	
	void browseImages(String suffixs);
	
	void sendResponse(String messages);
	
	void sendErrorMsg(String messages);
	
	/**
	 * Varargs, so callers may pass zero or more error codes.
	 */
	void responseErrMsg(String... errCodes);

	void deleteActionItem(String MATID, String ACTID);

	void setActs(String ACTID, String ACTS);

	void replaceAct(String ACTID);

	void imageLoadErr(String errCode);

	void setTick(boolean tick);

	void downloadTmpl(String tmplUrl);
	
	void downloadDocFile(String docUrl,String docType,String name,String path,String mime);

	void initMatterIds(String matId, String actId);

	void loadImages(); 
	
	void validateBis();

}
