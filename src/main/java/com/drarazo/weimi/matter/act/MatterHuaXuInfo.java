/*
 * Serializable data holder for one action entry on a matter: its text, attached files, creator,
 * comments, template id and content, and state. getJson and creator(JSONObject) convert it to and
 * from JSON objects with ACT-prefixed keys. The static getWebData overloads wrap a list of entries
 * in an "ACTS" array for the web view, and getMatterDetailActs builds a short summary of ids and
 * latest comment times. isOpenFlag passes the entry id to the inherited flag check.
 */
package com.drarazo.weimi.matter.act;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.DownLoadFileHolder;
import com.drarazo.weimi.file.FileCache;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.matter.ExtrasInfo;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.OpenInfoFlag;
import com.drarazo.weimi.misc.NullFilterHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bu.android.misc.FileHolder;
import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class MatterHuaXuInfo extends OpenInfoFlag {

	/**
	 * SECTION marks a section row. getType works out the other two values from the comment list
	 * each time it is called.
	 */
	public enum Type {
		SECTION(0), HAS_COMMNETS(1), NO_HAS_COMMNETS(2);
		;
		public int index = 0;

		private Type(int index) {
			this.index = index;
		}
	}

	private static final long serialVersionUID = 2553137165634642740L;

	private Type type = null;

	private MatterInfo matterInfo = new MatterInfo();
	/**
	 * Only the no-arg constructor replaces this empty id with a new serial number.
	 */
	private String id = "";
	private String huaxuContent = "";
	private CreatorInfo creator = new CreatorInfo();
	private List<FileInfo> matterMines = new ArrayList<FileInfo>();

	public CreatorInfo getCreator() {
		return creator;
	}

	public void setCreator(CreatorInfo creator) {
		this.creator = creator;
	}

	public List<FileInfo> getMatterMines() {
		return matterMines;
	}

	public void setMatterMines(List<FileInfo> matterMines) {
		this.matterMines = matterMines;
	}

	private String createTime = "";
	/**
	 * Set to the time the object is built, unless a setter or JSON overwrites it.
	 */
	private String timestamp = Timer.getTimeStamp(System.currentTimeMillis());
	private List<MatterHuaXuCmtInfo> commentInfos = new ArrayList<MatterHuaXuCmtInfo>();
	/**
	 * isDelete treats states 0 and 2 as deleted, and getWebData leaves out entries in state 2.
	 */
	private int state = 1;
	private int newCmts = 0;
	private int huaxuFlag = 1;

	private String tmplId = "default";
	private String tmplct = "";

	private String shareUrl = "";
	private int interruptedCount = 0;

	public MatterHuaXuInfo() {
		this.id = GenerallyHolder.nextSerialNumber();
	}

	/**
	 * The id stays empty here, because only the no-arg constructor assigns a serial number.
	 */
	public MatterHuaXuInfo(MatterInfo matterInfo) {
		this.matterInfo = matterInfo;
	}

	/**
	 * The instance always becomes a section row, and its id stays empty.
	 */
	public MatterHuaXuInfo(Type type) {
		this.type = Type.SECTION;
	}

	public boolean isOpenFlag() {
		return isOpenFlag(id);
	}

	/**
	 * True as soon as one of these is present: non-empty content, at least one attached file, or
	 * non-empty template content. For example, an entry with empty text and one file returns true.
	 * The checks run in order, and each one is skipped once a match is found.
	 */
	public boolean hasData() {
		boolean rst = false;
		if (!rst) {
			if (StringUtils.isEmpty(huaxuContent)) {
				rst = false;
			} else {
				rst = true;
			}
		}

		if (!rst) {
			if (matterMines.size() > 0) {
				rst = true;
			} else {
				rst = false;
			}
		}

		if (!rst) {
			if (StringUtils.isEmpty(tmplct)) {
				rst = false;
			} else {
				rst = true;
			}
		}

		if (!rst) {
			if (StringUtils.isEmpty(tmplct)) {
				rst = false;
			} else {
				rst = true;
			}
		}

		return rst;
	}

	/**
	 * The stored type is only checked for SECTION. Otherwise, a non-empty comment list gives
	 * HAS_COMMNETS, and a null or empty list gives NO_HAS_COMMNETS.
	 */
	public Type getType() {
		if (type != null && type.index == Type.SECTION.index) {
			return Type.SECTION;
		} else {
			if (getCommentInfos() != null && getCommentInfos().size() > 0) {
				return Type.HAS_COMMNETS;
			} else {
				return Type.NO_HAS_COMMNETS;
			}
		}
	}

	public boolean isDelete() {
		return state == 0 || state == 2;
	}

	/**
	 * cuid must not be null, because equals is called on it.
	 */
	public boolean isCreator(String cuid) {
		return cuid.equals(getCreator().getCID());
	}

	public int getInterruptedCount() {
		return interruptedCount;
	}

	public void setInterruptedCount(int interruptedCount) {
		this.interruptedCount = interruptedCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String matterTitbitsId) {
		this.id = matterTitbitsId;
	}

	/**
	 * Stores the normalised empty string back into the field, so later reads see "" as well.
	 */
	public String getHuaXuContent() {
		if (NullFilterHolder.isEmpety(huaxuContent))
			huaxuContent = "";
		return huaxuContent;
	}

	public void setHuaXuContent(String huaxuContent) {
		this.huaxuContent = huaxuContent;
	}

	public List<MatterHuaXuCmtInfo> getCommentInfos() {
		return commentInfos;
	}

	public void setCommentInfos(List<MatterHuaXuCmtInfo> commentInfos) {
		this.commentInfos = commentInfos;
	}

	public MatterInfo getMatterInfo() {
		return matterInfo;
	}

	public void setMatterInfo(MatterInfo matterInfo) {
		this.matterInfo = matterInfo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getHuaxuFlag() {
		return huaxuFlag;
	}

	public void setHuaxuFlag(int huaxuFlag) {
		this.huaxuFlag = huaxuFlag;
	}

	/**
	 * Builds an array such as [{"ACTID":"a1","ACTM":"","CMTM":<latest comment time>}], with one
	 * element per entry in list order. ACTM is always empty.
	 */
	public static String getMatterDetailActs(List<MatterHuaXuInfo> acts) {
		JSONStringer json = new JSONStringer();
		try {
			json.array();
			for (MatterHuaXuInfo mti : acts) {
				String cmtm = MatterHuaXuCmtInfo.getMaxTimestamp(mti
						.getCommentInfos());
				json.object().key("ACTID").value(mti.getId()).key("ACTM")
						.value("").key("CMTM").value(cmtm).endObject();
			}
			json.endArray();
		} catch (JSONException e) {
		}
		return json.toString();
	}

	public String getWebData() {
		return MatterHuaXuInfo.getWebData(this);
	}

	public static String getWebData(MatterHuaXuInfo huaXuInfo) {
		List<MatterHuaXuInfo> acts = new ArrayList<MatterHuaXuInfo>();
		acts.add(huaXuInfo);
		return getWebData(acts);
	}

	public static String getWebData(List<MatterHuaXuInfo> acts) {
		return getWebData(acts, null, null);
	}

	/**
	 * actIds and firstMimes are optional output sets. When one is non-null, it collects the id, or
	 * the first non-null attached file, of each entry that is included. If a JSONException occurs,
	 * the error is logged and the object is returned without "ACTS".
	 */
	public static String getWebData(List<MatterHuaXuInfo> acts,
			Set<String> actIds, Set<FileInfo> firstMimes) {
		boolean actNull = actIds == null;
		boolean mimeNull = firstMimes == null;
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray value = new JSONArray();
			final String session = WeiMiApplication.getSessionId();
			for (MatterHuaXuInfo info : acts) {
				// The creator's small head image download starts for every entry, including
				// entries that are then left out.
				DownLoadFileHolder
						.getInstanse(FileCache.CacheDir.DIR_PIC)
						.downHead4Min(
								info.getCreator().getCID(),
								session);
				// State 2 entries are left out of the web data
				if (info.getState() != 2) {
					value.put(info.getJson());
					if (!actNull)
						actIds.add(info.getId());
					if (!mimeNull
							&& info.getMatterMines() != null
							&& info.getMatterMines().size() > 0
							&& info.getMatterMines().get(0) != null)
						firstMimes.add(info.getMatterMines().get(0));
				}
			}
			jsonObject.put("ACTS", value);
		} catch (JSONException e) {
			WeiMiLog.e("MatterTitbitsInfo", "");
		}
		return jsonObject.toString();
	}

	/**
	 * Creates an entry with a new serial id, empty text, no files, a default creator and the
	 * current time. The template content comes from ExtrasInfo.getJson(cmptCnt).
	 */
	public static MatterHuaXuInfo creatorSimple(String targetId, String cmptId,
			String cmptCnt) {
		MatterHuaXuInfo matterHuaXuInfo = new MatterHuaXuInfo();
		matterHuaXuInfo.setMatterInfo(new MatterInfo(targetId));
		matterHuaXuInfo.setId(GenerallyHolder.nextSerialNumber());
		matterHuaXuInfo.setHuaXuContent("");
		ExtrasInfo extInfo = new ExtrasInfo();
		matterHuaXuInfo.setTmplId(cmptId);
		matterHuaXuInfo.setTmplct(extInfo.getJson(cmptCnt).toString());
		matterHuaXuInfo.setMatterMines(new ArrayList<FileInfo>());
		matterHuaXuInfo.setTimestamp(Timer.getTimeStamp2(System
				.currentTimeMillis()));
		matterHuaXuInfo.setCreator(new CreatorInfo());
		return matterHuaXuInfo;
	}

	@Override
	public JSONObject getJson() {

		JSONObject json = new JSONObject();
		try {

			// The same file-id string is written under both ACTMIMENAME and ACTMIME.
			String mimes = FileInfo.getFileIds(getMatterMines());

			List<FileInfo> userIds = new ArrayList<FileInfo>();
			String pid = FileHolder.HeadIConConfig.FileNameHolder.getMinFileName(getCreator()
					.getCID());
			userIds.add(new FileInfo(pid, UrlHolder.getUrl4Head(pid, ""),
					FileInfo.FileType.IMAGE));
			FileInfo.getFileIds(userIds);

			json.put("MATID", getMatterInfo().getId());
			json.put("ACTID", getId());
			json.put("ACTMIMENAME", mimes);
			json.put("ACTUID", getCreator().getCID());
			json.put("ACTNN", getCreator().getCNN());
			json.put("ACTNV", getCreator().getCNV());
			json.put("ACTRN", getCreator().getCRN());
			json.put("ACTTM", getTimestamp());
			json.put("ACTCTM", getCreateTime());
			json.put("ACTCONT", getHuaXuContent());
			json.put("ACTMIME", mimes);
			json.put("ACTSTATE", getState());
			// Empty or unparseable template content is sent as an empty object, so ACTTMPLCT is
			// always a JSON object.
			JSONObject cnt = new JSONObject();
			try {
				if (!StringUtils.isEmpty(getTmplct())) {
					cnt = new JSONObject(getTmplct());
				}
			} catch (JSONException e) {
				cnt = new JSONObject();
			}
			json.put("ACTTMPLCT", cnt);
			json.put("ACTTMPLID", getTmplId());
			json.put(
					"CMS",
					MatterHuaXuCmtInfo.getComments(getCommentInfos(),
							new JSONArray()));
		} catch (JSONException e) {
			// If any put fails, the caller gets an empty object instead of a partly filled one.
			json = new JSONObject();
			WeiMiLog.e("MatterTitbitsInfo", "JSONException", e);
		}
		return json;
	}

	/**
	 * Only keys that are present overwrite the defaults, so an entry without ACTID keeps the new
	 * serial id from the constructor. If a getter throws, the fields read so far stay set and the
	 * rest keep their defaults.
	 */
	public static MatterHuaXuInfo creator(JSONObject json) {
		MatterHuaXuInfo info = new MatterHuaXuInfo();
		try {
			CreatorInfo creatInfo = CreatorInfo.creator4ActCreator(json);
			if (json.has("MATID")) {
				info.setMatterInfo(new MatterInfo(json.getString("MATID")));
			}

			if (json.has("ACTID")) {
				info.setId(json.getString("ACTID"));
			}

			if (json.has("ACTCONT")) {
				info.setHuaXuContent(json.getString("ACTCONT"));
			}

			if (json.has("ACTMIME")) {
				info.setMatterMines(FileInfo.getFileList(WebPathType.MATTER,
						json.getString("ACTMIME")));
			}
			if (json.has("ACTTM")) {
				info.setTimestamp(json.getString("ACTTM"));
			}

			if (json.has("ACTCTM")) {
				info.setCreateTime(json.getString("ACTCTM"));
			}

			if (json.has("ACTSTATE")) {
				info.setState(json.getInt("ACTSTATE"));
			}

			if (json.has("ACTTMPLCT")) {
				info.setTmplct(json.getString("ACTTMPLCT"));
			}

			if (json.has("ACTTMPLID")) {
				info.setTmplId(json.getString("ACTTMPLID"));
			}

			// The creator is parsed first but assigned last, so it is only applied when every
			// earlier read succeeded.
			info.setCreator(creatInfo);
		} catch (JSONException e) {
		}
		return info;
	}

	public String getTmplId() {
		return tmplId;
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

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public int getNewCmts() {
		return newCmts;
	}

	public void setNewCmts(int newCmts) {
		this.newCmts = newCmts;
	}

	@Override
	public String toString() {
		return getJson().toString();
	}

}
