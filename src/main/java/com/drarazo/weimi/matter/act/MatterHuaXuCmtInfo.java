/*
 * Represents one comment or like on an act and converts it between the server's JSON and output
 * JSON. creator(JSONObject) reads the server fields, and creator(info, map) writes them back
 * together with details of the commenter and of the reply target. getComments builds a CMID index
 * over a whole list so that each reply can be resolved to the author of the comment it answers.
 * getMaxTimestamp finds the greatest CMTM by sorting.
 */
package com.drarazo.weimi.matter.act;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.matter.OpenInfoFlag;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bu.android.misc.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatterHuaXuCmtInfo extends OpenInfoFlag {

	private static final long serialVersionUID = -3792401525059077884L;

	private String MATID = "";// 事物编号
	private String ACTID = "";// 花絮编号
	private String CMID = "";
	private String CMTM = "";// 评论时间
	private String CMCTM = "";// 客户端时间
	private String CMCONT = "";// 评论内容
	private String RPCMID = "";// 回复评论编号
	/**
	 * Defaults to 1; getComments leaves out any entry whose CSTATE is 2.
	 */
	private int CSTATE = 1;
	private int IF_UPLOADED = 1;
	private CreatorInfo creator = new CreatorInfo();

	/**
	 * Defaults to Genera, so input without CMTTP counts as a plain comment.
	 */
	private CommentType commentType = CommentType.Genera;

	public String getMATID() {
		return MATID;
	}

	public void setMATID(String mATID) {
		MATID = mATID;
	}

	public String getACTID() {
		return ACTID;
	}

	public void setACTID(String aCTID) {
		ACTID = aCTID;
	}

	public String getCMID() {
		return CMID;
	}

	public void setCMID(String cMID) {
		CMID = cMID;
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

	public String getCMCONT() {
		// A Praise entry always reports this fixed text, whatever CMCONT holds, and creator(info,
		// map) serializes it the same way.
		if (getCommentType().index == CommentType.Praise.index) {
			return "赞";
		} else {
			return CMCONT;
		}
	}

	public void setCMCONT(String cMCONT) {
		CMCONT = cMCONT;
	}

	public String getRPCMID() {
		// Both an empty value and the literal text "null" mean no reply, so callers only ever see
		// "" or a real id.
		if (StringUtils.isEmpty(RPCMID) || "null".equals(RPCMID)) {
			return "";
		} else {
			return RPCMID;
		}
	}

	public void setRPCMID(String rPCMID) {
		RPCMID = rPCMID;
	}

	public int getCSTATE() {
		return CSTATE;
	}

	public void setCSTATE(int cSTATE) {
		CSTATE = cSTATE;
	}

	public int getIF_UPLOADED() {
		return IF_UPLOADED;
	}

	public void setIF_UPLOADED(int iF_UPLOADED) {
		IF_UPLOADED = iF_UPLOADED;
	}

	public CreatorInfo getCreator() {
		return creator;
	}

	public void setCreator(CreatorInfo creator) {
		this.creator = creator;
	}

	public CommentType getCommentType() {
		return commentType;
	}

	public void setCommentType(CommentType commentType) {
		this.commentType = commentType;
	}

	public enum CommentType {

		Praise(1), Genera(0);

		public int index = 0;

		private CommentType(int index) {
			this.index = index;
		}

		/**
		 * Only 1 maps to Praise; 0 and any other value, for example 5, give Genera.
		 */
		public static CommentType valueBy(int index) {

			CommentType type = Genera;
			switch (index) {
			case 0:
				type = Genera;
				break;
			case 1:
				type = Praise;
				break;
			}
			return type;
		}

	}

	public static MatterHuaXuCmtInfo creator(JSONObject json) {

		MatterHuaXuCmtInfo commentInfo = new MatterHuaXuCmtInfo();

		try {

			// Each key is copied only when present. A value of the wrong type throws and ends the
			// copying, which also skips setCreator and leaves the default CreatorInfo in place.
			if (json.has("MATID")) {
				commentInfo.setMATID(json.getString("MATID"));
			}

			if (json.has("ACTID")) {
				commentInfo.setACTID(json.getString("ACTID"));
			}

			if (json.has("CMID")) {
				commentInfo.setCMID(json.getString("CMID"));
			}

			if (json.has("CSTATE")) {
				commentInfo.setCSTATE(json.getInt("CSTATE"));
			}

			if (json.has("CMCONT")) {
				commentInfo.setCMCONT(json.getString("CMCONT"));
			}

			if (json.has("CMTM")) {
				commentInfo.setCMTM(json.getString("CMTM"));
			}

			if (json.has("CMTTP")) {
				commentInfo
						.setCommentType(CommentType.valueBy(json.getInt("CMTTP")));
			}

			if (json.has("RPCMID")) {
				commentInfo.setRPCMID(json.getString("RPCMID"));
			}

			if (json.has("CMCTM")) {
				commentInfo.setCMCTM(json.getString("CMCTM"));
			}

			commentInfo.setCreator(CreatorInfo
					.creator4ActCmtCreator(json));
		} catch (JSONException e) {
		}
		return commentInfo;
	}

	/**
	 * Without a lookup map only RPRN is filled, from WeiMiApplication.getRepleyNames; the other
	 * reply fields stay empty.
	 */
	public static JSONObject creator(MatterHuaXuCmtInfo commentInfo) {
		return creator(commentInfo, null);
	}

	public static JSONObject creator(MatterHuaXuCmtInfo commentInfo,
			Map<String, MatterHuaXuCmtInfo> querys) {

		JSONObject json = new JSONObject();

		try {

			json.put("MATID", commentInfo.getMATID());
			json.put("ACTID", commentInfo.getACTID());
			json.put("CMID", commentInfo.getCMID());

			json.put("CSTATE", commentInfo.getCSTATE());
			json.put("CMCONT", commentInfo.getCMCONT());
			json.put("CMTM", commentInfo.getCMTM());
			json.put("CMTTP", commentInfo.getCommentType().index);

			json.put("RPCMID", commentInfo.getRPCMID());
			json.put("CMCTM", commentInfo.getCMCTM());

			// 评论人UID
			json.put("CMUID", commentInfo.getCreator().getCID());

			// 评论人RN
			json.put("CMRN", commentInfo.getCreator().getCRN());

			// 评论人NN
			json.put("CMNN", commentInfo.getCreator().getCNN());

			// 评论人NV
			json.put("CMNV", commentInfo.getCreator().getCNV());

			// 被评论人UID

			// 被评论人RN

			// 被评论人NN

			// 被评论人NV

			json.put("RPUID", "");
			json.put("RPRN", "");
			json.put("RPNN", "");
			json.put("RPNV", "");
			// All four reply keys are already blank at this point, so they stay in the output when
			// bluidReply finds nothing to fill.
			if (querys != null) {
				bluidReply(json, commentInfo.getRPCMID(), querys);
			} else {
				json.put("RPRN", WeiMiApplication.getRepleyNames(commentInfo
						.getRPCMID()));
			}
		} catch (JSONException e) {
			// On a JSONException the caller gets an empty object rather than a partly filled one.
			json = new JSONObject();
		}

		return json;
	}

	public static void bluidReply(JSONObject json, String RPCMID,
			Map<String, MatterHuaXuCmtInfo> querys) throws JSONException {

		// Fields are overwritten only when RPCMID is a real id, is present in the map and has a
		// non-null creator; otherwise the blanks set by the caller remain.
		if (!StringUtils.isEmpty(RPCMID) && !"null".equals(RPCMID)) {
			if (querys.containsKey(RPCMID)) {

				CreatorInfo creatInfo = querys.get(RPCMID).getCreator();

				if (creatInfo != null) {
					json.put("RPUID", creatInfo.getCID());
					json.put("RPRN", creatInfo.getCRN());
					json.put("RPNN", creatInfo.getCNN());
					json.put("RPNV", creatInfo.getCNV());
				}
			}
		}
	}

	/**
	 * 获取花絮的评论
	 */
	public static JSONArray getComments(List<MatterHuaXuCmtInfo> cms,
			JSONArray as) {
		// The map holds every entry, including those with CSTATE 2 that are left out of the
		// output, so replies to them still resolve. When two entries share a CMID, the later one
		// wins.
		Map<String, MatterHuaXuCmtInfo> querys = new HashMap<String, MatterHuaXuCmtInfo>();
		if (cms != null) {
			for (MatterHuaXuCmtInfo info : cms) {
				querys.put(info.getCMID(), info);
			}
		}

		if (cms != null && cms.size() > 0) {

			for (MatterHuaXuCmtInfo info : cms) {
				if (info.getCSTATE() != 2) {
					as.put(creator(info, querys));
				}
			}

		}
		// The passed array is appended to and returned; when cms is null or empty, the array comes
		// back unchanged.
		return as;
	}

	static class CmtComparator implements Comparator<MatterHuaXuCmtInfo> {

		@Override
		public int compare(MatterHuaXuCmtInfo a, MatterHuaXuCmtInfo b) {
			// Reversed arguments give descending CMTM order. Because CMTM is compared as text,
			// this follows time order only when every stamp shares one fixed-width format.
			return b.getCMTM().compareTo(a.getCMTM());
		}

	}

	public static String getMaxTimestamp(List<MatterHuaXuCmtInfo> cmts) {
		String maxStamp = "";
		if (cmts != null && cmts.size() > 0) {
			// Sorting reorders the caller's list in place; for example, stamps 0930 and 1015 put
			// 1015 first and return it, while null or empty input returns "".
			Collections.sort(cmts, new CmtComparator());
			maxStamp = cmts.get(0).getCMTM();
		}
		return maxStamp;
	}

}
