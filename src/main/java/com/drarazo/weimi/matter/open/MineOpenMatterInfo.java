/*
 * Keeps one user's state for an open matter: receive and watch flags, extra content, a matter
 * snapshot, its newest act, a timestamp and an act count. getObj fills the flags and extra content
 * from a server JSON array into a map keyed by MATID. setMatterInfo fills the id, timestamp, count
 * and newest act from a loaded MatterInfo. The two routes fill different fields, so one object
 * built by getObj leaves the matter-derived fields at their defaults unless setMatterInfo is
 * called too.
 */
package com.drarazo.weimi.matter.open;

import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.HuaXuJsonInfo;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;

import java.util.HashMap;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public class MineOpenMatterInfo {

	private String MATID = "";
	private String EXCONT = "";
	private int ACTNUMS = 0;// 此事项总的电文数=消息电文数+红花电文
	/**
	 * IF_REC and IF_WATCH are kept as raw ints. isIfRec and isIfWatch read only the value 1 as
	 * true, so 0, 2 or any other number reads as false.
	 */
	private int IF_REC = 0;
	private int IF_WATCH = 0;

	private MatterInfo matterInfo = new MatterInfo();
	private MatterHuaXuInfo lasterHuaXuInfo = new MatterHuaXuInfo();

	private String timestamp = "";

	/**
	 * watched starts true and changes only through setWatched. It is not derived from IF_WATCH.
	 */
	private boolean watched = true;

	public MineOpenMatterInfo() {
		super();
	}

	/**
	 * Delegates to setMatterInfo so that MATID, timestamp, ACTNUMS and the newest act are copied
	 * at construction. matterInfo must be non-null.
	 */
	public MineOpenMatterInfo(MatterInfo matterInfo) {
		super();
		setMatterInfo(matterInfo);
	}

	public boolean isIfRec() {
		return IF_REC == 1;
	}

	public boolean isIfWatch() {
		return IF_WATCH == 1;
	}

	/**
	 * Each array element fills only IF_REC, IF_WATCH, MATID and EXCONT. If two elements share a
	 * MATID, the later one replaces the earlier in the map, and an empty array gives an empty map.
	 */
	public static HashMap<String, MineOpenMatterInfo> getObj(JSONArray states) {
		HashMap<String, MineOpenMatterInfo> list = new HashMap<String, MineOpenMatterInfo>();
		for (int i = 0, len = states.length(); i < len; i++) {
			WeiMiJSON json = new WeiMiJSON(states.optJSONObject(i));
			MineOpenMatterInfo info = new MineOpenMatterInfo();
			info.setIF_REC(json.getInt("IF_REC"));
			info.setIF_WATCH(json.getInt("IF_WATCH"));
			info.setMATID(json.getString("MATID"));
			info.setEXCONT(json.getString("EXCONT"));
			list.put(info.getMATID(), info);
		}
		return list;
	}

	public String getMATID() {
		return MATID;
	}

	public void setMATID(String mATID) {
		MATID = mATID;
	}

	public String getEXCONT() {
		return EXCONT;
	}

	public void setEXCONT(String eXCONT) {
		EXCONT = eXCONT;
	}

	public MatterInfo getMatterInfo() {
		return matterInfo;
	}

	/**
	 * Overwrites MATID, timestamp and ACTNUMS on every call. lasterHuaXuInfo is rebuilt from the
	 * first act's JSON only when ACTS is non-empty and that first element is non-null; otherwise
	 * the previous value is kept.
	 */
	public void setMatterInfo(MatterInfo matterInfo) {
		this.matterInfo = matterInfo;
		MATID = matterInfo.getId();
		timestamp = matterInfo.getTimestamp();
		ACTNUMS = matterInfo.getACTNUMS();
		if (matterInfo.getACTS().size() > 0) {
			HuaXuJsonInfo info = matterInfo.getACTS().get(0);
			if (info != null) {
				lasterHuaXuInfo = MatterHuaXuInfo.creator(info.getJson());
			}
		}
	}

	public MatterHuaXuInfo getLasterHuaXuInfo() {
		return lasterHuaXuInfo;
	}

	public void setLasterHuaXuInfo(MatterHuaXuInfo lasterHuaXuInfo) {
		this.lasterHuaXuInfo = lasterHuaXuInfo;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getIF_REC() {
		return IF_REC;
	}

	public void setIF_REC(int iF_REC) {
		IF_REC = iF_REC;
	}

	public int getIF_WATCH() {
		return IF_WATCH;
	}

	public void setIF_WATCH(int iF_WATCH) {
		IF_WATCH = iF_WATCH;
	}

	public int getACTNUMS() {
		return ACTNUMS;
	}

	public void setACTNUMS(int aCTNUMS) {
		ACTNUMS = aCTNUMS;
	}

	public boolean isWatched() {
		return watched;
	}

	public void setWatched(boolean watched) {
		this.watched = watched;
	}

}
