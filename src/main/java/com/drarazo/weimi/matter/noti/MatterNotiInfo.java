/*
 * Notification payload for a matter: a type code TP that defaults to the LETTER type, a
 * MatterNotiExt holding change details, and creation-time and timestamp strings read from the
 * clock when the object is built.
 */
package com.drarazo.weimi.matter.noti;

import org.bu.android.app.ModleInfo;
import org.bu.android.misc.Timer;

public class MatterNotiInfo extends ModleInfo {
	private static final long serialVersionUID = -5425202797374078345L;
	private int TP = MatterNotiType.LETTER.type; // 消息提醒的类型
	private MatterNotiExt EXT = new MatterNotiExt();// 备注信息
	/**
	 * Both time strings record when this object was constructed, not when the notice is shown,
	 * unless a setter replaces them.
	 */
	private String createTime =  Timer.getSDFMM_ddHHmm().format(System.currentTimeMillis());
	private String timestamp = Timer.getTimeStamp(System.currentTimeMillis()); 

	public MatterNotiInfo() {
		super();
	}

	public MatterNotiInfo(int tP, MatterNotiExt eXT) {
		super();
		TP = tP;
		EXT = eXT;
	}

	

	public boolean isMatterModifyed() {
		return TP == MatterNotiType.MODIFIED.type;
	}

	public int getTP() {
		return TP;
	}

	public void setTP(int tP) {
		TP = tP;
	}

	public MatterNotiExt getEXT() {
		// Replaces a null EXT on demand, so callers can chain getEXT() calls without checking for
		// null.
		if(EXT == null)
			EXT = new MatterNotiExt();
		return EXT;
	}

	public void setEXT(MatterNotiExt eXT) {
		EXT = eXT;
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

}
