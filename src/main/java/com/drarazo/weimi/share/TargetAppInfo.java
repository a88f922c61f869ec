/*
 * Wraps one TargetAppDefine and builds the ordered list of share targets from two flags.
 */
package com.drarazo.weimi.share;

import java.util.ArrayList;
import java.util.List;

public class TargetAppInfo {

	private TargetAppDefine targetAppDefine = TargetAppDefine.NULL;

	public TargetAppInfo() {
		super();
	}

	public TargetAppInfo(TargetAppDefine targetAppDefine) {
		super();
		this.targetAppDefine = targetAppDefine;
	}

	/**
	 * The base order is SMS, WECHAT, QQ, YIXIN. isFriend puts WEIMI first, and isFile adds
	 * WECHAT_CMTS, QZONE and YIXIN_CMTS, each right after its base app. For example, (false,
	 * false) gives four entries, while (true, true) gives eight, starting WEIMI, SMS, WECHAT,
	 * WECHAT_CMTS.
	 */
	public static List<TargetAppInfo> getShareList(boolean isFriend, boolean isFile) {
		List<TargetAppInfo> targetAppInfos = new ArrayList<TargetAppInfo>();
		if (isFriend) {
			targetAppInfos.add(new TargetAppInfo(TargetAppDefine.WEIMI));
		}
		targetAppInfos.add(new TargetAppInfo(TargetAppDefine.SMS));
		targetAppInfos.add(new TargetAppInfo(TargetAppDefine.WECHAT));
		if (isFile) {
			targetAppInfos.add(new TargetAppInfo(TargetAppDefine.WECHAT_CMTS));
		}
		targetAppInfos.add(new TargetAppInfo(TargetAppDefine.QQ));
		if (isFile) {
			targetAppInfos.add(new TargetAppInfo(TargetAppDefine.QZONE));
		}
		targetAppInfos.add(new TargetAppInfo(TargetAppDefine.YIXIN));
		if (isFile) {
			targetAppInfos.add(new TargetAppInfo(TargetAppDefine.YIXIN_CMTS));
		}
		return targetAppInfos;
	}

	public TargetAppDefine getTargetAppDefine() {
		return targetAppDefine;
	}

	public void setTargetAppDefine(TargetAppDefine targetAppDefine) {
		this.targetAppDefine = targetAppDefine;
	}

}
